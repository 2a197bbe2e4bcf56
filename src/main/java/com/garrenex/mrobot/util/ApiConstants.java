/*
 * Holds the server endpoints as string constants, each built at class load by appending a fixed
 * path to one base address, together with the fromType value. Nothing here sends requests; callers
 * read the constants directly and pass them to their own request code.
 */
package com.garrenex.mrobot.util;

import com.garrenex.mrobot.BuildConfig;

/**
 * Server addresses. Every URL is built on one base: BuildConfig.SERVER_URL, unless the system
 * property "mrobot.server.url" names another (runs and tests point it at the stand-in server).
 */
public class ApiConstants {
    /** Sent as fromType: this build is the high-school edition. */
    public static final String APP_FROM_TYPE = "5";

    /**
     * Read once, when the class is initialised. The system property must therefore be set before
     * any code touches ApiConstants; setting or changing it later leaves BASE_URL and every URL
     * below unchanged.
     */
    public static final String BASE_URL = System.getProperty("mrobot.server.url", BuildConfig.SERVER_URL);

    /**
     * Each path is appended with no separator, so BASE_URL must end in a slash: a base ending in
     * api would give apiassign_class_task. Because BASE_URL is not a compile-time constant, these
     * fields are computed in textual order at initialisation and are not inlined into callers. A
     * field declared above BASE_URL would read it while it is still null and start with "null".
     */
    public static final String ASSIGN_CLASS_TASK_URL = BASE_URL + "assign_class_task";
    public static final String AUDIT_STUDENT_URL = BASE_URL + "audit_student";
    public static final String AUDIT_TEACHER_URL = BASE_URL + "audit_teacher";
    public static final String BIND_REFERENCES_URL = BASE_URL + "bind_references";
    public static final String BIND_STU_ORG_URL = BASE_URL + "bind_stu_org";
    /**
     * Every path here is the constant's name in lower case with the _URL suffix removed, for
     * example CHALLENGE_RECORD_LIST_URL maps to challenge_record_list. New entries should keep
     * that mapping and the alphabetical order by constant name.
     */
    public static final String CHALLENGE_RECORD_LIST_URL = BASE_URL + "challenge_record_list";
    public static final String CHANGE_PLAN_URL = BASE_URL + "change_plan";
    /**
     * The _ALL constant sorts first by name and is a separate path from child_level_knowledge;
     * neither is built from the other.
     */
    public static final String CHILD_LEVEL_KNOWLEDGE_ALL_URL = BASE_URL + "child_level_knowledge_all";
    public static final String CHILD_LEVEL_KNOWLEDGE_URL = BASE_URL + "child_level_knowledge";
    public static final String CLASS_DETAIL_INFO_URL = BASE_URL + "class_detail_info";
    public static final String CLASS_MATES_LIST_URL = BASE_URL + "class_mates_list";
    public static final String CLASS_MEMBER_LIST_URL = BASE_URL + "class_member_list";
    public static final String CLASS_NOTICE_INFO_URL = BASE_URL + "class_notice_info";
    public static final String CLASS_NUM_URL = BASE_URL + "class_num";
    public static final String CREATE_CLASS_URL = BASE_URL + "create_class";
    public static final String DISMISS_CLASS_URL = BASE_URL + "dismiss_class";
    public static final String EXCHANGE_IDENTITY_URL = BASE_URL + "exchange_identity";
    public static final String EXPIRY_DATE_URL = BASE_URL + "expiry_date";
    public static final String FIND_PASSWORD_URL = BASE_URL + "find_password";
    public static final String GIVEUP_CHALLENGE_URL = BASE_URL + "giveup_challenge";
    public static final String GVIDEO_TASK_DETAIL_URL = BASE_URL + "gvideo_task_detail";
    public static final String INVITED_LIST_URL = BASE_URL + "invited_list";
    public static final String INVITE_STUDENT_URL = BASE_URL + "invite_student";
    public static final String INVITE_TEACHER_URL = BASE_URL + "invite_teacher";
    /**
     * Joining has four separate paths: class and invited, each for student and teacher. Which one
     * is used depends only on the constant the caller picks.
     */
    public static final String JOIN_CLASS_STUDENT_URL = BASE_URL + "join_class_student";
    public static final String JOIN_CLASS_TEACHER_URL = BASE_URL + "join_class_teacher";
    public static final String JOIN_INVITED_STUDENT_URL = BASE_URL + "join_invited_student";
    public static final String JOIN_INVITED_TEACHER_URL = BASE_URL + "join_invited_teacher";
    public static final String KNOWLEDGE_QUESTION_LIST_URL = BASE_URL + "knowledge_question_list";
    public static final String KNOWLEDGE_VIDEO_LIST_URL = BASE_URL + "knowledge_video_list";
    public static final String KNOWLEDGE_WRONG_QUESTION_LIST_URL = BASE_URL + "knowledge_wrong_question_list";
    public static final String LISTEN_WRITE_TASK_INFO_URL = BASE_URL + "listen_write_task_info";
    /**
     * LOGIN_URL and TRIAL_LOGIN_URL differ only in path; with a base of B/ they resolve to B/login
     * and B/trial_login.
     */
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String MONTH_WRONG_LIBRARY_URL = BASE_URL + "month_wrong_library";
    public static final String MONTH_WRONG_QUESTION_LIST_URL = BASE_URL + "month_wrong_question_list";
    public static final String MORE_Q_TYPE_QUESTION_LIST_URL = BASE_URL + "more_q_type_question_list";
    public static final String MY_PARTNERS_URL = BASE_URL + "my_partners";
    public static final String NORMAL_PSS_QUESTION_LIST_URL = BASE_URL + "normal_pss_question_list";
    public static final String NOTICE_INFO_URL = BASE_URL + "notice_info";
    public static final String NOTICE_LIST_URL = BASE_URL + "notice_list";
    public static final String OPINION_LIST_URL = BASE_URL + "opinion_list";
    public static final String ORG_INFO_BY_ORG_NO_URL = BASE_URL + "org_info_by_org_no";
    public static final String ORG_INFO_BY_STU_ID_URL = BASE_URL + "org_info_by_stu_id";
    public static final String PAPER_QUESTION_LIST_URL = BASE_URL + "paper_question_list";
    public static final String PAY_URL = BASE_URL + "pay";
    public static final String POWER_CNT_URL = BASE_URL + "power_cnt";
    public static final String PUBLISH_CLASS_NOTICE_URL = BASE_URL + "publish_class_notice";
    public static final String QUESTION_INFO_URL = BASE_URL + "question_info";
    public static final String QUESTION_LIST_URL = BASE_URL + "question_list";
    public static final String QUESTION_TASK_DETAIL_URL = BASE_URL + "question_task_detail";
    public static final String REFERENCES_URL = BASE_URL + "references";
    public static final String REGISTER_URL = BASE_URL + "register";
    public static final String REMOVE_CLASS_MATE_URL = BASE_URL + "remove_class_mate";
    public static final String REMOVE_CLASS_TASK_URL = BASE_URL + "remove_class_task";
    public static final String REMOVE_TEACHER_URL = BASE_URL + "remove_teacher";
    public static final String SEARCH_STUDENT_CLASS_URL = BASE_URL + "search_student_class";
    public static final String SEARCH_TEACHER_CLASS_URL = BASE_URL + "search_teacher_class";
    public static final String SEND_MESSAGE_URL = BASE_URL + "send_message";
    public static final String SIMULATION_PAPER_LIST_URL = BASE_URL + "simulation_paper_list";
    public static final String SKILL_QUESTION_LIST_URL = BASE_URL + "skill_question_list";
    public static final String START_CHALLENGE_URL = BASE_URL + "start_challenge";
    /**
     * START_CHALLENGE_V2_URL is a separate path alongside START_CHALLENGE_URL, and both stay
     * defined side by side.
     */
    public static final String START_CHALLENGE_V2_URL = BASE_URL + "start_challenge_v2";
    public static final String STUDENT_CLASS_LIST_URL = BASE_URL + "student_class_list";
    public static final String STUDENT_CLASS_TASKS_URL = BASE_URL + "student_class_tasks";
    public static final String STUDENT_INFO_BY_KEYWORD_URL = BASE_URL + "student_info_by_keyword";
    public static final String STUDY_COUNT_INFO_URL = BASE_URL + "study_count_info";
    /**
     * Ten SUBMIT_ constants follow, eight of them ending in ANSWER, and each is its own path
     * rather than one path with a variant suffix.
     */
    public static final String SUBMIT_CHALLENGE_URL = BASE_URL + "submit_challenge";
    public static final String SUBMIT_K_ANSWER_BY_TYPE_URL = BASE_URL + "submit_k_answer_by_type";
    public static final String SUBMIT_K_ANSWER_URL = BASE_URL + "submit_k_answer";
    public static final String SUBMIT_LISTEN_WRITE_ANSWER_URL = BASE_URL + "submit_listen_write_answer";
    public static final String SUBMIT_OPINION_URL = BASE_URL + "submit_opinion";
    public static final String SUBMIT_PAPER_ANSWER_URL = BASE_URL + "submit_paper_answer";
    public static final String SUBMIT_Q_TYPE_ANSWER_URL = BASE_URL + "submit_q_type_answer";
    public static final String SUBMIT_SKILL_ANSWER_URL = BASE_URL + "submit_skill_answer";
    public static final String SUBMIT_TYPED_SKILL_ANSWER_URL = BASE_URL + "submit_typed_skill_answer";
    public static final String SUBMIT_WEEK_ANSWER_URL = BASE_URL + "submit_week_answer";
    public static final String TASK_COMPLETE_INFO_URL = BASE_URL + "task_complete_info";
    public static final String TEACHER_CLASS_LIST_URL = BASE_URL + "teacher_class_list";
    public static final String TEACHER_CLASS_TASKS_URL = BASE_URL + "teacher_class_tasks";
    public static final String TEACHER_INFO_BY_KEYWORD_URL = BASE_URL + "teacher_info_by_keyword";
    public static final String THIRD_AUTH_URL = BASE_URL + "third_auth";
    public static final String TOP_LEVEL_KNOWLEDGE_URL = BASE_URL + "top_level_knowledge";
    public static final String TOP_Q_TYPE_LIST_URL = BASE_URL + "top_q_type_list";
    public static final String TRIAL_ACCOUNTS_LIST_URL = BASE_URL + "trial_accounts_list";
    public static final String TRIAL_LOGIN_URL = BASE_URL + "trial_login";
    public static final String TXQ_WRONG_INFO_LIST_URL = BASE_URL + "txq_wrong_info_list";
    public static final String TYPE_QUESTION_LIST_URL = BASE_URL + "type_question_list";
    public static final String UPDATE_PHONE_URL = BASE_URL + "update_phone";
    public static final String UPDATE_TASK_POWER_URL = BASE_URL + "update_task_power";
    public static final String UPLOAD_AVATAR_URL = BASE_URL + "upload_avatar";
    public static final String UPLOAD_ERROR_INFO_URL = BASE_URL + "upload_error_info";
    public static final String USER_INFO_BY_PHONE_URL = BASE_URL + "user_info_by_phone";
    public static final String VERSION_INFO_URL = BASE_URL + "version_info";
    public static final String VIDEO_APP_KEY_URL = BASE_URL + "video_app_key";
    public static final String WEEKLY_PLAN_DESC_LIST_URL = BASE_URL + "weekly_plan_desc_list";
    public static final String WEEKLY_PLAN_TASKS_INFO_URL = BASE_URL + "weekly_plan_tasks_info";
    public static final String WRONG_KNOWLEDGE_LIST_URL = BASE_URL + "wrong_knowledge_list";
    public static final String WRONG_LIBRARY_URL = BASE_URL + "wrong_library";
}
