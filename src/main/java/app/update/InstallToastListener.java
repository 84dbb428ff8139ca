package app.update;

import android.content.Intent;
import android.widget.Toast;

import app.camera.cache.PermissionActivityHolder;

/**
 * Shows a short toast when the install activity returns, whatever the result code. The holder must
 * be a PermissionActivityHolder.
 */
public final class InstallToastListener implements app.activityresult.ActivityResultListener {
	public final InstallUtils.ActivityHolder callback;

	public InstallToastListener(InstallUtils.ActivityHolder callback) {
		this.callback = callback;
	}

	@Override
	public void deliverResult(int resultCode, Intent extras) {
		InstallUtils.ActivityHolder callback = this.callback;
		if (callback == null) {
			return;
		}
		Toast.makeText(((PermissionActivityHolder) callback).activity, "正在安装程序", Toast.LENGTH_SHORT).show();
	}
}
