/*
 * Reads the OAID from the Samsung device-id service by binding it through OaidServiceConnector and
 * making one String call, with no arguments, on its binder.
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
 * Samsung: the device-id service (IDeviceIdService.getOAID).
 */
public class SamsungOaidProvider implements OaidProvider {

	public final Context context;

	public SamsungOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.samsung.android.deviceidservice");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			// A null context or listener returns with no bind and no callback.
			return;
		}
		Intent intent = new Intent();
		// An explicit component, so the bind targets exactly that service class.
		intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				// FIRST_CALL_TRANSACTION selects getOAID; an empty reply becomes an OAIDException
				// in the connector and is reported through onError.
				return OaidServiceConnector.callString(iBinder,
						"com.samsung.android.deviceidservice.IDeviceIdService", IBinder.FIRST_CALL_TRANSACTION);
			}
		});
	}

}
