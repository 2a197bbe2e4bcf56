/*
 * Study-statistics screen that loads its data through ProfileApi and shows it in a
 * LearnStatisticalFragment. An R.id.onLoading message triggers getStudyCount. The
 * R.id.getstudycountinfo reply either builds the fragment from the LearnStatisicalBean, attaches a
 * LearnStatisticalPresenter and places it in R.id.content, or shows a loading failure.
 * stopLoading, showToastMessage and isResultValid forward to BaseActivity helpers so other classes
 * can use them.
 */
package com.garrenex.mrobot.ui.pcenter.statistical;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.LearnStatisicalBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.pcenter.statistical.presenter.LearnStatisticalPresenter;
import com.garrenex.mrobot.ui.pcenter.statistical.view.LearnStatisticalFragment;

public class LearnStatisticalActivity extends BaseActivity {

	@ViewId(value = R.id.ll_left)
	private LinearLayout leftLayout;

    private ProfileApi statisticalLogic;

	@ViewId(value = R.id.title_txt)
    private TextView titleText;


	@ViewId(value = R.id.title_left_btn)
    private Button leftButton;

	@ViewId(value = R.id.ll_right)
    private LinearLayout rightLayout;

	@ViewId(value = R.id.title_right_btn)
    private Button rightButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.learnstatistical_layout);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true,getString(R.string.pcenter_learnStatistical_title), false);

        // Assigned only here; the R.id.onLoading branch relies on it already being set.
        statisticalLogic = new ProfileApi(this);

    }


	@OnClick(ids = {R.id.ll_left, R.id.title_left_btn,R.id.ll_right})
	public void onViewClick(View v) {
		// The left layout and its button both finish the activity; a click on ll_right matches no
		// case and does nothing.
		switch (v.getId()) {
			case R.id.ll_left:
			case R.id.title_left_btn:
				finish();
				break;
		}
	}

    @Override
	public void onMessage(Message msg) {
		// super.onMessage is not called, so any message other than the two ids below is dropped.
		switch (msg.what) {
            case R.id.getstudycountinfo:



				// The false flag matches the showLoadFail parameter of isResultValid; a rejected
				// result falls to the explicit showLoadingFailure below.
				if(handleResult(msg, false))
                {
					hideLoading();

                    LearnStatisticalFragment fragment = LearnStatisticalFragment
						.newInstance(
							((LearnStatisicalBean) (((InfoResult) (msg.obj)).getExtraObj())));
					// The presenter is attached before the transaction is committed, so it is
					// already set when the fragment is added.
					fragment.attachPresenter(new LearnStatisticalPresenter(fragment));

					getSupportFragmentManager().beginTransaction().replace(
						R.id.content, fragment).commit();

				}
				else
					showLoadingFailure();
				break;
            case R.id.onLoading: {

				statisticalLogic.getStudyCount();

            }
            break;
		}
	}

	public void stopLoading() {
		hideLoading();
	}

	public void showToastMessage(String text) {
		showToast(text);
	}

	/**
	 * Lets outside callers check a reply using the same handleResult rules this activity applies.
	 */
	public boolean isResultValid(Message msg, boolean showLoadFail) {
		return handleResult(msg, showLoadFail);
	}

}
