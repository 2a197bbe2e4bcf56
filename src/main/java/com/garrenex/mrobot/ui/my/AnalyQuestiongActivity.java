/*
 * Hosts a QuestionAnalyticalFragment for the class id passed in the launching intent, and closes
 * itself when the "action.refreshFriend.task" broadcast arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired. The fragment is
 * created and added in onViewsReady, after the layout that holds its container is set.
 */
package com.garrenex.mrobot.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.analyquestions.QuestionAnalyticalFragment;

public class AnalyQuestiongActivity extends BaseActivity {
    private QuestionAnalyticalFragment analyFragment;
    private String classId;
    /**
     * Any broadcast that matches the filter registered in onCreate finishes this screen; the
     * intent's contents are not read.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_analy);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshFriend.task");
        // This registration is undone in onDestroy; removing either call breaks the pairing.
        registerReceiver(refreshReceiver,intentFilter);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // If the extra is missing, classId is null and is still passed to the fragment.
        classId = getIntent().getStringExtra("classId");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        analyFragment = new QuestionAnalyticalFragment();
        // The class id is handed to the fragment before the transaction is committed.
        analyFragment.setClassId(classId);
        ft.add(R.id.question_analy_view, analyFragment);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }
}
