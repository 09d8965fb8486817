/*
 * Runs WearSyncService under Robolectric against a local WeatherServer and checks what it puts for
 * the watch after a /request_weather message. setUp registers a DataItemRecorder built with
 * /weather_info as a DataApi listener, creates the service and starts the server with a fixed
 * reading, and tearDown undoes all three. Each test sets or withholds a last known location, sends
 * the request through requestWeatherFromWatch, and then reads the items the recorder gathered in
 * mItems.
 */
package com.cylalia.customwatchface.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.cylalia.customwatchface.DataItemRecorder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import openweathermap.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WearSyncServiceTest {
    private final DataItemRecorder mWatch = new DataItemRecorder("/weather_info");
    private ServiceController<WearSyncService> mPhone;
    private WeatherServer mServer;

    @Before
    public void setUp() throws Exception {
        // Wearable.DataApi is reached statically, so this listener lasts past the test unless
        // tearDown removes it; the DataApi stub ignores the client, so null is accepted.
        Wearable.DataApi.addListener(null, mWatch);
        mPhone = Robolectric.buildService(WearSyncService.class).create();
        // The temperature is in Kelvin: 280.32 - 273.15 = 7.17, which the watch receives as "7".
        mServer = new WeatherServer(280.32, "Clouds", "Broken Clouds");
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
        mPhone.destroy();
        Wearable.DataApi.removeListener(null, mWatch);
    }

    private static void setLastKnownLocation(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamping the fix with the current time matters, because the fused-location stub keeps
        // whichever provider's fix has the latest time.
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Sends /request_weather as the watch does, and waits until the service has answered it. */
    private void requestWeatherFromWatch() throws Exception {
        GoogleApiClient watch = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        watch.connect();
        for (Node node : Wearable.NodeApi.getConnectedNodes(watch).await(1, TimeUnit.SECONDS).getNodes()) {
            Wearable.MessageApi.sendMessage(watch, node.getId(), "/request_weather", new byte[0]);
        }
        // Runs the work queued on the main thread, so the message has been handled and the weather
        // task started before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is read by reflection, so renaming the service's mUpdateWeatherTask field breaks
        // every test here.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(mPhone.get(), "mUpdateWeatherTask");
        task.get(5, TimeUnit.SECONDS);
        // A second idle is needed because the DataApi stub posts onDataChanged to the main looper;
        // without it the recorder would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weatherRequestSendsParsedWeatherToWatch() throws Exception {
        setLastKnownLocation(35, 139);

        requestWeatherFromWatch();

        assertEquals(1, mWatch.mItems.size());
        assertEquals("Clouds", mWatch.mItems.get(0).getString("weather_status"));
        assertEquals("broken clouds", mWatch.mItems.get(0).getString("weather_status_desp"));
        assertEquals("7", mWatch.mItems.get(0).getString("temperature"));
    }

    @Test
    public void noKnownLocationSendsNothing() throws Exception {
        requestWeatherFromWatch();

        assertTrue(mWatch.mItems.isEmpty());
    }

    @Test
    public void unreachableServerSendsNothing() throws Exception {
        setLastKnownLocation(35, 139);
        mServer.stop();

        requestWeatherFromWatch();

        assertTrue(mWatch.mItems.isEmpty());
    }
}
