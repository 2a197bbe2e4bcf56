/*
 * Lets the student look up an organization by its number, or open the scanner, and shows the
 * organization they are already bound to. onMessage answers onLoading, and the bindstuorg message
 * that arrives over the default EventBus, by fetching the student's current organization. A
 * successful result hides the input and shows the bound organization. Typing a number of six or
 * more characters fetches that organization and opens ReferrerDialog with it. The scan icon opens
 * CaptureActivity once camera permission is granted.
 */
package com.garrenex.mrobot.ui.pcenter.setting;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.permission.PermissionHelper;
import com.garrenex.mrobot.framework.logic.permission.PermissionHelper.PermissionCallback;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.view.LoadingView;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;
import com.garrenex.mrobot.util.ActivityNavigator;

import de.greenrobot.event.EventBus;

/**
 * 机构号输入界面
 */
public class RefereeEntranceActivity extends BaseActivity {

    // 机构号输入布局
    @ViewId(value = R.id.edit_no)
    private EditText orgNoEdit; // 机构号输入框
    @ViewId(value = R.id.img_scan)
    private ImageView scanImage; // 扫一扫按钮
    // 绑定界面布局
    @ViewId(value = R.id.sdw_referee)
    private SimpleDraweeView orgLogo; // 机构图标
    @ViewId(value = R.id.tv_referee)
    private TextView orgNameText; // 机构名字
    @ViewId(value = R.id.rlayout_input)
    private RelativeLayout inputLayout; // 输入布局
    @ViewId(value = R.id.llayout_bindview)
    private LinearLayout bindResultLayout; // 绑定布局
    // 加载布局
    @ViewId(value = R.id.loading_view)
    private LoadingView loadingView2;

    private ProfileApi entrancePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referee_entrance);
        orgNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is sent below six characters. From six on, every further edit sends
                // another lookup: typing a 7-character number sends two requests, and deleting
                // back to six sends one more.
                if (s.length() < 6) return;
                showLoadingDialog(getString(R.string.loading_text));
                // The reply arrives in onMessage as getorginfobyorgno.
                entrancePresenter.getOrgInfoByOrgNo(s.toString().trim());
            }
        });

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.pcenter_my_org, false);
        initBackButton();
        entrancePresenter = showDefaultLoading(new ProfileApi(this));
        orgNoEdit.setHintTextColor(getResources().getColor(R.color.c_question_choice_item_text));
        // IsSureBindActivity posts bindstuorg on the default bus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown, so bus messages stop arriving for this activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(ids = {R.id.img_scan})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_scan:
                // Denial does nothing. The scanner is started without a result callback, unlike in
                // RefereeActivity.
                new PermissionHelper(this).requestPermissions("访问相机", new String[]{Manifest.permission.CAMERA},
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                ActivityNavigator.startActivity(RefereeEntranceActivity.this,
                                        CaptureActivity.class);
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                break;
            default:
        }
    }

    @Override
    public void onMessage(Message message) {
        // The loading dialog is dismissed for every incoming message before dispatch, including
        // onLoading and bindstuorg.
        dismissLoading();
        switch (message.what) {
            case R.id.getorginfobystuid:
                // 获取机构信息 返回结果
                if (handleResult(message, false)) {
                    hideLoading();
                    InfoResult infoResult = (InfoResult) message.obj;
                    OrgInfoByStuIdBean referenceInfo = (OrgInfoByStuIdBean) infoResult.getExtraObj();
                    if (!TextUtils.isEmpty(referenceInfo.getLogoImg())) {
                        orgLogo.setImageURI(Uri.parse(referenceInfo.getLogoImg()));
                    }
                    orgNameText.setText(referenceInfo.getOrgName());
                    inputLayout.setVisibility(View.GONE);
                    bindResultLayout.setVisibility(View.VISIBLE);

                    // 发送刷新通知
                    notifyPostRefresh();
                } else {
                    String code = ((InfoResult) message.obj).getErrorCode();
                    // This code puts the not-bound text in the failure view; any other error shows
                    // the generic failure.
                    if ("40007".equals(code)) {
                        showLoadingFailure(R.string.pcenter_my_org_not_bind);
                    } else {
                        showLoadingFailure();
                    }

                }
                break;
            case R.id.bindstuorg:
                // A bind completed on the confirmation screen reloads the current organization,
                // which switches this screen to the bound view.
                entrancePresenter.getOrgInfoByStuId();
                break;
            case R.id.onLoading:
                entrancePresenter.getOrgInfoByStuId();
                break;
            case R.id.getorginfobyorgno:
                dismissLoading();
                // 获取机构信息 返回结果
                if (handleResult(message, false)) {
                    hideLoading();
                    InfoResult infoResult = (InfoResult) message.obj;
                    OrgInfoByStuIdBean referenceInfo = (OrgInfoByStuIdBean) infoResult.getExtraObj();
                    // ReferrerDialog comes from getInstance, is bound to the organization found by
                    // number and is then shown.
                    ReferrerDialog dialog = ReferrerDialog.getInstance();
                    dialog.show(getLayoutInflater(), this, null).bindData(referenceInfo).showDialog();
                } else {
                    // 返回错误原因为推荐人不存在
                    InfoResult infoResult = (InfoResult) message.obj;
                    String code = infoResult.getErrorCode();
                    // Error code 40015 gets the Referrer_not_in text; any other failure shows the
                    // server's description.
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
     * Posts refreshClass on the default bus each time the student's current organization loads
     * successfully.
     */
    void notifyPostRefresh() {
        Message m = new Message();
        m.what = R.id.refreshClass;
        EventBus.getDefault().post(m);

    }

}
