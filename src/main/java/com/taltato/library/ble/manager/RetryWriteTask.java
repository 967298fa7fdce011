/*
 * Resends an OTA write's hex message to the same device MAC through the manager, once it is run.
 */
package com.taltato.library.ble.manager;

class RetryWriteTask implements Runnable {
    final OtaWriteCallback owner;

    RetryWriteTask(final OtaWriteCallback otaWriteCallback) {
        this.owner = otaWriteCallback;
    }

    @Override
    public void run() {
        WeatherSyncBleManager.forwardSendDial(owner.manager, owner.mac, owner.hexMsg);
    }
}
