/*
 * Runnable that logs and then asks the manager of the given DeviceWeatherSync to pair, using the
 * second element of btContent.
 */
package com.taltato.library.ble.manager;

import com.taltato.library.utils.LogUtils;

class DelayedBtConnectTask implements Runnable {
    final DeviceWeatherSync deviceWeatherSync;

    final String[] btContent;

    DelayedBtConnectTask(DeviceWeatherSync deviceWeatherSync, String[] btContent) {

        this.deviceWeatherSync = deviceWeatherSync;
        this.btContent = btContent;
    }


    @Override
    public void run() {
        LogUtils.debug(WeatherSyncBleManager.getLogTag(), "延迟四秒连接bt");

        // btContent needs at least two elements, because index 1 is the value passed to
        // pairDevice; a shorter array throws ArrayIndexOutOfBoundsException when the task runs.
        deviceWeatherSync.manager.pairDevice(btContent[1]);
    }
}
