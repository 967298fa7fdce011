/*
 * Holds one length-type-data record as built by AdStructureParser and renders it as text: the two
 * name types as characters, every other type as hex bytes.
 */
package ble.scan;

import com.taltato.library.ble.library.utils.ByteUtils;

public class AdStructure {
    public int length;
    public int type;
    public byte[] data;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Length prints as two hex digits without a 0x prefix, type with one.
        builder.append(String.format("@Len = %02X, @Type = 0x%02X", length, type));

        String fmt;
        switch (type) {
            case 0x08: //Shortened Local Name
            case 0x09: //Complete Local Name
                // print char
                fmt = "%c";
                break;
            default:
                // print hex
                fmt = "%02X ";
                break;
        }
        builder.append(" -> ");
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : data) {
                // Masking turns a negative byte such as -1 into 255 before formatting.
                sb.append(String.format(fmt, b&0xFF)); // byte to unsigned int
            }
            String valueStr = sb.toString();
            builder.append(valueStr);
        } catch (Exception e) {
            builder.append(ByteUtils.toHexString(data));
        }
        return builder.toString();
    }
}
