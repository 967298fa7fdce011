package com.taltato.library.ble.library;

/**
 * What the manager may stop on the scanner library; BluetoothClient is the one that runs.
 */
public abstract class BleLibrary {

    /**
     * Ends the running search, if any (the search callback gets onSearchStopped, then onScanFinished as at its end).
     */
    public abstract void stopSearch();

    /**
     * Stops all the library's radio work before a connection is made; a search is all it runs.
     */
    public void stop() {
        stopSearch();
    }
}
