/*
 * Shows the learning statistics screen: two circular progress rings, a login time text and a
 * month-by-score line chart with fixed axes. It acts only as the view side, handing its start-up
 * data and incoming messages to an attached presenter, which calls back showMessage,
 * showErrorMessage, showChart and showToast. Start-up needs attachPresenter before
 * onActivityCreated, because loadArguments then passes the bean stored by newInstance straight to
 * the presenter, and onAttach must have cast the host to LearnStatisticalActivity before
 * checkResult or hideLoading run.
 */
package com.garrenex.mrobot.ui.pcenter.statistical.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.base.BaseFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.LearnStatisicalBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.pcenter.statistical.LearnStatisticalActivity;
import com.garrenex.mrobot.ui.pcenter.statistical.contract.StatisticalContract;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 学习统计页面
 */

public class LearnStatisticalFragment extends BaseFragment implements StatisticalContract.StatisticalView<StatisticalContract.Callback> {

    @ViewId(value = R.id.chart)
    private LineChartView chartView;
    @ViewId(value = R.id.progress_zsd)
    private CircularProgressBar knowledgeProgress;
    @ViewId(value = R.id.progress_time)
    private CircularProgressBar timeProgress;
    @ViewId(value = R.id.txtv_loginTime)
    private TextView loginTimeText;

    /**
     * X axis labels indexed 0 to 11, lining up with the 0-based months the presenter plots.
     */
    private String[] monthLabels = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private String[] scoreLabels = {"10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};
    /**
     * Rebuilt on every showChart call and then handed to the chart view.
     */
    private LineChartData chartData;

    /**
     * Set in onAttach; checkResult and hideLoading depend on it being there.
     */
    private LearnStatisticalActivity hostActivity;
    private ProfileApi studyDataService;
    /**
     * Must be set through attachPresenter before onActivityCreated, or loadArguments and onMessage
     * have no presenter to call.
     */
    private StatisticalContract.Callback presenter;


    @Override
    public void showMessage( String message, int degree) {
        knowledgeProgress.setProgressText(message);
        knowledgeProgress.setProgress(degree);
    }

    @Override
    public void showErrorMessage( String message, int degree) {
        timeProgress.setProgressText(message);
        timeProgress.setProgress(degree);
    }

    public static final String APP_ARG_KEY = "LearnStatisicalBean";
    public static LearnStatisticalFragment newInstance(LearnStatisicalBean mData) {
        Bundle arguments = new Bundle();
        LearnStatisticalFragment fragment = new LearnStatisticalFragment();
        // The bean is stored as a Serializable under APP_ARG_KEY, the same key loadArguments reads
        // back.
        arguments.putSerializable(APP_ARG_KEY, mData);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater,container,R.layout.learnstatistical_fragment,this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read only after the activity exists, so the presenter can already reach
        // views and the host.
        loadArguments();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if(bundle != null){
            if(getArguments().getSerializable(APP_ARG_KEY)!=null){
                // With no bundle or no stored bean nothing is shown until a reply message arrives.
                presenter.onStatisticalData((LearnStatisicalBean) getArguments().getSerializable(APP_ARG_KEY));
            }
        }
    }

    @Override
    public void showChart(List<Line> chartLineData) {
        List<lecho.lib.hellocharts.model.AxisValue> xValues = new ArrayList<>();
        List<lecho.lib.hellocharts.model.AxisValue> yValues = new ArrayList<>();
        lecho.lib.hellocharts.model.Axis axisX = new lecho.lib.hellocharts.model.Axis();
        lecho.lib.hellocharts.model.Axis axisY = new lecho.lib.hellocharts.model.Axis().setHasLines(true);

        for (int i = 0; i < monthLabels.length; ++i) {
            xValues.add(new lecho.lib.hellocharts.model.AxisValue(i, monthLabels[i].toCharArray()));
        } // x轴月份数据
        // Eleven y labels at 0, 10, ... 100, matching the score range the viewport shows.
        for (int i = 0; i < 110; i+=10) {  // y轴成绩数据
            yValues.add(new lecho.lib.hellocharts.model.AxisValue(i, ("" + i).toCharArray()));
        }
        axisY.setValues(yValues);
        // 设置x轴对应的数据
        axisX.setTextSize(8);
        axisX.setValues(xValues);
        axisX.setTextSize(10);
        List<Line> chartDatas = new ArrayList<>();
        // The lines are copied into a new list, so the chart data does not share the presenter's
        // list.
        chartDatas.addAll(chartLineData);  // 将多个折线添加到图表数据中
        chartData = new LineChartData(chartDatas);  // 创建图表数据对象
        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        // With zoom off and the viewport fixed below, the user cannot move away from the full-year
        // view.
        chartView.setZoomEnabled(false);  // 禁止缩放
        chartView.setLineChartData(chartData);

        // The viewport is set after the data, so the fixed range takes effect for the data just
        // set.
        setViewport();
    }

    @Override
    public void showToast(String message) {
        loginTimeText.setText(message);
    }

    private void setViewport() {

        final Viewport v = new Viewport(chartView.getMaximumViewport());
        v.bottom = 0;
        v.top = 105f;
        v.left = 0;
        v.right = monthLabels.length - 1;

        // Left 0 to right 12 and bottom 0 to top 105: the extra 5 above 100 keeps a top-score dot
        // from being clipped at the edge, and x runs one step past December at 11.
        final Viewport v2 = new Viewport(0, 105, 12, 0);
        // Maximum and current viewport get the same bounds, so the chart neither fits itself to
        // the data nor scrolls.
        chartView.setMaximumViewport(v2);
        chartView.setCurrentViewport(v2);
    }

    @Override
    protected void onMessage(Message msg) {
        // Messages are not handled here; the presenter decides which ones matter.
        presenter.onMessage(msg);
    }

    @Override
    public void attachPresenter( StatisticalContract.Callback presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean checkResult(Message msg, boolean checkNull) {
        // Validity is decided by the host activity, so this works only after onAttach.
        return hostActivity.isResultValid(msg, checkNull);
    }

    @Override
    public void hideLoading() {
        hostActivity.stopLoading();
    }

    @Override
    public Context getViewContext() {
        return this.getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a LearnStatisticalActivity; any other activity throws a
        // ClassCastException here.
        this.hostActivity = (LearnStatisticalActivity) activity;
    }
}
