/*
 * Splits a byte array into back-to-back length-type-data records. parseAll calls parseStructure at
 * each offset and stops at the first null. An instance instead reads little-endian unsigned values
 * from one array through a shared position.
 */
package ble.scan;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import com.taltato.library.ble.library.utils.ByteUtils;

public class AdStructureParser {
    private static AdStructure parseStructure(byte[] bytes, int offset){
        if (bytes.length-offset < 2){
            //给的bytes不全，起码一个AD结构体长度和Type
            return null;
        }
        byte length = bytes[offset];
        // The length byte is signed, so 0x80 to 0xFF read as negative and end parsing just as zero
        // does.
        if (length <= 0){
            return null;
        }
        byte type = bytes[offset +1];
        int dataOffset = offset +2;
        // A record with nothing after its type byte, such as length 1 in the last two bytes, is
        // not returned.
        if (dataOffset >= bytes.length){
            return null;
        }
        AdStructure ret = new AdStructure();
        // 长度是 len+data.len()+type.len() ，即 len + 1
        int dataEnd = dataOffset + length - 2;
        if (dataEnd >= bytes.length) {
            dataEnd = bytes.length - 1;
        }
        ret.type = type & 0xFF;
        ret.length = length;
        ret.data = ByteUtils.subBytes(bytes, dataOffset, dataEnd);
        return ret;
    }

    public static List<AdStructure> parseAll(byte[] bytes){
        List<AdStructure> ret = new ArrayList<AdStructure>();
        int offset = 0;
        while (offset < bytes.length){
            AdStructure structure = parseStructure(bytes, offset);
            if (structure == null){
                break;
            }
            ret.add(structure);
            // Skips the length byte plus the length bytes it counts.
            offset += 1 + structure.length;
        }
        return ret;
    }

    private ByteBuffer buffer;
    private byte[] bytes;

    public AdStructureParser(byte[] bytes) {
        this.bytes = bytes;
        buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public AdStructureParser(AdStructure structure) {
        this(structure.data);
    }

    public boolean isBitSet(int flags, int bit) {
        return (flags & (0x1 << bit)) != 0;
    }

    public int readUnsignedByte() {
        return (int) (buffer.get() & 0xFF);
    }

    /**
     * Reads the low byte first: bytes 0x34, 0x12 give 0x1234. Each read advances the position.
     */
    public int readUnsignedShort() {
        return (int) (buffer.getShort() & 0xFFFF);
    }

    public void seek(int position) {
        ((Buffer) buffer).position(position);
    }
}
