/*
 * Replacement for play-services-fitness's DataReadResponse (see com.google.android.gms.fitness.Fitness):
 * the buckets of an aggregate read.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public final class DataReadResponse {
    private final List<Bucket> buckets;

    public DataReadResponse(List<Bucket> buckets) {
        this.buckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    @Override
    public String toString() {
        return "DataReadResponse{" + buckets.size() + " buckets}";
    }
}
