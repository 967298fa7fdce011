/*
 * Turns a record class and a time range filter into a read-range request proto. The data type and
 * the time spec are filled in through the library's converters, and the file-level annotation
 * restricts these functions to library use.
 */
@file:RestrictTo(RestrictTo.Scope.LIBRARY)

package healthconnect.mapping

import androidx.annotation.RestrictTo
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.impl.converters.datatype.toDataType
import androidx.health.connect.client.impl.converters.time.toProto
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.platform.client.proto.RequestProto
import kotlin.reflect.KClass

/** Builds the request proto for a data type within a time range. */
public fun toReadRequest(
    dataTypeKC: KClass<out Record>,
    timeRangeFilter: TimeRangeFilter
): RequestProto.ReadDataRangeRequest {
    // Each call builds a new request, and the builder sets only these two fields.
    return RequestProto.ReadDataRangeRequest.newBuilder()
        .setDataType(dataTypeKC.toDataType())
        .setTimeSpec(timeRangeFilter.toProto())
        .build()
}
