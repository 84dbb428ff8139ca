package device.oaid.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;

/**
 * Binds a vendor's id service, lets the fetcher read the id from its binder, reports the outcome to
 * the listener and unbinds again.
 */
public class OaidServiceConnector implements ServiceConnection {

	public interface IdFetcher {
		String fetchId(IBinder iBinder) throws OAIDException, RemoteException;
	}

	private final Context context;
	private final IdResultListener listener;
	private final IdFetcher fetcher;

	private OaidServiceConnector(Context context, IdResultListener listener, IdFetcher fetcher) {
		this.context = context;
		this.listener = listener;
		this.fetcher = fetcher;
	}

	public static void connect(Context context, Intent intent, IdResultListener listener, IdFetcher fetcher) {
		OaidServiceConnector connector = new OaidServiceConnector(context, listener, fetcher);
		try {
			if (!context.bindService(intent, connector, Context.BIND_AUTO_CREATE)) {
				throw new OAIDException("Service binding failed");
			}
		} catch (Exception e) {
			listener.onError(e);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			String id = fetcher.fetchId(service);
			if (TextUtils.isEmpty(id)) {
				throw new OAIDException("OAID/AAID acquire failed");
			}
			listener.onSuccess(id);
		} catch (Exception e) {
			listener.onError(e);
		} finally {
			try {
				context.unbindService(this);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/** True when the package (a vendor's id service) is installed. */
	public static boolean hasPackage(Context context, String packageName) {
		try {
			return context != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * One call on a vendor binder interface: the interface token, the String arguments, then the
	 * String result (the vendor AIDLs these providers use take and return only Strings and booleans).
	 */
	public static String callString(IBinder binder, String descriptor, int code, String... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			transact(binder, descriptor, code, data, reply, args);
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public static boolean callBoolean(IBinder binder, String descriptor, int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			transact(binder, descriptor, code, data, reply);
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private static void transact(IBinder binder, String descriptor, int code, Parcel data, Parcel reply, String... args) throws RemoteException {
		if (binder == null) {
			throw new OAIDException(descriptor + " is null");
		}
		data.writeInterfaceToken(descriptor);
		for (String arg : args) {
			data.writeString(arg);
		}
		binder.transact(code, data, reply, 0);
		reply.readException();
	}

}
