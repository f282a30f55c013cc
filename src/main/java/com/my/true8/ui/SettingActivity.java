/*
 * Settings menu: the title finishes the activity, the about entry opens AboutUsActivity, and the
 * update and clear-cache entries only show a fixed toast.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;

public class SettingActivity extends BaseActivity implements OnClickListener{
	
	private TextView tv_title;
	private TextView tv_clear_cache;
	private TextView tv_update;
	private TextView tv_suggest;
	private TextView tv_aboutus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Clears the status-bar tint and then applies purple, the same steps as the other screens
		// here.
		mTintManager.setStatusBarTintColor(0);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		initView();
	}

	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		tv_title.setOnClickListener(this);
		
		tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
		tv_clear_cache.setOnClickListener(this);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_update.setOnClickListener(this);
		// Gets the click listener, but onClick has no case for its id, so taps end in default.
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_suggest.setOnClickListener(this);
		tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);
		tv_aboutus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_aboutus:
			Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_update:
			Toast.makeText(this, "已是最近版本", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_clear_cache:
			Toast.makeText(this, "清理缓存完成", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_title:
			// 返回
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
