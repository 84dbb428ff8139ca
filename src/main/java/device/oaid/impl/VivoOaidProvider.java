/*
 * Reads the OAID synchronously from Vivo's content provider once a system property reports
 * support; every result reaches the listener before requestOaid returns.
 */
package device.oaid.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hd.device.oaid.OAIDException;

import app.util.AppUtils;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Vivo: supported when persist.sys.identifierid.supported is 1; the OAID comes from the
 * com.vivo.vms.IdProvider content provider, column "value".
 */
public class VivoOaidProvider implements OaidProvider {

	public final Context context;

	public VivoOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		// Only the exact value "1" counts; "0" is passed as the fallback for an unset property.
		return "1".equals(AppUtils.getSystemProperty("persist.sys.identifierid.supported", "0"));
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			return;
		}
		Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
		// No selection is given, so the URI path alone picks what is queried; try-with-resources
		// closes the cursor and skips a null one, which the next check reports.
		try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
			if (cursor == null || !cursor.moveToFirst()) {
				throw new OAIDException("OAID query failed");
			}
			String oaid = cursor.getString(cursor.getColumnIndex("value"));
			if (TextUtils.isEmpty(oaid)) {
				throw new OAIDException("OAID query failed");
			}
			listener.onSuccess(oaid);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

}
