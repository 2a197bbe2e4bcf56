/*
 * Drives the app's personal-center screens end to end under Robolectric and checks both what the
 * screens show and which rows the test server's tables end up holding. Most tests log in with
 * startAndLogin, walk to a screen through openMe, openSettings, openOrgScreen and the other open
 * helpers, then act with click and type and wait on Callable conditions through waitUntil. QR
 * scanning is driven by reading CaptureActivity's private camera field and handing it a synthetic
 * NV21 preview frame drawn from an encoded QR bitmap. The scanner's result intent is then passed
 * back to the caller with receiveResult, because Robolectric records activity starts without
 * launching them. Tests read shared state back from the server tables, from SqlitePrefs and from
 * the AppDroid user-info singleton.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.MessageBean;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.ui.my.FeedBackActivity;
import com.garrenex.mrobot.ui.my.ReferrerActivity;
import com.garrenex.mrobot.ui.my.SimulationExamActivity;
import com.garrenex.mrobot.ui.my.SwitchRoleActivity;
import com.garrenex.mrobot.ui.my.WebViewActivity;
import com.garrenex.mrobot.ui.pcenter.Apply4TeacherActivity;
import com.garrenex.mrobot.ui.pcenter.MessageActivity;
import com.garrenex.mrobot.ui.pcenter.PersonalCenterFragment;
import com.garrenex.mrobot.ui.pcenter.PersonalQRCodeActivity;
import com.garrenex.mrobot.ui.pcenter.setting.ChangePhoneActivity;
import com.garrenex.mrobot.ui.pcenter.setting.IsSureBindActivity;
import com.garrenex.mrobot.ui.pcenter.setting.RefereeActivity;
import com.garrenex.mrobot.ui.pcenter.setting.RefereeEntranceActivity;
import com.garrenex.mrobot.ui.pcenter.setting.SecurityCenterActivity;
import com.garrenex.mrobot.ui.pcenter.setting.SettingMainActivity;
import com.garrenex.mrobot.ui.pcenter.statistical.LearnStatisticalActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.WrongLibraryActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;
import com.garrenex.mrobot.ui.zxing.encode.QrCodeEncoder;
import com.garrenex.mrobot.util.SqlitePrefs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Personal center jobs against the stand-in server: J28 the "me" tab (name, VIP, power, messages,
 * avatar, QR code login, exam outline), J29 org and referrer binding, J30 settings and the study
 * plan, J33 simulation exams, and the app's QR scanner both ways (returning the code, or acting
 * on an org code itself); then the rules they rest on: a frame without a code, unknown org number
 * (40015), wrong password on change phone, switching the role back, feedback with nothing checked.
 */
public class ProfileJobsTest extends AppTestCase {

    // ---------------------------------------------------------------- J28 me tab

    @Test
    public void j28_meTabShowsNameRoleExpiredVipAndPower() throws Exception {
        // The name and the VIP line are read at once, but power goes through waitForViewText, so
        // the test also passes when the value is filled in after the tab first appears.
        PersonalCenterFragment me = openMe(startAndLogin(STUDENT, PASSWORD));
        assertEquals("张三（学生）", text(me, R.id.tv_name));
        // The seeded student has never paid.
        assertEquals("VIP已过期：2020-01-01", text(me, R.id.tv_endline));
        waitForViewText(me, R.id.tv_power, "10");
    }

    /**
     * The default passed to getBoolean is true, so the first check passes whether the key is unset
     * or stored as true. Each click then flips the stored value.
     */
    @Test
    public void j28_musicToggleIsKept() throws Exception {
        PersonalCenterFragment me = openMe(startAndLogin(STUDENT, PASSWORD));
        View music = me.getView().findViewById(R.id.iv_music);
        assertTrue(new SqlitePrefs().getBoolean("musicOpened", true));
        click(music);
        assertFalse(new SqlitePrefs().getBoolean("musicOpened", true));
        click(music);
        assertTrue(new SqlitePrefs().getBoolean("musicOpened", true));
    }

    @Test
    public void j28_rowsLeadToTheWrongLibraryAndTheStatistics() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        // nextStarted takes intents from the shadow's started queue, so the two rows must be
        // checked in this order: each call consumes what the click before it started.
        click(me.getView().findViewById(R.id.ll_cuoti));
        assertEquals(WrongLibraryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(me.getView().findViewById(R.id.ll_xuexitongji));
        assertEquals(LearnStatisticalActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * The list is paged: the first load holds 10 messages and the first pull from the end adds one
     * more. A second pull finds nothing new, shows the no-more toast and leaves the count at 11.
     */
    @Test
    public void j28_messagesComePagedAndARowExpandsOnTap() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.iv_msg));
        MessageActivity messages = next(main, MessageActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) messages.findViewById(R.id.listv_message);
        final ListView list = ptr.getRefreshableView();
        // rows counts through wrapped, so the pull-to-refresh header is not counted. That header
        // sits at list position 0, which is why the first message is read from position 1.
        waitUntil("first page", rows(list, 10));
        MessageBean.RowsBean first = (MessageBean.RowsBean) list.getItemAtPosition(1);
        assertEquals("班级任务：名词性从句练习已发布，请在周五前完成。", first.getContent());

        // pull with fromStart false drags upward from the last row, which is the gesture that
        // loads the next page.
        pull(ptr, false);
        waitUntil("second page", rows(list, 11));
        pull(ptr, false);
        waitForToast(messages.getString(R.string.pcenter_nomore_data));
        assertEquals(11, wrapped(list).getCount());

        // The list is scrolled back to the top so that position 1 has a laid-out child. getChildAt
        // takes an index relative to the first visible position, so 1 minus that position maps
        // list position 1 to its child.
        list.setSelection(0);
        idle();
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        idle();
        assertTrue(first.isExpand());
        // The child is looked up again after the click because the expanded row may be bound to a
        // different view.
        row = list.getChildAt(1 - list.getFirstVisiblePosition());
        // The more-marker becomes INVISIBLE rather than GONE once the row is expanded.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.llayout_moreTag).getVisibility());
    }

    @Test
    public void j28_avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        // The head image opens a chooser dialog, and its dialog_toupiao_lay entry leads to the
        // picker.
        click(me.getView().findViewById(R.id.sdv_head));
        Dialog choose = ShadowDialog.getLatestDialog();
        click(choose.findViewById(R.id.dialog_toupiao_lay));

        // The gallery returns a picture, ...
        ShadowActivity.IntentForResult pick = nextForResult(main, null);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = writePng(new File(app.getCacheDir(), "picked.png"), 300);
        // The picker's result carries a file URI to a 300x300 PNG, as a gallery hands back a
        // chosen picture.
        Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // ... the crop screen writes the 200x200 crop where it was told to.
        ShadowActivity.IntentForResult crop = nextForResult(main, "com.yalantis.ucrop.UCropActivity");
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The output URI is a file URI here, so its path is written directly with the File
        // overload of writePng, standing in for the crop screen.
        final File cropped = writePng(new File(out.getPath()), 200);
        Shadows.shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        waitUntil("avatar on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject avatar = server.find("avatars", "uId", "1001");
                // Comparing with cropped.length() requires the upload to carry exactly the 200x200
                // crop's bytes, not the 300x300 picture it was cut from.
                return avatar != null && avatar.getIntValue("size") == cropped.length();
            }
        });
        waitUntil("avatar kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The avatar kept in the user info is the local path of the crop, not a server
                // URL.
                return cropped.getPath().equals(AppDroid.getInstance().getUserInfo().getuAvatar());
            }
        });
    }

    @Test
    public void j28_avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.sdv_head));
        // dialog_quiz_lay is the chooser entry that leads to the camera.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quiz_lay));

        // The camera app writes the photo where the app's file provider points it, ...
        ShadowActivity.IntentForResult shoot = nextForResult(main, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        Uri photo = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content URI means the camera writes through a content provider, so writePng(Uri) goes
        // through the content resolver rather than a file path.
        assertEquals("content", photo.getScheme());
        writePng(photo, 400);
        // The data intent is null, as with ACTION_IMAGE_CAPTURE when EXTRA_OUTPUT was given: the
        // photo is already at the URI.
        Shadows.shadowOf(main).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        idle();
        // ... and the crop screen overwrites it with the 50x50 crop.
        ShadowActivity.IntentForResult crop = nextForResult(main, "com.yalantis.ucrop.UCropActivity");
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output points at the same URI as the photo, so the crop overwrites the captured
        // picture.
        assertEquals(photo, out);
        // size is the byte count of the encoded 50x50 PNG. A match on the server proves the upload
        // read the overwritten file and not the 400x400 photo.
        final int size = writePng(out, 50);
        Shadows.shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        waitUntil("avatar on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject avatar = server.find("avatars", "uId", "1001");
                return avatar != null && avatar.getIntValue("size") == size;
            }
        });
    }

    @Test
    public void j28_qrLoginConfirmsTheWebPagesCode() throws Exception {
        // The web page asks the QR service for a code and shows it.
        JSONObject web = post("QRCode/QRCodeCreate").getJSONObject("data");
        // The QR text is the whole data object serialized back to JSON, so the scanned string
        // holds every field the QR service returned, including the uuid checked at the end.
        String code = JSON.toJSONString(web);

        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.iv_code));
        ShadowActivity.IntentForResult scan = nextForResult(main, CaptureActivity.class.getName());
        // needResult true asks the scanner to return the text rather than act on it.
        assertTrue(scan.intent.getBooleanExtra("needResult", false));
        // The scanner is built from the recorded intent, because Robolectric only records the
        // start.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        showToCamera(capture, code);

        assertTrue(capture.isFinishing());
        ShadowActivity shadowCapture = Shadows.shadowOf(capture);
        assertEquals(Activity.RESULT_OK, shadowCapture.getResultCode());
        assertEquals(code, shadowCapture.getResultIntent().getStringExtra("result"));
        // The result is handed to the main activity by hand; the me tab then confirms the login
        // with the server.
        Shadows.shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowCapture.getResultIntent());
        waitForToast("登录成功");
        // The login row is found by the uuid from the created code, tying the confirmation to this
        // web session.
        JSONObject login = server.find("qrLogins", "uuid", web.getString("uuid"));
        assertEquals("confirmed", login.getString("status"));
        assertEquals("1001", login.getString("uId"));
    }

    @Test
    public void j28_examOutlineOpensInTheWebView() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.ll_examOutline));
        WebViewActivity outline = next(main, WebViewActivity.class);
        // The page loaded is exactly the exam_outline string resource, with nothing appended to
        // it.
        assertEquals(outline.getString(R.string.exam_outline), lastUrl(outline));
        assertEquals("考试大纲", text(outline, R.id.title_txt));
    }

    @Test
    public void j28_paidMemberSeesTheVipEndDate() throws Exception {
        // The paid date is set on the server before login, so the tab reads the paid state when it
        // is first filled.
        server.makePaid(STUDENT, "2099-12-31");
        PersonalCenterFragment me = openMe(startAndLogin(STUDENT, PASSWORD));
        assertEquals("VIP到期：2099-12-31", text(me, R.id.tv_endline));
    }

    @Test
    public void j28_qrLoginCodeWorksOnceAndOnlyAsTheWebPageMadeIt() throws Exception {
        JSONObject web = post("QRCode/QRCodeCreate").getJSONObject("data");
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        scanForLogin(main, me, JSON.toJSONString(web));
        waitForToast("登录成功");
        // The same code again: the web session is already logged in.
        scanForLogin(main, me, JSON.toJSONString(web));
        waitForToast("二维码已失效，请刷新网页后重新扫描");
        // A code that is not a login code.
        scanForLogin(main, me, "R2001");
        waitForToast(main.getString(R.string.code_login_illegal_code));
    }

    // ---------------------------------------------------------------- QR scanner

    @Test
    public void qr_aFrameWithoutACodeKeepsScanning() throws Exception {
        // needResult is set, as when the me tab starts the scanner, so a successful scan ends in a
        // result intent.
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("needResult", true);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width times height luma bytes plus half as many chroma bytes. For a
        // 640x480 preview that is 307200 plus 153600, or 460800.
        byte[] grey = new byte[size.width * size.height * 3 / 2];
        // Every byte at 128 gives a flat mid-grey picture with neutral chroma, so no code can be
        // found in it.
        Arrays.fill(grey, (byte) 128);
        Shadows.shadowOf(camera).invokePreviewCallback(grey);
        idle();
        // After the empty frame the scanner is still open and waiting for another preview frame.
        assertFalse(capture.isFinishing());
        // The next frame holds a code.
        showToCamera(capture, "R2001");
        assertEquals("R2001", Shadows.shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void qr_personalCodeHoldsMobileAndName() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalQRCodeActivity qr = start(new Intent(main, PersonalQRCodeActivity.class));
        // The personal code's text joins the mobile number and the name with an @.
        assertEquals("13800000001@张三", decode((ImageView) qr.findViewById(R.id.iv_qrCode)));
    }

    // ---------------------------------------------------------------- J29 org and referrer

    @Test
    public void j29_bindAnOrgByScanningItsCode() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        RefereeEntranceActivity entrance = openOrgScreen(main);
        // Before the scan, the entrance screen shows the not-bound tip.
        waitForViewText(entrance.findViewById(R.id.tip_txt), entrance.getString(R.string.pcenter_my_org_not_bind));

        click(entrance, R.id.img_scan);
        // The scanner is started with next, not for a result, so it looks the org up itself and
        // shows a dialog instead of returning the text.
        CaptureActivity capture = next(entrance, CaptureActivity.class);
        // Started without asking for a result: the scanner looks the org up itself.
        showToCamera(capture, "100001");
        // The one-element array lets the anonymous Callable hand the dialog it found back out;
        // captured locals must be effectively final.
        final Dialog[] dialog = new Dialog[1];
        waitUntil("org dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowDialog.getLatestDialog();
                // getLatestDialog can be some other dialog. Requiring btn_target waits for the org
                // dialog in particular.
                return dialog[0] != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.btn_target) != null;
            }
        });
        assertEquals("启航教育", ((TextView) dialog[0].findViewById(R.id.txtv_desc)).getText().toString());
        click(dialog[0].findViewById(R.id.btn_target));

        // The confirm screen is started from the scanner, not from the entrance, so its start is
        // read from the capture activity.
        IsSureBindActivity sure = next(capture, IsSureBindActivity.class);
        assertEquals("启航教育", text(sure, R.id.tv_referee));
        click(sure, R.id.rlayout_bind);
        waitForToast("绑定成功");
        // Both the confirm screen and the scanner finish after a successful bind, returning the
        // user to the entrance screen.
        assertTrue(sure.isFinishing());
        assertTrue(capture.isFinishing());
        JSONObject binding = server.find("orgBindings", "uId", "1001");
        assertEquals("100001", binding.getString("orgNo"));
        // In these tests a bindStatus of 1 marks a bound org, 2 an application waiting for review
        // and 3 a rejected one.
        assertEquals(1, binding.getIntValue("bindStatus"));
        // The org screen shows the bound org.
        waitForViewText(entrance.findViewById(R.id.tv_referee), "启航教育");
        // Once an org is bound, the bound view replaces the number input.
        assertEquals(View.VISIBLE, entrance.findViewById(R.id.llayout_bindview).getVisibility());
        assertEquals(View.GONE, entrance.findViewById(R.id.rlayout_input).getVisibility());
    }

    @Test
    public void j29_unknownOrgNumberIsRefused() throws Exception {
        RefereeEntranceActivity entrance = openOrgScreen(startAndLogin(STUDENT, PASSWORD));
        // Typing the number is enough to start the lookup: no button is clicked before the refusal
        // toast.
        type(entrance, R.id.edit_no, "999999");
        waitForToast(entrance.getString(R.string.Referrer_not_in));
        // A refused number leaves no binding row behind.
        assertNull(server.find("orgBindings", "uId", "1001"));
    }

    @Test
    public void j29_applyToTeachAgainAfterTheOrgRejected() throws Exception {
        // The org turned down an earlier application (on its own admin site, not in the app).
        bindOrg("1001", "100002", 3);
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        // The row is hidden on every resume (as the code says); its click handler is still bound.
        click(me.getView().findViewById(R.id.ll_apply2Teacher));
        Apply4TeacherActivity apply = next(main, Apply4TeacherActivity.class);
        // With a rejected binding, the apply screen shows the apply view, and its button offers to
        // apply again.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.v_apply).getVisibility());
        assertEquals("重新申请", text(apply, R.id.btn_apply));

        click(apply, R.id.btn_apply);
        waitForToast("申请成功");
        assertEquals(View.VISIBLE, apply.findViewById(R.id.v_checking).getVisibility());
        // The org reviews its members: the application waits.
        assertEquals(2, server.find("orgBindings", "uId", "1001").getIntValue("bindStatus"));
    }

    @Test
    public void j29_boundTeacherSeesTheOrgCode() throws Exception {
        // Status 1 means the org is bound, so the apply screen shows the org card instead of an
        // apply button.
        bindOrg("1001", "100001", 1);
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.ll_apply2Teacher));
        Apply4TeacherActivity apply = next(main, Apply4TeacherActivity.class);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.v_binded).getVisibility());
        assertEquals("启航教育", text(apply, R.id.tv_orgName));
        assertEquals("机构编码：100001", text(apply, R.id.tv_orgNum));
        // The org's QR image decodes to the bare org number.
        assertEquals("100001", decode((ImageView) apply.findViewById(R.id.sdw_orgNum)));
    }

    @Test
    public void j29_noOrgYetLeadsFromTheApplyRowToTheOrgScreen() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.ll_apply2Teacher));
        // With no binding row at all, the apply row leads to the org screen instead of the apply
        // screen.
        assertNotNull(next(main, RefereeEntranceActivity.class));
    }

    @Test
    public void j29_referrerScannedIntoTheOldReferrerScreen() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        RefereeActivity referee = start(new Intent(main, RefereeActivity.class));
        // No referrer yet: the scan button shows.
        waitUntil("scan button", visible(referee.findViewById(R.id.title_right_btn)));
        click(referee, R.id.title_right_btn);
        ShadowActivity.IntentForResult scan = nextForResult(referee, CaptureActivity.class.getName());
        // Started for a result: the scanner returns the code.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan.intent);
        // The calling activity is set before setup so that getCallingActivity on the scanner
        // returns the referrer screen, as after a real startActivityForResult.
        Shadows.shadowOf(controller.get()).setCallingActivity(referee.getComponentName());
        CaptureActivity capture = controller.setup().get();
        showToCamera(capture, "TJ8001");
        // The result is passed back by hand. The referrer screen then binds the code on the server
        // and shows the referrer's name.
        Shadows.shadowOf(referee).receiveResult(scan.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
        waitForViewText(referee.findViewById(R.id.tv_referee), "陈老师");
        assertEquals("TJ8001", server.find("referrerBindings", "uId", "1001").getString("code"));
    }

    @Test
    public void j29_referrerScreenShowsTheOwnReferralCode() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        ReferrerActivity referrer = start(new Intent(main, ReferrerActivity.class));
        final TextView num = (TextView) referrer.findViewById(R.id.er_code_num);
        // The referral code arrives after the screen opens, so it is awaited before the QR image
        // is decoded and compared with it.
        waitForViewText(num, "R1001");
        assertEquals("R1001", decode((ImageView) referrer.findViewById(R.id.er_code)));
        String fromType = new SqlitePrefs().getString("fromType", "");
        // This edition (fromType 5) has no referrer section.
        assertEquals("5", fromType);
        assertEquals(View.GONE, referrer.findViewById(R.id.my_referrer_lay).getVisibility());
    }

    // ---------------------------------------------------------------- J30 settings

    @Test
    public void j30_settingsShowTheVersionHelpAndUpToDate() throws Exception {
        SettingMainActivity settings = openSettings(startAndLogin(STUDENT, PASSWORD));
        // The version label reads v2.2.4.
        assertEquals("v2.2.4", text(settings, R.id.tv_version));
        click(settings, R.id.ll_version);
        // The version row checks for an update, and here reports that the app is already current.
        waitForToast(settings.getString(R.string.notUpDate));
        click(settings, R.id.ll_help);
        WebViewActivity help = next(settings, WebViewActivity.class);
        assertEquals("帮助", text(help, R.id.title_txt));
        // The page is one the server has.
        HttpURLConnection page = (HttpURLConnection) new URL(lastUrl(help)).openConnection();
        assertEquals(200, page.getResponseCode());
        // The help URL is built from the server's base URL plus html/Help.html.
        assertEquals(server.baseUrl() + "html/Help.html", lastUrl(help));
    }

    @Test
    public void j30_switchToTeacherAndBack() throws Exception {
        SettingMainActivity settings = openSettings(startAndLogin(STUDENT, PASSWORD));
        click(settings, R.id.ll_switch);
        SwitchRoleActivity role = next(settings, SwitchRoleActivity.class);
        // The current role's row is disabled, so only the other role can be chosen.
        assertFalse(role.findViewById(R.id.medium_common_class).isEnabled());

        click(role, R.id.medium_advance_class);
        // userType polls the local user info, and the server row is checked right after, so both
        // sides must agree on the new role.
        waitUntil("teacher", userType("1"));
        assertEquals("1", server.user("1001").getString("loginUserType"));
        assertEquals(View.VISIBLE, role.findViewById(R.id.iv_advance).getVisibility());

        click(role, R.id.medium_common_class);
        waitUntil("student again", userType("0"));
        assertEquals("0", server.user("1001").getString("loginUserType"));
        assertEquals(View.VISIBLE, role.findViewById(R.id.iv_normal).getVisibility());
    }

    @Test
    public void j30_changePhoneWithTheSmsCode() throws Exception {
        ChangePhoneActivity change = openChangePhone(startAndLogin(STUDENT, PASSWORD));
        assertEquals("张三", text(change, R.id.et_username));
        assertEquals(STUDENT, text(change, R.id.et_phone));
        type(change, R.id.et_password, PASSWORD);
        click(change, R.id.title_right_btn);
        // The same title button first checks the password and, when it is accepted, reveals the
        // second step.
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_next_step).getVisibility());

        type(change, R.id.et_newPhone, "13800000099");
        click(change, R.id.btn_send_code);
        waitForToast("验证码已发送");
        // lastCode reads the code the server generated for the new number, just as the user would
        // read it from the SMS.
        type(change, R.id.et_code, server.lastCode("13800000099"));
        // The second press of the title button submits the new number with the code.
        click(change, R.id.title_right_btn);
        waitForToast(change.getString(R.string.pcenter_change_phone_success));
        assertEquals("13800000099", server.user("1001").getString("umobile"));
        // The new number is stored both on the server and in the local tel preference.
        assertEquals("13800000099", new SqlitePrefs().getString("tel", ""));
        // Then the user logs in again with the new phone.
        AlertDialog relogin = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the relogin dialog leads to the auth screen.
        click(relogin.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(next(change, AuthActivity.class));
    }

    @Test
    public void j30_changePhoneRefusesAWrongPassword() throws Exception {
        ChangePhoneActivity change = openChangePhone(startAndLogin(STUDENT, PASSWORD));
        type(change, R.id.et_password, "654321");
        click(change, R.id.title_right_btn);
        // A wrong password keeps the first step shown and the second hidden.
        waitForToast(change.getString(R.string.pcenter_change_phone_illegal));
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_first_step).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.ll_next_step).getVisibility());
    }

    @Test
    public void j30_feedbackWithTwoOptionsAndText() throws Exception {
        FeedBackActivity feedback = openFeedback(startAndLogin(STUDENT, PASSWORD));
        ListView options = (ListView) feedback.findViewById(R.id.feed_back_list);
        // tapRow adds any header count, so 0 and 2 are the first and third options.
        tapRow(options, 0);
        tapRow(options, 2);
        type(feedback, R.id.feed_back_edit, "希望有\"夜间模式\"");
        // The counter shows typed characters over a limit of 50. The text has 9 characters: three
        // before the quotes, two quote marks and four inside them.
        assertEquals("9/50", text(feedback, R.id.tv_remain));
        click(feedback, R.id.title_right_btn);
        waitForToast(feedback.getString(R.string.feed_back_success));
        assertTrue(feedback.isFinishing());
        JSONArray items = server.find("feedbacks", "uId", "1001").getJSONArray("items");
        // The items hold the two checked option texts plus the free text, three entries in all,
        // and the quotes reach the server unchanged.
        assertEquals(3, items.size());
        assertTrue(items.contains("题目或答案有错误"));
        assertTrue(items.contains("界面操作不方便"));
        assertTrue(items.contains("希望有\"夜间模式\""));
    }

    @Test
    public void j30_feedbackWithNothingCheckedIsNotSent() throws Exception {
        FeedBackActivity feedback = openFeedback(startAndLogin(STUDENT, PASSWORD));
        click(feedback, R.id.title_right_btn);
        // Sending with no option checked shows a toast. The screen stays open and no feedback row
        // is written.
        waitForToast(feedback.getString(R.string.check_feedback));
        assertFalse(feedback.isFinishing());
        assertNull(server.find("feedbacks", "uId", "1001"));
    }

    @Test
    public void j30_changePlanThenLogInAgain() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.ll_changePlan));
        ChangePlanActivity plan = next(main, ChangePlanActivity.class);
        assertEquals("高中普通班", text(plan, R.id.tv_normal));
        // The current plan's row is disabled, as on the role screen.
        assertFalse(plan.findViewById(R.id.medium_common_class).isEnabled());

        click(plan, R.id.medium_advance_class);
        // Choosing the other plan restarts the main tab; the level changes both on the server and
        // in the local user info.
        MainTabActivity again = next(plan, MainTabActivity.class);
        assertNotNull(again);
        assertEquals("1", server.user("1001").getString("level"));
        assertEquals("1", AppDroid.getInstance().getUserInfo().getLevel());
    }

    @Test
    public void j30_logoutAfterConfirming() throws Exception {
        SettingMainActivity settings = openSettings(startAndLogin(STUDENT, PASSWORD));
        click(settings, R.id.btn_exist_login);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(next(settings, AuthActivity.class));
        // After logout the app's user info is cleared to null.
        assertNull(AppDroid.getInstance().getUserInfo());
    }

    // ---------------------------------------------------------------- J33 simulation exams

    @Test
    public void j33_simulationPaperListOpensAPaper() throws Exception {
        MainTabActivity main = startAndLogin(STUDENT, PASSWORD);
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.ll_monikaoshi));
        SimulationExamActivity exams = next(main, SimulationExamActivity.class);
        ListView list = ((PullToRefreshListView) exams.findViewById(R.id.simulation_list)).getRefreshableView();
        // rows waits for exactly two papers in the list.
        waitUntil("papers", rows(list, 2));
        tapRow(list, 0);
        // The tap's intent is read directly from the list screen, since opening a paper is an
        // explicit start of the question screen.
        Intent paper = Shadows.shadowOf(exams).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), paper.getComponent().getClassName());
        // These are the three extras the paper row puts on the question screen's intent, checked
        // as the intent carries them.
        assertEquals(3, paper.getIntExtra("actionFrom", -1));
        assertEquals("p3", paper.getStringExtra("paperId"));
        assertEquals("高考英语模拟卷（一）", paper.getStringExtra("paperName"));
    }

    // ---------------------------------------------------------------- helpers

    private PersonalCenterFragment openMe(MainTabActivity main) throws Exception {
        // The tab click creates or shows the fragment. It is then found by type among the support
        // fragments, so no fragment tag is needed; an AssertionError is thrown if none is there.
        click(main, R.id.me_lay);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalCenterFragment) {
                return (PersonalCenterFragment) f;
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * Each open helper builds on the one before it: openSettings on openMe, and openOrgScreen,
     * openChangePhone and openFeedback on openSettings.
     */
    private SettingMainActivity openSettings(MainTabActivity main) throws Exception {
        PersonalCenterFragment me = openMe(main);
        click(me.getView().findViewById(R.id.ll_setting));
        return next(main, SettingMainActivity.class);
    }

    private RefereeEntranceActivity openOrgScreen(MainTabActivity main) throws Exception {
        SettingMainActivity settings = openSettings(main);
        click(settings, R.id.ll_referrer);
        return next(settings, RefereeEntranceActivity.class);
    }

    private ChangePhoneActivity openChangePhone(MainTabActivity main) throws Exception {
        SettingMainActivity settings = openSettings(main);
        click(settings, R.id.ll_security);
        SecurityCenterActivity security = next(settings, SecurityCenterActivity.class);
        click(security, R.id.ll_modify_phone);
        return next(security, ChangePhoneActivity.class);
    }

    private FeedBackActivity openFeedback(MainTabActivity main) throws Exception {
        SettingMainActivity settings = openSettings(main);
        click(settings, R.id.ll_feedback);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        // The feedback screen is returned only once its four options have loaded, so callers can
        // tap rows right away.
        waitUntil("feedback options", rows((ListView) feedback.findViewById(R.id.feed_back_list), 4));
        return feedback;
    }

    /**
     * Writes the binding row straight into the server table, bypassing the app, so tests can start
     * from a bound, waiting or rejected state.
     */
    private void bindOrg(String uId, String orgNo, int bindStatus) {
        JSONObject binding = new JSONObject();
        binding.put("uId", uId);
        binding.put("orgNo", orgNo);
        binding.put("bindStatus", bindStatus);
        server.table("orgBindings").add(binding);
    }

    /** Taps the scan icon of the me tab and shows the scanner the code; its result goes back to the tab. */
    private void scanForLogin(MainTabActivity main, PersonalCenterFragment me, String code) throws Exception {
        click(me.getView().findViewById(R.id.iv_code));
        ShadowActivity.IntentForResult scan = nextForResult(main, CaptureActivity.class.getName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        showToCamera(capture, code);
        // RESULT_OK is passed whatever the scanner set. idle then lets the tab handle the result
        // before the caller waits for a toast.
        Shadows.shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
        idle();
    }

    /** Hands the camera one preview frame (NV21, the camera's preview size) showing the text as a QR code. */
    private void showToCamera(CaptureActivity capture, String text) throws Exception {
        // The camera field is private to CaptureActivity, so it is read by reflection, and the
        // frame is sized to that camera's preview size.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap code = QrCodeEncoder.createQrCode(text, 300);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Only the luma plane, the first width times height bytes, is set to a light 230, giving
        // the code a bright quiet zone. The chroma bytes stay at the neutral 128.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 230);
        // The code is centred. For a 640x480 preview and a 300-pixel code, left is 170 and top is
        // 90, so the code's pixel (0,0) lands at index 90*640+170, or 57770. The preview must be
        // at least as large as the code in each dimension, or the indexes run out of the luma
        // plane.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                int pixel = code.getPixel(x, y);
                // The plain mean of red, green and blue is enough here, since the encoded code's
                // pixels are black or white.
                int luminance = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                frame[(top + y) * size.width + left + x] = (byte) luminance;
            }
        }
        // invokePreviewCallback hands the frame to the callback the scanner registered. idle then
        // runs whatever the scanner posted after decoding.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        idle();
    }

    /** Reads the QR code an image view shows. */
    private static String decode(ImageView view) throws Exception {
        // The image view must hold a BitmapDrawable, or the cast throws. If no code is found,
        // QRCodeReader throws and the calling test fails.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** A finger pulls the list from its start (down) or its end (up) past the refresh point and lets go. */
    private void pull(PullToRefreshListView ptr, boolean fromStart) {
        ListView list = ptr.getRefreshableView();
        // Selecting the first or last row puts the list at the matching edge, where a drag turns
        // into a pull instead of a scroll.
        list.setSelection(fromStart ? 0 : list.getCount() - 1);
        idle();
        float x = ptr.getWidth() / 2f;
        // The drag starts a quarter or three quarters down the view and moves 12 steps of 40
        // pixels, 480 in all. For an 800-pixel-high view pulled from the end, y runs from 600 up
        // to 120.
        float y = fromStart ? ptr.getHeight() / 4f : ptr.getHeight() * 3 / 4f;
        float step = fromStart ? 40 : -40;
        long down = SystemClock.uptimeMillis();
        // All events of one gesture share the down time, which MotionEvent uses to tie them to one
        // gesture.
        touch(ptr, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 12; i++) {
            touch(ptr, down, MotionEvent.ACTION_MOVE, x, y + i * step);
        }
        touch(ptr, down, MotionEvent.ACTION_UP, x, y + 12 * step);
        idle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The meta state is 0, and each event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the data row (0 = the first, after any header view). */
    private void tapRow(ListView list, int row) {
        // Header views come before data rows in list positions, so the header count is added
        // before selecting and clicking.
        int position = row + list.getHeaderViewsCount();
        list.setSelection(position);
        idle();
        // setSelection with idle makes the row a laid-out child, and the child index is relative
        // to the first visible position.
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Returns the adapter under any header wrapper, so counts cover data rows only. It returns
        // null when the list has no adapter yet.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition is exact equality, so a wait for 10 rows ends only when the count
                // is exactly 10, not at least 10.
                return wrapped(list) != null && wrapped(list).getCount() == count;
            }
        };
    }

    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    private static Callable<Boolean> userType(final String type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The role is read from the local user info, which must not be null while this
                // condition is being checked.
                return type.equals(AppDroid.getInstance().getUserInfo().getLoginUserType());
            }
        };
    }

    /** Waits for the activity to start one for a result, by class name (null: any), and returns it. */
    private ShadowActivity.IntentForResult nextForResult(Activity from, final String className) throws Exception {
        final ShadowActivity shadow = Shadows.shadowOf(from);
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil("start for result of " + className, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult i;
                // Each entry taken from the queue is dropped from it, matched or not. Non-matching
                // starts are discarded, and the loop runs again on every check until a match
                // appears.
                while ((i = shadow.getNextStartedActivityForResult()) != null) {
                    if (className == null || (i.intent.getComponent() != null
                            && className.equals(i.intent.getComponent().getClassName()))) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // The matched entry is handed out through the array, because the anonymous Callable cannot
        // assign a local.
        return found[0];
    }

    /** The next screen the activity started (not started here: it belongs to another area's jobs). */
    private static Intent nextStarted(Activity from) {
        Intent intent;
        // Intents without a component, such as implicit ones, are skipped. Unlike nextForResult,
        // this does not wait: it throws at once when the queue runs empty.
        while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        throw new AssertionError("nothing started");
    }

    private static String lastUrl(WebViewActivity activity) {
        // The URL is the last one the shadow WebView recorded as loaded, or null if nothing was
        // loaded.
        return Shadows.shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static File writePng(File file, int size) throws Exception {
        // The parent directories are created first, because an output path given by the app may
        // point into a directory that does not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The picture is a solid colour of size by size pixels. PNG is lossless, so the quality
        // argument has no effect.
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Writes a PNG through the content resolver, as another app does to a URI it was given; returns its size. */
    private int writePng(Uri uri, int size) throws Exception {
        // The bitmap is encoded in memory first, so its exact byte count is known and can be
        // returned after the bytes are written through the content resolver.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(bytes.toByteArray());
        }
        return bytes.size();
    }

    private void waitForViewText(final View view, final String text) throws Exception {
        waitUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view must be a TextView, and the text is compared exactly, with no trimming.
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    private void waitForViewText(PersonalCenterFragment me, int id, String text) throws Exception {
        waitForViewText(me.getView().findViewById(id), text);
    }

    private static String text(PersonalCenterFragment me, int id) {
        // Reads the text at once without waiting, so it suits values the fragment sets as it is
        // shown.
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }
}
