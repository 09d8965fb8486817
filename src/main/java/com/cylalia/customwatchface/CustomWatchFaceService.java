/*
 * Runs a canvas watch face that passes drawing and lifecycle events to a replaceable face object,
 * and feeds that face battery level, time zone changes, daily step totals and weather. One Handler
 * drives the one-second tick while the face is visible and not ambient, and it also starts the
 * weather task. Weather is requested by sending a message to each connected node; the reply comes
 * back as a data item that onDataChanged turns into a WeatherInfo. A configuration data item
 * instead builds and initializes a new face, then requests weather again. The GoogleApiClient
 * built in onCreate must connect before onConnected adds the data listener.
 */
package com.cylalia.customwatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.cylalia.customwatchface.data.WatchFaceConfigInfo;
import com.cylalia.customwatchface.data.WeatherInfo;
import com.cylalia.customwatchface.watchface.IWatchFaceCallback;
import com.cylalia.customwatchface.watchface.SimpleAnalogClock;
import com.cylalia.customwatchface.watchface.SimpleDigitalClock;
import com.cylalia.customwatchface.watchface.SquareAnalogClock;

import java.util.concurrent.TimeUnit;

public class CustomWatchFaceService extends CanvasWatchFaceService {
	/**
	 * Each blocking data-layer call in the weather task waits up to this long, so a run with N
	 * nodes can block for up to 30 × (N + 1) seconds: one node lookup plus one send per node.
	 */
	private static long MAX_DATA_LAYER_AWAIT_DURATION = 30;
	private static TimeUnit DATA_LAYER_WAIT_UNIT = TimeUnit.SECONDS;
	
	/**
	 * The tick period; the handler aligns each tick to the next whole second of wall-clock time.
	 */
	private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);
	/**
	 * onTimeTick asks for weather once at least this long has passed since the last successful
	 * send.
	 */
	private static final long TIME_INTERVAL_10_MIN = TimeUnit.MINUTES.toMillis(10);
	
	@Override
	public Engine onCreateEngine() {		
		return new Engine();
	}

	/**
	 * Forwards drawing and lifecycle events to the current face in mWatchFace. It also handles
	 * weather requests, step counts and configuration changes.
	 */
	private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener, 
		NodeApi.NodeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
		private static final String TAG = "yomi";
		private static final String DEFAULT_WATCHFACE_THEME = "SimpleAnalogClock";
		private static final String CHANGE_CONFIGURATION = "/change_watch_configuration";
		private static final String WEATHER_INFO = "/weather_info";
		private static final String MSG_REQ_WEATHER_INFO = "/request_weather";
		// Not 0: a Runnable posted to the same handler has what 0, and removeMessages(MSG_UPDATE_TIME)
		// would drop the queued step count result with it.
		private static final int MSG_UPDATE_TIME = 2;	
		private static final int MSG_REQUEST_WEATHER_INFO = 1;
		
		private IWatchFaceCallback mWatchFace;
		private GoogleApiClient mGoogleApiClient;
		private LoadWeatherInfoTask mLoadWeatherInfoTask;
		/**
		 * Forces the first onTimeTick to request weather at once, since mLastRefreshTime starts at
		 * the onCreate time and would otherwise hold the request back for ten minutes.
		 */
		private boolean mIsFirstRunWeatherUpdate = true;
		private boolean mRegisteredTimeZoneReceiver = false;
		/**
		 * Lets only one step-count thread run at a time; it is set before the thread starts and
		 * cleared on the handler thread after the result is delivered.
		 */
		private boolean mIsStepCountUpdating = false;
		
		private Time mTime;
		// Replaced, not changed in place, by the weather task's thread, so a tick never reads it half set.
		private volatile Time mLastRefreshTime;
		
		private final Handler mUpdateTimeHandler = new Handler(new Handler.Callback() {				
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_TIME:
					mWatchFace.onSecondTick();
					// Reschedules only while interactive, so the tick chain ends by itself in
					// ambient or hidden state until updateTimer starts it again.
					if (shouldTimerBeRunning()) {
						long timeMs = System.currentTimeMillis();
						// Worked example: at 12,345 ms, 12,345 % 1,000 = 345, so the delay is 655
						// and the next tick lands at 13,000.
						long delayMs = INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
						mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);			                
					}
					break;
				case MSG_REQUEST_WEATHER_INFO:
					// Cancels any earlier task first so that only the newest request is in flight;
					// cancel(true) interrupts the blocked awaits of the old task.
					cancelLoadWeatherInfoTask();
					mLoadWeatherInfoTask = new LoadWeatherInfoTask();
					mLoadWeatherInfoTask.execute();
					break;
				default:
					break;
				}
				
				return false;
			}
		});
		
		private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mWatchFace.onTimeZoneChange();
			}
		};
		
		private final BroadcastReceiver mBattLevelChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The value is -1 when the intent carries no level extra, and the face receives it
				// unchanged.
				int batLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				mWatchFace.onBatteryLevelChange(batLevel);
			}
		};
		
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			
			// Until a configuration data item arrives, the face is a SimpleDigitalClock with a
			// default-constructed configuration.
			mWatchFace = new SimpleDigitalClock(CustomWatchFaceService.this, this);
			mTime = new Time();
			mLastRefreshTime = new Time();
			mTime.setToNow();
			mWatchFace.init(new WatchFaceConfigInfo());
						
			CustomWatchFaceService.this.registerReceiver(mBattLevelChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			
			buildGoogleServiceClient();
			
			// Queued through the handler, so the task is created and started on the handler's
			// thread like every later weather request.
			mUpdateTimeHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_INFO);
		}

		@Override
		public void onDestroy() {
			CustomWatchFaceService.this.unregisterReceiver(mBattLevelChangeReceiver);
			// The helper returns at once if the time zone receiver is not registered, so calling
			// it here is fine after the face was hidden.
			unregisterReceiver();
			
	        // The null token removes every pending tick, weather request and queued step-count
	        // Runnable.
	        mUpdateTimeHandler.removeCallbacksAndMessages(null);
			cancelLoadWeatherInfoTask();
			
			Wearable.DataApi.removeListener(mGoogleApiClient, this);
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
			
			super.onDestroy();
		}

		@Override
		public void onPropertiesChanged(Bundle properties) {
			super.onPropertiesChanged(properties);
			mWatchFace.onPropertiesChanged(properties);
		}

		@Override
		public void onTimeTick() {
			super.onTimeTick();	

			mTime.setToNow();
			
			// Fires on the first tick, or when at least ten minutes have passed since the last
			// successful send. For example, a send at 10:00 makes the 10:10 tick request again.
			// removeMessages then keeps at most one weather request queued.
			if ((mTime.toMillis(true) - mLastRefreshTime.toMillis(true)) >= TIME_INTERVAL_10_MIN || mIsFirstRunWeatherUpdate == true) { 		
				mIsFirstRunWeatherUpdate = false;		
				mUpdateTimeHandler.removeMessages(MSG_REQUEST_WEATHER_INFO);
				mUpdateTimeHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_INFO);
			}
			
			mWatchFace.onTimeTick();
		}

		@Override
		public void onAmbientModeChanged(boolean inAmbientMode) {
			mWatchFace.onAmbientModeChanged(inAmbientMode);
			
			// This does nothing unless the face is now interactive, so leaving ambient mode
			// refreshes the step count and entering it does not.
			checkDailyStepCount();
			// Restarts or stops the tick chain to match the new mode.
			updateTimer();
			
			super.onAmbientModeChanged(inAmbientMode);
		}

		@Override
		public void onDraw(Canvas canvas, Rect bounds) {			
			mWatchFace.onDraw(canvas, bounds);
		}
		
		@Override
		public void onInterruptionFilterChanged(int filterType) {
			super.onInterruptionFilterChanged(filterType);

			mWatchFace.onInterruptionFilterChanged(filterType);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mWatchFace.onSurfaceChanged(holder, format, width, height);
			
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			mWatchFace.onVisibilityChanged(visible);
			
			// The time zone receiver is registered only while the face is visible.
			if (visible) {
				registerReceiver();
			} else {
				unregisterReceiver();
			}
			
			checkDailyStepCount();
			
			updateTimer();
		}
		
		/**
		 * The flag makes repeated visibility changes register the receiver once and unregister it
		 * once.
		 */
		private void registerReceiver() {
			if (mRegisteredTimeZoneReceiver) {
				return;
			}

			mRegisteredTimeZoneReceiver = true;
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
			CustomWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
		}

		private void unregisterReceiver() {
			if (!mRegisteredTimeZoneReceiver) {
				return;
			}

			mRegisteredTimeZoneReceiver = false;
			CustomWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
		}

		private void updateTimer() {
			// Clears any pending tick before sending an immediate one, so two tick chains never
			// run at once.
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
			if (shouldTimerBeRunning()) {			
				mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			}
		}

		private boolean shouldTimerBeRunning() {
			// The per-second tick and step-count reads run only when both conditions hold.
			return isVisible() && !isInAmbientMode();
		}
		
		private void buildGoogleServiceClient() {
			// HISTORY_API serves the daily step total, and Wearable.API serves node lookup,
			// messages and data items; all of them use this one client.
			mGoogleApiClient = new GoogleApiClient.Builder(CustomWatchFaceService.this)
										.useDefaultAccount()
										.addApi(Fitness.HISTORY_API)
										.addApi(Wearable.API)
										.addConnectionCallbacks(this)
										.addOnConnectionFailedListener(this)
										.build();
			mGoogleApiClient.connect();
		}
		
		private void checkDailyStepCount() {
			// The flag is tested and set only on the calling thread, and it is reset through the
			// handler. This allows at most one read at a time.
			if (mIsStepCountUpdating == false && shouldTimerBeRunning()) {
				mIsStepCountUpdating = true;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						int stepCount = 0;
						// await blocks, which is why the read runs on its own thread. A timeout or
						// failed status leaves stepCount at 0.
						PendingResult<DailyTotalResult> result = Fitness.HistoryApi.readDailyTotal(mGoogleApiClient, DataType.TYPE_STEP_COUNT_DELTA);
						DailyTotalResult totalResult = result.await(1, TimeUnit.SECONDS);
						if (totalResult.getStatus().isSuccess()) {
							DataSet totalSet = totalResult.getTotal();
							// An empty total gives 0 steps; otherwise the steps field of the first
							// data point is used.
							stepCount = totalSet.isEmpty()
											? 0
											: totalSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
						}
								
						final int resultStepCount = stepCount;
						// Posted at the front so the count reaches the face ahead of any queued
						// ticks. It runs on the handler thread, so mIsStepCountUpdating is cleared
						// on the same thread that sets it.
						mUpdateTimeHandler.postAtFrontOfQueue(new Runnable() {
							
							@Override
							public void run() {
								// 업데이트된 스텝 수 처리
								mWatchFace.onStepCountChange(resultStepCount);
								mIsStepCountUpdating = false;
							}
						});
					}
				}).start();
			}		
		}
		
		/**
		 * Cancels only a task that exists and is not already cancelled; a finished task ignores
		 * the cancel.
		 */
		private void cancelLoadWeatherInfoTask() {
			if (mLoadWeatherInfoTask != null 
					&& !mLoadWeatherInfoTask.isCancelled()) {
				mLoadWeatherInfoTask.cancel(true);
			}
		}
		
		private class LoadWeatherInfoTask extends AsyncTask<Void, Void, Void> {
			public LoadWeatherInfoTask() {
				super();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// If no nodes are connected, nothing is sent and mLastRefreshTime stays the same.
				// onTimeTick then retries on every tick once ten minutes have passed.
				NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await(MAX_DATA_LAYER_AWAIT_DURATION, DATA_LAYER_WAIT_UNIT);
				for (Node node : nodes.getNodes()) {
					MessageApi.SendMessageResult result = 
							Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), 
															MSG_REQ_WEATHER_INFO, "".getBytes()).
															await(MAX_DATA_LAYER_AWAIT_DURATION, DATA_LAYER_WAIT_UNIT);
					// Any successful send moves the refresh time forward, even if other nodes
					// fail; a failure only logs.
					if (result.getStatus().isSuccess()) {
						Time refreshTime = new Time();
						refreshTime.setToNow();
						mLastRefreshTime = refreshTime;
						continue;
					}
					
					Log.e(TAG, "ERROR: failed to send Message");
				}
				
				return null;
			}
		}

		@Override
		public void onDataChanged(DataEventBuffer dataEvents) {
			for (DataEvent event : dataEvents) {
		        // Only changed items are read; any other event type, such as a deletion, is just
		        // logged.
		        if (event.getType() == DataEvent.TYPE_CHANGED) {
			        DataItem item = event.getDataItem();
			        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
			        
			        if (item.getUri().getPath().equals(WEATHER_INFO)) {
			        	WeatherInfo weatherInfo = new WeatherInfo();
			        	// The three weather fields are read without defaults, unlike the
			        	// configuration keys below.
			        	weatherInfo.setWeatherStatus(dataMap.getString("weather_status"));
			        	weatherInfo.setWeatherStatusDesp(dataMap.getString("weather_status_desp"));     	
			        	weatherInfo.setTemp(dataMap.getString("temperature"));
			        	mWatchFace.onWeatherStatusChange(weatherInfo);
			        	continue;
			        }
			        
			        if (item.getUri().getPath().equals(CHANGE_CONFIGURATION)) {
			        	WatchFaceConfigInfo watchConfigInfo = new WatchFaceConfigInfo();	   
			        	// Missing keys fall back to the SimpleAnalogClock theme, and every missing
			        	// flag falls back to false.
			        	watchConfigInfo.setWatchFaceTheme(dataMap.getString("watch_face_theme", DEFAULT_WATCHFACE_THEME));
			        	watchConfigInfo.setIsNightModeEnabled(dataMap.getBoolean("night_mode", false));
			        	watchConfigInfo.setIsShortNotificationEnabled(dataMap.getBoolean("is_short_notification", false));
			        	watchConfigInfo.setIsUnReadNotificationCountEnabled(dataMap.getBoolean("unread_notification_count", false));
			        	watchConfigInfo.setIsNotificationTranslucent(dataMap.getBoolean("is_notification_translucent", false));	 
			        	watchConfigInfo.setIsDateDisplayEnabled(dataMap.getBoolean("is_date_display", false));
			        	watchConfigInfo.setIsBatteryLevelEnabled(dataMap.getBoolean("is_battery_level_display", false));
			        	watchConfigInfo.setIsStepCountEnabled(dataMap.getBoolean("is_step_count_display", false));		        	
			        	watchConfigInfo.setIsWeatherStatusEnabled(dataMap.getBoolean("is_weather_status_display",false));
			        	watchConfigInfo.setAmbientIsNotificationEnabled(dataMap.getBoolean("ambient_is_notification_display",false));
			        	IWatchFaceCallback watchFaceCallback = null;
			        	String watchFaceTheme = watchConfigInfo.getWatchFaceTheme();			        	
			        	// An unknown theme name leaves watchFaceCallback null. The current face
			        	// then stays, and no weather request is sent.
			        	if (watchFaceTheme.equals("SimpleAnalogClock")) {
			        		watchFaceCallback = new SimpleAnalogClock(CustomWatchFaceService.this, this);
			        	} else if (watchFaceTheme.equals("SimpleDigitalClock")) {
			        		watchFaceCallback = new SimpleDigitalClock(CustomWatchFaceService.this, this);
			        	} else if (watchFaceTheme.equals("SquareAnalogClock")) {
			        		watchFaceCallback = new SquareAnalogClock(CustomWatchFaceService.this, this);
			        	}
			        	
			        	if (watchFaceCallback != null) {
			        		// The new face is initialized before it replaces mWatchFace, so later
			        		// events never reach a face without configuration. Weather is then
			        		// requested again for it.
			        		watchFaceCallback.init(watchConfigInfo);	
			        		mWatchFace = watchFaceCallback;
			        		
			        		mUpdateTimeHandler.sendEmptyMessage(MSG_REQUEST_WEATHER_INFO);
			        	}
			        }

		        } else {
		            Log.e(TAG, "Data fail...");
		        }
			}		
		}
					
		@Override
		public void onPeerConnected(Node node) {
			
		}

		@Override
		public void onPeerDisconnected(Node node) {
			
		}
		
		@Override
		public void onConnected(Bundle bundle) {
			// The data listener exists only after connecting, so no weather or configuration items
			// are received before this point.
			Wearable.DataApi.addListener(mGoogleApiClient, this);
		}

		@Override
		public void onConnectionSuspended(int i) {
			// The connection has been interrupted. 
			if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
	            // Only these two causes are logged; any other value passes silently.
	            Log.e(TAG, "Google Wear and Fit connection lost.  Cause: Network Lost.");
	        } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
	        	Log.e(TAG, "Google Wear and Fit connection lost.  Reason: Service Disconnected");
	        }
		}

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// A failed connection is only logged; nothing here tries to connect again.
			Log.e(TAG, "Google Wear and Fit connection is fail.");
		}	
		

	}
	      
}
