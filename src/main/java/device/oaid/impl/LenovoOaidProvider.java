/*
 * Reads the OAID from the ZUI device-id service: it binds through OaidServiceConnector, asks the
 * binder whether OAID is supported, then fetches it, with both calls on the same interface
 * descriptor.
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
 * Lenovo, ZUK and Motorola: the ZUI device-id service (IDeviceidInterface).
 */
public class LenovoOaidProvider implements OaidProvider {

	public final Context context;

	public LenovoOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.zui.deviceidservice");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			// A null context or listener means no bind and no callback.
			return;
		}
		Intent intent = new Intent();
		intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				String descriptor = "com.zui.deviceidservice.IDeviceidInterface";
				// isSupport() is the interface's third method, getOAID() its first
				if (!OaidServiceConnector.callBoolean(iBinder, descriptor, IBinder.FIRST_CALL_TRANSACTION + 2)) {
					// Thrown when the service says it is unsupported; the connector turns it into
					// onError and unbinds, and getOAID is not called.
					throw new OAIDException("IDeviceidInterface#isSupport return false");
				}
				// Here FIRST_CALL_TRANSACTION is getOAID, unlike the check above, which used
				// FIRST_CALL_TRANSACTION + 2.
				return OaidServiceConnector.callString(iBinder, descriptor, IBinder.FIRST_CALL_TRANSACTION);
			}
		});
	}

}
