/*
 * Turns pasted dimens.xml text into one scaled copy per screen density and writes each copy to a
 * values-<density> folder under external storage. onBtnProcessClick reads the six factor fields
 * into the has* flags and *Scale fields. It splits the pasted text into lines through a private
 * temp file and passes each line to scaleDimensionLine, which appends to the six *Xml buffers. The
 * handler resets those buffers to the opening tag beforehand and closes them afterwards, so
 * scaleDimensionLine is only meaningful between those two steps. onResume handles the storage
 * permission prompt on newer Android versions and otherwise creates the output folders; onCreate
 * wires the views, the drawer and the launch-count dialogs.
 */
package com.torrevel.dimensionsgeneratorpro;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Also acts as the navigation drawer's item listener, which onCreate registers.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Multi-line field holding the pasted dimens.xml content; it is read once per click.
     */
    private EditText inputDimens;
    /**
     * One factor field per density; an empty entry or a lone "." means that density is skipped on
     * the next click.
     */
    private EditText ldpiFactorInput,
            mdpiFactorInput,
            hdpiFactorInput,
            xhdpiFactorInput,
            xxhdpiFactorInput,
            xxxhdpiFactorInput;

    /**
     * Status texts set after a run with no write failure, and cleared whenever any input field
     * gets a touch-up.
     */
    private TextView processDoneText, pathText;

    /**
     * Each output document is this tag, then one "\n"-prefixed line per scaled dimension, then
     * "\n" and the closing tag.
     */
    private String resourcesOpenTag = "<resources>";
    private String resourcesCloseTag = "</resources>";
    /**
     * Per-density output buffers. The click handler resets each to the opening tag,
     * scaleDimensionLine appends to all six, and the handler closes them and writes the flagged
     * ones.
     */
    private String ldpiXml = "";
    private String mdpiXml = "";
    private String hdpiXml = "";
    private String xhdpiXml = "";
    private String xxhdpiXml = "";
    private String xxxhdpiXml = "";

    private Button processButton;

    /**
     * Last parsed factor per density. A field left empty keeps its value from the previous click
     * (0.0 before any click); that value still fills its buffer, but the buffer is not written.
     */
    private double ldpiScale, mdpiScale, hdpiScale, xhdpiScale, xxhdpiScale, xxxhdpiScale;

    /**
     * Recomputed on every click from whether the matching factor field holds a usable number; only
     * densities whose flag is true get a file written.
     */
    private boolean hasLdpi = false;
    private boolean hasMdpi = false;
    private boolean hasHdpi = false;
    private boolean hasXhdpi = false;
    private boolean hasXxhdpi = false;
    private boolean hasXxxhdpi = false;

    /**
     * Starts false and is set only by onRequestPermissionsResult; onResume reads it when deciding
     * whether to show the permission explanation.
     */
    private boolean storagePermissionGranted = false;

    /**
     * Links open through ACTION_VIEW in whatever app handles them, and share and contact go
     * through a chooser. Help, about and settings start their activity and finish this one, so
     * MainActivity must be started again to come back. Only unmatched ids close the drawer; every
     * path returns true, marking the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_follow_fb:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleDeveloper")));
                break;
            case R.id.nav_follow_gplus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000000")));
                break;
            case R.id.nav_follow_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleDeveloper")));
                break;
            case R.id.nav_share:
                // ACTION_SEND with a plain-text type lets any sharing app receive the subject and
                // body strings.
                Intent shareApp = new Intent(Intent.ACTION_SEND);
                shareApp.setType("text/plain");
                shareApp.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_chooser_share_subject));
                shareApp.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_chooser_share_body));

                startActivity(Intent.createChooser(shareApp, getString(R.string.app_chooser_share_title)));
                break;
            case R.id.nav_contact:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that
                // scheme.
                Intent contactUs = new Intent(Intent.ACTION_SENDTO);
                contactUs.setData(Uri.parse("mailto: contact@mail.example"));
                startActivity(Intent.createChooser(contactUs, getString(R.string.app_chooser_contact_title)));
                break;
            case R.id.nav_rate_app:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dimensionsgeneratorpro")));
                break;
            case R.id.nav_more_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
                break;
            case R.id.nav_help:
                Intent helpActivity = new Intent(this, HelpActivity.class);
                startActivity(helpActivity);
                finish();
                break;
            case R.id.nav_about:
                Intent aboutActivity = new Intent(this, AboutActivity.class);
                startActivity(aboutActivity);
                finish();
                break;
            case R.id.nav_settings:
                Intent preferencesActivity = new Intent(this, PrefsActivity.class);
                startActivity(preferencesActivity);
                // PrefsActivity starts MainActivity again when the user leaves it, since this
                // screen is finished here.
                finish();
                break;
            default:
                // Only ids not listed above land here, and they simply close the drawer.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
        }
        return true;
    }

    // Scales the numeric value of a "...p</" dimension line by every density factor.
    private void scaleDimensionLine(String line) {
        String lineBefore, lineDimension, lineAfter;

        // Lines without "p</" add nothing to any buffer. This covers the resources tags, comments,
        // blank lines and units such as px or pt, whose text ends in "x</" or "t</".
        if (line.contains("p</")) {
            // indexOf("p</") points at the "p" of the unit, which starts one letter before it (dp,
            // sp), or two for dip.
            int unitStart = line.indexOf("p</") - 1;
            // For "10dip</dimen>" the index minus one lands on "i", and startsWith from the
            // character before it finds "dip</", so the start moves back to "d". For
            // "16dp</dimen>" the character before "d" is "6", so the check fails and the unit
            // stays two letters.
            if (line.startsWith("dip</", unitStart - 1)) {
                unitStart--;
            }
            // lineBefore runs through the first ">", so leading indentation and the whole opening
            // tag are copied unchanged.
            lineBefore = line.substring(0, line.indexOf(">") + 1);
            // So "<dimen name="m">16dp</dimen>" splits into "<dimen name="m">", "16" and
            // "dp</dimen>". This holds only when the first ">" on the line closes the opening tag.
            lineDimension = line.substring(line.indexOf(">") + 1, unitStart);
            // lineAfter keeps the unit and everything after it, so the closing tag and any
            // trailing text are copied unchanged.
            lineAfter = line.substring(unitStart, line.length());

            // The value is multiplied, then truncated toward zero at three decimals. 16 × 1.5
            // gives "24.0". 7 × 1.3333 gives 9.3331, which becomes "9.333". The int cast caps at
            // Integer.MAX_VALUE, so any result above 2147483.647 comes out as that value. A
            // non-numeric value throws NumberFormatException, which the read loop catches.
            String newLdpiDimension = "" + ((int) ((Double.parseDouble(lineDimension) * ldpiScale) * 1000)) / 1000.0;
            // Each line is prefixed with "\n", which puts the first dimension on the line after
            // the opening tag and lets the handler close the buffer with "\n" plus the closing
            // tag.
            ldpiXml += "\n" + lineBefore + newLdpiDimension + lineAfter;

            // All six parses read the same text, and the first one runs before any append. A line
            // that fails therefore adds nothing to any buffer, and the six files always keep
            // matching line counts.
            String newMdpiDimension = "" + ((int) ((Double.parseDouble(lineDimension) * mdpiScale) * 1000)) / 1000.0;
            mdpiXml += "\n" + lineBefore + newMdpiDimension + lineAfter;

            String newHdpiDimension = "" + ((int) ((Double.parseDouble(lineDimension) * hdpiScale) * 1000)) / 1000.0;
            hdpiXml += "\n" + lineBefore + newHdpiDimension + lineAfter;

            String newXhdpiDimension = "" + ((int) ((Double.parseDouble(lineDimension) * xhdpiScale) * 1000)) / 1000.0;
            xhdpiXml += "\n" + lineBefore + newXhdpiDimension + lineAfter;

            String newXxhdpiDimension = "" + ((int) ((Double.parseDouble(lineDimension) * xxhdpiScale) * 1000)) / 1000.0;
            xxhdpiXml += "\n" + lineBefore + newXxhdpiDimension + lineAfter;

            String newXxxhdpiDimension = "" + ((int) ((Double.parseDouble(lineDimension) * xxxhdpiScale) * 1000)) / 1000.0;
            xxxhdpiXml += "\n" + lineBefore + newXxxhdpiDimension + lineAfter;
        }
    }

    /**
     * Builds the six values-<density> folders under a "Dimensions Generator" folder in external
     * storage; mkdirs also creates that parent when it is missing. The boolean results are
     * ignored, so a folder that could not be made only shows up later, when the click handler's
     * write into it fails.
     */
    private void createResourceDirectories() {
        File ldpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-ldpi");
        if (!ldpi.exists()) {
            ldpi.mkdirs();
        }

        File mdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-mdpi");
        if (!mdpi.exists()) {
            mdpi.mkdirs();
        }

        File hdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-hdpi");
        if (!hdpi.exists()) {
            hdpi.mkdirs();
        }

        File xhdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-xhdpi");
        if (!xhdpi.exists()) {
            xhdpi.mkdirs();
        }

        File xxhdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-xxhdpi");
        if (!xxhdpi.exists()) {
            xxhdpi.mkdirs();
        }

        File xxxhdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-xxxhdpi");
        if (!xxxhdpi.exists()) {
            xxxhdpi.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; otherwise the activity handles it as usual.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * IOException from reading the temporary copy is thrown outward. A failed output write, such
     * as a missing folder or denied storage access, is reported in a dialog in place of the done
     * message, and the other densities are still written.
     */
    public void onBtnProcessClick(View v) throws IOException {
        // Joining all six fields only tests whether at least one of them is non-empty; the fields
        // are judged one by one below.
        String factors = ldpiFactorInput.getText().toString() +
                mdpiFactorInput.getText().toString() +
                hdpiFactorInput.getText().toString() +
                xhdpiFactorInput.getText().toString() +
                xxhdpiFactorInput.getText().toString() +
                xxxhdpiFactorInput.getText().toString();

        // With no pasted text or no factor at all, nothing is read or written and the error dialog
        // below is shown. If every filled factor holds only ".", no flag is set, no file is
        // written and the done message still appears.
        if (!inputDimens.getText().toString().equals("") && !factors.equals("")) {
            // A lone "." is excluded because parseDouble rejects it. Any other text that
            // parseDouble rejects throws NumberFormatException from here, before any file is
            // touched; flags already set above keep their new values.
            if (ldpiFactorInput.getText().length() != 0 && !ldpiFactorInput.getText().toString().equals(".")) {
                hasLdpi = true;
                ldpiScale = Double.parseDouble(ldpiFactorInput.getText().toString());
            } else {
                hasLdpi = false;
            }

            if (mdpiFactorInput.getText().length() != 0 && !mdpiFactorInput.getText().toString().equals(".")) {
                hasMdpi = true;
                mdpiScale = Double.parseDouble(mdpiFactorInput.getText().toString());
            } else {
                hasMdpi = false;
            }

            if (hdpiFactorInput.getText().length() != 0 && !hdpiFactorInput.getText().toString().equals(".")) {
                hasHdpi = true;
                hdpiScale = Double.parseDouble(hdpiFactorInput.getText().toString());
            } else {
                hasHdpi = false;
            }

            if (xhdpiFactorInput.getText().length() != 0 && !xhdpiFactorInput.getText().toString().equals(".")) {
                hasXhdpi = true;
                xhdpiScale = Double.parseDouble(xhdpiFactorInput.getText().toString());
            } else {
                hasXhdpi = false;
            }

            if (xxhdpiFactorInput.getText().length() != 0 && !xxhdpiFactorInput.getText().toString().equals(".")) {
                hasXxhdpi = true;
                xxhdpiScale = Double.parseDouble(xxhdpiFactorInput.getText().toString());
            } else {
                hasXxhdpi = false;
            }

            if (xxxhdpiFactorInput.getText().length() != 0 && !xxxhdpiFactorInput.getText().toString().equals(".")) {
                hasXxxhdpi = true;
                xxxhdpiScale = Double.parseDouble(xxxhdpiFactorInput.getText().toString());
            } else {
                hasXxxhdpi = false;
            }

            String dimensLines = inputDimens.getText().toString();

            // Shared by the temp-file write and all six output writes, so a failure in any one of
            // them replaces the done message with the error dialog.
            boolean writeFailed = false;
            FileOutputStream fos;
            try {
                // The text goes through a private file so BufferedReader.readLine can split it,
                // accepting \n, \r and \r\n as line ends. Both the write and the read use the
                // platform default charset, so the text reads back unchanged. If this write fails,
                // the failure is reported in place of the done message, and opening the file below
                // can throw FileNotFoundException.
                fos = openFileOutput("dimens_dummy.txt", MODE_PRIVATE);
                try {
                    fos.write(dimensLines.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeFailed = true;
            }

            // getFilesDir is the folder that openFileOutput wrote into, so this path names the
            // temp file just written.
            FileInputStream fis = new FileInputStream(getApplicationContext().getFilesDir() + "/dimens_dummy.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            // The buffers are reset on every click, so output never carries lines from an earlier
            // run.
            ldpiXml = resourcesOpenTag;
            mdpiXml = resourcesOpenTag;
            hdpiXml = resourcesOpenTag;
            xhdpiXml = resourcesOpenTag;
            xxhdpiXml = resourcesOpenTag;
            xxxhdpiXml = resourcesOpenTag;

            String line;
            // readLine strips the line end, so each line reaches scaleDimensionLine without it and
            // the builder adds its own "\n".
            while ((line = reader.readLine()) != null) {
                try {
                    scaleDimensionLine(line);
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    // A line whose value does not parse is left out, like any other line.
                }
            }

            // The closing tag is added to all six buffers, including densities that will not be
            // written.
            ldpiXml += "\n" + resourcesCloseTag;
            mdpiXml += "\n" + resourcesCloseTag;
            hdpiXml += "\n" + resourcesCloseTag;
            xhdpiXml += "\n" + resourcesCloseTag;
            xxhdpiXml += "\n" + resourcesCloseTag;
            xxxhdpiXml += "\n" + resourcesCloseTag;

            // Closing the reader also closes the FileInputStream beneath it.
            reader.close();

            // The temp file is removed once it has been read; the boolean that deleteFile returns
            // is ignored.
            getApplicationContext().deleteFile("dimens_dummy.txt");

            // Only densities with a factor are written. dimens.xml files left from earlier runs
            // for the other densities stay as they were. FileOutputStream truncates an existing
            // file, so a density that is written gets its whole file replaced. A density that
            // fails to write does not stop the others.
            if (hasLdpi) {
                // This path matches the folder made by createResourceDirectories. If the folder is
                // absent, the FileOutputStream constructor throws FileNotFoundException, which is
                // caught below.
                File xmlLdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-ldpi/dimens.xml");
                FileOutputStream fosLDPI;

                try {
                    fosLDPI = new FileOutputStream(xmlLdpi);
                    try {
                        // The finally closes the stream even when write throws; the outer catch
                        // then records the failure and the next density is still tried.
                        fosLDPI.write(ldpiXml.getBytes());
                    } finally {
                        fosLDPI.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }

            // Same steps as ldpi, with the mdpi buffer and folder.
            if (hasMdpi) {
                File xmlMdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-mdpi/dimens.xml");
                FileOutputStream fosMDPI;

                try {
                    fosMDPI = new FileOutputStream(xmlMdpi);
                    try {
                        fosMDPI.write(mdpiXml.getBytes());
                    } finally {
                        fosMDPI.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }

            // Same steps as ldpi, with the hdpi buffer and folder.
            if (hasHdpi) {
                File xmlHdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-hdpi/dimens.xml");
                FileOutputStream fosHDPI;

                try {
                    fosHDPI = new FileOutputStream(xmlHdpi);
                    try {
                        fosHDPI.write(hdpiXml.getBytes());
                    } finally {
                        fosHDPI.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }

            // Same steps as ldpi, with the xhdpi buffer and folder.
            if (hasXhdpi) {
                File xmlXhdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-xhdpi/dimens.xml");
                FileOutputStream fosXHDPI;

                try {
                    fosXHDPI = new FileOutputStream(xmlXhdpi);
                    try {
                        fosXHDPI.write(xhdpiXml.getBytes());
                    } finally {
                        fosXHDPI.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }

            // Same steps as ldpi, with the xxhdpi buffer and folder.
            if (hasXxhdpi) {
                File xmlXxhdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-xxhdpi/dimens.xml");
                FileOutputStream fosXXHDPI;

                try {
                    fosXXHDPI = new FileOutputStream(xmlXxhdpi);
                    try {
                        fosXXHDPI.write(xxhdpiXml.getBytes());
                    } finally {
                        fosXXHDPI.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }

            // Same steps as ldpi, with the xxxhdpi buffer and folder.
            if (hasXxxhdpi) {
                File xmlXxxhdpi = new File(Environment.getExternalStorageDirectory() + "/Dimensions Generator/values-xxxhdpi/dimens.xml");
                FileOutputStream fosXXXHDPI;

                try {
                    fosXXXHDPI = new FileOutputStream(xmlXxxhdpi);
                    try {
                        fosXXXHDPI.write(xxxhdpiXml.getBytes());
                    } finally {
                        fosXXXHDPI.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }

            // On any failure only the dialog appears, and the status texts keep whatever they
            // held. On success both texts are set, and the touch listeners in onCreate clear them
            // again.
            if (writeFailed) {
                new MaterialDialog.Builder(this)
                        .title(R.string.dialog_write_err_title)
                        .content(R.string.dialog_write_err_msg)
                        .positiveText(R.string.dialog_err_btn_positive)
                        .buttonRippleColor(Color.parseColor("#9E9E9E"))
                        .show();
            } else {
                processDoneText.setText(getString(R.string.tv_text_process_done));
                pathText.setText(getString(R.string.tv_text_path));
            }
        } else {
            // Reached when the pasted text is empty or all six factor fields are empty.
            new MaterialDialog.Builder(this)
                    .title(R.string.dialog_err_title)
                    .content(R.string.dialog_err_msg)
                    .positiveText(R.string.dialog_err_btn_positive)
                    .buttonRippleColor(Color.parseColor("#9E9E9E"))
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the window gains focus, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        processButton = (Button) findViewById(R.id.btnProcess);
        processDoneText = (TextView) findViewById(R.id.tvTextProcessDone);
        pathText = (TextView) findViewById(R.id.tvTextPath);

        inputDimens = (EditText) findViewById(R.id.etInputDimens);
        ldpiFactorInput = (EditText) findViewById(R.id.etFactorLdpi);
        mdpiFactorInput = (EditText) findViewById(R.id.etFactorMdpi);
        hdpiFactorInput = (EditText) findViewById(R.id.etFactorHdpi);
        xhdpiFactorInput = (EditText) findViewById(R.id.etFactorXhdpi);
        xxhdpiFactorInput = (EditText) findViewById(R.id.etFactorXxhdpi);
        xxxhdpiFactorInput = (EditText) findViewById(R.id.etFactorXxxhdpi);

        // onResume opens the same named file, so the first-launch flag, the launch counter and the
        // permission flag are stored together.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.example.dimensionsgeneratorpro_preferences", MODE_PRIVATE);

        // Reads false only until the flag is first stored. It is saved as true right away, so the
        // welcome dialog shows on the first creation only.
        Boolean hasLaunchedBefore = preferences.getBoolean("first_launch", false);

        if (!hasLaunchedBefore) {
            // commit writes synchronously, so the flag is on disk before the dialog appears.
            preferences.edit().putBoolean("first_launch", true).commit();

            new MaterialDialog.Builder(this)
                    .content(R.string.dialog_first_launch_msg)
                    .positiveText(R.string.dialog_first_launch_btn_positive)
                    .buttonRippleColor(Color.parseColor("#9E9E9E"))
                    .show();
        }

        // Counts creations of this activity: 0 when unset, then incremented and saved each time.
        // When a stored 9 becomes 10, the rating dialog shows and the counter is saved as 0, so
        // the dialog returns every ten creations; screen recreation counts too.
        Integer dialogRateValueInt = preferences.getInt("dialog_rate_value", 0);
        dialogRateValueInt++;

        preferences.edit().putInt("dialog_rate_value", dialogRateValueInt).commit();

        if (dialogRateValueInt == 10) {
            // Cannot be dismissed by tapping outside or pressing back; the positive button opens
            // the store listing and the negative callback is empty.
            new MaterialDialog.Builder(this)
                    .title(R.string.dialog_rate_title)
                    .content(R.string.dialog_rate_msg)
                    .positiveText(R.string.dialog_rate_btn_positive)
                    .negativeText(R.string.dialog_rate_btn_negative)
                    .buttonRippleColor(Color.parseColor("#9E9E9E"))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dimensionsgeneratorpro")));
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        }
                    })
                    .show();
        }

        // Runs after the dialog is shown and commits a second time, so the stored value goes from
        // 10 to 0 within this one onCreate.
        if (dialogRateValueInt == 10) {
            dialogRateValueInt = 0;
            preferences.edit().putInt("dialog_rate_value", dialogRateValueInt).commit();
        }

        // Returning false leaves the touch to the EditText's own handling of focus, cursor and
        // scrolling.
        inputDimens.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {

                    case R.id.etInputDimens:

                        // Let the multi-line input scroll inside its scrolling parent
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_UP:
                                // On finger lift the parent may intercept again, and the status
                                // texts are cleared so an old result does not look current while
                                // the user edits.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                processDoneText.setText("");
                                pathText.setText("");
                                break;
                        }
                }
                return false;
            }
        });

        // Leaves the dimension field unfocused at start.
        inputDimens.clearFocus();

        // Each factor field clears both status texts on touch-up and returns false, so normal
        // editing still happens.
        ldpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        ldpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        mdpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        hdpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        xhdpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        xxhdpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        xxxhdpiFactorInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP:
                        processDoneText.setText("");
                        pathText.setText("");
                        break;
                }
                return false;
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle lets its icon follow the drawer as it slides.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Taps on drawer items go to onNavigationItemSelected above.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so no items are added to the toolbar.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is consumed with no action; any other id falls through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1, the code sent from onResume's dialog, is handled. The flag records
        // whether the first requested permission was granted, and an empty result array counts as
        // denied.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                } else {
                    storagePermissionGranted = false;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From API 23 on, the explanation dialog shows only while the stored permissions_dialog
        // value is 0 and storagePermissionGranted is false. Once the value is 1, each resume
        // creates the output folders, whatever the user answered. Below API 23 the folders are
        // created on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.example.dimensionsgeneratorpro_preferences", MODE_PRIVATE);

            Integer permissionsDialog = preferences.getInt("permissions_dialog", 0);

            if (permissionsDialog == 0) {
                if (storagePermissionGranted == false) {
                    // Not cancelable, so the dialog can only be closed by its button, which makes
                    // the request.
                    new MaterialDialog.Builder(this).title(R.string.dialog_permission_explanations_title)
                            .content(R.string.dialog_permission_explanations_msg)
                            .positiveText(R.string.dialog_permission_explanations_btn_positive)
                            .buttonRippleColor(Color.parseColor("#9E9E9E"))
                            .canceledOnTouchOutside(false)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                    // The value is saved before the request is made, so the
                                    // explanation shows once even if the user then denies.
                                    preferences.edit().putInt("permissions_dialog", 1).commit();
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                            })
                            .show();
                }
            } else {
                createResourceDirectories();
            }
        } else {
            createResourceDirectories();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
