/*
 * The application object owns one PreferenceConfig and one AppManager, each built on first request
 * and reused afterwards. It also sets up the shared ImageLoader at startup.
 */
package com.telrolin.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用基类：偏好设置、Activity管理，启动时初始化图片加载
 */
public class BaseApplication extends Application {
	private PreferenceConfig preferenceConfig;
	private AppManager appManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Initializes the loader only if nothing has done so yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public PreferenceConfig getPreferenceConfig() {
		if (preferenceConfig == null) {
			preferenceConfig = new PreferenceConfig(this);
		}
		return preferenceConfig;
	}

	public AppManager getAppManager() {
		if (appManager == null) {
			appManager = new AppManager();
		}
		return appManager;
	}
}
