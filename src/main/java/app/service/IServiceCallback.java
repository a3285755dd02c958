/*
 * One-method binder callback that reports a code, a message and a data string. Its Stub only
 * answers asBinder with itself and attaches no descriptor.
 */
package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of the remote game service (not rebuilt: nothing in the program binds it).
 */
public interface IServiceCallback extends IInterface {

    void onCallback(int code, String msg, String data) throws RemoteException;

    abstract class Stub extends Binder implements IServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
