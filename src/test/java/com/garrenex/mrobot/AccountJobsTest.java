/*
 * Robolectric tests that drive the account screens as a user would, through the helpers of
 * AppTestCase. Each test starts a screen, types into and taps its views, and advances the main
 * looper until the app's requests to the local server have answered. The framework never follows a
 * started screen on its own: nextIntent pulls the intent a screen started, and next also builds
 * that activity, so each hop is made by the test. Assertions look at views, toasts, dialogs,
 * values in SqlitePrefs, the user held by AppDroid, and rows in the server's tables, which are
 * reset before each test.
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.ActivtyRegister;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.ResetPasswordActivity;
import com.garrenex.mrobot.ui.SelectVersionAvtivity;
import com.garrenex.mrobot.ui.TryOutActivity;
import com.garrenex.mrobot.ui.VideoPlayActivity;
import com.garrenex.mrobot.ui.WelcomeActivity;
import com.garrenex.mrobot.ui.WelcomeViewPageActivity;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Account jobs J1-J8, J10 and J11 from the app's start against the stand-in server, then the
 * rules they rest on: wrong password, plan not chosen (30017), wrong SMS code, taken phone, expired
 * session (30002) and membership expiry (40061).
 */
public class AccountJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- J1 start

    @Test
    public void j1_startWithoutSavedLoginRoutesToLogin() throws Exception {
        // startApp builds whatever the launcher intent names, so this checks that the launcher
        // entry is the splash screen.
        Activity welcome = startApp();
        assertNotNullType(welcome, WelcomeActivity.class);
        AuthActivity auth = next(welcome, AuthActivity.class);
        // With no saved phone, the login screen opens with an empty phone field.
        assertEquals("", text(auth, R.id.et_phone_txt));
    }

    @Test
    public void j1_startWithSavedLoginLogsInByItself() throws Exception {
        // A full login first, so that a saved login exists for the second start.
        startAndLogin(STUDENT, PASSWORD);
        // Second start: the splash finds the saved phone, name and password and logs in.
        Activity welcome = startApp();
        MainTabActivity main = next(welcome, MainTabActivity.class);
        assertNotNull(main);
        // The id is that of the seeded student whose phone was saved.
        assertEquals("1001", AppDroid.getInstance().getUserInfo().getuId());
    }

    // ---------------------------------------------------------------- J2 login

    @Test
    public void j2_loginOpensMainTabs() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        assertNotNull(main);
        UserInfo user = AppDroid.getInstance().getUserInfo();
        assertEquals("1001", user.getuId());
        // The seeded student logs in as type 0 with VIP status 2; the J11 tests show this status
        // turning to 1 once the account is paid.
        assertEquals("0", user.getLoginUserType());
        assertEquals(2, user.getVipStatus());
        assertFalse(user.getToken().isEmpty());
        // A fresh SqlitePrefs reads back the phone and name the login screen stored.
        SqlitePrefs prefs = new SqlitePrefs();
        assertEquals(STUDENT, prefs.getString("tel", ""));
        assertEquals("张三", prefs.getString("username", ""));
    }

    @Test
    public void j2_phoneWithTwoUsersPicksOneFromThePopup() throws Exception {
        AuthActivity auth = openLogin();
        type(auth, R.id.et_phone_txt, "13800000003");
        // This phone has two users, so the name field stays empty. The wait lets the lookup answer
        // before that is checked.
        waitForServer();
        assertEquals("", text(auth, R.id.et_user_name));
        click(auth, R.id.ll_name);
        // The popup is opened by the tap on the name row and is polled on the application shadow
        // until it appears.
        waitUntil("user popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(app).getLatestPopupWindow() != null;
            }
        });
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks the second row (position 1, id 1). A null view is enough because only the
        // item-click listener reacts.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("王小红", text(auth, R.id.et_user_name));
        type(auth, R.id.et_password_txt, "654321");
        click(auth, R.id.btn_login);
        next(auth, MainTabActivity.class);
        // The second user's id, not the first user's, shows that the pick decided the login.
        assertEquals("1003", AppDroid.getInstance().getUserInfo().getuId());
    }

    @Test
    public void j2_passwordShowsAndHides() throws Exception {
        AuthActivity auth = openLogin();
        EditText password = (EditText) auth.findViewById(R.id.et_password_txt);
        click(auth, R.id.btn_keshi);
        // Each tap flips the input type between the visible and the hidden password variation,
        // always together with TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(auth, R.id.btn_keshi);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void j2_wrongPasswordToastsTheServersDesc() throws Exception {
        AuthActivity auth = openLogin();
        type(auth, R.id.et_phone_txt, STUDENT);
        // Waiting for the name makes sure the phone lookup is done before the password is typed.
        waitForText(auth, R.id.et_user_name, "张三");
        type(auth, R.id.et_password_txt, "000000");
        click(auth, R.id.btn_login);
        waitForToast("密码错误");
        // The screen stays open after the refused login, so the user can try again.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void j2_backExitsTheApp() throws Exception {
        AuthActivity auth = openLogin();
        // Back on the login screen finishes it rather than returning to the splash.
        auth.onBackPressed();
        idle();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void j2_emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        AuthActivity auth = openLogin();
        click(auth, R.id.btn_login);
        // The toast is the app's own edittext_user_phone string, shown without a reply from the
        // server.
        waitForToast(auth.getString(R.string.edittext_user_phone));
    }

    @Test
    public void j2_unknownPhoneSaysSo() throws Exception {
        AuthActivity auth = openLogin();
        type(auth, R.id.et_phone_txt, "13811112222");
        // Typing the phone alone is enough: the lookup that runs on the text change reports the
        // unknown number.
        waitForToast("手机号不存在");
    }

    @Test
    public void j2_userWithoutPlanGoesToChangePlan() throws Exception {
        AuthActivity auth = openLogin();
        type(auth, R.id.et_phone_txt, "13800000004");
        waitForText(auth, R.id.et_user_name, "赵六");
        type(auth, R.id.et_password_txt, PASSWORD);
        click(auth, R.id.btn_login);
        // A user with no plan is sent to ChangePlanActivity with titleTag 1 instead of the main
        // tabs. The intent is only checked, not started.
        Intent plan = nextIntent(auth, ChangePlanActivity.class);
        assertEquals(1, plan.getIntExtra("titleTag", 0));
        // The user is already set in AppDroid even though the main tabs never open.
        assertEquals("1004", AppDroid.getInstance().getUserInfo().getuId());
    }

    // ---------------------------------------------------------------- J3 register

    @Test
    public void j3_registerWithSmsCodeThenChoosePlan() throws Exception {
        ActivtyRegister register = openRegister();
        String phone = "13700000009";
        type(register, R.id.et_phone, phone);
        // Typing the phone starts a check on the server; the wait lets it finish before the send
        // button is tapped.
        waitForServer();
        // The countdown starts at once: the button is locked and counts down from 60.
        View send = register.findViewById(R.id.btn_send_code);
        send.performClick();
        // Both checks run straight after the click, before any looper time passes, so the first
        // countdown value, 60, is still shown.
        assertFalse(send.isClickable());
        assertEquals(String.format(register.getString(R.string.back_time), 60), text(register, R.id.btn_send_code));
        waitForToast("验证码已发送");
        // The server keeps the last code it sent for each phone, and the test reads it there
        // instead of from an SMS.
        String code = server.lastCode(phone);
        assertNotNull(code);
        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "abc12345");
        click(register, R.id.btn_next);
        // Next only reveals the second step in the same activity; no new screen is started.
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_second_step).getVisibility());
        type(register, R.id.et_username, "新同学");
        // The referrer is typed here; the QR test below fills the same field by scanning.
        type(register, R.id.rich_scan_text, "R2001");
        click(register, R.id.btn_register);
        Intent plan = nextIntent(register, ChangePlanActivity.class);
        assertEquals(1, plan.getIntExtra("titleTag", 0));
        // The new users row holds the name and referrer the form sent.
        JSONObject user = server.find("users", "umobile", phone);
        assertNotNull(user);
        assertEquals("新同学", user.getString("uName"));
        assertEquals("R2001", user.getString("referrer"));
        // Registering also logs in: the phone is set on the current user and saved as the login
        // phone.
        assertEquals(phone, AppDroid.getInstance().getUserInfo().getUmobile());
        assertEquals(phone, new SqlitePrefs().getString("tel", ""));
    }

    @Test
    public void j3_voiceCodeIsSentToo() throws Exception {
        ActivtyRegister register = openRegister();
        type(register, R.id.et_phone, "13700000008");
        // The voice-code link also makes the server store a code for this phone.
        click(register, R.id.tv_voiceCode);
        waitForToast("验证码已发送");
        assertNotNull(server.lastCode("13700000008"));
    }

    @Test
    public void j3_wrongCodeIsRefused() throws Exception {
        ActivtyRegister register = openRegister();
        String phone = "13700000007";
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_send_code);
        waitForToast("验证码已发送");
        // Picks a code sure to differ from the one sent: 000000, or 111111 if 000000 was the code
        // sent.
        String wrong = "000000".equals(server.lastCode(phone)) ? "111111" : "000000";
        type(register, R.id.et_code, wrong);
        type(register, R.id.et_password, "abc12345");
        click(register, R.id.btn_next);
        type(register, R.id.et_username, "新同学");
        // Both steps run with the wrong code; the refusal comes only on the final register
        // request.
        click(register, R.id.btn_register);
        waitForToast("验证码错误");
        // A refused code leaves no users row for the phone.
        assertNull(server.find("users", "umobile", phone));
    }

    @Test
    public void j3_takenPhoneIsReported() throws Exception {
        ActivtyRegister register = openRegister();
        type(register, R.id.et_phone, STUDENT);
        // The seeded student's phone is taken, and typing it is enough to get the toast, with no
        // button pressed.
        waitForToast("该手机号码已被注册");
    }

    @Test
    public void j3_referrerQrScanFillsTheReferrer() throws Exception {
        ActivtyRegister register = openRegister();
        click(register, R.id.rich_scan_code);
        Intent scan = nextIntent(register, CaptureActivity.class);
        // Scanning starts CaptureActivity for a result, flagged by the needResult extra.
        assertTrue(scan.getBooleanExtra("needResult", false));
        // Delivers a scan result straight to the register screen, with the code in the result
        // extra.
        Shadows.shadowOf(register).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "R2001"));
        idle();
        assertEquals("R2001", text(register, R.id.rich_scan_text));
    }

    // ---------------------------------------------------------------- J4 reset password

    @Test
    public void j4_resetPasswordWithCodeThenLogInWithTheNewOne() throws Exception {
        AuthActivity auth = openLogin();
        click(auth, R.id.reset_btn);
        // The reset screen is reached through the login screen's reset button.
        ResetPasswordActivity reset = next(auth, ResetPasswordActivity.class);
        type(reset, R.id.et_phone, STUDENT);
        waitForText(reset, R.id.et_user_name, "张三");
        click(reset, R.id.btn_send_code);
        waitForToast("验证码已发送");
        type(reset, R.id.et_code, server.lastCode(STUDENT));
        type(reset, R.id.new_password, "abc12345");
        click(reset, R.id.btn_reset);
        // The reset first asks for confirmation in the app's own dialog; only its ok button goes
        // on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        click(confirm.findViewById(R.id.ok_btn));
        waitForToast(reset.getString(R.string.password_success));
        // The server's users row now holds the new password.
        assertEquals("abc12345", server.find("users", "umobile", STUDENT).getString("password"));
        // The account changed: the logout dialog sends the user to log in again.
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(logout.isShowing());
        // Confirming leads to the login screen, where the new password has to work; login times
        // out and fails otherwise.
        click(logout.getButton(DialogInterface.BUTTON_POSITIVE));
        AuthActivity again = next(reset, AuthActivity.class);
        login(again, STUDENT, "abc12345");
    }

    @Test
    public void j4_fromSettingFillsAndLocksThePhone() throws Exception {
        startAndLogin(STUDENT, PASSWORD);
        // fromSetting opens the reset as a logged-in user would from settings.
        ResetPasswordActivity reset = start(new Intent(app, ResetPasswordActivity.class).putExtra("fromSetting", true));
        assertEquals(STUDENT, text(reset, R.id.et_phone));
        assertEquals("张三", text(reset, R.id.et_user_name));
        // The phone field is disabled, so only the logged-in account can be reset.
        assertFalse(reset.findViewById(R.id.et_phone).isEnabled());
    }

    @Test
    public void j4_resetWithoutCodeForThatPhoneIsRefused() throws Exception {
        // Started directly, so no code was ever sent for this phone.
        ResetPasswordActivity reset = start(new Intent(app, ResetPasswordActivity.class));
        type(reset, R.id.et_phone, STUDENT);
        waitForText(reset, R.id.et_user_name, "张三");
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.new_password, "abc12345");
        click(reset, R.id.btn_reset);
        // With no code held for the phone, any code is refused with the app's reset_code string
        // and the stored password stays as seeded.
        waitForToast(reset.getString(R.string.reset_code));
        assertEquals(PASSWORD, server.find("users", "umobile", STUDENT).getString("password"));
    }

    // ---------------------------------------------------------------- J5 select version

    @Test
    public void j5_selectVersionTeacherOpensLogin() throws Exception {
        SelectVersionAvtivity select = start(new Intent(app, SelectVersionAvtivity.class));
        click(select, R.id.out_teacher);
        Intent auth = nextIntent(select, AuthActivity.class);
        // The teacher option passes isTeacher to the login screen and saves account type 1.
        assertTrue(auth.getBooleanExtra("isTeacher", false));
        assertEquals(1, new SqlitePrefs().getInt("accType", 0));
    }

    @Test
    public void j5_selectVersionWithSavedLoginShowsTheGuide() throws Exception {
        // With a saved login, the in-school option logs in by itself.
        saveLogin(STUDENT, "张三", PASSWORD);
        SelectVersionAvtivity select = start(new Intent(app, SelectVersionAvtivity.class));
        click(select, R.id.in_school);
        // The guide pages open instead of the login screen.
        next(select, WelcomeViewPageActivity.class);
        assertEquals("1001", AppDroid.getInstance().getUserInfo().getuId());
        // The default of -1 makes sure that 0 was really written, not just read back as a default.
        assertEquals(0, new SqlitePrefs().getInt("accType", -1));
    }

    // ---------------------------------------------------------------- J6 trial accounts

    @Test
    public void j6_trialAccountsOfTheProvinceAndTrialLogin() throws Exception {
        // The trial list follows the saved province, which has two trial accounts on the server.
        new SqlitePrefs().putString("province", "北京市");
        TryOutActivity tryOut = start(new Intent(app, TryOutActivity.class));
        final ListView list = (ListView) tryOut.findViewById(R.id.try_out_list);
        waitUntil("trial accounts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is on both the adapter and its count, since the list may be set before
                // the reply fills it.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Tapping the first trial account logs in with it.
        list.performItemClick(null, 0, 0);
        idle();
        next(tryOut, MainTabActivity.class);
        UserInfo user = AppDroid.getInstance().getUserInfo();
        assertEquals("1101", user.getuId());
        // A trial login is marked by from 1 on the user and fromType -1 in the preferences.
        assertEquals(1, user.getFrom());
        assertEquals("-1", new SqlitePrefs().getString("fromType", ""));
    }

    @Test
    public void j6_provinceChosenFromTheList() throws Exception {
        TryOutActivity tryOut = start(new Intent(app, TryOutActivity.class));
        // Without a saved province the screen first shows the huoqu_weizhi_shibai toast, and the
        // province has to be picked by hand.
        waitForToast(tryOut.getString(R.string.huoqu_weizhi_shibai));
        click(tryOut, R.id.province_lay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView provinces = (ListView) dialog.findViewById(R.id.try_out_dialog_list);
        // The row is found by its text, not by a fixed position. If no row matches, -1 stays and
        // the assert below fails.
        int guangdong = -1;
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            if ("广东".equals(provinces.getAdapter().getItem(i))) {
                guangdong = i;
            }
        }
        assertTrue(guangdong >= 0);
        provinces.performItemClick(null, guangdong, guangdong);
        final ListView list = (ListView) tryOut.findViewById(R.id.try_out_list);
        waitUntil("trial accounts of 广东", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This province has one trial account, so a count of 1 shows that the list was
                // reloaded for it.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // The chosen name is also shown in the province field.
        assertEquals("广东", text(tryOut, R.id.province_text));
    }

    // ---------------------------------------------------------------- J7 guide pages

    @Test
    public void j7_guidePagesShowStartOnTheLastPage() throws Exception {
        WelcomeViewPageActivity guide = start(new Intent(app, WelcomeViewPageActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // There are three guide pages, and the start button stays hidden until the last one.
        assertEquals(3, pager.getAdapter().getCount());
        View begin = guide.findViewById(R.id.begin_user);
        assertEquals(View.GONE, begin.getVisibility());
        // Index 2 is the last page; idle lets the page-change listener run.
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, begin.getVisibility());
        click(begin);
        next(guide, AuthActivity.class);
        // Leaving the guide stores the current version code under VerCode.
        assertEquals(AppUtils.getVersionCode(app), new SqlitePrefs().getInt("VerCode", 0));
    }

    // ---------------------------------------------------------------- J8 intro video

    @Test
    public void j8_introVideoOpensThePlayerAndSkipGoesOn() throws Exception {
        VideoPlayActivity video = start(new Intent(app, VideoPlayActivity.class));
        click(video, R.id.rl_paly_video);
        Intent play = nextIntent(video, MediaPlayActivity.class);
        // Tapping the video area opens MediaPlayActivity for a result, with from 1.
        assertEquals(1, play.getIntExtra("from", 0));
        // A RESULT_OK return turns the skip button's label into start_study.
        Shadows.shadowOf(video).receiveResult(play, Activity.RESULT_OK, null);
        idle();
        assertEquals(video.getString(R.string.start_study), text(video, R.id.skip));
        click(video, R.id.skip);
        // Skip then goes on to the guide pages.
        next(video, WelcomeViewPageActivity.class);
    }

    @Test
    public void j8_introVideoNotOpenYet() throws Exception {
        // With from 2 the screen toasts and finishes at once, without playing anything.
        VideoPlayActivity video = start(new Intent(app, VideoPlayActivity.class).putExtra("from", 2));
        waitForToast("暂未开放哦~");
        assertTrue(video.isFinishing());
    }

    // ---------------------------------------------------------------- J10 floating menu

    @Test
    public void j10_floatingMenuTogglesMusic() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        Dialog menu = openFloatingMenu(main);
        // Music starts out on, so the label is the opened string.
        assertEquals(main.getString(R.string.floating_menu_music_opened), text(menu, R.id.tv_music));
        click(menu.findViewById(R.id.ll_music));
        // The toggle is saved at once. The default of true means false must have been written.
        assertFalse(new SqlitePrefs().getBoolean("musicOpened", true));
        assertEquals(main.getString(R.string.floating_menu_music_closed), text(menu, R.id.tv_music));
        // Closing the menu hides the dialog and leaves the floating button on screen.
        click(menu.findViewById(R.id.ll_close));
        assertFalse(menu.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.floatingBtn).getVisibility());
    }

    @Test
    public void j10_floatingMenuReportsAnError() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        Dialog menu = openFloatingMenu(main);
        click(menu.findViewById(R.id.ll_error));
        // The error entry opens an input dialog; its ok button sends the text.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("题目显示不全");
        click(input.findViewById(R.id.btn_ok));
        final JSONArray reports = server.table("errorReports");
        // The upload ends after the click, so the table size is polled until the report arrives.
        waitUntil("error report on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reports.size() == 1;
            }
        });
        JSONObject report = reports.getJSONObject(0);
        assertEquals("1001", report.getString("uId"));
        assertEquals("题目显示不全", report.getString("errorRemark"));
        // A positive imageBytes shows that a picture came with the report.
        assertTrue(report.getIntValue("imageBytes") > 0);
    }

    @Test
    public void j10_floatingMenuLogsOut() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        Dialog menu = openFloatingMenu(main);
        click(menu.findViewById(R.id.ll_logout));
        // Logout asks for confirmation first.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        next(main, AuthActivity.class);
        // Confirming opens the login screen and saves logout as true.
        assertTrue(new SqlitePrefs().getBoolean("logout", false));
    }

    // ---------------------------------------------------------------- J11 expiry and re-login

    @Test
    public void j11_paidAfterBackgroundRestartsAtWelcome() throws Exception {
        // A controller of the test's own is needed, so the main tabs can be paused and resumed
        // later.
        ActivityController<MainTabActivity> main = loginForController(STUDENT);
        assertEquals(2, AppDroid.getInstance().getUserInfo().getVipStatus());
        // The account turns paid only on the server; the app still holds status 2.
        server.makePaid(STUDENT, "2099-12-31");
        // Coming back makes the page check the status again, and a change restarts the app at the
        // splash.
        backgroundAndReturn(main);
        next(main.get(), WelcomeActivity.class);
        assertEquals(1, AppDroid.getInstance().getUserInfo().getVipStatus());
        // After the restart the user holds status 1 and the end date the server set.
        assertEquals("2099-12-31", AppDroid.getInstance().getUserInfo().getVipEndDate());
    }

    @Test
    public void j11_expiredMembership40061SetsStatusTwo() throws Exception {
        // Paid before login, so the app starts with status 1.
        server.makePaid(STUDENT, "2099-12-31");
        ActivityController<MainTabActivity> main = loginForController(STUDENT);
        assertEquals(1, AppDroid.getInstance().getUserInfo().getVipStatus());
        // A past end date makes the membership expired on the server.
        server.makePaid(STUDENT, "2001-01-01");
        backgroundAndReturn(main);
        next(main.get(), WelcomeActivity.class);
        // The splash's own requests need time before the status is read.
        waitForServer();
        assertEquals(2, AppDroid.getInstance().getUserInfo().getVipStatus());
    }

    @Test
    public void j11_unchangedStatusStaysOnThePage() throws Exception {
        ActivityController<MainTabActivity> main = loginForController(STUDENT);
        backgroundAndReturn(main);
        waitForServer();
        Intent started;
        // With nothing changed on the server, none of the screens started after the return may be
        // the splash; the loop drains every started intent.
        while ((started = Shadows.shadowOf(main.get()).getNextStartedActivity()) != null) {
            assertFalse(WelcomeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertEquals(2, AppDroid.getInstance().getUserInfo().getVipStatus());
    }

    @Test
    public void j11_expiredSessionShowsTheReLoginDialog() throws Exception {
        ActivityController<MainTabActivity> main = loginForController(STUDENT);
        // The same user logs in elsewhere: this device's token is no longer known (30002).
        server.openSession(server.find("users", "umobile", STUDENT));
        backgroundAndReturn(main);
        // The re-login prompt is the newest AlertDialog, and it appears once the refused reply
        // comes back.
        waitUntil("re-login dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming it sends the user to the login screen.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        next(main.get(), AuthActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app and waits for the splash to open the login screen. */
    private AuthActivity openLogin() throws Exception {
        return next(startApp(), AuthActivity.class);
    }

    private ActivtyRegister openRegister() throws Exception {
        AuthActivity auth = openLogin();
        // The register screen is reached through the login screen's register row.
        click(auth, R.id.ll_register);
        return next(auth, ActivtyRegister.class);
    }

    /** Logs in through the login screen and starts the main tabs under a controller of our own. */
    private ActivityController<MainTabActivity> loginForController(String mobile) throws Exception {
        AuthActivity auth = openLogin();
        type(auth, R.id.et_phone_txt, mobile);
        final TextView name = (TextView) auth.findViewById(R.id.et_user_name);
        waitUntil("user name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        type(auth, R.id.et_password_txt, PASSWORD);
        click(auth, R.id.btn_login);
        Intent intent = nextIntent(auth, MainTabActivity.class);
        // The main tabs are built from the captured intent here rather than through next, so the
        // test keeps the controller for later lifecycle calls.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        // Lets the main tabs' first requests finish before a test changes anything on the server.
        waitForServer();
        return controller;
    }

    /** The app goes to the background for longer than the page's 2 s check, then comes back. */
    private void backgroundAndReturn(ActivityController<? extends Activity> controller) throws Exception {
        controller.pause().stop();
        // This is 2500 ms of main-looper time, not wall time, between stop and restart.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        controller.restart().resume();
        idle();
    }

    private Dialog openFloatingMenu(Activity activity) {
        View button = activity.findViewById(R.id.floatingBtn);
        assertNotNull(button);
        // The click may open more than one dialog, so all shown dialogs are searched below.
        click(button);
        // The main screen's own replies may open a dialog of theirs after the menu.
        for (Dialog menu : ShadowDialog.getShownDialogs()) {
            // A dismissed dialog, or one without ll_close, is skipped.
            if (menu.isShowing() && menu.findViewById(R.id.ll_close) != null) {
                return menu;
            }
        }
        // Reaching this line means the click opened no menu.
        throw new AssertionError("no floating menu");
    }

    /** Saves a login the way the login screen does, as a user who logged in before. */
    private void saveLogin(String tel, String name, String password) {
        // Writes the five keys a login leaves, with logout false and fromType set to the app's own
        // type.
        SqlitePrefs prefs = new SqlitePrefs();
        prefs.putString("tel", tel);
        prefs.putString("username", name);
        prefs.putString("password", password);
        prefs.putBoolean("logout", false);
        prefs.putString("fromType", com.garrenex.mrobot.util.ApiConstants.APP_FROM_TYPE);
    }

    private void waitForText(final Activity activity, final int id, final String text) throws Exception {
        // The expected text doubles as the wait's label. The match is exact, so a part of the text
        // does not count.
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /**
     * The dialog version of text(): if the view is missing from the dialog, this throws
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
