/*
 * Shows a student's organisation-binding state and lets them apply to bind. onViewsReady reads the
 * binding info from the launching intent and shows one of three panels. The bound panel shows the
 * organisation's name, its number and a QR code of that number. The pending panel shows the
 * request is under review, and the apply panel uses different text for a first request and for a
 * retry after rejection. Tapping apply sends a bind request with the organisation number through
 * ProfileApi, and a successful R.id.bindstuorg reply switches the screen to the pending panel.
 */
package com.garrenex.mrobot.ui.pcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.QrCodeUtils;

public class Apply4TeacherActivity extends BaseActivity {
    /**
     * Apply panel, shown when the status is unbound or rejected; its description and button text
     * are set according to the status.
     */
    @ViewId(R.id.v_apply)
    View applyView;
    @ViewId(R.id.tv_applyDesc)
    TextView applyDescText;
    @ViewId(R.id.btn_apply)
    Button applyButton;

    /**
     * Pending panel, shown for status 2 and after a successful bind request.
     */
    @ViewId(R.id.v_checking)
    View checkingView;

    /**
     * Bound panel holding the organisation name, number text and QR image.
     */
    @ViewId(R.id.v_binded)
    View bindedView;
    @ViewId(R.id.tv_orgName)
    TextView orgNameText;
    @ViewId(R.id.sdw_orgNum)
    ImageView orgNumImage;
    @ViewId(R.id.tv_orgNum)
    TextView orgNumText;

    /**
     * Created at the end of onViewsReady and used by the click handler to send the bind request.
     */
    ProfileApi presenter;

    OrgInfoByStuIdBean orgInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply4_teacher);
    }
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true,R.string.pcenter_apply2Teacher,false);
        initBackButton();
        // The intent must carry this bean under this exact key, because the switch below
        // dereferences it immediately.
        orgInfo = (OrgInfoByStuIdBean)getIntent().getSerializableExtra("OrgInfoByStuIdBean");
        // Each known status shows exactly one of the three panels; any other value leaves the
        // visibility the layout started with.
        switch (orgInfo.getBindStatus()){
            case 1://已绑定
                applyView.setVisibility(View.GONE);
                checkingView.setVisibility(View.GONE);
                bindedView.setVisibility(View.VISIBLE);
                orgNameText.setText(orgInfo.getOrgName());
                orgNumText.setText("机构编码：" + orgInfo.getOrgNo());
                // The QR image is cached under the organisation name and number: it is generated
                // at 130 dp and saved on the first view, then loaded from storage on later views.
                if (!QrCodeUtils.erCodeExists(this, orgInfo.getOrgName(),
                        orgInfo.getOrgNo())) {
                    try {
                        Bitmap codeBitmap = QrCodeUtils
                                .createQrCode(orgInfo.getOrgNo(), AppUtils.dpToPx(this, 130.0F));
                        QrCodeUtils.saveErCodeBitmap(this, codeBitmap,
                                orgInfo.getOrgName(), orgInfo.getOrgNo());
                        orgNumImage.setImageBitmap(codeBitmap);
                    } catch (WriterException e) {
                        // the code image stays empty when it can't be generated
                    }
                } else {
                    orgNumImage.setImageBitmap(QrCodeUtils.loadErCodeBitmap(this,
                            orgInfo.getOrgName(), orgInfo.getOrgNo()));
                }
                break;
            case 2://待审核
                applyView.setVisibility(View.GONE);
                checkingView.setVisibility(View.VISIBLE);
                bindedView.setVisibility(View.GONE);
                break;
            case 3://驳回
                applyView.setVisibility(View.VISIBLE);
                checkingView.setVisibility(View.GONE);
                bindedView.setVisibility(View.GONE);
                applyDescText.setText(R.string.pcenter_apply4_teacher_reject);
                applyButton.setText(R.string.pcenter_apply4_teacher_apply_again);
                break;
            case 0://未绑定
                applyView.setVisibility(View.VISIBLE);
                checkingView.setVisibility(View.GONE);
                bindedView.setVisibility(View.GONE);
                applyDescText.setText(R.string.pcenter_apply4_teacher_has_not_apply);
                applyButton.setText(R.string.pcenter_apply4_teacher_apply);
                break;
            default:
                break;
        }
        presenter = showDefaultLoading(new ProfileApi(this));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
		/*根据收到的id，知道返回什么结果*/
        switch (msg.what) {
            // Reply to the bind request. The loading dialog is dismissed in every case, and only a
            // successful result switches to the pending panel, matching status 2.
            case R.id.bindstuorg://绑定机构
                dismissLoading();
                if (handleResult(msg)){
                    showMessage("申请成功");
                    applyView.setVisibility(View.GONE);
                    checkingView.setVisibility(View.VISIBLE);
                    bindedView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    @OnClick(ids = R.id.btn_apply)
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply://申请
                // The dialog opened here is closed when the bindstuorg reply is handled in
                // onMessage.
                showLoadingDialog("申请中...");
                presenter.bindStuOrg(orgInfo.getOrgNo());
                break;
        }
    }
}
