/*
 * Tests MainActivity's theme gallery and its per-theme switch settings, with DataItemRecorder in
 * the watch's place on /change_watch_configuration. setUp launches the activity afresh;
 * switchStates turns the nine SwitchButtons into a 0/1 string so one assertion covers the whole
 * screen. Settings are kept in the "setting" SharedPreferences as one JSON string per theme title,
 * written after the activity pauses and read back when a theme is selected. Apply starts
 * WearSyncService with the settings as extras; the tests hand that intent to a service they build
 * themselves and check the data map that reaches the recorder.
 */
package com.cylalia.customwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.customwatchface.service.WearSyncService;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order sets the string positions: for example "000011000" means date and battery on,
     * "000000100" weather only.
     */
    private static final int[] SWITCH_IDS = {R.id.switch_night_mode, R.id.switch_short_notification_card,
            R.id.switch_unread_notif_count, R.id.switch_transparent_peek, R.id.switch_date,
            R.id.switch_battery, R.id.switch_weather, R.id.switch_step_count,
            R.id.switch_ambient_show_notificaiton};

    /**
     * JUnit builds a new instance per test, so the list starts empty each time; registering in
     * setUp before launch means nothing sent during launch is missed.
     */
    private final DataItemRecorder mWatch = new DataItemRecorder("/change_watch_configuration");
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        Wearable.DataApi.addListener(null, mWatch);
        launch();
    }

    @After
    public void tearDown() {
        // Unregistering stops a finished test's recorder from collecting later tests' items.
        Wearable.DataApi.removeListener(null, mWatch);
    }

    private void launch() {
        // setup() runs create, start and resume; idle then runs what they posted.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SwitchButton switchButton(int id) {
        return (SwitchButton) mActivity.findViewById(id);
    }

    /** Which of the nine switches are on, in layout order, as a string of 0s and 1s. */
    private String switchStates() {
        StringBuilder states = new StringBuilder();
        for (int id : SWITCH_IDS) {
            states.append(switchButton(id).isChecked() ? '1' : '0');
        }
        return states.toString();
    }

    private void selectTheme(int position) {
        Gallery gallery = (Gallery) mActivity.findViewById(R.id.gallery_themes);
        gallery.setSelection(position);
        // Laying the gallery out again is what makes the new selection reach the activity.
        gallery.layout(gallery.getLeft(), gallery.getTop(), gallery.getRight(), gallery.getBottom());
        idle();
    }

    private static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the activity writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
    }

    @Test
    public void galleryShowsThreeThemesWithPictureAndTitle() throws Exception {
        Gallery gallery = (Gallery) mActivity.findViewById(R.id.gallery_themes);
        String[] titles = {"SimpleAnalogClock", "SimpleDigitalClock", "SquareAnalogClock"};
        int[] pictures = {R.drawable.simple_analog_clock, R.drawable.simple_digital_clock,
                R.drawable.square_analog_clock};

        assertEquals(3, gallery.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // getView builds a fresh item view, so each picture is awaited separately.
            View item = gallery.getAdapter().getView(i, null, gallery);
            final ImageView picture = (ImageView) item.findViewById(R.id.iv_theme);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.tv_text)).getText().toString());
            CustomWatchFaceServiceTest.waitFor(() -> picture.getDrawable() != null);
            // Compares the resource id the loaded bitmap was decoded from with the expected
            // drawable.
            assertEquals(pictures[i], shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId());
        }
    }

    @Test
    public void eachThemeKeepsItsOwnSwitchesWhileBrowsing() {
        // Trace: theme 0 gets date and battery, theme 1 starts all off and gets night mode, and
        // returning to each brings back its own settings.
        switchButton(R.id.switch_date).setChecked(true);
        switchButton(R.id.switch_battery).setChecked(true);

        selectTheme(1);
        assertEquals("000000000", switchStates());
        switchButton(R.id.switch_night_mode).setChecked(true);

        selectTheme(0);
        assertEquals("000011000", switchStates());
        selectTheme(1);
        assertEquals("100000000", switchStates());
    }

    @Test
    public void leavingScreenSavesVisitedThemesForNextLaunch() throws Exception {
        switchButton(R.id.switch_weather).setChecked(true);
        selectTheme(1);
        // The theme still on screen when leaving is saved as well.
        switchButton(R.id.switch_night_mode).setChecked(true);

        // The save completes off the main thread, so both theme keys are polled for.
        mController.pause();
        CustomWatchFaceServiceTest.waitFor(() -> !settings().getString("SimpleAnalogClock", "").isEmpty()
                && !settings().getString("SimpleDigitalClock", "").isEmpty());
        // The weather switch is stored under is_weather_status_display.
        assertTrue(new JSONObject(settings().getString("SimpleAnalogClock", "")).getBoolean("is_weather_status_display"));

        launch();
        // A fresh launch shows theme 0 with only weather on, then theme 1 with only night mode.
        assertEquals("000000100", switchStates());
        selectTheme(1);
        assertEquals("100000000", switchStates());
    }

    @Test
    public void storedSettingsMissingKeyStopsRestoreAtThatKey() {
        // commit writes before selection; the JSON holds keys for the first four switches only.
        settings().edit().putString("SimpleDigitalClock", "{\"night_mode\":true,\"is_short_notification\":true,"
                + "\"unread_notification_count\":true,\"is_notification_translucent\":true}").commit();
        // Step count set on theme 0 is the switch the restore must leave on.
        switchButton(R.id.switch_step_count).setChecked(true);

        selectTheme(1);

        // Without is_date_display the switches from Date on keep what theme 0 showed.
        assertEquals("111100010", switchStates());
    }

    @Test
    public void applySendsSelectedThemeAndSwitchesToWatch() throws Exception {
        // Position 2 is the SquareAnalogClock theme.
        selectTheme(2);
        switchButton(R.id.switch_date).setChecked(true);
        switchButton(R.id.switch_ambient_show_notificaiton).setChecked(true);

        shadowOf(mActivity).clickMenuItem(R.id.action_apply);
        // The started intent is recorded, not run, so it is handed to a service built here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WearSyncService.class.getName(), started.getComponent().getClassName());
        ServiceController<WearSyncService> service =
                Robolectric.buildService(WearSyncService.class, started).create().startCommand(0, 1);
        CustomWatchFaceServiceTest.waitFor(() -> mWatch.mItems.size() == 1);
        service.destroy();

        DataMap config = mWatch.mItems.get(0);
        assertEquals("SquareAnalogClock", config.getString("watch_face_theme"));
        assertTrue(config.getBoolean("is_date_display", false));
        assertTrue(config.getBoolean("ambient_is_notification_display", false));
        // The defaults oppose the expected values, so each key has to be present; battery must be
        // stored as false.
        assertFalse(config.getBoolean("is_battery_level_display", true));
    }

    @Test
    public void applyWithoutThemeSendsNothing() throws Exception {
        Intent noTheme = new Intent(mActivity, WearSyncService.class).putExtra("is_date_display", true);
        Intent theme = new Intent(mActivity, WearSyncService.class).putExtra("watch_face_theme", "SimpleDigitalClock");
        // Command 1 has no theme and command 2 has one; only the second may produce an item.
        ServiceController<WearSyncService> service = Robolectric.buildService(WearSyncService.class, noTheme)
                .create().startCommand(0, 1).withIntent(theme).startCommand(0, 2);
        CustomWatchFaceServiceTest.waitFor(() -> mWatch.mItems.size() == 1);
        // The sleep and idle give a late item from command 1 time to arrive before the count is
        // checked.
        Thread.sleep(100);
        idle();
        service.destroy();

        assertEquals(1, mWatch.mItems.size());
        assertEquals("SimpleDigitalClock", mWatch.mItems.get(0).getString("watch_face_theme"));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        shadowOf(mActivity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        // Built with the very intent the menu started, as the system would deliver it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
