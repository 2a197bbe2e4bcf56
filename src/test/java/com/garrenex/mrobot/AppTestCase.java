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
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.WelcomeActivity;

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

import java.io.File;
import java.io.FileOutputStream;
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
            while (i == 0 && row.getId() != R.id.rl_top) {
                row = (View) row.getParent();
            }
            click(row);
        }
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
