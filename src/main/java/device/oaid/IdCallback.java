package device.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Process-wide holder of the device identifiers: defaultId is the IMEI/MEID read at start-up, id the
 * OAID/AAID a provider reports. getDeviceId is the last resort when neither is known.
 */
public class IdCallback implements IdResultListener {

	public static class Holder {
		public static final IdCallback instance = new IdCallback();
	}

	public Context context;
	/** IMEI, or MEID when the IMEI is empty. */
	public String defaultId;
	/** OAID (or AAID) once a provider has delivered it. */
	public String id;
	public Exception error;

	@Override
	public void onSuccess(String id) {
		this.id = id;
	}

	@Override
	public void onError(Exception e) {
		this.error = e;
		Log.w("IdCallback", "OAID unavailable: " + e.getMessage());
	}

	/**
	 * Android ID, or else a random GUID kept in the "config" preferences so it stays the same across
	 * starts.
	 */
	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
			return androidId;
		}
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String guid = prefs.getString("deviceGuid", "");
		if (TextUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString();
			prefs.edit().putString("deviceGuid", guid).apply();
		}
		return guid;
	}

}
