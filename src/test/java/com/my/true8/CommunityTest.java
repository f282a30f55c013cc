/*
 * Robolectric tests of the community screens against the server that ServerRule sets up for each
 * test, with ServerClient adding users and topics first. Each test builds an activity, uses
 * AppHost.idleUntil to wait until an XListView's adapter holds the expected number of topics, then
 * clicks footers, items and buttons or sends touch drags, and checks the rows or the Intent
 * started. The helpers at the end read topics through the list's adapter, which also counts the
 * header and footer views, so every index is shifted past the headers. Two tests check
 * ExpressionUtil and LinkfyUtil directly, with no screen.
 */
package com.my.true8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.my.true8.model.CardBrief;
import com.my.true8.ui.CardsAddActivity;
import com.my.true8.ui.CardsDetailNewActivity;
import com.my.true8.ui.LoginActivity;
import com.my.true8.ui.MainTabbarActivity;
import com.my.true8.ui.SearchActivity;
import com.my.true8.ui.TaMainPageActivity;
import com.my.true8.util.ExpressionUtil;
import com.my.true8.util.LinkfyUtil;
import com.my.true8.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers fix the screen at 360 by 720 dp, so rows are laid out at a known size for the
 * fixed touch coordinates used by dragUp and pullDown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CommunityTest {
    /**
     * JUnit applies the rule around each test and only finds it if the field is public.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The application context passed to sign-in, Intents and the utility classes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- the four lists ----

    @Test
    public void listsPageLoadMoreRefreshAndOpenATopic() throws Exception {
        // Twelve truth topics are more than one ten-row page, and the dare topic added last is the
        // newest, so it heads the latest list.
        ServerClient bob = ServerClient.register("bob", "pw");
        for (int i = 1; i <= 12; i++) {
            bob.addTopic("真心话", "话题" + i, "内容" + i);
        }
        bob.addTopic("大冒险", "冒险", "去做");
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        XListView latest = listOfKind(main, 0);
        XListView truths = listOfKind(main, 1);
        // Both lists must show their first page of ten before anything is checked, because the two
        // pages load separately.
        AppHost.idleUntil(() -> rows(latest) == 10 && rows(truths) == 10);
        assertEquals("冒险", topicAt(latest, 0).getSubject());
        assertEquals("话题12", topicAt(truths, 0).getSubject());
        // the last topic of each page carries the ad row
        assertTrue(topicAt(latest, 9).isAd());
        // Only the ad row shows the banner container, with one view inside, and the row before it
        // has the container gone.
        FrameLayout ad = rowOf(latest, 9).findViewById(R.id.fl_bannerContainer);
        assertTrue(ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 1);
        assertEquals(View.GONE, rowOf(latest, 8).findViewById(R.id.fl_bannerContainer).getVisibility());

        // a refresh before the next page answers: the emptied list has told its view, and the
        // late page is not added to the new first page
        footerOf(latest).performClick();
        pullDown(latest);
        dragUp(latest);
        AppHost.idleUntil(() -> rows(latest) == 10);
        // The sleep gives the late next-page answer time to arrive off the main thread, and the
        // idle that follows delivers it, so ten rows afterwards show that the answer was dropped
        // and not appended.
        Thread.sleep(300);
        AppHost.idleUntil(() -> true);
        assertEquals(10, rows(latest));

        // Thirteen topics in total: the second page adds three, making 13, and its last topic is
        // again the ad.
        footerOf(latest).performClick();
        AppHost.idleUntil(() -> rows(latest) == 13);
        assertTrue(topicAt(latest, 12).isAd());
        // With every topic loaded, one more footer click only shows the toast and starts no
        // request, so there is nothing to wait for.
        footerOf(latest).performClick();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // Position 1 because the header takes position 0, so this opens the first topic.
        latest.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CardsDetailNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(topicAt(latest, 0).getTid(), open.getStringExtra("tid"));
    }

    @Test
    public void writeButtonAsksForLoginThenOpensNewTopicOfTheShownKind() throws Exception {
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        // No one is signed in yet, so the write button starts the login screen instead of the
        // editor.
        main.findViewById(R.id.iv_write).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ServerClient.register("alice", "pw").signInApp(app);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
        main.findViewById(R.id.iv_write).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(CardsAddActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("大冒险", write.getStringExtra("type"));
    }

    // ---- search ----

    @Test
    public void searchListsTheMatchingTopicsPageByPage() throws Exception {
        ServerClient bob = ServerClient.register("bob", "pw");
        // Eleven matching subjects give one full page of ten and a second page of one; the twelfth
        // topic does not match and must never appear.
        for (int i = 1; i <= 11; i++) {
            bob.addTopic("无节操", "周末爬山" + i, "一起去");
        }
        bob.addTopic("无节操", "今晚吃什么", "火锅");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("爬山");
        search.findViewById(R.id.tv_search).performClick();
        XListView list = search.findViewById(R.id.xl_content);
        AppHost.idleUntil(() -> rows(list) == 10);
        footerOf(list).performClick();
        AppHost.idleUntil(() -> rows(list) == 11);
        for (int i = 0; i < 11; i++) {
            assertTrue(topicAt(list, i).getSubject().startsWith("周末爬山"));
        }
        footerOf(list).performClick();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Searching again starts from the first page, so the list falls back to ten rows.
        search.findViewById(R.id.tv_search).performClick();
        dragUp(list); // the new search has emptied the list before it answers
        AppHost.idleUntil(() -> rows(list) == 10);

        list.performItemClick(null, 1, 1);
        assertEquals(topicAt(list, 0).getTid(), shadowOf(search).getNextStartedActivity().getStringExtra("tid"));
    }

    // ---- the author's page ----

    @Test
    public void authorsPageListsThatUsersTopics() throws Exception {
        ServerClient bob = ServerClient.register("bob", "pw");
        ServerClient carol = ServerClient.register("carol", "pw");
        String bobs = bob.addTopic("真心话", "鲍勃的话题", "内容");
        carol.addTopic("真心话", "卡罗尔的话题", "内容");
        // The spaceuid extra picks whose topics load; carol's topic is left out, so exactly one
        // row appears.
        TaMainPageActivity page = AppHost.launch(TaMainPageActivity.class,
                new Intent(app, TaMainPageActivity.class).putExtra("spaceuid", bob.uid));
        XListView list = page.findViewById(R.id.xl_content);
        AppHost.idleUntil(() -> rows(list) == 1);
        assertEquals("鲍勃的话题", topicAt(list, 0).getSubject());
        list.performItemClick(null, 1, 1);
        assertEquals(bobs, shadowOf(page).getNextStartedActivity().getStringExtra("tid"));
    }

    // ---- rules ----

    @Test
    public void emojiCodesShowTheirPicturesAndUnknownCodesStayText() {
        // Three codes match the pattern, yet only two become ImageSpans, in text order, and i_f43
        // stays as plain characters.
        Spanned text = ExpressionUtil.getExpressionString(app, "你好i_f01和i_f42还有i_f43", "i_f[0-9]{2}");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("i_f01", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("i_f42", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }

    @Test
    public void mentionLinksCarryTheWebAddress() {
        assertEquals("http://www.app.example/a",
                LinkfyUtil.extractUidFromUri(Uri.parse(LinkfyUtil.MENTIONS_SCHEMA + "/?uid=www.app.example/a")));
        assertEquals("https://x.example/b",
                LinkfyUtil.extractUidFromUri(Uri.parse(LinkfyUtil.MENTIONS_SCHEMA + "/?uid=https://x.example/b")));
        assertNull(LinkfyUtil.extractUidFromUri(Uri.parse("http://www.app.example/?uid=1")));
    }

    // ---- helpers ----

    static XListView listOfKind(MainTabbarActivity main, int kind) {
        ViewPager pager = main.findViewById(R.id.vp_content);
        // The pager's adapter is set only after the activity's setup work runs on the looper, so
        // it is awaited first.
        AppHost.idleUntil(() -> pager.getAdapter() != null);
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(kind);
        // The fragment's root view is the XListView itself, and it exists only after the fragment
        // has created its view.
        AppHost.idleUntil(() -> page.getView() != null);
        return (XListView) page.getView();
    }

    /** The topics a list holds (its adapter's rows, without the header and footer). */
    static int rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // For example, ten topics with one header and one footer give an adapter count of 12 and
        // 10 rows.
        return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static CardBrief topicAt(XListView list, int index) {
        // Index 0 is the first topic, at adapter position header-count.
        return (CardBrief) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    static View rowOf(XListView list, int index) {
        // Passing a null convert view makes the adapter inflate a new row, separate from the one
        // on screen, which is enough to read its views.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    static View footerOf(XListView list) {
        // The footer is always the adapter's last position, so this finds it whatever the number
        // of rows.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** A short drag up from the list's second row (under its header), as a user scrolling on. */
    static void dragUp(XListView list) {
        // A child index, not an adapter position, so at least three children must be on screen.
        View row = list.getChildAt(2);
        // The drag starts at the row's vertical middle and moves 40 px up over 100 ms.
        int y = (row.getTop() + row.getBottom()) / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y - 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y - 40, 0));
    }

    static void pullDown(View list) {
        // A drag from near the top down to y 300 over 100 ms, which the list above treats as
        // pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

}
