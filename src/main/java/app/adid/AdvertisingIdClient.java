/*
 * Fetches an advertising id and a limit-tracking flag from a bound system service over a raw
 * Binder connection, on a background thread. fetchAdvertisingInfo checks that it is not on the
 * main thread and that a package is installed, then binds with an AdServiceConnection. That
 * connection's onServiceConnected hands the IBinder across threads through a one-slot queue, and
 * takeBinder blocks until it arrives. AdvertisingIdProxy then sends two hand-built Parcel
 * transactions, whose results become an immutable AdInfo, and the service is unbound in finally
 * whether the calls succeed or throw.
 */
package app.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    /**
     * Bridges the binder callback, which the platform delivers on the main thread, to the worker
     * thread blocked in takeBinder.
     */
    private static final class AdServiceConnection implements ServiceConnection {
        boolean bound;
        /**
         * Capacity one: it holds the binder from the connection until takeBinder removes it.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue;

        private AdServiceConnection() {
            this.bound = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Usable once per connection: a second call throws IllegalStateException, and the first
         * blocks with no timeout until onServiceConnected supplies a binder.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return this.binderQueue.take();
        }
    }

    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = isLimitAdTrackingEnabled;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTracking;
        }
    }

    public static AdInfo fetchAdvertisingInfo(Context context) throws Exception {
        AdServiceConnection connection;
        // The binder arrives through a main-looper callback, so blocking the main thread in
        // takeBinder would never return; calling from it fails fast instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            // Only probes that the package is present: a missing package throws
            // PackageManager.NameNotFoundException, and the returned info is unused.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }
        connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Flag 1 is Context.BIND_AUTO_CREATE; a false result means nothing was bound, so the
        // method throws before any unbind is needed.
        if (!context.bindService(intent, connection, 1)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.takeBinder());
            // getId runs before requestLimitAdTracking, and each is a blocking transaction on the
            // same binder.
            return new AdInfo(proxy.getId(), proxy.requestLimitAdTracking(true));
        } catch (Exception exception) {
            throw exception;
        } finally {
            // Runs after both transactions or after any failure, so the binding is released on
            // every path past a successful bindService.
            context.unbindService(connection);
        }
    }

    /**
     * Client-side stub built by hand: each method writes the interface token and any arguments,
     * calls transact synchronously with flags 0, and reads the exception header before the result.
     */
    private static final class AdvertisingIdProxy implements IInterface {
        private IBinder binder;

        public AdvertisingIdProxy(IBinder pBinder) {
            this.binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                // Rethrows an exception the remote side wrote into the reply, before any payload
                // is read.
                reply.readException();
                String adInfo = reply.readString();
                return adInfo;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean requestLimitAdTracking(boolean isAdTrackingLimited) throws RemoteException {
            boolean z = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean crosses the Binder as an int, 1 or 0.
                data.writeInt(isAdTrackingLimited ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply int reads as true; only 0 gives false.
                if (reply.readInt() == 0) {
                    z = false;
                }
                return z;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
