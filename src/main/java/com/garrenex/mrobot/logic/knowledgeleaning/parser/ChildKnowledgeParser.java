/*
 * Turns the "data" object of a successful response into a ChildLevelKnowledge and tags the result
 * with the position given at construction.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.parser.JsonParserBase;
import com.garrenex.mrobot.logic.knowledgeleaning.model.ChildLevelKnowledge;

public class ChildKnowledgeParser extends JsonParserBase {
    /**
     * Left at 0 by the no-argument constructor.
     */
    public int position;

    public ChildKnowledgeParser(int position){
        this.position = position;
    }

 public ChildKnowledgeParser() {
 }

 @Override
 protected void fillResult(InfoResult result, JSONObject jsonObject) {
  if(result.isSuccess()){
      ChildLevelKnowledge data = JSON.parseObject(jsonObject.getJSONObject("data").toString(), ChildLevelKnowledge.class);
      result.setExtraObj(data);
      // Echoes back the constructor's position so whoever handles this result can tell which
      // request it answers.
      result.setOtherObj(position);
  }
 }
}
