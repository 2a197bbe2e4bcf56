/*
 * Hosts a PayTipView inside a TitleFragment. newInstance stores a back-visibility flag in the
 * arguments bundle and onCreateView inflates layout_pay_tip through createView. Once the title
 * views exist, the flag is read back and handed to the tip view together with a null click
 * listener.
 */
package com.garrenex.mrobot.ui.pcenter.pay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;

public class PayTipFragment extends TitleFragment {

    @ViewId(R.id.pay_tips)
    PayTipView tipView;

    public static PayTipFragment newInstance(boolean backVisible) {
        PayTipFragment payTipFragment = new PayTipFragment();
        Bundle args = new Bundle();
        args.putBoolean("backVisible", backVisible);
        payTipFragment.setArguments(args);
        return payTipFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.layout_pay_tip, this);
    }

    @Override
    protected void initTitleViews(View view) {
        super.initTitleViews(view);

        // Relies on the arguments set in newInstance; the default of false hides the back control
        // if the key is absent.
        boolean backVisible = getArguments().getBoolean("backVisible", false);
        tipView.configure(backVisible, null);
    }
}
