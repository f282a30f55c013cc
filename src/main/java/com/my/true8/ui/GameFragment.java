/*
 * Shows one of two child screens inside the game tab, a PlateNewFragment at index 0 and a
 * QLibFragment at index 1, chosen by a two-button radio group. A button press maps to an index.
 * onCheckedChanged(int) adds that child on first use, with its index as tag, and showTab shows it,
 * hides the other and records the index in mCurrentTab. After each switch, and when this fragment
 * is itself hidden or shown, hidenView keeps the plate child's hidden state in step with the
 * current tab.
 */
package com.my.true8.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.true8.R;
import com.my.true8.coom.BaseFragment;
import com.my.true8.util.SoundPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	public String tag = getClass().getSimpleName();
	/**
	 * Index of the radio button checked when the view is built; 0 checks the first button.
	 */
	private int tabId = 0;
	/**
	 * Index into mFragmentList of the child now shown; showTab changes it only after its
	 * transactions, so code before that reads the previous tab.
	 */
	private Integer mCurrentTab = 0;
	private View myView;
	private RadioGroup radioGroup;
	private FrameLayout fl_content;
	/** 碎片集合 **/
	private List<Fragment> mFragmentList;
	/** 碎片管理类 **/
	private FragmentManager mFragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_game, container, false);
		// Sets the background on the hosting activity's ll_main, not on this fragment's own
		// layout.
		getActivity().findViewById(R.id.ll_main).setBackgroundResource(R.drawable.bg);
		initView();
		
		return myView;
	}

	private void initView() {
		mFragmentManager = getChildFragmentManager(); // 获得FragmentManager对象
		mFragmentList = new ArrayList<>();
		// A view made again (the screen turned) takes up the tabs the manager has kept.
		Fragment plate = mFragmentManager.findFragmentByTag("0");
		Fragment lib = mFragmentManager.findFragmentByTag("1");
		mFragmentList.add(plate != null ? plate : new PlateNewFragment());
		mFragmentList.add(lib != null ? lib : new QLibFragment());
		fl_content = (FrameLayout) myView.findViewById(R.id.fl_content);
		radioGroup = (RadioGroup) myView.findViewById(R.id.rg_game);
		// The button is checked before the listener is attached, so this plays no click sound and
		// switches nothing; setTabSelection(0) below does the first switch.
		if (tabId < radioGroup.getChildCount()) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(tabId);
			rb.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(this);
		setTabSelection(0);
	}

	private Fragment getCurrentFragment() {
		return mFragmentList.get(mCurrentTab);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SoundPlayerUtil.playSound(R.raw.music_click);
		switch (checkedId) {
		case R.id.rb_plate:
			setTabSelection(0);
			break;
		case R.id.rb_lib: // 题库
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	public void onCheckedChanged(int tab) {
		for (int i = 0; i < mFragmentList.size(); i++) {
			if (i == tab) {
				Fragment fragment = mFragmentList.get(i);
				FragmentTransaction transaction = getTransaction(tab, false);
				// getCurrentFragment still returns the outgoing child here, because showTab
				// updates mCurrentTab only afterwards.
				getCurrentFragment().onPause();
				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					// The tag is the index as text, which initView looks up to reuse children
					// after the view is rebuilt.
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
			// Each fragment gets its own transaction, committed inside the loop; getTransaction
			// ignores its arguments.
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

	private void setTabSelection(int index) {
		switch (index) {
		case 0:
			onCheckedChanged(0);
			// Runs after the switch, so hidenView already sees the new mCurrentTab.
			hidenView(false);
			break;
		case 1:
			onCheckedChanged(1);
			hidenView(true);
			break;
		default:
			break;
		}
	}

	private FragmentTransaction getTransaction(int index, boolean add) {
		return mFragmentManager.beginTransaction();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		hidenView(hidden);
		super.onHiddenChanged(hidden);
	}

	public void hidenView(boolean hiden) {
		// Only on tab 0 does the passed flag reach the plate; on tab 1, for example,
		// hidenView(false) still hides it and sets isHidenPlate to true.
		if(mCurrentTab==0){
			((PlateNewFragment)mFragmentList.get(0)).isHidenPlate=false;
			((PlateNewFragment)mFragmentList.get(0)).hidenView(hiden);
		}else{
			((PlateNewFragment)mFragmentList.get(0)).isHidenPlate=true;
			((PlateNewFragment)mFragmentList.get(0)).hidenView(true);
		}
	}
	/**
	 * Hides the plate whatever tab is current; MainActivity.onResume calls this when another main
	 * tab is in front.
	 */
	public void doHiden(){
		((PlateNewFragment)mFragmentList.get(0)).isHidenPlate=true;
		((PlateNewFragment)mFragmentList.get(0)).hidenView(true);
	}
}
