/*
 * Starts the app from its splash screen and checks that it lands on MainTabbarActivity with the
 * community tab checked and the four kind labels shown.
 */
package com.my.true8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.true8.ui.MainTabbarActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashGoesOnToTheCommunityTabWithItsFourKinds() throws Exception {
        Activity main = AppHost.startFromSplash();

        assertTrue(main instanceof MainTabbarActivity);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_community)).isChecked());
        RadioGroup kinds = main.findViewById(R.id.rg_nav);
        List<String> shown = AppHost.visibleTexts(kinds);
        // List equality checks both order and count, so an extra or reordered visible text in
        // rg_nav fails the test.
        assertEquals(Arrays.asList("最新", "真心话", "大冒险", "无节操"), shown);
    }
}
