/*
 * Part of the watch stand-in: a shadow of BluetoothDevice (Robolectric's own, registered in
 * robolectric.properties) whose RFCOMM sockets behave as on a phone, where each SPP connection has its own
 * socket. Robolectric hands out one static socket for every device, which stays closed once an SPP session
 * closes it, so a second session in one run (OTA, then the logs) could not connect. Here each device has its
 * socket until it is closed, then a new one; the watch with that address is handed each socket to read.
 */
package standin.watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@Implements(BluetoothDevice.class)
public class ShadowSppDevice extends ShadowBluetoothDevice {
    private static final Map<String, BluetoothSocket> SOCKETS = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothDevice real;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        super.createRfcommSocketToServiceRecord(uuid); // its permission check
        BluetoothSocket socket = SOCKETS.compute(real.getAddress(), (address, last) -> last == null
                || "CLOSED".equals(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(last), "state")))
                ? Shadow.newInstanceOf(BluetoothSocket.class) : last);
        Watch watch = Watch.get(real.getAddress());
        if (watch != null) {
            watch.listenSpp(socket);
        }
        return socket;
    }

    @Resetter
    public static void reset() {
        SOCKETS.clear();
        ShadowBluetoothDevice.reset();
    }
}
