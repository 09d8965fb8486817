/*
 * Runs the phone app and the watch face through one scripted session and writes three PNG
 * snapshots to target/: the phone screen, the face as first bound, and the face after a theme and
 * its options are applied. The face draws into a BitmapSurfaceHolder, so each tick leaves its
 * frame in surface.mBitmap for save to write. Apply links the two sides: the activity starts
 * WearSyncService, the run hands that intent to a service it built itself, and it waits for the
 * resulting weather item before the last tick.
 */
package com.cylalia.customwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cylalia.customwatchface.service.WearSyncService;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import openweathermap.WeatherServer;

/**
 * Starts the phone app and the watch face, playing the hosts' part (Android, Wear OS and the
 * system), and saves what they show as PNGs under target/. Run it with
 * mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the device clock to the host's wall time, so both faces draw the current time
        // rather than whatever the device clock held.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());

        // 1. The phone app.
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = phone.get();
        Gallery gallery = (Gallery) activity.findViewById(R.id.gallery_themes);
        ImageView lastPicture = (ImageView) gallery.getChildAt(gallery.getChildCount() - 1).findViewById(R.id.iv_theme);
        // Polls up to 500 times, 10 ms apart, and fails the run if the last gallery picture has
        // not loaded after about five seconds.
        CustomWatchFaceServiceTest.waitFor(() -> lastPicture.getDrawable() != null);
        // Picasso fades each picture in.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        save(activity.getWindow().getDecorView(), "phone.png");

        // 2. Wear OS binds the watch face and hands it a 320 x 320 surface.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76));
        // The sticky battery broadcast is sent first, so any receiver the face registers for
        // ACTION_BATTERY_CHANGED gets level 76 at once instead of waiting for a change.
        CustomWatchFaceService watch = Robolectric.setupService(CustomWatchFaceService.class);
        CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine) watch.onCreateEngine();
        BitmapSurfaceHolder surface = new BitmapSurfaceHolder(320, 320);
        // onCreate takes the holder before onSurfaceChanged reports its size; visibility and a
        // tick then make the face draw a frame.
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, 0, 320, 320);
        engine.onVisibilityChanged(true);
        engine.onTimeTick();
        // Each lockCanvas makes a new bitmap, so mBitmap holds only the latest frame.
        save(surface.mBitmap, "watch_face.png");

        // 3. The system's part on the phone: the data layer creates WearSyncService, the device
        // knows where it is, and the weather server answers through the proxy.
        ServiceController<WearSyncService> sync = Robolectric.buildService(WearSyncService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.51);
        location.setLongitude(-0.13);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        WeatherServer weatherServer = new WeatherServer(291.15, "Clear", "Sky is Clear");
        weatherServer.start();
        DataItemRecorder weatherOnWatch = new DataItemRecorder("/weather_info");
        // The recorder keeps every /weather_info data map put after this point, in the watch's
        // place.
        Wearable.DataApi.addListener(null, weatherOnWatch);

        // The user picks a theme, turns on date, battery and weather, and presses Apply.
        gallery.setSelection(2);
        // Laying the gallery out again at its current bounds lets the new selection take effect
        // before the switches are clicked, so the clicks change the settings of the theme at
        // position 2.
        gallery.layout(gallery.getLeft(), gallery.getTop(), gallery.getRight(), gallery.getBottom());
        activity.findViewById(R.id.switch_date).performClick();
        activity.findViewById(R.id.switch_battery).performClick();
        activity.findViewById(R.id.switch_weather).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_apply);
        // Robolectric records started services instead of running them, so the intent that Apply
        // sent is taken here and delivered to the service built above.
        Intent applied = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        sync.withIntent(applied).startCommand(0, 1);

        // Ticks only after the weather item has reached the data layer from another thread, so the
        // saved frame follows it.
        CustomWatchFaceServiceTest.waitFor(() -> !weatherOnWatch.mItems.isEmpty());
        engine.onTimeTick();
        save(surface.mBitmap, "watch_face_applied.png");

        weatherServer.stop();
        sync.destroy();
        engine.onDestroy();
        phone.pause().stop().destroy();
    }

    private static void save(View view, String name) throws IOException {
        // createBitmap needs a width and height above zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
