// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String mPath;

    MessageEvent(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
