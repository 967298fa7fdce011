/*
 * Part of the watch stand-in: a shadow of BluetoothDevice (Robolectric's own, registered in
 * robolectric.properties) whose RFCOMM sockets behave as on a phone, where each SPP connection has its own
 * socket. Robolectric hands out one static socket for every device, which stays closed once an SPP session
 * closes it, so a second session in one run (OTA, then the logs) could not connect. Here each device has its
 * socket until it is closed, then a new one; the watch with that address is handed each socket to read.
 * Socket (a shadow of BluetoothSocket, Robolectric's own with its pipes): close() ends the link as on a phone, so
 * a read under way or later throws IOException (Robolectric's pipes kept it blocked), as does a later write; and
 * each write goes on the link whole, as a phone's socket takes it (the pipe took 1 KB at a time, and a frame
 * another thread wrote meanwhile, such as an OTA cancel between the image's frames, came inside it).
 */
package standin.watch;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

@Implements(BluetoothDevice.class)
public class ShadowSppDevice extends ShadowBluetoothDevice {
    private static final Map<String, BluetoothSocket> SOCKETS = new ConcurrentHashMap<>();
    /**
     * The application whose sockets SOCKETS holds: the next test's starts with none (Robolectric calls no @Resetter of
     * a shadow that is only named in robolectric.properties, so a socket left open by one test went to the next).
     */
    private static Application socketsOf;

    @RealObject
    private BluetoothDevice real;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        super.createRfcommSocketToServiceRecord(uuid); // its permission check
        synchronized (SOCKETS) {
            if (socketsOf != RuntimeEnvironment.getApplication()) {
                socketsOf = RuntimeEnvironment.getApplication();
                SOCKETS.clear();
            }
        }
        BluetoothSocket socket = SOCKETS.compute(real.getAddress(), (address, last) -> last == null
                || "CLOSED".equals(String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(last), "state")))
                ? Shadow.newInstanceOf(BluetoothSocket.class) : last);
        Watch watch = Watch.get(real.getAddress());
        if (watch != null) {
            watch.listenSpp(socket);
        }
        return socket;
    }

    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        /** The app's end of the watch's pipe; its end of stream is the link closed, which a phone reports as IOException. */
        private final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                read(one, 0, 1);
                return one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int read = Socket.super.getInputStream().read(b, off, len);
                if (read < 0) {
                    throw new IOException("bt socket closed, read return: " + read);
                }
                return read;
            }

            @Override
            public int available() throws IOException {
                return Socket.super.getInputStream().available();
            }
        };

        @Implementation
        @Override
        protected InputStream getInputStream() {
            return in;
        }

        /** The app's end of the pipe to the watch, a write at a time. */
        private final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) throws IOException {
                Socket.super.getOutputStream().write(b, off, len);
            }

            @Override
            public void flush() throws IOException {
                Socket.super.getOutputStream().flush();
            }
        };

        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            return out;
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            getInputStreamFeeder().close();
            super.getOutputStream().close();
        }
    }
}
