/*
 * Turns weather description text into an icon drawable id and an ARGB background color using two
 * hash maps filled in the constructor. Both lookups need an exact, case-sensitive match on the
 * whole description, so "Light Rain" or "light rain " misses even though "light rain" is present.
 * The two maps hold the same description keys in matching groups, so any description that yields
 * an icon also yields its own color. A miss gives -1 from the icon lookup and opaque black from
 * the color lookup.
 */
package com.cylalia.customwatchface.utils.weather;

import com.cylalia.customwatchface.R;

import java.util.HashMap;

/**
 * Each instance builds its own pair of maps, and the shown code only writes to them inside the
 * constructor, so lookups afterwards never change what they return.
 */
public class WeatherStatusMapping {

    /**
     * Maps a description to an R.drawable id; every value stored is a non-null boxed int, which
     * lets the lookup unbox it without a null check.
     */
    private HashMap<String, Integer> mWeatherInfoDespMapping = new HashMap<String, Integer>();
    /**
     * Description-to-color map, assigned and filled inside the constructor, so it is only usable
     * once construction has finished.
     */
    private HashMap<String, Integer> mWeatherColorMapping;

    /**
     * Colors are 32-bit ARGB ints with a full 0xFF alpha byte, so each one draws fully opaque when
     * used as a background.
     */
    private static final int COLOR_THUNDER_STORM = 0xFF1A237E;
    private static final int COLOR_DRIZZLE = 0xFF263238;
    private static final int COLOR_RAIN_DAY = 0xFF757575;
    private static final int COLOR_SNOW = 0xFFBDBDBD;
    private static final int COLOR_CLEAR_DAY = 0xFF0288D1;
    private static final int COLOR_PARTLY_CLOUDY_DAY = 0xFF78909C;
    private static final int COLOR_WIND = 0xFF78909C;
    private static final int COLOR_DEFAULT = 0xFF000000;

    /**
     * Adding a new description means putting it into both maps; if it is added to only one, the
     * icon is found but the color falls back to black, or the other way round.
     */
    public WeatherStatusMapping () {
        // The ten thunderstorm descriptions, including those mixed with drizzle, all share the
        // sleet icon, so a storm never shows the plain rain icon.
        mWeatherInfoDespMapping.put("thunderstorm with light rain", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("thunderstorm with rain", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("thunderstorm with heavy rain", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("light thunderstorm", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("thunderstorm", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("heavy thunderstorm", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("ragged thunderstorm", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("thunderstorm with light drizzle", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("thunderstorm with drizzle", R.drawable.ic_sleet);
        mWeatherInfoDespMapping.put("thunderstorm with heavy drizzle", R.drawable.ic_sleet);

        // Every drizzle variant shares the rain icon with the rain group, but the color map gives
        // drizzle its own darker shade, so the two differ only in background.
        mWeatherInfoDespMapping.put("light intensity drizzle", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("drizzle", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("heavy intensity drizzle", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("light intensity drizzle rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("drizzle rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("heavy intensity drizzle rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("shower rain and drizzle", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("heavy shower rain and drizzle", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("shower drizzle", R.drawable.ic_rain);

        mWeatherInfoDespMapping.put("light rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("moderate rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("heavy intensity rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("very heavy rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("extreme rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("freezing rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("light intensity shower rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("shower rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("heavy intensity shower rain", R.drawable.ic_rain);
        mWeatherInfoDespMapping.put("ragged shower rain", R.drawable.ic_rain);

        // Sleet and rain-and-snow mixes are grouped with snow here, so they get the snow icon and,
        // further down, the snow color.
        mWeatherInfoDespMapping.put("light snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("heavy snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("sleet", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("shower sleet", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("light rain and snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("rain and snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("light shower snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("shower snow", R.drawable.ic_snow);
        mWeatherInfoDespMapping.put("heavy shower snow", R.drawable.ic_snow);

        // Mist, smoke, dust and similar descriptions share the wind icon, yet their color entries
        // below use the partly-cloudy shade.
        mWeatherInfoDespMapping.put("mist", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("smoke", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("haze", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("sand, dust whirls", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("fog", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("sand", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("dust", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("volcanic ash", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("squalls", R.drawable.ic_wind);
        mWeatherInfoDespMapping.put("tornado", R.drawable.ic_wind);

        // Only two descriptions reach the sun icon; for example "few clouds" gives ic_sun here and
        // COLOR_CLEAR_DAY (0xFF0288D1) from the color map.
        mWeatherInfoDespMapping.put("sky is clear", R.drawable.ic_sun);
        mWeatherInfoDespMapping.put("few clouds", R.drawable.ic_sun);

        mWeatherInfoDespMapping.put("scattered clouds", R.drawable.ic_cloudy);
        mWeatherInfoDespMapping.put("broken clouds", R.drawable.ic_cloudy);
        mWeatherInfoDespMapping.put("overcast clouds", R.drawable.ic_cloudy);

        //Initializing with colors according to the weather
        mWeatherColorMapping = new HashMap<String, Integer>();
        // The color entries repeat the icon groups key for key, in the same order, so the two maps
        // can be compared group by group.
        mWeatherColorMapping.put("thunderstorm with light rain", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("thunderstorm with rain", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("thunderstorm with heavy rain", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("light thunderstorm", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("thunderstorm", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("heavy thunderstorm", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("ragged thunderstorm", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("thunderstorm with light drizzle", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("thunderstorm with drizzle", COLOR_THUNDER_STORM);
        mWeatherColorMapping.put("thunderstorm with heavy drizzle", COLOR_THUNDER_STORM);

        mWeatherColorMapping.put("light intensity drizzle", COLOR_DRIZZLE);
        mWeatherColorMapping.put("drizzle", COLOR_DRIZZLE);
        mWeatherColorMapping.put("heavy intensity drizzle", COLOR_DRIZZLE);
        mWeatherColorMapping.put("light intensity drizzle rain", COLOR_DRIZZLE);
        mWeatherColorMapping.put("drizzle rain", COLOR_DRIZZLE);
        mWeatherColorMapping.put("heavy intensity drizzle rain", COLOR_DRIZZLE);
        mWeatherColorMapping.put("shower rain and drizzle", COLOR_DRIZZLE);
        mWeatherColorMapping.put("heavy shower rain and drizzle", COLOR_DRIZZLE);
        mWeatherColorMapping.put("shower drizzle", COLOR_DRIZZLE);

        mWeatherColorMapping.put("light rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("moderate rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("heavy intensity rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("very heavy rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("extreme rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("freezing rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("light intensity shower rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("shower rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("heavy intensity shower rain", COLOR_RAIN_DAY);
        mWeatherColorMapping.put("ragged shower rain", COLOR_RAIN_DAY);

        mWeatherColorMapping.put("light snow", COLOR_SNOW);
        mWeatherColorMapping.put("snow", COLOR_SNOW);
        mWeatherColorMapping.put("heavy snow", COLOR_SNOW);
        mWeatherColorMapping.put("sleet", COLOR_SNOW);
        mWeatherColorMapping.put("shower sleet", COLOR_SNOW);
        mWeatherColorMapping.put("light rain and snow", COLOR_SNOW);
        mWeatherColorMapping.put("rain and snow", COLOR_SNOW);
        mWeatherColorMapping.put("light shower snow", COLOR_SNOW);
        mWeatherColorMapping.put("shower snow", COLOR_SNOW);
        mWeatherColorMapping.put("heavy shower snow", COLOR_SNOW);

        // Atmospheric descriptions use COLOR_PARTLY_CLOUDY_DAY, so "fog" and "overcast clouds"
        // show the same background.
        mWeatherColorMapping.put("mist", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("smoke", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("haze", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("sand, dust whirls", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("fog", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("sand", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("dust", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("volcanic ash", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("squalls", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("tornado", COLOR_PARTLY_CLOUDY_DAY);

        // "sky is clear" and "few clouds" are the only keys mapped to the blue clear-day color.
        mWeatherColorMapping.put("sky is clear", COLOR_CLEAR_DAY);
        mWeatherColorMapping.put("few clouds", COLOR_CLEAR_DAY);

        mWeatherColorMapping.put("scattered clouds", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("broken clouds", COLOR_PARTLY_CLOUDY_DAY);
        mWeatherColorMapping.put("overcast clouds", COLOR_PARTLY_CLOUDY_DAY);
    }

    /**
     * Returns an R.drawable id for a known description and -1 for anything else, including null,
     * since no null key is ever stored.
     */
    public int getMappingResourceId (String weatherInfo) {
        // The containsKey check comes before get so that the Integer is never null when it is
        // unboxed to the int return value.
        if (mWeatherInfoDespMapping.containsKey(weatherInfo)) {
            return mWeatherInfoDespMapping.get(weatherInfo);
        }
        // -1 is the only miss signal, so a caller must test for it before passing the result on as
        // a drawable resource id.
        return -1;
    }

    /**
     * This lookup never signals a miss directly, because unknown text gets COLOR_DEFAULT. No
     * mapped color is 0xFF000000, so a black result means the description was not found.
     */
    public int getBackgroundColor (String weatherInfo) {
        // Same two-step lookup as the icon method; a null or differently cased description fails
        // containsKey and falls through.
        if (mWeatherColorMapping.containsKey(weatherInfo)) {
            return mWeatherColorMapping.get(weatherInfo);
        }
        // For example "Light Rain" is not an exact key, so it reaches this line and gets
        // 0xFF000000.
        return COLOR_DEFAULT;
    }

}
