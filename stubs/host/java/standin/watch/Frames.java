/*
 * Stand-in for the watch's side of the command protocol (part of the watch stand-in, Watch.java): it reads
 * each frame the app writes on the command channel and answers as a watch does, from the state the Watch
 * holds. Channel ffff carries requests (80xx, 90xx) and their answers (00xx, A0xx); the other channels are
 * features, with 0001 data, 0002 query and 0003 acknowledgement. Payloads are the body and its CRC32 under
 * AES with K1 (8049, 804a, 804b and their answers) or the session key; 8047 and 0048 are plain.
 */
package standin.watch;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.CommandPayloadBuilder;
import com.taltato.library.utils.Crc32Hex;
import com.taltato.library.utils.HexUtils;
import com.taltato.library.utils.SessionKeyUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.http.HttpStandIn;

final class Frames {
    /** Body bytes per data frame at most, so that a frame fits one notification of MTU 247. */
    private static final int DATA_BYTES = 200;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Bytes the watch asks for in one OTA segment. */
    private static final int OTA_SEGMENT = 2048;
    /** Commands whose payload is not encrypted: R1 and its signature, file data. */
    private static final List<String> PLAIN = java.util.Arrays.asList("8047", "8046", "9042", "905f");
    private static final List<String> WITH_CHECK = java.util.Arrays.asList("8045", "8046");
    /** 90xx commands that are not settings: file and dial transfers, the session command, weather, no-reply messages. */
    private static final List<String> TRANSFERS = java.util.Arrays.asList("9040", "9041", "9042", "9043", "9052", "9053",
            "9057", "905e", "905f", "9060", "9062", "9063", "9064", "9065", "906b", "906e", "9075", "9076");
    /**
     * What a watch holds for a setting never set, in the form its read answers (90xx: the data after "01"; a
     * feature channel: its 0001 body): switches off, lists empty, values 0. The dial list (9055) holds the dial shown.
     */
    private static final Map<String, String> UNSET = Map.ofEntries(
            Map.entry("005e", "00".repeat(10)), // step target: steps, distance, calories
            Map.entry("005f", "00"), // time format
            Map.entry("0060", "00".repeat(11)), // sedentary reminder: switch, interval, start, end
            Map.entry("0061", "00".repeat(11)), // water reminder: the same
            Map.entry("0099", "00"), // do not disturb
            Map.entry("9066", "00"), // call switch
            Map.entry("9069", "00"), // camera switch
            Map.entry("906c", "0000"), // cards: two values, no ids
            Map.entry("906d", "0100"), // quick cards: none
            Map.entry("906f", "00"), // world clocks: none
            Map.entry("9071", "00".repeat(22)), // female cycle: switches, days, dates
            Map.entry("9072", "00"), // tasks: none
            Map.entry("9073", "00"), // quick replies: none
            Map.entry("9074", "0000"), // sleep goal, minutes
            Map.entry("9079", "00".repeat(26)), // vitality score: time, score, three bounds, three durations
            Map.entry("907a", "00"), // workout detection
            Map.entry("9083", "00")); // world clocks' summer time: none
    private final Watch watch;
    /** The upload under way: channel, its frame bodies, the index last sent (1-based), records it carries (-1: contacts). */
    private String uploadChannel;
    private List<String> uploadFrames;
    private int uploadSent;
    private int uploadRecords;
    /**
     * The file the watch pulls (OTA 9040/A042/9042/A041, EPO 905e/A05F/905f/A060): which, the version announced
     * (OTA), its size, the file and the segment received (hex), the segment's length.
     */
    private boolean pullingOta;
    /** The app cancelled the OTA (9043): the watch asks for no more of it. */
    private boolean otaCancelled;
    private String otaVersion;
    private long otaSize;
    private final StringBuilder ota = new StringBuilder();
    private final StringBuilder segment = new StringBuilder();
    private int segmentLength;

    Frames(Watch watch) {
        this.watch = watch;
    }

    /** Body and its CRC, encrypted with the key (the app's own payload builder). */
    String seal(String body, String key) {
        return CommandPayloadBuilder.encrypt(body, key);
    }

    /** The body of a payload (its CRC checked and dropped when it has one), or null when it doesn't decrypt under the key. */
    static String open(String payload, String key) {
        if (payload.isEmpty() || key == null) {
            return null;
        }
        String body = decrypted(() -> CommandPayloadBuilder.decryptRawPayload(payload, key));
        if (body == null) {
            // commands the app sends without a CRC (its encryptPayload: 9067, the 9071 read, 906f, 9073, 9083 ...)
            body = decrypted(() -> CommandPayloadBuilder.decryptResultPayload(payload, key));
        }
        return body == null ? null : body.toLowerCase();
    }

    private static String decrypted(java.util.function.Supplier<String> decryption) {
        try {
            return decryption.get();
        } catch (RuntimeException e) {
            return null; // AesUtils logs a failed decryption through Gson, which can't read a Throwable on JDK 17
        }
    }

    /** Data followed by its CRC32: the data, or null when the CRC doesn't match. */
    private static String checked(String dataAndCrc) {
        String data = dataAndCrc.length() >= 8 ? dataAndCrc.substring(0, dataAndCrc.length() - 8) : null;
        return data != null && Crc32Hex.crc32Hex(data).equalsIgnoreCase(dataAndCrc.substring(data.length())) ? data : null;
    }

    void receive(String frame) {
        watch.received.add(frame);
        String channel = frame.substring(6, 10);
        int total = Integer.parseInt(frame.substring(10, 14), 16);
        int index = Integer.parseInt(frame.substring(14, 18), 16);
        String command = frame.substring(18, 22);
        String payload = frame.substring(22);
        boolean withK1 = channel.equals("ffff") && (command.equals("8049") || command.equals("804a") || command.equals("804b"));
        if (WITH_CHECK.contains(command)) {
            // a CRC32 of the payload after it (packFrameWithCheck): checked and dropped; 8046 carries raw file
            // bytes (9042 and 905f are checked where they are taken)
            payload = checked(payload);
            if (payload == null) {
                answer(command.equals("8046") ? "0046" : "0045", "01");
                return;
            }
        }
        String body = PLAIN.contains(command) ? payload : open(payload, withK1 ? watch.k1 : watch.sessionKey);
        // the frames of one write (index 2.. of total) are joined
        String key = key(channel, command);
        watch.written.put(key, (index > 1 ? watch.written.getOrDefault(key, "") : "") + (body != null ? body : payload));
        if (channel.equals("ffff")) {
            command(command, total, index, payload, body);
        } else {
            feature(channel, command, total, index, body);
        }
    }

    private void command(String command, int total, int index, String payload, String body) {
        switch (command) {
            case "8047":
                // random1 and the server's signature of it; the watch answers with random2 and its own signature
                if (payload.length() > 64) {
                    String random1 = payload.substring(0, payload.length() - 64);
                    String sign = payload.substring(payload.length() - 64);
                    if (sign.equalsIgnoreCase(HttpStandIn.signFor(watch.mac, random1))
                            || sign.equalsIgnoreCase(HttpStandIn.signFor(watch.mac, random1.toUpperCase()))) {
                        String random2 = random(16);
                        watch.notifyFrame("ffff", 1, 1, "0048", random2 + HttpStandIn.signFor(watch.mac, random2));
                    }
                }
                break;
            case "8049":
                // "A5" and the phone's Bluetooth name: the user agrees (5A and the classic address) or refuses (01)
                if (body != null && body.startsWith("a5") && watch.agreeBind != null) {
                    watch.phoneName = ByteUtils.hexToAscii(body.substring(2));
                    String answer = watch.agreeBind ? "5a" + watch.classicMac.replace(":", "").toLowerCase() : "01";
                    watch.notifyFrame("ffff", 1, 1, "0049", seal(answer, watch.k1));
                }
                break;
            case "804b":
                // auth request: random3 under K1; both sides make the session key of it
                if ("a5".equals(body)) {
                    String random3 = random(16);
                    watch.sessionKey = SessionKeyUtils.md5Prefix(random3, watch.k1);
                    watch.notifyFrame("ffff", 1, 1, "004c", seal(random3, watch.k1));
                }
                break;
            case "804d":
                // auth result: once authenticated the watch asks for the time (A082), which the app's connect step waits for
                watch.authenticated = body != null;
                if (watch.authenticated && watch.asksTime) {
                    answer("a082", "");
                }
                break;
            case "9077":
                // a GPS point from the phone (time, longitude, latitude): taken
                answer("a077", "00");
                break;
            case "908b":
                // voice assistant query ("A5"): supported
                answer("a08b", "01");
                break;
            case "9076":
                // sport linkage (01, the sport type, its status): taken, answered with the same
                if (body != null) {
                    answer("a076", body);
                }
                break;
            case "9043":
                // cancel the OTA: done (5A); segments under way are dropped and no more asked for
                otaCancelled = true;
                answer("a043", "5A");
                break;
            case "8004":
                // time (epoch seconds) and the zone offset, 8 hex digits each at the end
                if (body != null && body.length() > 8) {
                    watch.time = Long.parseLong(body.substring(0, body.length() - 8), 16);
                    watch.zoneOffset = (int) Long.parseLong(body.substring(body.length() - 8), 16);
                    answer("0004", "5a");
                }
                break;
            case "8005":
                // data not yet uploaded: 01 and the upload follows, or 02 nothing to upload
                if (body != null) {
                    boolean pending = nextUpload();
                    answer("0005", pending ? "01" : "02");
                    if (pending) {
                        sendUploadFrame();
                    }
                }
                break;
            case "9057":
                if (body != null && watch.heartRateNow > 0) {
                    answer("a057", Watch.le(System.currentTimeMillis() / 1000, 4) + Watch.le(watch.heartRateNow, 4));
                }
                break;
            case "8006":
                if (body != null) {
                    StringBuilder version = new StringBuilder();
                    for (String part : (watch.firmware + ".0.0.0").split("\\.", -1)) {
                        if (version.length() < 8) {
                            version.append(String.format("%02x", Integer.parseInt(part) & 0xff));
                        }
                    }
                    answer("0006", version.toString());
                }
                break;
            case "8052":
            case "9052":
                // transfer negotiation (dial 8052, OTA 9052): accepted
                answer(command.equals("9052") ? "a052" : "0052", "01");
                break;
            case "9040":
                // OTA start: the version offered (4 bytes, as buildFirmwareVersionPayload makes it); accepted, then
                // the watch asks for its image, otaSize bytes, in segments
                if (body != null && body.length() >= 8) {
                    pullingOta = true;
                    otaCancelled = false;
                    otaVersion = body.substring(0, 8);
                    otaSize = watch.otaSize;
                    ota.setLength(0);
                    segment.setLength(0);
                    answer("a040", "01");
                    requestSegment();
                }
                break;
            case "905e":
                // EPO (GPS data) file info: 01 and its size (4 bytes); accepted (A05E), then the watch asks for it in segments
                if (body != null && body.startsWith("01") && body.length() >= 10) {
                    pullingOta = false;
                    otaSize = Long.parseLong(body.substring(2, 10), 16);
                    answer("a05e", "01");
                    ota.setLength(0);
                    segment.setLength(0);
                    requestSegment();
                }
                break;
            case "9042":
            case "905f":
                // a frame of the segment asked for: data and its CRC32; the segment whole, the next is asked for
                if (pullingOta && otaCancelled) {
                    break; // still under way when the OTA was cancelled
                }
                String data = checked(payload);
                if (data != null) {
                    segment.append(data);
                }
                if (index == total) {
                    if (segment.length() == segmentLength * 2) {
                        ota.append(segment);
                    }
                    segment.setLength(0);
                    requestSegment();
                }
                break;
            case "9063":
                // dial file header: ready for the data (8046 frames)
                watch.transfer.setLength(0);
                answer("a063", "01");
                break;
            case "8046":
                // a dial data frame whose CRC matched: answered 5A
                watch.transfer.append(payload);
                answer("0046", "5a");
                break;
            case "9075":
                // a dial deleted (01 and its id): done
                answer("a075", "01");
                break;
            case "8045":
                // the dial transfer ends: the file is kept
                watch.keep("dial", ByteUtils.hexToBytes(watch.transfer.toString()));
                answer("0045", "01");
                break;
            case "9058":
                // the language (its code in ASCII): held, answered 00
                if (body != null) {
                    watch.settings.put(command, body);
                    answer("a058", "00");
                }
                break;
            case "9059":
                // health monitor limits: A5 reads them (01 and the four limits held), else a setting
                if ("a5".equals(body)) {
                    answer("a059", "01" + watch.settings.getOrDefault(command, "00000000"));
                } else if (body != null) {
                    setting(command, total, index, body);
                }
                break;
            default:
                if (command.startsWith("90") && body != null && !TRANSFERS.contains(command)) {
                    setting(command, total, index, body);
                }
                break;
        }
    }

    /**
     * A 90xx setting: op 00 reads it (answer A0xx "01" and the data held, in frames of up to 199 bytes),
     * op 01 sets it (the data after the op byte is held, frames of one write joined; answer "00").
     */
    private void setting(String command, int total, int index, String body) {
        String answer = "a0" + command.substring(2);
        if (!body.startsWith("00") && !body.startsWith("01")) {
            return;
        }
        if (body.startsWith("00")) {
            String data = watch.settings.getOrDefault(command, command.equals("9055")
                    ? "000101" + Watch.le(watch.dialId, 4) : UNSET.getOrDefault(command, ""));
            int frames = Math.max(1, (data.length() + 397) / 398);
            for (int i = 0; i < frames; i++) {
                String part = data.substring(Math.min(i * 398, data.length()), Math.min((i + 1) * 398, data.length()));
                watch.notifyFrame("ffff", frames, i + 1, answer, seal("01" + part, watch.sessionKey));
            }
        } else {
            String held = index > 1 ? watch.settings.getOrDefault(command, "") : "";
            watch.settings.put(command, held + (body.length() > 2 ? body.substring(2) : ""));
            watch.notifyFrame("ffff", total, index, answer, seal("00", watch.sessionKey));
        }
    }

    private void feature(String channel, String command, int total, int index, String body) {
        if (command.equals("0003")) {
            uploadAcknowledged(channel, total, index);
            return;
        }
        switch (key(channel, command)) {
            case "005c/0002":
                // battery: level, then 1 while charging (the order the app's event takes: power, status)
                watch.push("005c", "0001", String.format("%02x%02x", watch.battery, watch.charging));
                return;
            case "0063/0001":
                if (body != null) {
                    setAlarms(body);
                }
                break;
            case "0063/0002":
                watch.push("0063", "0001", alarmRecords());
                return;
            case "00d5/0001":
                // contacts, in chunks of up to 200 bytes: held once the last has come
                if (index == total) {
                    watch.contacts = watch.written.get("00d5/0001");
                }
                break;
            case "00d5/0002":
                // the contacts held, in frames of 200 bytes, each acknowledged before the next
                uploadChannel = "00d5";
                uploadFrames = new ArrayList<>();
                for (int i = 0; i < Math.max(1, watch.contacts.length()); i += DATA_BYTES * 2) {
                    uploadFrames.add(watch.contacts.substring(i, Math.min(i + DATA_BYTES * 2, watch.contacts.length())));
                }
                uploadRecords = -1;
                uploadSent = 0;
                sendUploadFrame();
                return;
            case "009f/0001":
                // the app switches the watch face: its id
                if (body != null && !body.isEmpty()) {
                    watch.dialId = Integer.parseInt(body, 16);
                    watch.dialChangedAt = System.currentTimeMillis() / 1000;
                }
                break;
            case "009f/0002":
                // the current watch face: id (1 byte), then when it was chosen (epoch seconds)
                watch.push("009f", "0001", String.format("%02x%08x", watch.dialId & 0xff, watch.dialChangedAt));
                return;
            case "0062/0002":
                // the bright screen switch: as set, off until then
                watch.push("0062", "0001", watch.settings.getOrDefault("0062", "00"));
                return;
            case "009b/0001":
                // a health function's switch (its code, on/off, maybe a sport byte): also held by its code, for its query
                if (body != null && body.length() >= 4) {
                    watch.settings.put("009b" + body.substring(0, 2), body.substring(0, 4));
                }
                break;
            case "009b/0002":
                // the query of one health function (its code): the code and its switch, off until set
                if (body != null) {
                    watch.push("009b", "0001", watch.settings.getOrDefault("009b" + body, body + "00"));
                }
                return;
            case "00de/0002":
                // serial number: result 00, then the SN in ASCII
                watch.push("00de", "0001", "00" + ByteUtils.stringToHex(watch.sn));
                return;
            case "0095/0001":
                // user info (height, weight, age, sex): acknowledged with 0002
                watch.notifyFrame(channel, total, index, "0002", "");
                return;
            default:
                break;
        }
        // a setting or request the watch took (each frame of it): held by channel, acknowledged, empty
        if (command.equals("0001")) {
            if (index == total && body != null) {
                watch.settings.put(channel, watch.written.get(key(channel, command)));
            }
            watch.notifyFrame(channel, total, index, "0003", "");
        } else if (command.equals("0002") && (watch.settings.containsKey(channel) || UNSET.containsKey(channel))) {
            // a query of a feature setting (005e, 005f, 0060, 0061, 0062, 0099, 009b ...): what is held, on 0001
            watch.push(channel, "0001", watch.settings.getOrDefault(channel, UNSET.get(channel)));
        }
    }

    private static String key(String channel, String command) {
        return channel + "/" + command;
    }

    /** An answer on ffff under the session key; none before the session is made. */
    private void answer(String command, String body) {
        if (watch.sessionKey == null) {
            return;
        }
        watch.notifyFrame("ffff", 1, 1, command, seal(body, watch.sessionKey));
    }

    /**
     * The alarms the app set, 40-byte records: seconds of the day (4 bytes, as the app writes them), id,
     * on, repeat bits, reserved, label (32 bytes ASCII, 0-padded). One all-FF record: no alarms.
     */
    private void setAlarms(String body) {
        List<Watch.Alarm> alarms = new ArrayList<>();
        for (int i = 0; i + 80 <= body.length(); i += 80) {
            String r = body.substring(i, i + 80);
            if (r.startsWith("ffffffff")) {
                continue;
            }
            Watch.Alarm alarm = new Watch.Alarm(Integer.parseInt(r.substring(0, 8), 16), Integer.parseInt(r.substring(8, 10), 16),
                    r.startsWith("01", 10), Integer.parseInt(r.substring(12, 14), 16), ByteUtils.hexToAscii(r.substring(16).replaceAll("(00)+$", "")));
            alarm.reserved = Integer.parseInt(r.substring(14, 16), 16);
            alarms.add(alarm);
        }
        synchronized (watch.alarms) {
            watch.alarms.clear();
            watch.alarms.addAll(alarms);
        }
    }

    /** The alarm list as the watch reports it: the same records, the time little-endian. */
    private String alarmRecords() {
        StringBuilder sb = new StringBuilder();
        synchronized (watch.alarms) {
            for (Watch.Alarm a : watch.alarms) {
                String label = ByteUtils.stringToHex(a.label == null ? "" : a.label);
                sb.append(HexUtils.reverseHexBytes(String.format("%08x", a.secondsOfDay))).append(String.format("%02x%02x%02x%02x", a.id, a.on ? 1 : 0, a.repeat, a.reserved))
                        .append((label + "0".repeat(64)).substring(0, 64));
            }
        }
        return sb.toString();
    }

    /** Picks the next data channel with records and cuts them into frames; false when none is left. */
    private boolean nextUpload() {
        synchronized (watch.records) {
            for (String channel : watch.records.keySet()) {
                List<String> records = watch.records.get(channel);
                if (records.isEmpty()) {
                    continue;
                }
                uploadChannel = channel;
                uploadFrames = new ArrayList<>();
                uploadRecords = records.size();
                StringBuilder frame = new StringBuilder();
                for (String record : records) {
                    if (frame.length() > 0 && frame.length() + record.length() > DATA_BYTES * 2) {
                        uploadFrames.add(frame.toString());
                        frame.setLength(0);
                    }
                    frame.append(record);
                }
                uploadFrames.add(frame.toString());
                uploadSent = 0;
                return true;
            }
        }
        uploadChannel = null;
        return false;
    }

    private void sendUploadFrame() {
        uploadSent++;
        watch.notifyFrame(uploadChannel, uploadFrames.size(), uploadSent, "0001", seal(uploadFrames.get(uploadSent - 1), watch.sessionKey));
    }

    /** The app acknowledged a data frame: the next frame, the next channel, or 0005 "02" at the end. */
    private void uploadAcknowledged(String channel, int total, int index) {
        if (uploadChannel == null || !channel.equals(uploadChannel) || index != uploadSent || total != uploadFrames.size()) {
            return;
        }
        if (uploadSent < uploadFrames.size()) {
            sendUploadFrame();
            return;
        }
        if (uploadRecords < 0) {
            uploadChannel = null; // a contacts transfer: done
            return;
        }
        synchronized (watch.records) {
            watch.records.get(channel).subList(0, uploadRecords).clear();
        }
        if (nextUpload()) {
            sendUploadFrame();
        } else {
            answer("0005", "02");
        }
    }

    /**
     * Asks for the next segment (A042 or A05F: offset, length, progress in percent), or, with the whole file
     * received, ends the transfer (A041 01 or A060 01): the file is kept; after an OTA the watch runs the new
     * version.
     */
    private void requestSegment() {
        long offset = ota.length() / 2;
        if (offset >= otaSize) {
            watch.keep(pullingOta ? "ota" : "epo", ByteUtils.hexToBytes(ota.toString()));
            if (!pullingOta) {
                answer("a060", "01");
                return;
            }
            StringBuilder version = new StringBuilder();
            for (int i = 0; i < 8; i += 2) {
                version.append(version.length() > 0 ? "." : "").append(Integer.parseInt(otaVersion.substring(i, i + 2), 16));
            }
            watch.firmware = version.toString();
            answer("a041", "01");
            return;
        }
        segmentLength = (int) Math.min(OTA_SEGMENT, otaSize - offset);
        answer(pullingOta ? "a042" : "a05f", String.format("%08x%08x%02x", offset, segmentLength, offset * 100 / otaSize));
    }

    /** Random bytes in hex as the app renders received bytes (upper case): R2 and random3 are signed and hashed as text. */
    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return ByteUtils.bytesToHex(b, false);
    }
}
