/*
 * Trims raw scan bytes with ByteUtils, parses them into AdStructure records, and prints the raw
 * hex followed by each record.
 */
package ble.scan;

import java.util.LinkedList;
import java.util.List;

import com.taltato.library.ble.library.utils.ByteUtils;

public class ScanRecord {
    public List<AdStructure> structures = new LinkedList<AdStructure>();
    public byte[] rawBytes; // preParse

    public ScanRecord(byte[] scanRecord) {
        // Empty input returns early, leaving rawBytes null and structures empty.
        if(ByteUtils.isEmpty(scanRecord))
            return;
        this.rawBytes = ByteUtils.trim(scanRecord);
        structures.addAll(AdStructureParser.parseAll(rawBytes));
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(String.format("preParse: %s\n" +
                                            "postParse:\n",
                ByteUtils.toHexString(rawBytes)));
        for (int i = 0; i < structures.size(); i++) {
            builder.append(structures.get(i).toString());
            // Puts a newline between records only, with none after the last.
            if (i != structures.size() - 1) {
                builder.append("\n");
            }
        }
        return builder.toString();
    }
}
