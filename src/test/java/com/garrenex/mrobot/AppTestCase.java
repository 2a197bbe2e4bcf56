package com.garrenex.mrobot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.WelcomeActivity;
import com.garrenex.mrobot.ui.learningplanNew.LearningPlanPlayFragment;
import com.garrenex.mrobot.ui.learningplanNew.LearningTaskFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * Base of the app's job tests: the stand-in server runs on 127.0.0.1 and the app is pointed at it;
 * helpers start the app from its launcher screen, log in, tap and wait as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    public static final String STUDENT = "13800000001";
    public static final String TEACHER = "13800000002";
    public static final String PASSWORD = "123456";

    protected static final StandInServer server = StandInServer.start();

    static {
        System.setProperty("mrobot.server.url", server.baseUrl());
    }

    protected Application app;

    @Before
    public void startServerAndGrant() throws Exception {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Starts the app as the launcher does and returns its first screen. */
    protected Activity startApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        return start(launch);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits (see waitUntil) for the activity to start the given screen, then starts it. */
    protected <T extends Activity> T next(Activity from, final Class<T> cls) throws Exception {
        return start(nextIntent(from, cls));
    }

    /** Waits for the activity to start the given screen and returns the intent, without starting it. */
    protected Intent nextIntent(Activity from, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        final org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(from);
        waitUntil("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i;
                while ((i = shadow.getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Starts the app, lets the splash route to the login screen and logs in; returns the main tabs. */
    protected MainTabActivity startAndLogin(String mobile, String password) throws Exception {
        Activity welcome = startApp();
        assertNotNullType(welcome, WelcomeActivity.class);
        AuthActivity auth = next(welcome, AuthActivity.class);
        return login(auth, mobile, password);
    }

    protected MainTabActivity login(AuthActivity auth, String mobile, String password) throws Exception {
        type(auth, R.id.et_phone_txt, mobile);
        final TextView name = (TextView) auth.findViewById(R.id.et_user_name);
        waitUntil("user name of " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        type(auth, R.id.et_password_txt, password);
        click(auth, R.id.btn_login);
        return next(auth, MainTabActivity.class);
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs what the main looper has due now. */
    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Advances app time in small steps, letting replies from the server arrive, until the condition holds (up to a minute of real time, for a slow machine). */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets requests in flight reach the server and their replies reach the page. */
    protected void waitForServer() throws Exception {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first shown TextView under root with exactly this text, or null. */
    protected static View findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the class at or under root (the list inside a wrapper, say), or null. */
    protected static <T extends View> T findView(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void waitForText(final View root, final String text) throws Exception {
        waitUntil("text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
    }

    /**
     * Picks in the knowledge picker a top-level point, then a point on each level list beside it;
     * each row has to be on screen, as a user sees it to tap it.
     */
    protected void pickKnowledge(Activity picker, String... path) throws Exception {
        View root = picker.getWindow().getDecorView();
        for (int i = 0; i < path.length; i++) {
            waitForText(root, path[i]);
            View row = findText(root, path[i]);
            assertTrue(path[i] + " on screen", row.getGlobalVisibleRect(new Rect()));
            click(i == 0 ? topRow(row) : row);
        }
    }

    /** The knowledge picker's top-level row that holds this view. */
    protected static View topRow(View view) {
        while (view.getId() != R.id.rl_top) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the last toast to show the given text. */
    protected void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
    }

    protected static void assertNotNullType(Object o, Class<?> cls) {
        assertNotNull(o);
        if (!cls.isInstance(o)) {
            fail("expected " + cls.getSimpleName() + " but was " + o.getClass().getSimpleName());
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        return ((TextView) v).getText().toString();
    }

    /** The list's rows, headers and footers left out. */
    protected static int rows(ListView list) {
        if (list.getAdapter() == null) {
            return 0;
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The plan tab of the main screen once its week tabs are set. */
    protected LearningPlanPlayFragment waitForPlan(final MainTabActivity main) throws Exception {
        final LearningPlanPlayFragment[] plan = new LearningPlanPlayFragment[1];
        waitUntil("week tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof LearningPlanPlayFragment && f.getView() != null) {
                        ViewPager pager = (ViewPager) f.getView().findViewById(R.id.viewpager_learning_play_v2_id);
                        if (pager.getAdapter() != null) {
                            plan[0] = (LearningPlanPlayFragment) f;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return plan[0];
    }

    /** The page of the given week once its tasks are listed. */
    protected LearningTaskFragment waitForWeek(MainTabActivity main, final int position) throws Exception {
        final LearningPlanPlayFragment plan = waitForPlan(main);
        final LearningTaskFragment[] week = new LearningTaskFragment[1];
        waitUntil("tasks of week " + (position + 1), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : plan.getChildFragmentManager().getFragments()) {
                    if (f instanceof LearningTaskFragment && f.getView() != null
                            && f.getArguments().getInt("position") == position) {
                        ListView list = (ListView) f.getView().findViewById(R.id.listv_learning_contente_id);
                        if (list.getAdapter() != null && list.getChildCount() > 0) {
                            week[0] = (LearningTaskFragment) f;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return week[0];
    }

    /** Taps the task (a group or a child of a week's lists) whose title is shown. */
    protected void tapTask(View root, String title) {
        View label = findText(root, title);
        assertNotNull("no task " + title, label);
        View row = row(label);
        ExpandableListView list = (ExpandableListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The row of an expandable list that holds the view. */
    protected static View row(View view) {
        View v = view;
        ViewParent p = v.getParent();
        while (p != null && !(p instanceof ExpandableListView)) {
            v = (View) p;
            p = p.getParent();
        }
        return v;
    }

    /** A class member row of the stand-in, or null. */
    protected static JSONObject member(String classId, String uId) {
        for (Object o : server.table("classMembers")) {
            JSONObject m = (JSONObject) o;
            if (classId.equals(m.getString("classId")) && uId.equals(m.getString("uId"))) {
                return m;
            }
        }
        return null;
    }

    /** A form POST to the stand-in, as the app sends one; returns the reply. */
    protected static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** Saves a PNG of the activity's window (to look at what the user sees). */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File(System.getProperty("screenshots", "target/screenshots"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
