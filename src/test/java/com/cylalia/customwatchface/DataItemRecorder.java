package com.cylalia.customwatchface;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens on the data layer in the watch's place and keeps the data maps put under one path.
 */
public class DataItemRecorder implements DataApi.DataListener {
    private final String mPath;
    public final List<DataMap> mItems = new ArrayList<>();

    public DataItemRecorder(String path) {
        mPath = path;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            if (event.getDataItem().getUri().getPath().equals(mPath)) {
                mItems.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }
}
