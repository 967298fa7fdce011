/*
 * Stand-in for the watch, a Bluetooth device that isn't here: it sits behind Robolectric's Bluetooth shadows
 * (LE scanner, device, GATT, RFCOMM socket; ShadowSppDevice: a socket per SPP connection) as a device the app
 * finds, connects and talks to.
 *
 * - It advertises an LE scan record in the new format the scan accepts ("CB0C" at bytes 9-10, pid at bytes
 *   19-22, colour at 23-24, then its name), and answers classic discovery (answerDiscovery).
 * - On connect it offers the GATT services of the command, OTA, dial and log channels, and the SPP UUIDs.
 * - It reads the frames the app writes (F5 | length | channel | total | index | command | payload; payloads
 *   AES with K1 or the session key and the fixed IV, CRC32 trailer: the app's own HealthDataParser.packFrame and
 *   CommandPayloadBuilder) and answers from the state it holds (Frames.java: what a watch answers).
 * K1 and the signatures are the HTTP stand-in's: HttpStandIn.k1For(mac), HttpStandIn.signFor(mac, random).
 *
 * Use: Watch w = Watch.install(context, "AA:BB:CC:DD:EE:01", "Watch 01", 1234L, "0001"); set its state
 * (battery, alarms, records ...), run the app, read w.received (frames written by the app, hex) and the
 * state the app wrote. Events the watch starts: push(channel, command, body) under the session key (battery
 * 005c/0001, shutter 005a/0001 "03", find phone 005b/0001 "01", time-sync request ffff/a082, EPO request
 * ffff/a062 ...); disconnect() drops the link; useSessionKey(key) for a watch bound earlier. All its work runs
 * on the main looper, as the app's Bluetooth callbacks do.
 */
package standin.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.HealthDataParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothSocket;

public final class Watch {
    public static final String COMMAND_SERVICE = "0000FFF0-0000-1000-8000-00805F9B34FB";
    public static final String COMMAND_WRITE = "0000FFF2-0000-1000-8000-00805F9B34FB";
    public static final String COMMAND_NOTIFY = "0000FFF1-0000-1000-8000-00805F9B34FB";
    static final String[][] CHANNELS = {
            {COMMAND_SERVICE, COMMAND_WRITE, COMMAND_NOTIFY},
            {"02F00000-0000-0000-0000-00000000FE00", "02F00000-0000-0000-0000-00000000FF01", "02F00000-0000-0000-0000-00000000FF02"},
            {"02F00000-0000-0000-0000-00000000FFE0", "02F00000-0000-0000-0000-00000000FFE1", "02F00000-0000-0000-0000-00000000FFE2"},
            {"E49A3001-F69A-11E8-8EB2-F2801F1B9FD1", "E49A3002-F69A-11E8-8EB2-F2801F1B9FD1", "E49A3003-F69A-11E8-8EB2-F2801F1B9FD1"}};
    static final String[] SPP_UUIDS = {"00006666-0000-1000-8000-00805F9B34FB", "0000CCAA-0000-1000-8000-00805F9B34FB",
            "00001101-0000-1000-8000-00805F9B34FB"};
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<String, Watch> WATCHES = new ConcurrentHashMap<>();

    public final String mac;
    public final String name;
    public final long pid;
    public final String colour;
    final BluetoothDevice device;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Frames frames = new Frames(this);
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Map<UUID, BluetoothGattCharacteristic> notifyCharacteristics = new LinkedHashMap<>();
    /** The RFCOMM socket the app connects last (one per SPP connection, ShadowSppDevice) and whether an answer goes there. */
    private BluetoothSocket sppSocket;
    private volatile ShadowBluetoothSocket spp;
    private boolean answerOnSpp;
    /** The notify characteristic of the channel whose frame is being answered (command, OTA or dial). */
    private String answerOn = COMMAND_NOTIFY;

    // ---- state: what the watch holds; a test sets it, the app reads and writes it ----
    /** Frames the app wrote (command, OTA and dial channels, SPP), hex in lower case. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Frames the watch sent (hex). */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * Bytes written to the OTA, dial and log GATT channels, by the last 4 hex digits of their write uuid; files
     * received whole: "dial" (9063, 8046..., 8045), "ota" (9040, 9042...), "epo" (905e, 905f...).
     */
    public final Map<String, List<byte[]>> transfers = new ConcurrentHashMap<>();
    /** The dial file being received (hex). */
    final StringBuilder transfer = new StringBuilder();
    /** The decoded body of the last frame the app wrote, by "channel/command" (settings the app set). */
    public final Map<String, String> written = new ConcurrentHashMap<>();
    /**
     * Settings held by 90xx command ("906f" world clock, "9074" sleep goal, "9073" quick replies, "9072" tasks, "9071" female
     * cycle, "9089" mark records, "906d" quick cards ...): the data after the op byte; and by feature channel
     * ("0060" sedentary, "0061" water, "0062", "0099", "005e", "005f", "009b" ...): the body of its 0001. As the
     * app set it or a test put it; a read (op 00, or the channel's 0002) answers it, or what a watch holds unset (Frames).
     */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** False: the user refuses the bind on the watch (0049 answers "01"); null: the user doesn't answer. */
    public Boolean agreeBind = true;
    /** Whether the watch takes the bond the app asks for (false: OTA and logs go over BLE), from its next connect; null: as set on its device. */
    public Boolean takesBond;
    /**
     * True: after the auth result (804d) the watch asks for the time (A082), the step the app's connect waits for
     * (its answer 0004 stops the reconnect timer). False by default: the time sync then runs while a test's next
     * command is under way, and the app keeps one command callback, which the sync takes over.
     */
    public boolean asksTime;
    /** The classic Bluetooth address the watch reports in 0049; its own address by default. */
    public String classicMac;
    public int battery = 80;
    /** 0 not charging, 1 charging. */
    public int charging = 0;
    /** Four dotted parts, each 0-255. */
    public String firmware = "1.0.0.0";
    /** Serial number (ASCII), reported on 00de. */
    public String sn = "SN0000000001";
    /** Current heart rate the watch reports (A057) when the app asks for data; 0: none. */
    public int heartRateNow = 0;
    /** The time the app set (8004): epoch seconds and the zone offset it sent; 0 until set. */
    public long time;
    public int zoneOffset;
    /** The phone's Bluetooth name the app sent in 8049. */
    public String phoneName;
    /** The watch face shown (009f) and when it was chosen, epoch seconds. */
    public int dialId = 1;
    public long dialChangedAt;
    /** Contacts (hex, as the app writes them on 00d5/0001), answered on 00d5/0002. */
    public String contacts = "";
    /** Alarms as the watch holds them. */
    public final List<Alarm> alarms = Collections.synchronizedList(new ArrayList<>());
    /** Records not yet uploaded, by data channel ("0056" steps, "0053" heart rate ...), each record hex. */
    public final Map<String, List<String>> records = Collections.synchronizedMap(new LinkedHashMap<>());
    String k1;
    String sessionKey;
    boolean authenticated;

    private Watch(Context context, String mac, String name, long pid, String colour) {
        this.context = context.getApplicationContext();
        this.mac = mac.toUpperCase();
        this.name = name;
        this.pid = pid;
        this.colour = colour;
        this.classicMac = this.mac;
        this.k1 = standin.http.HttpStandIn.k1For(mac);
        this.device = adapter().getRemoteDevice(this.mac);
    }

    /**
     * A watch with this address (upper case, colons), name, pid and colour (4 hex digits): it advertises,
     * and answers when the app connects. A watch installed earlier for the same address is replaced.
     */
    public static Watch install(Context context, String mac, String name, long pid, String colour) {
        Watch watch = new Watch(context, mac, name, pid, colour);
        WATCHES.put(watch.mac, watch);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(watch.device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        ParcelUuid[] uuids = new ParcelUuid[SPP_UUIDS.length];
        for (int i = 0; i < uuids.length; i++) {
            uuids[i] = ParcelUuid.fromString(SPP_UUIDS[i]);
        }
        shadowDevice.setUuids(uuids);
        shadowDevice.setGattConnectionInterceptor(watch::onConnect);
        watch.listenSpp();
        ShadowBluetoothLeScanner scanner = Shadow.extract(watch.adapter().getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(watch.device, ScanRecord.parseFromBytes(watch.advertisement()), -55, 0L));
        return watch;
    }

    public static Watch get(String mac) {
        return WATCHES.get(mac.toUpperCase());
    }

    BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Flags; manufacturer data with CB0C at bytes 9-10, the address, pid (4 bytes) and colour; the name. */
    byte[] advertisement() {
        String manufacturer = "ffff" + "0000" + "cb0c" + mac.replace(":", "").toLowerCase() + "0000"
                + String.format("%08x", pid) + colour;
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        String hex = "020106" + String.format("%02x", manufacturer.length() / 2 + 1) + "ff" + manufacturer
                + String.format("%02x", nameBytes.length + 1) + "09" + ByteUtils.bytesToHex(nameBytes, true);
        return ByteUtils.hexToBytes(hex);
    }

    /** While the adapter runs a classic discovery, reports this watch as found (the broadcast Android sends). */
    public void answerDiscovery() {
        if (adapter().isDiscovering()) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            found.putExtra(BluetoothDevice.EXTRA_NAME, name);
            context.sendBroadcast(found);
        }
    }

    /** The app's connectGatt: offer the services, watch the writes, report the link up. */
    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        if (takesBond != null) {
            Shadow.<ShadowBluetoothDevice>extract(device).setCreatedBond(takesBond);
        }
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link());
        notifyCharacteristics.clear();
        for (String[] channel : CHANNELS) {
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(channel[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(channel[1]),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(channel[2]),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(notify);
            notifyCharacteristics.put(notify.getUuid(), notify);
        }
        authenticated = false;
        listenSpp();
        shadowGatt.notifyConnection(mac);
    }

    /** Listens on the RFCOMM socket the app gets next. */
    private synchronized void listenSpp() {
        try {
            listenSpp(device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUIDS[0])));
        } catch (IOException | SecurityException e) {
            // no BLUETOOTH_CONNECT yet: tried again on the next connect
        }
    }

    /**
     * Reads the frames the app writes on the RFCOMM socket (a thread of its own, until ShadowSppDevice hands the
     * next connection's socket here) and hands each to the main looper, where it is answered on the socket.
     * Frames of 8045, 8046 and 9064 carry a CRC32 after the length.
     */
    synchronized void listenSpp(BluetoothSocket socket) {
        if (socket == sppSocket) {
            return;
        }
        sppSocket = socket;
        ShadowBluetoothSocket mine = spp = Shadow.extract(socket);
        DataInputStream in = new DataInputStream(spp.getOutputStreamSink());
        Thread reader = new Thread(() -> {
            byte[] header = new byte[11];
            while (true) {
                try {
                    // a pipe wakes a blocked reader only once a second when the app writes without a flush
                    while (in.available() == 0) {
                        if (WATCHES.get(mac) != this || spp != mine) {
                            return;
                        }
                        Thread.sleep(2);
                    }
                    in.readFully(header, 0, 1);
                    if (header[0] == 'L') {
                        // a log stage command, L G and the stage (LogUploadSppService): its log, then the end mark
                        byte[] stage = new byte[2];
                        in.readFully(stage);
                        handler.post(() -> sendLog(stage[1], this::sendSpp));
                        continue;
                    }
                    if (header[0] != (byte) 0xF5) {
                        continue;
                    }
                    in.readFully(header, 1, header.length - 1);
                    String head = ByteUtils.bytesToHex(header, true);
                    String command = head.substring(18, 22);
                    int length = ((header[1] & 0xff) << 8 | (header[2] & 0xff))
                            + (command.equals("8045") || command.equals("8046") || command.equals("9064") ? 4 : 0);
                    byte[] rest = new byte[length];
                    in.readFully(rest);
                    String frame = head + ByteUtils.bytesToHex(rest, true);
                    handler.post(() -> {
                        answerOnSpp = true;
                        try {
                            frames.receive(frame);
                        } finally {
                            answerOnSpp = false;
                        }
                    });
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    // the app's writing thread ended (pipe broken): wait for the next writer, while this watch is installed
                    if (WATCHES.get(mac) != this || spp != mine) {
                        return;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "watch-spp-" + mac);
        reader.setDaemon(true);
        reader.start();
    }

    /** The watch drops the link (out of range, powered off). */
    public void disconnect() {
        if (gatt != null) {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.notifyDisconnection(mac);
        }
    }

    /** Sends a frame on the command channel: payload hex as it goes on the wire (already encrypted or plain). */
    public void notifyFrame(String channel, int total, int index, String command, String payload) {
        String frame = HealthDataParser.packFrame(channel, total, index, command, payload).toLowerCase();
        sent.add(frame);
        if (answerOnSpp) {
            sendSpp(ByteUtils.hexToBytes(frame));
        } else {
            notifyBytes(answerOn, ByteUtils.hexToBytes(frame));
        }
    }

    /** A watch-initiated event or answer: body hex, sent with its CRC under the session key. */
    public void push(String channel, String command, String body) {
        if (sessionKey == null) {
            throw new IllegalStateException("no session with the app yet");
        }
        notifyFrame(channel, 1, 1, command, frames.seal(body, sessionKey));
    }

    /**
     * Bytes on a notify characteristic, delivered as the link does: a connection interval later on the looper's
     * clock (LINK_MS), so an answer comes after the app's write has returned, and a transfer's round trips take time.
     */
    public void notifyBytes(String notifyUuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = notifyCharacteristics.get(UUID.fromString(notifyUuid));
        BluetoothGatt link = gatt;
        BluetoothGattCallback to = app;
        handler.postDelayed(() -> to.onCharacteristicChanged(link, characteristic, value), LINK_MS);
    }

    /** The BLE connection interval, ms: Android's balanced priority (the app asks for no other) is 30 to 50 ms. */
    static final long LINK_MS = 30;

    /** A watch bound earlier: the session key it shares with the app (as the app's bind config holds it). */
    public void useSessionKey(String key) {
        sessionKey = key;
        authenticated = true;
    }

    public String sessionKey() {
        return sessionKey;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    void keep(String kind, byte[] bytes) {
        transfers.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(bytes);
    }

    /** Adds a record to upload on a data channel (hex). */
    public void addRecord(String channel, String record) {
        records.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>())).add(record.toLowerCase());
    }

    /** A steps record (0056, 32 bytes): time, cumulative steps, distance (m) and calories, rest zero (guess). */
    public void addSteps(long epochSeconds, long steps, long distance, long calories) {
        addRecord("0056", le(epochSeconds, 4) + le(steps, 4) + le(distance, 4) + le(calories, 4) + "00".repeat(16));
    }

    /** A heart-rate record (0053, 8 bytes): time and bpm. */
    public void addHeartRate(long epochSeconds, int bpm) {
        addRecord("0053", le(epochSeconds, 4) + le(bpm, 4));
    }

    /** A SpO2 record (0055, 8 bytes): time and percent. */
    public void addSpo2(long epochSeconds, int percent) {
        addRecord("0055", le(epochSeconds, 4) + le(percent, 4));
    }

    /** Little-endian hex of a value in the given byte count. */
    public static String le(long value, int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", (value >> (8 * i)) & 0xff));
        }
        return sb.toString();
    }

    /** An alarm as the watch holds it. */
    public static class Alarm {
        public int secondsOfDay;
        public int id;
        public boolean on;
        /** Repeat bits, one per weekday. */
        public int repeat;
        public int reserved;
        public String label;

        public Alarm(int secondsOfDay, int id, boolean on, int repeat, String label) {
            this.secondsOfDay = secondsOfDay;
            this.id = id;
            this.on = on;
            this.repeat = repeat;
            this.label = label;
        }

        @Override
        public String toString() {
            return String.format("%02d:%02d #%d %s %s %s", secondsOfDay / 3600, secondsOfDay / 60 % 60, id, on ? "on" : "off",
                    Integer.toBinaryString(repeat), label);
        }
    }

    /**
     * The app's GATT callback as the link sees it: answers pass on to the app; a write, once the app has its
     * write answer, reaches the watch.
     */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(g, characteristic, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            String uuid = characteristic.getUuid().toString().toUpperCase();
            app.onCharacteristicWrite(g, characteristic, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            handler.post(() -> {
                if (!uuid.equals(COMMAND_WRITE)) {
                    keep(uuid.substring(uuid.length() - 4), value);
                }
                if (uuid.equals(CHANNELS[3][1]) && value.length == 3 && value[0] == 'L' && value[1] == 'G') {
                    sendLog(value[2], bytes -> notifyBytes(CHANNELS[3][2], bytes));
                }
                // the command, OTA and dial channels speak frames; each is answered on its own notify characteristic
                for (String[] channel : CHANNELS) {
                    if (channel[1].equals(uuid) && value.length >= 11 && value[0] == (byte) 0xF5 && !channel[0].startsWith("E49A")) {
                        answerOn = channel[2];
                        try {
                            frames.receive(ByteUtils.bytesToHex(value, true));
                        } finally {
                            answerOn = COMMAND_NOTIFY;
                        }
                    }
                }
            });
        }
    }

    /** Size in bytes of the firmware image the watch asks for after 9040 (the app sends only the version). */
    public int otaSize = 4096;

    /** Logs the watch uploads over SPP, by the stage the app asks for (1 before the crash, 3 after it, 4 history ...). */
    public final Map<Integer, byte[]> logs = new ConcurrentHashMap<>();

    /** The log of a stage (none when it holds none), then the end mark L G FF: on SPP, or notified on the log channel. */
    void sendLog(int stage, java.util.function.Consumer<byte[]> out) {
        if (logs.containsKey(stage)) {
            out.accept(logs.get(stage));
        }
        out.accept(new byte[] {'L', 'G', (byte) 0xFF});
    }

    /** Bytes on the SPP socket: a stream keeps no bounds and the app takes one read as one frame, so they go once the app has read what came before. */
    private void sendSpp(byte[] bytes) {
        try {
            java.io.InputStream app = sppSocket.getInputStream();
            for (int i = 0; i < 200 && app.available() > 0; i++) {
                Thread.sleep(5);
            }
            OutputStream out = spp.getInputStreamFeeder();
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // the app has closed the link (or reads it no more): for the watch the link has ended, the answer is lost
        } catch (InterruptedException e) {
            throw new IllegalStateException("watch SPP answer: " + e, e);
        }
    }
}
