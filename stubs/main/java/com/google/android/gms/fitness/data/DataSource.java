/*
 * Replacement for play-services-fitness's DataSource (see com.google.android.gms.fitness.Fitness): where a
 * data set comes from (app package, type, stream).
 */
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private String appPackageName;
    private DataType dataType;
    private String streamName;
    private int type;

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private final DataSource source = new DataSource();

        public Builder setAppPackageName(Context context) {
            source.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName;
            return this;
        }

        /**
         * An unset type stays TYPE_RAW here, and build() accepts it, unlike Play Services, which
         * requires setType before build.
         */
        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        public DataSource build() {
            if (source.dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return source;
        }
    }
}
