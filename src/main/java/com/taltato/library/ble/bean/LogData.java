/*
 * Pairs a file name with raw log bytes. The array is held by reference, so changes the caller
 * makes after setLogData show up through getLogData.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class LogData implements Serializable {
    private String fileName;
    private byte[] logData;

    public String getFileName() {
        return this.fileName;
    }

    public byte[] getLogData() {
        return this.logData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLogData(byte[] logData) {
        this.logData = logData;
    }
}
