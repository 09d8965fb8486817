/*
 * Stores and reads string settings in the app-private SharedPreferences file named "setting".
 */
package com.cylalia.customwatchface.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    public static final String SETTING = "setting";

    public static void setStringValueForKey(Context ctx, String key, String value){
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply saves to disk asynchronously, so the call returns before the write finishes; later
        // reads in the same process still see the new value at once.
        editor.apply();
    }

    public static String getStringValueForKey(Context ctx, String key){
        SharedPreferences settings = ctx.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // A missing key reads back as an empty string.
        return settings.getString(key, "");
    }
}
