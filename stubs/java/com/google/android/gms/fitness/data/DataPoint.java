package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Stand-in for a Google Fit data point (see Fitness): a time or interval and one value per field. */
public final class DataPoint {
    private final DataType dataType;
    private final List<Value> values = new ArrayList<>();
    private long startNanos;
    private long endNanos;

    DataPoint(DataSource dataSource) {
        dataType = dataSource.dataType;
        for (int i = 0; i < dataType.fields.size(); i++) {
            values.add(new Value());
        }
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        startNanos = endNanos = unit.toNanos(timestamp);
        return this;
    }

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startNanos = unit.toNanos(start);
        endNanos = unit.toNanos(end);
        return this;
    }

    /** The value of one of the data type's fields. */
    public Value getValue(Field field) {
        int i = dataType.fields.indexOf(field);
        if (i < 0) {
            throw new IllegalArgumentException(field + " is not a field of " + dataType);
        }
        return values.get(i);
    }
}
