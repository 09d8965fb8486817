/*
 * Picks a parser by type tag and returns its result as the common marker type. The weather tag is
 * the only known tag, and any other tag returns null instead of throwing. A null tag throws,
 * because equals is called on it.
 */
package com.cylalia.customwatchface.utils;

import android.content.Context;

import com.cylalia.customwatchface.data.IData;
import com.cylalia.customwatchface.utils.parser.IParser;
import com.cylalia.customwatchface.utils.parser.WeatherInfoParser;

import org.json.JSONObject;

public class ParserUtility {

    public static final String PARSER_WEATHER_INFO = "parser_weather_info";

    public static IData parse(Context ctx, JSONObject object, String type){
        IParser parser = null;

        if(type.equals(PARSER_WEATHER_INFO)){
            parser = new WeatherInfoParser();
        }

        return parser == null? null : parser.parse(ctx, object);
    }
}
