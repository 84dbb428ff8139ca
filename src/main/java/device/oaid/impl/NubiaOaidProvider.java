/*
 * Reads the OAID synchronously on Nubia devices by calling a method on their identity content
 * provider; every failure, including the Android version check, is reported through onError.
 */
package device.oaid.impl;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Nubia (Android 10 and later): call "getOAID" on the cn.nubia.identity content provider; code 0 means
 * the bundle's "id" is the OAID.
 */
public class NubiaOaidProvider implements OaidProvider {

	public final Context context;

	public NubiaOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			return;
		}
		try {
			if (!isSupported()) {
				// Repeats the version check, so a direct call on Android 9 or earlier reports an
				// error instead of touching the provider.
				throw new OAIDException("Only supports Android 10.0 and above for Nubia");
			}
			Uri uri = Uri.parse("content://cn.nubia.identity/identity");
			ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
			if (client == null) {
				throw new OAIDException("Nubia identity provider not found");
			}
			Bundle bundle = client.call("getOAID", null, null);
			client.close();
			if (bundle == null) {
				throw new OAIDException("OAID query failed: bundle is null");
			}
			// The code defaults to -1, so a bundle without "code" is a failure. For example, code
			// 0 with "id" set yields that id, while code 1 gives null and leads to the error
			// message below.
			String oaid = bundle.getInt("code", -1) == 0 ? bundle.getString("id") : null;
			if (TextUtils.isEmpty(oaid)) {
				throw new OAIDException("OAID query failed: " + bundle.getString("message"));
			}
			listener.onSuccess(oaid);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

}
