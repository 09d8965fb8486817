// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * The data layer between the phone and the watch, as one hub inside this process: both sides run
 * in the same JVM, so an item put or a message sent on one side reaches the other here.
 */
public class Wearable {
    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
}
