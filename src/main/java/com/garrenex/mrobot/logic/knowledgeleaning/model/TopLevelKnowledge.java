/*
 * Holds the top list of knowledge entries, each a flat ResultEntity with id, name and content and
 * no child list, unlike ResultEntityChild.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;
import java.util.List;

public class TopLevelKnowledge implements Serializable {
  private List<ResultEntity> result;
  public void setResult(List<ResultEntity> result) {
   this.result = result;
  }
  public List<ResultEntity> getResult() {
   return result;
  }
  /**
   * Static nested and Serializable, so it needs no outer instance and its elements can be
   * serialized along with TopLevelKnowledge.
   */
  public static class ResultEntity implements Serializable{
    private String kContent;
    private String kId;
    private String kName;
    public void setKContent(String kContent) {
     this.kContent = kContent;
    }
    public void setKId(String kId) {
     this.kId = kId;
    }
    public void setKName(String kName) {
     this.kName = kName;
    }
    public String getKContent() {
     return kContent;
    }
    public String getKId() {
     return kId;
    }
    public String getKName() {
     return kName;
    }
  }
}
