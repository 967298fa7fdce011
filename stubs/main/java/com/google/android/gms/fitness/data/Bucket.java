/*
 * Replacement for play-services-fitness's Bucket (see com.google.android.gms.fitness.Fitness): the data
 * sets of one time span of an aggregate read.
 */
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {
    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets;

    public Bucket(long startMillis, long endMillis, List<DataSet> dataSets) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    @Override
    public String toString() {
        return "Bucket{" + startMillis + ".." + endMillis + ", " + dataSets + "}";
    }
}
