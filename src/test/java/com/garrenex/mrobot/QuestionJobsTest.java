/*
 * Drives the answer sheet through Robolectric in each launch mode it serves, then the per-type
 * question pages and the two result screens, checking both what is shown and what the test server
 * records. Each test opens the sheet through open(). That method logs in once per test and builds
 * QuestionActivity from the intent that QuestionActivity.start fired from the main tabs, then
 * waits until the pager shows a fragment. The helpers choose, fill, turnTo and submitAnswering all
 * act on whatever page() finds on the sheet held in the sheet field. Submissions and wrong answers
 * are read back from the server tables "answerSubmits" and "wrongAnswers".
 */
package com.garrenex.mrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.KnowledgeInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.QuestionResultInfo;
import com.garrenex.mrobot.ui.AuthActivity;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.ui.my.SimulationExamResultActivity;
import com.garrenex.mrobot.ui.question.AnswerResultActivity;
import com.garrenex.mrobot.ui.question.KnowledgeVideoActivity;
import com.garrenex.mrobot.ui.question.PicturePreviewActivity;
import com.garrenex.mrobot.ui.question.QuestionActivity;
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
import com.garrenex.mrobot.ui.question.view.ChoiceView;
import com.garrenex.mrobot.ui.question.view.FillEtcView;
import com.garrenex.mrobot.ui.question.view.FillView;
import com.garrenex.mrobot.ui.question.view.VoiceView;

import org.junit.Test;

import uk.co.senab.photoview.PhotoView;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Question jobs: the answer sheet J15 in each mode it serves (load, answer, index panel, submit
 * with the unanswered prompt, result), each question type on its page J16, and the result
 * screens J17, against the stand-in's question bank; then the rules they rest on: grading of
 * choice, fill alternatives and error correction, the unanswered prompt, the exit prompt and the
 * review after a submit.
 */
public class QuestionJobsTest extends AppTestCase {

    /**
     * Logged-in main tabs, created lazily by open() and reused as the context for every later
     * QuestionActivity.start in the same test; JUnit builds a new test instance per test, so each
     * test logs in at most once.
     */
    private MainTabActivity main;
    /**
     * Kept so lifecycle steps (pause, newIntent) can be driven on the sheet; only open() sets it,
     * so review sheets built directly in a test are not covered by it.
     */
    private ActivityController<QuestionActivity> controller;
    /**
     * The answer sheet every helper reads; a test that opens a second sheet reassigns it so that
     * page(), choose() and indexText() act on the new one.
     */
    private QuestionActivity sheet;

    // ---------------------------------------------------------------- J15 modes

    @Test
    public void j15_skillPractice_answerOneAndSubmitWithUnansweredPrompt() throws Exception {
        // Skill practice on a bank of four questions, so the title counts "1/4" and the first page
        // is a choice.
        open(QuestionActivity.ACTION_FROM_0, args("sId", "s1", "sType", 2));
        assertEquals("1/4", text(sheet, R.id.title_txt));
        assertTrue(page() instanceof ChoiceQuestionFragment);
        // Outside an exam a pick is graded at once, and option 1 is the right one here, so its
        // index label turns into the right mark.
        choose(1);
        assertEquals("对", indexText(0, 1));

        // Three of the four questions are still empty, so submit first raises a prompt whose
        // message carries that count.
        click(sheet, R.id.title_right_btn);
        AlertDialog prompt = dialog();
        assertTrue(messageOf(prompt).contains("3"));
        confirm(prompt);
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        // One right out of four gives 1 × 100 / 4 = 25.
        assertEquals("25", text(result, R.id.simulation_exam_score));
        JSONObject submit = lastSubmit();
        assertEquals("skill", submit.getString("kind"));
        assertEquals("s1", submit.getString("refId"));
        assertEquals(4, submit.getIntValue("total"));
    }

    @Test
    public void j15_pastPaperSetLoadsByWeekAndSet() throws Exception {
        // The same mode with sType 5 and a week id loads a past-paper set; it still starts on a
        // choice page.
        open(QuestionActivity.ACTION_FROM_0, args("sId", "s1", "sType", 5, "curWeekId", "w1"));
        assertEquals("1/4", text(sheet, R.id.title_txt));
        assertEquals("选择题", text(sheet, R.id.type_txt));
    }

    @Test
    public void j15_weekPaper_allRightSubmitsWithoutPrompt() throws Exception {
        // Page 3 is a listening question, so the media player needs playable audio before the
        // sheet opens.
        registerAnyAudio();
        open(QuestionActivity.ACTION_FROM_1, args("weekId", "w1"));
        assertEquals("1/4", text(sheet, R.id.title_txt));
        choose(0);
        turnTo(1);
        choose(1);
        turnTo(2);
        // fill() types into blank 0 and presses its OK when the row shows one.
        fill(0, "went");
        turnTo(3);
        assertTrue(page() instanceof ListenQuestionFragment);
        choose(1);
        screenshot(sheet, "question-listen");

        // With every question answered no prompt is shown, so the result screen follows the submit
        // tap directly.
        click(sheet, R.id.title_right_btn);
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        assertEquals("100", text(result, R.id.simulation_exam_score));
        assertEquals("week", lastSubmit().getString("kind"));
        // All four answers are right, so nothing reaches the wrong-answer table.
        assertEquals(0, wrongRows().size());
    }

    @Test
    public void j15_simulationPaper_pickStaysChangeableAndUnansweredArePrompted() throws Exception {
        // A simulation paper of 16 questions shows the countdown timer.
        open(QuestionActivity.ACTION_FROM_3, args("paperId", "p3", "paperName", "高考英语模拟卷（一）"));
        assertEquals("1/16", text(sheet, R.id.title_txt));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.time_txt).getVisibility());
        // A pick in the exam is only marked as chosen, and can be changed.
        choose(0);
        // Here the label shows the letter of the pick instead of a right or wrong mark.
        assertEquals("A", indexText(0, 0));
        // Picking C replaces A, which is allowed because the exam does not lock an answered
        // choice.
        choose(2);
        assertEquals("C", indexText(0, 2));

        click(sheet, R.id.title_right_btn);
        AlertDialog prompt = dialog();
        // 15 of 16 are unanswered.
        assertTrue(messageOf(prompt).contains("15"));
        confirm(prompt);
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        // The single pick does not score, so the result shows 0.
        assertEquals("0", text(result, R.id.simulation_exam_score));
        JSONObject submit = lastSubmit();
        assertEquals("paper", submit.getString("kind"));
        assertEquals(16, submit.getIntValue("total"));
    }

    @Test
    public void j15_classTaskByKnowledgePoint() throws Exception {
        // examFromType 1 with a knowledge point as task content loads that point's units; an empty
        // questionIds string is accepted.
        open(QuestionActivity.ACTION_FROM_3, args("examFromType", 1, "questionType", 0, "taskContent", "k2",
                "theId", "task9", "questionIds", ""));
        // Units of k2: c2, f2, rw1f1, rw2c1, ty1c1, ty2f1.
        assertEquals("1/6", text(sheet, R.id.title_txt));
        // One right of six gives 100 / 6 ≈ 16.67, and the asserted score of 17 shows the value is
        // rounded rather than cut off.
        choose(1);
        submitAnswering();
        next(sheet, SimulationExamResultActivity.class);
        JSONObject submit = lastSubmit();
        assertEquals("typedKnowledge", submit.getString("kind"));
        // The int questionType 0 is sent as the string "0".
        assertEquals("0", submit.getString("theType"));
        assertEquals("task9", submit.getString("theId"));
        assertEquals(17, submit.getIntValue("score"));
    }

    @Test
    public void j15_classTaskByQuestions() throws Exception {
        // examFromType 2 loads exactly the questions listed in questionIds, here two.
        open(QuestionActivity.ACTION_FROM_3, args("examFromType", 2, "questionType", 1, "taskContent", "t1",
                "theId", "task10", "questionIds", "c1,f1"));
        assertEquals("1/2", text(sheet, R.id.title_txt));
        choose(0);
        turnTo(1);
        fill(0, "went");
        // Both questions are answered, so the submit goes out without a prompt, and both right
        // gives 100.
        click(sheet, R.id.title_right_btn);
        next(sheet, SimulationExamResultActivity.class);
        JSONObject submit = lastSubmit();
        assertEquals("typedSkill", submit.getString("kind"));
        assertEquals("1", submit.getString("theType"));
        assertEquals(100, submit.getIntValue("score"));
    }

    @Test
    public void j15_knowledgePractice_wrongAnswerGoesToTheWrongLibraryAndBothReviews() throws Exception {
        // Knowledge practice on k3 with nine units.
        open(QuestionActivity.ACTION_FROM_6, args("kId", "k3", "kName", "动词时态"));
        // Units of k3: c3, f1, l1c1, wx1c1, wx1c2, wx2c1, e1a, e1b, e1c.
        assertEquals("1/9", text(sheet, R.id.title_txt));
        choose(0);
        assertEquals("错", indexText(0, 0));
        // submitAnswering() confirms the prompt for the eight questions still empty.
        submitAnswering();
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        assertEquals("0", text(result, R.id.simulation_exam_score));
        assertEquals("knowledge", lastSubmit().getString("kind"));
        // Only the question answered wrongly is recorded; the eight unanswered ones produce no
        // wrong rows.
        List<JSONObject> wrong = wrongRows();
        assertEquals(1, wrong.size());
        assertEquals("c3", wrong.get(0).getString("questionId"));
        assertEquals("k3", wrong.get(0).getString("kId"));

        // Month review (mode 4) opens at the question asked for and shows the wrong pick.
        QuestionActivity.start(main, QuestionActivity.ACTION_FROM_4,
                args("monthTimeStamp", wrong.get(0).getLongValue("month"), "qViewId", "c3"));
        // The month review is built from the intent that start fired; controller still points at
        // the first sheet.
        QuestionActivity month = Robolectric.buildActivity(QuestionActivity.class, nextIntent(main, QuestionActivity.class)).setup().get();
        // Reassigned so that page() and indexText() read the review sheet.
        sheet = month;
        waitForPage();
        assertEquals("1/1", text(month, R.id.title_txt));
        // The submit button is removed in the month review.
        assertEquals(View.GONE, month.findViewById(R.id.title_right_btn).getVisibility());
        // The stored wrong pick is shown again on option 0.
        assertEquals("错", indexText(0, 0));
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.answer_analysis_lay).getVisibility());

        // Knowledge-point review (mode 5).
        QuestionActivity.start(main, QuestionActivity.ACTION_FROM_5, args("kId", "k3"));
        // The knowledge-point review of k3 holds the single question answered wrongly above.
        sheet = Robolectric.buildActivity(QuestionActivity.class, nextIntent(main, QuestionActivity.class)).setup().get();
        waitForPage();
        assertEquals("1/1", text(sheet, R.id.title_txt));
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.answer_analysis_lay).getVisibility());
    }

    @Test
    public void j15_questionTypePractice() throws Exception {
        registerAnyAudio();
        // Question-type practice on a single listening question.
        open(QuestionActivity.ACTION_FROM_8, args("qId", "q1", "tId", "t3", "sType", 4));
        assertEquals("1/1", text(sheet, R.id.title_txt));
        assertEquals("听力", text(sheet, R.id.type_txt));
        choose(1);
        // The only question is answered, so the submit needs no prompt.
        click(sheet, R.id.title_right_btn);
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        assertEquals("100", text(result, R.id.simulation_exam_score));
        JSONObject submit = lastSubmit();
        assertEquals("qType", submit.getString("kind"));
        assertEquals("q1", submit.getString("refId"));
    }

    @Test
    public void j15_indexPanelCountsAndJumps() throws Exception {
        // One choice answered wrongly, three left empty.
        open(QuestionActivity.ACTION_FROM_0, args("sId", "s1", "sType", 2));
        choose(0);
        // Tapping the title opens the index panel, and a second tap closes it again.
        click(sheet, R.id.title_txt);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.question_index_lay).getVisibility());
        // The counts read right 0, wrong 1, unanswered 3.
        assertEquals("0", indexCount(R.id.right_text));
        assertEquals("1", indexCount(R.id.wrong_text));
        assertEquals("3", indexCount(R.id.no_answer_text));
        screenshot(sheet, "question-index");
        // Groups: choice, fill, task reading, the last type; numbering runs on across groups.
        ListView groups = (ListView) sheet.findViewById(R.id.select_listView);
        assertEquals(4, groups.getAdapter().getCount());
        // Row 2 is the task-reading group; its first cell is question 3, because numbering
        // continues across groups and each earlier group holds one question.
        GridView grid = gridOfRow(groups, 2);
        // A cell tap closes the panel and pages the sheet to that question, index 2.
        clickItem(grid, 0);
        assertEquals(View.GONE, sheet.findViewById(R.id.question_index_lay).getVisibility());
        assertEquals(2, pager().getCurrentItem());
        assertEquals("3/4", text(sheet, R.id.title_txt));
    }

    @Test
    public void j15_unknownPaperShowsNoPaper() throws Exception {
        // No wait for a page here, since a failed load never sets the pager adapter.
        open(QuestionActivity.ACTION_FROM_3, args("paperId", "p404"), false);
        waitUntil("load failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A failed load leaves the loading view on screen with a tip text and no adapter
                // on the pager.
                return sheet.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE
                        && pager().getAdapter() == null
                        && text(sheet, R.id.tip_txt).length() > 0;
            }
        });
    }

    // ---------------------------------------------------------------- J16 question types

    @Test
    public void j16_choiceAndFillPages() throws Exception {
        // The first page of skill s1 is a four-option choice.
        open(QuestionActivity.ACTION_FROM_0, args("sId", "s1", "sType", 2));
        ChoiceView choice = (ChoiceView) page().getView().findViewById(R.id.choice_view);
        assertEquals(4, choice.getChildCount());
        // Each option label joins its letter and the option text with a dot.
        assertEquals("A.which", ((TextView) choice.getChildAt(0).findViewById(R.id.content_txt)).getText().toString());
        choose(0);
        // Option 0 is wrong and is graded at once.
        assertEquals("错", indexText(0, 0));
        // Once answered, the pick is locked.
        choose(1);
        assertEquals("错", indexText(0, 0));
        assertEquals("B", indexText(0, 1));

        turnTo(1);
        assertTrue(page() instanceof FillQuestionFragment);
        FillView fillView = (FillView) page().getView().findViewById(R.id.fill_view);
        // The fill question on page 1 has two blanks.
        assertEquals(2, fillView.getChildCount());
        // The OK button refuses an empty blank.
        click(fillView.getChildAt(0).findViewById(R.id.ok_btn));
        waitForToast(sheet.getString(R.string.dwgc_not_empty));
        // "who|that": either alternative is right, spaces and punctuation aside.
        fill(0, " that. ");
        assertEquals("对", fillTip(0));
        // "what" matches neither alternative of blank 1.
        fill(1, "what");
        assertEquals("错", fillTip(1));
        screenshot(sheet, "question-fill");
    }

    @Test
    public void j16_readingFamiliesInBothLayouts() throws Exception {
        // Reading practice paper of twelve pages covering four question families.
        open(QuestionActivity.ACTION_FROM_3, args("paperId", "p1", "paperName", "阅读理解练习卷"));
        assertEquals("1/12", text(sheet, R.id.title_txt));
        // The fragment class expected on each page; several families are spread over more than one
        // fragment class.
        Class<?>[] expected = {ReadQuestionFragment.class, ReadQuestionFragment.class, ReadTextFragment.class,
                ReadQuestionFragment2.class, ReadTtQuestionFragment.class,
                WxReadQuestionFragment.class, WxReadQuestionFragment.class, ReadTtQuestionFragment3.class,
                ReadQuestionFragment3.class, ReadTtQuestionFragment2.class,
                ReadQuestionFragment4.class, TdYdReadQuestionFragment.class};
        // The type label shown on the sheet for each page, in the same order.
        String[] labels = {"阅读理解", "阅读理解", "阅读理解", "任务型阅读", "任务型阅读", "完形填空", "完形填空", "完形填空",
                "七选五", "七选五", "单选五", "单选五"};
        // For each page the check covers the fragment class, the label, a non-empty passage title,
        // and exactly one of the choice or fill areas being visible.
        for (int i = 0; i < expected.length; i++) {
            turnTo(i);
            Fragment page = page();
            assertEquals("page " + i, expected[i], page.getClass());
            assertEquals(labels[i], text(sheet, R.id.type_txt));
            screenshot(sheet, "question-reading-" + i);
            assertTrue(((TextView) page.getView().findViewById(R.id.title_txt)).getText().length() > 0);
            boolean choicePage = page.getView().findViewById(R.id.choice_lay).getVisibility() == View.VISIBLE;
            boolean fillPage = page.getView().findViewById(R.id.fill_lay).getVisibility() == View.VISIBLE;
            // Exactly one of the two areas shows: a page is either a choice page or a fill page.
            assertTrue("page " + i, choicePage != fillPage);
        }
        // Page 0's title field holds the whole reading passage.
        turnTo(0);
        assertEquals("Tom likes reading very much. He goes to the library every Saturday and reads a new book every week.",
                ((TextView) page().getView().findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void j16_listeningDownloadsAndPlaysTheAudio() throws Exception {
        // Listening question q1 with any audio made playable.
        registerAnyAudio();
        open(QuestionActivity.ACTION_FROM_8, args("qId", "q1", "tId", "t3", "sType", 4));
        final VoiceView voice = (VoiceView) page().getView().findViewById(R.id.listen_btn);
        // The audio URL is built from the server base URL plus the question's file path.
        final String url = server.baseUrl() + "files/audio/q1.mp3";
        // Before any tap the player reports INIT for this URL.
        assertEquals(VoiceView.MediaStatus.INIT, sheet.voicePlayManager.getStatus(url));
        click(voice);
        // Playback starts only after the file has been fetched, so the status is polled.
        waitUntil("audio playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sheet.voicePlayManager.getStatus(url) == VoiceView.MediaStatus.PLAYING;
            }
        });
        assertEquals(url, sheet.voicePlayManager.getCurrentPath());
        // Leaving the screen stops it.
        controller.pause();
        assertEquals(VoiceView.MediaStatus.INIT, sheet.voicePlayManager.getStatus(url));
    }

    @Test
    public void j16_errorCorrection_linesTypesAndChanges() throws Exception {
        // Error correction e1 has three lines, and each line is a page.
        open(QuestionActivity.ACTION_FROM_8, args("qId", "e1", "tId", "t6", "sType", 4));
        assertEquals("1/3", text(sheet, R.id.title_txt));
        assertEquals("短文改错", text(sheet, R.id.type_txt));
        View root = page().getView();
        assertTrue(page() instanceof EtcQuestionFragment);
        // The title holds all three sentences joined together.
        assertEquals("I go to school by bus yesterday.She is good student.We are in Class Two.",
                ((TextView) root.findViewById(R.id.title_txt)).getText().toString());
        // Line 1 has an error: B, then a change "go" -> "went".
        click(root.findViewById(R.id.b_index_text));
        assertEquals("对", ((TextView) root.findViewById(R.id.b_index_text)).getText().toString());
        FillEtcView rows = (FillEtcView) root.findViewById(R.id.fill_lay);
        assertEquals(View.VISIBLE, rows.getVisibility());
        View row0 = rows.getChildAt(0);
        // A change row starts with the add type; tapping it opens a dialog of types.
        assertEquals("增", ((TextView) row0.findViewById(R.id.index_txt)).getText().toString());
        click(row0.findViewById(R.id.index_txt));
        Dialog types = ShadowDialog.getLatestDialog();
        // The edit entry switches the row to the change type and reveals the fields for the
        // original and the new word.
        click(types.findViewById(R.id.edit));
        assertEquals("改", ((TextView) row0.findViewById(R.id.index_txt)).getText().toString());
        assertEquals(View.VISIBLE, row0.findViewById(R.id.edit_lay).getVisibility());
        ((EditText) row0.findViewById(R.id.input_edt)).setText("go");
        ((EditText) row0.findViewById(R.id.input_edt_answer)).setText("went");
        // "go" changed to "went" matches, so the row shows the right mark.
        click(row0.findViewById(R.id.ok_btn));
        assertEquals("对", ((TextView) row0.findViewById(R.id.answer_tip_txt)).getText().toString());
        // The second row needs no edit: no type, nothing typed.
        View row1 = rows.getChildAt(1);
        // A row left with no type and nothing typed counts as right, since this line needs only
        // one change.
        click(row1.findViewById(R.id.ok_btn));
        assertEquals("对", ((TextView) row1.findViewById(R.id.answer_tip_txt)).getText().toString());
        screenshot(sheet, "question-error-correction");

        // Line 2: a word is missing ("a").
        turnTo(1);
        root = page().getView();
        click(root.findViewById(R.id.b_index_text));
        rows = (FillEtcView) root.findViewById(R.id.fill_lay);
        row0 = rows.getChildAt(0);
        ((EditText) row0.findViewById(R.id.input_edt_other)).setText("a");
        click(row0.findViewById(R.id.ok_btn));
        assertEquals("对", ((TextView) row0.findViewById(R.id.answer_tip_txt)).getText().toString());
        click(rows.getChildAt(1).findViewById(R.id.ok_btn));

        // Line 3 is right: A.
        turnTo(2);
        root = page().getView();
        click(root.findViewById(R.id.a_index_text));
        assertEquals("对", ((TextView) root.findViewById(R.id.a_index_text)).getText().toString());

        // All three lines are right, so the submit needs no prompt and scores 100.
        click(sheet, R.id.title_right_btn);
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        assertEquals("100", text(result, R.id.simulation_exam_score));
    }

    @Test
    public void j16_picturePreviewOpensAndClosesOnTap() throws Exception {
        open(QuestionActivity.ACTION_FROM_6, args("kId", "k3", "kName", "动词时态"));
        // k3's first unit carries a picture.
        View picture = page().getView().findViewById(R.id.pic_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        click(picture);
        PicturePreviewActivity preview = next(sheet, PicturePreviewActivity.class);
        // The preview receives the image URL, built from the server base URL and the question's
        // image path.
        assertEquals(server.baseUrl() + "files/images/c3.png", preview.getIntent().getStringExtra("path"));
        PhotoView photo = (PhotoView) preview.findViewById(R.id.photo_view);
        assertNotNull(photo);
        // A tap on the photo closes the preview.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(preview.isFinishing());
    }

    // ---------------------------------------------------------------- J17 results

    @Test
    public void j17_resultGroupsAndReviewByTap() throws Exception {
        // Paper p2 has four questions; picks are made on the first two.
        open(QuestionActivity.ACTION_FROM_3, args("paperId", "p2", "paperName", "第一周测试卷"));
        choose(0);
        turnTo(1);
        choose(0);
        submitAnswering();
        SimulationExamResultActivity result = next(sheet, SimulationExamResultActivity.class);
        // One of the two picks is right, so 1 of 4 gives 25.
        assertEquals("25", text(result, R.id.simulation_exam_score));
        // The result shows the logged-in user's name.
        assertEquals(AppDroid.getInstance().getUserInfo().getuName(), text(result, R.id.simulation_stu_class_name));
        ListView groups = (ListView) result.findViewById(R.id.select_listView);
        // Three question groups on the result.
        assertEquals(3, groups.getAdapter().getCount());
        screenshot(result, "question-result");
        assertShareSheetOpens(result);

        // Tap question 2 (wrong): the answer sheet comes back in review at that question.
        clickItem(gridOfRow(groups, 0), 1);
        Intent review = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), review.getComponent().getClassName());
        // The review goes back to the same sheet class, flagged with NEW_FROM_2.
        assertEquals(QuestionActivity.NEW_FROM_2, review.getIntExtra("newFrom", 0));
        // newIntent hands the review to the existing sheet instead of building a new one, and the
        // sheet switches to mode ACTION_FROM_2 at the tapped question.
        controller.newIntent(review);
        idle();
        waitForPage();
        assertEquals(QuestionActivity.ACTION_FROM_2, sheet.mode);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("2/4", text(sheet, R.id.title_txt));
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.answer_analysis_lay).getVisibility());
        assertEquals("错", indexText(0, 0));
        // In this review the submit button is hidden but keeps its space (INVISIBLE), unlike the
        // GONE in the month review.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.title_right_btn).getVisibility());

        // Back from the review opens the result again.
        click(sheet, R.id.title_left_btn);
        assertNotNull(next(sheet, SimulationExamResultActivity.class));

        // Back on the result tells the task list to refresh and closes both.
        click(result, R.id.title_left_btn);
        assertTrue(result.isFinishing());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void j17_answerResultListsKnowledgeAndOpensReviewAndVideos() throws Exception {
        // The answer result screen is started directly with prepared extras, with no sheet in
        // between.
        main = loggedIn();
        QuestionResultInfo info = new QuestionResultInfo();
        info.setScore(75);
        KnowledgeInfo k1 = new KnowledgeInfo();
        k1.setkId("k1");
        k1.setkName("名词性从句");
        // k1 has two wrong questions, while k3 has none, so k3's row hides its question area.
        k1.setWrongQIdList(new ArrayList<>(Arrays.asList("c1", "r1c1")));
        KnowledgeInfo k3 = new KnowledgeInfo();
        k3.setkId("k3");
        k3.setkName("动词时态");
        k3.setWrongQIdList(new ArrayList<String>());
        info.setResult(new ArrayList<>(Arrays.asList(k1, k3)));
        Intent intent = new Intent(main, AnswerResultActivity.class);
        intent.putExtra("answerResult", info);
        // Global question ids take the form kId_index; the cell tapped below produces "k1_1".
        intent.putExtra("globalQIdList", new ArrayList<>(Arrays.asList("k1_0")));
        intent.putExtra("paperName", "第一周测试卷");
        AnswerResultActivity result = start(intent);

        // With a score of 75 this result image is visible.
        assertEquals(View.VISIBLE, result.findViewById(R.id.imgv_result_num_2).getVisibility());
        assertEquals(AppDroid.getInstance().getUserInfo().getuName(), text(result, R.id.name_text));
        // The role label shown next to the name is fixed.
        assertEquals("学生", text(result, R.id.name_type));
        screenshot(result, "question-answer-result");
        assertShareSheetOpens(result);
        ListView list = (ListView) result.findViewById(R.id.well_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built fresh through the adapter, without a convertView.
        View row0 = list.getAdapter().getView(0, null, list);
        assertEquals("1.名词性从句", ((TextView) row0.findViewById(R.id.kName_text)).getText().toString());
        assertEquals(View.VISIBLE, row0.findViewById(R.id.qId_lay).getVisibility());
        View row1 = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row1.findViewById(R.id.qId_lay).getVisibility());

        // A wrong-question cell opens the review of those questions.
        GridView cells = (GridView) row0.findViewById(R.id.qId_list);
        // Cell 1 of k1's wrong questions opens the review with k1's whole wrong list and the
        // global id for cell 1.
        clickItem(cells, 1);
        Intent review = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(QuestionActivity.NEW_FROM_2, review.getIntExtra("newFrom", 0));
        assertEquals(Arrays.asList("c1", "r1c1"), review.getStringArrayListExtra("wrongQIdList"));
        assertEquals("k1_1", review.getStringExtra("globalQId"));

        // A knowledge point opens its videos.
        list.performItemClick(row0, 0, 0);
        idle();
        Intent videos = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(KnowledgeVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("k1", videos.getStringExtra("kId"));

        // Back goes to the main tabs.
        click(result, R.id.title_left_btn);
        assertEquals(MainTabActivity.class.getName(),
                Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void rule_serverGradesAsTheIndexPanel() throws Exception {
        // c2 wrong, f2 half right, rw1f1 right with the other alternative ("5"), ty1c1 empty.
        open(QuestionActivity.ACTION_FROM_0, args("sId", "s1", "sType", 2));
        // c2 is answered with option 0, which is wrong.
        choose(0);
        turnTo(1);
        // On f2 the first blank is right and the second wrong, so the question counts as wrong as
        // a whole.
        fill(0, "who");
        fill(1, "what");
        turnTo(2);
        // "5" is the second accepted alternative for rw1f1's blank.
        fill(0, "5");
        click(sheet, R.id.title_txt);
        // The panel agrees with the trace: right 1 (rw1f1), wrong 2 (c2, f2), unanswered 1
        // (ty1c1).
        assertEquals("1", indexCount(R.id.right_text));
        assertEquals("2", indexCount(R.id.wrong_text));
        assertEquals("1", indexCount(R.id.no_answer_text));
        // The panel is shut again before submitting.
        click(sheet, R.id.title_txt);
        submitAnswering();
        next(sheet, SimulationExamResultActivity.class);
        // The server score matches the panel: 1 of 4 gives 25.
        assertEquals(25, lastSubmit().getIntValue("score"));
        List<String> wrongIds = new ArrayList<>();
        for (JSONObject row : wrongRows()) {
            wrongIds.add(row.getString("questionId"));
        }
        // Wrong rows come in page order, and the unanswered ty1c1 is not among them.
        assertEquals(Arrays.asList("c2", "f2"), wrongIds);
    }

    @Test
    public void rule_errorCorrectionWrongChoiceAndWrongType() throws Exception {
        open(QuestionActivity.ACTION_FROM_8, args("qId", "e1", "tId", "t6", "sType", 4));
        // Line 1: says "right" but has an error.
        click(page().getView().findViewById(R.id.a_index_text));
        // A on a line that has an error shows the wrong mark at once.
        assertEquals("错", ((TextView) page().getView().findViewById(R.id.a_index_text)).getText().toString());
        // Line 2: B, but adds the wrong word.
        turnTo(1);
        View root = page().getView();
        click(root.findViewById(R.id.b_index_text));
        View row0 = ((ViewGroup) root.findViewById(R.id.fill_lay)).getChildAt(0);
        // Row 0 keeps its default add type, but "an" is not the missing word.
        assertEquals("增", ((TextView) row0.findViewById(R.id.index_txt)).getText().toString());
        ((EditText) row0.findViewById(R.id.input_edt_other)).setText("an");
        click(row0.findViewById(R.id.ok_btn));
        assertEquals("错", ((TextView) row0.findViewById(R.id.answer_tip_txt)).getText().toString());
        // Line 3: says "has an error" but is right.
        turnTo(2);
        click(page().getView().findViewById(R.id.b_index_text));
        // B on a correct line is wrong as well.
        assertEquals("错", ((TextView) page().getView().findViewById(R.id.b_index_text)).getText().toString());

        click(sheet, R.id.title_right_btn);
        next(sheet, SimulationExamResultActivity.class);
        // All three lines are wrong, so the score is 0 and three wrong rows are written.
        assertEquals(0, lastSubmit().getIntValue("score"));
        assertEquals(3, wrongRows().size());
    }

    @Test
    public void rule_unansweredPromptCanBeCancelled() throws Exception {
        // Nothing is answered, so submit always prompts.
        open(QuestionActivity.ACTION_FROM_6, args("kId", "k1", "kName", "名词性从句"));
        // Compared against the count before the tap, so rows already in the table do not matter.
        int before = server.table("answerSubmits").size();
        click(sheet, R.id.title_right_btn);
        AlertDialog prompt = dialog();
        // Cancelling the prompt closes it, sends nothing, and leaves the sheet open.
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(prompt.isShowing());
        assertEquals(before, server.table("answerSubmits").size());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.content_fragment).getVisibility());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void rule_exitPromptKeepsOrLeavesTheSheet() throws Exception {
        open(QuestionActivity.ACTION_FROM_6, args("kId", "k1", "kName", "名词性从句"));
        choose(0);
        // With an answer given, back raises the exit prompt.
        sheet.onBackPressed();
        AlertDialog prompt = dialog();
        assertEquals(sheet.getString(R.string.exist_tip), messageOf(prompt));
        // The negative button keeps the sheet.
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(sheet.isFinishing());

        // The title back button raises the same prompt, and the positive button finishes the
        // sheet.
        click(sheet, R.id.title_left_btn);
        confirm(dialog());
        assertTrue(sheet.isFinishing());
        // Answers are not submitted.
        assertEquals(0, server.table("answerSubmits").size());
    }

    @Test
    public void rule_submitAfterTheSessionEndedAsksToLogInAgain() throws Exception {
        // An answer is given so that the sheet has something to submit.
        open(QuestionActivity.ACTION_FROM_6, args("kId", "k1", "kName", "名词性从句"));
        choose(0);
        // The session ends on the server (the stand-in starts over).
        server.reset();
        // The submit is refused for the lost session, and a re-login prompt with the token-expired
        // text follows.
        submitAnswering();
        final String expired = sheet.getString(R.string.token_expired);
        waitUntil("re-login prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing() && expired.equals(messageOf((AlertDialog) d));
            }
        });
        // Neither a submit row nor a wrong row is written.
        assertEquals(0, server.table("answerSubmits").size());
        assertEquals(0, server.table("wrongAnswers").size());
    }

    @Test
    public void rule_aRefusedPaperSubmitShowsTheSheetAgain() throws Exception {
        // Simulation paper p3.
        open(QuestionActivity.ACTION_FROM_3, args("paperId", "p3", "paperName", "高考英语模拟卷（一）"));
        choose(0);
        // The paper is withdrawn on the server while it is answered, so the submit is refused.
        server.table("papers").remove(server.find("papers", "paperId", "p3"));
        submitAnswering();
        final View content = sheet.findViewById(R.id.content_fragment);
        // After the refusal the question content is shown again.
        waitUntil("the sheet again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getVisibility() == View.VISIBLE;
            }
        });
        // The submit button stays available, so the user can try again.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.title_right_btn).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static Bundle args(Object... kv) {
        // Builds a Bundle from alternating key and value arguments: Integer goes in as int, Long
        // as long, and anything else is cast to String. A non-String value of another type throws
        // ClassCastException, and an odd argument count throws at kv[i + 1]. For example
        // args("sId", "s1", "sType", 2) gives a string sId and an int sType.
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Integer) {
                b.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                b.putLong(key, (Long) v);
            } else {
                b.putString(key, (String) v);
            }
        }
        return b;
    }

    private void open(int mode, Bundle args) throws Exception {
        // Waits for the first page by default.
        open(mode, args, true);
    }

    /** Logs in, opens the answer sheet through QuestionActivity.start and waits for the first page. */
    private void open(int mode, Bundle args, boolean waitForPage) throws Exception {
        // Logs in only on the first open of a test; later opens reuse the same main tabs.
        if (main == null) {
            main = loggedIn();
        }
        QuestionActivity.start(main, mode, args);
        // nextIntent takes the intent QuestionActivity.start fired from main; setup() runs the
        // sheet through create, start and resume.
        controller = Robolectric.buildActivity(QuestionActivity.class, nextIntent(main, QuestionActivity.class)).setup();
        sheet = controller.get();
        // Lets posted work run before the optional wait for a page.
        idle();
        if (waitForPage) {
            waitForPage();
        }
    }

    /**
     * Starts the app as the student: the splash either shows the login screen, where the student
     * logs in, or, with a login saved on the device, logs in by itself.
     */
    private MainTabActivity loggedIn() throws Exception {
        // Launches the app and captures the intents its first screen starts.
        Activity welcome = startApp();
        final ShadowActivity shadow = Shadows.shadowOf(welcome);
        // One-slot array, because the anonymous Callable can only capture effectively final locals
        // but must hand back the intent it finds.
        final Intent[] found = new Intent[1];
        waitUntil("login screen or main tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i;
                // Drains every started intent, skipping any whose target is neither the login
                // screen nor the main tabs; a missing component compares as "" and is skipped too.
                while ((i = shadow.getNextStartedActivity()) != null) {
                    String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
                    if (name.equals(AuthActivity.class.getName()) || name.equals(MainTabActivity.class.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        // Starts whichever screen was found; the login screen is completed with the student's
        // credentials.
        Activity first = start(found[0]);
        if (first instanceof AuthActivity) {
            return login((AuthActivity) first, STUDENT, PASSWORD);
        }
        return (MainTabActivity) first;
    }

    private void waitForPage() throws Exception {
        // The page is ready once the pager has an adapter and page() finds a fragment for the
        // current item.
        waitUntil("question page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager().getAdapter() != null && page() != null;
            }
        });
        idle();
    }

    private ViewPager pager() {
        return (ViewPager) sheet.findViewById(R.id.viewpager);
    }

    /** The fragment of the page on screen. */
    private Fragment page() {
        // The current page's fragment is the one whose "index" argument equals the pager's current
        // item, and which has a view and is added. Null entries in the fragment list and fragments
        // without arguments are skipped. The method returns null until such a fragment exists.
        int current = pager().getCurrentItem();
        for (Fragment f : sheet.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && f.getArguments() != null && f.getArguments().containsKey("index")
                    && f.getArguments().getInt("index") == current && f.isAdded()) {
                return f;
            }
        }
        return null;
    }

    /** Swipes to the page, as the user does. */
    private void turnTo(final int index) throws Exception {
        // Jumps without a scroll animation, then waits until the new page's fragment is found.
        pager().setCurrentItem(index, false);
        idle();
        waitUntil("page " + index, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page() != null;
            }
        });
        // Fill and error-correction rows are built in a posted step.
        idle();
    }

    private ChoiceView choiceView() {
        return (ChoiceView) page().getView().findViewById(R.id.choice_view);
    }

    /** Taps option i of the choice on screen. */
    private void choose(int i) {
        // Clicks child i of the current page's ChoiceView, so it relies on a page being loaded.
        click(choiceView().getChildAt(i));
    }

    private String indexText(int page, int option) {
        // Reads the index label of an option on the current page, which holds either a mark or a
        // letter, depending on the mode.
        return ((TextView) choiceView().getChildAt(option).findViewById(R.id.index_txt)).getText().toString();
    }

    private FillView fillView() {
        return (FillView) page().getView().findViewById(R.id.fill_view);
    }

    /** Types into blank i of the fill question on screen and taps its OK where there is one. */
    private void fill(int i, String text) {
        // Sets the text of blank i on the current page; when the row shows no OK button, only the
        // text is set.
        View row = fillView().getChildAt(i);
        ((EditText) row.findViewById(R.id.input_edt)).setText(text);
        View ok = row.findViewById(R.id.ok_btn);
        if (ok.getVisibility() == View.VISIBLE) {
            click(ok);
        }
    }

    private String fillTip(int i) {
        // The mark shown after blank i is graded.
        return ((TextView) fillView().getChildAt(i).findViewById(R.id.answer_tip_txt)).getText().toString();
    }

    /** Taps submit and confirms the unanswered prompt. */
    private void submitAnswering() throws Exception {
        // Always expects a prompt; when no dialog is showing, dialog() fails the test.
        click(sheet, R.id.title_right_btn);
        confirm(dialog());
    }

    private AlertDialog dialog() {
        // The latest dialog must be a showing AlertDialog, otherwise the test fails with "no
        // dialog".
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    private void confirm(AlertDialog dialog) {
        // Presses the positive button.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String messageOf(AlertDialog dialog) {
        // Returns "" when the dialog has no message view.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The share button opens the share sheet; it is closed again. */
    private void assertShareSheetOpens(Activity result) {
        // The dialog seen before the click is compared, so a dialog left over from an earlier step
        // cannot pass as the share sheet.
        Dialog before = ShadowDialog.getLatestDialog();
        click(result, R.id.btn_result_share_id);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share != before && share.isShowing());
        // Dismissed and idled so later dialog checks start clean.
        share.dismiss();
        idle();
    }

    /** A count on the index panel. */
    private String indexCount(int id) {
        // Searched inside the index panel, so an id such as right_text resolves to the panel's own
        // count.
        return ((TextView) sheet.findViewById(R.id.question_index_lay).findViewById(id)).getText().toString();
    }

    /** The index grid of row i of a list of question groups. */
    private static GridView gridOfRow(ListView groups, int i) {
        // A fresh row from the adapter with a null convertView; it is not the row attached to the
        // list on screen.
        View row = groups.getAdapter().getView(i, null, groups);
        return (GridView) row.findViewById(R.id.index_grid);
    }

    private void clickItem(AdapterView<?> grid, int position) {
        // Clicks through the adapter's listener with a freshly built item view, passing the
        // position as the id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private JSONObject lastSubmit() {
        // The newest submit row; the test fails when nothing has been submitted.
        JSONArray submits = server.table("answerSubmits");
        assertFalse("nothing submitted", submits.isEmpty());
        return submits.getJSONObject(submits.size() - 1);
    }

    private List<JSONObject> wrongRows() {
        // Copies the wrong-answer table into a typed list, in table order.
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.table("wrongAnswers")) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    /** The device can play the downloaded audio. */
    private static void registerAnyAudio() {
        // Every data source reports 3000 ms of audio with no preparation delay; the provider is
        // set statically on ShadowMediaPlayer, so it applies to every player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
}
