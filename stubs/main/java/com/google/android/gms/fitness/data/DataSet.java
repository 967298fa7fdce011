/*
 * Replacement for play-services-fitness's DataSet (see com.google.android.gms.fitness.Fitness): data
 * points of one type.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds points of one data type; add compares only the type, where the real class requires the
 * point's data source to match.
 */
public final class DataSet {
    private final DataType dataType;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource.getDataType());
    }

    public static DataSet create(DataType dataType) {
        return new DataSet(dataType);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataType);
    }

    public void add(DataPoint point) {
        if (point.getDataType() != dataType) {
            throw new IllegalArgumentException("point of " + point.getDataType() + " in a set of " + dataType);
        }
        points.add(point);
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "DataSet{" + dataType + ", " + points.size() + " points}";
    }
}
