/*
 * Declares an activity subclass that adds nothing to its superclass.
 */
package com.garrenex.mrobot.highSchoolExamSchool.wxapi;

import com.umeng.weixin.a.a;

public class WXEntryActivity extends a {
}
