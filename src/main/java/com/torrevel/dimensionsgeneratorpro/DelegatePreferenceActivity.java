/*
 * Gives a framework PreferenceActivity the AppCompat action bar by routing content-view setup,
 * menu inflation, title changes and lifecycle callbacks to one AppCompatDelegate. Every override
 * reaches the delegate through ensureDelegate, so whichever call comes first creates it and all
 * later calls share that instance. In onCreate the delegate is set up before the framework runs,
 * while in the stop, destroy and post callbacks the framework runs first and the delegate follows.
 * Subclasses read the bar through getSupportActionBar.
 */
package com.torrevel.dimensionsgeneratorpro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

// PreferenceActivity that forwards its lifecycle to an AppCompat delegate to get a support action bar.
public abstract class DelegatePreferenceActivity extends PreferenceActivity {
    /**
     * Created on first use by ensureDelegate and kept for the activity's lifetime; no other method
     * reads this field directly.
     */
    private AppCompatDelegate delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return ensureDelegate().getMenuInflater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both delegate calls come before super.onCreate so the delegate's view factory is in
        // place before the framework inflates any views.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The framework tears down first, then the delegate releases its own state.
        super.onDestroy();
        ensureDelegate().onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        ensureDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().setContentView(view, params);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ensureDelegate().onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ensureDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies each title change to the delegate so the support action bar shows the same title
        // as the window.
        ensureDelegate().setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        // Only the delegate redraws the menu; super is not called, because the delegate's bar
        // shows the options.
        ensureDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureDelegate().onConfigurationChanged(newConfig);
    }

    private AppCompatDelegate ensureDelegate() {
        if (delegate == null) {
            // The activity hosts the delegate; the null callback means no AppCompatCallback is
            // passed in.
            delegate = AppCompatDelegate.create(this, null);
        }

        return delegate;
    }

    /**
     * PrefsActivity calls this after super.onCreate, by which point the delegate has run its own
     * onCreate.
     */
    public ActionBar getSupportActionBar() {
        return ensureDelegate().getSupportActionBar();
    }
}
