/*
 * Shows the teacher's classes as pages of a ViewPager, each page built by TeacherClassPagerAdapter
 * from the list the presenter returns. Both R.id.onLoading and the REFRESH_ALL_ACTION broadcast
 * call loadTeacherClasses, and each reply in onMessage installs a new adapter. The receiver lives
 * from onCreateView to onDestroyView, so broadcasts sent from detail pages arrive only while the
 * view exists. Invitations are reloaded on resume, on being shown and on pull-to-refresh. The
 * pager's overscroll glow is captured by reflection and cleared on every scroll. Saved QR files
 * are deleted when the fragment is destroyed.
 */
package com.garrenex.mrobot.ui.my.teacher.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.base.ListEntry;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;
import com.garrenex.mrobot.logic.my.teacher.model.TeacherClass;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.ui.my.adapter.TeacherClassPagerAdapter;
import com.garrenex.mrobot.ui.view.PageTransformer;
import com.garrenex.mrobot.util.MusicPlayer;
import com.garrenex.mrobot.util.QrCodeUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

import java.lang.reflect.Field;
import java.util.List;

public class TeacherClassListFragment extends TitleFragment {
	private TeacherClassManager teacherClassPresenter;
	/**
	 * Replaced on each successful class-list reply; REFRESH_SINGLE_ACTION overwrites one entry in
	 * place.
	 */
	private List<TeacherClass> teacherClasses;

	@ViewId(R.id.id_viewpager)
	private ViewPager viewPager;
	@ViewId(R.id.refresh)
	SwipeRefreshLayout refreshLayout;
	ChallengeManager classListLoader;

	private String pendingRequest = null;
	private AlertDialog createDialog;
	private SqlitePrefs helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so the two calls always come in pairs
		// per view.
		IntentFilter filter = new IntentFilter(REFRESH_ALL_ACTION);
		filter.addAction(REFRESH_SINGLE_ACTION);
		getActivity().registerReceiver(classRefreshReceiver, filter);
		return super.createView(inflater, container,
				R.layout.fragment_my_class_teacher, this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(classRefreshReceiver);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
		setTitleStyle(false, "我的班级", false);
		// Runs after super.initTitleViews so that the injected viewPager field is already set.
		captureEdgeEffects();
		teacherClassPresenter = setAppTitle(new TeacherClassManager(this));
		classListLoader = setAppTitle(new ChallengeManager(this));
		helper = new SqlitePrefs();
		// Keeps up to three pages on each side of the current page alive. The margin of -1 makes
		// neighbouring pages overlap by one pixel.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(-1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				MusicPlayer.play(getActivity(), R.raw.ui_week_turn);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Finishing both glows and shrinking them to zero size on every scroll callback
				// keeps any overscroll glow from showing.
				leftEdge.finish();
				rightEdge.finish();
				leftEdge.setSize(0, 0);
				rightEdge.setSize(0, 0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setPageTransformer(true, new PageTransformer());
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				teacherClassPresenter.loadTeacherClasses();
				classListLoader.loadInvitations(0, 1, 0, 1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		classListLoader.loadInvitations(0, 1, 0, 1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			classListLoader.loadInvitations(0, 1, 0, 1);
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.createNewClass:
			// On success, the broadcast is received by this fragment's own receiver, which reloads
			// the list. The create dialog is then closed and pendingRequest is cleared.
			dismissDialog();
			if (handleMessage(msg)) {
				Intent intent = new Intent(REFRESH_ALL_ACTION);
				getActivity().sendBroadcast(intent);
				if (createDialog != null) {
					createDialog.dismiss();
				}
				pendingRequest = null;
			}
			break;
		case R.id.getClassInfoListForTeacher:
			dismissDialog();
			// The pull-to-refresh spinner stops on both success and failure.
			refreshLayout.setRefreshing(false);
			if (handleMessage(msg)) {
				hideLoading();
				teacherClasses = (List<TeacherClass>) ((InfoResult) msg.obj)
						.getExtraObj();
				// A new adapter is built on every load, using the child fragment manager to hold
				// the page fragments.
				TeacherClassPagerAdapter pagerAdapter = new TeacherClassPagerAdapter(getChildFragmentManager(),
						teacherClasses);
				viewPager.setAdapter(pagerAdapter);
			} else {
				showLoadFailure();
			}
			break;
		case R.id.onLoading:
			teacherClassPresenter.loadTeacherClasses();
			break;
		case R.id.getInvitedList:
			if (handleMessage(msg, false)) {
				ListEntry entry = (ListEntry) ((InfoResult) msg.obj)
						.getExtraObj();
				if (entry != null) {
					entry.getRows();
				}
			}
			break;
		}
	}

	private EdgeEffect leftEdge;
	private EdgeEffect rightEdge;
	BroadcastReceiver classRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (REFRESH_ALL_ACTION.equals(intent.getAction())) {
				showLoadingDialog(getString(R.string.loading_text));
				teacherClassPresenter.loadTeacherClasses();
			} else if (REFRESH_SINGLE_ACTION.equals(intent.getAction())) {
				TeacherClass tc = (TeacherClass) intent
						.getSerializableExtra("TeacherClass");
				// The extra is a serialized copy, so indexOf finds the old entry only through
				// TeacherClass.equals.
				teacherClasses.set(teacherClasses.indexOf(tc), tc);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After the saved QR files are cleared, detail pages encode and save their QR codes again
		// the next time they open.
		QrCodeUtils.clearErCodeDir(getActivity());
	}

	/**
	 * Reads ViewPager's private mLeftEdge and mRightEdge fields. getDeclaredField throws if a
	 * field is absent, and any exception is only logged, which leaves both edges null.
	 */
	private void captureEdgeEffects() {
		try {
			Field mLeftEdge = viewPager.getClass().getDeclaredField("mLeftEdge");
			Field mRightEdge = viewPager.getClass().getDeclaredField(
					"mRightEdge");

			if (mLeftEdge != null && mRightEdge != null) {
				mLeftEdge.setAccessible(true);
				mRightEdge.setAccessible(true);
				leftEdge = (EdgeEffect) mLeftEdge.get(viewPager);
				rightEdge = (EdgeEffect) mRightEdge.get(viewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the child fragment manager through reflection after detaching
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// A null field makes getChildFragmentManager build a fresh manager if this fragment is
			// attached again. Reflection failures are only logged.
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * TeacherClassDetailFragment sends REFRESH_ALL_ACTION, and the receiver above matches on both
	 * actions.
	 */
	public static final String REFRESH_ALL_ACTION = "ACTION_CLASS_REFRESH_ALL";
	public static final String REFRESH_SINGLE_ACTION = "ACTION_CLASS_REFRESH_SINGLE";
	String currentFilter = "0";
}
