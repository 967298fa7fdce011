/*
 * Checks an EPO file's headers against an MD5 stored inside it. The file is a chain of sections,
 * each an 8-byte name, an 8-byte size and then that many bytes of data; srn, glo and gps sections
 * come first, then an md5 section holding the expected digest. verifyFile returns true only when
 * that digest equals the MD5 of the three sections' name and size fields, and false when the file
 * is missing, a read throws or the digests differ.
 */
package com.taltato.library.ble.utils;

import android.util.Log;

import com.taltato.library.utils.ByteUtils;
import com.taltato.library.utils.FileUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

public class EpoFileVerifier {

    /**
     * Offsets add up section by section: with srn, glo and gps sizes of 256, 128 and 64, the glo
     * name starts at 16+256=272, the gps name at 32+384=416, the md5 name at 48+448=496, its size
     * at 504 and its data at 512.
     */
    public static boolean verifyFile(String filePath) {
        if(new File(filePath).exists()){
            try{
                //srn name (8Byte)
                String srnName = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 0, 8));
                //srn size (8Byte)
                String srnSize = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 8, 8));
                int srnDataOff = ByteUtils.hexToInt(srnSize);
                //glo name (8Byte)
                String gloName = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 16 + srnDataOff, 8));
                //glo size (8Byte)
                String gloSize = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 24 + srnDataOff, 8));
                int gloDataOff = ByteUtils.hexToInt(gloSize);
                //gps name (8Byte)
                String gpsName = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 32 + gloDataOff + srnDataOff, 8));
                //gps size (8Byte)
                String gpsSize = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 40 + gloDataOff + srnDataOff, 8));
                int gpsDataOff = ByteUtils.hexToInt(gpsSize);
                //md5 name (8Byte)
                ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 48 + gpsDataOff + gloDataOff + srnDataOff, 8));
                //md5 size (8Byte)
                String md5Size = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 56 + gpsDataOff + gloDataOff + srnDataOff, 8));
                int md5DataOff = ByteUtils.hexToInt(md5Size);
                //md5 data
                String md5DataStr = ByteUtils.bytesToHex(FileUtils.readBytes(null, filePath, 64 + gpsDataOff + gloDataOff + srnDataOff,  md5DataOff));
                // Only the hex text of the three headers is hashed, not their data, and the digest
                // is uppercased because the string comparison with the stored hex is
                // case-sensitive.
                String md5VerifyStr = md5( srnName + srnSize + gloName + gloSize + gpsName + gpsSize);
                String md5VerifyStrUpper = md5VerifyStr.toUpperCase(Locale.ROOT);
                boolean isChecked = md5DataStr.equals(md5VerifyStrUpper);
                if(isChecked)
                    return true;
            }catch (Exception e){
               Log.e("epoFile", "文件校验不通过");
               return false;
            }

        }else{
            Log.e("epoFile", "文件不存在");
            Log.e("epoFile", "filePath:"+filePath);
            return false;
        }
        return false;
    }



    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null on
     * failure; a null makes verifyFile throw at toUpperCase and so return false.
     */
    public static String md5(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = String.format("%02x", aMessageDigest & 0xFF);
                hexString.append(h);
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }catch (Throwable t1) {
        }
        return null;
    }
}
