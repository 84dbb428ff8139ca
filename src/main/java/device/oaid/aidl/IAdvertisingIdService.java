/*
 * Client for the advertising-id binder. The Proxy turns each interface method into one binder
 * transaction on a remote IBinder: it writes the DESCRIPTOR token first, then any arguments, and
 * reads back the remote exception status and then the result. Transaction codes follow method
 * order, with getId first and isLimitAdTrackingEnabled second.
 */
package device.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Google Play services advertising-id binder interface, written by hand in place of its AIDL.
 */
public interface IAdvertisingIdService extends IInterface {

	String getId() throws RemoteException;

	boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException;

	abstract class Stub extends Binder implements IAdvertisingIdService {
		public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

		public Stub() {
			// Registers this object under DESCRIPTOR, so a same-process lookup of that descriptor
			// returns it directly instead of a proxy.
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/** Client side: each call is one transaction on the remote binder. */
		public static class Proxy implements IAdvertisingIdService {
			private final IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String getId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// FIRST_CALL_TRANSACTION selects getId; it must match the method's position in
					// the remote interface, or a different method runs.
					remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
					// Rethrows any exception the remote side wrote, before the result is read.
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The boolean travels as an int, 1 for true and 0 for false, and the reply is
					// decoded the same way.
					data.writeInt(paramBoolean ? 1 : 0);
					remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

}
