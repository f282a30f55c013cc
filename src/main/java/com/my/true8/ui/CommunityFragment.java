/*
 * Shows the community card feed as four swipeable pages, one per category title. A row of radio
 * buttons and a sliding indicator under them are kept in step with the pager. The title array
 * drives everything: it sets the page count, the tab labels, the "type" each page and the write
 * screen receive, and the indicator width. Selecting a tab moves the pager, and swiping the pager
 * checks the tab, animates the indicator and scrolls the tab strip. Becoming visible again asks
 * pages that implement IUpdateUi to refresh.
 */
package com.my.true8.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.true8.R;
import com.my.true8.adapter.TabFragmentPagerAdapter;
import com.my.true8.coom.BaseFragment;
import com.my.true8.model.ConstantValue;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_community)
public class CommunityFragment extends BaseFragment {
    public String tag = getClass().getSimpleName();
    private View myView;
    @ViewInject(R.id.iv_write)
    ImageView iv_write;
    @ViewInject(R.id.iv_search)
    ImageView iv_search;
    @ViewInject(R.id.iv_nav_indicator)
    ImageView iv_nav_indicator;
    @ViewInject(R.id.hsv_subject)
    HorizontalScrollView hsv_subject;
    @ViewInject(R.id.rg_nav)
    RadioGroup rg_nav;
    @ViewInject(R.id.vp_content)
    ViewPager vp_content;

    private LayoutInflater mInflater;
    private int indicatorWidth;
    private int currentIndicatorLeft = 0;

    /**
     * The order here fixes each page's index, radio button id and the "type" value, so reordering
     * changes all three together.
     */
    public static String[] mTabTitle = {
            "最新",
            "真心话",
            "大冒险",
            "无节操",
    };
    private ArrayList<Fragment> mFragmentList;
    private Integer mCurrentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, so initView
        // must run after this call.
        myView = x.view().inject(this, inflater, container);
        initView();
        return myView;
    }

    public void initView() {

        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        iv_write.setVisibility(View.VISIBLE);
        iv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-out user is sent to login instead, and the write screen is not opened
                // afterwards.
                if (ConstantValue.isLogin()) {
                    Intent intent = new Intent(getActivity(), CardsAddActivity.class);
                    // The post type is the title of the visible page. For example, page 2 gives
                    // "大冒险".
                    intent.putExtra("type", mTabTitle[vp_content.getCurrentItem()]);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mFragmentList = new ArrayList<>();
        initFragments(mFragmentList);
        TabFragmentPagerAdapter tabAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        vp_content.setAdapter(tabAdapter);
        // A limit of 4 is above the three other pages, so all four stay alive while swiping.
        vp_content.setOffscreenPageLimit(4);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndex(rg_nav, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab and the indicator get an equal share of the screen width. For example, 1080 px
        // over 4 titles gives 270 px.
        indicatorWidth = dm.widthPixels / mTabTitle.length;
        ViewGroup.LayoutParams params = iv_nav_indicator.getLayoutParams();
        params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(params);
        mInflater = getActivity().getLayoutInflater();
        // This must run after indicatorWidth is set, because each radio button takes that width.
        initNavigationHSV();
        ((RadioButton) rg_nav.getChildAt(mCurrentTab)).setChecked(true);
        vp_content.setCurrentItem(0);
        rg_nav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The radio button ids were set to 0..3 in initNavigationHSV, so the checked id is
                // the page index. When a swipe checks the tab, the pager is already on that page,
                // and the two listeners settle instead of looping.
                vp_content.setCurrentItem(id);
                mCurrentTab = id;
            }
        });

        // Posting defers the first indicator move until after layout, when getLeft returns real
        // button positions rather than 0.
        hsv_subject.postDelayed(new Runnable() {

            @Override
            public void run() {
                changeIndex(rg_nav, mCurrentTab);
            }
        }, 0);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Pages are refreshed only when the fragment becomes visible and the list was built in
        // initView; before onCreateView the list is null.
        if (!hidden && mFragmentList != null && mFragmentList.size() > 0) {
            for (Fragment fragment : mFragmentList) {
                if (fragment instanceof IUpdateUi) {
                    ((IUpdateUi) fragment).onUpdateUi();
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Child pages that implement this interface are refreshed each time the community tab is shown
     * again.
     */
    public interface IUpdateUi {
        void onUpdateUi();
    }

    private void initFragments(ArrayList<Fragment> items) {
        for (int i = 0; i < mTabTitle.length; i++) {
            Fragment fragment = new CardsBriefFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", mTabTitle[i]);
            fragment.setArguments(bundle);
            items.add(fragment);
        }
    }

    private void initNavigationHSV() {
        rg_nav.removeAllViews();
        for (int i = 0; i < mTabTitle.length; i++) {
            RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.item_radiogroup_nav, null);
            // The id equals the index so the group's checked id can be used directly as a pager
            // position.
            radioButton.setId(i);
            radioButton.setText(mTabTitle[i]);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setGravity(Gravity.CENTER);
            rg_nav.addView(radioButton);
        }
    }

    /**
     * Checks the tab at index, slides the indicator from its last left edge to the tab's left
     * edge, and scrolls the strip. An index with no child is ignored.
     */
    private void changeIndex(RadioGroup radioGroup, int index) {
        if (radioGroup.getChildAt(index) != null) {
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
            TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) radioGroup
                    .getChildAt(index)).getLeft(), 0f, 0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            // Keeping the end state holds the indicator at the new tab. currentIndicatorLeft then
            // records that spot as the start of the next slide.
            animation.setFillAfter(true);
            iv_nav_indicator.startAnimation(animation);
            currentIndicatorLeft = ((RadioButton) radioGroup.getChildAt(index)).getLeft();
            // 前两个tab不滚动，之后让选中tab前保留一个tab的位置
            int scrollX = index > 1 ? ((RadioButton) radioGroup.getChildAt(index)).getLeft() : 0;
            // Subtracting the second tab's left edge keeps one tab visible before the selected
            // one. For example, with 270 px tabs, index 3 (left 810) scrolls to 810 - 270 = 540,
            // and index 0 or 1 gives -270, which the scroll view clamps to the start.
            int itemLeft = ((RadioButton) radioGroup.getChildAt(1)).getLeft();
            hsv_subject.smoothScrollTo(scrollX - itemLeft, 0);
        }
    }
}
