package com.garrenex.mrobot;

import android.app.Activity;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;

import org.junit.Test;

/**
 * Starts the app under Robolectric against the stand-in server, as a user would: the splash, the
 * login screen, then each main tab; saves a PNG of each screen reached (target/screenshots, or the
 * folder the system property "screenshots" names). Run: mvn -B test -Dtest=RunApp
 */
public class RunApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        Activity welcome = startApp();
        screenshot(welcome, "01-welcome");
        AuthActivity auth = next(welcome, AuthActivity.class);
        screenshot(auth, "02-login");
        MainTabActivity main = login(auth, STUDENT, PASSWORD);
        screenshot(main, "03-tab-plan");
        int[] tabs = {R.id.blanket_rules_lay, R.id.teaching_lay, R.id.me_lay};
        String[] names = {"04-tab-selflearn", "05-tab-class", "06-tab-me"};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            waitUntil("tab", () -> true);
            screenshot(main, names[i]);
            System.out.println("screen " + names[i]);
        }
    }
}
