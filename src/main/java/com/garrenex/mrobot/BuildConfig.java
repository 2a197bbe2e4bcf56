package com.garrenex.mrobot;

/**
 * Build constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrenex.mrobot.highSchoolExamSchool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "highSchoolExamSchool";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "2.2.4";
  public static final String SERVER_URL = "https://server.example/";
}
