// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.fitness.data;

/**
 * One value of one field; getValue gives null for any other field.
 */
public class DataPoint {
    private final Field mField;
    private final Value mValue;

    public DataPoint(Field field, int value) {
        mField = field;
        mValue = new Value(value);
    }

    public Value getValue(Field field) {
        return field == mField ? mValue : null;
    }
}
