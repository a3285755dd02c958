/*
 * Binder interface of the game service: init with a ServiceConfig and a callback, account queries,
 * event reporting, window control and release, each able to throw RemoteException. The nested Stub
 * ties an implementation to a Binder under DESCRIPTOR, and asInterface only ever returns such an
 * in-process object.
 */
package app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the remote game service that BDGameSDK uses while bound (not rebuilt:
 * nothing in the program binds it, so BDGameSDK takes its local path).
 */
public interface IGameService extends IInterface {

    void initService(ServiceConfig config, IServiceCallback callback) throws RemoteException;

    void registerCallback(IServiceCallback callback) throws RemoteException;

    GameInfo getGameInfo() throws RemoteException;

    String getAccount() throws RemoteException;

    String getUid() throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    boolean isOnline() throws RemoteException;

    boolean isSupported() throws RemoteException;

    void reportEvent(String tag, String json) throws RemoteException;

    void showWindow() throws RemoteException;

    void hideWindow() throws RemoteException;

    void dismissOverlay() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements IGameService {
        public static final String DESCRIPTOR = "app.service.IGameService";

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface on
            // the same binder finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's interface when it runs in this process; null otherwise (no remote proxy).
         */
        public static IGameService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also gives null when the object registered under this
            // descriptor does not implement IGameService.
            return local instanceof IGameService ? (IGameService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
