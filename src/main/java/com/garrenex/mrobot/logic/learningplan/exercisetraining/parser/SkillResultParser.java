/*
 * On success, reads data.result as a list of SkillResultInfo into extraObj and data.score as a
 * String into otherObj; a failed result is left untouched.
 */
package com.garrenex.mrobot.logic.learningplan.exercisetraining.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonParserBase;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.model.SkillResultInfo;

import java.util.List;

public class SkillResultParser extends JsonParserBase {

    @Override
    protected void fillResult(InfoResult result, JSONObject jsonObject) {
        if (result.isSuccess()) {
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("result");
            String score=jsonObject.getJSONObject("data").getString("score");
            // The array is re-serialized to text so fastjson can bind each element to
            // SkillResultInfo; score stays a String and is not converted to a number.
            List<SkillResultInfo> infos = JSON.parseArray(jsonArray.toJSONString(), SkillResultInfo.class);
            result.setExtraObj(infos);
            result.setOtherObj(score);
        }
    }
}
