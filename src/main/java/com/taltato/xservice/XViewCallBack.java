/*
 * IXViewService's Stub turns each callback binder it receives into a Proxy through asInterface.
 * Calling onEventReceived on that Proxy parcels the key and the bundle and sends them one way. The
 * client's Stub.onTransact reads them back in the same order and calls its own onEventReceived.
 */
package com.taltato.xservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a client of IXViewService registers: the service pushes each change as a key
 * ("<mac>/BATTERY") and a bundle of values. Written in the shape the AIDL tool generates for a
 * oneway interface.
 */
public interface XViewCallBack extends IInterface {

    void onEventReceived(String key, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements XViewCallBack {
        private static final String DESCRIPTOR = "com.taltato.xservice.XViewCallBack";
        static final int TRANSACTION_onEventReceived = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the registered Stub is returned directly. Across processes it is
         * wrapped in Proxy.
         */
        public static XViewCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof XViewCallBack) {
                return (XViewCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // No reply is written, because the caller sends this call one way and passes no reply
            // parcel.
            if (code == TRANSACTION_onEventReceived) {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                // A 0 flag means a null bundle, matching what the Proxy writes.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onEventReceived(key, bundle);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements XViewCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEventReceived(String key, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the client to run its
                    // handler, so no result and no handler exception come back to the caller.
                    mRemote.transact(TRANSACTION_onEventReceived, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Only the request parcel exists to recycle, because a one-way call has no
                    // reply.
                    data.recycle();
                }
            }
        }
    }
}
