package com.my.true8.coom;

import android.app.Activity;
import android.app.Application;

import com.my.true8.model.ConstantValue;
import com.my.true8.util.SPUtils;
import com.my.true8.util.SoundPlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * The manifest's application: starts xUtils and the sounds, brings a stored login back into
 * ConstantValue, and keeps the open activities so that one can be closed by name.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
		SoundPlayerUtil.init(this);
		// 登录状态跨启动保留
		ConstantValue.uid = (String) SPUtils.get(this, "uid", "");
		ConstantValue.uhash = (String) SPUtils.get(this, "uhash", "");
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭指定类名的界面
	 */
	public void dropActivity(String simpleName) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().getSimpleName().equals(simpleName)) {
				activity.finish();
			}
		}
	}
}
