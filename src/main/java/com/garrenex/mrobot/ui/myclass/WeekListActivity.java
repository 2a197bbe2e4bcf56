/*
 * Lists a student's learning weeks and opens WeekTaskActivity for the tapped week, passing on the
 * student id, student name and class id received through start. The list is loaded by
 * loadWeeklyPlan, either when the onLoading message arrives or on a swipe refresh, and the reply
 * fills the adapter.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.api.LearningProgressApi;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningProgress;
import com.garrenex.mrobot.ui.myclass.adapter.LearningProgressAdapter;

import java.util.List;

public class WeekListActivity extends BaseActivity {

    @ViewId(value = R.id.srl)
    SwipeRefreshLayout refreshLayout;
    @ViewId(value = R.id.lv)
    ListView listView;

	LearningProgressAdapter adapter;

	private LearningProgressApi presenter;

	public static void start(Context context, String studentId, String studentName, String classId) {
		Intent intent = new Intent(context, WeekListActivity.class);
		intent.putExtra("studentId", studentId);
  		intent.putExtra("studentName", studentName);
  		intent.putExtra("classId", classId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_list);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
        setTitleRes(true, R.string.new_class_select_week, false);
        initBackButton();
		presenter = showDefaultLoading(new LearningProgressApi(this));
		Intent intent = getIntent();
		// Read once into final locals so the row click listener can capture them.
		final String studentId = intent.getStringExtra("studentId");
		final String studentName = intent.getStringExtra("studentName");
		final String classId = intent.getStringExtra("classId");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped week supplies the week id and description; the student and class
				// values are the ones read from the intent.
				LearningProgress week = adapter.getItem(position);
				WeekTaskActivity.start(WeekListActivity.this, studentId, studentName, week.getWeekId(), week.getWeekDesc(), classId);
			}
		});
        // A swipe requests the plan again. The spinner stops when the getweeklyplandesclistv2
        // reply arrives, whether or not it succeeded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadWeeklyPlan();
            }
        });
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.onLoading:
			presenter.loadWeeklyPlan();
			break;
		case R.id.getweeklyplandesclistv2:
            refreshLayout.setRefreshing(false);
			if (handleResult(msg)) {
				hideLoading();
				List<LearningProgress> weekList = (List<LearningProgress>) ((InfoResult) msg.obj).getExtraObj();
				// The adapter is created on the first successful reply and attached to the list,
				// so until then no row can be tapped. Later replies replace its items rather than
				// appending to them, and notifyDataSetChanged then redraws.
				if (adapter == null) {
					adapter = new LearningProgressAdapter(this, weekList, R.layout.item_week);
					listView.setAdapter(adapter);
				} else {
					adapter.setItems(weekList);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
