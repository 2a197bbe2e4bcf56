/*
 * Turns a learning statistics bean into what the statistics view shows: two progress rings, a
 * login time text and a four-line score chart. Data arrives either directly through
 * onStatisticalData or as a reply message through onMessage, and both paths end in bindData, which
 * pushes counts and ring angles to the view and then builds the chart. The chart builders share
 * state through two fields: each create...Line call stores its highest-score marker line in a
 * field, and buildChartData reads those fields only after calling both builders.
 */
package com.garrenex.mrobot.ui.pcenter.statistical.presenter;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.LearnStatisicalBean;
import com.garrenex.mrobot.ui.pcenter.statistical.contract.StatisticalContract;
import com.garrenex.mrobot.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

public class LearnStatisticalPresenter implements StatisticalContract.Callback {

    private StatisticalContract.StatisticalView view;
    /**
     * Single-point marker lines for the highest scores, overwritten by each createSimulationLine
     * or createExamLine call and read back by buildChartData.
     */
    private Line simulationLineData;
    private Line examLineData;

    public LearnStatisticalPresenter( StatisticalContract.StatisticalView view) {
        this.view = view;
    }

    @Override
    public void onStatisticalData( LearnStatisicalBean dataBean) {
        bindData(dataBean);
    }

    @Override
    public void onMessage(Message msg) {
        // Only the study-count reply is handled; any other message id is ignored here.
        if (msg.what == R.id.getstudycountinfo) {
            // The check is delegated to the view, which passes it on to the host activity; false
            // is passed as the checkNull flag.
            if (view.checkResult(msg, false)) {
                InfoResult res = (InfoResult) msg.obj;
                // The reply carries the bean as its extra object, so it follows the same binding
                // path as data handed over directly.
                bindData((LearnStatisicalBean) res.getExtraObj());
            } else {
                ToastUtil.showToast(view.getViewContext(), "获取数据失败");
            }
        }
    }

    private void bindData(LearnStatisicalBean dataBean) {
        int knowledgePoint = dataBean.getHadStudyPoint();
        // The studied count is shown as text while the ring angle is its share of the total count,
        // e.g. 10 of 40 gives 90 degrees.
        view.showMessage("" + knowledgePoint, calcAngle(dataBean.getCountStudyPoint(), knowledgePoint));
        int errorPoint = dataBean.getHadStudyKill();
        // The Kill counts feed the second ring, which the fragment draws on its time progress bar.
        view.showErrorMessage("" + errorPoint, calcAngle(dataBean.getCountStudyKill(), errorPoint));
        view.showChart(buildChartData(dataBean));
        // The login time is shown only when present; the view's showToast writes it into a text
        // view rather than a toast.
        if (!TextUtils.isEmpty(dataBean.getLatelyLoginTime())) {
            view.showToast("最近登录时间：" + dataBean.getLatelyLoginTime());
        }
    }

    // 按比例换算成圆环角度
    private int calcAngle(int totalValue, int curValue) {
        // Float math keeps the fraction before the cast truncates, e.g. 360 * 7 / 9 = 280. A total
        // of 0 gives infinity (or NaN if current is also 0), which the cast turns into
        // Integer.MAX_VALUE (or 0).
        return (int) (360f * curValue / totalValue);
    }


    /**
     * 拼装折线数据对象
     */
    public List<Line> buildChartData(LearnStatisicalBean mData) {
        // The exam and simulation lines must be built first, because building them is what fills
        // the two marker fields added after them.
        List<Line> chartLineData = new ArrayList<>();
        chartLineData.add( createExamLine(mData.getExamScoreLine()));  // 考试成绩折线
        chartLineData.add( createSimulationLine(mData.getSimulationScoreLine()));  // 模考折线
        chartLineData.add( examLineData);  // 考试最高分标记
        chartLineData.add( simulationLineData);  // 模考最高分标记

        return chartLineData;
    }


    //考试成绩折线，同时生成最高分标记
    public Line createExamLine(List<LearnStatisicalBean.ExamScoreLineBean> ExamScoreLine) {

        // The first entry, if any, seeds the running maximum; an empty list gives no marker
        // point.
        int max_Y = ExamScoreLine.isEmpty() ? 0 : ExamScoreLine.get(0).getScore();//最大成绩
        // Months arrive 1-based and are shifted to 0-based so month 1 sits on x = 0, matching the
        // fragment's January axis label.
        int max_X = ExamScoreLine.isEmpty() ? 0 : ExamScoreLine.get(0).getMonth() - 1;//最大月份

        List<PointValue> yValues = new ArrayList<PointValue>();//考试成绩
        for (int i = 0; i < ExamScoreLine.size(); i++) {
            LearnStatisicalBean.ExamScoreLineBean bean = ExamScoreLine.get(i);
            yValues.add(new PointValue(bean.getMonth() - 1, bean.getScore()));

            // Strict comparison keeps the earliest month on a tie: scores 80 in month 3, 95 in
            // month 5 and 95 in month 7 put the marker at x = 4, y = 95.
            if (max_Y < bean.getScore()) {
                max_Y = bean.getScore();//最大成绩
                max_X = bean.getMonth() - 1;//最大月份
            }
        }

        List<PointValue> yValuesBlack = new ArrayList<PointValue>();//最高分点
        if (!ExamScoreLine.isEmpty()) {
            yValuesBlack.add(new PointValue(max_X, max_Y));
        }
        // The marker is its own line with one point and dots turned on, so only a dot appears at
        // the top score.
        examLineData = new Line(yValuesBlack);
        examLineData.setHasPoints(true);
        examLineData.setFilled(true);//是否显示填充色
        examLineData.setHasPoints(true);//是否有圆点
        examLineData.setColor(Color.parseColor("#16ADFF"));

        // The score curve itself is smoothed and drawn without dots, leaving the marker as the
        // only visible point.
        Line examLine = new Line(yValues);
        examLine.setStrokeWidth(2);
        examLine.setHasLabels(false);
        examLine.setCubic(true);//是否是平滑的曲线
        examLine.setHasPoints(false);//是否有圆点
        examLine.setFilled(false);//是否显示填充色
        examLine.setColor(Color.parseColor("#16ADFF"));

        return examLine;
    }

    //模考成绩折线，同时生成最高分标记
    public Line createSimulationLine(List<LearnStatisicalBean.SimulationScoreLineBean> SimulationScoreLine) {

        // Same rules as createExamLine: an empty list gives no marker point, months are shifted
        // to 0-based and ties keep the earliest month.
        int max_Y = SimulationScoreLine.isEmpty() ? 0 : SimulationScoreLine.get(0).getScore();//最大成绩
        int max_X = SimulationScoreLine.isEmpty() ? 0 : SimulationScoreLine.get(0).getMonth() - 1;//最大月份

        List<PointValue> yValues = new ArrayList<PointValue>();//模考成绩
        for (int i = 0; i < SimulationScoreLine.size(); i++) {
            LearnStatisicalBean.SimulationScoreLineBean bean = SimulationScoreLine.get(i);
            yValues.add(new PointValue(bean.getMonth() - 1, bean.getScore()));

            if (max_Y < bean.getScore()) {
                max_Y = bean.getScore();//最大成绩
                max_X = bean.getMonth() - 1;//最大月份
            }
        }

        List<PointValue> yValuesBlack = new ArrayList<PointValue>();//最高分点
        if (!SimulationScoreLine.isEmpty()) {
            yValuesBlack.add(new PointValue(max_X, max_Y));
        }
        // Stored for buildChartData, which adds it after the simulation curve.
        simulationLineData = new Line(yValuesBlack);
        simulationLineData.setHasPoints(true);
        simulationLineData.setFilled(true);//是否显示填充色
        simulationLineData.setHasPoints(true);//是否有圆点
        simulationLineData.setColor(Color.parseColor("#C73ED3"));

        // Despite the variable name, this line holds the simulation scores and uses the simulation
        // colour.
        Line examLine = new Line(yValues);
        examLine.setStrokeWidth(2);
        examLine.setPointColor(Color.WHITE);
        examLine.setCubic(true);//是否是平滑的曲线
        examLine.setHasPoints(false);//是否有圆点
        examLine.setFilled(false);//是否显示填充色
        examLine.setColor(Color.parseColor("#C73ED3"));

        return examLine;
    }

}
