/*
 * Gets the OAID from the MSA service in two steps. It first asks to start the keep-alive service,
 * then binds the id service through OaidServiceConnector, whose fetcher checks support and reads
 * the id on the same binder. Both intents carry this app's package name.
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
 * Mobile Security Alliance (MSA) id service, the generic Chinese-ROM fallback: start MsaKlService, then
 * bind MsaIdService (MsaIdInterface).
 */
public class MsaOaidProvider implements OaidProvider {

	public final Context context;

	public MsaOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.mdid.msa");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			// A null context or listener means nothing is started or bound and no callback fires.
			return;
		}
		String pkg = "com.mdid.msa";
		try {
			Intent start = new Intent("com.bun.msa.action.start.service");
			start.setClassName(pkg, pkg + ".service.MsaKlService");
			start.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
			start.putExtra("com.bun.msa.param.runinset", true);
			// Any exception from starting is swallowed, so the bind below is still tried and only
			// the bind outcome reaches the listener.
			context.startService(start);
		} catch (Exception ignored) {
		}
		Intent intent = new Intent("com.bun.msa.action.bindto.service");
		intent.setClassName(pkg, pkg + ".service.MsaIdService");
		intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				String descriptor = "com.bun.lib.MsaIdInterface";
				// getOAID() is the interface's second method, isSupported() its third
				if (!OaidServiceConnector.callBoolean(iBinder, descriptor, IBinder.FIRST_CALL_TRANSACTION + 2)) {
					// The connector reports this through onError and unbinds, so no getOAID
					// transaction is sent.
					throw new OAIDException("MsaIdInterface#isSupported return false");
				}
				return OaidServiceConnector.callString(iBinder, descriptor, IBinder.FIRST_CALL_TRANSACTION + 1);
			}
		});
	}

}
