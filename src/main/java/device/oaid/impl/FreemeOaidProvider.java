/*
 * Reads the OAID on Freeme OS by binding the creator package's service through
 * OaidServiceConnector and calling one String method on the returned binder.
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
 * Freeme OS: the creator service's IdsSupplier.
 */
public class FreemeOaidProvider implements OaidProvider {

	public final Context context;

	public FreemeOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.android.creator");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			// A null context or listener returns without any callback.
			return;
		}
		Intent intent = new Intent("android.service.action.msa");
		// Only the action and package are set, so the system picks whichever service in that
		// package handles the msa action.
		intent.setPackage("com.android.creator");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				// getOAID() is the interface's third method
				return OaidServiceConnector.callString(iBinder, "com.android.creator.IdsSupplier",
						IBinder.FIRST_CALL_TRANSACTION + 2);
			}
		});
	}

}
