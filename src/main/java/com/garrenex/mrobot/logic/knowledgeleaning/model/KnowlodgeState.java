/*
 * Maps string ids to ItemInfo in a public HashMap, so each id holds one ItemInfo and a repeated
 * setChildInfo overwrites it.
 */
package com.garrenex.mrobot.logic.knowledgeleaning.model;

import java.io.Serializable;
import java.util.HashMap;

public class KnowlodgeState implements Serializable {

    public HashMap<String,ItemInfo> hashMap = new HashMap<>();

    public KnowlodgeState(){}

    public void setChildInfo(String kId,ItemInfo info){
        hashMap.put(kId,info);
    }

    /**
     * Null means either no entry or a stored null.
     */
    public ItemInfo getChildInfo(String kId){
        if(hashMap.containsKey(kId)){
            return hashMap.get(kId);
        }
        return null;
    }

}
