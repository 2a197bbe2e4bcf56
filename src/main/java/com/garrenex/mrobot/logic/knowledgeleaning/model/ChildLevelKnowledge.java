/*
 * Wraps the ResultEntityChild list that ChildKnowledgeParser reads from a response's data object;
 * null until set.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;
import java.util.List;

public class ChildLevelKnowledge implements Serializable {
  private List<ResultEntityChild> result;
  public void setResult(List<ResultEntityChild> result) {
   this.result = result;
  }
  public List<ResultEntityChild> getResult() {
   return result;
  }
}
