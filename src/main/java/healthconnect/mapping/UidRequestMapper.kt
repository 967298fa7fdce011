@file:RestrictTo(RestrictTo.Scope.LIBRARY)

package healthconnect.mapping

import androidx.annotation.RestrictTo
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.impl.converters.datatype.toDataTypeIdPairProto
import androidx.health.platform.client.proto.RequestProto
import kotlin.reflect.KClass

/**
 * Builds the request proto for a record of the given data type and uid.
 * @suppress
 */
public fun toUidRequest(dataTypeKC: KClass<out Record>, uid: String): RequestProto.ReadDataRequest {
    // A new builder is used per call, and the data type and uid are passed in through a single
    // call.
    return RequestProto.ReadDataRequest.newBuilder().setDataTypeIdPair(toDataTypeIdPairProto(dataTypeKC, uid)).build()
}
