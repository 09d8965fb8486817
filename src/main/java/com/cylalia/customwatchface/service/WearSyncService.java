/*
 * Listens for Wearable messages and writes weather and watch-face settings to the Wearable data
 * layer. A request-weather message is posted to the handler, which cancels any running task and
 * starts an UpdateWeatherTask. That task connects the shared GoogleApiClient, reads the last fused
 * location, builds the weather URL from string resources and hands it to ConnectionControl. The
 * JSON reply returns through callbackFromController, is parsed into WeatherInfo and written as a
 * weather data item. Intent extras given to onStartCommand are sent the other way, as a
 * configuration data item written from a new thread.
 */
package com.cylalia.customwatchface.service;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.cylalia.customwatchface.R;
import com.cylalia.customwatchface.data.ConfigConstants;
import com.cylalia.customwatchface.data.WeatherInfo;
import com.cylalia.customwatchface.utils.ParserUtility;
import com.cylalia.customwatchface.utils.http.ConnectionControl;
import com.cylalia.customwatchface.utils.http.ViewCallbackListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WearSyncService extends WearableListenerService implements
        MessageApi.MessageListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ViewCallbackListener,
        LocationListener{

    /**
     * Path of the incoming message that triggers a weather refresh; the next two are the paths of
     * the data items this service writes.
     */
    private static final String MSG_REQ_WEATHER_UPDATE = "/request_weather";
    private static final String WEATHER_INFO = "/weather_info";
    private static final String CHANGE_CONFIGURATION = "/change_watch_configuration";

    private static final String TAG = "yomi";

    /**
     * Each data-layer write blocks its calling thread for at most 30 seconds while it waits for
     * the result.
     */
    private static long MAX_DATA_LAYER_AWAIT_DURATION = 30;
    private static TimeUnit DATA_LAYER_WAIT_UNIT = TimeUnit.SECONDS;

    /**
     * Both intervals are ten minutes (600000 ms), so the fastest interval allows no higher update
     * rate than the normal one.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(10);
    private static final long FASTEST_INTERVAL_MS = TimeUnit.MINUTES.toMillis(10);

    /**
     * Single client shared by the location calls, the weather task and the theme writer; it is
     * built in onCreate and connected through blockingConnect on worker threads.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Most recent weather task, kept so that a newer request or onDestroy can cancel it.
     */
    private UpdateWeatherTask mUpdateWeatherTask = null;

    /**
     * Tag passed to ConnectionControl and matched in callbackFromController to route the reply to
     * the weather parser.
     */
    private static final String API_REQ_UPDATE_WEATHER_INFO = "update_weather_info";

    private static final int MSG_REQUEST_WEATHER_INFO = 0;

    /**
     * Bound to the looper of the thread that constructs the service. Returning false lets Handler
     * fall through to its own handleMessage, which does nothing unless overridden.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REQUEST_WEATHER_INFO:
                    // Cancelling first keeps at most one task referenced in the field.
                    cancelUpdateWeatherStatus();
                    mUpdateWeatherTask = new UpdateWeatherTask();
                    mUpdateWeatherTask.execute();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    public WearSyncService() {
    }

    @Override
    public void onCreate() {
        // The client must exist before any start command or message arrives, because both paths
        // use it without a null check.
        super.onCreate();
        // Build a new GoogleApiClient.
        buildGoogleAPIClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, or one without extras, sends nothing.
        if(intent != null){
            Bundle bundle = intent.getExtras();

            if(bundle != null) {
                sendThemeConfig(bundle);
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cancel the update
        cancelUpdateWeatherStatus();
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Registers this service for connection callbacks and enables the location and Wearable APIs
     * on a single client.
     */
    private synchronized void buildGoogleAPIClient(){
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Called from onConnected, so it runs on each successful connection. Updates are delivered to
     * onLocationChanged, which ignores them.
     */
    private void requestLocationUpdate(){
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MS)
                .setFastestInterval(FASTEST_INTERVAL_MS);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                locationRequest,
                this);
    }

    /**
     * Returns null when the client is not connected or the fused provider has no fix yet; the
     * weather task stops in either case.
     */
    private Location getLastLocation(){
        Location location = null;

        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void callbackFromController(JSONObject object) {

    }

    @Override
    public void callbackFromController(JSONObject object, String apiName) {

        // Only non-null replies tagged with the weather API name are handled. The parsed data is
        // written from the callback's own thread, and that write blocks for up to 30 seconds.
        if(object != null){
            if(apiName.equals(API_REQ_UPDATE_WEATHER_INFO)){
                // The parser returns IData, so the cast relies on the weather tag selecting the
                // weather parser; sendWeatherData expects a non-null result.
                WeatherInfo weatherInfo = (WeatherInfo)ParserUtility.parse(this, object, ParserUtility.PARSER_WEATHER_INFO);

                sendWeatherData(weatherInfo);

            }
        }
    }

    /**
     * Writes the three weather strings to the weather data item and waits for the result
     * synchronously, so it must not run on the main thread.
     */
    private void sendWeatherData(WeatherInfo weatherInfo) {

        PutDataMapRequest putDataMapReq = PutDataMapRequest.create(WEATHER_INFO);
        DataMap dataMap = putDataMapReq.getDataMap();
        dataMap.putString(ConfigConstants.KEY_WEATHER_STATUS, weatherInfo.getWeatherStatus());
        dataMap.putString(ConfigConstants.KEY_WEATHER_STATUS_DESP, weatherInfo.getWeatherStatusDesp());
        dataMap.putString(ConfigConstants.KEY_TEMPERATURE, weatherInfo.getTemp());

        // The changing timestamp makes each write differ from the last one, so the data layer
        // reports a change even when the weather values repeat.
        dataMap.putLong("time", System.currentTimeMillis());

        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq)
                .await(MAX_DATA_LAYER_AWAIT_DURATION, DATA_LAYER_WAIT_UNIT);
        if (result.getStatus().isSuccess()) {
            Log.e(TAG, "Send success...");
        } else {
            // Log an error
            Log.e(TAG, "Send fail...");
        }
    }

    /**
     * Works on a new thread because blockingConnect and await must not run on the main thread. A
     * missing or empty theme sends nothing, and each of the nine flags that is absent from the
     * bundle is written as false.
     */
    private void sendThemeConfig(final Bundle bundle) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String theme = bundle.getString(ConfigConstants.KEY_WATCH_FACE_THEME);

                if(theme != null && !theme.isEmpty()){
                    // Blocks this worker thread until the shared client is connected.
                    mGoogleApiClient.blockingConnect();
                    PutDataMapRequest putDataMapReq = PutDataMapRequest.create(CHANGE_CONFIGURATION);
                    DataMap dataMap = putDataMapReq.getDataMap();
                    dataMap.putString(ConfigConstants.KEY_WATCH_FACE_THEME, theme);
                    dataMap.putBoolean(ConfigConstants.KEY_NIGHT_MODE, bundle.getBoolean(ConfigConstants.KEY_NIGHT_MODE, false));
                    dataMap.putBoolean(ConfigConstants.KEY_IS_SHORT_NOTIFICATION, bundle.getBoolean(ConfigConstants.KEY_IS_SHORT_NOTIFICATION, false));
                    dataMap.putBoolean(ConfigConstants.KEY_UNREAD_NOTIFICATION_COUNT, bundle.getBoolean(ConfigConstants.KEY_UNREAD_NOTIFICATION_COUNT, false));
                    dataMap.putBoolean(ConfigConstants.KEY_IS_NOTIFICATION_TRANSLUCENT, bundle.getBoolean(ConfigConstants.KEY_IS_NOTIFICATION_TRANSLUCENT, false));
                    dataMap.putBoolean(ConfigConstants.KEY_IS_DATE_DISPLAY, bundle.getBoolean(ConfigConstants.KEY_IS_DATE_DISPLAY, false));
                    dataMap.putBoolean(ConfigConstants.KEY_IS_BATTERY_LEVEL_DISPLAY, bundle.getBoolean(ConfigConstants.KEY_IS_BATTERY_LEVEL_DISPLAY, false));
                    dataMap.putBoolean(ConfigConstants.KEY_IS_STEP_COUNT_DISPLAY, bundle.getBoolean(ConfigConstants.KEY_IS_STEP_COUNT_DISPLAY, false));
                    dataMap.putBoolean(ConfigConstants.KEY_IS_WEATHER_STATUS_DISPLAY, bundle.getBoolean(ConfigConstants.KEY_IS_WEATHER_STATUS_DISPLAY, false));
                    dataMap.putBoolean(ConfigConstants.KEY_AMBIENT_IS_NOTIFICATION_DISPLAY, bundle.getBoolean(ConfigConstants.KEY_AMBIENT_IS_NOTIFICATION_DISPLAY, false));

                    // The timestamp makes every write a new value, so the receiver sees a change
                    // even when the settings are the same as before.
                    dataMap.putLong("time", System.currentTimeMillis());

                    PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
                    DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, putDataReq)
                            .await(MAX_DATA_LAYER_AWAIT_DURATION, DATA_LAYER_WAIT_UNIT);
                    if (result.getStatus().isSuccess()) {
                        Log.e(TAG, "Send success...");
                    } else {
                        // Log an error
                        Log.e(TAG, "Send fail...");
                    }
                }
            }
        }).start();
    }

    @Override
    public void callbackFromController(JSONObject object, Throwable throwable, String apiName){}

    /**
     * Does nothing when no task has run yet or the last task is already cancelled; cancel(true)
     * also interrupts the task's thread if it is running.
     */
    private void cancelUpdateWeatherStatus(){
        if(mUpdateWeatherTask != null && !mUpdateWeatherTask.isCancelled()){
            mUpdateWeatherTask.cancel(true);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only the weather-request path is acted on, and every message still reaches the
        // superclass. Posting to the handler moves task creation onto the handler's looper thread,
        // where AsyncTask.execute is meant to be called.
        if(messageEvent.getPath().equals(MSG_REQ_WEATHER_UPDATE)){
            mHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_INFO);
        }
        super.onMessageReceived(messageEvent);
    }

    /**
     * Sends the weather request off the main thread and returns nothing, because the reply arrives
     * later through callbackFromController.
     */
    private class UpdateWeatherTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // Connects the shared client first so that getLastLocation finds it connected. A
            // successful connect also fires onConnected, which requests location updates.
            mGoogleApiClient.blockingConnect();
            ConnectionControl connControl = ConnectionControl.getInstance();
            Location location = getLastLocation();
            // No known location yet, nothing to request
            if (location == null) {
                return null;
            }
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            // The string resources are chained: the lat/long query is formatted with latitude,
            // longitude and API key, and the result is then inserted into the domain template. For
            // a fix at 51.5, -0.12 the coordinate arguments are the strings "51.5" and "-0.12".
            String apiKey = getString(R.string.open_map_weather_api_key);
            String urlParms = getString(R.string.get_weather_by_lat_long, lat, lng, apiKey);
            urlParms = getString(R.string.open_weather_map_domain, urlParms);
            // Passes this service as the listener, together with the API tag, so the reply is
            // routed to the weather branch of callbackFromController.
            connControl.getData(urlParms, WearSyncService.this, API_REQ_UPDATE_WEATHER_INFO);

            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdate();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
