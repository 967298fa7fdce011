@file:RestrictTo(RestrictTo.Scope.LIBRARY)

package healthconnect.mapping

import androidx.annotation.RestrictTo
import androidx.health.connect.client.records.Record
import androidx.health.platform.client.proto.o3_2
import kotlin.reflect.KClass

/** Builds the request proto for a data type within a time range. */
public fun toReadRequest(
    dataTypeKC: KClass<out Record>,
    timeRangeFilter: p0.a_2
): o3_2.h_2 {
    // Each call starts from a new builder, so the returned proto shares no state with earlier
    // requests.
    return o3_2.h_2.newBuilder()
        .T5(g0.a_2.a(dataTypeKC))
        .b6(k0.a_2.a(timeRangeFilter))
        .build()
}
