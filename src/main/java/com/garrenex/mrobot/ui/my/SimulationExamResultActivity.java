/*
 * Shows the result of a simulated exam: the score as a number and as up to three digit images,
 * today's date, the user's name, and the paper's questions grouped by question type. onViewsReady
 * reads the score and a PaperInfo from the launching intent, then calls loadQuestions.
 * loadQuestions sorts each question into one list per type, grades it in place through the nested
 * AnswerChecker, and gives the non-empty lists to a QuestionGroupAdapter. Tapping a question
 * reaches onTaskClick, which opens QuestionActivity at that question's position in the full list.
 * Leaving by the title button or by Back broadcasts a task refresh before finishing.
 */
package com.garrenex.mrobot.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.OptionInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.my.adapter.QuestionGroupAdapter;
import com.garrenex.mrobot.ui.question.QuestionActivity;
import com.garrenex.mrobot.ui.question.view.NoScrollListView;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:模考成绩反馈界面
 */
public class SimulationExamResultActivity extends BaseActivity implements OnTaskClickListener {
    /**
     * 分数
     */
    private int score;
    /**
     * 滚动视图
     */
    @ViewId(value = R.id.scroll_view)
    private ScrollView scrollView;
    /**
     * 分数第三位数字图
     */
    @ViewId(value = R.id.imgv_result_num_3)
    private ImageView onesImage;
    /**
     * 分数第二位数字图
     */
    @ViewId(value = R.id.imgv_result_num_2)
    private ImageView tensImage;
    /**
     * 分数第一位数字图
     */
    @ViewId(value = R.id.imgv_result_num_1)
    private ImageView hundredsImage;
    /**
     * 分享按钮
     */
    @ViewId(value = R.id.btn_result_share_id)
    private Button shareButton;
    /**
     * 分数第一位
     */
    int hundredsDigit = 0;
    /**
     * 分数第二位
     */
    int tensDigit = 0;
    /**
     * 分数第三位
     */
    int onesDigit = 0;
    /**
     * 分组问题
     */
    List<List<BaseQuestion>> groupedQuestions = new ArrayList<>();
    /**
     * 问题
     */
    List<BaseQuestion> questions = new ArrayList<>();
    /**
     * 选择题
     */
    private List<BaseQuestion> choiceQuestions = new ArrayList<>();
    /**
     * 填空题
     */
    private List<BaseQuestion> fillQuestions = new ArrayList<>();
    /**
     * 阅读
     */
    private List<BaseQuestion> readQuestions = new ArrayList<>();
    /**
     * 任务型
     */
    private List<BaseQuestion> rwReadQuestions = new ArrayList<>();
    /**
     * 完型
     */
    private List<BaseQuestion> wxReadQuestions = new ArrayList<>();
    /**
     * 七选五
     */
    private List<BaseQuestion> tdWxReadQuestions = new ArrayList<>();
    /**
     * 单选五
     */
    private List<BaseQuestion> tdYdReadQuestions = new ArrayList<>();
    /**
     * 听力
     */
    private List<BaseQuestion> listenQuestions = new ArrayList<>();
    /**
     * 其他
     */
    private List<BaseQuestion> etcQuestions = new ArrayList<>();

    /**
     * 题目列表
     */
    @ViewId(value = R.id.select_listView)
    private NoScrollListView groupListView;
    /**
     * 时间
     */
    @ViewId(value = R.id.date_text)
    private TextView dateText;
    /**
     * 标题按钮
     */
    @ViewId(value = R.id.title_left_btn)
    private Button leftButton;
    /**
     * 学生班级
     */
    @ViewId(value = R.id.simulation_stu_class_name)
    private TextView classNameText;
    /**
     * 标题
     */
    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    /**
     * 分数
     */
    @ViewId(value = R.id.simulation_exam_score)
    private TextView scoreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_exam_result);

    }


    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转回Task
                Intent intent = new Intent("action.refresh.task.chat");
                sendBroadcast(intent);

                finish();
            }
        });

        // A missing "score" extra gives 0, which matches none of the digit-image branches below.
        score = getIntent().getIntExtra("score", 0);
        // The launching intent must carry a PaperInfo under "paperInfo"; without it the cast
        // yields null and getViewQuestions throws. The list is kept in the questions field because
        // onTaskClick later looks up positions in it.
        questions = ((PaperInfo) getIntent().getSerializableExtra("paperInfo")).getViewQuestions();
        classNameText.setText(AppDroid.getInstance().getUserInfo().getuName());
        // The score is shown both as plain text here and as digit images further down.
        scoreText.setText(score + "");


        // Formats today's date as four-digit year, month and day joined by dots, using the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String dataStr = sdf.format(new Date());
        dateText.setText(dataStr);

        // The reset is posted with a 30 ms delay rather than run at once, so it happens after the
        // question list filled below has been laid out and the view starts at the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);

            }
        }, 30);

        loadQuestions(questions);

        // The number of visible digit images follows the number of digits in the score, and the
        // first image always holds the leading digit. A score of 7 fills only hundredsImage.
        if (score > 0 && score < 10) {
            hundredsImage.setBackgroundResource(AppUtils.getNumberImageRes(score));
        } else if (score >= 10 && score < 100) {
            tensImage.setVisibility(View.VISIBLE);
            // For a two-digit score the fields hold the leading and trailing digits despite their
            // names: 87 gives hundredsDigit 8 and tensDigit 7.
            hundredsDigit = (score / 10) % 10;
            tensDigit = score % 10;
            hundredsImage.setBackgroundResource(AppUtils.getNumberImageRes(hundredsDigit));
            tensImage.setBackgroundResource(AppUtils.getNumberImageRes(tensDigit));
        } else if (score >= 100) {
            tensImage.setVisibility(View.VISIBLE);
            onesImage.setVisibility(View.VISIBLE);
            // For 105 this gives hundredsDigit 1, tensDigit 0 and onesDigit 5, shown left to
            // right.
            hundredsDigit = (score / 100) % 10;
            tensDigit = (score / 10) % 10;
            onesDigit = score % 10;
            hundredsImage.setBackgroundResource(AppUtils.getNumberImageRes(hundredsDigit));
            tensImage.setBackgroundResource(AppUtils.getNumberImageRes(tensDigit));
            onesImage.setBackgroundResource(AppUtils.getNumberImageRes(onesDigit));
        }
    }

    /**
     * The share dialog is given the llayout_shareView container as the view to share. The social
     * SDK's results return through onActivityResult below.
     */
    @OnClick(ids = R.id.btn_result_share_id)
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_result_share_id:
                ShareDialog shareDialog = new ShareDialog();
                shareDialog.show(getLayoutInflater(), SimulationExamResultActivity.this,
                        findViewById(R.id.llayout_shareView));
                break;
        }
    }

    /**
     * 加载问题
     */
    public void loadQuestions(List<BaseQuestion> questions) {

        // Every list is cleared first, so calling this again with a new list does not add
        // duplicates or stale groups.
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

        // Each of the nine possible group positions, 0 to 8, uses the same item layout. The map
        // has one entry for each type list that can become a group.
        Map<Integer, Integer> m = new HashMap<>();
        m.put(0, R.layout.layout_item_question_index);
        m.put(1, R.layout.layout_item_question_index);
        m.put(2, R.layout.layout_item_question_index);
        m.put(3, R.layout.layout_item_question_index);
        m.put(4, R.layout.layout_item_question_index);
        m.put(5, R.layout.layout_item_question_index);
        m.put(6, R.layout.layout_item_question_index);
        m.put(7, R.layout.layout_item_question_index);
        m.put(8, R.layout.layout_item_question_index);

        // Each check sets a result type on the question object itself, so the adapter later reads
        // the graded state from the same objects.
        for (BaseQuestion baseQuestion : questions) {

            // Only the first matching instanceof branch runs, so each question joins exactly one
            // type list. A question matching none of the types is neither listed nor graded.
            if (baseQuestion instanceof ChoiceQuestion) {
                choiceQuestions.add(baseQuestion);
                AnswerChecker.checkChoice((ChoiceQuestion) baseQuestion);
            } else if (baseQuestion instanceof FillQuestion) {
                fillQuestions.add(baseQuestion);
                AnswerChecker.checkFill((FillQuestion) baseQuestion);

            } else if (baseQuestion instanceof ReadQuestion) {
                readQuestions.add(baseQuestion);
                // Container types grade only their single child question, and only when it is a
                // choice or fill question. Any other child keeps whatever result type it already
                // had.
                BaseQuestion childQuestion = ((ReadQuestion) baseQuestion).getQuestion();
                if (childQuestion instanceof ChoiceQuestion) {
                    AnswerChecker.checkChoice((ChoiceQuestion) childQuestion);
                } else if (childQuestion instanceof FillQuestion) {
                    AnswerChecker.checkFill((FillQuestion) childQuestion);
                }
            } else if (baseQuestion instanceof ListenQuestion) {
                listenQuestions.add(baseQuestion);
                BaseQuestion childQuestion = ((ListenQuestion) baseQuestion).getQuestion();
                if (childQuestion instanceof ChoiceQuestion) {
                    AnswerChecker.checkChoice((ChoiceQuestion) childQuestion);
                } else if (childQuestion instanceof FillQuestion) {
                    AnswerChecker.checkFill((FillQuestion) childQuestion);
                }
            } else if (baseQuestion instanceof RwReadQuestion) {
                rwReadQuestions.add(baseQuestion);
                BaseQuestion childQuestion = ((RwReadQuestion) baseQuestion).getQuestion();
                if (childQuestion instanceof ChoiceQuestion) {
                    AnswerChecker.checkChoice((ChoiceQuestion) childQuestion);
                } else if (childQuestion instanceof FillQuestion) {
                    AnswerChecker.checkFill((FillQuestion) childQuestion);
                }
            } else if (baseQuestion instanceof WxReadQuestion) {
                wxReadQuestions.add(baseQuestion);
                BaseQuestion childQuestion = ((WxReadQuestion) baseQuestion).getQuestion();
                if (childQuestion instanceof ChoiceQuestion) {
                    AnswerChecker.checkChoice((ChoiceQuestion) childQuestion);
                } else if (childQuestion instanceof FillQuestion) {
                    AnswerChecker.checkFill((FillQuestion) childQuestion);
                }
            } else if (baseQuestion instanceof TdWxReadQuestion) {
                tdWxReadQuestions.add(baseQuestion);
                BaseQuestion childQuestion = ((TdWxReadQuestion) baseQuestion).getQuestion();
                if (childQuestion instanceof ChoiceQuestion) {
                    AnswerChecker.checkChoice((ChoiceQuestion) childQuestion);
                } else if (childQuestion instanceof FillQuestion) {
                    AnswerChecker.checkFill((FillQuestion) childQuestion);
                }
            } else if (baseQuestion instanceof TdYdReadQuestion) {
                tdYdReadQuestions.add(baseQuestion);
                BaseQuestion childQuestion = ((TdYdReadQuestion) baseQuestion).getQuestion();
                if (childQuestion instanceof ChoiceQuestion) {
                    AnswerChecker.checkChoice((ChoiceQuestion) childQuestion);
                } else if (childQuestion instanceof FillQuestion) {
                    AnswerChecker.checkFill((FillQuestion) childQuestion);
                }
            } else if (baseQuestion instanceof EtcQuestion) {
                etcQuestions.add(baseQuestion);
                // The cast assumes that an EtcQuestion always wraps an EtcInfo. Grading is stored
                // on that EtcInfo, not on the outer question.
                AnswerChecker.checkEtc((EtcInfo) ((EtcQuestion) baseQuestion).getQuestion());
            }

        }
        // Empty lists are skipped, so group positions are packed. With only choice and listening
        // questions, listening becomes group 1, not group 3.
        if (choiceQuestions.size() > 0) groupedQuestions.add(choiceQuestions);
        if (fillQuestions.size() > 0) groupedQuestions.add(fillQuestions);
        if (readQuestions.size() > 0) groupedQuestions.add(readQuestions);
        if (listenQuestions.size() > 0) groupedQuestions.add(listenQuestions);
        if (rwReadQuestions.size() > 0) groupedQuestions.add(rwReadQuestions);
        if (wxReadQuestions.size() > 0) groupedQuestions.add(wxReadQuestions);
        if (tdWxReadQuestions.size() > 0) groupedQuestions.add(tdWxReadQuestions);
        if (tdYdReadQuestions.size() > 0) groupedQuestions.add(tdYdReadQuestions);
        if (etcQuestions.size() > 0) groupedQuestions.add(etcQuestions);

        // This activity is passed as the click listener, so taps on an item in the list come back
        // to onTaskClick.
        QuestionGroupAdapter adapter = new QuestionGroupAdapter(this, groupedQuestions, m, this, 0);
        groupListView.setAdapter(adapter);
        adapter.setLayoutMode(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskClick(View v, Object data) {
        // The tapped item is looked up in the full, ungrouped question list, so qIndex is its
        // position in the paper. indexOf returns -1 if the object is not in that list.
        BaseQuestion baseQuestion = (BaseQuestion) data;
        int index = questions.indexOf(baseQuestion);
        Bundle bundle = new Bundle();
        bundle.putInt("qIndex", index);
        bundle.putString("globalQId", baseQuestion.getqId());
        bundle.putInt("type", 3);

        // The bundle carries the position, the question id and type 3 to QuestionActivity.
        QuestionActivity.startNewTask(this, QuestionActivity.NEW_FROM_2, bundle);
    }

    /**
     * 返回时通知刷新任务并关闭
     */
    @Override
    public void onBackPressed() {
        // Sends the same refresh broadcast as the title button, so leaving either way tells
        // listeners to reload the task chat.
        Intent intent = new Intent("action.refresh.task.chat");
        sendBroadcast(intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social sharing SDK must receive activity results to finish its share and login
        // flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sharing SDK's hold on this activity when the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Static graders that set a question's result type to RIGHT, WRONG or EMPTY from the user's
     * stored answers. They return nothing and change only the object passed in.
     */
    public static class AnswerChecker {
        public static void checkFill(FillQuestion fillQuestion) {
            String[] rightAnswer;
            boolean right = false;
            // An option counts toward the result only if the user filled it in. Blank options add
            // to emptyCount and can never add to rightCount.
            List<OptionInfo> options = fillQuestion.getOptions();
            int rightCount = 0;
            int emptyCount = 0;

            for (OptionInfo optionInfo : options) {
                if (!TextUtils.isEmpty(optionInfo.getMyOption())) {
                    // Several accepted answers are stored in one string separated by "|". With
                    // "colour|color", an answer of "color" matches the second entry.
                    if (optionInfo.getOptionContent().contains("|")) {
                        rightAnswer = optionInfo.getOptionContent().split("\\|");
                    } else {
                        rightAnswer = new String[]{optionInfo.getOptionContent()};
                    }
                    right = false;
                    for (String rightText : rightAnswer) {
                        //答案移除特殊符号后比较
                        String temp = AppUtils.removeSpecialChars(rightText);

                        // Both sides pass through the same special-character removal before the
                        // comparison, so punctuation differences alone do not make an answer
                        // wrong.
                        String myAnwser = AppUtils.removeSpecialChars(optionInfo.getMyOption());
                        if (temp.equals(myAnwser)) {
                            right = true;
                            break;
                        }
                    }
                    if (right) {
                        rightCount++;
                    }

                } else {
                    emptyCount++;
                }
            }

            // All blanks empty gives EMPTY, every blank right gives RIGHT, and any other mix gives
            // WRONG. With three blanks, two right and one empty, rightCount is 2, not 3, so the
            // result is WRONG. An empty option list counts as all empty and gives EMPTY.
            if (emptyCount == options.size()) {
                fillQuestion.setResultType(BaseQuestion.ResultType.EMPTY_TYPE);
            } else if (rightCount == options.size()) {
                fillQuestion.setResultType(BaseQuestion.ResultType.RIGHT_TYPE);
            } else {
                fillQuestion.setResultType(BaseQuestion.ResultType.WRONG_TYPE);
            }
        }


        /**
         * A question with no selected option id is EMPTY. Otherwise the selected id is compared
         * with the id of the first option flagged isAnswer == 1.
         */
        public static void checkChoice(ChoiceQuestion choiceQuestion) {
            String answer = null;
            if (!TextUtils.isEmpty(choiceQuestion.getMyOptionId())) {
                for (OptionInfo optionInfo : choiceQuestion.getOptions()) {
                    if (optionInfo.getIsAnswer() == 1) {
                        answer = optionInfo.getOptionId();
                        break;
                    }
                }
                // If no option is flagged as the answer, answer stays null, equals returns false
                // and the result is WRONG.
                if (choiceQuestion.getMyOptionId().equals(answer)) {
                    choiceQuestion.setResultType(BaseQuestion.ResultType.RIGHT_TYPE);
                } else {
                    choiceQuestion.setResultType(BaseQuestion.ResultType.WRONG_TYPE);
                }
            } else {
                choiceQuestion.setResultType(BaseQuestion.ResultType.EMPTY_TYPE);
            }
        }

        /**
         * 其他类型选项答题判断
         */
        public static void checkEtc(EtcInfo etcInfo) {
            List<OptionInfo> options = etcInfo.getOptions();
            // myChoise selects the rule. 2 means not answered and gives EMPTY. 1 takes the
            // precomputed isRight flag as it stands. 0 grades option by option when isRight is 0
            // and gives WRONG when isRight is 1. Any other combination leaves the result type
            // unchanged.
            if (etcInfo.getMyChoise() == 2) {//未作答
                etcInfo.setResultType(BaseQuestion.ResultType.EMPTY_TYPE);
            } else if (etcInfo.getMyChoise() == 1) {//作答
                if (etcInfo.getIsRight() == 0) {
                    etcInfo.setResultType(BaseQuestion.ResultType.WRONG_TYPE);
                } else if (etcInfo.getIsRight() == 1) {
                    etcInfo.setResultType(BaseQuestion.ResultType.RIGHT_TYPE);
                }
            } else if (etcInfo.getMyChoise() == 0) {
                // Every option has to be counted as right for the result to be RIGHT.
                if (etcInfo.getIsRight() == 0) {
                    //逐个选项比对答案
                    int rightCount = 0;
                    for (OptionInfo optionInfo : options) {
                        //没有optionId且myOption为空的选项计为正确
                        if (TextUtils.isEmpty(optionInfo.getOptionId()) && TextUtils.isEmpty(optionInfo.getMyOption())) {
                            rightCount++;
                            continue;
                        }
                        // An option that has an id but no answer is skipped without counting,
                        // which makes the whole question WRONG.
                        if (TextUtils.isEmpty(optionInfo.getMyOption()))
                            continue;
                        //complex types:
                        if ("2".equals(optionInfo.getOptionType())) {
                            // Type "2" options are graded only when the user's answer has the same
                            // type. Their content is two answer sets joined by "~", each allowing
                            // alternatives with "|". With "a|b~c", myOption1 "b" and myOption2 "c"
                            // count as right.
                            if (optionInfo.getOptionType().equals(optionInfo.getMyOptype())) {
                                // Content that does not split into exactly two parts can never be
                                // counted as right.
                                String[] rightAnswer = optionInfo.getOptionContent().split("~");
                                if (rightAnswer.length == 2) {
                                    String[] answer1 = rightAnswer[0].split("\\|");
                                    boolean answer1IsRight = false;
                                    for (String rightText1 : answer1) {
                                        //答案移除特殊符号后比较
                                        String temp1 = AppUtils.removeSpecialChars(rightText1);
                                        String myAnwser = AppUtils.removeSpecialChars(optionInfo.getMyOption1());
                                        if (temp1.equals(myAnwser)) {
                                            answer1IsRight = true;
                                            break;
                                        }
                                    }

                                    String[] answer2 = rightAnswer[1].split("\\|");
                                    boolean answer2IsRight = false;
                                    for (String rightText2 : answer2) {
                                        //答案移除特殊符号后比较
                                        String temp2 = AppUtils.removeSpecialChars(rightText2);
                                        String myAnwser = AppUtils.removeSpecialChars(optionInfo.getMyOption2());
                                        if (temp2.equals(myAnwser)) {
                                            answer2IsRight = true;
                                            break;
                                        }
                                    }
                                    if (answer1IsRight && answer2IsRight) {
                                        rightCount++;
                                    }
                                }
                            }
                        } else {
                            //常用题型：输选项、输入字符串
                            //答案移除特殊符号后比较
                            String temp2 = AppUtils.removeSpecialChars(optionInfo.getOptionContent());
                            String myAnwser = AppUtils.removeSpecialChars(optionInfo.getMyOption());
                            if (temp2.equals(myAnwser)) {
                                rightCount++;
                            }
                        }
                    }
                    // One option that is not counted is enough to make the whole question WRONG.
                    if (rightCount == options.size()) {
                        etcInfo.setResultType(BaseQuestion.ResultType.RIGHT_TYPE);
                    } else {
                        etcInfo.setResultType(BaseQuestion.ResultType.WRONG_TYPE);
                    }
                } else if (etcInfo.getIsRight() == 1) {
                    // With myChoise 0, an isRight flag of 1 still gives WRONG.
                    etcInfo.setResultType(BaseQuestion.ResultType.WRONG_TYPE);
                }
            }
        }
    }
}
