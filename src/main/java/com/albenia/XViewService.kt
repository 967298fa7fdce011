/*
 * Bound service that passes a watch's battery state to clients that bind through IXViewService.
 * EventBus delivers battery and disconnect events on the main thread, and these update a shared
 * StateFlow and a connection flag. A collector started in onCreate turns each new flow value that
 * has a MAC into a Bundle and broadcasts it to every registered XViewCallBack. Binder callers can
 * also pull the same Bundle through getTextInfo. onCreate must run first, because it registers
 * with EventBus and starts the collector.
 */
package com.albenia

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.taltato.library.ble.bean.ConnectBLEStatus
import com.taltato.library.utils.LogUtils
import com.taltato.react_native_ntiot_v3.BatteryEvent
import com.taltato.xservice.IXViewService
import com.taltato.xservice.XViewCallBack
import com.taltato.xservice.XViewInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class XViewService : Service(), LifecycleOwner {
    companion object {
        private const val TAG = "XViewService"
        private const val CMF_2_PID = "888612945"
        /**
         * Shared by all instances through the companion. The initial value has an empty MAC, so
         * the collector in onCreate does not broadcast it.
         */
        val batteryStateFlow = MutableStateFlow(BatteryEvent("", 0, false, CMF_2_PID))
        /**
         * Builds the broadcast key from a receiver string and a type, e.g.
         * "AA:BB".makeKey("BATTERY") gives "AA:BB/BATTERY".
         */
        fun String.makeKey(viewType: String?): String {
            return "$this/$viewType"
        }
    }

    /**
     * Driven by hand from onCreate and onDestroy, because a plain Service has no lifecycle of its
     * own; lifecycleScope and repeatOnLifecycle depend on it.
     */
    private val serviceLifecycle = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = serviceLifecycle

    private val callbackList = RemoteCallbackList<XViewCallBack>()
    /**
     * Used only as a connected flag. Battery events set it to true, ConnectBLEStatus events set it
     * to false, and getTextInfo reads it.
     */
    private val connectBLEStatus = ConnectBLEStatus()

    private val mBinder = object : IXViewService.Stub() {
        override fun unregisterViewCallback(
            callingPackage: String?,
            callBack: XViewCallBack?
        ): Boolean {
            LogUtils.info(
                TAG,
                "do unRegister package:${callingPackage}"
            )
            // RemoteCallbackList.unregister returns false when the callback was not registered.
            return callbackList.unregister(callBack)
        }

        override fun getTextInfo(
            callingPackage: String?,
            textType: String?,
            address: String?,
            extras: Bundle?
        ): Bundle? {
            val status: Boolean = connectBLEStatus.status
            val mac = batteryStateFlow.value.mac
            Log.d(
                TAG,
                "getTextInfo: callingPackage:${callingPackage}, textType:${textType}, address:${address}, extras:${extras} status=${status} mac=${mac}"
            )
            // A Bundle is returned only for "BATTERY" while connected, and only when address is
            // null or equals the stored MAC. That MAC is colon-formatted by onBatteryStateEvent,
            // so callers must pass that form; every other case returns null.
            if (textType == "BATTERY") {
                if (connectBLEStatus.status) {
                    var boo = false
                    if (address == null || address == batteryStateFlow.value.mac) {
                        boo = true
                    }
                    if (boo) {
                        val bundle = Bundle()
                        val batteryState = batteryStateFlow.value
                        bundle.putString("MODEL_ID", batteryState.pid)
                        val string = formatBatteryText(this@XViewService, batteryState.battery)
                        // formatBatteryText gives null for a battery of 0 or below, so the text is
                        // stored as an empty string while the raw number is still sent.
                        bundle.putString("BATTERY", string ?: "")
                        bundle.putInt("WATCH_BATTERY", batteryState.battery)
                        bundle.putBoolean("WATCH_BATTERY_CHARGING", batteryState.isCharging)
                        return bundle
                    }
                }
            }
            return null
        }

        override fun getViewInfo(
            callingPackage: String?,
            textType: String?,
            address: String?,
            extras: Bundle?
        ): XViewInfo? {
            // Always null, so no view info is ever supplied.
            return null
        }

        override fun registerViewCallback(
            callingPackage: String?,
            callBack: XViewCallBack?
        ): Boolean {
            LogUtils.info(
                TAG,
                "do register package:${callingPackage}"
            )
            return callbackList.register(callBack)
        }
    }

    /**
     * With the default threshold of 0, a battery of 52 gives "52% Battery" in left-to-right
     * layouts, "Battery 52%" in right-to-left Hebrew, and "Battery %52" in other right-to-left
     * languages. A battery of 0 or below leaves the builder empty and returns null.
     */
    private fun formatBatteryText(context: Context, battery: Int, threshold: Int = 0): String? {
        val isRTL = context.getResources().getConfiguration().layoutDirection == View.LAYOUT_DIRECTION_RTL
        val language = Locale.getDefault().language
        // Both "he" and "iw" are checked because Java may report Hebrew under either code.
        val isHebrew: Boolean = language.startsWith("he", ignoreCase = true) || language.startsWith("iw", ignoreCase = true)

        val sb = StringBuilder()
        if (battery > threshold) {
            // Formatting with the default locale can produce that locale's digits rather than
            // ASCII digits.
            val batteryStr = String.format(Locale.getDefault(), "%d", battery)
            if (isRTL) sb.append(if (isHebrew) "Battery $batteryStr%" else "Battery %$batteryStr")
            else sb.append("$batteryStr% Battery")
        }

        val result = sb.toString()
        return if (result.isEmpty()) {
            null
        } else {
            sb.toString()
        }
    }

    private fun sendBatteryUpdate(mac: String, battery: Int, isCharging: Boolean) {
        val makeKey = mac.makeKey(
            "BATTERY"
        )
        val bundle = Bundle()
        // The model id comes from the current flow value, while battery and charging come from the
        // arguments.
        bundle.putString("MODEL_ID", batteryStateFlow.value.pid)
        val string = formatBatteryText(this, battery)
        bundle.putString("BATTERY", string ?: "")
        bundle.putInt("WATCH_BATTERY", battery)
        bundle.putBoolean("WATCH_BATTERY_CHARGING", isCharging)
        broadcastToCallbacks(makeKey, bundle)
    }

    private fun broadcastToCallbacks(key: String, bundle: Bundle) {
        // beginBroadcast returns the number of live callbacks and must be paired with
        // finishBroadcast. A RemoteException from one client is caught so the remaining clients
        // still receive the event.
        val beginBroadcast = callbackList.beginBroadcast()
        for (i in 0 until beginBroadcast) {
            val callBack = callbackList.getBroadcastItem(i)
            try {
                callBack.onEventReceived(key, bundle)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        callbackList.finishBroadcast()
    }

    // Inserts a colon after every second character, e.g. "AABBCC" -> "AA:BB:CC"
    private fun formatMacAddress(str: String?): String {
        if (str != null) {
            if (str.isEmpty()) {
                return ""
            }
            val sb = StringBuilder()
            var i = 0
            for (element in str) {
                sb.append(element)
                // A colon follows each odd index except the last character, so an odd-length
                // string such as "AABBC" gives "AA:BB:C".
                if (i < str.length - 1 && (i + 1) % 2 == 0)
                    sb.append(":")
                i++
            }
            return sb.toString()
        } else {
            return ""
        }
    }

    /**
     * Runs on the main thread. It mutates the incoming event in place, filling a missing pid with
     * the default and colon-formatting the MAC, before storing it in the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatteryStateEvent(batteryState: BatteryEvent) {
        if (TextUtils.isEmpty(batteryState.pid)) {
            batteryState.pid = CMF_2_PID
        }
        // Any battery event counts as proof that the device is connected.
        connectBLEStatus.status = true
        batteryState.mac = formatMacAddress(batteryState.mac)
        LogUtils.info(
            TAG,
            "batteryState mac:" + batteryState.mac + " battery:" + batteryState.battery + " isCharging:" + batteryState.isCharging + " pid:" + batteryState.pid
        )
        val old = batteryStateFlow.value
        // The flow is assigned only when battery, charging, MAC or pid changes, so repeated
        // identical events cause no extra broadcast.
        if (old.battery != batteryState.battery || old.isCharging != batteryState.isCharging
            || old.mac != batteryState.mac
            || old.pid != batteryState.pid
        ) {
            LogUtils.info(TAG, "batteryState DO update battery.")
            batteryStateFlow.value = batteryState
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectStatusEvent(event: ConnectBLEStatus) {
        // Any ConnectBLEStatus event is treated as a disconnect, whatever it contains.
        LogUtils.info(TAG, "ble dis-connect")
        this.connectBLEStatus.status = false
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate: ")
        super.onCreate()
        // Moves the registry to STARTED so repeatOnLifecycle starts collecting. ON_DESTROY in
        // onDestroy cancels lifecycleScope and stops the collector.
        serviceLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Registration is required for the @Subscribe handlers to receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        // The service starts in the disconnected state until the first battery event arrives.
        connectBLEStatus.status = false
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                batteryStateFlow
                    .collect {
                        Log.d(
                            TAG,
                            "onCreate: batteryStateFlow.collectIn:" + it
                        )
                        // Values with an empty MAC, such as the initial value, are not broadcast.
                        if (!TextUtils.isEmpty(it.mac)) {
                            LogUtils.info(
                                TAG,
                                "do broadCast...:" + it.mac + " " + it.battery + " " + it.isCharging
                            )
                            sendBatteryUpdate(it.mac, it.battery, it.isCharging)
                        }
                    }
            }
        }
    }

    override fun onDestroy() {
        serviceLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        LogUtils.info(TAG, "onDestroy")
    }
}
