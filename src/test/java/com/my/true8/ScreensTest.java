/*
 * Drives three screens under Robolectric and checks what their back key and buttons open. Each
 * test builds its activity with setup(), acts through the AppHost helpers pressBack and
 * latestPopup, and asserts on the newest popup and the ad view inside it. The helper adIn is
 * shared by the two popup tests.
 */
package com.my.true8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.true8.ui.ADTestActivity;
import com.my.true8.ui.MainTabbarActivity;
import com.my.true8.ui.PersonalInfoActivity;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    // ---- the main tabs' exit popup ----

    @Test
    public void backOnTheMainTabsAsksBeforeExitingWithABannerInThePopup() {
        // Robolectric's setup() runs the activity through create, start and resume, so the popup
        // can attach to a visible window.
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        AppHost.pressBack(main);
        PopupWindow exit = AppHost.latestPopup();
        assertTrue(exit.isShowing());
        assertTrue(adIn(exit) instanceof BannerView);
        // The cancel button closes the popup while the activity stays open; the next press of back
        // must build a new popup.
        exit.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(exit.isShowing());

        AppHost.pressBack(main);
        PopupWindow again = AppHost.latestPopup();
        assertTrue(again.isShowing());
        // Back while the popup shows only dismisses it, which the isFinishing check below
        // confirms.
        AppHost.pressBack(main);
        assertFalse(again.isShowing());
        assertFalse(main.isFinishing());
    }

    // ---- the ad test screen ----

    @Test
    public void adTestShowsAnInterstitialAndANativeAdInItsExitPopup() {
        ADTestActivity ads = Robolectric.buildActivity(ADTestActivity.class).setup().get();
        ViewGroup content = ads.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // The comparison is exact, including the spaces around the mark.
        assertEquals("广告加载成功 ！ ", ShadowToast.getTextOfLatestToast());
        PopupWindow interstitial = AppHost.latestPopup();
        assertTrue(interstitial.isShowing());
        assertTrue(AppHost.visibleTexts(interstitial.getContentView()).get(0).startsWith("广告"));

        AppHost.pressBack(ads);
        PopupWindow exit = AppHost.latestPopup();
        // Reference comparison proves the exit popup is a new window and not the interstitial
        // still on top.
        assertTrue(exit != interstitial && exit.isShowing());
        assertTrue(adIn(exit) instanceof NativeExpressADView);
        AppHost.pressBack(ads); // back again closes it, and opens no second one
        assertFalse(exit.isShowing());
        // The newest popup is still the same object, so the second back opened nothing.
        assertTrue(AppHost.latestPopup() == exit);
    }

    // ---- the personal info screen ----

    @Test
    public void personalInfoOpensItsLayout() {
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView title = info.findViewById(R.id.tv_title);
        // isShown needs the view and every ancestor to be visible and attached, not only the title
        // itself.
        assertTrue(title.isShown());
        assertEquals(View.VISIBLE, info.findViewById(android.R.id.content).getVisibility());
    }


    /**
     * Returns the container's first child, or null when it is empty, so an empty popup fails the
     * instanceof assertions instead of throwing.
     */
    private static View adIn(PopupWindow popup) {
        ViewGroup container = popup.getContentView().findViewById(R.id.fl_bannerContainer);
        return container.getChildAt(0);
    }

}
