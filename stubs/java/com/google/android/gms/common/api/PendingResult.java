// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * The in-process hub finishes each call before it returns, so the result is already here.
 */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
