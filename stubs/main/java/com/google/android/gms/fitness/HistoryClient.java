/*
 * Replacement for play-services-fitness's HistoryClient (see Fitness): inserted data points are kept in
 * this process; readData aggregates them into time buckets.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps inserted points in one static list shared by every client in this process, whatever the
 * account, unlike the real client, which stores data in the signed-in user's Google Fit history.
 */
public class HistoryClient {
    static final List<DataPoint> STORE = new ArrayList<>();
    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        synchronized (STORE) {
            STORE.addAll(dataSet.getDataPoints());
        }
        // The task is already complete on return, unlike the real client's, which finishes only
        // after Google Play services answers.
        return Tasks.forResult(null);
    }

    /** One bucket per bucket span of the range; each holds the sum of the input type's points in it. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        List<Bucket> buckets = new ArrayList<>();
        TimeUnit ms = TimeUnit.MILLISECONDS;
        for (long start = request.startMillis; start < request.endMillis; start += request.bucketMillis) {
            long end = Math.min(start + request.bucketMillis, request.endMillis);
            DataSet sum = DataSet.create(request.outputType);
            DataPoint total = sum.createDataPoint().setTimeInterval(start, end, ms);
            boolean any = false;
            synchronized (STORE) {
                for (DataPoint p : STORE) {
                    if (p.getDataType() == request.inputType && p.getStartTime(ms) >= start && p.getEndTime(ms) <= end) {
                        for (Field f : request.outputType.getFields()) {
                            Value v = total.getValue(f);
                            if (f.getFormat() == Field.FORMAT_INT32) {
                                v.setInt(v.asInt() + p.getValue(f).asInt());
                            } else {
                                v.setFloat(v.asFloat() + p.getValue(f).asFloat());
                            }
                        }
                        any = true;
                    }
                }
            }
            if (any) {
                sum.add(total);
            }
            List<DataSet> sets = new ArrayList<>();
            sets.add(sum);
            buckets.add(new Bucket(start, end, sets));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
