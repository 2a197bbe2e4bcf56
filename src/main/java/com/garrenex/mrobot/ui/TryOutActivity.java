/*
 * Lets the user pick a province, fetch the trial accounts for it and log in with one of them.
 * onViewsReady reads the stored "province" preference and, when it is non-empty, requests accounts
 * at once; otherwise the first entry of R.array.province is shown and nothing is fetched until the
 * user picks one in the dialog. Replies arrive later in onMessage: a gettryoutaccount result
 * replaces the list adapter, and a successful tryoutlogin opens MainTabActivity. tryOutAdapter is
 * assigned only when an account fetch succeeds, which is also when the list first gets rows that
 * can be clicked.
 */
package com.garrenex.mrobot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.model.TryOutInfo;
import com.garrenex.mrobot.logic.myprofile.api.AccountApi;
import com.garrenex.mrobot.util.MusicPlayer;
import com.garrenex.mrobot.util.SqlitePrefs;

import java.util.ArrayList;
import java.util.List;

public class TryOutActivity extends BaseActivity {

    @ViewId(value = R.id.try_out_list)
    private ListView tryOutList;
    @ViewId(value = R.id.province_text)
    private TextView provinceText;
    @ViewId(value = R.id.province_lay)
    private View provinceLayout;
    /**
     * Rebuilt on every successful account fetch; item clicks read credentials from whichever
     * adapter is current.
     */
    private TryOutAdapter tryOutAdapter;
    private String selectedProvince;
    private AccountApi loginLogic;
    private SqlitePrefs prefs;
    /**
     * provinces holds the resource array as loaded; provinceList is a mutable copy filled in
     * onViewsReady and handed to each ProvinceAdapter the dialog creates.
     */
    private String[] provinces;
    private List<String> provinceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_out_login);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.try_out_title), false);
        loginLogic = new AccountApi(this);
        prefs = new SqlitePrefs();
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        provinces = getResources().getStringArray(R.array.province);
        for(String e : provinces){
            provinceList.add(e);
        }
        // The same key that WelcomeActivity writes after its location step; null when never
        // stored, and TextUtils.isEmpty treats an empty value the same way.
        selectedProvince = prefs.getString("province", null);
        if(!TextUtils.isEmpty(selectedProvince)){
            dismissLoading();
            setNeedsRetry(true);
           provinceText.setText(selectedProvince);
            showLoadingDialog(getString(R.string.huoqu_shiyong_zhanghao));
            loginLogic.getTryOutAccounts(selectedProvince);
        }else {
            // Without a stored province the label only shows the first province as a default; no
            // accounts are requested until one is picked in the dialog.
            showMessage(getString(R.string.huoqu_weizhi_shibai));
            provinceText.setText(provinces[0]);
        }

        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProvinceDialog();
            }
        });
        tryOutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoadingDialog(getString(R.string.now_login));
                loginLogic.tryOutLogin(tryOutAdapter.getItem(position).getAccount(), tryOutAdapter.getItem(position).getPassword(), tryOutAdapter.getItem(position).getMobile(),"Android");
                // The chosen account's credentials are saved under tel, password and username with
                // fromType "-1" as soon as the login is sent, before its reply; WelcomeActivity
                // and WelcomeViewPageActivity send a "-1" fromType to AuthActivity instead of
                // logging in automatically.
                prefs.putString("tel", tryOutAdapter.getItem(position).getMobile());
                prefs.putString("password", tryOutAdapter.getItem(position).getPassword());
                prefs.putString("username", tryOutAdapter.getItem(position).getAccount());
                prefs.putString("fromType","-1");
            }
        });
    }

    /**
     * Sizes the dialog to 80% of the display width and 50% of its height, truncated by the int
     * cast, e.g. 864 by 960 pixels on a 1080x1920 display. The window is sized and given its
     * content after dialog.show(). Picking a row sets the province label, starts an account fetch
     * for that province and closes the dialog.
     */
    private void showProvinceDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        MusicPlayer.play(this, R.raw.ui_warning);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        lp.width = (int) (width * 0.8);
        lp.height = (int) (height * 0.5);
        window.setAttributes(lp);
        window.setContentView(R.layout.try_out_dialog);
        ListView dialogList = (ListView) window.findViewById(R.id.try_out_dialog_list);
        final ProvinceAdapter provinceAdapter = new ProvinceAdapter(this, provinceList, R.layout.try_out_dialog_list_item);
        dialogList.setAdapter(provinceAdapter);
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceText.setText(provinceAdapter.getItem(position));
                showLoadingDialog(getString(R.string.huoqu_shiyong_zhanghao));
                loginLogic.getTryOutAccounts(provinceAdapter.getItem(position));
                dialog.dismiss();
            }
        });

    }

    /**
     * Replies are told apart by msg.what; msg.obj is read as an InfoResult only when handleResult
     * returns true. The loading dialog is dismissed here for gettryoutaccount whatever the
     * outcome, but not for tryoutlogin.
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.gettryoutaccount:
                dismissLoading();
                if (handleResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // The extra object is cast to a list of TryOutInfo without a check, and each
                    // successful fetch replaces the previous adapter.
                    List<TryOutInfo> infos = (List<TryOutInfo>) result.getExtraObj();
                    tryOutAdapter = new TryOutAdapter(this, infos, R.layout.activity_try_out_login_item);
                    tryOutList.setAdapter(tryOutAdapter);
                }
                break;
            case R.id.tryoutlogin:
                if (handleResult(msg)) {
                    // Sets from to 1 on the shared user info before switching to the main tabs and
                    // closing this screen.
                    AppDroid.getInstance().getUserInfo().setFrom(1);
                    startActivity(new Intent(this, MainTabActivity.class));
                    finish();
                }
                break;
        }
    }
}
