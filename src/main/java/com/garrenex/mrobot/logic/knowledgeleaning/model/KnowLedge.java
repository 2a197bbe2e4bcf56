/*
 * Caches ChildLevelKnowledge objects by string id in a public HashMap; setting an id again
 * replaces its entry.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;
import java.util.HashMap;

public class KnowLedge implements Serializable {
    public HashMap<String,ChildLevelKnowledge> hashMap = new HashMap<>();
     public KnowLedge(){}
    /**
     * Returns null both for an unknown id and for an id stored with a null value.
     */
    public ChildLevelKnowledge getChildLevelKnowledge(String KId){
        if(hashMap.containsKey(KId)){
            return hashMap.get(KId);
        }
        return null;
    }
    public void setChildLevelKnowledge(String Kid,ChildLevelKnowledge mChildLevelKnowledge){
        hashMap.put(Kid,mChildLevelKnowledge);
    }
}
