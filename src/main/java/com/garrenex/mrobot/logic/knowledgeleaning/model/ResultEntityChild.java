/*
 * Describes one node of a knowledge tree as parsed from JSON: id, name, content, two integer
 * counters and a childlist of the same type, so nodes can nest to any depth.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;
import java.util.List;

public class ResultEntityChild implements Serializable{
  private String kContent;
  /**
   * remainAmount and hasViewed are plain ints, so they read 0 when the JSON leaves them out.
   */
  private int remainAmount;
  private String kId;
  private int hasViewed;
  private String kName;
  /**
   * A node with a null or empty childlist has no children; each element is itself a
   * ResultEntityChild with its own childlist.
   */
  private List<ResultEntityChild> childlist;
  public void setKContent(String kContent) {
   this.kContent = kContent;
  }
  public void setRemainAmount(int remainAmount) {
   this.remainAmount = remainAmount;
  }
  public void setKId(String kId) {
   this.kId = kId;
  }
  public void setHasViewed(int hasViewed) {
   this.hasViewed = hasViewed;
  }
  public void setKName(String kName) {
   this.kName = kName;
  }
  public String getKContent() {
   return kContent;
  }
  public int getRemainAmount() {
   return remainAmount;
  }
  public String getKId() {
   return kId;
  }
  public int getHasViewed() {
   return hasViewed;
  }
  public String getKName() {
   return kName;
  }

  public List<ResultEntityChild> getChildlist() {
    return childlist;
  }

  public void setChildlist(List<ResultEntityChild> childlist) {
    this.childlist = childlist;
  }
}
