package com.taltato.library.ble.interfaces;

/**
 * The outcome of compressing and uploading data: the server's answer, or why it failed.
 */
public interface GzipCompressUploadCallback {
    void success(String data);

    void onFail(String errorMessage);
}
