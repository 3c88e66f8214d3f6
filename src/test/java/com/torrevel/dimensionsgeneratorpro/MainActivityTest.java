package com.torrevel.dimensionsgeneratorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static List<String> shownDialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.add(((MaterialDialog) dialog).getContentView().getText().toString());
        }
        return texts;
    }

    @Test
    public void startShowsProcessButtonFactorFieldsAndFirstLaunchDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.btnProcess));
        int[] factorIds = {R.id.etFactorLdpi, R.id.etFactorMdpi, R.id.etFactorHdpi,
                R.id.etFactorXhdpi, R.id.etFactorXxhdpi, R.id.etFactorXxxhdpi};
        for (int id : factorIds) {
            EditText factor = (EditText) activity.findViewById(id);
            assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, factor.getInputType());
        }
        assertTrue(shownDialogTexts().contains(activity.getString(R.string.dialog_first_launch_msg)));
    }
}
