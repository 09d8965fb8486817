// Stand-in for Google Play services (com.google.android.gms), which can't be had here.
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_STEPS = new Field();

    private Field() {
    }
}
