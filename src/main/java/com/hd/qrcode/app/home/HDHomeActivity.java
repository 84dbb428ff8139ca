/*
 * Home screen that shows the app version and a scan button, with menu views bound by
 * MenuClickHandler. Tapping scan writes app-wide static settings: network base URL, known HTTP
 * error codes, RPC connector, header interceptor, result listener, RPC config and retry count,
 * image-adjust flags and check settings. Only after all of these are set does it start
 * Camera2Activity.
 */
package com.hd.qrcode.app.home;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.HttpErrorCodes;
import app.main.HeaderInterceptor;
import app.main.RpcResultParser;
import app.config.RetryConfig;
import app.camera.ui.MenuClickHandler;
import app.network.HdNetwork;
import app.qrcode.adjust.ScanFlags;
import app.check.QrCheckDispatcher;
import app.check.QuiverCheck;
import rpc.core.RpcConnector;
import rpc.core.proxy.Interceptor;
import rpc.core.proxy.InterceptorRegistry;
import rpc.core.proxy.RpcConfig;
import rpc.core.proxy.ServiceImpl;
import app.util.AppUtils;

import com.cstlcn.hdcode.R;
import com.hd.qrcode.app.camera.Camera2Activity;
import com.hd.qrcode.app.decode.activity.BaseActivity;

import java.util.List;

public class HDHomeActivity extends BaseActivity implements View.OnClickListener {
	public MenuClickHandler menuHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);
		((ImageView)findViewById(R.id.img_home_scan)).setOnClickListener(this);
		menuHandler = new MenuClickHandler(this);
		menuHandler.bindViews();
		((TextView)findViewById(R.id.tv_version)).setText(AppUtils.getVersionName(this));
		getWindow().setStatusBarColor(Color.TRANSPARENT);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.img_home_scan) {
			// 配置请求地址与扫码参数
			HdNetwork.baseUrl = "https://api.example";
			Application application = getApplication();
			int[] defaultCodes = HttpErrorCodes.errorCodes;
			if (defaultCodes != null) {
				// Runs on every tap, adding each default code to seenCodes again.
				for (int i = 0; i < defaultCodes.length; i++) {
					int code = defaultCodes[i];
					HttpErrorCodes.seenCodes.add(code);
				}
			}
			// The connector is created on the first tap and reused afterwards; its context is what
			// keys the interceptor registry below.
			if (RpcConnector.instance == null) {
				RpcConnector.instance = new RpcConnector(application);
			}
			RpcConnector connector = RpcConnector.getInstance();
			HeaderInterceptor headerInterceptor = new HeaderInterceptor(false, application);
			List<Interceptor> interceptors = InterceptorRegistry.getInstance(connector.context).interceptors;
			if (interceptors != null) {
				// One header interceptor in the shared list, however often scan is tapped.
				for (Interceptor each : interceptors) {
					// Nulling the new instance instead of breaking still lets the loop finish. If
					// the registry's list is null, nothing is added at all.
					if (each instanceof HeaderInterceptor) headerInterceptor = null;
				}
				if (headerInterceptor != null) interceptors.add(headerInterceptor);
			}
			// The result listener and RpcConfig are replaced with new objects on each tap.
			ServiceImpl.listener = new RpcResultParser(application);
			RpcConfig config = new RpcConfig();
			String requestUrl = HdNetwork.baseUrl;
			config.domainUrl = requestUrl;
			InterceptorRegistry.getInstance(RpcConnector.getInstance().context).config = config;
			RetryConfig.maxRetries =3;

			ScanFlags.adjustBrightness = false;
			ScanFlags.adjustContrast = false;
			ScanFlags.adjustInvert = false;
			// Adjustment as a whole stays enabled while brightness, contrast and invert adjustment
			// are each switched off.
			ScanFlags.adjustEnabled = true;

			QuiverCheck.quiverThreshold = 35;
			QrCheckDispatcher.cvLoaded = true;
			QrCheckDispatcher.logEnabled = true;
			QrCheckDispatcher.checkEnabled = true;
			ScanFlags.adjustDebug = false;
			// Launched last, so every static setting above is in place before the camera screen
			// starts.
			startActivity(new Intent(this, Camera2Activity.class));
		}
	}
}
