/*
 * Builds the question index screen. loadQuestions sorts a flat question list into one list per
 * question kind, runs AnswerChecker on each gradable question and tallies right, wrong and
 * unanswered results. Reading, listening and the other composite kinds are grouped by their outer
 * object but graded through the inner question from getQuestion. The non-empty groups, a layout
 * map and the host activity go to a QuestionTypeAdapter on the list view, and the three counters
 * fill the summary texts. The per-kind lists and the counters are fields reused by every load, so
 * each load starts by clearing them.
 */
package com.garrenex.mrobot.ui.question.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion.ResultType;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.ui.my.SimulationExamResultActivity.AnswerChecker;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.adapter.QuestionTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description：题型列表fragment
 * 
 */
public class QuestionIndexFragment extends TitleFragment {

	@ViewId(value = R.id.select_listView)
	private ListView selectListView;
	@ViewId(value = R.id.right_text)
	private TextView rightText;
	@ViewId(value = R.id.wrong_text)
	private TextView wrongText;
	@ViewId(value = R.id.no_answer_text)
	private TextView noAnswerText;
	@ViewId(value = R.id.right_text_title)
	private TextView rightTextTitle;
	@ViewId(value = R.id.wrong_text_title)
	private TextView wrongTextTitle;
	
	/**
	 * Public tallies changed only by countResult and reset at the start of loadQuestions, so they
	 * describe only the most recent load.
	 */
	public int noAnswerCount, wrongCount, rightCount;

	@ViewId(value = R.id.no_answer_text_title)
	private TextView noAnswerTextTitle;

	/**
	 * Typed as the task-click listener but assigned the QuestionActivity in onAttach, then passed
	 * to every adapter built in loadQuestions.
	 */
	private com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener questionActivity;

	/**
	 * The outer list handed to the adapter. It holds references to the per-kind lists below, in a
	 * fixed order, and never holds an empty one.
	 */
	List<List<BaseQuestion>> groupedQuestions = new ArrayList<List<BaseQuestion>>();

	// 各题型的集合
	private List<BaseQuestion> choiceQuestions = new ArrayList<BaseQuestion>();
	/**
	 * These lists are cleared rather than replaced on each load, so every groupedQuestions built
	 * refers to the same list objects.
	 */
	private List<BaseQuestion> fillQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> readQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> rwReadQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> wxReadQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> tdWxReadQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> tdYdReadQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> listenQuestions = new ArrayList<BaseQuestion>();
	private List<BaseQuestion> etcQuestions = new ArrayList<BaseQuestion>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_question_index,
				this);
	}

	@Override
	protected void initTitleViews(View contentView) {
		super.initTitleViews(contentView);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity is not a QuestionActivity.
		this.questionActivity = (QuestionActivity) activity;
	}


	/**
	 * 
	 * Description:<p>加载数据</p>
	 * @param questionList
	 *@param mode
	 */
	public void loadQuestions(List<BaseQuestion> questionList, int mode) {

		// Everything is reset first; without this, a second call would append to the old groups
		// and add to the old counts. The method later writes to the injected views, so it must run
		// after the fragment's view exists.
		groupedQuestions.clear();
		choiceQuestions.clear();
		fillQuestions.clear();
		readQuestions.clear();
		listenQuestions.clear();
		rwReadQuestions.clear();
		wxReadQuestions.clear();
		tdWxReadQuestions.clear();
		tdYdReadQuestions.clear();
		etcQuestions.clear();
		
		rightCount = 0;
		wrongCount = 0;
		noAnswerCount = 0;
		
		// Keys 0 through 8 all map to the same item layout; the map goes to the adapter unchanged.
		Map<Integer, Integer> titleLayoutMap = new HashMap<Integer, Integer>();
		titleLayoutMap.put(0, R.layout.layout_item_question_index);
		titleLayoutMap.put(1, R.layout.layout_item_question_index);
		titleLayoutMap.put(2, R.layout.layout_item_question_index);
		titleLayoutMap.put(3, R.layout.layout_item_question_index);
		titleLayoutMap.put(4, R.layout.layout_item_question_index);
		titleLayoutMap.put(5, R.layout.layout_item_question_index);
		titleLayoutMap.put(6, R.layout.layout_item_question_index);
		titleLayoutMap.put(7, R.layout.layout_item_question_index);
		titleLayoutMap.put(8, R.layout.layout_item_question_index);
		
		//对不同题型进行分组
		for (BaseQuestion baseQuestion : questionList) {

			// At most one branch matches per question, tested in this order. A question of none of
			// these kinds is neither grouped nor counted. In every branch the check call runs
			// before countResult, which then reads the result type that the same object reports.
			if (baseQuestion instanceof ChoiceQuestion) {
				choiceQuestions.add(baseQuestion);
				ChoiceQuestion questionChoice = (ChoiceQuestion) baseQuestion;
				AnswerChecker.checkChoice(questionChoice);
				countResult(questionChoice);
			} else if (baseQuestion instanceof FillQuestion) {
				fillQuestions.add(baseQuestion);
				FillQuestion questionFill = (FillQuestion) baseQuestion;
				AnswerChecker.checkFill(questionFill);
				countResult(questionFill);
			} else if (baseQuestion instanceof ReadQuestion) {
				readQuestions.add(baseQuestion);
				// This pattern repeats for every composite kind below. Only the inner question is
				// checked and counted, and only if it is a choice or fill question. With any other
				// inner type the outer item is still grouped but adds nothing to the tallies.
				BaseQuestion targetObj = ((ReadQuestion) baseQuestion).getQuestion();

				if (targetObj instanceof ChoiceQuestion) {
					ChoiceQuestion questionChoice = (ChoiceQuestion) targetObj;
					AnswerChecker.checkChoice(questionChoice);
					countResult(questionChoice);
				} else if (targetObj instanceof FillQuestion) {
					FillQuestion questionFill = (FillQuestion) targetObj;
					AnswerChecker.checkFill(questionFill);
					countResult(questionFill);
				}

			} else if (baseQuestion instanceof ListenQuestion) {
				listenQuestions.add(baseQuestion);
				BaseQuestion targetObj = ((ListenQuestion) baseQuestion).getQuestion();

				if (targetObj instanceof ChoiceQuestion) {
					ChoiceQuestion questionChoice = (ChoiceQuestion) targetObj;
					AnswerChecker.checkChoice(questionChoice);
					countResult(questionChoice);
				} else if (targetObj instanceof FillQuestion) {
					FillQuestion questionFill = (FillQuestion) targetObj;
					AnswerChecker.checkFill(questionFill);
					countResult(questionFill);
				}

			} else if (baseQuestion instanceof RwReadQuestion) {
				rwReadQuestions.add(baseQuestion);
				BaseQuestion targetObj = ((RwReadQuestion) baseQuestion).getQuestion();

				if (targetObj instanceof ChoiceQuestion) {
					ChoiceQuestion questionChoice = (ChoiceQuestion) targetObj;
					AnswerChecker.checkChoice(questionChoice);
					countResult(questionChoice);
				} else if (targetObj instanceof FillQuestion) {
					FillQuestion questionFill = (FillQuestion) targetObj;
					AnswerChecker.checkFill(questionFill);
					countResult(questionFill);
				}
			}else if (baseQuestion instanceof WxReadQuestion) {
				wxReadQuestions.add(baseQuestion);
				BaseQuestion targetObj = ((WxReadQuestion) baseQuestion).getQuestion();

				if (targetObj instanceof ChoiceQuestion) {
					ChoiceQuestion questionChoice = (ChoiceQuestion) targetObj;
					AnswerChecker.checkChoice(questionChoice);
					countResult(questionChoice);
				} else if (targetObj instanceof FillQuestion) {
					FillQuestion questionFill = (FillQuestion) targetObj;
					AnswerChecker.checkFill(questionFill);
					countResult(questionFill);
				}
			}else if (baseQuestion instanceof TdWxReadQuestion) {
				tdWxReadQuestions.add(baseQuestion);
				BaseQuestion targetObj = ((TdWxReadQuestion) baseQuestion).getQuestion();

				if (targetObj instanceof ChoiceQuestion) {
					ChoiceQuestion questionChoice = (ChoiceQuestion) targetObj;
					AnswerChecker.checkChoice(questionChoice);
					countResult(questionChoice);
				} else if (targetObj instanceof FillQuestion) {
					FillQuestion questionFill = (FillQuestion) targetObj;
					AnswerChecker.checkFill(questionFill);
					countResult(questionFill);
				}
			}else if (baseQuestion instanceof TdYdReadQuestion) {
				tdYdReadQuestions.add(baseQuestion);
				BaseQuestion targetObj = ((TdYdReadQuestion) baseQuestion).getQuestion();

				if (targetObj instanceof ChoiceQuestion) {
					ChoiceQuestion questionChoice = (ChoiceQuestion) targetObj;
					AnswerChecker.checkChoice(questionChoice);
					countResult(questionChoice);
				} else if (targetObj instanceof FillQuestion) {
					FillQuestion questionFill = (FillQuestion) targetObj;
					AnswerChecker.checkFill(questionFill);
					countResult(questionFill);
				}
			}
			else if(baseQuestion instanceof EtcQuestion){
				etcQuestions.add(baseQuestion);
				// The inner object is cast straight to EtcInfo, so any other type there throws
				// ClassCastException. It is then checked with checkEtc and counted like the rest.
				EtcInfo questionFill = (EtcInfo) ((EtcQuestion) baseQuestion).getQuestion();
				AnswerChecker.checkEtc(questionFill);
				countResult(questionFill);
			}
		}

		// Groups are appended in a fixed order and empty kinds are skipped. For example, a list
		// holding only fill and listening questions yields two groups: fill, then listening.
		if (choiceQuestions.size() > 0) {
			groupedQuestions.add(choiceQuestions);
		}
		if (fillQuestions.size() > 0) {
			groupedQuestions.add(fillQuestions);
		}
		if (readQuestions.size() > 0) {
			groupedQuestions.add(readQuestions);
		}
		if (listenQuestions.size() > 0) {
			groupedQuestions.add(listenQuestions);
		}
		if (rwReadQuestions.size() > 0) {
			groupedQuestions.add(rwReadQuestions);
		}
		if (wxReadQuestions.size() > 0) {
			groupedQuestions.add(wxReadQuestions);
		}
		if (tdWxReadQuestions.size() > 0) {
			groupedQuestions.add(tdWxReadQuestions);
		}
		if (tdYdReadQuestions.size() > 0) {
			groupedQuestions.add(tdYdReadQuestions);
		}
		if (etcQuestions.size() > 0) {
			groupedQuestions.add(etcQuestions);
		}
		

		
		// Mode 3 merges right and wrong into one answered count and hides the wrong column. For
		// example, 3 right, 2 wrong and 1 unanswered shows 5 answered and 1 unanswered in mode 3,
		// while any other mode shows 3, 2 and 1. Both branches build a fresh adapter with
		// identical arguments.
		if (mode == 3) {
			rightTextTitle.setText(getString(R.string.yi_answer));
			wrongTextTitle.setVisibility(View.GONE);
			wrongText.setVisibility(View.GONE);
			rightText.setText(String.valueOf(rightCount+wrongCount));
			noAnswerText.setText(String.valueOf(noAnswerCount));
			QuestionTypeAdapter typeAdapter = new QuestionTypeAdapter(getActivity(),
					groupedQuestions, titleLayoutMap, questionActivity, mode);
			selectListView.setAdapter(typeAdapter);
			typeAdapter.notifyDataSetChanged();
		}else{
			// The title and the wrong-column visibility are set back explicitly, because an
			// earlier mode-3 load may have changed them on these same views.
			rightTextTitle.setText(getString(R.string.right_answer));
			wrongTextTitle.setVisibility(View.VISIBLE);
			wrongText.setVisibility(View.VISIBLE);
			rightText.setText(String.valueOf(rightCount));
			wrongText.setText(String.valueOf(wrongCount));
			noAnswerText.setText(String.valueOf(noAnswerCount));
			QuestionTypeAdapter typeAdapter = new QuestionTypeAdapter(getActivity(),
					groupedQuestions, titleLayoutMap, questionActivity, mode);
			selectListView.setAdapter(typeAdapter);
			typeAdapter.notifyDataSetChanged();
		}
		
	}

	
	/**
	 * 统计题目
	 * @param question
	 */
	void countResult(BaseQuestion question){
		// Result types other than these three are not counted, so the tallies can sum to fewer
		// than the questions checked. A composite item adds one per inner question, never one per
		// outer item.
		if(question.getResultType() == ResultType.EMPTY_TYPE){
			noAnswerCount++;
		}else if(question.getResultType() == ResultType.WRONG_TYPE){
			wrongCount++;
		}else if(question.getResultType() == ResultType.RIGHT_TYPE){
			rightCount++;
		}
	}

}
