/*
 * Drives MainActivity under Robolectric, along with the help, about and settings screens it opens,
 * and checks it through its views, dialogs, shared preferences, started intents and the files it
 * writes to external storage. Most tests seed the preferences with startAfterFirstLaunch so that
 * the first-launch and permission dialogs stay out of the way, while the rest start from empty
 * preferences to exercise those dialogs. Dialog checks read ShadowDialog's record of shown
 * dialogs, which is why some tests reset it between steps. Output checks read dimens.xml from the
 * folders built by valuesFolder.
 */
package com.torrevel.dimensionsgeneratorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected data string of the store view intent, shared by the rate dialog test and the
     * drawer's rate item.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.dimensionsgeneratorpro";

    /**
     * The preferences file that the tests seed before starting the activity and read back
     * afterwards, for example the rate counter and the stored permission answer.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.example.dimensionsgeneratorpro_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Collects the content text of every dialog shown so far; each one is cast to MaterialDialog,
     * so a dialog of any other kind makes the test fail with a ClassCastException.
     */
    private static List<String> shownDialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.add(((MaterialDialog) dialog).getContentView().getText().toString());
        }
        return texts;
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Output folder for one density; for example, "hdpi" gives values-hdpi inside the Dimensions
     * Generator folder on external storage.
     */
    private static File valuesFolder(String density) {
        return new File(Environment.getExternalStorageDirectory(), "Dimensions Generator/values-" + density);
    }

    // A started app that has been through the first launch and accepted the permission dialog.
    private static MainActivity startAfterFirstLaunch() {
        // permissions_dialog 1 is the value a positive click on the permission dialog stores, as
        // the permission test asserts.
        preferences().edit().putBoolean("first_launch", true).putInt("permissions_dialog", 1).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fires the drawer item as if tapped and returns the next intent the activity started, or null
     * if it started none.
     */
    private static Intent select(MainActivity activity, int itemId) {
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsToolbarDrawerToggleInputFactorFieldsAndProcessButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.getSupportActionBar());
        // A navigation icon on the toolbar shows that the drawer toggle was installed.
        assertNotNull(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertNotNull(activity.findViewById(R.id.etInputDimens));
        assertNotNull(activity.findViewById(R.id.btnProcess));
        int[] factorIds = {R.id.etFactorLdpi, R.id.etFactorMdpi, R.id.etFactorHdpi,
                R.id.etFactorXhdpi, R.id.etFactorXxhdpi, R.id.etFactorXxxhdpi};
        for (int id : factorIds) {
            EditText factor = (EditText) activity.findViewById(id);
            // Each factor field must accept decimals such as 0.75, not only whole numbers.
            assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, factor.getInputType());
        }
    }

    @Test
    public void firstLaunchDialogShowsOnTheFirstStartOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String firstLaunch = activity.getString(R.string.dialog_first_launch_msg);
        assertTrue(shownDialogTexts().contains(firstLaunch));

        // Forgets the first start's dialogs so that the next check sees only those of the second
        // start.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(shownDialogTexts().contains(firstLaunch));
    }

    @Test
    public void permissionDialogStoresItsAnswerAndRequestsStorageThenNextResumeCreatesFolders() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With empty preferences, the latest dialog is the permission explanation.
        MaterialDialog dialog = latestDialog();
        assertEquals(controller.get().getString(R.string.dialog_permission_explanations_msg), dialog.getContentView().getText().toString());
        // Not cancelable, so the user has to pick a button.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, preferences().getInt("permissions_dialog", 0));
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Asking for the permission does not create the folders by itself.
        assertFalse(valuesFolder("ldpi").exists());

        // The pause and resume mimic a return from the system permission prompt; on this resume
        // all six density folders must exist.
        controller.pause().resume();
        for (String density : new String[]{"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"}) {
            assertTrue(density, valuesFolder(density).isDirectory());
        }
    }

    @Test
    public void processWritesOneScaledFilePerFilledFactorAndShowsWhereThenTouchClearsIt() throws Exception {
        MainActivity activity = startAfterFirstLaunch();
        // The input mixes an XML comment, CRLF and LF line endings and the dp, sp and dip units;
        // the comment line must not reach the output.
        setText(activity, R.id.etInputDimens, "<!-- margins -->\n<dimen name=\"margin\">16dp</dimen>\r\n<dimen name=\"text\">7sp</dimen>\n<dimen name=\"gap\">4dip</dimen>");
        setText(activity, R.id.etFactorLdpi, "0.75");
        // A lone dot yields no mdpi file, just like the factor fields left empty.
        setText(activity, R.id.etFactorMdpi, ".");
        setText(activity, R.id.etFactorHdpi, "1.3333");

        activity.findViewById(R.id.btnProcess).performClick();

        // ldpi at 0.75: 16dp becomes 12.0dp, 7sp becomes 5.25sp and 4dip becomes 3.0dip, wrapped
        // in resources tags with LF endings.
        assertEquals("<resources>\n<dimen name=\"margin\">12.0dp</dimen>\n<dimen name=\"text\">5.25sp</dimen>\n<dimen name=\"gap\">3.0dip</dimen>\n</resources>",
                new String(Files.readAllBytes(new File(valuesFolder("ldpi"), "dimens.xml").toPath()), StandardCharsets.UTF_8));
        // hdpi at 1.3333: 16 × 1.3333 = 21.3328 is written as 21.332, 9.3331 as 9.333 and 5.3332
        // as 5.333, so values are cut after three decimals rather than rounded.
        assertEquals("<resources>\n<dimen name=\"margin\">21.332dp</dimen>\n<dimen name=\"text\">9.333sp</dimen>\n<dimen name=\"gap\">5.333dip</dimen>\n</resources>",
                new String(Files.readAllBytes(new File(valuesFolder("hdpi"), "dimens.xml").toPath()), StandardCharsets.UTF_8));
        for (String density : new String[]{"mdpi", "xhdpi", "xxhdpi", "xxxhdpi"}) {
            assertFalse(density, new File(valuesFolder(density), "dimens.xml").exists());
        }
        assertEquals(activity.getString(R.string.tv_text_process_done), text(activity, R.id.tvTextProcessDone));
        assertEquals(activity.getString(R.string.tv_text_path), text(activity, R.id.tvTextPath));

        // Touching either the dimension input or a factor field must clear both status texts; the
        // button is clicked first each round so that there is text to clear.
        for (int id : new int[]{R.id.etInputDimens, R.id.etFactorXxxhdpi}) {
            activity.findViewById(R.id.btnProcess).performClick();
            long now = SystemClock.uptimeMillis();
            // An ACTION_UP at (0,0) with no meta state, dispatched straight to the field.
            activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals("", text(activity, R.id.tvTextProcessDone));
            assertEquals("", text(activity, R.id.tvTextPath));
        }
    }

    @Test
    public void processWithoutDimensionsOrWithoutFactorsShowsErrorAndWritesNothing() {
        MainActivity activity = startAfterFirstLaunch();
        String error = activity.getString(R.string.dialog_err_msg);

        // First case: a factor is filled in but there are no dimensions.
        setText(activity, R.id.etFactorLdpi, "0.75");
        activity.findViewById(R.id.btnProcess).performClick();
        assertEquals(error, latestDialog().getContentView().getText().toString());

        ShadowDialog.reset();
        // Second case: dimensions are given but every factor is empty.
        setText(activity, R.id.etFactorLdpi, "");
        setText(activity, R.id.etInputDimens, "<dimen name=\"margin\">16dp</dimen>");
        activity.findViewById(R.id.btnProcess).performClick();
        assertEquals(error, latestDialog().getContentView().getText().toString());

        // Neither case may leave a file or the done text behind.
        assertFalse(new File(valuesFolder("ldpi"), "dimens.xml").exists());
        assertEquals("", text(activity, R.id.tvTextProcessDone));
    }

    @Test
    public void processAfterStoragePermissionIsDeniedReportsTheFailedWriteInsteadOfDone() {
        // Only first_launch is seeded, so the permission dialog still appears and is answered
        // below.
        preferences().edit().putBoolean("first_launch", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Delivers a denial for request code 1, the code the permission test sees the activity
        // use.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        setText(activity, R.id.etInputDimens, "<dimen name=\"margin\">16dp</dimen>");
        setText(activity, R.id.etFactorLdpi, "0.75");

        activity.findViewById(R.id.btnProcess).performClick();

        // A failed write shows the write error dialog instead of the done text.
        assertEquals(activity.getString(R.string.dialog_write_err_msg), latestDialog().getContentView().getText().toString());
        assertEquals("", text(activity, R.id.tvTextProcessDone));
    }

    @Test
    public void tenthCreationShowsRateDialogWhoseButtonOpensStorePageAndResetsCounter() {
        preferences().edit().putBoolean("first_launch", true).putInt("permissions_dialog", 1).commit();
        String rate = RuntimeEnvironment.getApplication().getString(R.string.dialog_rate_msg);
        // Nine creations raise the counter to 9 without showing the rate dialog.
        for (int creation = 1; creation < 10; creation++) {
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        assertFalse(shownDialogTexts().contains(rate));
        assertEquals(9, preferences().getInt("dialog_rate_value", 0));

        // The tenth creation shows the rate dialog and resets the counter.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog dialog = latestDialog();
        assertEquals(rate, dialog.getContentView().getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // A default of -1 tells a counter reset to 0 apart from a missing key.
        assertEquals(0, preferences().getInt("dialog_rate_value", -1));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void backWithDrawerOpenClosesItAndKeepsTheScreen() {
        MainActivity activity = startAfterFirstLaunch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(Gravity.START, false);

        activity.onBackPressed();
        // Robolectric draws no frames, so the closing slide is stepped by hand.
        for (int frame = 0; frame < 60; frame++) {
            // 60 steps of 16 ms cover 960 ms, during which the closing slide has to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }

        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Back only closed the drawer and left the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerLinksOpenTheirAddressesAndChoosers() {
        MainActivity activity = startAfterFirstLaunch();
        // Items and expected addresses are paired by index.
        int[] items = {R.id.nav_follow_fb, R.id.nav_follow_gplus, R.id.nav_follow_twitter, R.id.nav_rate_app, R.id.nav_more_apps};
        String[] addresses = {"https://www.facebook.com/ExampleDeveloper", "https://plus.google.com/100000000000000000000",
                "https://twitter.com/ExampleDeveloper", STORE_PAGE, "https://play.google.com/store/apps/dev?id=0000000000000000000"};
        for (int i = 0; i < items.length; i++) {
            Intent view = select(activity, items[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }

        // Share opens a chooser around a plain-text SEND intent carrying the app's subject and
        // body.
        Intent share = select(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_chooser_share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.app_chooser_share_body), send.getStringExtra(Intent.EXTRA_TEXT));

        // Contact opens a chooser around a SENDTO intent with a mailto address.
        Intent contact = select(activity, R.id.nav_contact);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        Intent sendTo = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals("mailto", sendTo.getData().getScheme());
        // None of the drawer links finish MainActivity, unlike help, about and settings.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helpAboutAndSettingsOpenInPlaceOfMainAndBackOrUpStartsMainAgain() {
        int[] items = {R.id.nav_help, R.id.nav_about, R.id.nav_settings};
        List<Class<? extends Activity>> screens = java.util.Arrays.asList(HelpActivity.class, AboutActivity.class, PrefsActivity.class);
        for (int i = 0; i < items.length; i++) {
            // Each round needs a fresh MainActivity because the previous one finished when it
            // opened its screen.
            MainActivity main = startAfterFirstLaunch();
            Intent opened = select(main, items[i]);
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            assertTrue(main.isFinishing());

            // Builds the screen from the same intent that main started.
            Activity screen = Robolectric.buildActivity(screens.get(i), opened).setup().get();
            screen.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

            // A new screen for the up arrow, because back already closed the first one.
            screen = Robolectric.buildActivity(screens.get(i), opened).setup().get();
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
