/*
 * Carries one challenge entry as a serializable bean whose fields are set and read only through
 * plain accessors, with no validation or derived values; an unset int field reads as 0 and an
 * unset String as null.
 */
package com.garrenex.mrobot.logic.myclass.model;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and adding, removing or retyping a field makes previously serialized instances unreadable.
 */
public class ChallengeRecord implements Serializable {

	/**
	 * Fields have no access modifier, so any class in this package can read or write them directly
	 * without going through the setters.
	 */
	String weekId;
	int taskType;
	String challengeId;
	String taskId;
	String chaStuId;
	String chaStuName;
	String chaStuAvatar;
	String weekDesc;
	int taskProperty;
	String taskDesc;
	/**
	 * Both scores and result are plain ints with no range check; the setters store whatever they
	 * receive, negatives included.
	 */
	int chaToStuScore;
	int myScore;
	int result;

	public String getWeekId() {
		return weekId;
	}

	public void setWeekId(String weekId) {
		this.weekId = weekId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getChallengeId() {
		return challengeId;
	}

	public void setChallengeId(String challengeId) {
		this.challengeId = challengeId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getChaStuId() {
		return chaStuId;
	}

	public void setChaStuId(String chaStuId) {
		this.chaStuId = chaStuId;
	}

	public String getChaStuName() {
		return chaStuName;
	}

	public void setChaStuName(String chaStuName) {
		this.chaStuName = chaStuName;
	}

	public String getChaStuAvatar() {
		return chaStuAvatar;
	}

	public void setChaStuAvatar(String chaStuAvatar) {
		this.chaStuAvatar = chaStuAvatar;
	}

	public String getWeekDesc() {
		return weekDesc;
	}

	public void setWeekDesc(String weekDesc) {
		this.weekDesc = weekDesc;
	}

	public int getTaskProperty() {
		return taskProperty;
	}

	public void setTaskProperty(int taskProperty) {
		this.taskProperty = taskProperty;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public int getChaToStuScore() {
		return chaToStuScore;
	}

	public void setChaToStuScore(int chaToStuScore) {
		this.chaToStuScore = chaToStuScore;
	}

	public int getMyScore() {
		return myScore;
	}

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
