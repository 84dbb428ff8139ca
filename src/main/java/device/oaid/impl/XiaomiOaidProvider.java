/*
 * Reads the OAID on MIUI through a hidden class found by reflection; isSupported and requestOaid
 * each create a fresh instance, and the request runs synchronously.
 */
package device.oaid.impl;

import android.content.Context;
import android.text.TextUtils;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Xiaomi, Redmi and Black Shark (MIUI): the hidden com.android.id.impl.IdProviderImpl.getOAID(Context),
 * reached by reflection.
 */
public class XiaomiOaidProvider implements OaidProvider {

	public final Context context;

	public XiaomiOaidProvider(Context context) {
		this.context = context;
	}

	private Object idProvider() {
		try {
			// Catches Throwable, so a missing class, a failing constructor or a linkage error all
			// mean unsupported.
			return Class.forName("com.android.id.impl.IdProviderImpl").newInstance();
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public boolean isSupported() {
		return idProvider() != null;
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			return;
		}
		try {
			Object provider = idProvider();
			if (provider == null) {
				throw new OAIDException("Xiaomi IdProvider not exists");
			}
			// getMethod needs a public method; a missing method, a call that throws or a
			// non-String result all end in onError.
			String oaid = (String) provider.getClass().getMethod("getOAID", Context.class).invoke(provider, context);
			if (TextUtils.isEmpty(oaid)) {
				throw new OAIDException("OAID query failed");
			}
			listener.onSuccess(oaid);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

}
