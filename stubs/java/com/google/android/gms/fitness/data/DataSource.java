package com.google.android.gms.fitness.data;

import android.content.Context;

/** Stand-in for a Google Fit data source (see Fitness): where a data set's points come from. */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    final DataType dataType;
    private final String appPackageName;
    private final String streamName;
    private final int type;

    private DataSource(Builder b) {
        dataType = b.dataType;
        appPackageName = b.appPackageName;
        streamName = b.streamName;
        type = b.type;
    }

    @Override
    public String toString() {
        return appPackageName + ":" + dataType + ":" + streamName + ":" + type;
    }

    public static final class Builder {
        private DataType dataType;
        private String appPackageName;
        private String streamName = "";
        /**
         * The type starts as 0, TYPE_RAW, so build() succeeds without setType(), unlike Google
         * Fit, whose builder throws when no type is set.
         */
        private int type;

        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("a data source needs a data type");
            }
            return new DataSource(this);
        }
    }
}
