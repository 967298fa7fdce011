/*
 * Watches the phone's call state while the service exists and, when a call starts ringing, stops
 * any running vibration, looks up the caller in contacts and sends the caller's name and number to
 * the BLE device through BleDeviceManager. onCreate registers the listener, onBind registers it
 * again only if an earlier attempt failed and left it null, and onDestroy unregisters it. mContext
 * is the service itself and is used by the ringing handler.
 */
package com.taltato.library.ble.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.taltato.library.ble.manager.BleDeviceManager;
import com.taltato.library.ble.receiver.PhoneReceiver;
import com.taltato.library.ble.utils.VibrationController;
import com.taltato.library.utils.AddressUtils;
import com.taltato.library.utils.LogUtils;

public class IncomingCallService extends Service {

    public static final String TAG = "IncomingCallService";
    /**
     * Null before registration and after a failed one, so null means "not listening": onBind then
     * retries and onDestroy skips unregistering.
     */
    private CallStateListener myPhoneStateListener;
    private TelephonyManager telephonyManager;
    private Context mContext;

    private void getIncomingCall() {
        LogUtils.error(TAG, "获取电话系统服务");
        try {
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            myPhoneStateListener = new CallStateListener();
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // Registration can throw when the phone-state permission is missing; nulling the
            // listener keeps onDestroy from unregistering a listener that was never registered.
            LogUtils.error(TAG, "need permission");
            myPhoneStateListener = null;
        }
    }

    private void getIncomingCallCancel() {
        // Only reached while the listener is non-null, which implies telephonyManager is set,
        // since getIncomingCall assigns it before the listener.
        telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);

            switch (state) {
                // Idle and off-hook are received but ignored; only ringing triggers any work.
                case TelephonyManager.CALL_STATE_IDLE: {
                    break;
                }

                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    VibrationController.getInstance(mContext);
                    VibrationController.stopVibrate();
                    LogUtils.error(TAG, "phoneNumber:" + AddressUtils.maskPhoneNumber(phoneNumber));
                    // The raw number is used for the contact lookup and sent to the device; the
                    // masked form is only for the log.
                    String callName = PhoneReceiver.getContactName(mContext, phoneNumber);
                    LogUtils.error(TAG, "callName:" + callName);
                    BleDeviceManager.getInstance().sendCallMessage(callName, phoneNumber);
                    LogUtils.error(TAG, "來電： " + phoneNumber);
                    break;
                }
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        if (myPhoneStateListener == null) {
            getIncomingCall();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.error(TAG, "onCreate");
        getIncomingCall();
        mContext = this;
    }

    @Override
    public void onDestroy() {
        if (myPhoneStateListener != null) {
            getIncomingCallCancel();
            myPhoneStateListener = null;
        }
        super.onDestroy();
    }
}
