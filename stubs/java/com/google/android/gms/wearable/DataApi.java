// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {
    private final List<DataListener> mListeners = new CopyOnWriteArrayList<>();

    DataApi() {
    }

    /**
     * Returns nothing and ignores the client, so the tests' null client works; the library's
     * addListener returns a PendingResult of the call's Status.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Hands the item to every listener on the main thread. A client that is not connected puts
     * nothing and gets a failed status.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DataItemResult(new Status(false)));
        }
        Uri uri = new Uri.Builder().scheme("wear").path(request.mPath).build();
        final DataEventBuffer events = new DataEventBuffer(Collections.singletonList(
                new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(uri, request.mDataMap))));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DataListener listener : mListeners) {
                listener.onDataChanged(events);
            }
        });
        return new PendingResult<>(new DataItemResult(new Status(true)));
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final Status mStatus;

        DataItemResult(Status status) {
            mStatus = status;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }
    }
}
