package com.garrenex.mrobot.logic.myclass.model;

import java.io.Serializable;

/**
 * A user found by the invite search, with his standing in the class: "-1" none, "0" applying,
 * "1" joined, "2" rejected, "3" left, "4" invited.
 */
public class SearchUser implements Serializable {
    private String userId;
    private String userName;
    private String userTel;
    private String joinStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }
}
