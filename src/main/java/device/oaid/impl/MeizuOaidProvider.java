/*
 * Reads the OAID synchronously from Meizu's content provider; every outcome, success or failure,
 * reaches the listener before requestOaid returns.
 */
package device.oaid.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Meizu (Flyme): the openidsdk content provider, row "oaid", column "value".
 */
public class MeizuOaidProvider implements OaidProvider {

	public final Context context;

	public MeizuOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		try {
			// Support means the provider authority resolves; a lookup that throws counts as
			// unsupported.
			return context != null
					&& context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			return;
		}
		Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
		// Try-with-resources closes the cursor on every path and skips a null cursor, which the
		// next check turns into an error.
		try (Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null)) {
			if (cursor == null || !cursor.moveToFirst()) {
				throw new OAIDException("OAID query failed");
			}
			// A missing column gives index -1, which makes getString throw; the catch reports that
			// through onError.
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
