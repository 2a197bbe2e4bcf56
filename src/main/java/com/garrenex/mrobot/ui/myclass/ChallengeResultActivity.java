/*
 * Shows how a challenge ended. start packs the opponent's score, the user's score and a result
 * code into the intent, and onViewsReady reads them back, defaulting each to 0, to fill the two
 * score labels and choose background and banner images. A share button opens ShareDialog, and
 * activity results and destruction are passed on to UMShareAPI so the share SDK can return its
 * callbacks and free what it holds.
 */
package com.garrenex.mrobot.ui.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.util.ShareDialog;
import com.umeng.socialize.UMShareAPI;

/**
 * 挑战结果
 */
public class ChallengeResultActivity extends BaseActivity {

	@ViewId(value = R.id.tv_scoreLeft)
	TextView scoreLeft;
	@ViewId(value = R.id.tv_scoreRight)
	TextView scoreRight;
	@ViewId(value = R.id.iv_result)
	ImageView resultImage;
	@ViewId(value = R.id.ll_bg)
	RelativeLayout background;
	public static void start(Context context, int otherScore, int myScore, int result) {
		Intent intent = new Intent(context, ChallengeResultActivity.class);
		intent.putExtra("otherScore", otherScore);
		intent.putExtra("myScore", myScore);
		intent.putExtra("result", result);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_result);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		Intent intent = getIntent();
		// The left label shows the opponent's score and the right the user's. When extras are
		// missing, both scores read 0 and result 0 picks the first case.
		int leftScore = intent.getIntExtra("otherScore", 0);
		int rightScore = intent.getIntExtra("myScore", 0);
		int result=intent.getIntExtra("result",0);
		scoreLeft.setText(String.valueOf(leftScore));
		scoreRight.setText(String.valueOf(rightScore));
		// Codes 0 and 1 share one background and differ only in the banner, code 2 uses another
		// background, and any other value keeps the layout's own images.
		switch (result){
			case 0:
				background.setBackgroundResource(R.drawable.light);
				resultImage.setImageResource(R.drawable.img_caidai_pingju);
				break;
			case 1:
				background.setBackgroundResource(R.drawable.light);
				resultImage.setImageResource(R.drawable.img_caidai_chengg);
				break;
			case 2:
				background.setBackgroundResource(R.drawable.light_shibai);
				resultImage.setImageResource(R.drawable.img_caidai);
				break;
		}

	}
	@OnClick(ids = {2131689812, 2131689807})
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_share:
				ShareDialog shareDialog=new ShareDialog();
				// The dialog is built from this activity's inflater and uses the ll_share view as
				// its third argument.
				shareDialog.show(getLayoutInflater(),ChallengeResultActivity.this,findViewById(R.id.ll_share));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 友盟组件进行回调操作
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the UMShareAPI.get(this) call used for results, so the SDK lets go of this
		// activity when it is destroyed.
		UMShareAPI.get(this).release();
	}
}
