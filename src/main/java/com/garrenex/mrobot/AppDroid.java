/*
 * Sets up process-wide services when the app process starts and holds the shared state that
 * screens reach through getInstance(). onCreate starts the DRM server first, then stores the
 * static instance and creates the activity stack and prefs store. Only after that does it
 * initialise image loading, social platform keys, analytics and crash reporting. The user info is
 * cached in memory and backed by prefs as JSON. The page methods forward to the single
 * ActivityStack, and exitApp finishes its pages before killing the process.
 */
package com.garrenex.mrobot;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.meituan.android.walle.h;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.support.ActivityStack;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.util.SqlitePrefs;
import com.garrenex.mrobot.util.crash.CrashHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

public class AppDroid extends Application {
	
	/**
	 * Assigned only in onCreate, so getInstance() returns null before the application has been
	 * created.
	 */
	private static AppDroid instance;
	
	SqlitePrefs prefs;
	/**
	 * Lazily loaded cache of the JSON stored under "USER_INFO"; null means nothing is cached yet.
	 */
	private UserInfo userInfo;
	private ActivityStack activityStack;
	
	@Override
	public void onCreate() {
        // Runs before super.onCreate() and before instance is assigned, so the port is stored
        // before any other setup happens.
        startDrmServer();
		super.onCreate();
		
		instance = this;
		
		/* 未捕获异常处理 */
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		
		// activity栈
		activityStack = new ActivityStack();
		prefs = new SqlitePrefs();
		
		/* Fresco初始化 */
		Fresco.initialize(this);
		PlatformConfig.setWeixin(getString(R.string.WX_APPID), getString(R.string.WX_APPSECRET));
        PlatformConfig.setQQZone(getString(R.string.QQ_APPID), getString(R.string.QQ_APPSECRET));
		String channel = h.a(getApplicationContext());
        // An empty value from h.a falls back to the channel "m0".
        MobclickAgent.a(new MobclickAgent.a(this, getString(R.string.UMENG_APPKEY), TextUtils.isEmpty(channel) ? "m0" : channel));

		// 初始化信息收集
		CrashReport.initCrashReport(getApplicationContext(), getString(R.string.Bugly_AppID), false);
	}

	/**
	 * 服务器端口号
	 */
	private int port;

	/**
	 * DRM服务器
	 */
	private DRMServer drmServer;

	public void startDrmServer() {
		// Repeated calls reuse one server, so the retry count of 10 is applied only when the
		// server is first created.
		if (drmServer == null) {
			drmServer = new DRMServer();
			drmServer.setRequestRetryCount(10);
		}
		try {
			drmServer.start();
			this.setPort(drmServer.getPort());
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "\u542f\u52a8\u89e3\u5bc6\u670d\u52a1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u9650\u5236\u60c5\u51b5", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onTerminate() {
		if (drmServer != null) {
			drmServer.stop();
		}
		super.onTerminate();
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public DRMServer getDrmServer() {
		return drmServer;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}


	public static AppDroid getInstance() {
		return instance;
	}

	/**
	 * 用户信息
	 */
	public synchronized void setUserInfo(UserInfo userInfo) {
		// A null user is stored as an empty string, which getUserInfo treats as absent because of
		// the TextUtils.isEmpty check.
		if (null == userInfo) {
			prefs.putString("USER_INFO", "");
		} else {
			prefs.putString("USER_INFO", JSON.toJSONString(userInfo));
		}
		this.userInfo = userInfo;
	}

	public synchronized UserInfo getUserInfo() {
		// When prefs hold no user, this returns null and reads prefs again on the next call; both
		// methods are synchronized so the cache and prefs change together.
		if (null == userInfo) {
			String user = prefs.getString("USER_INFO", (String) null);
			if (!TextUtils.isEmpty(user)) {
				userInfo = JSON.parseObject(user, UserInfo.class);
			}
		}
		return userInfo;
	}
	/* ======================页面操作========================= */
	/* ======================页面操作======================== */
	/**
	 * 将Activity加入到监听器集合中
	 */

	public void addActivity(TitleFragment activity) {
		// TitleFragment objects go into the stack's listener collection, while BaseActivity pages
		// go into its activity collection.
		activityStack.addListener(activity);
	}

	public void addPage(BaseActivity page) {
		activityStack.addActivity(page);
	}

	public void removeActivity(TitleFragment activity) {
		activityStack.removeListener(activity);
	}

	public void removePage(BaseActivity page) {
		activityStack.removeActivity(page);
	}

	public void clearStack() {
		activityStack.finishAll();
	}

	public BaseActivity getTopPage() {
		return activityStack.peek();
	}

	/**
	 * 退出App,并结束进程
	 */
	public void exitApp() {
		// Pages are finished before the process is killed.
		clearStack();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
