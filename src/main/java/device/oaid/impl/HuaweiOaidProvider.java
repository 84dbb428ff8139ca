/*
 * Gets the OAID on Huawei and Honor devices in two steps: a synchronous read of the Settings
 * value, then, only when that is empty, an asynchronous bind of the HMS service through
 * OaidServiceConnector. isSupported checks the same two sources.
 */
package device.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Huawei and Honor: the OAID the system keeps in Settings.Global "pps_oaid", else the HMS open-device-id
 * service (OpenDeviceIdentifierService.getOaid).
 */
public class HuaweiOaidProvider implements OaidProvider {

	public final Context context;

	public HuaweiOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return !TextUtils.isEmpty(settingsOaid()) || OaidServiceConnector.hasPackage(context, "com.huawei.hwid");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			return;
		}
		String oaid = settingsOaid();
		if (!TextUtils.isEmpty(oaid)) {
			// When the value is found in Settings, the listener is called at once on the caller's
			// thread and nothing is bound.
			listener.onSuccess(oaid);
			return;
		}
		Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
		intent.setPackage("com.huawei.hwid");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				// FIRST_CALL_TRANSACTION selects getOaid, which takes no arguments.
				return OaidServiceConnector.callString(iBinder,
						"com.uodis.opendevice.aidl.OpenDeviceIdentifierService", IBinder.FIRST_CALL_TRANSACTION);
			}
		});
	}

	private String settingsOaid() {
		try {
			return Settings.Global.getString(context.getContentResolver(), "pps_oaid");
		} catch (Exception e) {
			return null;
		}
	}

}
