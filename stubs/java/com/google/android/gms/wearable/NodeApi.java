// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each created WearableListenerService is a connected node, from its onCreate to its onDestroy.
 */
public class NodeApi {
    private final Map<String, WearableListenerService> mNodes = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1);

    NodeApi() {
    }

    String addNode(WearableListenerService service) {
        String id = "node-" + mNextId.getAndIncrement();
        mNodes.put(id, service);
        return id;
    }

    void removeNode(String id) {
        mNodes.remove(id);
    }

    WearableListenerService getService(String id) {
        return mNodes.get(id);
    }

    /**
     * Lists every live WearableListenerService in this process as a node, whichever side created
     * it, or nothing with a failed status when the client is not connected; Play services lists
     * only other devices' nodes.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<>();
        if (client.isConnected()) {
            for (String id : mNodes.keySet()) {
                nodes.add(new Node(id));
            }
        }
        return new PendingResult<>(new GetConnectedNodesResult(new Status(client.isConnected()), nodes));
    }

    public interface NodeListener {
        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    public static class GetConnectedNodesResult implements Result {
        private final Status mStatus;
        private final List<Node> mNodes;

        GetConnectedNodesResult(Status status, List<Node> nodes) {
            mStatus = status;
            mNodes = nodes;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }
}
