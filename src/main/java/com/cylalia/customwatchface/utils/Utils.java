package com.cylalia.customwatchface.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    public static final String SETTING = "setting";

    /**
     * apply() saves in the background, but later reads in this process already see the new value.
     */
    public static void setStringValueForKey(Context ctx, String key, String value){
        SharedPreferences setting_sp = ctx.getSharedPreferences(SETTING, 0);
        SharedPreferences.Editor PE = setting_sp.edit();
        PE.putString(key, value);
        PE.apply();
    }

    /**
     * A missing key yields an empty string, not null.
     */
    public static String getStringValueForKey(Context ctx, String key){
        SharedPreferences setting_sp = ctx.getSharedPreferences(SETTING, 0);
        String value = setting_sp.getString(key, "");
        return value;
    }
}
