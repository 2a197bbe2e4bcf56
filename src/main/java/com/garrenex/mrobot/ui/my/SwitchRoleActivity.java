/*
 * Lets the user switch the account between the student and teacher roles. onViewsReady marks the
 * current role from the stored login user type ("0" student, "1" teacher): the current role's row
 * is disabled, and its icon is the only one shown. Tapping the other row records the requested
 * role in pendingRole, shows a loading indicator and sends the exchange request. When the reply
 * arrives in onMessage, the requested role is shown and stored in the shared UserInfo.
 */
package com.garrenex.mrobot.ui.my;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;

/**
 * 切换角色的界面
 */
public class SwitchRoleActivity extends BaseActivity {
    /**
     * Sends the role exchange request. Its reply comes back to onMessage as R.id.exchangeIdentity.
     */
    private ProfileApi roleController;
    /**
     * 学生
     */
    @ViewId(value = R.id.tv_normal)
    private TextView commonTextView;
    /**
     * 老师
     */
    @ViewId(value = R.id.tv_advance)
    private TextView advanceTextView;
    /**
     * 学生身份视图
     */
    @ViewId(value = R.id.medium_common_class)
    private View commonClassView;
    /**
     * 老师身份视图
     */
    @ViewId(value = R.id.medium_advance_class)
    private View advanceClassView;
    /**
     * 学生身份图
     */
    @ViewId(value = R.id.iv_normal)
    private View commonIconView;
    /**
     * 老师身份图
     */
    @ViewId(value = R.id.iv_advance)
    private View advanceIconView;
    private AccountApi presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_role);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        roleController = new ProfileApi(this);
        setTitleText(true, getString(R.string.pcenter_switch), false);//切换角色
        // When the stored type is neither "0" nor "1", both rows keep their layout defaults for
        // enabled state and icon visibility.
        if ("0".equals(AppDroid.getInstance().getUserInfo().getLoginUserType())) {
            commonClassView.setEnabled(false);//学生不可点击切换
            advanceClassView.setEnabled(true);
            commonIconView.setVisibility(View.VISIBLE);
            advanceIconView.setVisibility(View.GONE);
        } else if ("1".equals(AppDroid.getInstance().getUserInfo().getLoginUserType())) {
            advanceClassView.setEnabled(false);//老师不可点击切换
            commonClassView.setEnabled(true);
            commonIconView.setVisibility(View.GONE);
            advanceIconView.setVisibility(View.VISIBLE);
        }
        presenter = new AccountApi(this);
        leftButton.setBackgroundResource(R.drawable.back_bg);

        commonTextView.setText("学生");
        advanceTextView.setText("老师");
        commonClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested role is recorded before the request is sent, because the reply in
                // onMessage carries no role and depends on this field. Here 1 means student and 2
                // means teacher.
                pendingRole = 1;
                showLoading(getString(R.string.loading_text));
                roleController.exchangeIdentity(4);//4-学生

            }
        });
        advanceClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingRole = 2;
                showLoading(getString(R.string.loading_text));
                roleController.exchangeIdentity(3);//3-老师

            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 0 until a row is tapped. A reply that arrives with 0 changes neither the views nor the
     * stored type.
     */
    private int pendingRole;
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.exchangeIdentity:
                // The loading indicator is dismissed whether or not the request succeeded. On
                // failure, the views and the stored role stay as they were.
                dismissLoading();
                if (handleResult(msg)) {
                    if (pendingRole == 1) {
                        commonClassView.setEnabled(false);//学生不可点击切换
                        advanceClassView.setEnabled(true);
                        commonIconView.setVisibility(View.VISIBLE);
                        advanceIconView.setVisibility(View.GONE);
                        // pendingRole 1 is stored as login user type 0 and pendingRole 2 as 1,
                        // which matches the codes that onViewsReady reads.
                        saveLoginUserType(0);
                    } else if (pendingRole == 2) {
                        advanceClassView.setEnabled(false);//老师不可点击切换
                        commonClassView.setEnabled(true);
                        commonIconView.setVisibility(View.GONE);
                        advanceIconView.setVisibility(View.VISIBLE);
                        saveLoginUserType(1);
                    }
                }

                break;

        }
    }

    /**
     * Reads the shared UserInfo, changes its login user type, and sets it back on the application
     * instance, so other screens see the new role.
     */
    void saveLoginUserType(int loginUserType) {
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        userInfo.setLoginUserType(String.valueOf(loginUserType));
        AppDroid.getInstance().setUserInfo(userInfo);
    }
}
