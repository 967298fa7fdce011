/*
 * Replacement for play-services-fitness's DataPoint (see com.google.android.gms.fitness.Fitness): a time
 * interval and one value per field of its data type.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final List<Value> values = new ArrayList<>();
    private long startMillis;
    private long endMillis;

    DataPoint(DataType dataType) {
        this.dataType = dataType;
        for (Field f : dataType.getFields()) {
            values.add(new Value(f.getFormat()));
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startMillis = unit.toMillis(startTime);
        endMillis = unit.toMillis(endTime);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The value of a field of this point's type; another field is refused, as the real class does. */
    public Value getValue(Field field) {
        int i = dataType.getFields().indexOf(field);
        if (i < 0) {
            throw new IllegalArgumentException(field + " is not a field of " + dataType);
        }
        return values.get(i);
    }

    public DataPoint setIntValues(int... v) {
        for (int i = 0; i < v.length; i++) {
            values.get(i).setInt(v[i]);
        }
        return this;
    }

    public DataPoint setFloatValues(float... v) {
        for (int i = 0; i < v.length; i++) {
            values.get(i).setFloat(v[i]);
        }
        return this;
    }
}
