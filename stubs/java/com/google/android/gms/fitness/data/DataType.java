package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

/** Stand-in for a Google Fit data type (see Fitness): the types the app records, with their fields. */
public final class DataType {
    /**
     * Google Fit's own type names carry a "com.google." prefix, such as
     * com.google.step_count.delta, which these names lack.
     */
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("step_count.delta", Field.FIELD_STEPS);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("heart_rate.bpm", Field.FIELD_BPM);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("distance.delta", Field.FIELD_DISTANCE);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("calories.expended", Field.FIELD_CALORIES);
    public static final DataType TYPE_WEIGHT = new DataType("weight", Field.FIELD_WEIGHT);

    private final String name;
    final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Arrays.asList(fields);
    }

    @Override
    public String toString() {
        return name;
    }
}
