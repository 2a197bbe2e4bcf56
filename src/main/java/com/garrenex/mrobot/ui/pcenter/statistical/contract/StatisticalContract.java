/*
 * Groups the two interfaces between the statistics screen and its presenter. StatisticalView is
 * what a presenter can call on the screen, including showing messages and drawing chart lines.
 * Callback receives parsed statistics or raw messages.
 */
package com.garrenex.mrobot.ui.pcenter.statistical.contract;

import android.content.Context;
import android.os.Message;

import com.garrenex.mrobot.logic.my.model.LearnStatisicalBean;

import java.util.List;

import lecho.lib.hellocharts.model.Line;

public interface StatisticalContract {

    /**
     * The type parameter is the presenter type that attachPresenter accepts.
     */
    interface StatisticalView<Prescenter> {
        Context getViewContext();
        void attachPresenter(Prescenter persenter);
        void showMessage(String message, int gravity);
        void showToast(String text);
        void showChart(List<Line> horizontalBarChartDataList);
        boolean checkResult(Message msg, boolean showLoadFail);

        void hideLoading();
        void showErrorMessage(String errorMsg, int type);
    }

    interface Callback {
        void onStatisticalData(LearnStatisicalBean statisticalBean);
        void onMessage(Message msg);
    }
}
