/*
 * A client gets an IXViewService through Stub.asInterface. In the same process this is the service
 * object itself; otherwise the binder is wrapped in Proxy. Proxy writes each call's arguments into
 * a Parcel after the interface token and sends them with a numbered transaction. Stub.onTransact
 * checks the token, reads the arguments back in the same order, calls the concrete method and
 * writes the result. A Parcel carries no field names, so both sides must agree on the transaction
 * numbers and on the field order.
 */
package com.taltato.xservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of XViewService for other apps: text values of the watch (battery) on request,
 * and callbacks pushed on change. Written in the shape the AIDL tool generates.
 */
public interface IXViewService extends IInterface {

    boolean registerViewCallback(String callingPackage, XViewCallBack callBack) throws RemoteException;

    boolean unregisterViewCallback(String callingPackage, XViewCallBack callBack) throws RemoteException;

    Bundle getTextInfo(String callingPackage, String textType, String address, Bundle extras) throws RemoteException;

    XViewInfo getViewInfo(String callingPackage, String textType, String address, Bundle extras) throws RemoteException;

    /**
     * The service implements the four methods by extending Stub. attachInterface lets
     * queryLocalInterface return this object within the same process.
     */
    abstract class Stub extends Binder implements IXViewService {
        /**
         * Written first into every request. enforceInterface checks it and throws
         * SecurityException when a caller used a different token.
         */
        private static final String DESCRIPTOR = "com.taltato.xservice.IXViewService";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION in method order. Renumbering on one side
         * only would send calls to the wrong method.
         */
        static final int TRANSACTION_registerViewCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterViewCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTextInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getViewInfo = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null.
         */
        public static IXViewService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns non-null only for a Stub attached in this process, which is then called
            // directly without parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IXViewService) {
                return (IXViewService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query, so the reply is just the
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // Register and unregister take the same arguments, so they share one parse, and
                // the code alone picks the method.
                case TRANSACTION_registerViewCallback:
                case TRANSACTION_unregisterViewCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    // The callback arrives as a binder and is wrapped by
                    // XViewCallBack.Stub.asInterface. A null binder becomes a null callback.
                    XViewCallBack callBack = XViewCallBack.Stub.asInterface(data.readStrongBinder());
                    boolean result = code == TRANSACTION_registerViewCallback
                            ? registerViewCallback(callingPackage, callBack)
                            : unregisterViewCallback(callingPackage, callBack);
                    // The no-exception marker comes before the result because the Proxy calls
                    // readException before readInt. The boolean then travels as 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTextInfo:
                case TRANSACTION_getViewInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String callingPackage = data.readString();
                    String textType = data.readString();
                    String address = data.readString();
                    // A 0 flag means the caller sent no extras. Any other value means a Bundle
                    // follows, as callForInfo writes it.
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // Bundle and XViewInfo are both Parcelable, so one write path serves both
                    // methods.
                    Parcelable result = code == TRANSACTION_getTextInfo
                            ? getTextInfo(callingPackage, textType, address, extras)
                            : getViewInfo(callingPackage, textType, address, extras);
                    reply.writeNoException();
                    // The 1 or 0 flag lets the Proxy tell a null result from a parcelled one.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Any other code goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps a binder from another process. The flags passed to transact are 0, so each call
         * blocks until the service replies.
         */
        private static class Proxy implements IXViewService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Shared by register and unregister. Returns true only when the service wrote a
             * non-zero int.
             */
            private boolean callWithCallback(int code, String callingPackage, XViewCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    // The callback travels as its binder so the service can call back into this
                    // process. A null callback travels as a null binder.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows here an exception that the remote side reported in the reply.
                    // Otherwise it consumes the no-exception marker so that readInt reads the
                    // result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * creator decides the reply type: Bundle.CREATOR for getTextInfo and XViewInfo.CREATOR
             * for getViewInfo. The write order is textType, address, then the flagged extras,
             * which mirrors what onTransact reads.
             */
            private <T> T callForInfo(int code, String callingPackage, String textType, String address, Bundle extras,
                                      Parcelable.Creator<T> creator) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callingPackage);
                    data.writeString(textType);
                    data.writeString(address);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // A 0 flag means the service returned null.
                    return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerViewCallback(String callingPackage, XViewCallBack callBack) throws RemoteException {
                return callWithCallback(TRANSACTION_registerViewCallback, callingPackage, callBack);
            }

            @Override
            public boolean unregisterViewCallback(String callingPackage, XViewCallBack callBack) throws RemoteException {
                return callWithCallback(TRANSACTION_unregisterViewCallback, callingPackage, callBack);
            }

            @Override
            public Bundle getTextInfo(String callingPackage, String textType, String address, Bundle extras) throws RemoteException {
                return callForInfo(TRANSACTION_getTextInfo, callingPackage, textType, address, extras, Bundle.CREATOR);
            }

            @Override
            public XViewInfo getViewInfo(String callingPackage, String textType, String address, Bundle extras) throws RemoteException {
                return callForInfo(TRANSACTION_getViewInfo, callingPackage, textType, address, extras, XViewInfo.CREATOR);
            }
        }
    }
}
