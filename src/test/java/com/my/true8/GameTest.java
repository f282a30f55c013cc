/*
 * Robolectric tests of the game side: the question bank update the splash screen runs, TruthDao's
 * bank, the spinning LuckyPlate and the player it rings, the player picker popup, the question
 * library, the older MainActivity, and the music and click sounds. Screens are reached as a user
 * would, through AppHost, which runs the main looper until the app's answer shows. Private state
 * is read or set by reflection: the plate's start angle and draw thread, and SoundPlayerUtil's
 * static music player and sound pool. ShadowDrawingSurfaceView lets the plate's surface be created
 * and destroyed on demand and hands back the last frame drawn.
 */
package com.my.true8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.my.true8.dao.TruthDao;
import com.my.true8.model.QuestionData;
import com.my.true8.ui.GameActivity;
import com.my.true8.ui.MainActivity;
import com.my.true8.ui.MainTabbarActivity;
import com.my.true8.util.SPUtils;
import com.my.true8.util.SoundPlayerUtil;
import com.my.true8.view.LuckyPlate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * A fixed 360 by 720 dp screen, so the plate and picker lay out at known sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class GameTest {
    /** The replacement server's bank (stubs/standin/server/questions.txt). */
    private static final String SERVER_BANK_VERSION = "2026.12";
    /**
     * Truths in the bank when it is filled from the raw files.
     */
    private static final int RAW_TRUTHS = 20;
    /**
     * Truths in the bank after the server's bank replaces it.
     */
    private static final int SERVER_TRUTHS = 8;

    /**
     * Eleven player icons in order; stoppedPlate takes the first 7 or all 11.
     */
    private static final List<Integer> PLAYERS = Arrays.asList(R.drawable.a01, R.drawable.a02,
            R.drawable.a03, R.drawable.a04, R.drawable.a05, R.drawable.a06, R.drawable.a07,
            R.drawable.a08, R.drawable.a09, R.drawable.a10, R.drawable.a11);

    /**
     * JUnit applies the rule around each test and only finds it if the field is public.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The application context passed to TruthDao, SPUtils and SoundPlayerUtil.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- start ----

    @Test
    public void splashReplacesTheQuestionBankWhenTheServerHasAnotherVersion() throws Exception {
        // No game_version is saved yet, so the server's version differs and the splash replaces
        // the bank before moving on.
        Activity main = AppHost.startFromSplash();

        assertTrue(main instanceof MainTabbarActivity);
        // The splash saves the new version under game_version once the bank is replaced.
        assertEquals(SERVER_BANK_VERSION, SPUtils.get(app, "game_version", ""));
        // Type "0" selects truths and "1" dares.
        List<QuestionData> truths = TruthDao.getInstance(app).select("0");
        assertEquals(SERVER_TRUTHS, truths.size());
        assertEquals("你觉得自己最像哪种动物？", truths.get(0).getContent());
    }

    @Test
    public void splashKeepsTheBankWhenTheVersionIsTheSame() throws Exception {
        // With the server's version already saved, the splash must leave the raw-file bank alone.
        SPUtils.put(app, "game_version", SERVER_BANK_VERSION);

        assertTrue(AppHost.startFromSplash() instanceof MainTabbarActivity);
        assertEquals(RAW_TRUTHS, TruthDao.getInstance(app).select("0").size());
    }

    // ---- TruthDao's bank ----

    @Test
    public void bankStartsFromTheRawFilesAndInsertReplacesIt() {
        TruthDao dao = TruthDao.getInstance(app);
        assertEquals(RAW_TRUTHS, dao.select("0").size());
        assertEquals("学一种动物叫三声", dao.select("1").get(0).getContent());
        QuestionData dare = dao.getRadomQuestion("1");
        assertTrue(contents(dao.select("1")).contains(dare.getContent()));

        // Insert replaces the whole bank rather than adding to it, so afterwards each type holds
        // only the new question.
        dao.insert(Arrays.asList(question("7", "新的真心话", "0"), question("8", "新的大冒险", "1")));

        assertEquals(Arrays.asList("新的真心话"), contents(dao.select("0")));
        assertEquals("新的大冒险", dao.getRadomQuestion("1").getContent());
        assertEquals("8", dao.select("1").get(0).getId());

        // a list the table refuses (a question without a type) leaves the bank as it was
        List<QuestionData> refused = Arrays.asList(question("9", "又一条", "0"), question("10", "没有类型", null));
        // The first question in the refused list is valid, so the unchanged truths show that none
        // of the list was kept.
        assertThrows(SQLException.class, () -> dao.insert(refused));
        assertEquals(Arrays.asList("新的真心话"), contents(dao.select("0")));
    }

    // ---- the plate ----

    @Test
    @Config(shadows = ShadowDrawingSurfaceView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plateSpinsToAChosenPlayerWhoGetsATruth() {
        GameActivity game = openGameFromMainTabs();
        View go = game.findViewById(R.id.iv_go);
        // With no players chosen yet, the first press of go opens the picker instead of spinning.
        go.performClick();
        PopupWindow picker = AppHost.latestPopup();
        pickOnFirstPage(picker, 0, 1);
        picker.getContentView().findViewById(R.id.btn_start).performClick();
        // Two players picked, so the count image is i2.
        assertEquals(R.drawable.i2, imageOf(game.findViewById(R.id.iv_count)));

        LuckyPlate plate = game.findViewById(R.id.lp_luckypan);
        ShadowDrawingSurfaceView surface = Shadow.extract(plate);
        // Creating the surface starts the plate's draw thread; the second press of go then spins.
        surface.createSurface();
        go.performClick();
        // The spin ends with a new popup for the chosen player, so the wait is for a popup other
        // than the picker that is also showing.
        AppHost.idleUntil(() -> AppHost.latestPopup() != picker && AppHost.latestPopup().isShowing());
        // The frame is read before the surface is destroyed, while it still holds the last
        // drawing.
        Bitmap frame = surface.frame();
        surface.destroySurface();

        View chosen = AppHost.latestPopup().getContentView();
        int player = imageOf(chosen.findViewById(R.id.iv_icon));
        // Only the two picked players can be chosen.
        assertTrue(player == R.drawable.a01 || player == R.drawable.a02);
        // the highlight ring is drawn round the icon in the upper half of the plate
        float[] ring = ringCentre(frame);
        // The plate is measured square, so half its width is also its vertical middle.
        assertTrue(ring[1] < plate.getMeasuredWidth() / 2f);

        chosen.findViewById(R.id.btn_truth).performClick();
        View qa = AppHost.latestPopup().getContentView();
        List<String> truths = contents(TruthDao.getInstance(app).select("0"));
        assertTrue(truths.contains(textOf(qa, R.id.tv_question)));
        // Another question is drawn, still from the truths.
        qa.findViewById(R.id.btn_questionchange).performClick();
        assertTrue(truths.contains(textOf(qa, R.id.tv_question)));
        qa.findViewById(R.id.iv_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the send Intent carrying the question.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(textOf(qa, R.id.tv_question), share.getStringExtra(Intent.EXTRA_TEXT));
        qa.findViewById(R.id.btn_completed).performClick();
        assertFalse(AppHost.latestPopup().isShowing());
    }

    @Test
    @Config(shadows = ShadowDrawingSurfaceView.class)
    public void everyStopRingsTheOnePlayerAtTheTopWithSevenOrElevenPlayers() throws Exception {
        // The stop angle is set directly so each draw lands on an exact angle without spinning.
        Field angle = LuckyPlate.class.getDeclaredField("mStartAngle");
        angle.setAccessible(true);
        for (int count : new int[]{7, 11}) {
            ArrayList<Integer> players = new ArrayList<>(PLAYERS.subList(0, count));
            LuckyPlate plate = stoppedPlate(players);
            List<Integer> ringed = new ArrayList<>();
            // The listener runs for each icon ringed during a draw, so one draw must add exactly
            // one entry.
            plate.setStateListener((resId, rect) -> ringed.add(resId));
            // stops on and beside the band past 270 degrees that integer sectors left uncovered
            for (float stop = 260.25f; stop < 290; stop += 0.5f) {
                // Sixty stops, from 260.25 to 289.75 in steps of 0.5, each drawn once on the test
                // thread.
                angle.setFloat(plate, stop);
                ringed.clear();
                plate.draw();
                // The expected player is the one iconNearestTheTop works out for the same stop and
                // count.
                assertEquals(count + " players, stop " + stop,
                        Collections.singletonList(players.get(iconNearestTheTop(stop, count))), ringed);
            }
        }
    }

    @Test
    public void pickerHoldsTwelveAtMostAndBackRestoresTheEarlierPick() {
        GameActivity game = openGameFromMainTabs();
        game.findViewById(R.id.iv_go).performClick();
        PopupWindow picker = AppHost.latestPopup();
        // Positions are the grid's child indexes on the first page.
        pickOnFirstPage(picker, 0, 1, 2);
        picker.getContentView().findViewById(R.id.btn_start).performClick();
        assertEquals(R.drawable.i3, imageOf(game.findViewById(R.id.iv_count)));

        // Tapping the player area reopens the picker with the earlier pick.
        game.findViewById(R.id.rl_player).performClick();
        picker = AppHost.latestPopup();
        pickOnFirstPage(picker, 3, 4);
        // Back closes the picker without starting, so the two new picks are dropped and the count
        // stays three.
        AppHost.pressBack(game);
        assertFalse(picker.isShowing());
        assertEquals(R.drawable.i3, imageOf(game.findViewById(R.id.iv_count)));

        game.findViewById(R.id.rl_player).performClick();
        picker = AppHost.latestPopup();
        // The reopened picker shows the three players from the last start, not the dropped ones.
        assertEquals(3, checkedOnFirstPage(picker));
        // Nine more make twelve on the first page.
        pickOnFirstPage(picker, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        ViewPager pages = picker.getContentView().findViewById(R.id.vp_content);
        pages.setCurrentItem(1);
        AppHost.idleUntil(() -> true);
        ((GridView) pages.getChildAt(1)).getChildAt(0).performClick();
        picker.getContentView().findViewById(R.id.btn_start).performClick();
        assertEquals(R.drawable.i12, imageOf(game.findViewById(R.id.iv_count)));
    }

    @Test
    public void pickerPagesShowPreviousAndNextExceptAtTheEnds() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.findViewById(R.id.iv_go).performClick();
        PopupWindow picker = AppHost.latestPopup();
        firstPage(picker);
        View previous = picker.getContentView().findViewById(R.id.bn_pre);
        View next = picker.getContentView().findViewById(R.id.bn_next);
        // On the first page only next shows; after one next the last page is reached, so the
        // picker has two pages.
        assertFalse(previous.isShown());
        next.performClick();
        assertTrue(previous.isShown());
        assertFalse(next.isShown());
        previous.performClick();
        assertFalse(previous.isShown());
        assertTrue(next.isShown());
    }

    // ---- the question library ----

    @Test
    public void libraryTabDrawsQuestionsAndBackLeavesForTheCommunityTab() {
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        main.findViewById(R.id.rb_game).performClick();
        // The game tab opens GameActivity through an Intent, which is kept to pass the result back
        // below.
        Intent toGame = AppHost.nextStarted(main);
        GameActivity game = AppHost.launch(GameActivity.class, toGame);
        game.findViewById(R.id.rb_lib).performClick();
        // The library's buttons show only after its fragment is added on the looper.
        AppHost.idleUntil(() -> game.findViewById(R.id.btn_risk).isShown());

        game.findViewById(R.id.btn_risk).performClick();
        View qa = AppHost.latestPopup().getContentView();
        List<String> dares = contents(TruthDao.getInstance(app).select("1"));
        assertTrue(dares.contains(textOf(qa, R.id.tv_question)));
        qa.findViewById(R.id.btn_questionchange).performClick();
        assertTrue(dares.contains(textOf(qa, R.id.tv_question)));
        // The first back only closes the question popup; the activity stays.
        AppHost.pressBack(game);
        assertFalse(AppHost.latestPopup().isShowing());
        assertFalse(game.isFinishing());

        // With no popup open, back finishes the game screen.
        AppHost.pressBack(game);
        assertTrue(game.isFinishing());
        // Robolectric does not return the result by itself, so it is handed to main, which then
        // checks the community tab.
        shadowOf(main).receiveResult(toGame, shadowOf(game).getResultCode(), null);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_community)).isChecked());
    }

    @Test
    public void libraryPopupSharesTheQuestionShown() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.findViewById(R.id.rb_lib).performClick();
        AppHost.idleUntil(() -> game.findViewById(R.id.btn_truth).isShown());
        game.findViewById(R.id.btn_truth).performClick();
        View qa = AppHost.latestPopup().getContentView();
        qa.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(textOf(qa, R.id.tv_question), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- the older main screen ----

    @Test
    public void olderMainScreenHoldsTheGameTabAndPlaysMusicOnlyThere() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The game tab's plate appears only after its fragment is added, so it is awaited before
        // the tab is checked.
        AppHost.idleUntil(() -> main.findViewById(R.id.lp_luckypan) != null);
        assertTrue(main.findViewById(R.id.rb_lib).isShown());
        assertTrue(music().isPlaying());

        // Leaving the game tab stops the music, and returning to it starts it again.
        main.findViewById(R.id.rb_community).performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.rg_nav) != null && main.findViewById(R.id.rg_nav).isShown());
        assertFalse(music().isPlaying());
        main.findViewById(R.id.rb_aboutme).performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.btn_login) != null && main.findViewById(R.id.btn_login).isShown());
        // The about-me tab hides the community tab's navigation.
        assertFalse(main.findViewById(R.id.rg_nav).isShown());
        main.findViewById(R.id.rb_game).performClick();
        assertTrue(music().isPlaying());

        // One Back from the main screen only shows the press-again toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderMainScreenResumedOnAnotherTabKeepsTheMusicOff() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_community).performClick();
        assertFalse(music().isPlaying());
        // a screen opened from the community tab covers it and closes again
        controller.pause().stop().restart().start().resume();
        assertFalse(music().isPlaying());
    }

    @Test
    public void aTurnedScreenTakesUpTheTabsItHadInsteadOfAddingMore() {
        // Each recreate must leave one fragment in each manager, the restored ones, instead of
        // adding new ones beside them.
        MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        List<Fragment> tabs = older.getSupportFragmentManager().getFragments();
        assertEquals(1, tabs.size());
        // The older screen's single tab fragment holds one child fragment of its own.
        assertEquals(1, tabs.get(0).getChildFragmentManager().getFragments().size());
        assertEquals(1, Robolectric.buildActivity(GameActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());
        assertEquals(1, Robolectric.buildActivity(MainTabbarActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());
    }

    // ---- music and sounds ----

    @Test
    public void musicFollowsTheGameClicksSoundAndMuteIsRemembered() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        assertTrue(music().isPlaying());
        game.findViewById(R.id.rb_lib).performClick();
        // Switching tabs plays the click sound.
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.music_click));
        // Pausing the screen stops the music and resuming starts it again.
        controller.pause();
        assertFalse(music().isPlaying());
        controller.resume();
        assertTrue(music().isPlaying());

        game.findViewById(R.id.rb_plate).performClick();
        AppHost.idleUntil(() -> game.findViewById(R.id.iv_mute).isShown());
        // Mute stops the music and also the click sounds, which is checked after clearing the
        // sounds played so far.
        game.findViewById(R.id.iv_mute).performClick();
        assertFalse(music().isPlaying());
        shadowOf(soundPool()).clearPlayed();
        game.findViewById(R.id.rb_lib).performClick();
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.music_click));

        // a new start reads the choice back
        SoundPlayerUtil.init(app);
        assertFalse(SoundPlayerUtil.isMusicSt() || SoundPlayerUtil.isSoundSt());
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A new game screen shows the mute icon and keeps the music off.
        assertEquals(R.drawable.mute, imageOf(again.findViewById(R.id.iv_mute)));
        assertFalse(music().isPlaying());
    }

    // ---- helpers ----

    private GameActivity openGameFromMainTabs() {
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        main.findViewById(R.id.rb_game).performClick();
        // Opens the game the way a user does, from the tabs' game button and the Intent it starts.
        return AppHost.launch(GameActivity.class, AppHost.nextStarted(main));
    }


    /** A measured plate of these players, stopped after a spin, its draw thread ended. */
    private LuckyPlate stoppedPlate(ArrayList<Integer> players) throws Exception {
        // Built directly, not inflated, and measured 600 px square, so its sectors have known
        // geometry.
        LuckyPlate plate = new LuckyPlate(app, null);
        int side = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        plate.measure(side, side);
        ShadowDrawingSurfaceView surface = Shadow.extract(plate);
        // Creating then destroying the surface starts and ends the draw thread.
        surface.createSurface();
        surface.destroySurface();
        Field thread = LuckyPlate.class.getDeclaredField("mDrawThread");
        thread.setAccessible(true);
        ((Thread) thread.get(plate)).join();
        plate.setmItemCount(players.size(), players);
        // Starting and ending a spin puts the plate in its stopped state, where a draw rings the
        // player at the top.
        plate.luckyStart(0);
        plate.luckyEnd();
        return plate;
    }

    /** The player whose icon, at the middle of its sector, is nearest the top (270 degrees). */
    private static int iconNearestTheTop(float stop, int count) {
        // best starts at 360, above any possible offset, which is at most 180, so the first player
        // always becomes a candidate.
        int nearest = 0;
        double best = 360;
        for (int j = 0; j < count; j++) {
            // Adding 540 and taking the remainder again maps the offset to -180 up to 180 before
            // abs; with stop 260.25 and 7 players, player 0's middle is at 285.96, offset 15.96,
            // and player 6's is 35.46 away, so player 0 wins.
            double off = Math.abs(((stop + (j + 0.5) * 360.0 / count - 270) % 360 + 540) % 360 - 180);
            // Strict less-than keeps the lower index on a tie.
            if (off < best) {
                best = off;
                nearest = j;
            }
        }
        return nearest;
    }

    private static GridView firstPage(PopupWindow picker) {
        ViewPager pages = picker.getContentView().findViewById(R.id.vp_content);
        // The picker's pages and grid cells are added on the looper, so both must exist before a
        // cell is clicked.
        AppHost.idleUntil(() -> pages.getChildCount() > 0 && ((GridView) pages.getChildAt(0)).getChildCount() > 0);
        return (GridView) pages.getChildAt(0);
    }

    private static void pickOnFirstPage(PopupWindow picker, int... positions) {
        GridView page = firstPage(picker);
        for (int position : positions) {
            page.getChildAt(position).performClick();
        }
    }

    private static int checkedOnFirstPage(PopupWindow picker) {
        GridView page = firstPage(picker);
        int checked = 0;
        for (int i = 0; i < page.getChildCount(); i++) {
            // A player counts as checked when its cell's check mark is visible.
            if (page.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE) {
                checked++;
            }
        }
        return checked;
    }


    private static int imageOf(View view) {
        // Robolectric's shadow records which resource a drawable was made from, so images compare
        // by resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The centre (x, y) of the selection ring's pixels (icon_selected's yellow) in the frame. */
    private static float[] ringCentre(Bitmap frame) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int p = frame.getPixel(x, y);
                // Only pixels in this narrow colour band count as the ring, so other parts of the
                // frame do not shift the centre.
                if (Color.red(p) > 240 && Math.abs(Color.green(p) - 214) < 12 && Color.blue(p) < 30) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        // With no matching pixels the averages would divide by zero, so the test fails here first.
        assertTrue("the ring is drawn", count > 0);
        // The mean x and y of all matching pixels.
        return new float[]{sumX / count, sumY / count};
    }

    private static List<String> contents(List<QuestionData> questions) {
        List<String> texts = new ArrayList<>();
        for (QuestionData q : questions) {
            texts.add(q.getContent());
        }
        return texts;
    }

    private static QuestionData question(String id, String content, String type) {
        QuestionData q = new QuestionData();
        q.setId(id);
        q.setContent(content);
        q.setType(type);
        return q;
    }

    private static MediaPlayer music() throws ReflectiveOperationException {
        return (MediaPlayer) staticField("music");
    }

    private static SoundPool soundPool() throws ReflectiveOperationException {
        return (SoundPool) staticField("soundPool");
    }

    private static Object staticField(String name) throws ReflectiveOperationException {
        // SoundPlayerUtil keeps its player and pool in private static fields, read here by
        // reflection.
        Field field = SoundPlayerUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
