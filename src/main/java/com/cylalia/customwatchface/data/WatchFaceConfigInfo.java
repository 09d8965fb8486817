/*
 * Holds one watch-face configuration as a mutable value object: a theme string plus nine
 * independent on/off flags, each exposed through a getter and a setter. Nothing is validated or
 * derived, so callers read back exactly what they last set, and a new instance starts with an
 * empty theme and every flag off.
 */
package com.cylalia.customwatchface.data;

/**
 * No setter depends on another, so fields can be filled in any order, and there is no
 * synchronization, so sharing one instance across threads needs outside coordination.
 */
public class WatchFaceConfigInfo implements IData {

    /**
     * Starts as an empty string rather than null, so reading the theme before any set returns an
     * empty string.
     */
    private String mWatchFaceTheme = "";
    /**
     * The boolean flags rely on Java defaults being false, so a freshly built config shows every
     * optional element disabled until a setter turns it on.
     */
    private boolean mIsNightModeEnabled = false;
    private boolean mIsShortNotificationEnabled = false;
    private boolean mIsUnReadNotificationCountEnabled = false;
    private boolean mIsNotificationTranslucent = false;
    private boolean mIsDateDisplayEnabled = false;
    private boolean mAmbientIsNotificationEnabled = false;
    private boolean mIsBatteryLevelEnabled = false;
    private boolean mIsWeatherStatusEnabled = false;
    private boolean mIsStepCountEnabled = false;

    public String getWatchFaceTheme() {
        return mWatchFaceTheme;
    }

    /**
     * Stores the reference as given, without a null check, so passing null replaces the empty
     * default and later getWatchFaceTheme calls return null.
     */
    public void setWatchFaceTheme(String watchFaceTheme) {
        this.mWatchFaceTheme = watchFaceTheme;
    }

    public boolean isNightModeEnabled () {
        return mIsNightModeEnabled;
    }

    public void setIsNightModeEnabled(boolean isNightModeEnabled) {
        this.mIsNightModeEnabled = isNightModeEnabled;
    }

    public boolean isShortNotificationEnabled() {
        return mIsShortNotificationEnabled;
    }

    public void setIsShortNotificationEnabled(boolean isShortNotificationEnabled) {
        this.mIsShortNotificationEnabled = isShortNotificationEnabled;
    }

    public boolean isDateDisplayEnabled () {
        return mIsDateDisplayEnabled;
    }

    public void setIsDateDisplayEnabled(boolean isDateDisplayEnabled) {
        this.mIsDateDisplayEnabled = isDateDisplayEnabled;
    }

    /**
     * This getter and its setter lack the "Is" that every other setter here uses, so code that
     * builds accessor names from the field names has to special-case this pair.
     */
    public boolean isAmbientIsNotificationEnabled () {
        return mAmbientIsNotificationEnabled;
    }

    public void setAmbientIsNotificationEnabled(boolean ambientIsNotificationEnabled) {
        this.mAmbientIsNotificationEnabled = ambientIsNotificationEnabled;
    }

    public boolean isNotificationTranslucent () {
        return mIsNotificationTranslucent;
    }

    public void setIsNotificationTranslucent(boolean isNotificationTranslucent) {
        this.mIsNotificationTranslucent = isNotificationTranslucent;
    }

    public boolean isUnReadNotificationCountEnabled () {
        return mIsUnReadNotificationCountEnabled;
    }

    public void setIsUnReadNotificationCountEnabled(boolean isUnReadNotificationCountEnabled) {
        this.mIsUnReadNotificationCountEnabled = isUnReadNotificationCountEnabled;
    }

    public boolean isBatteryLevelEnabled () {
        return  mIsBatteryLevelEnabled;
    }

    public void setIsBatteryLevelEnabled(boolean isBatteryLevelEnabled) {
        this.mIsBatteryLevelEnabled = isBatteryLevelEnabled;
    }

    public boolean isWeatherStatusEnabled() {
        return mIsWeatherStatusEnabled;
    }

    public void setIsWeatherStatusEnabled(boolean isWeatherStatusEnabled) {
        this.mIsWeatherStatusEnabled = isWeatherStatusEnabled;
    }

    public boolean isStepCountEnabled() {
        return mIsStepCountEnabled;
    }

    public void setIsStepCountEnabled(boolean isStepCountEnabled) {
        this.mIsStepCountEnabled = isStepCountEnabled;
    }
}
