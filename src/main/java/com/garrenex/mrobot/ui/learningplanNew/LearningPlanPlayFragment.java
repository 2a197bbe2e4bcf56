/*
 * Top-level learning plan page: shows the user's school name, may pop a notice web page, and lays
 * out the weekly plans as tabbed pager pages. initTitleViews creates the progress presenter and
 * preference store and requests the notice at once, while the weekly plan is requested only when
 * the loading message arrives in onMessage. Each weekly-plan page is a child fragment; the pager
 * restores the last studied page from a per-user preference key, and PageChangeListener writes
 * that key back as pages are selected. LearningTaskFragment reads the same key and calls
 * setCurrentPage on this fragment to jump back to the saved page.
 */
package com.garrenex.mrobot.ui.learningplanNew;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.learningprogress.api.LearningProgressApi;
import com.garrenex.mrobot.logic.learningplan.learningprogress.model.LearningProgress;
import com.garrenex.mrobot.ui.learningplanNew.adapter.LearningPlanPagerAdapter;
import com.garrenex.mrobot.util.DialogBuilder;
import com.garrenex.mrobot.util.SqlitePrefs;

import java.util.List;

public class LearningPlanPlayFragment extends TitleFragment {
    @ViewId(value = R.id.viewpager_learning_play_v2_id)
    private ViewPager viewPager;
    @ViewId(value = R.id.st)
    private SmartTabLayout tabLayout;
    @ViewId(value = R.id.jg_name)
    private TextView schoolNameView;


    private LearningProgressApi progressPresenter;
    private List<LearningProgress> progressList;
    private LearningPlanPagerAdapter pagerAdapter;

    private WebView noticeWebView;
    private SqlitePrefs preferences;
    /**
     * Joined with the notice URL to make one preference key per notice; a stored 0 means the user
     * chose not to see that notice again, and a missing key reads as 1.
     */
    static final String noticeKeyPrefix = "key_notice";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_learning_play_v2, this);
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);

        progressPresenter = new LearningProgressApi(this);
        preferences = new SqlitePrefs();

        // The notice is requested as soon as the title views exist, independently of the weekly
        // plan, which waits for the loading message.
        progressPresenter.loadNoticeInfo();

        schoolNameView.setText(AppDroid.getInstance().getUserInfo().getSchoolName());

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                progressPresenter.loadWeeklyPlan();
                break;
            case R.id.getnoticeinfo:
                // A notice result is acted on only when handleMessage accepts it and it carries a
                // non-null extra object, which is cast to a String and used as the page URL.
                if (handleMessage(msg, false)) {
                    InfoResult result = (InfoResult) msg.obj;
                    if (result.getExtraObj() != null) {
                        showNoticeDialog((String) result.getExtraObj());
                    }
                }
                break;
            case R.id.getweeklyplandesclistv2:
                if (handleMessage(msg)) {
                    hideLoading();
                    InfoResult result = (InfoResult) msg.obj;
                    if (result.isSuccess()){
                        progressList = (List<LearningProgress>) result.getExtraObj();

                        if (progressList != null && progressList.size() > 0) {
                            // A new adapter is built from the child fragment manager on every
                            // successful result, so each week is a nested fragment owned by this
                            // fragment.
                            pagerAdapter = new LearningPlanPagerAdapter(getChildFragmentManager(),
                                    progressList);
                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setViewPager(viewPager);

                            viewPager.addOnPageChangeListener(new PageChangeListener());
                            //显示上次学习的位置
                            SqlitePrefs preferences = new SqlitePrefs();
                            // The saved index is clamped to the last page, e.g. a saved 5 with
                            // only 3 weeks becomes 2; with no saved value the pager opens on page
                            // 0.
                            int currentIndex = preferences.getInt(AppDroid.getInstance().getUserInfo().getuId() + "_LAST_LEARN_INDEX", 0);
                            if (progressList == null)
                                currentIndex = 0;
                            else if (currentIndex >= progressList.size())
                                currentIndex = progressList.size() - 1;
                            viewPager.setCurrentItem(currentIndex);
                        }
                    }else {
                        // A result that handleMessage accepts but that reports no success shows
                        // the no-data message, while a rejected message shows the load-failure
                        // view.
                        showError(R.string.no_data);
                    }
                } else {
                    showLoadFailure();
                }
                break;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * The selected page is saved under the user's id plus "_LAST_LEARN_INDEX", but only when
         * the vip status is not 2; at status 2 the stored index stays put, and
         * LearningTaskFragment shows its pay tip on any page whose position differs from it.
         */
        public void onPageSelected(int position) {
            if (AppDroid.getInstance().getUserInfo().getVipStatus() != 2) {
                SqlitePrefs preferences = new SqlitePrefs();
                preferences.putInt(AppDroid.getInstance().getUserInfo().getuId() + "_LAST_LEARN_INDEX", position);
            }
        }
    }


    /**
     * The null check covers calls made before the pager view has been injected; the child task
     * page calls this from its pay tip.
     */
    public void setCurrentPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }

    }
    
    /**
     * Returns without a dialog when this URL was marked "no longer prompt"; that button stores 0
     * for the URL, while the close button only dismisses, so the notice appears again on the next
     * load.
     */
    private void showNoticeDialog(String url) {
        if (preferences.getInt(noticeKeyPrefix + url, 1) == 0) return;

        // The dialog takes 80% of the width and 50% of the height, and the web view is looked up
        // inside the dialog returned after it is shown.
        noticeWebView = (WebView) new DialogBuilder(getActivity())
                .setLayout(R.layout.activity_homefragment_dialog)
                .setWidthRatio(0.8F).setHeightRatio(0.5F)
                .addClickListener(R.id.no_longer_prompt, new DialogBuilder.ViewClickListener() {
                    @Override
                    public void onViewClick(Window window, Dialog dialog) {
                        preferences.putInt(noticeKeyPrefix + url, 0);
                        dialog.dismiss();
                    }
                })
                .addClickListener(R.id.close_window, new DialogBuilder.ViewClickListener() {
                    @Override
                    public void onViewClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).createDialog().show().findViewById(R.id.home_fragment_web);

        noticeWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        noticeWebView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        noticeWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式.
        noticeWebView.getSettings().setSupportZoom(true); // 设置可以支持缩放
        noticeWebView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        WebSettings webSettings = noticeWebView.getSettings();
        // Overview mode with a wide viewport lets the page zoom out to fit the dialog's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        noticeWebView.loadUrl(url);// 加载需要显示的网页
        noticeWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String myurl) {
                boolean flag = false;
                if (firstUrlLoad) { //第一次加载不用跳转起浏览器
                    firstUrlLoad = false;
                } else {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl));
                    if (in.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(in);
                        flag = true;
                    }

                }
                return flag;
            }
        });
    }

    /**
     * Set to false on the first intercepted navigation, and no shown code sets it back to true.
     */
    boolean firstUrlLoad = true;



}
