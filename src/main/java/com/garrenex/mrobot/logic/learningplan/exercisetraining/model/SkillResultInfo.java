package com.garrenex.mrobot.logic.learningplan.exercisetraining.model;

import java.io.Serializable;

/**
 * One entry of the result list a skill or question-type submit returns. No screen reads its
 * fields, so it binds none.
 */
public class SkillResultInfo implements Serializable {
}
