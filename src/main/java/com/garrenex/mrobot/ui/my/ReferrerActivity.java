/*
 * Shows the user's referrer and the user's own referral QR code, and lets the user bind a referrer
 * by typing a code or scanning one. onViewsReady wires the back, scan and save buttons, and
 * onMessage handles the replies, keyed by msg.what. On the onLoading message the referrer is
 * fetched unless the stored fromType is "3" or "5"; in that case only the QR code is drawn. The
 * getreferrer and bindreferences replies switch the screen between an editable input and a
 * read-only referrer name. A scan result is only put into the edit box, so binding still needs the
 * save button.
 */
package com.garrenex.mrobot.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.my.model.ReferrerInfo;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;
import com.garrenex.mrobot.ui.zxing.encode.QrCodeEncoder;
import com.garrenex.mrobot.util.SqlitePrefs;

/**
 * 推荐人Activity
 *
 */
public class ReferrerActivity extends BaseActivity {

	@ViewId(value = R.id.title_left_btn)
	private Button titleLeftButton;
	@ViewId(value = R.id.title_txt)
	private TextView titleText;
	@ViewId(value = R.id.save_btn)
	private Button saveButton;
	@ViewId(value = R.id.title_right_btn)
	private Button titleRightButton;
	@ViewId(value = R.id.referrer_name_edit)
	private EditText referrerNameEdit;
	@ViewId(value = R.id.referrer_name_text)
	private TextView referrerNameText;
	@ViewId(value = R.id.my_referrer_lay)
	private View referrerLayout;
	@ViewId(value = R.id.sdw_referrer)
	private SimpleDraweeView referrerLogoView;
	@ViewId(value = R.id.my_referrer_img)
	private View referrerLogoLayout;
	@ViewId(value = R.id.er_code)
	private SimpleDraweeView erCodeImage;
	@ViewId(value = R.id.er_code_num)
	private TextView erCodeNumText;

	/**
	 * Created with this activity in onViewsReady and used for both getReferrer and bindReferences.
	 */
	private ProfileApi referrerPresenter;
	/**
	 * Read for the fromType key here and again in onMessage; the values "3" and "5" hide the
	 * referrer section and skip the referrer request.
	 */
	private SqlitePrefs paramStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrer);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
		referrerPresenter = new ProfileApi(this);

		titleLeftButton.setVisibility(View.VISIBLE);
		titleRightButton.setVisibility(View.VISIBLE);

		paramStore = new SqlitePrefs();
		// A missing key defaults to "", which matches neither value, so the referrer section is
		// shown.
		if (paramStore.getString("fromType", "").equals("3") || paramStore.getString("fromType", "").equals("5")) {
			referrerLayout.setVisibility(View.GONE);
		} else {
			referrerLayout.setVisibility(View.VISIBLE);
		}
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent openCameraIntent= new Intent(ReferrerActivity.this,CaptureActivity.class);
				// Request code 0; onActivityResult does not check it and reads the scanned text
				// from any OK result.
				startActivityForResult(openCameraIntent, 0);

			}
		});
		titleLeftButton.setBackgroundResource(R.drawable.back_bg);
		titleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		titleText.setText(R.string.referrer);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showLoadingDialog(getString(R.string.loading_text));
				// Sends the typed text as it is, even when empty; the loading dialog is dismissed
				// when the bindreferences reply arrives.
				referrerPresenter.bindReferences(referrerNameEdit.getText().toString());
			}
		});
	}
    
    @Override
    public void onMessage(Message msg) {
    	super.onMessage(msg);
    	Bitmap bmap;
    	switch (msg.what) {
		case R.id.getreferrer:
			// The loading view is hidden only on success; on failure showLoadingFailure is shown
			// instead.
			if (handleResult(msg)) {
				hideLoading();
				ReferrerInfo info = (ReferrerInfo) ((InfoResult)msg.obj).getExtraObj();
				 // An empty referrer name means none is bound yet, so the edit box, save button
				 // and scan button are shown for entering one.
				 if (TextUtils.isEmpty(info.getReferenceName())) {
					 // 那显示EditText text为GONE
					 referrerNameEdit.setVisibility(View.VISIBLE);
					 referrerNameText.setVisibility(View.GONE);
					 saveButton.setVisibility(View.VISIBLE);
					 titleRightButton.setVisibility(View.VISIBLE);
				}else {
					// 那显示text edit为GONE
					referrerNameEdit.setVisibility(View.GONE);
					referrerNameText.setVisibility(View.VISIBLE);
					referrerNameText.setText(info.getReferenceName());
					saveButton.setVisibility(View.GONE);
					titleRightButton.setVisibility(View.GONE);
					// The logo row is shown only when a logo URL is present, and the drawee view
					// loads it from the parsed Uri.
					if (TextUtils.isEmpty(info.getReferenceLogo())) {
						referrerLogoLayout.setVisibility(View.GONE);
					}else {
						referrerLogoLayout.setVisibility(View.VISIBLE);
						referrerLogoView.setImageURI(Uri.parse(info.getReferenceLogo()));
					}
				}
				// The user's own referral number is encoded as a QR bitmap with size argument 350
				// and shown with its text. An empty number leaves both unset, and an encoding
				// failure is only logged.
				if (!TextUtils.isEmpty(AppDroid.getInstance().getUserInfo().getMyRefNo())) {
					try {
						bmap = QrCodeEncoder.createQrCode(AppDroid.getInstance().getUserInfo().getMyRefNo(), 350);
						erCodeImage.setImageBitmap(bmap);
						erCodeNumText.setText(AppDroid.getInstance().getUserInfo().getMyRefNo());
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			}else {
				showLoadingFailure();
			}
			break;
		case R.id.bindreferences:
			// Dismissed before the result is checked, so the dialog also closes when the request
			// fails.
			dismissLoading();
			if (handleResult(msg)) {
				ReferrerInfo info = (ReferrerInfo) ((InfoResult)msg.obj).getExtraObj();
				// A reply with no referrer name shows the Referrer_not_in message and leaves the
				// input editable.
				if (TextUtils.isEmpty(info.getReferenceName())) {
					showMessage((CharSequence) getString(R.string.Referrer_not_in));
				}else {
					referrerNameEdit.setVisibility(View.GONE);
					referrerNameText.setVisibility(View.VISIBLE);
					referrerNameText.setText(info.getReferenceName());
					saveButton.setVisibility(View.GONE);
					titleRightButton.setVisibility(View.GONE);
				}
			}
			break;

		case R.id.onLoading:
			// This is the same fromType test as in onViewsReady, inverted. For the other users no
			// getreferrer reply will arrive, so their QR code is drawn here instead.
			if (!paramStore.getString("fromType", "").equals("3") && !paramStore.getString("fromType", "").equals("5")) {
				referrerPresenter.getReferrer();
			}else {
				hideLoading();
				if (!TextUtils.isEmpty(AppDroid.getInstance().getUserInfo().getMyRefNo())) {
					try {
						bmap = QrCodeEncoder.createQrCode(AppDroid.getInstance().getUserInfo().getMyRefNo(), 350);
						erCodeImage.setImageBitmap(bmap);
						erCodeNumText.setText(AppDroid.getInstance().getUserInfo().getMyRefNo());
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result is used; the "result" extra is placed in the edit box without being
    	// saved.
    	if (resultCode == RESULT_OK)
    	{
    		Bundle bundle = data.getExtras();
    		String scanResult = bundle.getString("result");
    		referrerNameEdit.setText(scanResult);
    	}
    }
}
