// Stand-in for the Wear OS watch face support library (android.support.wearable.watchface),
// which no registry serves; Wear OS, the host that drives it, is played by tests and the example.
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
}
