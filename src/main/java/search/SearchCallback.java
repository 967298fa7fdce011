package search;

import com.taltato.library.ble.library.search.SearchResult;

/**
 * Progress of BluetoothClient.search. A search ends with onScanFinished, when all its steps ran or
 * after onSearchStopped when stopSearch ended it early.
 */
public interface SearchCallback {
    void onSearchStarted();

    void onDeviceFound(SearchResult result);

    void onSearchStopped();

    void onScanFinished();
}
