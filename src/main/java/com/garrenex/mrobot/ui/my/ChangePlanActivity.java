/*
 * Lets the user switch between two study plan levels. Each button shows a loading dialog and sends
 * changePlan through ProfileApi, remembering which button was pressed in selectedLevel. When the
 * R.id.changeplan reply succeeds, onMessage marks the new level in the UI. It then logs in again
 * with the stored account details through AccountApi, choosing the login call by the user's
 * getFrom value. A successful login reply clears the activity stack and opens MainTabActivity. The
 * current level string from the user info, "0" or "1", decides which button starts disabled and
 * which check icon is visible.
 */
package com.garrenex.mrobot.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.MainTabActivity;
import com.garrenex.mrobot.util.ApiConstants;
import com.garrenex.mrobot.util.SqlitePrefs;

/**
 * function:我的--切换学习方案
 */
public class ChangePlanActivity extends BaseActivity {
    /**
     * The stored value is the changePlan argument plus one: the common button sends 0 and stores
     * 1, the advanced button sends 1 and stores 2; onMessage reads it to decide which button to
     * disable.
     */
    private int selectedLevel;//1普通2高级
    @ViewId(value = R.id.medium_common_class)
    private View commonClassBtn;
    @ViewId(value = R.id.medium_advance_class)
    private View advanceClassBtn;
    @ViewId(value = R.id.tv_normal) private TextView normalText;
    @ViewId(value = R.id.tv_advance) private TextView advanceText;
    private ProfileApi planPresenter;
    private int titleType;

    private SqlitePrefs prefs;
    @ViewId(value = R.id.iv_normal )
    private View normalIcon;
    @ViewId( value = R.id.iv_advance )
    private View advanceIcon;
    private AccountApi loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_plan_activity);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        planPresenter = new ProfileApi(this);
        // A missing "titleTag" extra defaults to 2, which selects the change-plan title and the
        // level-based setup in the else branch.
        titleType = getIntent().getIntExtra("titleTag", 2);
        prefs = new SqlitePrefs();
        if (titleType == 1) {
            setTitleText(true, getString(R.string.select_type), false);
        } else {
            setTitleText(true, getString(R.string.change_plan_title), false);
            // Level "0" marks the common plan as current, so its button is disabled and its icon
            // shown; level "1" does the reverse; any other value leaves the layout's defaults.
            if ( AppDroid.getInstance().getUserInfo().getLevel().equals("0")) {
                commonClassBtn.setEnabled(false);
                advanceClassBtn.setEnabled(true);
                normalIcon.setVisibility( View.VISIBLE );
                advanceIcon.setVisibility( View.GONE );
            }else if(( AppDroid.getInstance().getUserInfo().getLevel().equals("1"))){
                advanceClassBtn.setEnabled( false );
                commonClassBtn.setEnabled( true );
                normalIcon.setVisibility( View.GONE );
                advanceIcon.setVisibility( View.VISIBLE );
            }
        }
        loginHelper = new AccountApi( this );
        leftButton.setBackgroundResource(R.drawable.back_bg);
        //区分编成
        if (ApiConstants.APP_FROM_TYPE.equals("3") || ApiConstants.APP_FROM_TYPE.equals("4")) {
            normalText.setText(R.string.center_class);
            advanceText.setText(R.string.center_jinji_class);
        } else if( ApiConstants.APP_FROM_TYPE.equals("5") || ApiConstants.APP_FROM_TYPE.equals("6")){
            normalText.setText(R.string.hight_class);
            advanceText.setText(R.string.hight_jinjie_class);
        }
        commonClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedLevel is set before the request so the reply handler knows which button
                // triggered it.
                selectedLevel = 1;
                showLoadingDialog(ChangePlanActivity.this.getString(R.string.loading_text));
                planPresenter.changePlan(0);
            }
        });
        advanceClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 2;
                showLoadingDialog(ChangePlanActivity.this.getString(R.string.loading_text));
                planPresenter.changePlan(1);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This block runs for both title types. An empty level enables both buttons and hides both
        // icons. Level "0" or "1" disables only the current button and shows only its icon,
        // without touching the other button or icon.
        if (AppDroid.getInstance().getUserInfo() != null ){
            if (TextUtils.isEmpty(AppDroid.getInstance().getUserInfo().getLevel())){
                commonClassBtn.setEnabled(true);
                advanceClassBtn.setEnabled(true);
                normalIcon.setVisibility( View.GONE);
                advanceIcon.setVisibility( View.GONE );
            }else {
                if ( AppDroid.getInstance().getUserInfo().getLevel().equals("0")) {
                    commonClassBtn.setEnabled(false);
                    normalIcon.setVisibility( View.VISIBLE );
                }else if ( AppDroid.getInstance().getUserInfo().getLevel().equals("1") ){//高级
                    advanceClassBtn.setEnabled( false );
                    advanceIcon.setVisibility( View.VISIBLE );
                }
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case R.id.changeplan:
                dismissLoading();
                // The UI is switched to the chosen level before the login request is sent, so the
                // buttons already reflect the new plan while the login dialog is showing.
                if (handleResult(message)) {
                    if (selectedLevel == 1) {
                        commonClassBtn.setEnabled(false);
                        advanceClassBtn.setEnabled(true);
                        normalIcon.setVisibility( View.VISIBLE );
                        advanceIcon.setVisibility( View.GONE );
                    } else if (selectedLevel == 2) {
                        advanceClassBtn.setEnabled(false);
                        commonClassBtn.setEnabled(true);
                        normalIcon.setVisibility( View.GONE );
                        advanceIcon.setVisibility( View.VISIBLE );
                    }
                    SqlitePrefs prefs = new SqlitePrefs();
                    showLoadingDialog( ChangePlanActivity.this.getString( R.string.now_login ) );
                    // Credentials are read from SqlitePrefs under "username", "tel" and
                    // "password", with null as the default for each.
                    String username = prefs.getString( "username" ,(String)null);
                    String tel = prefs.getString( "tel" , (String)null);
                    String password = prefs.getString( "password" , (String)null);
                    UserInfo userInfo = AppDroid.getInstance().getUserInfo();
                    // getFrom 0 uses the account login with spaces stripped from the phone value
                    // (for example "1 2 3" becomes "123"), 1 uses the trial login, and 2 uses the
                    // third-party login with the profile fields; any other value sends no request.
                    if ( userInfo.getFrom() == 0){
                        loginHelper.userLogin( username, tel.replaceAll( " " , "" ), password ,"Android" );
                    }else if ( userInfo.getFrom() == 1){
                        loginHelper.tryOutLogin( username ,password, tel , "android");
                    }else if ( userInfo.getFrom() == 2 ){
                        loginHelper.otherLogin( userInfo.getUnionid() , userInfo.getNickname() , userInfo.getHeadimgurl() , userInfo.getThirdType(),userInfo.getProvince(),userInfo.getUserType() );
                    }
                }
                break;
            // On a successful account login this branch clears the stack, opens the main tab
            // screen and finishes this activity.
            case R.id.userlogin:
                dismissLoading();
                if ( handleResult( message ) ){
                    AppDroid.getInstance().clearStack();
                    startActivity( new Intent( this, MainTabActivity.class ) );
                    this.finish();
                }
                break;
            // Unlike the other two login branches, this one does not call finish() after starting
            // the main tab screen.
            case R.id.tryoutlogin:
                dismissLoading();
                if ( handleResult( message ) ){
                    AppDroid.getInstance().clearStack();
                    startActivity( new Intent( this, MainTabActivity.class ) );
                }
                break;
            // This branch navigates only when handleResult reports that the third-party login
            // succeeded.
            case R.id.otherlogin:
                dismissLoading();
                if ( handleResult( message ) ){
                    AppDroid.getInstance().clearStack();
                    startActivity( new Intent( this, MainTabActivity.class ) );
                    this.finish();
                }
                break;
        }
    }
}
