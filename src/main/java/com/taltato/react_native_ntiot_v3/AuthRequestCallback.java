/*
 * Reconnect-chain step that waits for the pair result requested by R2CheckCallback.success. If the
 * module says the current connect must be cancelled, the chain stops. Otherwise the mac in the
 * result (s1) gets a ConnectedStepCallback. onAddressResult is the failure path and cancels the
 * connect-fail task on the reconnect's promise.
 */
package com.taltato.react_native_ntiot_v3;

import com.taltato.library.ble.bean.BleDevice;

import app.ble.callback.BleConnectCallback;

//连接成功后鉴权
class AuthRequestCallback implements BleConnectCallback {
    final R2CheckCallback r2Check;

    AuthRequestCallback(R2CheckCallback r2Check) {
        this.r2Check = r2Check;
    }

    @Override
    public void onAddressResult(String type, String msg) {
        IotDevicesManagerModule.callCancelConnectFailTask(r2Check.bind.reconnect.module, r2Check.bind.reconnect.mac,"sendAuthRequset fail", r2Check.bind.reconnect.promise);
    }

    @Override
    public void onDeviceState(boolean b, BleDevice bleDevice) {

    }

    //sendAuthResult
    @Override
    public void onPairResult(String s, boolean b, String s1, String s3) {
        if (IotDevicesManagerModule.callNeedCancelCurrentConnect(r2Check.bind.reconnect.module, s1)) return;
        // The mac given to setScanCallback and ConnectedStepCallback comes from the pair result,
        // not from the reconnect's own mac field.
        IotDevicesManagerModule.getManager(r2Check.bind.reconnect.module).setScanCallback(s1, new ConnectedStepCallback(this, s1));
    }
}
