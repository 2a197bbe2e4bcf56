/*
 * Hosts the home screen's bottom tabs: four tab rows switch among fragments that share one content
 * container. A fragment is added on its first visit and only shown or hidden on later ones, all in
 * one transaction for each tap. currentTab records the chosen tab and drives the icon and text
 * colours. The teaching tab picks one of three fragments based on login user type and VIP status.
 * On start it opens the first tab and asks VersionLogic for the latest version, offering an update
 * dialog when the server's code is higher.
 */
package com.garrenex.mrobot.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningProgress;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.StuPlanInfo;
import com.garrenex.mrobot.logic.version.logic.VersionLogic;
import com.garrenex.mrobot.logic.version.model.VersionInfo;
import com.garrenex.mrobot.ui.learningplanNew.LearningPlanPlayFragment;
import com.garrenex.mrobot.ui.my.teacher.classes.TeacherClassListFragment;
import com.garrenex.mrobot.ui.myclass.ClassListFragment;
import com.garrenex.mrobot.ui.pcenter.PersonalCenterFragment;
import com.garrenex.mrobot.ui.pcenter.pay.view.PayTipFragment;
import com.garrenex.mrobot.ui.selflearn.SelfLearnTabFragment;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

import java.util.List;

public class MainTabActivity extends BaseActivity {
    // 底部
    @ViewId(value = R.id.me_class_grade_lay)
    private View meClassGradeLayout;
    @ViewId(value = R.id.me_class_grade_img)
    private ImageView meClassGradeIcon;
    @ViewId(value = R.id.me_class_grade_text)
    private TextView meClassGradeText;
    @ViewId(value = R.id.blanket_rules_lay)
    private View blanketRulesLayout;
    @ViewId(value = R.id.blanket_rules_img)
    private ImageView blanketRulesIcon;
    @ViewId(value = R.id.blanket_rules_text)
    private TextView blanketRulesText;
    @ViewId(value = R.id.teaching_lay)
    private View teachingLayout;
    @ViewId(value = R.id.teaching_img)
    private ImageView teachingIcon;
    @ViewId(value = R.id.teaching_text)
    private TextView teachingText;
    @ViewId(value = R.id.me_lay)
    private View meLayout;
    @ViewId(value = R.id.me_img)
    private ImageView meIcon;
    @ViewId(value = R.id.me_text)
    private TextView meText;


    private VersionLogic versionLogic;

    /**
     * Tab index: 0 learning plan, 1 self-learning, 2 teaching, 3 personal centre. updateTabIcons
     * reads it after each switch.
     */
    private int currentTab = 0;

    /**
     * Each tab fragment stays null until its tab is first chosen, which is why every hide call is
     * guarded by a null check.
     */
    private LearningPlanPlayFragment learningPlanFragment;
    SelfLearnTabFragment selfLearnFragment;
    private ClassListFragment myClassFragment;
    PayTipFragment payFragment;
    TeacherClassListFragment teacherFragment;
    PersonalCenterFragment personalCenterFragment;
    private VersionInfo versionInfo;
    private int pendingTab;

    private List<LearningProgress> learningProgressList;
    private StuPlanInfo stuPlanInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_tab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an already created class list fragment is told to show its loading state; nothing
        // happens if that tab was never opened.
        if (myClassFragment != null) {
            myClassFragment.showLoading();
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // Passing the first tab's row selects the learning-plan tab at start, the same way a tap
        // would, tab sound included.
        tabClick(meClassGradeLayout);

        IntentFilter intentFilter = new IntentFilter("roadcast.signout.class.action");

        versionLogic = new VersionLogic(this);
        versionLogic.requestVersion("Android");
    }

    /**
     * Returns null when there is no list or the index is past its end. For example, with 3
     * entries, tab 3 gives null and tab 2 gives the last entry.
     */
    public LearningProgress getLearningProgress(int tab) {
        return learningProgressList != null && tab < learningProgressList.size() ? learningProgressList.get(tab) : null;
    }

    /**
     * If the learning-plan fragment has not been created yet, tabClick replaces this stuPlanInfo
     * with a default one.
     */
    public void showLearningPlan(StuPlanInfo stuPlanInfo) {
        this.stuPlanInfo = stuPlanInfo;
        pendingTab = 1;
        tabClick(meClassGradeLayout);
    }

    public void onRefresh() {

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.version:
                if (handleResult(msg, false)) {
                    versionInfo = (VersionInfo) ((InfoResult) msg.obj).getExtraObj();
                    // The update dialog appears only when the server's version code is strictly
                    // greater than the installed one; equal codes show nothing.
                    if (versionInfo.getVersionCode() > AppUtils.getVersionCode(this)) {
                        AppUtils.showVersionDialog(versionInfo, this);
                    }
                }
                break;
        }
    }

    @OnClick(ids = {R.id.me_class_grade_lay, R.id.blanket_rules_lay, R.id.teaching_lay, R.id.me_lay})
    public void tabClick(View v) {
        // Plays the page sound on every switch, including the switch done at startup, and then
        // builds a single transaction that ends in commit.
        MusicPlayer.play(this, R.raw.ui_page);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.me_class_grade_lay: {
                currentTab = 0;
                if (learningPlanFragment == null) {
                    // On the first visit a default plan is prepared with class id "1" and the
                    // default flag 1, before the fragment is added.
                    stuPlanInfo = new StuPlanInfo();
                    stuPlanInfo.setClassId("1");
                    stuPlanInfo.setIsdefault(1);
                    learningPlanFragment = new LearningPlanPlayFragment();
                    ft.add(R.id.content_view, learningPlanFragment);
                } else {
                    ft.show(learningPlanFragment);
                }

                if (personalCenterFragment != null) {
                    ft.hide(personalCenterFragment);
                }
                if (selfLearnFragment != null) {
                    ft.hide(selfLearnFragment);
                }
                if (myClassFragment != null) {
                    ft.hide(myClassFragment);
                }
                if (payFragment != null) {
                    ft.hide(payFragment);
                }
                if (teacherFragment != null) {
                    ft.hide(teacherFragment);
                }

                break;
            }
            case R.id.me_lay: {
                currentTab = 3;
                if (personalCenterFragment == null) {
                    personalCenterFragment = new PersonalCenterFragment();
                    ft.add(R.id.content_view, personalCenterFragment);
                } else {
                    ft.show(personalCenterFragment);
                }
                if (learningPlanFragment != null) {
                    ft.hide(learningPlanFragment);
                }
                if (myClassFragment != null) {
                    ft.hide(myClassFragment);
                }
                if (selfLearnFragment != null) {
                    ft.hide(selfLearnFragment);
                }
                if (payFragment != null) {
                    ft.hide(payFragment);
                }
                if (teacherFragment != null) {
                    ft.hide(teacherFragment);
                }

                break;
            }
            case R.id.teaching_lay: {
                currentTab = 2;
                // Login user type "0" gets the class list. For other users, VIP status 2 gets the
                // payment tip and any other status gets the teacher class list. Whichever is
                // chosen, the other two are hidden.
                if ("0".equals(AppDroid.getInstance().getUserInfo().getLoginUserType())) {
                    if (myClassFragment == null) {
                        myClassFragment = new ClassListFragment();
                        ft.add(R.id.content_view, myClassFragment);
                    } else {
                        ft.show(myClassFragment);
                    }
                    if (teacherFragment != null) {
                        ft.hide(teacherFragment);
                    }
                    if (payFragment != null) {
                        ft.hide(payFragment);
                    }
                } else {
                    if (AppDroid.getInstance().getUserInfo().getVipStatus() == 2) {
                        if (payFragment == null) {
                            payFragment = PayTipFragment.newInstance(false);
                            ft.add(R.id.content_view, payFragment);
                        } else {
                            ft.show(payFragment);
                        }
                        if (myClassFragment != null) {
                            ft.hide(myClassFragment);
                        }
                        if (teacherFragment != null) {
                            ft.hide(teacherFragment);
                        }
                    } else {
                        if (teacherFragment == null) {
                            teacherFragment = new TeacherClassListFragment();
                            ft.add(R.id.content_view, teacherFragment);
                        } else {
                            ft.show(teacherFragment);
                        }
                        if (myClassFragment != null) {
                            ft.hide(myClassFragment);
                        }
                        if (payFragment != null) {
                            ft.hide(payFragment);
                        }
                    }
                }
                // The three non-teaching fragments are hidden after the teaching choice, so
                // exactly one fragment in the container stays visible.
                if (learningPlanFragment != null) {
                    ft.hide(learningPlanFragment);
                }
                if (personalCenterFragment != null) {
                    ft.hide(personalCenterFragment);
                }
                if (selfLearnFragment != null) {
                    ft.hide(selfLearnFragment);
                }

                break;
            }
            case R.id.blanket_rules_lay: {
                currentTab = 1;
                if (selfLearnFragment == null) {
                    selfLearnFragment = new SelfLearnTabFragment();
                    ft.add(R.id.content_view, selfLearnFragment);
                } else {
                    ft.show(selfLearnFragment);
                }

                if (payFragment != null) {
                    ft.hide(payFragment);
                }
                if (learningPlanFragment != null) {
                    ft.hide(learningPlanFragment);
                }
                if (personalCenterFragment != null) {
                    ft.hide(personalCenterFragment);
                }
                if (myClassFragment != null) {
                    ft.hide(myClassFragment);
                }
                if (teacherFragment != null) {
                    ft.hide(teacherFragment);
                }
                break;
            }
        }
        // Icons are updated after the commit is queued, using the currentTab set in the case that
        // ran.
        ft.commit();
        updateTabIcons();
    }

    /**
     * The selected tab gets its select drawable and white text. The other three get normal
     * drawables and white text at alpha 0x14, which is 20 out of 255, about 8% opaque.
     */
    private void updateTabIcons() {
        switch (currentTab) {
            case 0:
                meClassGradeIcon.setImageResource(R.drawable.menu_learning_plan_select);
                meClassGradeText.setTextColor(Color.WHITE);
                blanketRulesIcon.setImageResource(R.drawable.menu_knowledge_learning_nomal);
                teachingIcon.setImageResource(R.drawable.menu_class_nomal);
                meIcon.setImageResource(R.drawable.menu_my_nomal);

                blanketRulesText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                teachingText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                meText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));

                break;
            case 1:
                meClassGradeIcon.setImageResource(R.drawable.menu_learning_plan_nomal);
                blanketRulesIcon.setImageResource(R.drawable.menu_knowledge_learning_select);
                blanketRulesText.setTextColor(getResources().getColor(R.color.white));
                teachingIcon.setImageResource(R.drawable.menu_class_nomal);
                meIcon.setImageResource(R.drawable.menu_my_nomal);

                meClassGradeText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                teachingText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                meText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));

                break;
            case 2:
                meClassGradeIcon.setImageResource(R.drawable.menu_learning_plan_nomal);
                blanketRulesIcon.setImageResource(R.drawable.menu_knowledge_learning_nomal);
                teachingIcon.setImageResource(R.drawable.menu_class_select);
                teachingText.setTextColor(getResources().getColor(R.color.white));
                meIcon.setImageResource(R.drawable.menu_my_nomal);

                meClassGradeText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                blanketRulesText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                meText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                break;
            case 3:
                meClassGradeIcon.setImageResource(R.drawable.menu_learning_plan_nomal);
                blanketRulesIcon.setImageResource(R.drawable.menu_knowledge_learning_nomal);
                teachingIcon.setImageResource(R.drawable.menu_class_nomal);
                meIcon.setImageResource(R.drawable.menu_my_select);
                meText.setTextColor(getResources().getColor(R.color.white));

                meClassGradeText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                blanketRulesText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                teachingText.setTextColor(Color.argb(0x14, 0xff, 0xff, 0xff));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // As on the login screen, Back runs the normal handling and then exits the whole app.
        super.onBackPressed();
        AppDroid.getInstance().exitApp();
    }

}
