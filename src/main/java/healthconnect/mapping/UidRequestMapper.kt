@file:RestrictTo(RestrictTo.Scope.LIBRARY)

package healthconnect.mapping

import androidx.annotation.RestrictTo
import androidx.health.connect.client.records.Record
import androidx.health.platform.client.proto.o3_2
import kotlin.reflect.KClass

/**
 * Builds the request proto for a record of the given data type and uid.
 * @suppress
 */
public fun toUidRequest(dataTypeKC: KClass<out Record>, uid: String): o3_2.t_2 {
    // A new builder is used per call, and the data type and uid are passed in through a single
    // call.
    return o3_2.t_2.newBuilder().S5(g0.b_2.a(dataTypeKC, uid)).build()
}
