/*
 * Plain holder pairing a theme's display title with an integer resource id.
 */
package com.cylalia.customwatchface.data;

public class ThemeInfo implements IData{

    /**
     * Starts as an empty string rather than null.
     */
    private String mThemeTitle = "";
    /**
     * Stays 0 until a resource id is set.
     */
    private int mThemeResId;

    public String getThemeTitle() {
        return mThemeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        mThemeTitle = themeTitle;
    }

    public int getThemeResId() {
        return mThemeResId;
    }

    public void setThemeResId(int themeResId) {
        mThemeResId = themeResId;
    }
}
