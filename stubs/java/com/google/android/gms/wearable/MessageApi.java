// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    MessageApi() {
    }

    /**
     * Hands the message to the node's service on the main thread. An unknown node, or a client
     * that is not connected, fails.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data) {
        final WearableListenerService service = Wearable.NodeApi.getService(nodeId);
        if (service == null || !client.isConnected()) {
            return new PendingResult<>(new SendMessageResult(new Status(false)));
        }
        final MessageEvent event = new MessageEvent(path);
        new Handler(Looper.getMainLooper()).post(() -> service.onMessageReceived(event));
        return new PendingResult<>(new SendMessageResult(new Status(true)));
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult implements Result {
        private final Status mStatus;

        SendMessageResult(Status status) {
            mStatus = status;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }
    }
}
