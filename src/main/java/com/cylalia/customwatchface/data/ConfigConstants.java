/*
 * Holds the shared key names used both to read settings from an incoming Intent bundle and to
 * write weather and watch-face configuration into Wearable data maps, so the sender and the reader
 * of each entry agree on names.
 */
package com.cylalia.customwatchface.data;

public class ConfigConstants {
    /**
     * The first three keys label the weather strings written by the weather sync, and the rest
     * label theme and display options.
     */
    public static final String KEY_WEATHER_STATUS = "weather_status";
    public static final String KEY_WEATHER_STATUS_DESP = "weather_status_desp";
    public static final String KEY_TEMPERATURE = "temperature";
    public static final String KEY_WATCH_FACE_THEME = "watch_face_theme";
    /**
     * Theme is the only string-valued configuration key; this key and every one after it is read
     * and written as a boolean in the shown code.
     */
    public static final String KEY_NIGHT_MODE = "night_mode";
    public static final String KEY_IS_SHORT_NOTIFICATION = "is_short_notification";
    public static final String KEY_UNREAD_NOTIFICATION_COUNT = "unread_notification_count";
    public static final String KEY_IS_NOTIFICATION_TRANSLUCENT = "is_notification_translucent";
    public static final String KEY_IS_DATE_DISPLAY = "is_date_display";
    public static final String KEY_IS_BATTERY_LEVEL_DISPLAY = "is_battery_level_display";
    public static final String KEY_IS_STEP_COUNT_DISPLAY = "is_step_count_display";
    public static final String KEY_IS_WEATHER_STATUS_DISPLAY = "is_weather_status_display";
    public static final String KEY_AMBIENT_IS_NOTIFICATION_DISPLAY = "ambient_is_notification_display";
}
