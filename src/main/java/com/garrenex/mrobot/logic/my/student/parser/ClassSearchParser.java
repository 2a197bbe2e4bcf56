/*
 * Parses a class-search reply into a list of ClassInfo and returns the searched class code
 * alongside it.
 */
package com.garrenex.mrobot.logic.my.student.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonParserBase;
import com.garrenex.mrobot.logic.my.student.model.ClassInfo;

import java.util.List;

public class ClassSearchParser extends JsonParserBase {

    @Override
    protected void fillResult(InfoResult infoResult, JSONObject jsonObject) {
        // Only successful results are filled; otherwise extraObj and otherObj are left untouched.
        if(infoResult.isSuccess()){
            JSONArray classinfos = jsonObject.getJSONObject("data").getJSONArray
                    ("classInfoList");
            // The array is turned back into text and reparsed to get typed ClassInfo objects.
            List<ClassInfo> classInfoArray = JSON.parseArray(classinfos.toJSONString(),
                    ClassInfo.class);
            infoResult.setExtraObj(classInfoArray);

            // scode is the value that StudentClassService.searchClassByCode attached with
            // addExtra.
            infoResult.setOtherObj(getExtra("scode"));
        }
    }
}
