package com.google.android.gms.fitness.data;

/** Stand-in for a Google Fit field value (see Fitness): the value the app sets. */
public final class Value {
    private float value;

    Value() {
    }

    public void setInt(int value) {
        this.value = value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
