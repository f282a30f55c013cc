package com.my.true8.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.true8.R;
import com.my.true8.coom.BaseFragmentActivity;
import com.my.true8.model.ConstantValue;
import com.my.true8.model.NotifyNumData;
import com.my.true8.update.UpdateManager;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.SPUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class MainTabbarActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;

	private int tabId = 0;
	private List<Fragment> mFragmentList;
	private FragmentManager mFragmentManager;
	private Integer mCurrentTab = 0;
	private RadioButton rb_aboutme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabbar);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		mFragmentManager = getSupportFragmentManager();
		radioGroup = ((RadioGroup) findViewById(R.id.rg_main));
		rb_aboutme = ((RadioButton) findViewById(R.id.rb_aboutme));
		if (tabId < radioGroup.getChildCount())
			((RadioButton) radioGroup.getChildAt(tabId)).setChecked(true);
		radioGroup.setOnCheckedChangeListener(this);

		mFragmentList = new ArrayList<Fragment>();
		// An activity made again (the screen turned) takes up the tabs the manager has kept.
		Fragment community = mFragmentManager.findFragmentByTag("0");
		Fragment me = mFragmentManager.findFragmentByTag("1");
		mFragmentList.add(community != null ? community : new CommunityFragment());
		mFragmentList.add(me != null ? me : new AboutMeFragment());
		onCheckedChanged(0);
		// 版本检测
		new UpdateManager(MainTabbarActivity.this).checkUpdate();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getNewMsg();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_community:
			onCheckedChanged(0);
			break;
		case R.id.rb_aboutme:
			onCheckedChanged(1);
			break;
		case R.id.rb_game:
			startActivityForResult(new Intent(mContext, GameActivity.class), 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			((RadioButton) (radioGroup.getChildAt(0))).setChecked(true);
		}
	}

	public void onCheckedChanged(int index) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (i == index) {
				Fragment fragment = mFragmentList.get(i);
				FragmentTransaction transaction = mFragmentManager.beginTransaction();
				mFragmentList.get(mCurrentTab).onPause(); // 暂停当前tab
				if (!fragment.isAdded()) {
					transaction.add(R.id.fl_content, fragment, String.valueOf(i));
				}
				showTab(transaction, i);
				transaction.commit();
			}
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param transaction
	 * @param idx
	 */
	private void showTab(FragmentTransaction transaction, int idx) {

		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			if (idx == i) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
		}
		mCurrentTab = idx; // 更新目标tab为当前tab
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (popupWindow == null) {
				showExitDialog();
			} else {
				popupWindow.dismiss();
				popupWindow = null;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	PopupWindow popupWindow;

	private void showExitDialog() {
		// 设置背景变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		View rootView = LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		popupWindow = new PopupWindow(rootView, width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		FrameLayout fl_container = (FrameLayout) rootView.findViewById(R.id.fl_bannerContainer);
		if (fl_container != null) {
			initBanner(fl_container);
		}
		rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				System.exit(0);
				finish();
			}
		});
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				getWindow().setAttributes(params);
				popupWindow = null;
			}
		});
	}

	/**
	 * 在容器中加载横幅广告
	 * 
	 * @param fl_container
	 */
	private void initBanner(ViewGroup fl_container) {
		final BannerView bv = new BannerView(this, ADSize.BANNER, ConstantValue.APPID, ConstantValue.DetailBannerPosID);
		// 每30秒自动刷新
		bv.setRefresh(ConstantValue.REFRESH_DURATION);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				Log.i("AD_DEMO", "BannerNoAD，ErrorMsg=" + error.getErrorMsg());
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
				bv.invalidate();
			}

		});
		fl_container.addView(bv);
		bv.loadAD();
	}

	public interface NotifyListener {
		public void onRecieveNotify(String data);
	}

	public void getNewMsg() {
		if (!TextUtils.isEmpty((String) SPUtils.get(getApplicationContext(), "uid", ""))) {
			List<KeyValue> params = new ArrayList<>();
			params.add(new KeyValue("uid", SPUtils.get(getApplicationContext(), "uid", "")));
			params.add(new KeyValue("token", ConstantValue.getToken("notice", "unreads")));
			HttpWrapper.getData("&c=notice&a=unreads", params, new HttpWrapper.HttpCallBack() {

				@Override
				public void onSuccess(String result) {
					NotifyNumData data = GsonUtil.parseJsonString(result, NotifyNumData.class);
					if (!data.getNums().equals("0")) {
						rb_aboutme.setBackgroundResource(R.drawable.selector_rb_aboutme_d);
					} else {
						rb_aboutme.setBackgroundResource(R.drawable.selector_rb_aboutme);
					}
					for (Fragment fragment : mFragmentList) {
						if (fragment instanceof NotifyListener) {
							((NotifyListener) fragment).onRecieveNotify(data.getNums());
						}
					}
				}
			});
		}
	}
}
