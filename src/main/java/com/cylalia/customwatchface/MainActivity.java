/*
 * Shows a gallery of watch-face themes and a set of on/off switches, and keeps a separate set of
 * switch values for each theme title. Each time the selection changes, the switches of the theme
 * being left are saved as a JSON string in an in-memory map. The newly selected theme's values are
 * then loaded from that map, or from the Utils key-value lookup if the map has no entry. On pause,
 * every map entry is written back through Utils under its title. The apply menu item sends the
 * selected title and the current switch states to WearSyncService. onCreate must call findView
 * before setListener and init, because both use the views it looks up.
 */
package com.cylalia.customwatchface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Gallery;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.kyleduo.switchbutton.SwitchButton;
import com.cylalia.customwatchface.adapter.ThemesAdapter;
import com.cylalia.customwatchface.data.ThemeInfo;
import com.cylalia.customwatchface.service.WearSyncService;
import com.cylalia.customwatchface.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        MessageApi.MessageListener{

    private Gallery mGalleryThemes;
    private SwitchButton mSwitchNightMode;
    private SwitchButton mSwitchShortNotif;
    private SwitchButton mSwitchUnreadNotif;
    private SwitchButton mSwitchTransparentPeek;
    private SwitchButton mSwitchDate;
    private SwitchButton mSwitchBatteryLevel;
    private SwitchButton mSwitchWeatherStatus;
    private SwitchButton mSwitchStepCount;
    // ambient status
    private SwitchButton mSwitchAmbientShowNotif;

    /**
     * Drawable ids matched by index to the entries of R.array.themes_array; init pairs them up to
     * build the gallery items.
     */
    private int[] mThemeResIdAry;
    private ThemesAdapter mThemesAdapter;
    /**
     * Stays null until the gallery reports its first selection; storing, restoring and applying
     * all do nothing while it is null.
     */
    private ThemeInfo mCurSelectThemeInfo;

    /**
     * Keyed by theme title, each value being the JSON string built in storeConditions; entries are
     * added only there and are newer than what Utils holds until onPause writes them out.
     */
    private HashMap<String, String> mThemeSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findView();
        setListener();
        init();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The theme still on screen goes into the map first, so its switches are written too.
        storeConditions();
        storeAllConditions();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void findView() {
        mGalleryThemes = (Gallery) findViewById(R.id.gallery_themes);

        mSwitchNightMode = (SwitchButton) findViewById(R.id.switch_night_mode);
        mSwitchShortNotif = (SwitchButton) findViewById(R.id.switch_short_notification_card);
        mSwitchUnreadNotif = (SwitchButton) findViewById(R.id.switch_unread_notif_count);
        mSwitchTransparentPeek = (SwitchButton) findViewById(R.id.switch_transparent_peek);
        mSwitchDate = (SwitchButton) findViewById(R.id.switch_date);
        mSwitchBatteryLevel = (SwitchButton) findViewById(R.id.switch_battery);
        mSwitchWeatherStatus = (SwitchButton) findViewById(R.id.switch_weather);
        mSwitchStepCount = (SwitchButton) findViewById(R.id.switch_step_count);
        mSwitchAmbientShowNotif = (SwitchButton) findViewById(R.id.switch_ambient_show_notificaiton);
    }

    private void setListener() {
        mGalleryThemes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // store current theme conditions to HashMap
                storeConditions();

                // storeConditions has already run above, so the switches were saved under the
                // previous title before this reassignment; on the first selection the previous
                // value is null and nothing is saved.
                mCurSelectThemeInfo = (ThemeInfo) mThemesAdapter.getItem(position);
                // display current theme conditions
                restoreConditions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        CompoundButton.OnCheckedChangeListener watchConditionListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };

        mSwitchNightMode.setOnCheckedChangeListener(watchConditionListener);
        mSwitchShortNotif.setOnCheckedChangeListener(watchConditionListener);
        mSwitchUnreadNotif.setOnCheckedChangeListener(watchConditionListener);
        mSwitchTransparentPeek.setOnCheckedChangeListener(watchConditionListener);
        mSwitchDate.setOnCheckedChangeListener(watchConditionListener);
        mSwitchBatteryLevel.setOnCheckedChangeListener(watchConditionListener);
        mSwitchWeatherStatus.setOnCheckedChangeListener(watchConditionListener);
        mSwitchStepCount.setOnCheckedChangeListener(watchConditionListener);
        mSwitchAmbientShowNotif.setOnCheckedChangeListener(watchConditionListener);
    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void init() {

        mThemeSettings = new HashMap<>();

        mThemeResIdAry = new int[]{R.drawable.simple_analog_clock, R.drawable.simple_digital_clock,
                R.drawable.square_analog_clock};

        String[] themeTitleAry = getResources().getStringArray(R.array.themes_array);
        // The loop is bounded by the drawable array, so themes_array must hold at least three
        // titles or indexing throws, and any extra titles are ignored; for example, i = 0 pairs
        // the first title with simple_analog_clock.
        int len = mThemeResIdAry.length;
        ArrayList<ThemeInfo> themeInfos = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String themeTitle = themeTitleAry[i];
            int themeResId = mThemeResIdAry[i];
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setThemeTitle(themeTitle);
            themeInfo.setThemeResId(themeResId);
            themeInfos.add(themeInfo);
        }

        mThemesAdapter = new ThemesAdapter(this, themeInfos);
        mGalleryThemes.setAdapter(mThemesAdapter);
    }

    /**
     * Sets the switches for mCurSelectThemeInfo, using the map entry first because it holds this
     * session's changes, then the value stored through Utils under the same title.
     */
    private void restoreConditions() {
        try {
            JSONObject condiJsonObj = null;
            if (mCurSelectThemeInfo != null) {
                String themeTitle = mCurSelectThemeInfo.getThemeTitle();

                if (mThemeSettings.containsKey(themeTitle)) {
                    condiJsonObj = new JSONObject(mThemeSettings.get(mCurSelectThemeInfo.getThemeTitle()));
                } else {
                    String jsonStr = Utils
                            .getStringValueForKey(this, mCurSelectThemeInfo.getThemeTitle());
                    // A null or empty stored string leaves condiJsonObj null, and the branch below
                    // then turns every switch off.
                    if (jsonStr != null && !jsonStr.isEmpty()) {
                        condiJsonObj = new JSONObject(jsonStr);
                    }
                }

                if (null == condiJsonObj) {
                    mSwitchNightMode.setChecked(false);
                    mSwitchShortNotif.setChecked(false);
                    mSwitchUnreadNotif.setChecked(false);
                    mSwitchTransparentPeek.setChecked(false);
                    mSwitchDate.setChecked(false);
                    mSwitchBatteryLevel.setChecked(false);
                    mSwitchWeatherStatus.setChecked(false);
                    mSwitchStepCount.setChecked(false);
                    mSwitchAmbientShowNotif.setChecked(false);
                } else {
                    // getBoolean throws JSONException when a key is absent or not a boolean, so
                    // any switches after the failing key keep whatever state they had before.
                    mSwitchNightMode.setChecked(condiJsonObj.getBoolean("night_mode"));
                    mSwitchShortNotif.setChecked(condiJsonObj.getBoolean("is_short_notification"));
                    mSwitchUnreadNotif.setChecked(condiJsonObj.getBoolean("unread_notification_count"));
                    mSwitchTransparentPeek.setChecked(condiJsonObj.getBoolean("is_notification_translucent"));
                    mSwitchDate.setChecked(condiJsonObj.getBoolean("is_date_display"));
                    mSwitchBatteryLevel.setChecked(condiJsonObj.getBoolean("is_battery_level_display"));
                    mSwitchWeatherStatus.setChecked(condiJsonObj.getBoolean("is_weather_status_display"));
                    mSwitchStepCount.setChecked(condiJsonObj.getBoolean("is_step_count_display"));
                    mSwitchAmbientShowNotif.setChecked(
                            condiJsonObj.getBoolean("ambient_is_notification_display"));
                }
            }
        } catch (JSONException e) {
            // A parse or lookup failure is only printed, and the switches are left as far as they
            // got.
            e.printStackTrace();
        }
    }

    private void storeConditions() {
        try {
            if (mCurSelectThemeInfo != null) {
                // A fresh object replaces the whole map entry for the title, and the key names
                // must match those read in restoreConditions and sent in onOptionsItemSelected.
                JSONObject condiJsonObj = new JSONObject();
                condiJsonObj.put("night_mode", mSwitchNightMode.isChecked());
                condiJsonObj.put("is_short_notification", mSwitchShortNotif.isChecked());
                condiJsonObj.put("unread_notification_count", mSwitchUnreadNotif.isChecked());
                condiJsonObj.put("is_notification_translucent", mSwitchTransparentPeek.isChecked());
                condiJsonObj.put("is_date_display", mSwitchDate.isChecked());
                condiJsonObj.put("is_battery_level_display", mSwitchBatteryLevel.isChecked());
                condiJsonObj.put("is_step_count_display", mSwitchStepCount.isChecked());
                condiJsonObj.put("is_weather_status_display", mSwitchWeatherStatus.isChecked());
                condiJsonObj
                        .put("ambient_is_notification_display", mSwitchAmbientShowNotif.isChecked());
                mThemeSettings.put(mCurSelectThemeInfo.getThemeTitle(), condiJsonObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void storeAllConditions() {
        // The write runs on a separate low-priority thread, so onPause returns without waiting for
        // it. It iterates a copy, since the gallery may change the map meanwhile.
        final HashMap<String, String> themeSettings = new HashMap<>(mThemeSettings);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each title is written under its own title as the key, which is the same key
                // restoreConditions passes to getStringValueForKey when the map has no entry.
                Iterator<String> titleIt = themeSettings.keySet().iterator();
                while (titleIt.hasNext()) {
                    String themeTitle = titleIt.next();
                    Utils.setStringValueForKey(MainActivity.this, themeTitle,
                            themeSettings.get(themeTitle));
                }
            }
        });

        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Opens AboutActivity.
            case R.id.action_settings:

                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);

                break;

            case R.id.action_apply:
                // Without a selected theme the apply item does nothing.
                if (mCurSelectThemeInfo != null) {
                    // start service
                    Intent syncIntent = new Intent(this, WearSyncService.class);

                    Bundle bundle = new Bundle();
                    // Only the theme title goes under its own key; each switch is sent under the
                    // same key its value uses in the JSON, and the states are read from the
                    // switches directly, so they need not have been saved to the map.
                    bundle.putString("watch_face_theme", mCurSelectThemeInfo.getThemeTitle());

                    bundle.putBoolean("night_mode", mSwitchNightMode.isChecked());
                    bundle.putBoolean("is_short_notification", mSwitchShortNotif.isChecked());
                    bundle.putBoolean("unread_notification_count", mSwitchUnreadNotif.isChecked());
                    bundle.putBoolean("is_notification_translucent", mSwitchTransparentPeek.isChecked());
                    bundle.putBoolean("is_date_display", mSwitchDate.isChecked());
                    bundle.putBoolean("is_battery_level_display", mSwitchBatteryLevel.isChecked());
                    bundle.putBoolean("is_step_count_display", mSwitchStepCount.isChecked());
                    bundle.putBoolean("is_weather_status_display", mSwitchWeatherStatus.isChecked());
                    bundle.putBoolean("ambient_is_notification_display", mSwitchAmbientShowNotif.isChecked());

                    syncIntent.putExtras(bundle);
                    startService(syncIntent);
                }
                break;
        }

        // Both handled items still reach the superclass, and its return value is what the menu
        // receives.
        return super.onOptionsItemSelected(item);
    }
}
