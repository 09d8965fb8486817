/*
 * Checks that WeatherInfoParser turns the Kelvin main.temp into a whole Celsius string and gives
 * null when main is absent.
 */
package com.cylalia.customwatchface.utils.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cylalia.customwatchface.data.WeatherInfo;

import org.json.JSONObject;
import org.junit.Test;

public class WeatherInfoParserTest {

    private static WeatherInfo parse(String json) throws Exception {
        return (WeatherInfo) new WeatherInfoParser().parse(null, new JSONObject(json));
    }

    @Test
    public void celsiusIsTruncatedTowardZero() throws Exception {
        String weather = ",\"weather\":[{\"main\":\"Snow\",\"description\":\"light snow\"}]}";

        // 272.65 - 273.15 = -0.5 gives "0", not "-1"; 263.65 gives -9.5, shown as "-9".
        assertEquals("0", parse("{\"main\":{\"temp\":272.65}" + weather).getTemp());
        assertEquals("-9", parse("{\"main\":{\"temp\":263.65}" + weather).getTemp());
    }

    @Test
    public void missingFieldGivesNull() throws Exception {
        assertNull(parse("{\"weather\":[{\"main\":\"Rain\",\"description\":\"light rain\"}]}"));
    }
}
