/*
 * Holds a fixed lookup from decimal key strings to two-character lowercase hex code strings,
 * filled once by the static block when the class is first loaded. Callers read the public map
 * directly. Many keys share one value; for example, "1" and "2" both give "01".
 */
package com.taltato.library.utils;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityCodeMap {
    /**
     * The map is public and mutable, so a put from anywhere changes the table for every caller.
     * Keys 9, 10, 27 and 28 are not filled, so get returns null for them and for any other key
     * outside the list.
     */
    public static ConcurrentHashMap<String, String> codeMap = new ConcurrentHashMap<>();


    static {
        // 转运动模式
        codeMap.put( "1", "01");
        codeMap.put( "2", "01");
        codeMap.put( "3","1a");
        codeMap.put( "4", "1a");
        codeMap.put( "5", "19");
        codeMap.put( "6", "1a");
        codeMap.put( "7", "02");
        codeMap.put( "8", "03");
        codeMap.put( "11", "06");
        codeMap.put( "12", "04");
        codeMap.put( "13", "04");
        codeMap.put( "14", "04");
        codeMap.put( "15", "09");
        codeMap.put( "16", "09");
        codeMap.put( "17", "09");
        codeMap.put( "18", "04");
        codeMap.put( "19", "05");
        codeMap.put( "20", "05");
        codeMap.put( "21", "05");
        codeMap.put( "22", "05");
        codeMap.put( "23", "05");
        codeMap.put( "24", "05");
        codeMap.put( "25", "0e");
        codeMap.put( "26", "05");
        codeMap.put( "29", "05");
        codeMap.put( "30", "13");
        codeMap.put( "31", "14");
        codeMap.put( "32", "15");
        codeMap.put( "33", "17");
        codeMap.put( "34", "17");
        codeMap.put( "35", "18");
        codeMap.put( "36", "18");
        codeMap.put( "37", "16");
        codeMap.put( "38", "18");
        codeMap.put( "39", "04");
        codeMap.put( "40", "04");
        codeMap.put( "41", "09");
        codeMap.put( "42", "09");
        codeMap.put( "43", "05");
        codeMap.put( "44", "05");
    }
}
