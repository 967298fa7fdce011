package com.taltato.react_native_ntiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taltato.react_native_ntiot_v3.DevicesJs.MAC;
import static com.taltato.react_native_ntiot_v3.DevicesJs.call;
import static com.taltato.react_native_ntiot_v3.DevicesJs.last;
import static com.taltato.react_native_ntiot_v3.DevicesJs.run;
import static com.taltato.react_native_ntiot_v3.DevicesJs.settled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.location.LocationManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltato.library.ble.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import standin.http.HttpStandIn;
import standin.rn.JsSide;
import standin.watch.Watch;

/** RNIotDevicesManager jobs that carry data (phone state, bind steps, weather, clocks, contacts, cards, user config, files). */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesDataTest {
    /** The module as JS holds it, the watch and the servers; js.module and js.watch below. */
    private DevicesJs js;

    @Before
    public void setUp() {
        js = new DevicesJs();
    }

    /**
     * Bluetooth and GPS switches reach JS; the adapter's state and a dropped link go out as BlueToothEvent
     * until the receiver is dropped.
     */
    @Test
    public void phoneBluetoothAndGpsState() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, settled(js.module::getBleSwitchStatus));
        assertEquals(true, settled(js.module::isGpsEnabled));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        run(Duration.ofMillis(200));
        assertEquals(BluetoothAdapter.STATE_ON, ((ReadableMap) last("BlueToothEvent")).getInt("stateCode"));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        run(Duration.ofMillis(200));
        assertEquals(MAC, ((ReadableMap) last("BlueToothEvent")).getString("address")); // a link that dropped
        js.module.unRegisterReceiver();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        run(Duration.ofMillis(200));
        assertEquals(2, JsSide.events("BlueToothEvent").size());
    }

    /**
     * The bind steps one by one as JS calls them on a linked watch: R1 to the watch, R2 back, K1, the
     * user's consent, auth and its result.
     */
    @Test
    public void bindStepsOneByOne() {
        String mac = js.added();
        String r1 = "0123456789ABCDEF0123456789ABCDEF";
        assertEquals("true", settled(p -> js.module.setR1AndR1Sign(mac, r1, HttpStandIn.signFor(mac, r1), p)));
        assertEquals("true", settled(p -> js.module.bindDevice(mac, p)));
        assertEquals(true, settled(p -> js.module.sendR1AndSign(mac, p)));
        run(Duration.ofMillis(500));
        JSONObject r2 = JSON.parseObject(((ReadableMap) last("NotifyR2DataEvent")).getString("data"));
        assertTrue(HttpStandIn.signFor(mac, r2.getString("r2")).equalsIgnoreCase(r2.getString("r2Sign")));
        assertEquals(true, settled(p -> js.module.setKeyAndSessionKey(mac, HttpStandIn.k1For(mac), "", p)));
        assertEquals("true", settled(p -> js.module.sendR2CheckResult(mac, true, p)));
        assertEquals(true, settled(p -> js.module.sendAuthRequest(mac, p)));
        assertEquals(mac.toLowerCase(), ((ReadableMap) last("SendAuthEvent")).getString("authMac"));
        assertEquals(true, settled(p -> js.module.sendAuthResult(mac, p)));
        assertTrue(js.watch.isAuthenticated());
        assertTrue(((ReadableMap) last("AuthResultEvent")).getBoolean("result"));
    }

    /** Weather goes to the watch on 0066 (old protocol) and ffff/906b (new), temperatures shifted by 100. */
    @Test
    public void weatherPush() {
        String mac = js.added();
        String info = "{\"cityName\":\"Oslo\",\"mac\":\"" + mac + "\",\"pid\":\"1234\",\"weathers\":[{\"temp\":\"-5\"}]}";
        assertEquals("true", settled(p -> js.module.sendWeather(mac, info, p)));
        assertTrue(js.watch.written.get("0066/0001").startsWith("ff5f")); // no condition, -5 degrees
        assertEquals("true", settled(p -> js.module.sendNewWeather(mac, info, p)));
        assertTrue(js.watch.written.get("ffff/906b").startsWith("ff5f"));
    }

    /** The world clock cities and their DST times are set on the watch and read back. */
    @Test
    public void worldClockSetAndReadBack() {
        String mac = js.added();
        assertEquals(true, settled(p -> js.module.setWorldClock(mac, JavaOnlyArray.of("300", "1"), p)));
        assertEquals("022c010100", js.watch.settings.get("906f")); // count, ids little-endian
        assertEquals("[\"300\",\"1\"]", settled(p -> js.module.getWorldClock(mac, p)));
        JavaOnlyMap dst = JavaOnlyMap.of("id", "300", "dst", "1", "start", "1711846800", "end", "1729994400");
        assertEquals(true, settled(p -> js.module.setWorldClockDst(mac, JavaOnlyArray.of(dst), p)));
        assertEquals("012c01010090b50866a09e1d67", js.watch.settings.get("9083"));
        assertTrue(((String) settled(p -> js.module.getWorldClockDst(mac, p))).contains("1729994400"));
    }

    /** Contacts are written to the watch and read back; a name JS checks comes back as given. */
    @Test
    public void contactsSetAndReadBack() {
        String mac = js.added();
        JavaOnlyMap ann = JavaOnlyMap.of("contactName", "Ann", "contactNumber", "+4712345678", "isSelect", true);
        assertEquals(0, settled(p -> js.module.setContacts(mac, JavaOnlyArray.of(ann), p)));
        assertTrue(js.watch.contacts.startsWith("416e6e00"));
        String read = (String) settled(p -> js.module.getContacts(mac, p));
        assertTrue(read, read.contains("\"contactName\":\"Ann\",\"contactNumber\":\"+4712345678\""));
        assertEquals("Ann", settled(p -> js.module.checkContactName("Ann", p)));
        RoboCursor phone = new RoboCursor();
        phone.setColumnNames(List.of(Phone.NUMBER, Phone.DISPLAY_NAME));
        phone.setResults(new Object[][]{{"138 0013 8000", " Bo "}, {" ", "No number"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, phone);
        assertEquals("[{\"contactName\":\"Bo\",\"contactNumber\":\"13800138000\",\"isSelect\":false}]",
                settled(p -> js.module.getPhoneContactList("", p))); // trimmed, spaces dropped, no number: left out
    }

    /** Quick replies, quick cards and a card are set on the watch and read back. */
    @Test
    public void quickRepliesAndCardsSetAndReadBack() {
        String mac = js.added();
        assertEquals(true, settled(p -> js.module.setQuickReply(mac, JavaOnlyArray.of(JavaOnlyMap.of("id", 1, "replyMsg", "On my way")), p)));
        assertEquals("010109004f6e206d7920776179", js.watch.settings.get("9073")); // count, id, length LE, text
        assertEquals("[{\"id\":1,\"replyMsg\":\"On my way\"}]", settled(p -> js.module.getQuickReplies(mac, p)));
        JavaOnlyMap card = JavaOnlyMap.of("id", 2, "key", "sport", "imageList", JavaOnlyArray.of(JavaOnlyMap.of("index", 1, "sportId", 5)));
        assertEquals("200", settled(p -> js.module.setQuickCardList(mac, JavaOnlyArray.of(card), p)));
        for (int i = 0; i < 50 && !js.watch.settings.containsKey("906d"); i++) {
            run(Duration.ofMillis(100)); // resolved when queued: the watch takes it and answers after
        }
        run(Duration.ofMillis(500));
        assertTrue(((String) settled(p -> js.module.getQuickCardList(mac, p))).contains("\"assemblyId\":1,\"sportId\":5"));
        settled(p -> js.module.setCardInfo(mac, true, 1, "hi", p));
        assertEquals("1:1:1:104,105", settled(p -> js.module.getCardInfo(mac, p))); // read ok, type 1, on, the message bytes
    }

    /** Refusals settle: a watch that was scanned but never linked is refused with code 3 and gets nothing. */
    @Test
    public void unlinkedWatchIsRefused() {
        Watch other = Watch.install(RuntimeEnvironment.getApplication(), "AA:BB:CC:DD:EE:03", "Watch 03", 1234L, "0001");
        settled(p -> js.module.scanBLEDevice("", p));
        String mac = "aabbccddee03";
        assertEquals("3", call(p -> js.module.getWorldClock(mac, p)).code);
        assertEquals("3", call(p -> js.module.getQuickReplies(mac, p)).code);
        assertEquals("3", call(p -> js.module.getContacts(mac, p)).code);
        assertEquals("3", call(p -> js.module.sendAuthResult(mac, p)).code);
        assertEquals(0, other.received.size());
    }

    /** A user's config is saved, a switch updated and read back from Room; request tokens are kept for the HTTP calls. */
    @Test
    public void userConfigAndTokens() {
        settled(onModulesThread(p -> js.module.saveUserConfig("u1", p)));
        run(Duration.ofMillis(500)); // the insert runs on the io scheduler
        settled(onModulesThread(p -> js.module.updateUserConfig("callRemind", true, "u1", p)));
        String config = (String) settled(onModulesThread(p -> js.module.getUserConfig("u1", p)));
        assertTrue(config, JSON.parseObject(config).getBooleanValue("callRemind"));
        js.module.setRequestParams(JavaOnlyMap.of("jwtToken", "jwt", "nttoken", "nt", "ntKeyId", "key-1"));
        JSONObject held = JSON.parseObject(SpHelper.getInstance().getString2(RuntimeEnvironment.getApplication(), "UserInfo"));
        assertEquals("jwt nt key-1", held.getString("XJwtToken") + " " + held.getString("XNTJwtToken") + " " + held.getString("XNTKeyId"));
    }

    /**
     * A phone file is checked and deleted (a second delete fails with 5); a QR code image is read;
     * onDestory forgets the watches found.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneFilesAndQrCode() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dial.bin");
        Files.write(file.toPath(), new byte[]{1});
        assertEquals(true, settled(p -> js.module.isFileExists(file.getPath(), p)));
        assertEquals("true", settled(p -> js.module.deleteFile(MAC, file.getPath(), p)));
        assertEquals(false, settled(p -> js.module.isFileExists(file.getPath(), p)));
        assertEquals("5", call(p -> js.module.deleteFile(MAC, file.getPath(), p)).code);
        BitMatrix matrix = new QRCodeWriter().encode("WATCH-SN-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertEquals("WATCH-SN-42", settled(p -> js.module.getQrcodeInfo("", data, p)));
        settled(p -> js.module.scanBLEDevice("", p));
        js.module.onDestory();
        assertEquals("2", call(p -> js.module.getWorldClock("aabbccddee02", p)).code); // the scanned watch is forgotten
    }

    /** As the bridge runs a @ReactMethod: on its native-modules thread, not the main thread. */
    private static Consumer<Promise> onModulesThread(Consumer<Promise> job) {
        return p -> {
            Thread thread = new Thread(() -> job.accept(p));
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
