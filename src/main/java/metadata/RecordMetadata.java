package metadata;

import androidx.health.connect.client.records.metadata.Device;
import androidx.health.connect.client.records.metadata.Metadata;

/**
 * The metadata the watch sync gives the records it writes to Health Connect (connect-client 1.1.0
 * wants one on every record).
 */
public final class RecordMetadata {

    /** Records decoded from the watch's data: recorded automatically by a watch. */
    public static final Metadata DEFAULT = Metadata.autoRecorded(new Device(Device.TYPE_WATCH, null, null));

    /** Nothing known of how the record was made. */
    public static final Metadata EMPTY = Metadata.unknownRecordingMethod();

    private RecordMetadata() {
    }
}
