/*
 * Opens the settings screen under Robolectric, clicks the first row of the settings fragment's
 * preference list and checks that a licences dialog appears whose text names both libraries.
 */
package com.torrevel.dimensionsgeneratorpro;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    @Test
    public void openSourceLicensesPreferenceShowsTheLicencesDialog() {
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        // The settings fragment's own list, not the empty one of PreferenceActivity beside it.
        ListView list = (ListView) activity.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);

        // Position 0 is expected to be the open source licences entry; no row view is passed.
        list.performItemClick(null, 0, 0);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The licence text sits in the dialog's custom view, which must be a TextView for this
        // cast.
        String licences = ((TextView) dialog.getCustomView()).getText().toString();
        assertTrue(licences.contains("material-dialogs"));
        assertTrue(licences.contains("MaterialProgressBar"));
    }
}
