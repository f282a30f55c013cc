/*
 * Main screen with three bottom tabs, GameFragment, CommunityFragment and AboutMeFragment, shown
 * in fl_content. A radio button press maps to index 0, 1 or 2. onCheckedChanged(int) adds that tab
 * on first use, with its index as tag, and showTab shows it, hides the rest and records the index
 * in mCurrentTab. Background music plays only while the game tab is current and the activity is in
 * front: tab switches start or pause it, onPause pauses it and onResume restarts it for the game
 * tab. The back key goes first to the fragment registered through setSelectedFragment, and only
 * when that fragment declines does the two-press exit run.
 */
package com.my.true8.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BackHandledFragment;
import com.my.true8.coom.BaseFragmentActivity;
import com.my.true8.update.UpdateManager;
import com.my.true8.util.BitmapUtil;
import com.my.true8.util.SoundPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity
		implements RadioGroup.OnCheckedChangeListener, BackHandledFragment.BackHandledInterface {

	/**
	 * bgBlur caches the blur of bg once getBlur has made it.
	 */
	private Bitmap bg, bgBlur;
	private int tabId = 0;
	private Integer mCurrentTab = 0;
	private RadioGroup radioGroup;
	private RadioButton rb_aboutme;
	private List<Fragment> mFragmentList;
	private FragmentManager mFragmentManager;
	/**
	 * Set by fragments through setSelectedFragment; null until one registers.
	 */
	private BackHandledFragment mBackHandledFragment;
	private LinearLayout ll_main;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * show it.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// GameFragment sets the background of this same view when it builds its own view.
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
		mTintManager.setStatusBarTintResource(R.color.color_purple);
		mFragmentManager = getSupportFragmentManager(); // 获得FragmentManager对象
		radioGroup = (RadioGroup) findViewById(R.id.rg_main);
		// Checked before the listener is attached, so this starts no switch; setTabSelection(0)
		// below does it.
		if (tabId < radioGroup.getChildCount()) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(tabId);
			rb.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(this);
		mFragmentList = new ArrayList<>();
		// An activity made again (the screen turned) takes up the tabs the manager has kept.
		Fragment game = mFragmentManager.findFragmentByTag("0");
		Fragment community = mFragmentManager.findFragmentByTag("1");
		Fragment me = mFragmentManager.findFragmentByTag("2");
		mFragmentList.add(game != null ? game : new GameFragment());
		mFragmentList.add(community != null ? community : new CommunityFragment());
		mFragmentList.add(me != null ? me : new AboutMeFragment());
		// The game tab is shown first, and the music is started for it.
		setTabSelection(0);
		// 升级更新
		new UpdateManager(this).checkUpdate();
	}

	private Fragment getCurrentFragment() {
		return mFragmentList.get(mCurrentTab);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_game:
			// Music follows the tab: it plays on the game tab and is paused on the others.
			SoundPlayerUtil.startMusic();
			onCheckedChanged(0);
			break;
		case R.id.rb_community: // 社区
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(1);
			break;
		case R.id.rb_aboutme: // 我
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(2);
			break;
		default:
			break;
		}
	}

	public void getBlur() {
		if (bgBlur == null) {
			bgBlur = BitmapUtil.doBlur(getApplicationContext(), bg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On resume with another tab current, the game tab's plate is hidden; the music starts
		// only when the game tab is current.
		if (!(getCurrentFragment() instanceof GameFragment)) {
			((GameFragment) mFragmentList.get(0)).doHiden();
		} else {
			SoundPlayerUtil.startMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundPlayerUtil.pauseMusic();
	}

	public void onCheckedChanged(int tab) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (i == tab) {
				Fragment fragment = mFragmentList.get(i);
				FragmentTransaction transaction = getTransaction(tab, false);
				// The outgoing tab gets onPause because mCurrentTab still holds it here. Unlike in
				// GameFragment, a tab that is already added gets no onResume call.
				getCurrentFragment().onPause();
				if (!fragment.isAdded()) {
					// The tag is the index as text, matching the lookups in onCreate.
					transaction.add(R.id.fl_content, fragment, String.valueOf(i));
				}
				showTab(i);
				transaction.commit();
			}

		}
	}

	private void showTab(int idx) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			FragmentTransaction transaction = getTransaction(mCurrentTab, false);
			if (idx == i) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commit();
		}
		mCurrentTab = idx;
	}

	private FragmentTransaction getTransaction(int index, boolean add) {
		return mFragmentManager.beginTransaction();
	}

	private void setTabSelection(int index) {
		switch (index) {
		case 0:
			SoundPlayerUtil.startMusic();
			onCheckedChanged(0);
			break;
		case 1:
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(1);
			break;

		case 2:
			SoundPlayerUtil.pauseMusic();
			onCheckedChanged(2);
			break;

		default:
			// Any other index only pauses the music and switches nothing.
			SoundPlayerUtil.pauseMusic();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// If no fragment has registered, or the registered one handles the press, the key is
			// still consumed and nothing else happens.
			if (mBackHandledFragment != null && !mBackHandledFragment.onBackPressed()) {
				// Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast
				// shows and exitTime becomes 10000; a second press at 11500 gives 1500, which
				// exits.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					System.exit(0);
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandledFragment = selectedFragment;
	}
}
