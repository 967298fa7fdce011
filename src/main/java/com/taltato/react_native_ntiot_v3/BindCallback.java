package com.taltato.react_native_ntiot_v3;

import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.utils.LogUtils;

import app.ble.callback.ConnectionCallback;

//bindFailed
class BindCallback implements ConnectionCallback {
    /**
     * device is the one reported by onGattConnect. R2CheckCallback reads it later.
     */
    final ReconnectCallback reconnect;
    final BleDevice device;

    BindCallback(ReconnectCallback reconnect, BleDevice device) {
        this.reconnect = reconnect;
        this.device = device;
    }

    @Override
    public void onConnected() {
        // A cancelled connect stops here, before the gesture step is started.
        if (IotDevicesManagerModule.callNeedCancelCurrentConnect(reconnect.module, reconnect.mac)) return;
        IotDevicesManagerModule.getManager(reconnect.module).setGestureResult(reconnect.mac, true, new R2CheckCallback(this));
    }

    @Override
    public void onConnectFailed(String code, String msg) {
        LogUtils.error(IotDevicesManagerModule.getTag(), "bindFailed:" + "code=" + code + "," + "reason=" + msg);
        IotDevicesManagerModule.callCancelConnectFailTask(reconnect.module, reconnect.mac, "bindFailed fail", reconnect.promise);
    }
}
