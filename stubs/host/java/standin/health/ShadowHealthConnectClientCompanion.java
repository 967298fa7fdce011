/*
 * Stand-in for the Health Connect provider lookup on the phone: HealthConnectClient's factory
 * (getSdkStatus / getOrCreate) finds the in-memory Health Connect app, HealthConnectHost, and
 * hands out the library's own client (HealthConnectClientImpl) bound to it.
 */
package standin.health;

import android.content.Context;
import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.feature.HealthConnectFeaturesUnavailableImpl;
import androidx.health.connect.client.impl.HealthConnectClientImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HealthConnectClient.Companion.class)
public class ShadowHealthConnectClientCompanion {

    @Implementation
    protected int getSdkStatus(Context context, String providerPackageName) {
        return HealthConnectHost.PROVIDER.equals(providerPackageName) && HealthConnectHost.get().isInstalled()
                ? HealthConnectClient.SDK_AVAILABLE : HealthConnectClient.SDK_UNAVAILABLE;
    }

    @Implementation
    protected int getSdkStatus(Context context) {
        return getSdkStatus(context, HealthConnectHost.PROVIDER);
    }

    @Implementation
    protected HealthConnectClient getOrCreate(Context context, String providerPackageName) {
        if (getSdkStatus(context, providerPackageName) != HealthConnectClient.SDK_AVAILABLE) {
            throw new IllegalStateException("Service not available");
        }
        return new HealthConnectClientImpl(HealthConnectHost.get(), HealthConnectFeaturesUnavailableImpl.INSTANCE);
    }

    @Implementation
    protected HealthConnectClient getOrCreate(Context context) {
        return getOrCreate(context, HealthConnectHost.PROVIDER);
    }
}
