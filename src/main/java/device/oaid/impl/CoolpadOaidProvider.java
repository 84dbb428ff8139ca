/*
 * Reads the OAID from the Coolpad id service by binding it through OaidServiceConnector; the
 * fetcher makes one String call that passes this app's package name.
 */
package device.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Coolpad: the deviceidsupport service (IDeviceIdManager.getOAID(package)).
 */
public class CoolpadOaidProvider implements OaidProvider {

	public final Context context;

	public CoolpadOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.coolpad.deviceidsupport");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		// A null context or listener returns silently, with no callback.
		if (context == null || listener == null) {
			return;
		}
		Intent intent = new Intent();
		// An explicit component, so only that service class in the vendor package can be bound; if
		// binding fails, the connector reports it through onError.
		intent.setClassName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				// getOAID(String) is the interface's second method
				return OaidServiceConnector.callString(iBinder, "com.coolpad.deviceidsupport.IDeviceIdManager",
						IBinder.FIRST_CALL_TRANSACTION + 1, context.getPackageName());
			}
		});
	}

}
