/*
 * Drives the app's topic screens under Robolectric: a topic with its floors and their replies, the
 * reply screen, adding a topic with emoji and pictures, the big-picture viewer and the in-app
 * browser. Each test seeds accounts and posts through ServerClient, launches a screen with
 * AppHost, then pumps work with AppHost.idleUntil until the screen reflects the server. Results
 * are read from views, adapters, toasts and the intents an activity started, which Robolectric
 * records rather than launching. The helpers at the end play the user's part in the emoji panel
 * and the album picker, writing real PNG files to the device's storage for the app to decode.
 */
package com.my.true8;

import static com.my.true8.AppHost.textOf;
import static com.my.true8.CommunityTest.footerOf;
import static com.my.true8.CommunityTest.rowOf;
import static com.my.true8.CommunityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.my.true8.model.CardDetail;
import com.my.true8.ui.BigPicActivity;
import com.my.true8.ui.CardsAddActivity;
import com.my.true8.ui.CardsDetailNewActivity;
import com.my.true8.ui.CardsReplyActivity;
import com.my.true8.ui.LoginActivity;
import com.my.true8.ui.MainTabbarActivity;
import com.my.true8.ui.MyWebViewActivity;
import com.my.true8.ui.TaMainPageActivity;
import com.my.true8.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed 360 by 720 dp screen gives lists and pagers a real layout, and native graphics lets
 * picture() write real PNG data that decodes back to 40 by 30.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicTest {
    /**
     * JUnit only applies a rule held in a public field, once around each test.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Serves as the Intent context, and is used for sign-in, granting permissions and resolving
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- the topic ----

    @Test
    public void replyWithEmojiAndPictureBecomesTheNextFloor() throws Exception {
        // Bob's topic and first floor exist before the screen opens, so the first load shows two
        // rows: the topic and floor 1.
        ServerClient bob = ServerClient.register("bob", "pw");
        String tid = bob.addTopic("真心话", "问题", "你怕黑吗");
        bob.reply(tid, "", "不怕");
        ServerClient.register("alice", "pw").signInApp(app);
        CardsDetailNewActivity detail = openTopic(tid);
        XListView list = detail.findViewById(R.id.xl_cardsdetail);
        AppHost.idleUntil(() -> rows(list) == 2);

        ((EditText) detail.findViewById(R.id.et_reply)).setText("好问题");
        // The panel must be open first, since clickEmoji waits for its pager to have a page; emoji
        // 1 is stored as the code i_f02 after the typed text.
        detail.findViewById(R.id.iv_emoji).performClick();
        clickEmoji(detail, 1);
        // Shows the picture strip whose last tile addPicture taps.
        detail.findViewById(R.id.iv_add).performClick();
        addPicture(detail, notAPicture()); // is passed over
        addPicture(detail, picture("a.png"));
        detail.findViewById(R.id.btn_post).performClick();
        // Both are awaited together, since the toast alone can come before the list holds the new
        // floor.
        AppHost.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 3);

        // Row 2 follows the topic at 0 and Bob's floor at 1.
        CardDetail floor = floorAt(list, 2);
        assertEquals("好问题i_f02", floor.getContent());
        assertEquals(1, floor.getAttaches().size());
        View row = rowOf(list, 2);
        assertEquals("2楼", ((TextView) row.findViewById(R.id.tv_position)).getText().toString());
        // On screen the stored emoji code becomes one image span.
        Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.tv_content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        ListView pictures = row.findViewById(R.id.clv_attaches);
        // The attachment row is built straight from its adapter and clicked, which should start
        // the viewer with the URL the server stored.
        pictures.getAdapter().getView(0, null, pictures).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so each call sees the
        // next one.
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(floor.getAttaches().get(0), big.getStringExtra("picUrl"));
    }

    @Test
    public void topicShowsFloorsWithFirstRepliesPagesAndIsFavouredOnce() throws Exception {
        // Ten floors plus the topic make eleven rows, one more than the ten the first load shows,
        // so the footer has exactly one more page to fetch.
        ServerClient bob = ServerClient.register("bob", "pw");
        ServerClient carol = ServerClient.register("carol", "pw");
        // The content holds a web link and an emoji code, checked later as one URLSpan and one
        // ImageSpan on the topic row.
        String tid = bob.addTopic("真心话", "长帖", "看看 http://www.truthgame.example/page i_f03");
        for (int i = 1; i <= 10; i++) {
            carol.reply(tid, "", "楼层" + i);
        }
        CardsDetailNewActivity detail = openTopic(tid);
        XListView list = detail.findViewById(R.id.xl_cardsdetail);
        AppHost.idleUntil(() -> rows(list) == 10);
        String floorPid = floorAt(list, 1).getPid();
        // These replies come after the first load, so floor 1 shows them only after the refresh
        // below.
        for (int i = 1; i <= 3; i++) {
            bob.reply(tid, floorPid, "回复" + i);
        }
        // The first footer click adds the eleventh row; the second finds nothing left and only
        // toasts.
        footerOf(list).performClick();
        AppHost.idleUntil(() -> rows(list) == 11);
        footerOf(list).performClick();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        View topic = rowOf(list, 0);
        Spanned text = (Spanned) ((TextView) topic.findViewById(R.id.tv_content)).getText();
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        link.onClick(topic.findViewById(R.id.tv_content));
        Intent web = shadowOf(detail).getNextStartedActivity();
        // A URLSpan sends a plain view intent with no component, so the package manager's
        // resolution shows that the manifest routes the link to the in-app browser.
        assertEquals(MyWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(web, 0).activityInfo.name);
        // Tapping the author's name opens that user's page, with the author's uid under spaceuid.
        topic.findViewById(R.id.tv_name).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaMainPageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(bob.uid, author.getStringExtra("spaceuid"));

        // the floors: numbered, the first three replies, and "more" once there are three
        detail.onRefresh();
        CommunityTest.dragUp(list); // the reloading list is empty until the topic answers
        // After the refresh the first page again holds ten rows, now with floor 1 carrying Bob's
        // three replies.
        AppHost.idleUntil(() -> rows(list) == 10);
        View first = rowOf(list, 1);
        assertEquals("1楼", ((TextView) first.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(3, ((ListView) first.findViewById(R.id.clv_reply)).getAdapter().getCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_more).getVisibility());
        // Floor 2 has no replies, so its more link stays gone.
        assertEquals(View.GONE, rowOf(list, 2).findViewById(R.id.tv_more).getVisibility());

        // Favouring needs a signed-in user; signing in only now keeps the browsing above logged
        // out.
        ServerClient.register("alice", "pw").signInApp(app);
        topic.findViewById(R.id.tv_favor).performClick();
        AppHost.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same user favouring again gets the already-favoured toast instead of a second
        // favour.
        topic.findViewById(R.id.tv_favor).performClick();
        AppHost.idleUntil(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The login screen is asserted right after the click with no waiting, so the check must happen
     * before any request to the server.
     */
    @Test
    public void postingWhileLoggedOutOpensLogin() throws Exception {
        String tid = ServerClient.register("bob", "pw").addTopic("真心话", "问题", "内容");
        CardsDetailNewActivity detail = openTopic(tid);
        ((EditText) detail.findViewById(R.id.et_reply)).setText("我来了");
        detail.findViewById(R.id.btn_post).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- a floor's replies ----

    @Test
    public void floorRepliesPageAndAnswerWithAnAtName() throws Exception {
        ServerClient bob = ServerClient.register("bob", "pw");
        ServerClient carol = ServerClient.register("carol", "pw");
        String tid = bob.addTopic("大冒险", "挑战", "谁敢");
        carol.reply(tid, "", "我敢");
        CardsDetailNewActivity detail = openTopic(tid);
        XListView list = detail.findViewById(R.id.xl_cardsdetail);
        AppHost.idleUntil(() -> rows(list) == 2);
        String floorPid = floorAt(list, 1).getPid();
        // Eleven replies are one more than the ten the reply screen loads first.
        for (int i = 1; i <= 11; i++) {
            carol.reply(tid, floorPid, "跟帖" + i);
        }
        // Alice signs in before the refresh so that she can answer on the reply screen later.
        ServerClient.register("alice", "pw").signInApp(app);
        detail.onRefresh();
        AppHost.idleUntil(() -> rows(list) == 2);
        // The more link of floor 1 starts the reply screen with the floor as a parcelled extra.
        rowOf(list, 1).findViewById(R.id.tv_more).performClick();
        // the system hands the floor on in a parcel, its whole text with it
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back puts the CardDetail extra through its
        // Parcelable code, as a real delivery by the system does.
        shadowOf(detail).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader the bundle could not rebuild the CardDetail it holds.
        sent.setExtrasClassLoader(CardDetail.class.getClassLoader());
        assertEquals("我敢", ((CardDetail) sent.getParcelableExtra("detail")).getContent());
        // The screen is launched with the round-tripped intent, not the recorded one.
        CardsReplyActivity replies = AppHost.launch(CardsReplyActivity.class, sent);

        assertEquals("我敢", textOf(replies, R.id.tv_content));
        assertEquals("1楼", textOf(replies, R.id.tv_position));
        ListView replyList = replies.findViewById(R.id.clv_reply);
        // The first page holds ten of the eleven replies.
        AppHost.idleUntil(() -> replyList.getAdapter().getCount() == 10);
        // More fetches the eleventh, then hides because nothing is left.
        replies.findViewById(R.id.tv_more).performClick();
        AppHost.idleUntil(() -> replyList.getAdapter().getCount() == 11);
        assertEquals(View.GONE, replies.findViewById(R.id.tv_more).getVisibility());

        // Tapping reply on Carol's first reply fills the box with her at-name and a trailing
        // space.
        replyList.getAdapter().getView(0, null, replyList).findViewById(R.id.tv_reply).performClick();
        EditText box = replies.findViewById(R.id.et_reply);
        assertEquals("@carol ", box.getText().toString());
        box.append("收到");
        replies.findViewById(R.id.btn_post).performClick();
        AppHost.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // After posting, the list goes back to its first page of ten, so the new twelfth reply is
        // reached only through more.
        AppHost.idleUntil(() -> replyList.getAdapter().getCount() == 10);
        replies.findViewById(R.id.tv_more).performClick();
        AppHost.idleUntil(() -> replyList.getAdapter().getCount() == 12);
        // The reply keeps the at-name prefix it was posted with.
        assertEquals("@carol 收到", ((TextView) replyList.getAdapter().getView(11, null, replyList)
                .findViewById(R.id.tv_reply_content)).getText().toString());
    }

    @Test
    public void repliesOpenedFromANoticeOfferTheWholeTopic() throws Exception {
        ServerClient bob = ServerClient.register("bob", "pw");
        String tid = bob.addTopic("大冒险", "挑战", "谁敢");
        bob.reply(tid, "", "我先");
        // Given only a topic id and a post id, with no parcelled CardDetail, the screen has to
        // fetch the floor itself.
        CardsReplyActivity replies = AppHost.launch(CardsReplyActivity.class,
                new Intent(app, CardsReplyActivity.class).putExtra("tid", tid).putExtra("pid", "2"));
        AppHost.idleUntil(() -> "我先".equals(textOf(replies, R.id.tv_content)));
        // In this mode the button that leads to the whole topic is expected on screen, and it
        // opens the topic by its tid.
        View whole = replies.findViewById(R.id.tv_button2);
        assertTrue(whole.isShown());
        whole.performClick();
        Intent topic = shadowOf(replies).getNextStartedActivity();
        assertEquals(CardsDetailNewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(tid, topic.getStringExtra("tid"));
    }

    // ---- a new topic ----

    @Test
    public void newTopicWithEmojiAndPictureHeadsItsLists() throws Exception {
        ServerClient.register("alice", "pw").signInApp(app);
        // The topic is added under the kind given as type; the main screen later shows it both in
        // that kind's list at index 3 and in the latest list at index 0.
        CardsAddActivity add = AppHost.launch(CardsAddActivity.class,
                new Intent(app, CardsAddActivity.class).putExtra("type", "无节操"));
        // An empty title is refused with a toast, and no topic is added.
        add.findViewById(R.id.tv_button1).performClick();
        AppHost.idleUntil(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) add.findViewById(R.id.et_title)).setText("新话题");
        EditText content = add.findViewById(R.id.et_content);
        content.setText("大家好");
        // Focus decides which box takes the emoji, so it lands in the content, not the title.
        content.requestFocus();
        add.findViewById(R.id.btn_emotion).performClick();
        // Emoji 0 is stored as the code i_f01 after the typed text.
        clickEmoji(add, 0);
        add.findViewById(R.id.btn_pic).performClick();
        addPicture(add, picture("b.png"));
        add.findViewById(R.id.tv_button1).performClick();
        // A successful add finishes the screen, so the toast is read only after that.
        AppHost.idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A fresh main screen loads its lists from the server, and each must hold only the new
        // topic.
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        XListView latest = CommunityTest.listOfKind(main, 0);
        XListView kind = CommunityTest.listOfKind(main, 3);
        AppHost.idleUntil(() -> rows(latest) == 1 && rows(kind) == 1);
        assertEquals("新话题", CommunityTest.topicAt(kind, 0).getSubject());
        assertEquals("大家好i_f01", CommunityTest.topicAt(latest, 0).getContent());
        assertEquals(1, CommunityTest.topicAt(latest, 0).getAttaches().size());
    }

    @Test
    public void fivePicturesAtMostAndDeletingAsksFirst() throws Exception {
        // No sign-in is needed, since only the picture strip is exercised and nothing is posted.
        CardsAddActivity add = AppHost.launch(CardsAddActivity.class, new Intent(app, CardsAddActivity.class));
        add.findViewById(R.id.btn_pic).performClick();
        LinearLayout strip = add.findViewById(R.id.ll_pics);
        addPicture(add, notAPicture());
        assertEquals(1, strip.getChildCount()); // only the button to add one
        for (int i = 0; i < 5; i++) {
            addPicture(add, picture("p" + i + ".png"));
        }
        // After the fifth picture the add tile gives way, so the strip holds five pictures and
        // nothing else.
        assertEquals(5, strip.getChildCount());
        assertEquals(View.VISIBLE, strip.getChildAt(4).findViewById(R.id.iv_delete).getVisibility());

        // Deleting asks first; the negative answer keeps all five pictures.
        strip.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(() -> !ask.isShowing());
        assertEquals(View.VISIBLE, strip.getChildAt(4).findViewById(R.id.iv_delete).getVisibility());
        strip.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Confirming removes the first picture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true);
        // Four pictures remain and the add tile is back in fifth place, recognisable by its hidden
        // delete mark.
        assertEquals(5, strip.getChildCount());
        assertEquals(View.GONE, strip.getChildAt(4).findViewById(R.id.iv_delete).getVisibility());
    }

    // ---- the big picture ----

    @Test
    public void bigPictureShowsAndATapTogglesTheTitle() throws Exception {
        // The viewer is given the URL the server returned for an uploaded 40 by 30 PNG.
        String url = ServerClient.register("bob", "pw").upload(picture("c.png"));
        BigPicActivity big = AppHost.launch(BigPicActivity.class,
                new Intent(app, BigPicActivity.class).putExtra("picUrl", url));
        PhotoView photo = big.findViewById(R.id.pv);
        // The picture loads in the background, so the test waits for a drawable with a real size.
        AppHost.idleUntil(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() > 0);
        assertEquals(40, photo.getDrawable().getIntrinsicWidth());

        View title = big.findViewById(R.id.ll_title);
        // Each tap flips the title bar between invisible and visible.
        tap(photo);
        assertEquals(View.INVISIBLE, title.getVisibility());
        tap(photo);
        assertEquals(View.VISIBLE, title.getVisibility());
        ((LinearLayout) title).getChildAt(0).performClick();
        // The first child of the title bar finishes the viewer.
        assertTrue(big.isFinishing());
    }

    // ---- the in-app browser ----

    @Test
    public void browserLoadsAPageThatAnswersAndAlertsOnOneThatDoesNot() {
        MyWebViewActivity page = openLink("http://www.truthgame.example/client.php");
        WebView web = page.findViewById(R.id.pwb_content);
        // Both the loaded address and the visible web view are awaited, since the view may stay
        // hidden until the page answers.
        AppHost.idleUntil(() -> "http://www.truthgame.example/client.php".equals(shadowOf(web).getLastLoadedUrl())
                && web.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.tv_alert).getVisibility());

        // An address the server does not answer shows the alert text and hides the web view.
        MyWebViewActivity missing = openLink("http://www.truthgame.example/nothing");
        AppHost.idleUntil(() -> missing.findViewById(R.id.tv_alert).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.pwb_content).getVisibility());
    }

    @Test
    public void browserFileInputHandsThePickedPictureToThePage() throws Exception {
        MyWebViewActivity page = openLink("http://www.truthgame.example/client.php");
        WebView web = page.findViewById(R.id.pwb_content);
        // The outer array lets the lambda store what it is handed; it starts with an empty array,
        // so null shows that the page got an answer of nothing.
        Uri[][] handed = {{}};
        ValueCallback<Uri[]> input = uris -> handed[0] = uris;
        // the rights refused, or a pick that is no file: the page's input is answered with nothing
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        // Request code 100 with both rights refused; the page is expected to get null at once.
        page.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(handed[0]);
        // With the rights granted and the holder reset to non-null, the next null is a fresh
        // answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        handed[0] = new Uri[0];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        // Chooses the album from the dialog, which starts a pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_from_album).performClick();
        File chosen = picture("d.png");
        // The returned file is never written, so the pick points at no file and the page again
        // gets null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(chosen.getParentFile(), "gone.png"))));
        assertNull(handed[0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // The album is asked for with a pick action.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The page receives the chosen file's URI.
        assertEquals(Uri.fromFile(chosen), handed[0][0]);
    }

    // ---- helpers ----

    private CardsDetailNewActivity openTopic(String tid) {
        // The screen gets only the topic id and loads everything else itself.
        return AppHost.launch(CardsDetailNewActivity.class,
                new Intent(app, CardsDetailNewActivity.class).putExtra("tid", tid));
    }

    private MyWebViewActivity openLink(String address) {
        // The page address is passed unencoded as the uid query parameter of the app's own link
        // scheme; the browser is expected to load exactly that address.
        return AppHost.launch(MyWebViewActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.vencent.mentions://private_url/?uid=" + address)));
    }

    private static CardDetail floorAt(XListView list, int index) {
        // The adapter counts the XListView's header views too, so the data index is shifted past
        // them.
        return (CardDetail) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }



    /** Taps an emoji of the first page of the emoji panel the screen shows. */
    private static void clickEmoji(Activity activity, int position) {
        ViewPager pages = activity.findViewById(R.id.vp_faces);
        // The pager adds its pages only after layout, so the test waits for the first one.
        AppHost.idleUntil(() -> pages.getChildCount() > 0);
        GridView grid = (GridView) pages.getChildAt(0);
        // The grid's click listener is reached without a child view, with the position doubling as
        // the id.
        grid.performItemClick(null, position, position);
    }

    /** Taps the add tile, chooses the album and answers as the album app does with the file. */
    private static void addPicture(Activity activity, File file) {
        LinearLayout strip = activity.findViewById(R.id.ll_pics);
        // The last tile of the strip is always the add tile.
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.iv_pic).performClick();
        // Item 0 of the choice dialog is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Answers as an album app does, with the file's URI as the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A small picture on the device's storage, where the album keeps it. */
    private static File picture(String name) throws Exception {
        // The test application marks this storage as mounted, so files can be written here.
        File dir = Environment.getExternalStorageDirectory();
        // The result is not checked; the folder may already exist from an earlier call.
        dir.mkdirs();
        File file = new File(dir, name);
        // The 40 pixel width is the one the big-picture test checks.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 136, 229));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A file the album offers that holds no picture. */
    private static File notAPicture() throws Exception {
        // picture() is called so that the storage folder exists; it also writes a.png beside the
        // text file.
        File file = new File(picture("a.png").getParentFile(), "note.txt");
        // Plain text bytes that no image decoder accepts.
        Files.write(file.toPath(), "不是图片".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void tap(View view) {
        // Both events share the down time, as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The release comes 50 ms later at the same point, so the movement is zero, under the
        // touch slop, and counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }
}
