/*
 * Manages BLE GATT connections and a request queue for each device, all run on one main-thread
 * Handler. connect creates a Connection, which is the BluetoothGattCallback, and stores it in
 * connections under the upper-case MAC. A connect timer runs until services are discovered, and
 * only then does the device count as connected. setMtu, enableNotify and writeData wrap their
 * request in an Operation and enqueue it. Connection.next starts these one at a time and arms the
 * operate timeout, each GATT answer is handed to the current operation, and that operation calls
 * next when it is done. Callbacks that arrive on binder threads are re-posted to the handler
 * before they touch any state.
 */
package com.taltato.library.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltato.library.ble.bean.BleDevice;
import com.taltato.library.ble.utils.BleLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import app.ble.exception.BleConnectException;
import app.ble.exception.BleException;
import app.ble.exception.BleGattException;
import app.ble.exception.BleOtherException;
import app.ble.exception.BleTimeoutException;
import blecallback.MtuCallback;
import blecallback.SppDataCallback;
import callback.NotifyCallback;
import gatt.BleConnectCallback;

/**
 * The GATT client the manager talks to: one BluetoothGatt per device, keyed by its upper-case MAC.
 * connect succeeds once the services are discovered. Notify, MTU and write requests of a device run
 * one at a time (a GATT client allows one outstanding operation), each ended by its
 * BluetoothGattCallback answer or by the operate timeout. All callbacks come on the main thread.
 */
public class BleClient {
    /**
     * The standard Client Characteristic Configuration descriptor. Writing to it turns the peer's
     * notifications or indications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    /**
     * Milliseconds allowed from connectGatt until service discovery ends, after which the attempt
     * is dropped with BleTimeoutException.
     */
    private long connectTimeout = 10000;
    /**
     * Milliseconds each operation, or each packet of a split write, may wait for its GATT answer.
     */
    private int operateTimeout = 5000;
    /**
     * A concurrent map because isConnected and getConnectedDevices may read it from other threads.
     * Entries are only added and removed in code that runs on the handler.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static final BleClient instance = new BleClient();
    }

    public static BleClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must be called before anything else. handler and context are only set here, so connect or
     * enqueue called earlier throws NullPointerException on the null handler.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth leaves the adapter null, and isBluetoothEnabled then returns
        // false, so every connect fails.
        this.bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    /**
     * A timeout is read when its timer is armed, so a new value affects only later connects and
     * operations.
     */
    public BleClient setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public BleClient setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * True while the device's services are discovered and its link is up. mac is in
     * BluetoothDevice.getAddress form (upper case, with colons).
     */
    public boolean isConnected(String mac) {
        // The mac is upper-cased so that a lower-case argument still finds the stored entry.
        Connection connection = connections.get(mac.toUpperCase());
        return connection != null && connection.connected;
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device);
    }

    public BleDevice toBleDevice(BluetoothDevice device) {
        return convertBleDevice(device);
    }

    /**
     * Lists only links that have finished service discovery. Attempts still in progress are left
     * out.
     */
    public List<BleDevice> getConnectedDevices() {
        List<BleDevice> devices = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                devices.add(connection.bleDevice);
            }
        }
        return devices;
    }

    /**
     * Returns the client even before discovery ends, and null once the connection has been
     * dropped.
     */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac().toUpperCase());
        return connection != null ? connection.gatt : null;
    }

    /**
     * An earlier connection to the same device is closed first.
     */
    public void connect(BleDevice bleDevice, BleConnectCallback callback) {
        // All the work is posted, so connection state is only changed on the main thread,
        // whichever thread calls connect.
        handler.post(() -> {
            if (!isBluetoothEnabled()) {
                callback.onConnectFail(bleDevice, new BleOtherException("Bluetooth not enable!"));
                return;
            }
            // The old entry is removed before release, so its late GATT callbacks fail the
            // connections.get(key) check and are ignored. Its queued operations fail with device
            // disconnected.
            Connection old = connections.remove(bleDevice.getMac().toUpperCase());
            if (old != null) {
                old.release();
            }
            Connection connection = new Connection(bleDevice, callback);
            // GATT callbacks are re-posted to this handler, so they run after this block and
            // always find the entry.
            connections.put(connection.key, connection);
            callback.onStartConnect();
            // The connect timer covers both the link and service discovery. Only
            // onServicesDiscovered or release removes it.
            handler.postDelayed(connection.connectTimeoutTask, connectTimeout);
            // autoConnect false makes one direct attempt, and TRANSPORT_LE forces LE on a
            // dual-mode device.
            connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
        });
    }

    /**
     * The connect callback gets onDisConnected(true, ...) when the link is down.
     */
    public void disconnect(BleDevice bleDevice) {
        handler.post(() -> {
            Connection connection = connections.get(bleDevice.getMac().toUpperCase());
            if (connection != null) {
                // The flag goes to onDisConnected, where it tells a requested disconnect apart
                // from a lost link. If discovery had not yet finished, connected is still false,
                // so the link-down callback reports onConnectFail instead.
                connection.activeDisconnect = true;
                connection.gatt.disconnect();
            }
        });
    }

    public void disconnectAllDevice() {
        // Each disconnect is posted, so this loop returns before any link is actually down.
        for (Connection connection : connections.values()) {
            disconnect(connection.bleDevice);
        }
    }

    /**
     * Closes every GATT client and forgets the devices, without callbacks.
     */
    public void close() {
        // Called off the main thread, close posts itself, so release runs on the thread that owns
        // the queues.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::close);
            return;
        }
        for (Connection connection : connections.values()) {
            // release calls each pending operation's fail, so write, notify and MTU callbacks
            // still hear of the closing. No connect callback is called.
            connection.release();
        }
        connections.clear();
    }

    /**
     * destroy and clearDevices do exactly what close does.
     */
    public void destroy() {
        close();
    }

    public void clearDevices() {
        close();
    }

    /**
     * The answer can grant an MTU other than the one asked for, and the granted value is the one
     * stored.
     */
    public void setMtu(BleDevice bleDevice, int mtu, MtuCallback callback) {
        enqueue(bleDevice, new Operation() {
            @Override
            boolean start(Connection connection) {
                // If requestMtu returns false, next fails this operation at once.
                return connection.gatt.requestMtu(mtu);
            }

            @Override
            void onMtuChanged(Connection connection, int newMtu, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The stored MTU sets the packet size of later split writes, which is mtu - 3.
                    connection.mtu = newMtu;
                    callback.onMtuChanged(newMtu);
                } else {
                    callback.onSetMtuFailure(new BleGattException(status));
                }
                // Ends this operation on either outcome and starts the next queued one.
                connection.next();
            }

            @Override
            void fail(BleException exception) {
                callback.onSetMtuFailure(exception);
            }
        });
    }

    public void openNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid, NotifyCallback callback) {
        enableNotify(bleDevice, serviceUuid, notifyUuid, callback);
    }

    /**
     * Enables notifications without a callback of its own; one set earlier for the characteristic
     * stays.
     */
    public void enableNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid) {
        enableNotify(bleDevice, serviceUuid, notifyUuid, null);
    }

    /**
     * Turns notifications on locally and in the characteristic's client configuration descriptor.
     * From then on its notifications go to callback.onCharacteristicChanged.
     */
    public void enableNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid, NotifyCallback callback) {
        enqueue(bleDevice, new Operation() {
            @Override
            boolean start(Connection connection) {
                // find returns null for a null UUID or a missing service or characteristic. The
                // operation then fails without any GATT request.
                BluetoothGattCharacteristic characteristic = connection.find(serviceUuid, notifyUuid);
                if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    return false;
                }
                if (callback != null) {
                    // The callback is registered before the descriptor write, and it stays
                    // registered even if that write fails. One callback is kept per characteristic
                    // UUID, so a later registration replaces it.
                    connection.notifyCallbacks.put(characteristic.getUuid(), callback);
                }
                // Indication is used only when the notify property is absent. For example,
                // properties 0x20 (indicate only) give ENABLE_INDICATION_VALUE, while 0x30 (both)
                // give the notification value.
                boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return connection.gatt.writeDescriptor(descriptor);
            }

            @Override
            void onDescriptorWrite(Connection connection, int status) {
                // With no callback the result goes unreported, but the queue still moves on.
                if (callback != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onNotifySuccess();
                    } else {
                        callback.onNotifyFailure(new BleGattException(status));
                    }
                }
                connection.next();
            }

            @Override
            void fail(BleException exception) {
                if (callback != null) {
                    callback.onNotifyFailure(exception);
                }
            }
        });
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, SppDataCallback callback) {
        writeData(bleDevice, serviceUuid, writeUuid, data, split, callback);
    }

    public void writeCharacteristic(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, SppDataCallback callback) {
        writeData(bleDevice, serviceUuid, writeUuid, data, split, callback);
    }

    /**
     * Writes data in one packet, or with split in packets of MTU - 3 bytes, one after another. Each
     * packet written gives onWriteSuccess(n, total, packet); the first failure ends the write.
     */
    public void writeData(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, SppDataCallback callback) {
        enqueue(bleDevice, new Operation() {
            // The packets, the count of packets written and the characteristic belong to this one
            // write, and start fills them in.
            final List<byte[]> packets = new ArrayList<>();
            int done = 0;
            BluetoothGattCharacteristic characteristic;

            @Override
            boolean start(Connection connection) {
                // Split packets are MTU - 3 bytes because an ATT write header takes 3 bytes.
                // Without split, a single packet holds all the data, and Math.max keeps the step
                // positive when the data is empty.
                int size = split ? connection.mtu - 3 : Math.max(data.length, 1);
                // The from == 0 clause makes empty data send one empty packet. For example, a
                // split write at the default MTU 23 uses size 20, so 45 bytes become packets of
                // 20, 20 and 5.
                for (int from = 0; from < data.length || from == 0; from += size) {
                    packets.add(Arrays.copyOfRange(data, from, Math.min(from + size, data.length)));
                }
                characteristic = connection.find(serviceUuid, writeUuid);
                // When the characteristic is missing, no packet is written and next fails the
                // operation.
                return characteristic != null && writePacket(connection);
            }

            boolean writePacket(Connection connection) {
                // The packet is set on the characteristic object just before each write, since all
                // packets go through that one object.
                characteristic.setValue(packets.get(done));
                return connection.gatt.writeCharacteristic(characteristic);
            }

            @Override
            void onCharacteristicWrite(Connection connection, int status) {
                // Any status other than success ends the whole write, and the remaining packets
                // are not sent.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    callback.onWriteFailure(new BleGattException(status));
                    connection.next();
                    return;
                }
                done++;
                // done has just been incremented, so the first packet reports onWriteSuccess(1,
                // total, packet).
                callback.onWriteSuccess(done, packets.size(), packets.get(done - 1));
                if (done == packets.size()) {
                    connection.next();
                } else if (writePacket(connection)) {
                    // Each packet gets a fresh operate timeout, so a long split write is limited
                    // per packet, not as a whole.
                    connection.restartTimeout();
                } else {
                    callback.onWriteFailure(new BleOtherException("write of packet " + (done + 1) + " failed"));
                    connection.next();
                }
            }

            @Override
            void fail(BleException exception) {
                callback.onWriteFailure(exception);
            }
        });
    }

    private void enqueue(BleDevice bleDevice, Operation operation) {
        handler.post(() -> {
            Connection connection = connections.get(bleDevice.getMac().toUpperCase());
            // A device that is unknown or has not finished discovery fails the operation at once,
            // without queueing it.
            if (connection == null || !connection.connected) {
                operation.fail(new BleOtherException("device not connected"));
                return;
            }
            connection.queue.add(operation);
            // The queue is only started when it is idle. Otherwise the operation waits until the
            // current one calls next.
            if (connection.current == null) {
                connection.next();
            }
        });
    }

    /**
     * One GATT request; the matching answer ends it.
     */
    private abstract static class Operation {
        /**
         * False when the request could not be made.
         */
        abstract boolean start(Connection connection);

        /**
         * Reports a request that ended without its answer: the device was not connected, start
         * returned false, the operate timeout fired, or release ran. Moving the queue on is left
         * to the caller.
         */
        abstract void fail(BleException exception);

        /**
         * The answer hooks do nothing by default, so an operation ignores kinds of answers it did
         * not ask for.
         */
        void onMtuChanged(Connection connection, int mtu, int status) {
        }

        void onDescriptorWrite(Connection connection, int status) {
        }

        void onCharacteristicWrite(Connection connection, int status) {
        }
    }

    /**
     * One device's GATT client. Its BluetoothGattCallback answers are handed to the main thread,
     * where all its state changes.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final String key;
        final BleConnectCallback callback;
        /**
         * Notify callbacks keyed by characteristic UUID. They stay for the life of the connection.
         */
        final Map<UUID, NotifyCallback> notifyCallbacks = new HashMap<>();
        /**
         * Operations waiting to start. current is the one whose GATT answer is awaited.
         */
        final LinkedList<Operation> queue = new LinkedList<>();
        BluetoothGatt gatt;
        /**
         * Volatile because isConnected reads it from other threads. It is true only from a
         * successful discovery until release.
         */
        volatile boolean connected;
        boolean activeDisconnect;
        /**
         * 23 is the default ATT MTU, used until a setMtu answer changes it.
         */
        int mtu = 23;
        Operation current;

        final Runnable connectTimeoutTask = this::onConnectTimeout;

        /**
         * Posted only while an operation is current.
         */
        final Runnable operateTimeoutTask = () -> {
            // current is cleared before fail is called, and next then starts the following
            // operation.
            Operation operation = current;
            current = null;
            operation.fail(new BleTimeoutException());
            next();
        };

        Connection(BleDevice bleDevice, BleConnectCallback callback) {
            this.bleDevice = bleDevice;
            this.key = bleDevice.getMac().toUpperCase();
            this.callback = callback;
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            if (serviceUuid == null || characteristicUuid == null) {
                return null;
            }
            // UUID.fromString throws IllegalArgumentException on a malformed string, and that
            // exception is not caught here.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service != null ? service.getCharacteristic(UUID.fromString(characteristicUuid)) : null;
        }

        /**
         * Ends the current operation and starts the next queued one.
         */
        void next() {
            // The old timer is cleared first so it cannot fire against the next operation.
            handler.removeCallbacks(operateTimeoutTask);
            current = null;
            // Loops so that when an operation's start fails, it is failed and the next one is
            // tried in the same call.
            while (current == null && !queue.isEmpty()) {
                Operation operation = queue.poll();
                current = operation;
                // The timer is armed before start runs, because start makes the GATT request whose
                // answer arrives later.
                handler.postDelayed(operateTimeoutTask, operateTimeout);
                if (!operation.start(this)) {
                    handler.removeCallbacks(operateTimeoutTask);
                    current = null;
                    operation.fail(new BleOtherException("gatt request failed"));
                }
            }
        }

        /**
         * Used between the packets of a split write.
         */
        void restartTimeout() {
            handler.removeCallbacks(operateTimeoutTask);
            handler.postDelayed(operateTimeoutTask, operateTimeout);
        }

        void onConnectTimeout() {
            BleLogger.logWarn("connect timeout: " + bleDevice.getMac());
            // The entry is removed and closed before the failure is reported.
            drop();
            callback.onConnectFail(bleDevice, new BleTimeoutException());
        }

        void drop() {
            // The two-argument remove deletes the entry only if it still maps to this connection.
            // A newer connect for the same device is therefore left in place.
            connections.remove(key, this);
            release();
        }

        /**
         * Closes the GATT client; queued requests fail.
         */
        void release() {
            // Both timers are cancelled so that neither fires for a closed connection.
            handler.removeCallbacks(connectTimeoutTask);
            handler.removeCallbacks(operateTimeoutTask);
            connected = false;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            if (current != null) {
                // The current operation is put back at the front so it fails first, keeping
                // request order with the queued ones.
                queue.addFirst(current);
                current = null;
            }
            while (!queue.isEmpty()) {
                queue.poll().fail(new BleOtherException("device disconnected"));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> {
                BleLogger.logInfo("onConnectionStateChange " + bleDevice.getMac() + " status:" + status + " newState:" + newState);
                // Callbacks from a replaced or dropped connection are ignored.
                if (connections.get(key) != Connection.this) {
                    return;
                }
                // The link is up, so discovery starts. Connect success is only reported from
                // onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) {
                        drop();
                        callback.onConnectFail(bleDevice, new BleOtherException("discover services failed"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // connected is read before drop clears it. That value chooses onDisConnected
                    // for a link that was in use and onConnectFail for one that was still
                    // connecting.
                    boolean wasConnected = connected;
                    drop();
                    if (wasConnected) {
                        callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                    } else {
                        callback.onConnectFail(bleDevice, new BleConnectException(gatt, status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                // The connected check ignores a repeated discovery answer on a link already
                // counted as connected.
                if (connections.get(key) != Connection.this || connected) {
                    return;
                }
                handler.removeCallbacks(connectTimeoutTask);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    callback.onConnectSuccess(bleDevice, gatt, status);
                } else {
                    drop();
                    callback.onConnectFail(bleDevice, new BleConnectException(gatt, status));
                }
            });
        }

        /**
         * Hands a GATT answer to the operation waiting for it.
         */
        private void answer(Consumer<Operation> action) {
            // current is read when the post runs on the main thread, not when the answer arrives.
            handler.post(() -> {
                if (current != null) {
                    action.accept(current);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            answer(operation -> operation.onMtuChanged(this, mtu, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            answer(operation -> operation.onDescriptorWrite(this, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answer(operation -> operation.onCharacteristicWrite(this, status));
        }

        /**
         * Android 13 and later.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            handler.post(() -> {
                // Notifications from a characteristic with no registered callback are dropped.
                NotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }

        /**
         * Before Android 13: the value is read now, before the next notification replaces it.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Forwards to the three-argument form, so both API levels share one delivery path.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue().clone());
        }
    }
}
