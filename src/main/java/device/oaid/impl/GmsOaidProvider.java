/*
 * Supplies the advertising id through Google Play services. isSupported checks that the Play Store
 * package is installed. requestOaid targets the advertising id service intent at the GMS package
 * and hands it, with the listener and a fetcher, to OaidServiceConnector.connect. The fetcher
 * turns the service's IBinder into an IAdvertisingIdService and returns its id.
 */
package device.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;
import device.oaid.aidl.IAdvertisingIdService;

public class GmsOaidProvider implements OaidProvider {

	public final Context context;

	public GmsOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		// Without a context, no package lookup is possible, so the provider reports unsupported.
		if (context == null) {
			return false;
		}
		// Supported when the Play Store package is installed
		try {
			PackageInfo packageInfo =
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return packageInfo != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		// Returns without calling the listener, so a null context produces no error callback.
		if (context == null || listener == null) {
			return;
		}
		final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");

		final OaidServiceConnector.IdFetcher fetcher = new OaidServiceConnector.IdFetcher() {

			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				IAdvertisingIdService service;
				if (iBinder == null) {
					service = null;
				} else {
					// Use the in-process implementation if there is one, otherwise talk through a proxy
					IInterface localInterface = iBinder.queryLocalInterface(IAdvertisingIdService.Stub.DESCRIPTOR);
					if (localInterface instanceof IAdvertisingIdService) {
						service = (IAdvertisingIdService) localInterface;
					} else {
						service = new IAdvertisingIdService.Stub.Proxy(iBinder);
					}
				}
				service.isLimitAdTrackingEnabled(true);
				return service.getId();
			}

		};
		OaidServiceConnector.connect(context, intent, listener, fetcher);
	}

}
