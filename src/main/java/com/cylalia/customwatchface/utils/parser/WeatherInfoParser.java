/*
 * Converts a weather JSON response into a WeatherInfo holding a whole-degree Celsius temperature
 * and the first weather entry's status and lowercased description. Returns null when the input is
 * null or a lookup throws a JSONException, which is printed.
 */
package com.cylalia.customwatchface.utils.parser;

import android.content.Context;

import com.cylalia.customwatchface.data.IData;
import com.cylalia.customwatchface.data.WeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfoParser implements IParser {

    /**
     * Offset subtracted from a Kelvin reading to give Celsius, e.g. 280.32 K becomes about 7.17.
     */
    private static final float KELVIN_TO_CELSIUS_DIFF = 273.15f;

    @Override
    public IData parse(Context context, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // Below, main.temp is read as text, shifted to Celsius and cast to int, which
                // truncates toward zero: 280.32 gives 7, and 272.65 gives -0.5, then 0.
                WeatherInfo info = new WeatherInfo();
                /**
                 * {"sys":
                 *      {"message":0.0117,"country":"GB","sunrise":1485762037,"sunset":1485794875},
                 *  "weather":[
                 *          {"id":803,"main":"Clouds","description":"broken clouds","icon":"04n"}
                 *  ],
                 *  "cod":200,
                 *  "coord":{"lon":139,"lat":35},
                 *  "base":"stations",
                 *  "main":{
                 *          "temp":280.32,
                 *          "pressure":1012,
                 *          "humidity":81,
                 *          "temp_min":279.15,
                 *          "temp_max":281.15
                 *       },
                 *  "id":2643743,
                 *  "wind":{"speed":4.1,"deg":80},
                 *  "name":"London",
                 *  "dt":1485789600,
                 *  "clouds":{"all":90}
                 * }
                 */
                int temp = (int) (Float.parseFloat(jsonObject.getJSONObject("main").getString("temp")) - KELVIN_TO_CELSIUS_DIFF);
                // Only the first weather element is read; an empty array makes getJSONObject(0)
                // throw, so null is returned.
                String weatherStatus = jsonObject.getJSONArray("weather").getJSONObject(0).getString("main");
                String description = jsonObject.getJSONArray("weather").getJSONObject(0).getString("description").toLowerCase();
                info.setWeatherStatus(weatherStatus);
                info.setWeatherStatusDesp(description);
                // Stored as its decimal string, e.g. "7" or "-3".
                info.setTemp(Integer.toString(temp));
                return info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for null input and after a JSONException.
        return null;
    }
}
