/*
 * Shows or hides a back TextView and sets its click listener, keeping both settings in fields so
 * they can arrive before or after the view is attached. configure stores them and applies them at
 * once if the back view has already been found. onAttachedToWindow looks up tv_back among the
 * children and applies whatever was stored.
 */
package com.garrenex.mrobot.ui.pcenter.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.highSchoolExamSchool.R;

public class PayTipView extends LinearLayout {
    TextView backView;
    boolean backVisible;
    OnClickListener backClickListener;

    public PayTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayTipView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        backView = (TextView) findViewById(R.id.tv_back);
        updateView();
    }

    void updateView() {
        // backView stays null until attachment, so earlier configure calls only record the values.
        if (backView != null) {
            backView.setOnClickListener(backClickListener);
            // GONE rather than INVISIBLE, so a hidden back view takes no room in the layout.
            backView.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void configure(boolean backVisible, OnClickListener listener) {
        this.backVisible = backVisible;
        backClickListener = listener;
        updateView();
    }
}
