/*
 * Builds and queues the exercise-training network requests: loading question papers by week,
 * skill, past paper, knowledge point, mock paper, wrong-answer lists or a single question id,
 * downloading a file, submitting answers and updating a task score. Each public method puts the
 * current user's token and its own ids into a parameter map, pairs it with a URL constant and a
 * parser, and enqueues the request under a resource id with this manager as the callback. Every
 * submit method defers building its parameters to an overridden getParams, which walks the
 * PaperInfo's questions and serializes each one through the private to*Json helpers into one
 * hand-built JSON string sent as "answerResult". The reading and listening wrappers hand their
 * nested question to the choice or fill serializer, and the fill and "etc" serializers may add an
 * entry to an empty option list or normalize option types on the question objects themselves.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.api;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.net.ApiRequest;
import com.garrenex.mrobot.framework.logic.RequestEventManager;
import com.garrenex.mrobot.framework.logic.parser.ExtraParser;
import com.garrenex.mrobot.framework.logic.parser.base.extract.ObjectParser;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.OptionInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.QuestionResultInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.parser.FileDownloadParser;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.parser.PaperParser;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.parser.SkillResultParser;
import com.garrenex.mrobot.logic.my.model.AnswerResult;
import com.garrenex.mrobot.util.ApiConstants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so all state lives in the requests it creates and the objects passed
 * in. Each request is built with a resource id and enqueued under that same id. Two pairs of
 * submit methods share an id: submitKnowledgeAnswer and submitTypedKnowledgeAnswer use
 * R.id.submitAnswer, and submitSkillAnswer and submitTypedSkillAnswer use
 * R.id.submitanswerbyskill, so anything keyed on the id sees each pair as one kind of response.
 */
public class ExerciseQuestionApi extends RequestEventManager {

    /**
     * The listener goes to RequestEventManager unchanged; this class never touches it again.
     */
    public ExerciseQuestionApi(Object listener) {
        super(listener);
    }

    // 获取周题目
    public void loadWeekQuestions(String weekId) {
        // The token is read from the current user when this method runs. All eight question
        // loaders in this class parse their response with a new PaperParser, so callers get the
        // same paper shape whichever endpoint served it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("weekId", weekId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        final ApiRequest request = new ApiRequest(R.id.getquestionlist, ApiConstants.QUESTION_LIST_URL, params,
                new PaperParser(), this);
        enqueueTagged(request, R.id.getquestionlist);
    }

    /**
     * 根据技能项获取题目
     *
     * @param skillId
     */
    public void loadSkillQuestions(String skillId, int skillType) {
        // skillType is stored as a boxed Integer under "sType", next to the skill id under "sId".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("sId", skillId);
        params.put("sType", skillType);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        final ApiRequest request = new ApiRequest(R.id.getskillquestion, ApiConstants.SKILL_QUESTION_LIST_URL, params,
                new PaperParser(), this);
        enqueueTagged(request, R.id.getskillquestion);
    }

    /**
     * 根据真题获取题目
     */
    public void loadNormalPssQuestions(String weekId, String pssId) {
        // The ids go out as curWeekId and curPssId, not under the weekId key that
        // loadWeekQuestions uses.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("curWeekId", weekId);
        params.put("curPssId", pssId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        final ApiRequest request = new ApiRequest(R.id.getnormalpssquestionlist,
                ApiConstants.NORMAL_PSS_QUESTION_LIST_URL, params, new PaperParser(), this);
        enqueueTagged(request, R.id.getnormalpssquestionlist);
    }

    /**
     * 文件下载
     *
     * @param url
     */
    public void downloadFile(String url) {
        // This constructor takes no parameter map; the request fetches the URL exactly as given,
        // and encodeFileUrl is not applied here. The URL is also attached to the parser as an
        // extra under the key "url".
        FileDownloadParser parser = new FileDownloadParser();
        parser.addExtra("url", url);
        final ApiRequest request = new ApiRequest(R.id.downloadFile, url, parser, this);
        // Volley's response cache is enabled for this request, so a repeated download of the same
        // URL may be answered from the cache.
        request.setShouldCache(true);
        enqueueTagged(request, R.id.downloadFile);
    }

    /**
     * 根据技能项提交答案
     *
     * @param skillId
     * @param took      用时
     * @param paperInfo 答题结果
     */
    public void submitSkillAnswer(final String skillId, final long took, final PaperInfo paperInfo, final int power) {
        // Passing null params and overriding getParams means the map is built only when the
        // request asks for its parameters (in Volley, when the body is built), which comes after
        // this method returns. The answer string therefore reflects the questions in paperInfo at
        // that later moment.
        ApiRequest request = new ApiRequest(R.id.submitanswerbyskill, ApiConstants.SUBMIT_SKILL_ANSWER_URL, null,
                new SkillResultParser(), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Values keep their own boxed types: took is a Long and power an Integer, next to
                // String ids.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("sId", skillId);
                params.put("takeTime", took);
                params.put("power", power);

                List<BaseQuestion> questions = paperInfo.getQuestions();
                // The JSON is assembled by hand, with a comma appended after every entry,
                // including the last. Two questions give {"result":[<q1>,<q2>,]}, and an empty
                // list gives {"result":[]}.
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                // The instanceof checks run top to bottom and the first match picks the
                // serializer. A question of none of these types appends nothing but still gets its
                // comma, so two such questions give [,,].
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");
                // The whole result array travels as one string parameter; fromType is added only
                // after it.
                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                // The raw cast returns the Object-valued map through the Map<String,String>
                // signature without any conversion, so took and power keep their boxed number
                // types.
                return (Map) params;
            }
        };
        enqueueTagged(request, R.id.submitanswerbyskill);
    }

    /**
     * 根据周数提交答案
     *
     * @param weekId    周id
     * @param took      用时
     * @param paperInfo 答题结果
     */
    public void submitWeekAnswer(final String weekId, final long took, final PaperInfo paperInfo, final int power) {
        // The deferred building is the same as in submitSkillAnswer, but the response is parsed by
        // ObjectParser into QuestionResultInfo.
        ApiRequest request = new ApiRequest(R.id.submitanswerbyweek, ApiConstants.SUBMIT_WEEK_ANSWER_URL, null,
                new ObjectParser(QuestionResultInfo.class), this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The week id is sent as "weekId", along with takeTime and the caller's power.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("weekId", weekId);
                params.put("takeTime", took);
                params.put("power", power);

                List<BaseQuestion> questions = paperInfo.getQuestions();
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                // The same type chain and trailing comma as in submitSkillAnswer; the order of the
                // checks decides which serializer runs.
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");
                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                return (Map) params;
            }
        };
        enqueueTagged(request, R.id.submitanswerbyweek);
    }

    /**
     * 根据知识点提交答案
     *
     * @param kId   知识点id
     * @param took  用时
     * @param paper 答题结果
     */
    public void submitKnowledgeAnswer(final String kId, final long took, final PaperInfo paper, final int power) {
        // The response is parsed into AnswerResult. The id R.id.submitAnswer is shared with
        // submitTypedKnowledgeAnswer, which posts to a different URL.
        ApiRequest request = new ApiRequest(R.id.submitAnswer, ApiConstants.SUBMIT_K_ANSWER_URL, null,
                new ObjectParser(AnswerResult.class), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("kId", kId);
                params.put("takeTime", took);
                params.put("power", power);

                List<BaseQuestion> questions = paper.getQuestions();
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                // The serialization is identical to the other submit methods; changing the JSON
                // format means editing all seven copies.
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");

                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                return (Map) params;
            }

        };
        enqueueTagged(request, R.id.submitAnswer);
    }

    /**
     * The output has the form {"qId": "<id>","options": ["<chosen id>"]}. For example, qId 7
     * answered with option B gives {"qId": "7","options": ["B"]}. Neither value is escaped here,
     * unlike the fill answers.
     */
    private String toChoiceJson(ChoiceQuestion question) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"qId\": ").append("\"").append(question.getqId()).append("\",");
        sb.append("\"options\": [");
        String myOptionId = question.getMyOptionId();
        // Without this, a null id would be appended as the text null; an unanswered question sends
        // [""] instead.
        myOptionId = TextUtils.isEmpty(myOptionId) ? "" : myOptionId;
        sb.append("\"").append(myOptionId).append("\"");
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes one quoted array entry per option's typed answer, each followed by a comma. Answers a
     * and b give {"qId": "3","options": ["a","b",]}.
     */
    private String toFillJson(FillQuestion question) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"qId\": ").append("\"").append(question.getqId()).append("\",");
        sb.append("\"options\": [");
        List<OptionInfo> options = question.getOptions();
        // An empty option list gets a new OptionInfo added to the question's own list, so the
        // array always has at least one entry. The change stays on the question, and later calls
        // add nothing more because the list is no longer empty.
        if (options.size() <= 0) {
            options.add(new OptionInfo());
        }
        for (OptionInfo option : options) {
            String myOption = option.getMyOption();
            // Null or empty becomes "" so that append never writes null. The escaping below
            // doubles backslashes before it escapes quotes; in the reverse order, the backslash
            // put in front of each quote would then be doubled too. Trace: a"b\c becomes a"b\\c,
            // then a\"b\\c.
            myOption = TextUtils.isEmpty(myOption) ? "" : myOption;
            // 转义用户输入，避免破坏JSON结构
            myOption = myOption.replace("\\", "\\\\").replace("\"", "\\\"");
            sb.append("\"").append(myOption).append("\",");
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    private String toReadJson(ReadQuestion question) {
        // The nested question alone decides the output; the wrapper adds no fields of its own.
        // Anything that is not a ChoiceQuestion is cast to FillQuestion, so the nested question
        // must be one of these two types or the cast throws ClassCastException.
        BaseQuestion subQuestion = question.getQuestion();
        String answer;
        if (subQuestion instanceof ChoiceQuestion) {
            answer = toChoiceJson((ChoiceQuestion) subQuestion);
        } else {
            answer = toFillJson((FillQuestion) subQuestion);
        }
        return answer;
    }

    private String toRwReadJson(RwReadQuestion question) {
        // The same delegation as toReadJson: choice or fill by the nested question, with any other
        // type failing the cast.
        BaseQuestion subQuestion = question.getQuestion();
        String answer;
        if (subQuestion instanceof ChoiceQuestion) {
            answer = toChoiceJson((ChoiceQuestion) subQuestion);
        } else {
            answer = toFillJson((FillQuestion) subQuestion);
        }
        return answer;
    }

    private String toWxReadJson(WxReadQuestion question) {
        // The same choice-or-fill delegation; the qId sent comes from the nested question.
        BaseQuestion subQuestion = question.getQuestion();
        String answer;
        if (subQuestion instanceof ChoiceQuestion) {
            answer = toChoiceJson((ChoiceQuestion) subQuestion);
        } else {
            answer = toFillJson((FillQuestion) subQuestion);
        }
        return answer;
    }

    private String toTdWxReadJson(TdWxReadQuestion question) {
        // The same delegation; the nested question must be a ChoiceQuestion or a FillQuestion.
        BaseQuestion subQuestion = question.getQuestion();
        String answer;
        if (subQuestion instanceof ChoiceQuestion) {
            answer = toChoiceJson((ChoiceQuestion) subQuestion);
        } else {
            answer = toFillJson((FillQuestion) subQuestion);
        }
        return answer;
    }

    private String toTdYdReadJson(TdYdReadQuestion question) {
        // The same delegation as the other reading wrappers, with the same two-type precondition
        // on the nested question.
        BaseQuestion subQuestion = question.getQuestion();
        String answer;
        if (subQuestion instanceof ChoiceQuestion) {
            answer = toChoiceJson((ChoiceQuestion) subQuestion);
        } else {
            answer = toFillJson((FillQuestion) subQuestion);
        }
        return answer;
    }

    private String toEtcJson(EtcQuestion question) {
        // getQuestion must return an EtcInfo, or the cast throws. The output holds qId, the typed
        // answers, then "isRight" and "editType", in that order.
        EtcInfo etcInfo = (EtcInfo) question.getQuestion();
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"qId\": ").append("\"").append(etcInfo.getqId()).append("\",");
        sb.append("\"options\": [");
        // This default "," is what gets sent when there are no options or more than two.
        String myOptype = ",";
        List<OptionInfo> options = etcInfo.getOptions();
        // With one or two options, empty types are set to "" on the options themselves, so the
        // join below never writes null. Types A and B give "A,B"; a single option of type A gives
        // "A,"; a single option with no type gives ",".
        if (options.size() > 0 && options.size() <= 2) {
            if (TextUtils.isEmpty(options.get(0).getMyOptype())) {
                options.get(0).setMyOptype("");
            }
            if (options.size() > 1 && TextUtils.isEmpty(options.get(1).getMyOptype())) {
                options.get(1).setMyOptype("");
            }
            myOptype = options.get(0).getMyOptype() + "," + (options.size() > 1 ? options.get(1).getMyOptype() : "");
        }
        // The padding happens after editType is computed, so an empty list still sends ","
        // together with one padded answer entry.
        if (options.size() <= 0) {
            options.add(new OptionInfo());
        }
        for (OptionInfo option : options) {
            String myOption = option.getMyOption();
            myOption = TextUtils.isEmpty(myOption) ? "" : myOption;
            // 转义用户输入，避免破坏JSON结构
            myOption = myOption.replace("\\", "\\\\").replace("\"", "\\\"");
            // The typed answers use the same escaping and trailing comma as toFillJson.
            sb.append("\"").append(myOption).append("\",");
        }
        sb.append("]").append(",");
        // Whatever getMyChoise returns is written as quoted text without escaping.
        sb.append("\"isRight\": ").append("\"").append(etcInfo.getMyChoise()).append("\",");
        // editType is the last member, so no comma follows it before the closing brace.
        sb.append("\"editType\": ").append("\"").append(myOptype).append("\"");
        sb.append("}");
        return sb.toString();
    }

    private String toListenJson(ListenQuestion listenQuestion) {
        // The same choice-or-fill delegation as the reading wrappers, with the same cast
        // precondition on the nested question.
        BaseQuestion question = listenQuestion.getQuestion();
        String answer;
        if (question instanceof ChoiceQuestion) {
            answer = toChoiceJson((ChoiceQuestion) question);
        } else {
            answer = toFillJson((FillQuestion) question);
        }
        return answer;
    }

    /**
     * 加载月错误题目
     *
     * @param qId
     */
    public void loadMonthWrongQuestions(long monthTimeStamp, String qId) {
        // Sends the token, the month timestamp as a boxed Long, and the qId. Unlike the other
        // seven loaders, no fromType is added.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());

        params.put("monthTimeStamp", monthTimeStamp);
        params.put("qId", qId);
        final ApiRequest request = new ApiRequest(R.id.getQuestionListByMonthWrong,
                ApiConstants.MONTH_WRONG_QUESTION_LIST_URL, params, new PaperParser(), this);
        enqueueTagged(request, R.id.getQuestionListByMonthWrong);
    }

    /**
     * 获取知识点错题列表
     *
     * @param kId
     */
    public void loadWrongKnowledgeQuestions(String kId) {
        // Loads a knowledge point's wrong-answer list with the same three parameter kinds as
        // loadKnowledgeQuestions, but to its own URL and id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("kId", kId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        final ApiRequest request = new ApiRequest(R.id.getQuestionListByWrongKnowledge,
                ApiConstants.KNOWLEDGE_WRONG_QUESTION_LIST_URL, params, new PaperParser(), this);
        enqueueTagged(request, R.id.getQuestionListByWrongKnowledge);
    }

    // 获取模拟题目
    public void loadSimulationQuestions(String paperId) {
        // The paper id goes to PAPER_QUESTION_LIST_URL, and the response is parsed into a paper
        // like the other loads.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("paperId", paperId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);

        final ApiRequest request = new ApiRequest(R.id.getsimulationquestion, ApiConstants.PAPER_QUESTION_LIST_URL,
                params, new PaperParser(), this);
        enqueueTagged(request, R.id.getsimulationquestion);
    }

    /**
     * 根据试卷id提交答案
     *
     * @param paperId   试卷id
     * @param took      用时
     * @param paperInfo 答题结果
     */
    public void submitPaperAnswer(final String paperId, final long took, final PaperInfo paperInfo) {
        // There is no power parameter here at all, unlike the other submit methods; the response
        // is parsed into AnswerResult.
        ApiRequest request = new ApiRequest(R.id.submitanswerbypaper, ApiConstants.SUBMIT_PAPER_ANSWER_URL, null,
                new ObjectParser(AnswerResult.class), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("paperId", paperId);
                params.put("takeTime", took);

                // The same deferred serialization as the other submit methods, built from
                // paperInfo when the parameters are requested.
                List<BaseQuestion> questions = paperInfo.getQuestions();
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");

                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);
                return (Map) params;
            }
        };
        enqueueTagged(request, R.id.submitanswerbypaper);
    }

    /**
     * 按类型提交知识点答案
     *
     * @param kId
     * @param took
     * @param paper
     */
    public void submitTypedKnowledgeAnswer(final String kId, final long took, final PaperInfo paper, final int theType,
            final String theId) {
        // Posts to its own URL with the extra theType and theId parameters. Its id and
        // AnswerResult parsing match submitKnowledgeAnswer.
        ApiRequest request = new ApiRequest(R.id.submitAnswer, ApiConstants.SUBMIT_K_ANSWER_BY_TYPE_URL, null,
                new ObjectParser(AnswerResult.class), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("kId", kId);
                params.put("takeTime", took);
                params.put("theType", theType);
                params.put("theId", theId);
                // Power is always sent as 0 here rather than taken from the caller.
                params.put("power", 0);

                List<BaseQuestion> questions = paper.getQuestions();
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");

                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                return (Map) params;
            }

        };
        enqueueTagged(request, R.id.submitAnswer);
    }

    /**
     * 按类型提交技能项答案
     */
    public void submitTypedSkillAnswer(final String tId, final String bigQId, final long took,
            final PaperInfo paperInfo, final int theType, final String theId) {
        // Sends tId and bigQId where submitSkillAnswer sends sId, and adds theType and theId. It
        // shares that method's id and SkillResultParser.
        ApiRequest request = new ApiRequest(R.id.submitanswerbyskill, ApiConstants.SUBMIT_TYPED_SKILL_ANSWER_URL, null,
                new SkillResultParser(), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("tId", tId);
                params.put("takeTime", took);
                params.put("theType", theType);
                params.put("theId", theId);
                // Power is fixed at 0 here as well.
                params.put("power", 0);
                params.put("bigQId", bigQId);

                List<BaseQuestion> questions = paperInfo.getQuestions();
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");
                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                return (Map) params;
            }
        };
        enqueueTagged(request, R.id.submitanswerbyskill);
    }

    /**
     * 获取知识点题目
     *
     * @param kId 知识点id
     */
    public void loadKnowledgeQuestions(String kId) {
        // A plain knowledge-point load: token, kId and fromType, parsed into a paper.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("kId", kId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        final ApiRequest request = new ApiRequest(R.id.getknowledgequestionlist, ApiConstants.KNOWLEDGE_QUESTION_LIST_URL,
                params, new PaperParser(), this);
        enqueueTagged(request, R.id.getknowledgequestionlist);
    }

    /**
     * 根据qId获取题目
     *
     * @param qId
     */
    public void loadQuestionInfo(String qId) {
        // Even a single question by qId is parsed with PaperParser, so the result comes back in
        // paper form.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("qId", qId);
        params.put("fromType", ApiConstants.APP_FROM_TYPE);
        final ApiRequest request = new ApiRequest(R.id.getquestioninfo, ApiConstants.QUESTION_INFO_URL,
                params, new PaperParser(), this);
        enqueueTagged(request, R.id.getquestioninfo);
    }

    /**
     * 根据qType提交答案
     *
     * @param tId        qType
     * @param bigQId     题大类ID
     * @param took       用时
     * @param paperInfo  答题结果
     * @param tiaoWeiPer power
     */
    public void submitQtypeAnswer(final String tId, final String bigQId, final long took,
            final PaperInfo paperInfo, final int tiaoWeiPer) {
        // The caller's tiaoWeiPer is sent under "power"; the response uses SkillResultParser and
        // its own id, R.id.submitanswerbyqtype.
        ApiRequest request = new ApiRequest(R.id.submitanswerbyqtype, ApiConstants.SUBMIT_Q_TYPE_ANSWER_URL, null, new SkillResultParser(), this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("token", AppDroid.getInstance().getUserInfo().getToken());
                params.put("tId", tId);
                params.put("bigQId", bigQId);
                params.put("takeTime", took);
                params.put("power", tiaoWeiPer);
                List<BaseQuestion> questions = paperInfo.getQuestions();

                StringBuilder sb = new StringBuilder();
                sb.append("{");
                sb.append("\"result\":");
                sb.append("[");
                // The same serialization chain as the other submit methods; unmatched question
                // types still add a comma.
                for (BaseQuestion question : questions) {
                    if (question instanceof ChoiceQuestion) {
                        sb.append(toChoiceJson((ChoiceQuestion) question));
                    } else if (question instanceof FillQuestion) {
                        sb.append(toFillJson((FillQuestion) question));
                    } else if (question instanceof ReadQuestion) {
                        sb.append(toReadJson((ReadQuestion) question));
                    } else if (question instanceof ListenQuestion) {
                        sb.append(toListenJson((ListenQuestion) question));
                    } else if (question instanceof RwReadQuestion) {
                        sb.append(toRwReadJson((RwReadQuestion) question));
                    } else if (question instanceof WxReadQuestion) {
                        sb.append(toWxReadJson((WxReadQuestion) question));
                    } else if (question instanceof TdWxReadQuestion) {
                        sb.append(toTdWxReadJson((TdWxReadQuestion) question));
                    } else if (question instanceof TdYdReadQuestion) {
                        sb.append(toTdYdReadJson((TdYdReadQuestion) question));
                    } else if (question instanceof EtcQuestion) {
                        sb.append(toEtcJson((EtcQuestion) question));
                    }
                    sb.append(",");
                }
                sb.append("]");
                sb.append("}");
                params.put("answerResult", sb.toString());
                params.put("fromType", ApiConstants.APP_FROM_TYPE);

                return (Map) params;
            }
        };
        enqueueTagged(request, R.id.submitanswerbyqtype);
    }

    /**
     * 对URL最后一段（文件名）进行编码
     */
    public static String encodeFileUrl(String originUrl) {
        // Keeps everything up to and including the last '/' and URL-encodes only the rest with
        // URLEncoder's form encoding, so "dir/sub/my file.mp3" becomes "dir/sub/my+file.mp3". With
        // no '/' at all, lastIndexOf gives -1, the prefix is empty and the whole string is
        // encoded.
        String fileUrl = originUrl.substring(0, originUrl.lastIndexOf("/") + 1)
                + URLEncoder.encode(originUrl.substring(originUrl.lastIndexOf("/") + 1, originUrl.length()));
        return fileUrl;
    }

    /**
     * 更新任务提交成绩
     */
    public void updateTaskScore(String taskId, double score) {
        // A null or empty task id returns at once, and no request is queued.
        if (TextUtils.isEmpty(taskId))
            return ;

        // The task id goes out as "wptaskId" and the score as a boxed Double; no fromType is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppDroid.getInstance().getUserInfo().getToken());
        params.put("wptaskId", taskId);
        params.put("score", score);

        // ExtraParser handles the response, unlike the paper and result parsers used elsewhere in
        // this class.
        final ApiRequest request = new ApiRequest(R.id.updatetaskpowercnt, ApiConstants.UPDATE_TASK_POWER_URL, params,
                new ExtraParser(), this);
        enqueueTagged(request, R.id.updatetaskpowercnt);
    }
}
