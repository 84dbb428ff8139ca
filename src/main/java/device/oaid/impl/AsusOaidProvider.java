/*
 * Reads the OAID from the Asus id service. isSupported checks that the package is installed;
 * requestOaid binds the service through OaidServiceConnector, which hands the binder to the
 * fetcher below and reports the string or the failure to the listener.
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
 * Asus: the SupplementaryDID service (IDidAidlInterface).
 */
public class AsusOaidProvider implements OaidProvider {

	public final Context context;

	public AsusOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.asus.msa.SupplementaryDID");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		// Without a context or listener nothing is bound and no callback ever fires.
		if (context == null || listener == null) {
			return;
		}
		Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
		intent.setClassName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				String descriptor = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
				// isSupport() is the interface's first method, getOAID() its third
				if (!OaidServiceConnector.callBoolean(iBinder, descriptor, IBinder.FIRST_CALL_TRANSACTION)) {
					// The connector catches this, reports it through onError and still unbinds, so
					// getOAID is never called when the service says it is unsupported.
					throw new OAIDException("IDidAidlInterface#isSupport return false");
				}
				return OaidServiceConnector.callString(iBinder, descriptor, IBinder.FIRST_CALL_TRANSACTION + 2);
			}
		});
	}

}
