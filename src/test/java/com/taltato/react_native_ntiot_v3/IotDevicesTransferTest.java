package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.taltato.react_native_ntiot_v3.DevicesJs.call;
import static com.taltato.react_native_ntiot_v3.DevicesJs.last;
import static com.taltato.react_native_ntiot_v3.DevicesJs.settled;
import static com.taltato.react_native_ntiot_v3.DevicesJs.until;

import android.bluetooth.BluetoothAdapter;

import com.facebook.react.bridge.ReadableMap;
import com.taltato.library.utils.ByteUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.rn.JsSide;

/** RNIotDevicesManager's file jobs (watch faces, firmware, EPO, watch log) against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesTransferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DevicesJs js;

    @Before
    public void setUp() {
        js = new DevicesJs();
    }

    /** A file of this many bytes, each byte its index. */
    private File file(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        File f = folder.newFile(name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * After the dial channel's negotiation (8052), a dial file set by path goes to the watch whole
     * (9063, 8046 packets, 8045); the promise resolves when the watch takes it and DialEvent tells the end;
     * a dial is deleted on the same channel (9075).
     */
    @Test
    public void dialFileReachesTheWatch() throws IOException {
        String mac = js.added();
        File dial = file("dial.bin", 3000);
        assertEquals("true", settled(p -> js.module.setDialFilePath(mac, dial.getPath(), p)));
        assertEquals("1", settled(p -> js.module.paramsNegotiate("0", mac, p)));
        assertEquals(1, settled(p -> js.module.galleryStart("1234", mac, dial.getPath(), "7", null, p)));
        until(() -> !JsSide.events("DialEvent").isEmpty());
        assertArrayEquals(Files.readAllBytes(dial.toPath()), js.watch.transfers.get("dial").get(0));
        ReadableMap end = (ReadableMap) last("DialEvent");
        assertEquals("dialed", end.getString("type"));
        assertEquals(1, end.getInt("status"));
        assertEquals(1, settled(p -> js.module.commandDialsOrder(mac, "2", "{\"oldDialId\":\"7\"}", p)));
        assertEquals("0107000000", js.watch.written.get("ffff/9075").substring(0, 10));
    }

    /** With the SPP link up (the OTA negotiation over SPP), the dial file goes over it: a063 there sends the first 8046. */
    @Test
    public void dialFileReachesTheWatchOverSpp() throws IOException {
        String mac = js.added();
        File dial = file("dial.bin", 3000);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(js.watch.mac)).setCreatedBond(true);
        assertEquals("1", settled(p -> js.module.consultSppParams("1234", mac, p)));
        assertEquals("true", settled(p -> js.module.setDialFilePath(mac, dial.getPath(), p)));
        assertEquals(1, settled(p -> js.module.galleryStart("1234", mac, dial.getPath(), "7", null, p)));
        until(() -> JsSide.events("DialEvent").toString().contains("dialed"));
        assertArrayEquals(Files.readAllBytes(dial.toPath()), js.watch.transfers.get("dial").get(0));
    }

    /**
     * Switching the watch face (009f/0001) reaches the watch; reading it back (009f/0002) gives ChangeDiaEvent
     * and the promise; the dial order set (9055 01) is what the query (9055 00) reads back.
     */
    @Test
    public void dialSettingsAreReadBack() {
        String mac = js.added();
        assertEquals("0", settled(p -> js.module.setDialChangeData(mac, "5", p)));
        assertEquals(5, js.watch.dialId);
        assertEquals("[\"5\",\"" + js.watch.dialChangedAt + "\"]", settled(p -> js.module.getDialChangeData(mac, p)));
        assertEquals("5", ((ReadableMap) last("ChangeDiaEvent")).getString("battery"));
        String order = "{\"selectDial\":2,\"totalDial\":3,\"supportMaxDialsNum\":5,\"ids\":[\"7\",\"258\",\"9\"]}";
        assertEquals(1, settled(p -> js.module.commandDialsOrder(mac, "1", order, p)));
        ReadableMap read = (ReadableMap) settled(p -> js.module.commandDialsOrder(mac, "0", "", p));
        assertEquals(2, read.getInt("selectDial"));
        assertEquals(5, read.getInt("supportMaxDialsNum"));
        assertEquals("[7, 258, 9]", read.getArray("ids").toArrayList().toString());
    }

    /**
     * Over SPP (the watch takes the bond), the OTA negotiation (9052) and the start (9040 with the
     * version) resolve; the watch pulls the image in segments (A042/9042) and runs the new version;
     * UpdateEvent follows its progress and ends "updated".
     */
    @Test
    public void firmwareReachesTheWatchOverSpp() throws IOException {
        String mac = js.added();
        File image = otaStartedOverSpp(mac, 5000);
        until(() -> JsSide.events("UpdateEvent").toString().contains("updated"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), js.watch.transfers.get("ota").get(0));
        assertEquals("2.0.0.1", js.watch.firmware);
        List<String> steps = new ArrayList<>();
        for (Object e : JsSide.events("UpdateEvent")) {
            steps.add(((ReadableMap) e).getString("category") + " " + ((ReadableMap) e).getInt("progress") + " " + ((ReadableMap) e).getInt("status"));
        }
        assertEquals(List.of("updating 0 0", "updating 40 0", "updating 81 0", "updated 0 1"), steps);
    }

    /**
     * An OTA over SPP cancelled while under way resolves 2: the watch is told (9043), keeps its version and
     * takes no image.
     */
    @Test
    public void firmwareUpdateOverSppIsCancelled() throws IOException {
        String mac = js.added();
        otaStartedOverSpp(mac, 200000);
        until(() -> JsSide.events("UpdateEvent").size() > 2);
        assertEquals(2, settled(p -> js.module.cancelSppUpdate("1234", mac, p)));
        until(() -> js.watch.written.get("ffff/9043") != null);
        assertEquals("a5", js.watch.written.get("ffff/9043"));
        assertEquals("1.0.0.0", js.watch.firmware);
        assertNull(js.watch.transfers.get("ota"));
    }

    /** Over SPP (the watch takes the bond), an image of this size set, negotiated (9052) and started (9040, version 2.0.0.1). */
    private File otaStartedOverSpp(String mac, int size) throws IOException {
        File image = file("ota.bin", size);
        js.watch.otaSize = size;
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(js.watch.mac)).setCreatedBond(true);
        assertEquals("true", settled(p -> js.module.setOtaFilePath(mac, String.valueOf(size), image.getPath(), p)));
        assertEquals("1", settled(p -> js.module.consultSppParams("1234", mac, p)));
        assertEquals("1", settled(p -> js.module.startSppUpdate("1234", mac, "2.0.0.1", p)));
        return image;
    }

    /** Without the bond the OTA negotiation (9052) goes over BLE once the OTA channel's notify is open, and resolves. */
    @Test
    public void otaNegotiationOverBleWithoutTheBond() {
        String mac = js.added();
        assertEquals("1", settled(p -> js.module.consultSppParams("1234", mac, p)));
    }

    /** Over SPP the OTA negotiation takes the watch's mac in upper case too (the app keeps its configs under lower case). */
    @Test
    public void otaNegotiationOverSppTakesAnUpperCaseMac() {
        String mac = js.added();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(js.watch.mac)).setCreatedBond(true);
        assertEquals("1", settled(p -> js.module.consultSppParams("1234", mac.toUpperCase(), p)));
    }

    /**
     * The EPO (GPS) file goes to the watch whole over the dial channel (905e with its size, the segments
     * the watch asks for as 905f, A060 at the end); EpoEvent follows the progress and the promise resolves 1.
     * A file that isn't there is refused (4).
     */
    @Test
    public void epoFileReachesTheWatch() throws IOException {
        String mac = js.added();
        File epo = file("epo.bin", 3000);
        assertEquals("1", settled(p -> js.module.startEpoFileSend(mac, epo.getPath(), p)));
        assertArrayEquals(Files.readAllBytes(epo.toPath()), js.watch.transfers.get("epo").get(0));
        List<Integer> progress = new ArrayList<>();
        for (Object e : JsSide.events("EpoEvent")) {
            progress.add(((ReadableMap) e).getInt("progress"));
        }
        assertEquals(List.of(0, 68), progress);
        assertEquals("4", call(p -> js.module.startEpoFileSend(mac, epo.getPath() + ".gone", p)).message);
    }

    /**
     * An EPO file is complete when the MD5 section holds the MD5 of the SRN, GLO and GPS section
     * heads (names and sizes, as hex); a file whose MD5 differs, or no file, is refused with code 4.
     */
    @Test
    public void epoFileIsCheckedByItsMd5() throws Exception {
        ByteArrayOutputStream epo = new ByteArrayOutputStream();
        StringBuilder heads = new StringBuilder();
        for (String name : new String[] {"SRN", "GLO", "GPS"}) {
            byte[] head = ByteBuffer.allocate(16).put(Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 8)).putLong(4).array();
            heads.append(ByteUtils.bytesToHex(head));
            epo.write(head);
            epo.write(new byte[] {1, 2, 3, 4});
        }
        epo.write(ByteBuffer.allocate(16).put(Arrays.copyOf("MD5".getBytes(StandardCharsets.UTF_8), 8)).putLong(16).array());
        epo.write(MessageDigest.getInstance("MD5").digest(heads.toString().getBytes(StandardCharsets.UTF_8)));
        File intact = folder.newFile("intact.epo");
        Files.write(intact.toPath(), epo.toByteArray());
        byte[] bytes = epo.toByteArray();
        bytes[bytes.length - 1] ^= 1;
        File altered = folder.newFile("altered.epo");
        Files.write(altered.toPath(), bytes);
        assertEquals("true", settled(p -> js.module.checkEpoDataComplete(DevicesJs.MAC, intact.getPath(), p)));
        assertEquals("4", call(p -> js.module.checkEpoDataComplete(DevicesJs.MAC, altered.getPath(), p)).code);
        assertEquals("4", call(p -> js.module.checkEpoDataComplete(DevicesJs.MAC, folder.getRoot() + "/none.epo", p)).code);
    }

    /**
     * Over SPP (the watch takes the bond) the app asks the watch for each log stage in turn; the logs land
     * in WatchLog under the stage names and the promise resolves 0 once they are written.
     */
    @Test
    public void watchLogIsUploaded() throws IOException {
        String mac = js.added();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(js.watch.mac)).setCreatedBond(true);
        js.watch.logs.put(1, "boot ok".getBytes(StandardCharsets.UTF_8));
        js.watch.logs.put(4, "history".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, settled(p -> js.module.requestLogUpload(mac, p)));
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "WatchLog");
        assertEquals("boot ok", Files.readString(new File(dir, "log_before_crash.txt").toPath()));
        assertEquals("history", Files.readString(new File(dir, "dump.txt").toPath()));
    }

    /**
     * When the watch does not take the bond, the logs come over BLE (the log channel) all the same, to
     * the last stage (log_sleep).
     */
    @Test
    public void watchLogFallsBackToBle() throws IOException {
        String mac = js.added();
        js.watch.logs.put(1, "boot ok".getBytes(StandardCharsets.UTF_8));
        js.watch.logs.put(6, "sleep".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, settled(p -> js.module.requestLogUpload(mac, p)));
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "WatchLog");
        assertEquals("boot ok", Files.readString(new File(dir, "log_before_crash.txt").toPath()));
        assertEquals("sleep", Files.readString(new File(dir, "log_sleep.txt").toPath()));
    }
}
