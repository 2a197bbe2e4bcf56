/*
 * Runs one question session: reads a mode and ids from the launching intent, loads a paper through
 * ExerciseQuestionApi, pages its questions in a ViewPager, counts elapsed seconds and submits the
 * answers. onViewsReady stores the extras in fields and sets the title bar for the mode. onMessage
 * then calls loadData on R.id.onLoading; the load reply fills paperInfo's view list, builds the
 * pager adapter, picks the start page and starts the one-second timer. The submit button leads to
 * submitPaper, and the submit reply leads to reportScore and openResult. onNewIntent reuses the
 * running instance, either returning to the original mode or showing a filtered review of the
 * paper already loaded.
 */
package com.garrenex.mrobot.ui.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.RequestController;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.QuestionResultInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.SkillResultInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.logic.my.model.AnswerResult;
import com.garrenex.mrobot.logic.myclass.challenge.ChallengeManager;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.SimulationExamResultActivity;
import com.garrenex.mrobot.ui.question.adapter.QuestionPagerAdapter;
import com.garrenex.mrobot.ui.question.anim.QuestionPageTransformer;
import com.garrenex.mrobot.ui.question.fragment.ListenQuestionFragment;
import com.garrenex.mrobot.ui.question.fragment.QuestionIndexFragment;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.MusicPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 题目类界面
 * 
 */
public class QuestionActivity extends BaseActivity implements OnTaskClickListener {

	/**
	 * Shows one page per entry of paperInfo's view list. The adapter is set only when a load reply
	 * succeeds, so getAdapter returns null before that.
	 */
	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.viewpager)
	private ViewPager viewPager;

	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.type_txt)
	private TextView typeText;
	
	/**
	 * The text here is parsed with Integer.parseInt on every submit and added to the user's power,
	 * so it must hold a plain integer. onViewsReady sets it to "0", and getPowerView hands the
	 * view to other code.
	 */
	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.power_text)
	private TextView powerText;

	/**
	 * Shows elapsedSeconds as formatted by the handler on each tick.
	 */
	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.time_txt)
	private TextView timeText;

	/**
	 * Container of indexFragment; showQuestionIndex switches it between VISIBLE and GONE.
	 */
	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.question_index_lay)
	private View questionIndexLayout;

	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.civa_layout)
	private RelativeLayout civaLayout;
	
	/**
	 * Hidden when the user confirms a submit with unanswered questions. It is shown again on a
	 * submit failure and on a new intent.
	 */
	@ViewId(value = com.garrenex.mrobot.highSchoolExamSchool.R.id.content_fragment)
	private RelativeLayout contentLayout;
	
	/**
	 * Found in onViewsReady. Its noAnswerCount is read right after showQuestionIndex(true) reloads
	 * it, so the count reflects the current view list.
	 */
	QuestionIndexFragment indexFragment;
	/**
	 * Daemon timer created at the end of onViewsReady, so it exists before any load reply
	 * schedules a task. onDestroy cancels it, which also ends its scheduled task.
	 */
	private Timer timer;
	/**
	 * A TimerTask instance can be scheduled only once, so each load that starts the clock replaces
	 * this task with a new one. It runs on the timer's own thread and only posts message 1, so the
	 * text view is updated on the main thread by the handler.
	 */
	private TimerTask timerTask;

	/**
	 * Reset together with a MusicPlayer stop on page changes, pause and destroy. onPageSelected
	 * compares its current path with a listening question's encoded media URL.
	 */
	public VoicePlayManager voicePlayManager;

	/**
	 * Values of the "actionFrom" extra that become mode. loadData has no branch for 2 or 7, and
	 * submitPaper sends only for 0, 1, 3, 6 and 8.
	 */
	public static final int ACTION_FROM_0 = 0;
	public static final int ACTION_FROM_1 = 1;
	public static final int ACTION_FROM_2 = 2;
	public static final int ACTION_FROM_3 = 3;
	public static final int ACTION_FROM_4 = 4;
	public static final int ACTION_FROM_5 = 5;
	public static final int ACTION_FROM_6 = 6;
	public static final int ACTION_FROM_7 = 7;
	public static final int ACTION_FROM_8 = 8;

	/**
	 * Values of the "newFrom" extra sent by startNewTask. 1 returns to originFrom and shows
	 * loading again; 2 switches to ACTION_FROM_2 review of the loaded paper.
	 */
	public static final int NEW_FROM_1 = 1;
	public static final int NEW_FROM_2 = 2;
	/**
	 * Copy of the launch mode made in onViewsReady. NEW_FROM_1 restores mode from it after
	 * NEW_FROM_2 has overwritten mode with ACTION_FROM_2.
	 */
	public int originFrom;
	/**
	 * Current ACTION_FROM value. It selects the branch in loadData, submitPaper and exitQuestion,
	 * and it is passed to the index fragment.
	 */
	public int mode;
	/** 技能练习id */
	private String sourceId;
	/** 技能练习量 */
	private int sourceType;
	/**
	 * Read only in mode 0, and used only when sourceType is 5, for loadNormalPssQuestions.
	 */
	private String curWeekId;
	private String weekId;
	/** 单月错题查询用时间戳 */
	private long monthTimeStamp;
	/** 知识点id */
	private String kId;
	/** 题目id */
	private String qId;
	/** 规定题集id */
	private String paperId;
	/** 题型id */
	private String tId;
	/** 模考开始index */
	private int startIndex;
	/** 错题查看id */
	private String viewQuestionId;

	/**
	 * Raised by one on each handler tick and sent as milliseconds on submit: 95 ticks give 95000.
	 * A new load replaces the timer task but does not set this count back to zero.
	 */
	private int elapsedSeconds = 0;

	private ExerciseQuestionApi exerciseApi;

	/**
	 * Null until a load reply succeeds. getQuestions holds the full set, and getViewQuestions
	 * holds the subset that is paged, indexed and counted. Every submit sends the whole object.
	 */
	private PaperInfo paperInfo;
	/**
	 * Result holders filled by the submit replies. skillResults comes from skill and question-type
	 * submits, questionResult from week submits and answerResult from the others.
	 */
	List<SkillResultInfo> skillResults = new ArrayList<SkillResultInfo>();
	QuestionResultInfo questionResult = new QuestionResultInfo();
	AnswerResult answerResult = null;
	/**
	 * Set by reportScore, or taken from questionResult after a week submit; openResult passes it
	 * on as the "score" extra.
	 */
	private int score;
	/**
	 * Taken from the "TASK_COMPLETED" launch extra. When true, openResult sends a "TASK_COMPLETED"
	 * broadcast.
	 */
	private boolean taskCompleted;
	
	/* 伪装任务新增 */
	private int newFrom;
	/**
	 * The "type" extra of a new intent. 3 reviews every question; any other value keeps only the
	 * ids in "wrongQIdList".
	 */
	private int paperType;
	/**
	 * Read only in mode 3 with examFromType 1 or 2. When true, a successful load reply at once
	 * re-enters this screen as NEW_FROM_2 review, and exitQuestion in review finishes instead of
	 * opening the result.
	 */
	boolean fromTaskReview;
	/**
	 * theId and taskContent go to the typed submits, and taskContent also serves as the id for
	 * loadKnowledgeQuestions when questionType is 0. taskNum 2 hides the time text.
	 */
	private String theId;
	private String taskContent;
	private int taskNum = 0;
	
	/**
	 * In mode 3, examFromType 0 uses paperId, while 1 and 2 use these typed fields. questionType 0
	 * chooses the knowledge calls and 1 the skill calls. examFromType 1 sends flag 0 and
	 * examFromType 2 sends flag 1.
	 */
	private String questionIds;
	private int questionType;
	private int examFromType;
	
	/**
	 * Gathers the "globalQId" extra of each NEW_FROM_2 intent, skipping duplicates. NEW_FROM_1
	 * clears it.
	 */
	ArrayList<String> globalQIds = new ArrayList<String>();

	/**
	 * The bundle's extras are added after "actionFrom", so a bundle that carries the same key
	 * overrides the mode argument.
	 */
	public static void start(Context context, int actionFrom, Bundle bundle) {
		Intent intent = new Intent(context, QuestionActivity.class);
		intent.putExtra("actionFrom", actionFrom);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	/**
	 * With CLEAR_TOP and SINGLE_TOP, an existing instance in the task receives the intent through
	 * onNewIntent instead of a second instance being created; the load reply relies on this when
	 * it calls this method on itself.
	 */
	public static void startNewTask(Context context, int NewFrom, Bundle bundle) {
		Intent intent = new Intent(context, QuestionActivity.class);
		intent.putExtra("newFrom", NewFrom);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Registers the receiver that closes the screen; onDestroy unregisters it. The transparent
	 * button backgrounds are replaced later in onViewsReady.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.task.chat");
		registerReceiver(receiver, filter);
		leftButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		rightButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

	}
	
	/* 伪装任务新增, 新开一个activity时的初始化任务 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When paperInfo exists, this also reloads the index fragment with the current view list
		// and mode.
		showQuestionIndex(false);
		civaLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		newFrom = intent.getIntExtra("newFrom", NEW_FROM_1);
		paperType = intent.getIntExtra("type", 0);
		// A missing "newFrom" extra counts as NEW_FROM_1.
		switch (newFrom) {
			case NEW_FROM_1:
				globalQIds.clear();
				titleText.setEnabled(true);
				rightButton.setEnabled(true);
				titleText.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				mode = originFrom;
				switch (mode) {
					case ACTION_FROM_0:/** 技能练习id */
					case ACTION_FROM_1:/** 技能练习量 */
						rightButton.setEnabled(true);
						timeText.setVisibility(View.VISIBLE);
						break;
					case ACTION_FROM_2:/** 查看作答后试卷内容 */
						break;
					case ACTION_FROM_3:/** 查看男机器人规定化模拟试卷内容 */
						rightButton.setEnabled(false);
						titleText.setEnabled(false);
						timeText.setVisibility(View.VISIBLE);
						break;
					case ACTION_FROM_4:/** 单月错题查看 */
						rightButton.setEnabled(false);
						titleText.setEnabled(false);
						rightButton.setVisibility(View.GONE);
						timeText.setVisibility(View.GONE);
						break;
					case ACTION_FROM_5:/** 单月知识点错题查看 */
						rightButton.setEnabled(false);
						titleText.setEnabled(false);
						timeText.setVisibility(View.GONE);
						break;
					case ACTION_FROM_6:/** 知识点练习 */
						rightButton.setEnabled(true);
						timeText.setVisibility(View.VISIBLE);
						break;
					case ACTION_FROM_7:/** 错题专项练习，只进文、理科试卷里题型练习时进来 */
						break;
					case ACTION_FROM_8:/** 男机器人题型练习 */
						rightButton.setEnabled(true);
						timeText.setVisibility(View.VISIBLE);
						break;
				}
				// Shows the loading view again. A reload then runs through onMessage's
				// R.id.onLoading case into loadData, using the restored mode.
				showDefaultLoading();
				break;
			case NEW_FROM_2:
				titleText.setEnabled(false);
				rightButton.setEnabled(false);
				rightButton.setVisibility(View.INVISIBLE);
				timeText.setVisibility(View.GONE);
				// In ACTION_FROM_2, exitQuestion opens the result or finishes without a prompt,
				// and the index fragment gets mode 2.
				mode = ACTION_FROM_2;// 查看答题卡
				String globalQId = intent.getStringExtra("globalQId");
				if (!globalQIds.contains(globalQId)) {
					globalQIds.add(globalQId);
				}
				/** 伪装任务之查看做题结果 */
				paperInfo.getViewQuestions().clear();
				if (paperType == 3) {
					// qAmount becomes the full size, so the header reads for example "1/12" for
					// twelve questions.
					paperInfo.setqAmount(paperInfo.getQuestions().size());
					paperInfo.getViewQuestions().addAll(paperInfo.getQuestions());
				} else {
					// Keeps the questions whose unwrapped qId appears in the list. qAmount is
					// taken from the id list, not from the number matched: ids a and b against
					// questions a and c give one page headed "1/2".
					ArrayList<String> wrongQIdList = intent.getStringArrayListExtra("wrongQIdList");
					paperInfo.setqAmount(wrongQIdList.size());
					List<BaseQuestion> questions = paperInfo.getQuestions();
					if(questions != null){
						for (BaseQuestion question : questions) {
							if (wrongQIdList.contains(unwrapQuestion(question).getqId())) {
								paperInfo.getViewQuestions().add(question);
							}
						}
					}
				}
				int qIndex = intent.getIntExtra("qIndex", 0);
				viewPager.getAdapter().notifyDataSetChanged();
				// An index past the view list falls back to page 0; for example qIndex 5 with
				// three questions opens page 0.
				if(qIndex < paperInfo.getViewQuestions().size()){
					updateQuestionHeader(qIndex);
					viewPager.setCurrentItem(qIndex);
				} else {
					updateQuestionHeader(0);
					viewPager.setCurrentItem(0);
				}
				break;
		}
	}

	/**
	 * Returns null when paperInfo or its view list is null, or when position is past the last
	 * index: with three questions, 3 gives null.
	 */
	public BaseQuestion getViewQuestion(int position){
		if(paperInfo != null){
			List<BaseQuestion> viewQuestions = paperInfo.getViewQuestions();
			if(viewQuestions != null && position <= viewQuestions.size() -1){
				return viewQuestions.get(position);
			}
		}
		return null;
	}
	
	/**
	 * Picks the type label from the first instanceof test that matches. The title shows the
	 * 1-based position over qAmount, so index 0 with qAmount 10 reads "1/10". The right button is
	 * shown only if enabled, so modes that disabled it keep it hidden.
	 */
	public void updateQuestionHeader(int index) {
		BaseQuestion baseQuestion = paperInfo.getViewQuestions().get(index);
		if (baseQuestion instanceof ChoiceQuestion) {
			typeText.setText(getString(R.string.choice_question));
		} else if (baseQuestion instanceof FillQuestion) {
			typeText.setText(getString(R.string.fill_question));
		} else if (baseQuestion instanceof ListenQuestion) {
			typeText.setText(getString(R.string.listen_question));
		} else if(baseQuestion instanceof ReadQuestion){
			typeText.setText(getString(R.string.read_question));
		} else if (baseQuestion instanceof RwReadQuestion) {
			typeText.setText(getString(R.string.rw_read_question));
		} else if (baseQuestion instanceof WxReadQuestion) {
			typeText.setText(getString(R.string.wx_tk_question));
		} else if (baseQuestion instanceof TdYdReadQuestion) {
			typeText.setText(getString(R.string.td_yd_question));
		} else if (baseQuestion instanceof TdWxReadQuestion) {
			typeText.setText(getString(R.string.td_wx_question));
		} else if (baseQuestion instanceof EtcQuestion) {
			typeText.setText(R.string.etc_question);
		}
		titleText.setVisibility(View.VISIBLE);
		titleText.setText((index + 1) + "/" + paperInfo.getqAmount());
		titleText.setClickable(true);
		if (rightButton.isEnabled()) {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moving to another page fires onPageSelected, which updates the header and audio.
	 */
	public void setCurrentQuestion(int index) {
		viewPager.setCurrentItem(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The api is detached before the timer is cancelled, so a reply that arrives late is not
		// delivered to this finished screen.
		detachLogics(new RequestController[]{exerciseApi});
		unregisterReceiver(receiver);
		if (voicePlayManager != null) {
			voicePlayManager.resetCurrentStatus();
			com.garrenex.mrobot.logic.media.MusicPlayer.getInstance().stop();
		}
		timer.cancel();
	}

	/**
	 * The order here is needed: title bar setup, index fragment lookup, reading extras into fields
	 * for the mode, the pager listener, and last the timer. Nothing is loaded here; loading starts
	 * when onMessage receives R.id.onLoading.
	 */
	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		leftButton.setBackgroundResource(R.drawable.back_bg);
		rightButton.setBackgroundResource(R.drawable.xml_subbtn);
		rightButton.setText(R.string.submit_paper);
		rightButton.setVisibility(View.INVISIBLE);
		powerText.setText("0");
		/* 获得 QuestionIndexFragment */
		indexFragment = (QuestionIndexFragment) getSupportFragmentManager()
				.findFragmentById(R.id.question_index_fragment);
		showQuestionIndex(false);
		voicePlayManager = new VoicePlayManager();
		Drawable drawable = getResources().getDrawable(R.drawable.question_list_bg);
		drawable.setBounds(0, 0, AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20));
		titleText.setCompoundDrawables(null, drawable, null, null);
		titleText.setTextSize(13);
		titleText.setVisibility(View.INVISIBLE);
		civaLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		/* 绑定exerciseApi，为实现回调函数做准备 */
		exerciseApi = new ExerciseQuestionApi(this);
		Intent intent = getIntent();
		// A missing extra counts as ACTION_FROM_0.
		mode = intent.getIntExtra("actionFrom", ACTION_FROM_0);
		taskCompleted = intent.getBooleanExtra("TASK_COMPLETED", false);
		originFrom = mode;
		/* 判断并加载试卷 */
		switch (mode) {
		case ACTION_FROM_0:/** 技能练习id */
			sourceId = intent.getStringExtra("sId");
			sourceType = intent.getIntExtra("sType", 0);
			curWeekId = intent.getStringExtra("curWeekId");
			rightButton.setEnabled(true);
			timeText.setVisibility(View.VISIBLE);
			break;
		case ACTION_FROM_1:/** 技能练习量 */
			weekId = intent.getStringExtra("weekId");
			rightButton.setEnabled(true);
			timeText.setVisibility(View.VISIBLE);
			break;
		case ACTION_FROM_2:/** 查看作答后试卷内容 */
			break;
		case ACTION_FROM_3:/** 查看男机器人规定化模拟试卷内容 */
			/**  examFromType = 0, 规定化模拟题集；*/
			/**  examFromType = 1, 知识点判断题型； examFromType = 2 技能判断题型 */
			examFromType = intent.getIntExtra("examFromType", 0);
			// examFromType 0 reads taskNum and paperId, and 1 or 2 read the typed fields. Any
			// other value reads neither.
			if (examFromType == 0) { /** 做知识点之任务*/
				taskNum = intent.getIntExtra("taskNum", 0);
				paperId = intent.getStringExtra("paperId");
			} else if (examFromType == 1 || examFromType == 2) { /** 做知识点和技能之伪装*/
				questionIds = getIntent().getStringExtra("questionIds");
				questionType = getIntent().getIntExtra("questionType", 0);
				taskContent = getIntent().getStringExtra("taskContent");
				theId = getIntent().getStringExtra("theId");
				fromTaskReview = getIntent().getBooleanExtra("fromTaskReview", false);
			}
			rightButton.setText(R.string.submit_paper);
			rightButton.setEnabled(true);
			titleText.setEnabled(true);
			// Only the display is hidden when taskNum is 2; the timer still counts and the time is
			// still submitted.
			if (taskNum == 2) {
				timeText.setVisibility(View.GONE);
			} else {
				timeText.setVisibility(View.VISIBLE);
			}
			powerText.setVisibility(View.INVISIBLE);
			break;
		case ACTION_FROM_4:/** 单月错题查看 */
			monthTimeStamp = intent.getLongExtra("monthTimeStamp", System.currentTimeMillis());
			viewQuestionId = intent.getStringExtra("qViewId");
			rightButton.setVisibility(View.GONE);
			rightButton.setEnabled(false);
			titleText.setEnabled(false);
			timeText.setVisibility(View.GONE);
			break;
		case ACTION_FROM_5:/** 单月知识点错题查看 */
			kId = intent.getStringExtra("kId");
			rightButton.setVisibility(View.GONE);
			rightButton.setEnabled(false);
			titleText.setEnabled(false);
			timeText.setVisibility(View.GONE);
			break;
		case ACTION_FROM_6:/** 知识点练习 */
			kId = intent.getStringExtra("kId");
			rightButton.setEnabled(true);
			timeText.setVisibility(View.VISIBLE);
			break;
		case ACTION_FROM_7:/** 错题专项练习，只进文、理科试卷里题型练习时进来 */
			break;
		case ACTION_FROM_8:/** 男机器人题型练习 */
			qId = intent.getStringExtra("qId");
			tId = intent.getStringExtra("tId");
			sourceType = intent.getIntExtra("sType", 0);
			weekId = intent.getStringExtra("weekId");
			rightButton.setEnabled(true);
			timeText.setVisibility(View.VISIBLE);
			break;
		}
		// The default start page. In mode 4 a matching viewQuestionId overrides it in the load
		// reply.
		startIndex = intent.getIntExtra("qIndex", 0);
		viewPager.setPageTransformer(true, new QuestionPageTransformer());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i2) {
				// Runs again on every scroll callback, re-binding views and keeping focus on the
				// pager.
				injectViews();
				viewPager.setFocusable(true);
				viewPager.setFocusableInTouchMode(true);
				viewPager.requestFocus();
			}

			@Override
			public void onPageSelected(int i) {
				MusicPlayer.play(QuestionActivity.this, R.raw.ui_turn);
				QuestionPagerAdapter adapter = (QuestionPagerAdapter) viewPager.getAdapter();
				Fragment fragment = adapter.getItem(i);
				// A page that is not a listening page stops any audio. A listening page stops it
				// only when its media URL is set and differs from the path now playing, so going
				// back to the page whose audio is playing lets it continue.
				if (!(fragment instanceof ListenQuestionFragment)) {
					voicePlayManager.resetCurrentStatus();
					com.garrenex.mrobot.logic.media.MusicPlayer.getInstance().stop();
				} else if (fragment instanceof ListenQuestionFragment) {
					String mediaUrl = ((ListenQuestion) paperInfo.getViewQuestions().get(i)).getqTitleMediaUrl();
					if(!TextUtils.isEmpty(mediaUrl) && !AppUtils.encodeUrlFileName(mediaUrl).equals(voicePlayManager.getCurrentPath())){
						voicePlayManager.resetCurrentStatus();
						com.garrenex.mrobot.logic.media.MusicPlayer.getInstance().stop();
					}
				}
				updateQuestionHeader(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		timer = new Timer(true);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage updates timeText there even
	 * though the timer task runs elsewhere.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 每秒更新一次计时
			if (msg.what == 1) {
				elapsedSeconds++;
				timeText.setText(AppUtils.formatDuration(elapsedSeconds));
			}
		}
	};

	/**
	 * The fragment is reloaded with the current view list and mode on every call, before the
	 * visibility changes, so its list and unanswered count are up to date. When paperInfo is null
	 * it is not reloaded.
	 */
	private void showQuestionIndex(boolean show) {
		if (paperInfo != null) {
			indexFragment.loadQuestions(paperInfo.getViewQuestions(), mode);
		}
		if (show) {
			questionIndexLayout.setVisibility(View.VISIBLE);
		} else {
			questionIndexLayout.setVisibility(View.GONE);
		}
	}

	/** 取出阅读、听力等组合题中的小题 */
	private BaseQuestion unwrapQuestion(BaseQuestion question) {
		if (question instanceof ReadQuestion) {
			question = ((ReadQuestion) question).getQuestion();
		} else if (question instanceof WxReadQuestion) {
			question = ((WxReadQuestion) question).getQuestion();
		} else if (question instanceof RwReadQuestion) {
			question = ((RwReadQuestion) question).getQuestion();
		} else if (question instanceof TdWxReadQuestion) {
			question = ((TdWxReadQuestion) question).getQuestion();
		} else if (question instanceof TdYdReadQuestion) {
			question = ((TdYdReadQuestion) question).getQuestion();
		} else if (question instanceof ListenQuestion) {
			question = ((ListenQuestion) question).getQuestion();
		} else if (question instanceof EtcQuestion) {
			question = ((EtcQuestion) question).getQuestion();
		}
		return question;
	}

	@OnClick(ids = { com.garrenex.mrobot.highSchoolExamSchool.R.id.title_left_btn,
			com.garrenex.mrobot.highSchoolExamSchool.R.id.title_txt, com.garrenex.mrobot.highSchoolExamSchool.R.id.title_right_btn })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case com.garrenex.mrobot.highSchoolExamSchool.R.id.title_right_btn:// 提交文理科试卷
			// The right button acts only while its text equals submit_paper.
			if (getString(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_paper).equals(rightButton.getText().toString())) {
				showQuestionIndex(true);
				final int noAnswerCount = indexFragment.noAnswerCount;
				// With no unanswered questions the paper is sent at once. Otherwise a dialog with
				// the count formatted into its message asks first, and the warning sound plays.
				if (noAnswerCount == 0) {
					submitPaper();
				} else {
					new AlertDialog.Builder(this).setTitle(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_tip)
							.setMessage(String.format(getString(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_tip_content), noAnswerCount))
							.setPositiveButton(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_paper, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Hides the content and the submit button while the request
									// runs. The submit failure paths in onMessage show them
									// again.
									contentLayout.setVisibility(View.GONE);
									rightButton.setVisibility(View.INVISIBLE);
									submitPaper();
								}
							}).setNegativeButton(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_cancel, null).create().show();
					MusicPlayer.play(this, R.raw.ui_warning);
				}
			}
			break;
		case com.garrenex.mrobot.highSchoolExamSchool.R.id.title_txt:// 文理科题目题号
			// Shows the index when it is GONE and hides it when it is VISIBLE or INVISIBLE.
			showQuestionIndex(!(questionIndexLayout.getVisibility() != View.GONE));
			break;
		case com.garrenex.mrobot.highSchoolExamSchool.R.id.title_left_btn:
			exitQuestion();
			break;
		}

	}

	/* 递交试卷 */
	void submitPaper() {
		// Every time is sent in milliseconds, and modes 0, 1, 6 and 8 also send powerText parsed
		// as an integer. Replies arrive in onMessage under the submit ids.
		showLoadingDialog(getString(R.string.requesting));
		if (mode == ACTION_FROM_0) {/** 技能练习id */
			exerciseApi.submitSkillAnswer(sourceId, elapsedSeconds * 1000, paperInfo,
					Integer.parseInt(powerText.getText().toString()));
		} else if (mode == ACTION_FROM_1) {/** 技能练习量 */
			exerciseApi.submitWeekAnswer(weekId, elapsedSeconds * 1000, paperInfo,
					Integer.parseInt(powerText.getText().toString()));
		} else if (mode == ACTION_FROM_6) {/** 知识点练习 */
			exerciseApi.submitKnowledgeAnswer(kId, elapsedSeconds * 1000, paperInfo,
					Integer.parseInt(powerText.getText().toString()));
		} else if (mode == ACTION_FROM_3) {/** 提交男机器人规定化模拟试题集 */
			/* 伪装任务 递交知识点和技能做题结果 */
			if (examFromType == 0) { // 普通任务
				exerciseApi.submitPaperAnswer(paperId, elapsedSeconds * 1000,
						paperInfo);
			} else {
			if (questionType == 0) { // 做知识点时
				if (examFromType == 1) { // 做伪装知识点时
				exerciseApi.submitTypedKnowledgeAnswer(taskContent,
						elapsedSeconds * 1000, paperInfo, 0, theId);
				} else if (examFromType == 2) { // 做错题伪装时
					exerciseApi.submitTypedKnowledgeAnswer(taskContent,
					elapsedSeconds * 1000, paperInfo, 1, theId);
				}
				} else if (questionType == 1) { // 做技能时
					if (examFromType == 1) { // 做伪装技能
						exerciseApi.submitTypedSkillAnswer(taskContent,
						questionIds, elapsedSeconds * 1000, paperInfo, 0, theId);
					} else if (examFromType == 2) { // 做错题伪装时
						exerciseApi.submitTypedSkillAnswer(taskContent,
						questionIds, elapsedSeconds * 1000, paperInfo, 1, theId);
					}
				}
			}
			/** end 伪装任务 */
		} else if (mode == ACTION_FROM_8) {
			exerciseApi.submitQtypeAnswer(tId, qId, elapsedSeconds * 1000, paperInfo, Integer.parseInt(powerText.getText().toString()));
		}
	}

	
	/**
	 * Any "action.refresh.task.chat" broadcast finishes this screen, whatever its mode.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		exitQuestion();
	}

	/**
	 * Called from the index list. indexOf finds the page by equals in the view list, and the index
	 * is hidden after the jump.
	 */
	@Override
	public void onTaskClick(View view, Object o) {
		BaseQuestion question = (BaseQuestion) o;
		int index = paperInfo.getViewQuestions().indexOf(question);
		viewPager.setCurrentItem(index);
		showQuestionIndex(false);
	}

	/* 退出按钮相应处理 */
	private void exitQuestion() {
		/* 非练习界面，按退出键之处理 */
		if (newFrom == NEW_FROM_1) {
			finish();
		} else if (mode == ACTION_FROM_2) {/** 查看作答后试卷内容 */
			if (fromTaskReview) {
				finish();
			} else {
				openResult();
			}
		} else {/* 练习界面，按退出键之处理 */
			new AlertDialog.Builder(this).setTitle(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_tip)
					.setMessage(getString(com.garrenex.mrobot.highSchoolExamSchool.R.string.exist_tip))
					.setPositiveButton(com.garrenex.mrobot.highSchoolExamSchool.R.string.exist, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();// 直接退出，做题未提交
						}
					}).setNegativeButton(com.garrenex.mrobot.highSchoolExamSchool.R.string.submit_cancel, null).create().show();
			MusicPlayer.play(this, R.raw.ui_warning);
		}
	}

	/* 加载试卷，定义传递的参数和接受的结果如何处理 */
	private void loadData() {
		switch (mode) {
		case ACTION_FROM_0:/** 技能练习id */
			if(sourceType == 5){
				exerciseApi.loadNormalPssQuestions(curWeekId, sourceId);
			} else {
				exerciseApi.loadSkillQuestions(sourceId, sourceType);
			}
			break;
		case ACTION_FROM_1:/** 技能练习量 */
			exerciseApi.loadWeekQuestions(weekId);
			break;
		case ACTION_FROM_3:/** 查看男机器人规定化模拟试卷内容 */
			if (examFromType == 0) { // 正常任务
				exerciseApi.loadSimulationQuestions(paperId);
			} else if (examFromType == 1 || examFromType == 2) { // 伪装处理
				if (questionType == 0) {
					exerciseApi.loadKnowledgeQuestions(taskContent);
				} else if (questionType == 1) {
					exerciseApi.loadQuestionInfo(questionIds);
				}
			} // end 伪装处理 
			break;
		case ACTION_FROM_4:/** 单月错题查看 */
			exerciseApi.loadMonthWrongQuestions(monthTimeStamp, viewQuestionId);
			break;
		case ACTION_FROM_5:/** 单月知识点错题查看 */
			exerciseApi.loadWrongKnowledgeQuestions(kId);
			break;
		case ACTION_FROM_6:/** 知识点练习 */
			exerciseApi.loadKnowledgeQuestions(kId);
			break;
		case ACTION_FROM_8:/** 男机器人题型练习 */
			exerciseApi.loadQuestionInfo(qId);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops audio whenever the screen leaves the foreground.
		voicePlayManager.resetCurrentStatus();
		com.garrenex.mrobot.logic.media.MusicPlayer.getInstance().stop();
	}

	
	/**
	 * 回调函数，依据情况处理，并作相应的设计
	 */
	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		int msgId = msg.what;
		switch (msgId) {
		case R.id.onLoading:
			loadData();
			break;
		case R.id.updatetaskpowercnt:
			// On success it posts a refresh event for the home screen.
			if(handleResult(msg, false)) {
				AppUtils.postRefreshHomeEvent();
			}
			break;
		case R.id.getknowledgequestionlist:/** 知识点练习 */
		case R.id.getnormalpssquestionlist:
		case R.id.getskillquestion:
		case R.id.getsimulationquestion:/** 查看男机器h 规定模拟试卷 */
		case R.id.getquestionlist:/** 查看文理科试卷 */
		case R.id.getQuestionListByMonthWrong:/** 查看单月错题 */
		case R.id.getQuestionListByWrongKnowledge:/** 查看单月知识点错题 */
		case R.id.getquestioninfo:/** 男机器人 */
			if (handleResult(msg)) {
				InfoResult r = (InfoResult) msg.obj;
				paperInfo = (PaperInfo) r.getExtraObj();
				// A null paper, or one with a null or empty question list, shows no_paper_info in
				// place of the pager.
				if (paperInfo != null && paperInfo.getQuestions() != null && paperInfo.getQuestions().size() != 0) {
					hideLoading();
					// The new paper's questions are appended to its view list, which the new
					// adapter then pages.
					paperInfo.getViewQuestions().addAll(paperInfo.getQuestions());
					QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(
							getSupportFragmentManager(), paperInfo.getViewQuestions());
					viewPager.setAdapter(pagerAdapter);
					if (paperInfo != null && paperInfo.getViewQuestions() != null && paperInfo.getViewQuestions().size() > 0) {
						/** 定位到要查看的错题 */
						if (!TextUtils.isEmpty(viewQuestionId)) {
							List<BaseQuestion> viewQuestions = paperInfo.getViewQuestions();
							for (int i = 0; i < viewQuestions.size(); i++) {
								BaseQuestion baseQuestion = viewQuestions.get(i);
								if (baseQuestion instanceof ReadQuestion) {
									baseQuestion = ((ReadQuestion) baseQuestion).getQuestion();
								} else if (baseQuestion instanceof WxReadQuestion) {
									baseQuestion = ((WxReadQuestion) baseQuestion).getQuestion();
								} else if (baseQuestion instanceof RwReadQuestion) {
									baseQuestion = ((RwReadQuestion) baseQuestion).getQuestion();
								} else if (baseQuestion instanceof TdWxReadQuestion) {
									baseQuestion = ((TdWxReadQuestion) baseQuestion).getQuestion();
								} else if (baseQuestion instanceof TdYdReadQuestion) {
									baseQuestion = ((TdYdReadQuestion) baseQuestion).getQuestion();
								} else if (baseQuestion instanceof ListenQuestion) {
									baseQuestion = ((ListenQuestion) baseQuestion).getQuestion();
								} else if (baseQuestion instanceof EtcQuestion) {
									baseQuestion = ((EtcQuestion) baseQuestion).getQuestion();
								}
								if (viewQuestionId.equals(baseQuestion.getqId())) {
									startIndex = i;
									break;
								}
							}
						}
						pagerAdapter.notifyDataSetChanged();
						if (startIndex < paperInfo.getViewQuestions().size()) {
							updateQuestionHeader(startIndex);
							viewPager.setCurrentItem(startIndex);
						} else {
							updateQuestionHeader(0);
							viewPager.setCurrentItem(0);
						}
						// The previous task is cancelled first, so a second load does not run two
						// tickers. The first tick comes after one second and then one every
						// second.
						if (timerTask != null) {
							timerTask.cancel();
						}
						timerTask = new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						};
						timer.schedule(timerTask, 1000, 1000);
					}
				} else {
					showLoadingFailure(R.string.no_paper_info);
				}
				// Reopens this same instance as NEW_FROM_2 type 3, reviewing every question from
				// page 0.
				if (fromTaskReview) {
					Bundle bundle = new Bundle();
					bundle.putInt("qIndex", 0);
					bundle.putInt("type", 3);
					QuestionActivity.startNewTask(this, NEW_FROM_2, bundle);
				}
			} else {
				showLoadingFailure();
			}
			break;
		case R.id.submitAnswer:/** 文理科做题结果 */
			dismissLoading();
			// On success the result is stored, the powerText value is added to the user's power,
			// the score is reported and the result screen opens. On failure the content and submit
			// button are shown again.
			if (handleResult(msg)) {
				InfoResult result = (InfoResult) msg.obj;
				answerResult = (AnswerResult) result.getExtraObj();
				AppDroid.getInstance().getUserInfo()
						.setPower(AppDroid.getInstance().getUserInfo().getPower() + Integer.parseInt(powerText.getText().toString()));
				reportScore(answerResult.getScore());
				openResult();
			} else {
				civaLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.submitanswerbypaper:/** 规定题集递交 */
			dismissLoading();
			if (handleResult(msg)) {
				InfoResult result = (InfoResult) msg.obj;
				answerResult = (AnswerResult) result.getExtraObj();
				AppDroid.getInstance().getUserInfo()
						.setPower(AppDroid.getInstance().getUserInfo().getPower() + Integer.parseInt(powerText.getText().toString()));
				reportScore(answerResult.getScore());
				openResult();
			} else {
				civaLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.submitanswerbyqtype:
		case R.id.submitanswerbyskill:/** 技能和题型递交 */
			dismissLoading();
			if (handleResult(msg)) {
				InfoResult result = (InfoResult) msg.obj;
				skillResults = (List<SkillResultInfo>) result.getExtraObj();
				// The score comes back as a string in the other object and is parsed: "85" gives
				// 85.
				score = Integer.parseInt((String) result.getOtherObj());
				AppDroid.getInstance().getUserInfo()
						.setPower(AppDroid.getInstance().getUserInfo().getPower() + Integer.parseInt(powerText.getText().toString()));
				reportScore(score);
				openResult();
			} else {
				civaLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.submitanswerbyweek: /** 周练和知识点测试试卷递交 */
			dismissLoading();
			if (handleResult(msg)) {
				InfoResult result = (InfoResult) msg.obj;
				questionResult = (QuestionResultInfo) result.getExtraObj();
				AppDroid.getInstance().getUserInfo()
						.setPower(AppDroid.getInstance().getUserInfo().getPower() + Integer.parseInt(powerText.getText().toString()));
				// The week score is stored but not passed to reportScore, so no task score or
				// challenge is sent for it.
				score = questionResult.getScore();
				openResult();
			} else {
				civaLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 上报成绩
	 */
	void reportScore(int score) {
		this.score = score;
		Intent intent = getIntent();
		String taskId = intent.getStringExtra("taskId");
		if (!TextUtils.isEmpty(taskId)) {
			exerciseApi.updateTaskScore(taskId, (double) score);
		}

		String challengeId = intent.getStringExtra("challengeId");
		if (!TextUtils.isEmpty(challengeId)) {
			ChallengeManager challengeManager = (ChallengeManager) addTask(new ChallengeManager(this));
			challengeManager.submitChallenge(challengeId, score);
		}
	}

	/**
	 * 递交完做完试卷所做的操作
	 */
	public void openResult() {

		// Passes score and the whole paperInfo to the result screen. This activity is not
		// finished, so it remains underneath.
		Intent intent = new Intent(this, SimulationExamResultActivity.class);
		intent.putExtra("score", score);
		intent.putExtra("paperInfo", paperInfo);
		startActivity(intent);
		if(taskCompleted) {
			sendBroadcast(new Intent("TASK_COMPLETED"));
		}
	}

	/**
	 * The view whose integer text is read on submit, for callers that change the power value.
	 */
	public View getPowerView() {
		return powerText;
	}
}
