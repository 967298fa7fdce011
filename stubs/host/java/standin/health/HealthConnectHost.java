/*
 * Stand-in for the Health Connect app on the phone: the provider the client talks to. It keeps the
 * data points written, per data type and id, in memory; its permission screen grants what one
 * request asks for; it answers the client's read, aggregate and delete requests (the client's own
 * protos) from what it holds and refuses data types whose permission is not granted.
 */
package standin.health;

import androidx.health.connect.client.impl.converters.datatype.DataTypeConverterKt;
import androidx.health.connect.client.permission.HealthPermission;
import androidx.health.platform.client.HealthDataAsyncClient;
import androidx.health.platform.client.proto.DataProto.AggregateDataRow;
import androidx.health.platform.client.proto.DataProto.DataOrigin;
import androidx.health.platform.client.proto.DataProto.DataPoint;
import androidx.health.platform.client.proto.DataProto.Value;
import androidx.health.platform.client.proto.PermissionProto.Permission;
import androidx.health.platform.client.proto.RequestProto;
import androidx.health.platform.client.proto.RequestProto.AggregateMetricSpec;
import androidx.health.platform.client.proto.RequestProto.DataTypeIdPair;
import androidx.health.platform.client.proto.ResponseProto;
import androidx.health.platform.client.proto.TimeProto.TimeSpec;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import kotlin.Unit;
import org.robolectric.RuntimeEnvironment;

public class HealthConnectHost implements HealthDataAsyncClient {

    public static final String PROVIDER = "com.google.android.apps.healthdata";
    private static android.app.Application phone;
    private static HealthConnectHost host;

    /** data type name -> id -> point */
    private final Map<String, Map<String, DataPoint>> points = new LinkedHashMap<>();
    private final Set<String> granted = new HashSet<>();
    private boolean installed = true;

    /** The Health Connect app of the phone that runs now: a fresh one with each new application. */
    public static synchronized HealthConnectHost get() {
        if (phone != RuntimeEnvironment.getApplication()) {
            phone = RuntimeEnvironment.getApplication();
            host = new HealthConnectHost();
        }
        return host;
    }

    public synchronized void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public synchronized boolean isInstalled() {
        return installed;
    }

    /** The permission screen: the user allows every permission the request shows. */
    public synchronized Set<String> requestPermissions(Collection<String> permissions) {
        granted.addAll(permissions);
        return new HashSet<>(permissions);
    }

    /** Everything held, as the Health Connect app's data screen lists it. */
    public synchronized List<DataPoint> all(String dataTypeName) {
        return new ArrayList<>(points.getOrDefault(dataTypeName, Map.of()).values());
    }

    private void check(String dataTypeName, boolean write) {
        var recordClass = DataTypeConverterKt.toDataTypeKClass(dataTypeName);
        String permission = write ? HealthPermission.getWritePermission(recordClass) : HealthPermission.getReadPermission(recordClass);
        if (!granted.contains(permission)) {
            throw new SecurityException("Caller doesn't hold " + permission);
        }
    }

    private static long time(DataPoint point) {
        return point.hasStartTimeMillis() ? point.getStartTimeMillis() : point.getInstantTimeMillis();
    }

    private static boolean inRange(DataPoint point, TimeSpec spec) {
        long time = time(point);
        return (!spec.hasStartTimeEpochMs() || time >= spec.getStartTimeEpochMs())
                && (!spec.hasEndTimeEpochMs() || time < spec.getEndTimeEpochMs());
    }

    private <T> ListenableFuture<T> answer(java.util.function.Supplier<T> work) {
        try {
            synchronized (this) {
                return Futures.immediateFuture(work.get());
            }
        } catch (RuntimeException e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    @Override
    public ListenableFuture<Set<Permission>> getGrantedPermissions(Set<Permission> permissions) {
        return filterGrantedPermissions(permissions);
    }

    @Override
    public ListenableFuture<Set<Permission>> filterGrantedPermissions(Set<Permission> permissions) {
        return answer(() -> permissions.stream().filter(p -> granted.contains(p.getPermission())).collect(Collectors.toSet()));
    }

    @Override
    public ListenableFuture<Unit> revokeAllPermissions() {
        return answer(() -> {
            granted.clear();
            return Unit.INSTANCE;
        });
    }

    @Override
    public ListenableFuture<List<String>> insertData(List<DataPoint> dataPoints) {
        return answer(() -> {
            dataPoints.forEach(point -> check(point.getDataType().getName(), true));
            List<String> ids = new ArrayList<>();
            for (DataPoint point : dataPoints) {
                String id = UUID.randomUUID().toString();
                points.computeIfAbsent(point.getDataType().getName(), k -> new LinkedHashMap<>()).put(id, point.toBuilder()
                        .setUid(id)
                        .setDataOrigin(DataOrigin.newBuilder().setApplicationId(RuntimeEnvironment.getApplication().getPackageName()))
                        .setUpdateTimeMillis(System.currentTimeMillis())
                        .build());
                ids.add(id);
            }
            return ids;
        });
    }

    @Override
    public ListenableFuture<Unit> deleteData(List<DataTypeIdPair> ids, List<DataTypeIdPair> clientIds) {
        return answer(() -> {
            for (DataTypeIdPair pair : ids) {
                check(pair.getDataType().getName(), true);
                points.getOrDefault(pair.getDataType().getName(), new LinkedHashMap<>()).remove(pair.getId());
            }
            for (DataTypeIdPair pair : clientIds) {
                check(pair.getDataType().getName(), true);
                points.getOrDefault(pair.getDataType().getName(), new LinkedHashMap<>()).values()
                        .removeIf(point -> point.getClientId().equals(pair.getId()));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public ListenableFuture<Unit> deleteDataRange(RequestProto.DeleteDataRangeRequest request) {
        return answer(() -> {
            request.getDataTypeList().forEach(type -> {
                check(type.getName(), true);
                points.getOrDefault(type.getName(), new LinkedHashMap<>()).values().removeIf(point -> inRange(point, request.getTimeSpec()));
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public ListenableFuture<DataPoint> readData(RequestProto.ReadDataRequest request) {
        return answer(() -> {
            DataTypeIdPair pair = request.getDataTypeIdPair();
            check(pair.getDataType().getName(), false);
            DataPoint point = points.getOrDefault(pair.getDataType().getName(), Map.of()).get(pair.getId());
            if (point == null) {
                throw new IllegalArgumentException("No record " + pair.getId());
            }
            return point;
        });
    }

    /** Pages are offsets into the time-ordered matches; the page token is the next offset. */
    @Override
    public ListenableFuture<ResponseProto.ReadDataRangeResponse> readDataRange(RequestProto.ReadDataRangeRequest request) {
        return answer(() -> {
            check(request.getDataType().getName(), false);
            List<DataPoint> found = all(request.getDataType().getName()).stream()
                    .filter(point -> inRange(point, request.getTimeSpec()))
                    .sorted((a, b) -> request.getAscOrdering() ? Long.compare(time(a), time(b)) : Long.compare(time(b), time(a)))
                    .collect(Collectors.toList());
            int from = request.hasPageToken() ? Integer.parseInt(request.getPageToken()) : 0;
            int to = Math.min(found.size(), from + (request.hasPageSize() ? request.getPageSize() : found.size()));
            var response = ResponseProto.ReadDataRangeResponse.newBuilder().addAllDataPoint(found.subList(from, to));
            if (to < found.size()) {
                response.setPageToken(String.valueOf(to));
            }
            return response.build();
        });
    }

    /** Totals, averages, minima and maxima of a field over the points (or their series samples) in range. */
    @Override
    public ListenableFuture<ResponseProto.AggregateDataResponse> aggregate(RequestProto.AggregateDataRequest request) {
        return answer(() -> {
            AggregateDataRow.Builder row = AggregateDataRow.newBuilder();
            Set<String> origins = new HashSet<>();
            for (AggregateMetricSpec spec : request.getMetricSpecList()) {
                check(spec.getDataTypeName(), false);
                List<Value> values = new ArrayList<>();
                for (DataPoint point : all(spec.getDataTypeName())) {
                    if (!inRange(point, request.getTimeSpec())) {
                        continue;
                    }
                    origins.add(point.getDataOrigin().getApplicationId());
                    if (point.getValuesMap().containsKey(spec.getFieldName())) {
                        values.add(point.getValuesMap().get(spec.getFieldName()));
                    }
                    point.getSeriesValuesList().forEach(sample -> values.add(sample.getValuesMap().get(spec.getFieldName())));
                }
                if (values.isEmpty()) {
                    continue;
                }
                String key = spec.getDataTypeName() + "_" + spec.getFieldName() + "_" + spec.getAggregationType();
                var numbers = values.stream().mapToDouble(v -> v.hasLongVal() ? v.getLongVal() : v.getDoubleVal());
                double result;
                switch (spec.getAggregationType()) {
                    case "total": result = numbers.sum(); break;
                    case "avg": result = numbers.average().getAsDouble(); break;
                    case "min": result = numbers.min().getAsDouble(); break;
                    case "max": result = numbers.max().getAsDouble(); break;
                    default: throw new IllegalArgumentException("aggregation " + spec.getAggregationType());
                }
                if (values.get(0).hasLongVal()) {
                    row.putLongValues(key, Math.round(result));
                } else {
                    row.putDoubleValues(key, result);
                }
            }
            origins.forEach(origin -> row.addDataOrigins(DataOrigin.newBuilder().setApplicationId(origin)));
            return ResponseProto.AggregateDataResponse.newBuilder().addRows(row).build();
        });
    }

    @Override
    public ListenableFuture<Unit> updateData(List<DataPoint> dataPoints) {
        return Futures.immediateFailedFuture(new UnsupportedOperationException("updateData"));
    }

    /**
     * Change tokens are not supported here: getChangesToken and getChanges both fail at once,
     * whereas the real service issues tokens and lists changes.
     */
    @Override
    public ListenableFuture<ResponseProto.GetChangesTokenResponse> getChangesToken(RequestProto.GetChangesTokenRequest request) {
        return Futures.immediateFailedFuture(new UnsupportedOperationException("getChangesToken"));
    }

    @Override
    public ListenableFuture<ResponseProto.GetChangesResponse> getChanges(RequestProto.GetChangesRequest request) {
        return Futures.immediateFailedFuture(new UnsupportedOperationException("getChanges"));
    }

    /**
     * The real service registers and unregisters data notifications; here both calls fail with
     * UnsupportedOperationException.
     */
    @Override
    public ListenableFuture<Void> registerForDataNotifications(RequestProto.RegisterForDataNotificationsRequest request) {
        return Futures.immediateFailedFuture(new UnsupportedOperationException("registerForDataNotifications"));
    }

    @Override
    public ListenableFuture<Void> unregisterFromDataNotifications(RequestProto.UnregisterFromDataNotificationsRequest request) {
        return Futures.immediateFailedFuture(new UnsupportedOperationException("unregisterFromDataNotifications"));
    }
}
