// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that the data layer reaches: while it exists it is a connected node of the hub, and
 * messages sent to that node arrive in onMessageReceived on the main thread.
 */
public abstract class WearableListenerService extends Service {
    private String mNodeId;

    @Override
    public void onCreate() {
        super.onCreate();
        mNodeId = Wearable.NodeApi.addNode(this);
    }

    @Override
    public void onDestroy() {
        Wearable.NodeApi.removeNode(mNodeId);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
