// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.fitness.data;

public class Value {
    private final int mValue;

    Value(int value) {
        mValue = value;
    }

    public int asInt() {
        return mValue;
    }
}
