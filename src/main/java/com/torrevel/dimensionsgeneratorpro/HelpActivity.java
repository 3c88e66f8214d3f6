/*
 * Shows the help layout with an up arrow in the action bar; back and up both start MainActivity
 * anew before the default back handling finishes this screen.
 */
package com.torrevel.dimensionsgeneratorpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Help screen. MainActivity finishes itself before opening it, so leaving this screen has to start
 * MainActivity again.
 */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Makes the up arrow visible; tapping it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Consumes the press so the default handling does not run as well.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
