/*
 * Tests the watch face engine end to end: setUp binds it to a 320 x 320 BitmapSurfaceHolder with
 * the clock fixed at NOW in UTC and a sticky battery level of 85, and each test then drives it
 * through engine callbacks, data items put on the data layer, or broadcasts. Results are read back
 * from the last frame's ShadowCanvas (drawn text, line history and its description) and from
 * private engine fields by reflection. RecordingNode plays the phone, keeping the paths of
 * messages the watch sends so weather requests can be counted. waitFor, also used by the other
 * tests, lets background work finish while the main looper runs.
 */
package com.cylalia.customwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;

import com.cylalia.customwatchface.service.WearSyncService;
import com.cylalia.customwatchface.watchface.IWatchFaceCallback;
import com.cylalia.customwatchface.watchface.SimpleAnalogClock;
import com.cylalia.customwatchface.watchface.SimpleDigitalClock;
import com.cylalia.customwatchface.watchface.SquareAnalogClock;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CustomWatchFaceServiceTest {
    /** 2026-03-14 10:42:00 UTC. */
    private static final long NOW = 1773484920000L;

    /** A phone-side node that keeps the paths of the messages it gets. */
    public static class RecordingNode extends WearableListenerService {
        /**
         * One entry per message in arrival order; repeats are kept, so the size counts requests.
         */
        final List<String> mPaths = new ArrayList<>();

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            mPaths.add(messageEvent.getPath());
        }
    }

    private ServiceController<RecordingNode> mNode;
    private CanvasWatchFaceService.Engine mEngine;
    private BitmapSurfaceHolder mHolder;

    private TimeZone mDefaultZone;

    @Before
    public void setUp() {
        // The host's zone is kept so tearDown can restore it; UTC makes the texts drawn for NOW
        // independent of the machine running the tests.
        mDefaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(NOW);
        // The node exists before the engine is created, so the request sent when the face starts
        // has somewhere to land; the request-timing test counts it as the first path.
        mNode = Robolectric.buildService(RecordingNode.class).create();
        // Sent sticky and before the service starts, so the face learns level 85 without a later
        // change; batteryLevelIsDrawn relies on it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85));
        CustomWatchFaceService service = Robolectric.setupService(CustomWatchFaceService.class);
        mEngine = (CanvasWatchFaceService.Engine) service.onCreateEngine();
        mHolder = new BitmapSurfaceHolder(320, 320);
        // onCreate, onSurfaceChanged and onVisibilityChanged come in the order a host would call
        // them, and idle then runs what they posted.
        mEngine.onCreate(mHolder);
        mEngine.onSurfaceChanged(mHolder, 0, 320, 320);
        mEngine.onVisibilityChanged(true);
        idle();
    }

    @After
    public void tearDown() {
        mEngine.onDestroy();
        mNode.destroy();
        TimeZone.setDefault(mDefaultZone);
    }

    private static void idle() {
        // Runs main-looper tasks that are due now, without moving the device clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for work on other threads, letting the device clock run too, since background loopers
     * keep to it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep plus 10 ms of device time; a condition that never
        // holds costs about five seconds of each before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<String> drawnTexts() {
        // mLastFrame is replaced on every lockCanvas, so only the latest frame's drawText calls
        // are listed, in draw order.
        ShadowCanvas canvas = shadowOf(mHolder.mLastFrame);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void startsWithDigitalClockDrawingTimeAndAsksForWeather() throws Exception {
        mEngine.onTimeTick();

        // With no configuration received yet, the engine's private mWatchFace is the digital face.
        assertTrue(ReflectionHelpers.getField(mEngine, "mWatchFace") instanceof SimpleDigitalClock);
        List<String> texts = drawnTexts();
        Date now = new Date(NOW);
        // SimpleDateFormat uses the default zone, which setUp set to UTC, matching what the face
        // drew.
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("HH").format(now)));
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("mm").format(now)));
        // The request comes from a background thread, so it is polled for rather than asserted at
        // once.
        waitFor(() -> mNode.get().mPaths.contains("/request_weather"));
    }

    /** What the last frame drew, as Robolectric describes it: colours and bitmaps. */
    private String frameDescription() {
        // Lists the canvas calls as text; a colour shows as "draw color " plus the signed int,
        // which is what the tests build by concatenating a hex literal.
        return shadowOf(mHolder.mLastFrame).getDescription();
    }

    private IWatchFaceCallback face() {
        return ReflectionHelpers.getField(mEngine, "mWatchFace");
    }

    /** Puts a data item as the phone does, and lets the hub deliver it. */
    private static void put(PutDataMapRequest request) {
        // A fresh client per put; idle then runs the listener callbacks the data layer posted to
        // the main looper.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        client.connect();
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
        idle();
    }

    private static void putConfig(String theme, String... enabledFlags) {
        PutDataMapRequest request = PutDataMapRequest.create("/change_watch_configuration");
        request.getDataMap().putString("watch_face_theme", theme);
        // Only the named flags are stored, as true; every other flag is absent from the map, not
        // false.
        for (String flag : enabledFlags) {
            request.getDataMap().putBoolean(flag, true);
        }
        put(request);
    }

    private static void putWeather(String status, String description, String temperature) {
        PutDataMapRequest request = PutDataMapRequest.create("/weather_info");
        request.getDataMap().putString("weather_status", status);
        request.getDataMap().putString("weather_status_desp", description);
        request.getDataMap().putString("temperature", temperature);
        put(request);
    }

    private static int styleValue(WatchFaceStyle style, String field) {
        // WatchFaceStyle keeps its settings in private fields, read here by name.
        return ReflectionHelpers.getField(style, field);
    }

    @Test
    public void configurationFromPhoneReplacesFaceAndStyle() throws Exception {
        // The config goes to WearSyncService as intent extras; only the date display flag is set,
        // so below the day is drawn but neither battery nor weather text.
        Bundle config = new Bundle();
        config.putString("watch_face_theme", "SquareAnalogClock");
        config.putBoolean("is_short_notification", true);
        config.putBoolean("is_notification_translucent", true);
        config.putBoolean("unread_notification_count", true);
        config.putBoolean("is_date_display", true);
        ServiceController<WearSyncService> phone = Robolectric
                .buildService(WearSyncService.class, new Intent().putExtras(config)).create().startCommand(0, 1);
        // The phone side sends from another thread, so the test waits for the new face instead of
        // idling once.
        waitFor(() -> face() instanceof SquareAnalogClock);
        phone.destroy();

        WatchFaceStyle style = ReflectionHelpers.getField(mEngine, "mWatchFaceStyle");
        assertEquals(WatchFaceStyle.PEEK_MODE_SHORT, styleValue(style, "mCardPeekMode"));
        // Ambient peek is hidden although no ambient notification flag was sent.
        assertEquals(WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN, styleValue(style, "mAmbientPeekMode"));
        assertEquals(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT, styleValue(style, "mPeekOpacityMode"));
        assertTrue((boolean) ReflectionHelpers.getField(style, "mShowUnreadCountIndicator"));
        mEngine.onTimeTick();
        List<String> texts = drawnTexts();
        assertTrue(texts.toString(), texts.contains("14"));
        assertFalse(texts.toString(), texts.contains("85%"));
        // "?°" is the weather text with no usable temperature; its absence shows the weather line
        // is not drawn at all.
        assertFalse(texts.toString(), texts.contains("?°"));
    }

    @Test
    public void unknownThemeKeepsCurrentFace() {
        putConfig("SimpleAnalogClock");
        IWatchFaceCallback analog = face();
        assertTrue(analog instanceof SimpleAnalogClock);

        putConfig("FancyClock", "is_battery_level_display");

        // Reference equality: an unknown theme name must not even replace the face with a fresh
        // instance.
        assertTrue(face() == analog);
    }

    @Test
    public void weatherItemSetsIconTemperatureAndBackground() {
        putConfig("SimpleDigitalClock", "is_weather_status_display");
        putWeather("Clear", "sky is clear", "21");
        mEngine.onTimeTick();

        // Temperature "21" is drawn with a degree sign and a trailing space.
        assertTrue(drawnTexts().toString(), drawnTexts().contains("21° "));
        assertTrue(frameDescription(), frameDescription().contains("draw color " + 0xFF0288D1));
        assertTrue(frameDescription(), frameDescription().contains("drawable/ic_sun"));

        // An unrecognised status makes the temperature text "?°" although "30" was sent, and the
        // frame's last draw call is a black colour.
        putWeather("Ash", "volcanic haze", "30");
        mEngine.onTimeTick();

        assertTrue(drawnTexts().toString(), drawnTexts().contains("?°"));
        assertTrue(frameDescription(), frameDescription().endsWith("draw color " + 0xFF000000));
    }

    @Test
    public void weatherIsRequestedOnFirstTickThenEveryTenMinutes() throws Exception {
        // The first request comes from setUp alone, with no tick.
        waitFor(() -> mNode.get().mPaths.size() == 1);
        Handler requests = ReflectionHelpers.getField(mEngine, "mUpdateTimeHandler");

        // Trace: the first tick requests (path 2); at NOW + 9 min nothing is queued as message 1
        // and no path arrives; at NOW + 10 min the tick requests again (path 3).
        mEngine.onTimeTick();
        waitFor(() -> mNode.get().mPaths.size() == 2);
        SystemClock.setCurrentTimeMillis(NOW + TimeUnit.MINUTES.toMillis(9));
        mEngine.onTimeTick();
        assertFalse(requests.hasMessages(1));
        SystemClock.setCurrentTimeMillis(NOW + TimeUnit.MINUTES.toMillis(10));
        mEngine.onTimeTick();
        waitFor(() -> mNode.get().mPaths.size() == 3);
    }

    @Test
    public void batteryLevelIsDrawn() {
        putConfig("SimpleDigitalClock", "is_battery_level_display");
        mEngine.onTimeTick();
        assertTrue(drawnTexts().toString(), drawnTexts().contains("85%"));

        // A plain broadcast with no tick after it; the face must redraw on the battery change
        // alone for "40%" to appear in the last frame.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40));
        idle();

        assertTrue(drawnTexts().toString(), drawnTexts().contains("40%"));
    }

    @Test
    public void todaysStepsAreDrawnWhileInteractive() throws Exception {
        putConfig("SimpleDigitalClock", "is_step_count_display");
        // The two records add up to 1234, the text the face must show.
        Fitness.HistoryApi.recordSteps(1200);
        Fitness.HistoryApi.recordSteps(34);
        // One read runs at a time: the one that started with the face has to end first.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(mEngine, "mIsStepCountUpdating"));

        // Becoming visible starts a new read once the earlier one has ended.
        mEngine.onVisibilityChanged(true);
        // The read posts its result; restarting the timer before it runs must not drop it.
        Thread.sleep(100);
        mEngine.dispatchAmbientModeChanged(false);

        waitFor(() -> drawnTexts().contains("1234"));
    }

    @Test
    public void ambientModeDrawsBlackWithoutSecondHandOrMinuteTicks() {
        putConfig("SimpleAnalogClock", "is_weather_status_display");
        putWeather("Clear", "sky is clear", "21");
        mEngine.onTimeTick();
        // The interactive frame draws 63 lines.
        assertEquals(60 + 3, shadowOf(mHolder.mLastFrame).getLinePaintHistoryCount());

        mEngine.dispatchAmbientModeChanged(true);
        mEngine.onTimeTick();

        // Ambient draws black, and not the colour that clear weather drew before, even with the
        // weather flag on; it draws 14 lines instead of 63.
        assertTrue(frameDescription(), frameDescription().contains("draw color " + 0xFF000000));
        assertFalse(frameDescription(), frameDescription().contains("draw color " + 0xFF0288D1));
        assertEquals(12 + 2, shadowOf(mHolder.mLastFrame).getLinePaintHistoryCount());
    }

    @Test
    public void analogFaceRedrawsEverySecondOnlyWhileInteractive() {
        putConfig("SimpleAnalogClock");
        mEngine.dispatchAmbientModeChanged(false);
        // A new Canvas comes from each lockCanvas, so a changed reference means at least one
        // redraw within one second of device time.
        Object frame = mHolder.mLastFrame;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(frame == mHolder.mLastFrame);

        mEngine.dispatchAmbientModeChanged(true);
        frame = mHolder.mLastFrame;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // In ambient the same second passes with no redraw.
        assertTrue(frame == mHolder.mLastFrame);
    }

    @Test
    public void silentInterruptionFilterDimsTheHands() {
        putConfig("SimpleAnalogClock");
        mEngine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_NONE);

        ShadowCanvas canvas = shadowOf(mHolder.mLastFrame);
        int lines = canvas.getLinePaintHistoryCount();
        // By position from the end: the third-to-last line is drawn at alpha 80 and the last two
        // at 100.
        assertEquals(80, canvas.getDrawnLine(lines - 3).paint.getAlpha());
        assertEquals(100, canvas.getDrawnLine(lines - 2).paint.getAlpha());
        assertEquals(100, canvas.getDrawnLine(lines - 1).paint.getAlpha());
    }

    @Test
    public void timeZoneChangeMovesTheHands() {
        putConfig("SimpleAnalogClock");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The default zone changes first, then the broadcast tells the face; idle lets its
        // receiver run and redraw.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();

        // The analog hands follow the wall clock; the hour hand is 80 px long.
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // Calendar.HOUR runs 0 to 11; at 3:00 the angle is 3/12 × 2π = π/2, so the hand ends at
        // (240, 160) on the 320 px face.
        double hour = (tokyo.get(Calendar.HOUR) + tokyo.get(Calendar.MINUTE) / 60.0) / 12 * 2 * Math.PI;
        ShadowCanvas canvas = shadowOf(mHolder.mLastFrame);
        ShadowCanvas.LinePaintHistoryEvent hourHand = canvas.getDrawnLine(canvas.getLinePaintHistoryCount() - 1);
        // Two pixels of slack for the minute that may pass between the face's draw and this
        // Calendar read.
        assertEquals(160 + Math.sin(hour) * 80, hourHand.stopX, 2);
        assertEquals(160 - Math.cos(hour) * 80, hourHand.stopY, 2);
    }

    @Test
    public void squareFaceTicksRunToTheEdgeOfTheSquare() {
        putConfig("SquareAnalogClock");
        mEngine.onTimeTick();

        // The one o'clock tick, 30° from twelve, ends on the top edge rather than on the circle.
        ShadowCanvas.LinePaintHistoryEvent tick = shadowOf(mHolder.mLastFrame).getDrawnLine(5);
        assertEquals(0, tick.stopY, 0.01);
        assertEquals(160 + 160 * Math.tan(Math.PI / 6), tick.stopX, 0.01);
        // The tick itself is 10 px long, measured inward from that edge point.
        assertEquals(10, Math.hypot(tick.stopX - tick.startX, tick.stopY - tick.startY), 0.01);
    }
}
