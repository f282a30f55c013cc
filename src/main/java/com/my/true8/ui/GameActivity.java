/*
 * Hosts the game section as two tabs, a board page and a library page, switched by a radio group.
 * Fragments are added lazily under tags "0" and "1", then shown or hidden rather than replaced.
 * The current one is paused and the target resumed by direct calls. Background music follows the
 * activity's resume and pause, and each tab tap plays a click sound. The back key goes first to
 * whichever BackHandledFragment last registered itself.
 */
package com.my.true8.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.true8.R;
import com.my.true8.coom.BackHandledFragment;
import com.my.true8.coom.BaseFragmentActivity;
import com.my.true8.util.SoundPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        BackHandledFragment.BackHandledInterface {
    public String tag = getClass().getSimpleName();
    private RadioGroup radioGroup;
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList;
    /**
     * Nothing here changes tabId, so it always checks the first radio button at start.
     */
    private int tabId = 0;
    private BackHandledFragment mBackHandledFragment;
    /**
     * Index into mFragmentList of the shown tab; showTab updates it.
     */
    private Integer mCurrentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_game);
        initView();
    }


    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.rg_game);
        mFragmentList = new ArrayList<>();
        // An activity made again (the screen turned) takes up the tabs the manager has kept.
        Fragment plate = mFragmentManager.findFragmentByTag("0");
        Fragment lib = mFragmentManager.findFragmentByTag("1");
        // Index 0 is always a PlateNewFragment, new or restored under tag "0", which hidenView's
        // cast relies on.
        mFragmentList.add(plate != null ? plate : new PlateNewFragment());
        mFragmentList.add(lib != null ? lib : new QLibFragment());
        if (tabId < radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(tabId)).setChecked(true);
        }
        // The listener is attached after the first button is checked, so start-up plays no click
        // sound. The first tab is then shown through setTabSelection instead.
        radioGroup.setOnCheckedChangeListener(this);
        setTabSelection(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundPlayerUtil.startMusic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayerUtil.pauseMusic();
    }

    private Fragment getCurrentFragment() {
        return mFragmentList.get(mCurrentTab);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SoundPlayerUtil.playSound(R.raw.music_click);
        switch (checkedId) {
            case R.id.rb_plate:
                // Taps only switch fragments; the hidenView call happens only through
                // setTabSelection.
                onCheckedChanged(0);
                break;
            case R.id.rb_lib:
                onCheckedChanged(1);
                break;
            default:
                break;
        }
    }

    /**
     * Does work only for the index equal to checkedId. It pauses the current fragment, then adds
     * the target on first use or resumes it, and shows it while hiding the other tab in one
     * transaction. The tag String.valueOf(i) is what initView looks up to reuse fragments after
     * the activity is made again.
     */
    public void onCheckedChanged(int checkedId) {
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (i == checkedId) {
                Fragment fragment = mFragmentList.get(i);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                getCurrentFragment().onPause(); // 暂停当前tab
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    ft.add(R.id.fl_content, fragment, String.valueOf(i));
                }
                showTab(ft, i); // 显示目标tab
                ft.commit();
            }
        }
    }

    /**
     * 切换tab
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
        // This is set when the transaction is built, before commit runs, so getCurrentFragment
        // already points at the new tab.
        mCurrentTab = idx; // 更新目标tab为当前tab
    }

    private void setTabSelection(int position) {
        switch (position) {
            case 0:// 板块
                onCheckedChanged(0);
                // onCheckedChanged has already moved mCurrentTab, so hidenView sees the new tab.
                hidenView(false);
                break;
            case 1:// 库
                onCheckedChanged(1);
                hidenView(true);
                break;
            default:
                break;
        }
    }

    private FragmentTransaction getTransaction(int ID, boolean isAnimation) {
        return mFragmentManager.beginTransaction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when no fragment has registered or the registered one reports it
        // handled the press. Only otherwise does the activity fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBackHandledFragment == null || mBackHandledFragment.onBackPressed()) {
                return true;
            }
        }
        // This is reached for every other key as well, so RESULT_OK is set before the default
        // handling, which may close the screen on back.
        setResult(RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }

    public void hidenView(boolean isHiden) {
        // On the board tab the plate view is shown or hidden as asked. On any other tab it is
        // always marked hidden and hidden.
        if (mCurrentTab == 0) {
            ((PlateNewFragment) mFragmentList.get(0)).isHidenPlate = false;
            ((PlateNewFragment) mFragmentList.get(0)).hidenView(isHiden);
        } else {
            ((PlateNewFragment) mFragmentList.get(0)).isHidenPlate = true;
            ((PlateNewFragment) mFragmentList.get(0)).hidenView(true);
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.mBackHandledFragment = backHandledFragment;
    }
}
