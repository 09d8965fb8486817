// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The step history, in memory. Nothing records steps but recordSteps, which only tests and the
 * start example call in place of a step sensor.
 */
public class HistoryApi {
    private final List<long[]> mStepRecords = new ArrayList<>();

    HistoryApi() {
    }

    public synchronized void recordSteps(int steps) {
        mStepRecords.add(new long[]{System.currentTimeMillis(), steps});
    }

    /**
     * The steps recorded since local midnight, as one data point, or an empty set when none were.
     */
    public synchronized PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int total = 0;
        boolean recorded = false;
        for (long[] record : mStepRecords) {
            if (record[0] >= midnight.getTimeInMillis()) {
                total += (int) record[1];
                recorded = true;
            }
        }
        List<DataPoint> points = recorded
                ? Collections.singletonList(new DataPoint(Field.FIELD_STEPS, total))
                : Collections.<DataPoint>emptyList();
        return new PendingResult<>(new DailyTotalResult(new Status(client.isConnected()), new DataSet(points)));
    }
}
