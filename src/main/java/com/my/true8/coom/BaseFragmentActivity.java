/*
 * Sets up fragment screens the same way as BaseActivity: mContext points at the activity, status
 * bar tinting is turned on, and the screen is registered with BaseApplication in onCreate and
 * unregistered in onDestroy.
 */
package com.my.true8.coom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * BaseActivity's counterpart for the screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;
	protected SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
