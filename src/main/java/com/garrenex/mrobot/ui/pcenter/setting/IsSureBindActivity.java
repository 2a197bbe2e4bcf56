/*
 * Confirmation screen for binding the student to an organization, which arrives as a serialized
 * OrgInfoByStuIdBean under REFERRER_INFO_KEY. onCreate shows the organization's logo and name.
 * Tapping the bind row calls ProfileApi.bindStuOrg with its org number. When the reply carries an
 * org object, onMessage posts bindstuorg and then closeScan on the default EventBus around
 * finishing.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;

import de.greenrobot.event.EventBus;

public class IsSureBindActivity extends BaseActivity {


    /**
     * 推荐人信息的key
     */
    public static final String REFERRER_INFO_KEY = "ReferrerInfo";

    // 绑定确认布局信息
    @ViewId(value = R.id.sdw_referee)
    private SimpleDraweeView refereeLogo; // 推荐人icon
    @ViewId(value = R.id.tv_referee)
    private TextView refereeName; // 推荐人名字
    @ViewId(value = R.id.rlayout_bind)
    private RelativeLayout bindLayout; // 绑定确认按钮

    private ProfileApi bindPresenter;

    private OrgInfoByStuIdBean referrerInfo; // 推荐人信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_sure_bind);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with this key, because both the bundle and the bean are
        // used without a null check.
        referrerInfo = (OrgInfoByStuIdBean) extras.getSerializable(REFERRER_INFO_KEY);
        // The logo is set only for a non-empty URL; otherwise the view keeps its layout default.
        if (!TextUtils.isEmpty(referrerInfo.getLogoImg())) {
            refereeLogo.setImageURI(Uri.parse(referrerInfo.getLogoImg()));
        }
        refereeName.setText(referrerInfo.getOrgName());
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.bingd_referrer, false);
        initBackButton();
        bindPresenter = new ProfileApi(this);
    }

    @OnClick(ids = {R.id.rlayout_bind})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_bind:
                showLoadingDialog("绑定中...");
                // The reply comes back to onMessage as bindstuorg, which also closes the loading
                // dialog.
                bindPresenter.bindStuOrg(referrerInfo.getOrgNo());
                break;
            default:
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        if (message.what == R.id.bindstuorg) {
            dismissLoading();
            // handleResult screens out failed replies. A success whose payload is null falls
            // through to showing the server's description.
            if (handleResult(message)) {
                InfoResult infoResult = (InfoResult) message.obj;
                OrgInfoByStuIdBean infoByStuIdBeanResult = (OrgInfoByStuIdBean) infoResult.getExtraObj();
                if (infoByStuIdBeanResult != null) {
                    notifyBindSuccess();
                    showMessage("绑定成功");
                    finish();
                    // A fresh Message is built for closeScan, separate from the one posted by
                    // notifyBindSuccess.
                    Message msg = new Message();
                    msg.what = R.id.closeScan;
                    EventBus.getDefault().post(msg);
                } else
                    showMessage(infoResult.getDesc());
            }
        }
    }

    /**
     * Posts bindstuorg on the default bus. RefereeEntranceActivity, which registers on that bus,
     * also handles this id in its onMessage by reloading the student's organization.
     */
    void notifyBindSuccess() {
        Message m = new Message();
        m.what = R.id.bindstuorg;
        EventBus.getDefault().post(m);
    }
}
