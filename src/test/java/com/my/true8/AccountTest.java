/*
 * Drives the account screens end to end under Robolectric against the test server that ServerRule
 * provides. It covers password login, registration, QQ and WeChat login, the me tab with its
 * avatar flow, account management, my topics, favourites, notices, settings and the update offer.
 * Each test seeds the server through ServerClient, clicks real views, then waits with
 * AppHost.idleUntil for the asynchronous answer to surface as a toast, text, row count or started
 * Intent. Screens started for a result get their answers by hand through Robolectric's shadow
 * activities. ConstantValue and SPUtils are read directly to check the login state.
 */
package com.my.true8;

import static com.my.true8.AppHost.textOf;
import static com.my.true8.CommunityTest.footerOf;
import static com.my.true8.CommunityTest.pullDown;
import static com.my.true8.CommunityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.true8.coom.BaseApplication;
import com.my.true8.model.ConstantValue;
import com.my.true8.ui.AboutUsActivity;
import com.my.true8.ui.AccountManageActivity;
import com.my.true8.ui.CardsDetailNewActivity;
import com.my.true8.ui.ChangeGenderActivity;
import com.my.true8.ui.ChangeNicknameActivity;
import com.my.true8.ui.ChangePswActivity;
import com.my.true8.ui.EditIntroActivity;
import com.my.true8.ui.LoginActivity;
import com.my.true8.ui.LoginOldActivity;
import com.my.true8.ui.MainTabbarActivity;
import com.my.true8.ui.MyCardsActivity;
import com.my.true8.ui.MyFavorsActivity;
import com.my.true8.ui.NotifyActivity;
import com.my.true8.ui.RegistActivity;
import com.my.true8.ui.SettingActivity;
import com.my.true8.util.SPUtils;
import com.my.true8.view.XListView;
import com.my.true8.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A fixed 360x720 dp screen and native graphics mean bitmaps are really decoded and sized, so the
 * avatar checks can compare pixel widths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; the update test
     * reaches the server's state through this field.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The application Robolectric created for the test, used for preferences, permissions,
     * installed packages and content resolution.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- login ----

    @Test
    public void nameAndPasswordLoginChecksItsFormAndIsKeptAcrossStarts() throws Exception {
        // The server must know the account before the form can succeed.
        ServerClient.register("alice", "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The name-and-password form is reached from the login screen, and the Intent that screen
        // fired is what starts the form.
        login.findViewById(R.id.tv_login_old).performClick();
        LoginOldActivity form = AppHost.launch(LoginOldActivity.class, AppHost.nextStarted(login));

        // Empty fields are caught without waiting: the toast is readable right after the click,
        // for the name first and then the password.
        form.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入用户名后,再点击登录", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_username, "alice");
        form.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码后,再点击登录", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_psw, "wrong");
        form.findViewById(R.id.tv_login).performClick();
        // A wrong password needs the server's answer, so the test waits for its toast.
        AppHost.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.et_psw, "secret");
        form.findViewById(R.id.tv_login).performClick();
        AppHost.idleUntil(form::isFinishing);

        // A successful login finishes the form and starts the main tabs.
        assertEquals(MainTabbarActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ConstantValue.isLogin());
        String uid = ConstantValue.uid;
        // Wiping the in-memory session and rerunning the application's onCreate must restore the
        // same uid, which shows the login was persisted.
        ConstantValue.uid = "";
        ConstantValue.uhash = "";
        ((BaseApplication) app).onCreate();
        assertEquals(uid, ConstantValue.uid);
        assertTrue(ConstantValue.isLogin());
    }

    @Test
    public void registerChecksItsFormThenLogsInAndClosesTheLoginScreens() throws Exception {
        // An existing account whose name the registration will collide with later.
        ServerClient.register("taken", "pw");
        LoginOldActivity form = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        form.findViewById(R.id.tv_regist).performClick();
        RegistActivity regist = AppHost.launch(RegistActivity.class, AppHost.nextStarted(form));

        // Local checks come first: an empty nickname, then a confirmation that differs from the
        // password, each answered by an immediate toast.
        regist.findViewById(R.id.tv_regist).performClick();
        assertEquals("请输入昵称后,再点击注册", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_username, "taken");
        type(regist, R.id.et_psw, "pw1");
        type(regist, R.id.et_confirm_psw, "pw2");
        regist.findViewById(R.id.tv_regist).performClick();
        assertEquals("两次密码不同，请检查后,再点击注册", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_confirm_psw, "pw1");
        regist.findViewById(R.id.tv_regist).performClick();
        // With the form valid, the server rejects the taken name.
        AppHost.idleUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        type(regist, R.id.et_username, "newcomer");
        regist.findViewById(R.id.tv_regist).performClick();
        // A free name registers, logs in and closes the registration screen.
        AppHost.idleUntil(regist::isFinishing);

        // The form that opened registration closes too, and the uid is stored under the "uid"
        // preference.
        assertTrue(form.isFinishing());
        assertTrue(ConstantValue.isLogin());
        assertEquals(ConstantValue.uid, SPUtils.get(app, "uid", ""));
    }

    @Test
    public void qqLoginMakesANewUserWhoLandsOnAccountManagement() {
        // No QQ account exists on the server yet, so this first QQ login creates one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_qq).performClick();
        Intent next = AppHost.nextStarted(login);
        // The login screen closes and account management opens in mode 2, where the bottom button
        // reads as save and the nickname row is purple.
        assertTrue(login.isFinishing());
        assertEquals(AccountManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        AccountManageActivity manage = AppHost.launch(AccountManageActivity.class, next);
        assertEquals("保存", textOf(manage, R.id.btn_logout));
        assertEquals(app.getColor(R.color.color_purple),
                ((TextView) manage.findViewById(R.id.tv_change_nickname)).getCurrentTextColor());

        // the same QQ account again is no longer new
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The text label beside the icon starts the same login. This time the server knows the
        // account, so the main tabs open instead.
        again.findViewById(R.id.tv_login_qq).performClick();
        assertEquals(MainTabbarActivity.class.getName(), AppHost.nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void weChatLoginTakesTheCodeWeChatSendsBack() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.iv_login_weixin).performClick();
        // With no WeChat package installed, the click stops at a toast.
        assertEquals("本机未安装微信", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
        // Clears the recorded toast, so the null check below shows that this click raised none.
        ShadowToast.reset();
        login.get().findViewById(R.id.tv_login_weixin).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent request = AppHost.nextStarted(login.get());
        // The authorisation request is an Intent addressed to the WeChat package.
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());

        // The login screen is paused before WXEntryActivity runs, as while WeChat is in front, so
        // that resuming it triggers the code check.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-user-7";
        // WXEntryActivity receives the response WeChat would send, carrying code wx-user-7.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup();
        login.resume();
        // On resume, the login screen uses the stored code, logs in a new user, opens account
        // management and clears the success flag.
        Intent next = AppHost.nextStarted(login.get());
        assertEquals(AccountManageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ConstantValue.isLogin());
        assertFalse(ConstantValue.isWxAuthSucess);
    }

    // ---- the me tab ----

    @Test
    public void meTabShowsTheAccountAndChangesTheAvatarByAlbumAndCrop() throws Exception {
        // Logged out at first: the me tab shows its not-logged-in panel, whose button opens login.
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        main.findViewById(R.id.rb_aboutme).performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.rl_nologin) != null && main.findViewById(R.id.rl_nologin).isShown());
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Signs in a registered user and opens the tabs afresh, so the me tab loads this account.
        ServerClient.register("alice", "pw").signInApp(app);
        MainTabbarActivity me = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        me.findViewById(R.id.rb_aboutme).performClick();
        AppHost.idleUntil(() -> "alice".equals(textOf(me, R.id.tv_username)));
        // Each row is paired by index with the screen it must open.
        int[] rows = {R.id.ll_subject, R.id.ll_favor, R.id.ll_setting, R.id.rl_notify};
        Class<?>[] screens = {MyCardsActivity.class, MyFavorsActivity.class, SettingActivity.class, NotifyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }

        // A picture picked from the downloads provider goes straight to crop with the same URI.
        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // The avatar opens a dialog whose change entry opens a second dialog offering album or
        // camera.
        me.findViewById(R.id.iv_realicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_from_album).performClick();
        shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(download));
        ShadowActivity.IntentForResult downloadCrop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(download, downloadCrop.intent.getData());
        shadowOf(me).receiveResult(downloadCrop.intent, Activity.RESULT_OK, new Intent()); // no picture: nothing
        me.findViewById(R.id.iv_realicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_from_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(me).getNextStartedActivityForResult();
        // A media store picture leads to the system crop action.
        shadowOf(me).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bundle cropped = new Bundle();
        // The crop answers with a 20x20 red bitmap in the "data" extra, which the screen uploads.
        cropped.putParcelable("data", square(Color.RED));
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(cropped));
        // The upload has finished once the stored avatar URL points under the server's avatar
        // path; the view then shows a picture 20 pixels wide.
        AppHost.idleUntil(() -> SPUtils.get(app, "avatar", "").toString().startsWith("http://www.truthgame.example/avatar/"));
        ImageView avatar = me.findViewById(R.id.iv_realicon);
        AppHost.idleUntil(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 20);

        // a camera that answers with an empty Intent: its photo goes to the crop
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        me.findViewById(R.id.iv_realicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_photo).performClick();
        shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("com.android.camera.action.CROP", shadowOf(me).getNextStartedActivityForResult().intent.getAction());
    }

    // ---- account management ----

    @Test
    public void accountManagementChangesEachFieldOnTheServer() throws Exception {
        // A second user holds the nickname that the signed-in user will try to take.
        ServerClient.register("bob", "pw");
        ServerClient.register("alice", "pw").signInApp(app);
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        AppHost.idleUntil(() -> "alice".equals(textOf(manage, R.id.tv_username)));

        manage.findViewById(R.id.ll_change_nickname).performClick();
        // peek leaves the started Intent queued, and returnResult later takes the for-result
        // record to deliver the child's answer.
        ChangeNicknameActivity nick = AppHost.launch(ChangeNicknameActivity.class, shadowOf(manage).peekNextStartedActivity());
        type(nick, R.id.et_new_nickname, "bob");
        nick.findViewById(R.id.btn_confirm).performClick();
        // The server refuses a nickname already in use.
        AppHost.idleUntil(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        type(nick, R.id.et_new_nickname, "艾丽丝");
        nick.findViewById(R.id.btn_confirm).performClick();
        // The new nickname goes back to account management as the child's result and shows at
        // once.
        returnResult(manage, nick);
        assertEquals("艾丽丝", textOf(manage, R.id.tv_username));

        // The chosen gender comes back the same way and is shown as 女.
        manage.findViewById(R.id.ll_change_gender).performClick();
        ChangeGenderActivity gender = AppHost.launch(ChangeGenderActivity.class, shadowOf(manage).peekNextStartedActivity());
        gender.findViewById(R.id.btn_woman).performClick();
        returnResult(manage, gender);
        assertEquals("女", textOf(manage, R.id.tv_gender));

        manage.findViewById(R.id.tv_edit_intro).performClick();
        EditIntroActivity intro = AppHost.launch(EditIntroActivity.class, shadowOf(manage).peekNextStartedActivity());
        type(intro, R.id.et_intro, "爱玩真心话");
        intro.findViewById(R.id.btn_confirm).performClick();
        returnResult(manage, intro);
        assertEquals("爱玩真心话", textOf(manage, R.id.tv_intro));

        manage.findViewById(R.id.ll_change_psw).performClick();
        // The password screen returns no result, so its start Intent is simply consumed.
        ChangePswActivity psw = AppHost.launch(ChangePswActivity.class, shadowOf(manage).getNextStartedActivity());
        // The server checks the old password first, so a wrong one is refused even though the two
        // new entries match.
        type(psw, R.id.et_old_psw, "nope");
        type(psw, R.id.et_new_psw, "new");
        type(psw, R.id.et_confirm_psw, "new");
        psw.findViewById(R.id.btn_confirm).performClick();
        AppHost.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(psw, R.id.et_old_psw, "pw");
        // A correct old password with mismatched new entries is then refused.
        type(psw, R.id.et_confirm_psw, "other");
        psw.findViewById(R.id.btn_confirm).performClick();
        AppHost.idleUntil(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(psw, R.id.et_confirm_psw, "new");
        psw.findViewById(R.id.btn_confirm).performClick();
        AppHost.idleUntil(psw::isFinishing);

        // what the server now holds comes back on the next opening
        AccountManageActivity reopened = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        // A fresh screen loads everything from the server, so all three edits must have been saved
        // there.
        AppHost.idleUntil(() -> "艾丽丝".equals(textOf(reopened, R.id.tv_username)));
        assertEquals("女", textOf(reopened, R.id.tv_gender));
        assertEquals("爱玩真心话", textOf(reopened, R.id.tv_intro));
        // The new password must now work against the server.
        ServerClient.login("艾丽丝", "new");

        // In normal mode the bottom button logs out: the session and the stored uid are cleared
        // and login opens.
        reopened.findViewById(R.id.btn_logout).performClick();
        assertFalse(ConstantValue.isLogin());
        assertEquals("", SPUtils.get(app, "uid", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountManagementChangesTheAvatarByCameraAndCrop() throws Exception {
        // With camera and storage permissions granted, the camera entry goes ahead without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ServerClient.register("alice", "pw").signInApp(app);
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        AppHost.idleUntil(() -> "alice".equals(textOf(manage, R.id.tv_username)));
        manage.findViewById(R.id.iv_realicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_from_album).performClick();
        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(download));
        // The same download-provider case as on the me tab: the crop gets the picked URI
        // unchanged.
        assertEquals(download, shadowOf(manage).getNextStartedActivityForResult().intent.getData());
        manage.findViewById(R.id.iv_realicon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_face_photo).performClick();

        // the camera writes to the file it was given, making no folder, and answers without data
        ShadowActivity.IntentForResult camera = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written through the content URI that the app passed as EXTRA_OUTPUT.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            square(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answers with null data, so the app has to rely on its own record of the file.
        shadowOf(manage).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // the crop app writes its square to the output it was given
        ShadowActivity.IntentForResult crop = shadowOf(manage).getNextStartedActivityForResult();
        // The crop's EXTRA_OUTPUT is a file URI, so its path is written to directly.
        File output = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(output)) {
            square(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Again there is no data: the app must read the cropped square from the output file.
        shadowOf(manage).receiveResult(crop.intent, Activity.RESULT_OK, null);

        ImageView avatar = manage.findViewById(R.id.iv_realicon);
        // The green square is shown locally, and a reopened screen shows the copy the server
        // serves back after the upload.
        AppHost.idleUntil(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() == 20);
        AccountManageActivity reopened = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ImageView served = reopened.findViewById(R.id.iv_realicon);
        AppHost.idleUntil(() -> served.getDrawable() != null && served.getDrawable().getIntrinsicWidth() == 20);
    }

    @Test
    public void saveOnlyClosesWhenOpenedForANewAccount() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ServerClient.register("alice", "pw").signInApp(app);
        // Extra type 1 marks the screen as opened for a new account.
        AccountManageActivity manage = AppHost.launch(AccountManageActivity.class,
                new Intent(app, AccountManageActivity.class).putExtra("type", 1));
        // Here the bottom button only closes the screen: the user stays logged in and nothing else
        // starts.
        manage.findViewById(R.id.btn_logout).performClick();
        assertTrue(manage.isFinishing());
        assertTrue(ConstantValue.isLogin());
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    // ---- my topics and favourites ----

    @Test
    public void myTopicsPageRefreshFromTheFirstPageAndOpen() throws Exception {
        ServerClient alice = ServerClient.register("alice", "pw").signInApp(app);
        // Eleven topics, one more than the first page holds.
        for (int i = 1; i <= 11; i++) {
            alice.addTopic("真心话", "我的" + i, "内容");
        }
        MyCardsActivity mine = Robolectric.buildActivity(MyCardsActivity.class).setup().get();
        XListView list = mine.findViewById(R.id.xl_content);
        // The first page shows 10 rows, and the footer click adds the 11th.
        AppHost.idleUntil(() -> rows(list) == 10);
        footerOf(list).performClick();
        AppHost.idleUntil(() -> rows(list) == 11);
        // Pulling down reloads from the first page, replacing the rows instead of appending, so
        // the count drops back to 10.
        pullDown(list);
        AppHost.idleUntil(() -> rows(list) == 10);
        // Position 1 is the first topic row, because the header takes position 0.
        list.performItemClick(null, 1, 1);
        assertEquals(CommunityTest.topicAt(list, 0).getTid(), shadowOf(mine).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void favouritesListTheLikedTopicsAndRefresh() throws Exception {
        ServerClient bob = ServerClient.register("bob", "pw");
        String first = bob.addTopic("真心话", "一", "内容");
        String second = bob.addTopic("大冒险", "二", "内容");
        ServerClient alice = ServerClient.register("alice", "pw").signInApp(app);
        // Liked in order: the first topic, then the second.
        alice.like(first);
        alice.like(second);
        MyFavorsActivity favours = Robolectric.buildActivity(MyFavorsActivity.class).setup().get();
        XListView list = favours.findViewById(R.id.xl_content);
        AppHost.idleUntil(() -> rows(list) == 2);
        pullDown(list);
        // After the refresh, the topic titled 二 is on top, so position 2 (row 1 after the header)
        // is the first topic.
        AppHost.idleUntil(() -> rows(list) == 2 && "二".equals(CommunityTest.topicAt(list, 0).getSubject()));
        list.performItemClick(null, 2, 2);
        assertEquals(first, shadowOf(favours).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void aWrongTokenIsRefused() throws Exception {
        ServerClient.register("alice", "pw").signInApp(app);
        // Keeps the uid but breaks the session token, so the server's refusal arrives as a toast
        // asking the user to log in.
        ConstantValue.uhash = "not-the-login";
        Robolectric.buildActivity(MyCardsActivity.class).setup();
        AppHost.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- notices ----

    @Test
    public void noticesNameWhoRepliedOpenThePlaceAndClearTheDot() throws Exception {
        // The signed-in user posts a topic and a floor in it. Two others reply to the topic, and
        // one of them also replies to floor "2", which the notices below show as the user's own
        // floor.
        ServerClient alice = ServerClient.register("alice", "pw").signInApp(app);
        String tid = alice.addTopic("真心话", "我的问题", "内容");
        alice.reply(tid, "", "我的楼层");
        ServerClient bob = ServerClient.register("bob", "pw");
        bob.reply(tid, "", "鲍勃来了");
        ServerClient.register("carol", "pw").reply(tid, "", "卡罗尔来了");
        bob.reply(tid, "2", "回复你的楼层");
        ActivityController<MainTabbarActivity> tabs = Robolectric.buildActivity(MainTabbarActivity.class).setup();
        MainTabbarActivity main = tabs.get();
        main.findViewById(R.id.rb_aboutme).performClick();
        // With unread notices, the me tab switches to its alternate background drawable and shows
        // the dot.
        AppHost.idleUntil(() -> backgroundOf(main.findViewById(R.id.rb_aboutme)) == R.drawable.selector_rb_aboutme_d
                && main.findViewById(R.id.v_dot) != null && main.findViewById(R.id.v_dot).isShown());

        // The tabs are paused while the notices screen is in front, and resumed after it.
        tabs.pause();
        NotifyActivity notices = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        XListView list = notices.findViewById(R.id.xl_content);
        AppHost.idleUntil(() -> rows(list) == 2);
        View floorNotice = CommunityTest.rowOf(list, 0);
        View topicNotice = CommunityTest.rowOf(list, 1);
        // One notice per replied place: the floor, replied to by one user, and the topic, replied
        // to by two, with the repliers' names joined by 、 and counted.
        assertEquals("bob等1人回复了您", ((TextView) floorNotice.findViewById(R.id.tv_notify)).getText().toString());
        assertEquals("原帖：我的楼层", ((TextView) floorNotice.findViewById(R.id.tv_card_content)).getText().toString());
        assertEquals("bob、carol等2人回复了您", ((TextView) topicNotice.findViewById(R.id.tv_notify)).getText().toString());
        assertEquals("原帖：我的问题", ((TextView) topicNotice.findViewById(R.id.tv_card_content)).getText().toString());
        // Position 1 opens the floor's reply screen with its pid, and position 2 opens the topic's
        // detail with its tid.
        list.performItemClick(null, 1, 1);
        Intent floor = shadowOf(notices).getNextStartedActivity();
        assertEquals("com.my.true8.ui.CardsReplyActivity", floor.getComponent().getClassName());
        assertEquals("2", floor.getStringExtra("pid"));
        list.performItemClick(null, 2, 2);
        Intent topic = shadowOf(notices).getNextStartedActivity();
        assertEquals(CardsDetailNewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(tid, topic.getStringExtra("tid"));
        // A refresh started directly must end with the same two rows.
        notices.onRefresh();
        CommunityTest.dragUp(list); // before the answer: the emptied list must have told its view
        AppHost.idleUntil(() -> rows(list) == 2);

        // Once the notices have been viewed, the tab loses the dot and its alternate background.
        tabs.resume();
        AppHost.idleUntil(() -> backgroundOf(main.findViewById(R.id.rb_aboutme)) == R.drawable.selector_rb_aboutme);
        assertFalse(main.findViewById(R.id.v_dot).isShown());
        tabs.pause().resume(); // the tab shows the last count it had until a new one comes
        assertFalse(main.findViewById(R.id.v_dot).isShown());
    }

    // ---- settings and the update check ----

    @Test
    public void settingsToastAndOpenAboutUs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clearing the cache and the update check both answer at once with toasts.
        settings.findViewById(R.id.tv_clear_cache).performClick();
        assertEquals("清理缓存完成", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.tv_update).performClick();
        assertEquals("已是最近版本", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.tv_aboutus).performClick();
        AboutUsActivity about = AppHost.launch(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity());
        // About shows the app name and version, and tapping its title closes it.
        assertEquals("真心话大冒险 1.0", textOf(about, R.id.tv_version));
        about.findViewById(R.id.tv_title).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void mainTabsOfferANewerBuildAndNothingOtherwise() {
        // With no newer build on the server by default, no dialog appears.
        MainTabbarActivity same = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        // An always-true condition, called here for its idling before the check.
        AppHost.idleUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With build 2 published, a fresh main screen offers it in an alert, and accepting it
        // views the download link.
        serverRule.server.state().setNewestBuild(2, "http://www.truthgame.example/download/true8-2.apk");
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.truthgame.example/download/true8-2.apk", download.getDataString());
    }

    // ---- helpers ----

    /** The Intent WeChat sends back to the app's WXEntryActivity with an authorisation. */
    private Intent fromWeChat(SendAuth.Resp resp) throws Exception {
        // The response fields, code included, go into the extras as the SDK serialises them.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // content, sdkVersion and the package name also feed the checksum below, so all three must
        // stay in step.
        String content = "weixin://sendresp?appid=" + ConstantValue.WX_APP_ID;
        int sdkVersion = 0x27000d00;
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm");
        // the checksum WeChat signs its message with, computed by the SDK's own function
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdkVersion, "com.tencent.mm");
        return intent.putExtra("_mmessage_checksum", checksum);
    }

    /** Hands the child screen's result back to the screen that started it, as the host does. */
    private static void returnResult(Activity parent, Activity child) {
        // Waits for the child to finish, then delivers its result code and Intent against the
        // parent's latest for-result start.
        AppHost.idleUntil(child::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Sets the text directly, without any key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }


    private static int backgroundOf(View view) {
        // Robolectric records the resource each drawable came from, so comparing ids tells the
        // tab's two backgrounds apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static Bitmap square(int color) {
        // 20x20 is the width that the avatar checks look for.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
