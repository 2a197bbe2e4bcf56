/*
 * Shows the student's referrer and lets them set one by scanning a code. onMessage answers
 * onLoading by fetching the current referrer through ProfileApi. When error code 40015 comes back,
 * a scan button is revealed. Scanning runs CaptureActivity for a result, and its "result" string
 * is sent to bindReferences. A successful bind fills the same logo and name views, hides the scan
 * button and posts refreshClass on the default EventBus.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ReferrerInfo;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

public class RefereeActivity extends BaseActivity {

    // 推荐人信息
    @ViewId(value = R.id.sdw_referee)
    SimpleDraweeView refereeLogo;
    @ViewId(value = R.id.tv_referee)
    TextView refereeName;

    private ProfileApi referPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referee);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The ProfileApi is passed through showDefaultLoading and kept for every later request on
        // this screen.
        referPresenter = showDefaultLoading(new ProfileApi(this));
        setTitleRes(true, R.string.referrer, false);
        initBackButton();

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefereeActivity.this, CaptureActivity.class);
                // Request code 0 is never checked in onActivityResult, so any OK result is treated
                // as a scan.
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that does not return RESULT_OK does nothing; on OK the scanned text is read from
        // the "result" extra and bound as the referrer.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String factor = bundle.getString("result");

            showLoadingDialog(getString(R.string.loading_text));
            referPresenter.bindReferences(factor);
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case R.id.onLoading:
                referPresenter.getReferrer();
                break;
            case R.id.getreferrer:
                // 获取推荐人信息 返回结果
                if (handleResult(message, false)) {
                    hideLoading();
                    InfoResult infoResult = (InfoResult) message.obj;
                    ReferrerInfo referenceInfo = (ReferrerInfo) infoResult.getExtraObj();
                    // The logo is updated only for a non-empty URL; the name is always set.
                    if (!TextUtils.isEmpty(referenceInfo.getReferenceLogo())) {
                        refereeLogo.setImageURI(Uri.parse(referenceInfo.getReferenceLogo()));
                    }
                    refereeName.setText(referenceInfo.getReferenceName());
                } else {
                    String code = ((InfoResult) message.obj).getErrorCode();
                    // Only this error code changes the layout: the failure view shows the
                    // not-found text, and the right button becomes a visible scan icon. Any other
                    // error shows the generic failure.
                    if ("40015".equals(code)) {
                        showLoadingFailure(R.string.pcenter_referee_not_found);
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setBackgroundResource(R.drawable.icon_wo_scan);
                    } else
                        showLoadingFailure();
                }
                break;
            case R.id.bindreferences:
                // 绑定推荐人 返回结果
                dismissLoading();
                boolean isSuccess = handleResult(message, false);
                if (isSuccess) {
                    hideLoading();
                    InfoResult infoResult = (InfoResult) message.obj;
                    ReferrerInfo referenceInfo = (ReferrerInfo) infoResult.getExtraObj();
                    if (!TextUtils.isEmpty(referenceInfo.getReferenceLogo())) {
                        refereeLogo.setImageURI(Uri.parse(referenceInfo.getReferenceLogo()));
                    }
                    refereeName.setText(referenceInfo.getReferenceName());
                    // INVISIBLE keeps the title bar layout while removing the scan entry once a
                    // referrer is bound.
                    rightButton.setVisibility(View.INVISIBLE);

                    notifyPostRefresh();
                } else {
                    // 返回错误原因为推荐人不存在
                    InfoResult infoResult = (InfoResult) message.obj;
                    String code = infoResult.getErrorCode();
                    // Same error code as in the fetch case, but here it is reported as a message
                    // while the current view stays as it is.
                    if ("40015".equals(code)) {
                        showMessage(getString(R.string.Referrer_not_in));
                    } else {
                        showMessage(infoResult.getDesc());
                    }
                }
                break;
        }
    }

    /**
     * Posts refreshClass on the default bus after a successful bind; this activity only posts the
     * id and does not handle it.
     */
    void notifyPostRefresh() {
        Message m = new Message();
        m.what = R.id.refreshClass;
        EventBus.getDefault().post(m);
    }
}
