/*
 * Supplies one page fragment per question to a ViewPager through FragmentStatePagerAdapter.
 * getItem picks the fragment class from the question's runtime type. For the five reading types it
 * also splits on getQuestionType(): 0 versus any other value. Each fragment receives only its
 * position under the "index" argument; nothing else from the question is passed here.
 * getItemPosition always returns POSITION_NONE, so notifyDataSetChanged rebuilds every page and
 * list changes appear.
 */
package com.garrenex.mrobot.ui.question.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.ui.question.fragment.ChoiceQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.EtcQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.FillQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.ListenQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.ReadQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.ReadQuestionFragment2;
import com.garrenex.mrobot.ui.question.fragment.ReadQuestionFragment3;
import com.garrenex.mrobot.ui.question.fragment.ReadQuestionFragment4;
import com.garrenex.mrobot.ui.question.fragment.ReadTextFragment;
import com.garrenex.mrobot.ui.question.fragment.ReadTtQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.ReadTtQuestionFragment2;
import com.garrenex.mrobot.ui.question.fragment.ReadTtQuestionFragment3;
import com.garrenex.mrobot.ui.question.fragment.TdYdReadQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.WxReadQuestionFragment;

import java.util.List;

/**
 * 题目列表适配器
 */
public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Held by reference, so getCount always reflects the list's current size; a null list gives
	 * zero pages.
	 */
	private List<BaseQuestion> questions;

	public QuestionPagerAdapter(FragmentManager fm,
			List<BaseQuestion> questions) {
		super(fm);
		this.questions = questions;
	}

	@Override
	public Fragment getItem(int position) {
		BaseQuestion question = questions.get(position);
		TitleFragment fragment = null;
		if (question instanceof ChoiceQuestion) {
			fragment = new ChoiceQuestionFragment();
		} else if (question instanceof FillQuestion) {
			fragment = new FillQuestionFragment();
		} else if (question instanceof ReadQuestion) {
			// Type 0 opens ReadTextFragment and any other value opens ReadQuestionFragment. The
			// reading branches below follow the same 0-or-other split, each with its own pair of
			// fragments.
			if (((ReadQuestion) question).getQuestionType() == 0) {
				fragment = new ReadTextFragment();
			} else {
				fragment = new ReadQuestionFragment();
			}
		} else if (question instanceof RwReadQuestion) {
			if (((RwReadQuestion) question).getQuestionType() == 0) {
				fragment = new ReadTtQuestionFragment();

			} else {
				fragment = new ReadQuestionFragment2();
			}
		} else if (question instanceof WxReadQuestion) {
			if (((WxReadQuestion) question).getQuestionType() == 0) {
				fragment = new ReadTtQuestionFragment3();
			} else {
				fragment = new WxReadQuestionFragment();
			}

		} else if (question instanceof TdWxReadQuestion) {
			// TdWx questions use ReadTtQuestionFragment2 and ReadQuestionFragment3, while WxRead
			// above uses ReadTtQuestionFragment3. The numbered suffixes do not follow the order of
			// the question classes.
			if (((TdWxReadQuestion) question).getQuestionType() == 0) {
				fragment = new ReadTtQuestionFragment2();
			} else {
				fragment = new ReadQuestionFragment3();
			}
		} else if (question instanceof TdYdReadQuestion) {
			if (((TdYdReadQuestion) question).getQuestionType() == 0) {
				fragment = new TdYdReadQuestionFragment();
			} else {
				fragment = new ReadQuestionFragment4();
			}
		} else if (question instanceof ListenQuestion) {
			fragment = new ListenQuestionFragment();
		} else if (question instanceof EtcQuestion) {
			fragment = new EtcQuestionFragment();
		}
		// Each call builds a new fragment with its own Bundle; for example, page 4 gets "index" =
		// 4.
		Bundle args = new Bundle();
		args.putInt("index", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as removed on notifyDataSetChanged. The pager
		// then recreates them through getItem, including the pages currently visible.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return questions != null ? questions.size() : 0;
	}

}
