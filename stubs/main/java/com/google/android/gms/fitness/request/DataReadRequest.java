/*
 * Replacement for play-services-fitness's DataReadRequest (see com.google.android.gms.fitness.Fitness): an
 * aggregate read of one type over a time range, bucketed by time.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    public DataType inputType;
    public DataType outputType;
    public long startMillis;
    public long endMillis;
    public long bucketMillis;

    public static final class Builder {
        private final DataReadRequest request = new DataReadRequest();

        /**
         * Repeated calls replace the type here, unlike Play Services, which adds each aggregated
         * type to the request.
         */
        public Builder aggregate(DataType inputType, DataType outputType) {
            request.inputType = inputType;
            request.outputType = outputType;
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            request.startMillis = unit.toMillis(start);
            request.endMillis = unit.toMillis(end);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            request.bucketMillis = unit.toMillis(duration);
            return this;
        }

        public DataReadRequest build() {
            if (request.inputType == null || request.bucketMillis <= 0 || request.endMillis <= request.startMillis) {
                throw new IllegalStateException("aggregate, time range and bucket must be set");
            }
            return request;
        }
    }
}
