package app.update;

import android.content.Intent;
import android.widget.Toast;

import app.camera.cache.ActivityHolder;

/**
 * Shows a short toast when the install activity returns, whatever the result code. The holder must
 * be an ActivityHolder.
 */
public final class InstallToastListener implements app.activityresult.ActivityResultListener {
	public final InstallUtils.ActivityCallback callback;

	public InstallToastListener(InstallUtils.ActivityCallback callback) {
		this.callback = callback;
	}

	@Override
	public void deliverResult(int resultCode, Intent extras) {
		InstallUtils.ActivityCallback callback = this.callback;
		if (callback == null) {
			return;
		}
		Toast.makeText(((ActivityHolder) callback).activity, "正在安装程序", Toast.LENGTH_SHORT).show();
	}
}
