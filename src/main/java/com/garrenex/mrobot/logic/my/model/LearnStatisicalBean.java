/*
 * Plain serializable data holder for a learner's study statistics: two pairs of int counters, a
 * last-login time kept as text, and two month-and-score series held as lists of the nested beans.
 * It has no logic of its own, since values go in through setters and come back out through
 * getters. toString prints every field for logging.
 */
package com.garrenex.mrobot.logic.my.model;

import java.io.Serializable;
import java.util.List;

public class LearnStatisicalBean implements Serializable{

	/**
	 * Paired with countStudyPoint; the bean stores both numbers as given and never checks one
	 * against the other.
	 */
	private int hadStudyPoint;
	
	private int countStudyPoint;
	
	private int hadStudyKill;
	
	private int countStudyKill;
	
	/**
	 * Kept as a String, so no date parsing or formatting happens here and the text comes back
	 * exactly as it was set.
	 */
	private String latelyLoginTime;
	
	/**
	 * The setter keeps the caller's list reference itself, so later changes to that list show
	 * through the getter; if never set, the field stays null.
	 */
	private List<ExamScoreLineBean> examScoreLine;
	
	private List<SimulationScoreLineBean> simulationScoreLine;

	public int getHadStudyPoint() {
		return hadStudyPoint;
	}

	public void setHadStudyPoint(int hadStudyPoint) {
		this.hadStudyPoint = hadStudyPoint;
	}

	public int getCountStudyPoint() {
		return countStudyPoint;
	}

	public void setCountStudyPoint(int countStudyPoint) {
		this.countStudyPoint = countStudyPoint;
	}

	public int getHadStudyKill() {
		return hadStudyKill;
	}

	public void setHadStudyKill(int hadStudyKill) {
		this.hadStudyKill = hadStudyKill;
	}

	public int getCountStudyKill() {
		return countStudyKill;
	}

	public void setCountStudyKill(int countStudyKill) {
		this.countStudyKill = countStudyKill;
	}

	public String getLatelyLoginTime() {
		return latelyLoginTime;
	}

	public void setLatelyLoginTime(String latelyLoginTime) {
		this.latelyLoginTime = latelyLoginTime;
	}

	public List<ExamScoreLineBean> getExamScoreLine() {
		return examScoreLine;
	}

	public void setExamScoreLine(List<ExamScoreLineBean> examScoreLine) {
		this.examScoreLine = examScoreLine;
	}

	public List<SimulationScoreLineBean> getSimulationScoreLine() {
		return simulationScoreLine;
	}

	public void setSimulationScoreLine(
			List<SimulationScoreLineBean> simulationScoreLine) {
		this.simulationScoreLine = simulationScoreLine;
	}

	/**
	 * One series point pairing a month number with a score; SimulationScoreLineBean has the same
	 * shape but is a separate type, so the generic list fields keep the two series apart.
	 */
	public static class ExamScoreLineBean implements Serializable{
		
		private int month;
		
		private int score;
		
		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}
		
	}
	
	public static class SimulationScoreLineBean implements Serializable{
		
		private int month;
		
		private int score;

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}
		
	}

	/**
	 * The lists print through their own toString, and since the nested beans define none, each
	 * point shows as Object's default class-and-hash text rather than its month and score.
	 */
	@Override
	public String toString() {
		return "LearnStatisicalBean{" +
				"hadStudyPoint=" + hadStudyPoint +
				", countStudyPoint=" + countStudyPoint +
				", hadStudyKill=" + hadStudyKill +
				", countStudyKill=" + countStudyKill +
				", latelyLoginTime='" + latelyLoginTime + '\'' +
				", examScoreLine=" + examScoreLine +
				", simulationScoreLine=" + simulationScoreLine +
				'}';
	}
}
