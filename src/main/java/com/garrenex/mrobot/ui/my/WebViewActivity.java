/*
 * Shows one of four help or information pages in a WebView. The integer "type" extra selects the
 * title and the page. Types 0 to 2 append a page name to the HTML base URL in the user's info, and
 * type 3 loads a URL held in a string resource. Scripts, script-opened windows and zoom are
 * enabled before loading.
 */
package com.garrenex.mrobot.ui.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;

/**
 * 二级页面WebView 比如帮助与反馈等等
 */
public class WebViewActivity extends BaseActivity {
    /**
     * webView视图 帮助文档、软件说明的H5视图
     */
    @ViewId(value = R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // A missing extra gives 0, the permission description page. Values outside 0 to 3 set no
        // title and load nothing.
        int type = getIntent().getIntExtra("type", 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许在网页中弹窗
        webSettings.setJavaScriptEnabled(true);//设置跟浏览器脚本可以交互
        webSettings.setDefaultTextEncodingName("utf-8");//设置默认为utf-8
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // Together with the wide viewport setting, this lets a page fit the screen width on first
        // display.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // 点击导航返回的按钮
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //请求一个权限问题的H5界面,权限说明(小)
        if (type == 0) {
            setTitleText(true, getString(R.string.power_jie_shao), false);
            // The base URL taken from the user info must end with a path separator, because page
            // names are appended to it directly.
            webView.loadUrl(AppDroid.getInstance().getUserInfo().getHtmlUrl()+"PowerShow.html");
        } else if (type == 1) {//帮助
            setTitleText(true, getString(R.string.help), false);
            webView.loadUrl(AppDroid.getInstance().getUserInfo().getHtmlUrl()+"Help.html");
        } else if (type == 2) {
            setTitleText(true, getString(R.string.civa_intoduce), false);
            webView.loadUrl(AppDroid.getInstance().getUserInfo().getHtmlUrl()+"Guide.html");
        } else if (type == 3) {//考试大纲展示界面
            setTitleText(true, getString(R.string.pcenter_exam_outline), false);
            // Unlike the other pages, the exam outline address is a string resource and does not
            // depend on the user's base URL.
            webView.loadUrl(getString(R.string.exam_outline));
        }
    }
}
