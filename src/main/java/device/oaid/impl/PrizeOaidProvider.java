/*
 * Reads the OAID on PRIZE ROMs by calling hidden KeyguardManager methods through reflection; both
 * the support check and the request run synchronously and turn any reflection failure into false
 * or onError.
 */
package device.oaid.impl;

import android.app.KeyguardManager;
import android.content.Context;

import com.hd.device.oaid.OAIDException;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Coosea/PRIZE ROMs (ro.odm.manufacturer PRIZE): the hidden KeyguardManager.isSupported() and
 * obtainOaid(), reached by reflection.
 */
public class PrizeOaidProvider implements OaidProvider {

	public final Context context;

	public PrizeOaidProvider(Context context) {
		this.context = context;
	}

	private KeyguardManager keyguard() {
		return context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	public boolean isSupported() {
		KeyguardManager keyguardManager = keyguard();
		try {
			// getDeclaredMethod looks only at the runtime class itself; a missing method throws
			// and yields false, and a null or non-Boolean result also counts as unsupported.
			return keyguardManager != null
					&& Boolean.TRUE.equals(keyguardManager.getClass().getDeclaredMethod("isSupported").invoke(keyguardManager));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			return;
		}
		try {
			KeyguardManager keyguardManager = keyguard();
			if (keyguardManager == null) {
				throw new OAIDException("KeyguardManager not found");
			}
			Object oaid = keyguardManager.getClass().getDeclaredMethod("obtainOaid").invoke(keyguardManager);
			if (oaid == null) {
				throw new OAIDException("OAID obtain failed");
			}
			// Any non-null result is turned into a string with toString.
			listener.onSuccess(oaid.toString());
		} catch (Exception e) {
			listener.onError(e);
		}
	}

}
