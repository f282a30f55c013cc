/*
 * Shows the app name and installed version under a purple status bar; tapping the title closes the
 * screen.
 */
package com.my.true8.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;

/**
 * 关于我们: 应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// The text is the app name, a space and this package's versionName; if the package
			// lookup throws, only the name is shown.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText(getString(R.string.app_name) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_version.setText(R.string.app_name);
		}
	}
}
