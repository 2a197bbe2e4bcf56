/*
 * Builds a PaperInfo from a paper's JSON: the question count and total time, plus one flat
 * question list gathered from up to nine keyed arrays. Simple arrays (DXT, TKT, and the
 * Wordsetcsub items under ETC) bind directly to model classes through fastjson. Group arrays hold
 * a shared title and a childQuestions object, and their DXT and TKT sub-arrays are expanded into
 * one wrapper question per child. The list order follows the key order in parsePaper, and inside a
 * group choice children come before fill children. All helpers are public static and need no
 * parser instance.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonParserBase;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.BaseQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ChoiceQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.EtcQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.FillQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ListenQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.PaperInfo;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.ReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.RwReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdWxReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.TdYdReadQuestion;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.WxReadQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * As a JsonParserBase it only overrides fillResult; the parsing itself lives in the static
 * methods.
 */
public class PaperParser extends JsonParserBase {


    @Override
    protected void fillResult(InfoResult result, JSONObject jsonObject) {
        // A failed result is returned with no extra object.
        if (result.isSuccess()) {
            // The paper fields sit under "data", not at the top level of the response.
            jsonObject = jsonObject.getJSONObject("data");
            PaperInfo info = parsePaper(jsonObject);
            result.setExtraObj(info);
        }
    }

    /**
     * Each key is optional: a missing array is skipped, so a paper with only DXT and TLT yields
     * just those two groups. The questions list handed to PaperInfo is non-null, and empty when no
     * key matched.
     */
    public static PaperInfo parsePaper(JSONObject jsonObject) {
        PaperInfo info = new PaperInfo();
        // getIntValue yields 0 when qAmount is absent; the count is stored as given and is
        // independent of how many questions are parsed below, which can differ because group
        // arrays expand.
        info.setqAmount(jsonObject.getIntValue("qAmount"));
        info.setTotalTime(jsonObject.getLong("totalTime"));

        // Questions are appended in a fixed key order, DXT, TKT, YDLJT, TLT, RWYDT, WXTKT, TDWXT,
        // TDYDT, ETC; callers indexing this list see that order regardless of the key order in the
        // JSON.
        List<BaseQuestion> questions = new ArrayList<>();
        // getJSONArray returns null when the key is absent, which is why each block tests for null
        // before parsing.
        JSONArray jsonArray = jsonObject.getJSONArray("DXT");
        if (jsonArray != null) {
            questions.addAll(parseChoiceQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("TKT");
        if (jsonArray != null) {
            questions.addAll(parseFillQuestions(jsonArray));
        }

        // From here each group element can add several questions: a YDLJT passage with three DXT
        // and two TKT children adds five ReadQuestion objects.
        jsonArray = jsonObject.getJSONArray("YDLJT");
        if (jsonArray != null) {
            questions.addAll(parseReadQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("TLT");
        if (jsonArray != null) {
            questions.addAll(parseListenQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("RWYDT");
        if (jsonArray != null) {
            questions.addAll(parseRwReadQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("WXTKT");
        if (jsonArray != null) {
            questions.addAll(parseWxReadQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("TDWXT");
        if (jsonArray != null) {
            questions.addAll(parseTdWxReadQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("TDYDT");
        if (jsonArray != null) {
            questions.addAll(parseTdYdReadQuestions(jsonArray));
        }

        jsonArray = jsonObject.getJSONArray("ETC");
        if (jsonArray != null) {
            questions.addAll(parseEtcQuestions(jsonArray));
        }

        info.setQuestions(questions);

        return info;
    }

    /**
     * Round-trips through a JSON string so fastjson binds each element to ChoiceQuestion; an empty
     * array gives an empty list.
     */
    public static List<ChoiceQuestion> parseChoiceQuestions(JSONArray jsonArray) {
        String jsonStr = jsonArray.toJSONString();
        return JSON.parseArray(jsonStr, ChoiceQuestion.class);
    }

    /**
     * Same binding as parseChoiceQuestions, with FillQuestion as the target type.
     */
    public static List<FillQuestion> parseFillQuestions(JSONArray jsonArray) {
        String jsonStr = jsonArray.toJSONString();
        return JSON.parseArray(jsonStr, FillQuestion.class);
    }

    /**
     * Binds the Wordsetcsub items; EtcInfo has to be a BaseQuestion, since parseEtcQuestions
     * iterates these as BaseQuestion.
     */
    public static List<EtcInfo> parseEtcInfos(JSONArray jsonArray) {
        String jsonStr = jsonArray.toJSONString();
        return JSON.parseArray(jsonStr, EtcInfo.class);
    }

    /**
     * Each ETC element carries a title, a title picture url and childQuestions.Wordsetcsub, and
     * every item there becomes one EtcQuestion sharing that title. An element with two items
     * yields two EtcQuestion objects with identical qTitle and qTitlePicUrl and different inner
     * questions.
     */
    public static List<EtcQuestion> parseEtcQuestions(JSONArray jsonArray) {
        List<EtcQuestion> etcQuestions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            List<EtcInfo> etcInfos = new ArrayList<>();
            // Each element is expected to hold a childQuestions object; only its Wordsetcsub array
            // is read, and other keys under it are ignored.
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("Wordsetcsub");
            // With no Wordsetcsub the element contributes no question at all, so even its title is
            // dropped.
            if (jsonArray2 != null) {
                etcInfos.addAll(parseEtcInfos(jsonArray2));
            }

            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            for (BaseQuestion info : etcInfos) {
                EtcQuestion question = new EtcQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setQuestion(info);
                etcQuestions.add(question);
            }

            // Clearing the local list does not affect the questions already built, since each
            // holds its own EtcInfo reference rather than the list.
            etcInfos.clear();
        }

        return etcQuestions;
    }

    /**
     * Expands each YDLJT group into ReadQuestion wrappers, one per child question, each carrying
     * the group's title, title picture url and questionType.
     */
    public static List<ReadQuestion> parseReadQuestions(JSONArray jsonArray) {
        List<ReadQuestion> questions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A fresh list per element, so children of one passage never carry over into the next.
            List<BaseQuestion> baseQuestions = new ArrayList<>();
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            // Choice children are read first and fill children after, so within one group the
            // wrappers follow that order regardless of the JSON order.
            JSONArray jsonArray2 = jsonObject2.getJSONArray("DXT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseChoiceQuestions(jsonArray2));
            }

            jsonArray2 = jsonObject2.getJSONArray("TKT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseFillQuestions(jsonArray2));
            }
            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            // Unboxes questionType into an int; each group element is expected to supply it.
            int questionType = jsonObject.getInteger("questionType");
            // Every child gets its own wrapper, but the title strings are shared references, not
            // copies.
            for (BaseQuestion info : baseQuestions) {
                ReadQuestion question = new ReadQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setQuestion(info);
                question.setQuestionType(questionType);
                questions.add(question);
            }

            baseQuestions.clear();
        }

        return questions;
    }

    /**
     * Same expansion as parseReadQuestions for RWYDT groups, producing RwReadQuestion wrappers;
     * only the wrapper type differs.
     */
    public static List<RwReadQuestion> parseRwReadQuestions(JSONArray jsonArray) {
        List<RwReadQuestion> questions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            List<BaseQuestion> baseQuestions = new ArrayList<>();
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("DXT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseChoiceQuestions(jsonArray2));
            }

            jsonArray2 = jsonObject2.getJSONArray("TKT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseFillQuestions(jsonArray2));
            }
            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            int questionType = jsonObject.getInteger("questionType");
            for (BaseQuestion info : baseQuestions) {
                RwReadQuestion question = new RwReadQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setQuestion(info);
                question.setQuestionType(questionType);
                questions.add(question);
            }

            baseQuestions.clear();
        }

        return questions;
    }

    /**
     * Same expansion for WXTKT groups, into WxReadQuestion wrappers.
     */
    public static List<WxReadQuestion> parseWxReadQuestions(JSONArray jsonArray) {
        List<WxReadQuestion> questions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            List<BaseQuestion> baseQuestions = new ArrayList<>();
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("DXT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseChoiceQuestions(jsonArray2));
            }

            jsonArray2 = jsonObject2.getJSONArray("TKT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseFillQuestions(jsonArray2));
            }
            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            int questionType = jsonObject.getInteger("questionType");
            for (BaseQuestion info : baseQuestions) {
                WxReadQuestion question = new WxReadQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setQuestion(info);
                question.setQuestionType(questionType);
                questions.add(question);
            }

            baseQuestions.clear();
        }

        return questions;
    }

    /**
     * Same expansion for TDWXT groups, into TdWxReadQuestion wrappers.
     */
    public static List<TdWxReadQuestion> parseTdWxReadQuestions(JSONArray jsonArray) {
        List<TdWxReadQuestion> questions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            List<BaseQuestion> baseQuestions = new ArrayList<>();
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("DXT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseChoiceQuestions(jsonArray2));
            }

            jsonArray2 = jsonObject2.getJSONArray("TKT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseFillQuestions(jsonArray2));
            }
            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            int questionType = jsonObject.getInteger("questionType");
            for (BaseQuestion info : baseQuestions) {
                TdWxReadQuestion question = new TdWxReadQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setQuestion(info);
                question.setQuestionType(questionType);
                questions.add(question);
            }

            baseQuestions.clear();
        }

        return questions;
    }

    /**
     * Same expansion for TDYDT groups, into TdYdReadQuestion wrappers.
     */
    public static List<TdYdReadQuestion> parseTdYdReadQuestions(JSONArray jsonArray) {
        List<TdYdReadQuestion> questions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            List<BaseQuestion> baseQuestions = new ArrayList<>();
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("DXT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseChoiceQuestions(jsonArray2));
            }

            jsonArray2 = jsonObject2.getJSONArray("TKT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseFillQuestions(jsonArray2));
            }
            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            int questionType = jsonObject.getInteger("questionType");
            for (BaseQuestion info : baseQuestions) {
                TdYdReadQuestion question = new TdYdReadQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setQuestion(info);
                question.setQuestionType(questionType);
                questions.add(question);
            }

            baseQuestions.clear();
        }

        return questions;
    }

    /**
     * Expands TLT groups like the reading parsers but reads no questionType; instead every
     * ListenQuestion wrapper also gets the group's qTitleMediaUrl.
     */
    public static List<ListenQuestion> parseListenQuestions(JSONArray jsonArray) {
        List<ListenQuestion> questions = new ArrayList<>();
        for (int i=0; i<jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            List<BaseQuestion> baseQuestions = new ArrayList<>();
            // As in the other group parsers, DXT and TKT under childQuestions are the only child
            // kinds read; any other key there is ignored.
            JSONObject jsonObject2 = jsonObject.getJSONObject("childQuestions");
            JSONArray jsonArray2 = jsonObject2.getJSONArray("DXT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseChoiceQuestions(jsonArray2));
            }

            jsonArray2 = jsonObject2.getJSONArray("TKT");
            if (jsonArray2 != null) {
                baseQuestions.addAll(parseFillQuestions(jsonArray2));
            }
            String qTitle = jsonObject.getString("qTitle");
            String qTitlePicUrl = jsonObject.getString("qTitlePicUrl");
            // Read once per group, so all children of one TLT element share the same media url; a
            // missing key gives null.
            String qTitleMediaUrl = jsonObject.getString("qTitleMediaUrl");
            for (BaseQuestion info : baseQuestions) {
                ListenQuestion question = new ListenQuestion();
                question.setqTitle(qTitle);
                question.setqTitlePicUrl(qTitlePicUrl);
                question.setqTitleMediaUrl(qTitleMediaUrl);
                question.setQuestion(info);
                questions.add(question);
            }

            baseQuestions.clear();
        }

        return questions;
    }
}
