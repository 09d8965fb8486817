/*
 * Plain holder for three weather strings (status, description and temperature), filled by the
 * parser and copied field by field into a Wearable data map by the sync service.
 */
package com.cylalia.customwatchface.data;

public class WeatherInfo implements IData{
    /**
     * All three fields start null, so any field the parser leaves unset is passed on to the data
     * map as null.
     */
    private String mWeatherStatus;
    private String mWeatherStatusDesp;
    /**
     * Temperature is kept as a string, not a number.
     */
    private String mTemp;

    public String getWeatherStatus() {
        return mWeatherStatus;
    }

    public void setWeatherStatus(String weatherStatus) {
        mWeatherStatus = weatherStatus;
    }

    public String getTemp() {
        return mTemp;
    }

    public void setTemp(String temp) {
        mTemp = temp;
    }

    public String getWeatherStatusDesp() {
        return mWeatherStatusDesp;
    }

    public void setWeatherStatusDesp(String weatherStatusDesp) {
        mWeatherStatusDesp = weatherStatusDesp;
    }
}
