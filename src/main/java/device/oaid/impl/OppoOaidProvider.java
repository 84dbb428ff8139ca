/*
 * Gets the OAID from the HeyTap OpenID service: it binds through OaidServiceConnector, then makes
 * one String call carrying this app's package name, the SHA1 of its signing certificate and the id
 * type. The certificate hash is computed inside the fetcher, on the connection callback.
 */
package device.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;

import com.hd.device.oaid.OAIDException;

import java.security.MessageDigest;

import device.oaid.IdResultListener;
import device.oaid.OaidProvider;

/**
 * Oppo, Realme and OnePlus: the HeyTap OpenID service, IOpenID.getSerID(package, signature SHA1, "OUID").
 */
public class OppoOaidProvider implements OaidProvider {

	public final Context context;

	public OppoOaidProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean isSupported() {
		return OaidServiceConnector.hasPackage(context, "com.heytap.openid");
	}

	@Override
	public void requestOaid(IdResultListener listener) {
		if (context == null || listener == null) {
			// A null context or listener means no bind and no callback.
			return;
		}
		Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
		intent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
		OaidServiceConnector.connect(context, intent, listener, new OaidServiceConnector.IdFetcher() {
			@Override
			public String fetchId(IBinder iBinder) throws OAIDException, RemoteException {
				String pkgName = context.getPackageName();
				return OaidServiceConnector.callString(iBinder, "com.heytap.openid.IOpenID",
						IBinder.FIRST_CALL_TRANSACTION, pkgName, signatureSha1(pkgName), "OUID");
			}
		});
	}

	/** Lower-case hex SHA1 of the app's first signing certificate. */
	private String signatureSha1(String pkgName) throws OAIDException {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
			// An app with no signatures makes signatures[0] throw; like any failure here, it is
			// wrapped in OAIDException and reaches onError through the connector.
			byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Setting bit 8 forces three hex digits, so dropping the first keeps a leading
				// zero: byte 0x0a gives 0x10a, then "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1, 3));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new OAIDException(e);
		}
	}

}
