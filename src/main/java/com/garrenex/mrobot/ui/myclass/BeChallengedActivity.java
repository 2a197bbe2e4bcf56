/*
 * Shows two tabs of challenge fragments, a to-do list and a completed list, for the class id
 * handed to start. Each fragment is built on the first click of its tab, given the classId
 * argument and added to the content container; after that, switching tabs only shows one fragment
 * and hides the other, so neither is rebuilt. onViewsReady opens the first tab by calling the
 * click handler directly.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.myclass.fragment.ChallengeCompletedFragment;
import com.garrenex.mrobot.ui.myclass.fragment.ChallengeTodoFragment;

public class BeChallengedActivity extends BaseActivity {
	ChallengeTodoFragment firstFragment;
	ChallengeCompletedFragment secondFragment;
	@ViewId(value = R.id.tv_tab1)
	TextView tabFirst;
	@ViewId(value = R.id.tv_tab2)
	TextView tabSecond;

	public static void start(Context context, String classId) {
		Intent intent = new Intent(context, BeChallengedActivity.class);
		intent.putExtra("classId", classId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_be_challenged);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		initBackButton();
		onViewClick(tabFirst);
	}

	/**
	 * Clicks on all four listed ids arrive here, but only the two tab views change fragments; any
	 * other id falls through the switch.
	 */
	@OnClick(ids = {2131689789, 2131689790, 2131690152, 2131689925})
	public void onViewClick(View v) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
			case R.id.tv_tab1:
				// The selected tab is disabled and the other enabled, so the enabled state marks
				// which tab is showing.
				tabFirst.setEnabled(false);
				tabSecond.setEnabled(true);
				if (firstFragment == null) {
					Bundle bundle = new Bundle();
					bundle.putString("classId", getIntent().getStringExtra("classId"));
					firstFragment = ChallengeTodoFragment.newInstance(bundle);
					ft.add(R.id.content_container, firstFragment);
				} else {
					ft.show(firstFragment);
				}
				if (secondFragment != null) {
					ft.hide(secondFragment);
				}
				ft.commit();
				break;
			case R.id.tv_tab2:
				tabFirst.setEnabled(true);
				tabSecond.setEnabled(false);
				// The second fragment gets its classId through setArguments after newInstance,
				// where the first gets it through newInstance itself; both read the same intent
				// extra.
				if (secondFragment == null) {
					Bundle bundle = new Bundle();
					bundle.putString("classId", getIntent().getStringExtra("classId"));
					secondFragment = ChallengeCompletedFragment.newInstance((Bundle) null);
					secondFragment.setArguments(bundle);
					ft.add(R.id.content_container, secondFragment);
				} else {
					ft.show(secondFragment);
				}
				if (firstFragment != null) {
					ft.hide(firstFragment);
				}
				ft.commit();
				break;
		}
	}
}
