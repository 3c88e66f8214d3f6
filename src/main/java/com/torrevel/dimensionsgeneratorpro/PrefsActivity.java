/*
 * Shows the settings screen, built from R.xml.prefs, in the AppCompat-backed preference activity,
 * with the support action bar's up arrow enabled. The nested fragment inflates the preferences and
 * attaches a click handler that opens a licenses dialog. Leaving by back or by the up arrow starts
 * MainActivity before this activity finishes, since MainActivity finishes itself when it opens
 * this screen.
 */
package com.torrevel.dimensionsgeneratorpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;

public class PrefsActivity extends DelegatePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.prefs);

            // findPreference returns null when the key is absent, so this key has to stay in
            // R.xml.prefs.
            findPreference("open_source_licenses").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.dialog_legal_title)
                            .customView(R.layout.content_dialog_legal, true)
                            .positiveText(R.string.dialog_legal_positive_text)
                            .buttonRippleColor(Color.parseColor("#9E9E9E"))
                            .show();

                    // Returning false leaves the preference's default click handling in place
                    // after the dialog opens.
                    return false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before super finishes this activity, because MainActivity called
        // finish when it opened settings.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate having already run the delegate's onCreate.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment replaces the window's content view, so no layout file is set here.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // The up arrow behaves like back; any other item is reported as not handled.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
