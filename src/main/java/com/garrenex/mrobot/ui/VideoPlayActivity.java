/*
 * Intro screen offering a video and a skip button. Tapping the play area opens MediaPlayActivity
 * for a result, and on return the skip button's text becomes R.string.start_study. Skipping goes
 * to MainTabActivity when the stored VerCode matches the app version code, otherwise to the
 * welcome pager, and closes this screen either way. An intent extra "from" of 2 closes the screen
 * right after setup with a message.
 */
package com.garrenex.mrobot.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

public class VideoPlayActivity extends BaseActivity {
    private RelativeLayout playLayout;
    private SqlitePrefs prefs;
    private Button skipButton;
    /**
     * Read from the launching intent's "from" extra; 0 when absent.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = new SqlitePrefs();
        from = getIntent().getIntExtra("from", 0);
        setContentView(R.layout.activity_videoplay);
        playLayout = (RelativeLayout) findViewById(R.id.rl_paly_video);
        skipButton = (Button) findViewById(R.id.skip);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPlayActivity.this, MediaPlayActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 0);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VerCode is written when WelcomeViewPageActivity's start button is pressed; 0
                // means it was never written, so a first run, or a run whose version code differs
                // (stored 5, current 6), shows the welcome pages instead of the main tabs.
                if (prefs.getInt("VerCode", 0) != 0 && prefs.getInt("VerCode", 0) == AppUtils.getVersionCode(VideoPlayActivity.this)) {
                    Intent intent = new Intent(VideoPlayActivity.this, MainTabActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(VideoPlayActivity.this, WelcomeViewPageActivity.class));
                }
                finish();
            }
        });
        // The listeners are registered before this check, but finish() here closes the screen
        // before they can be used.
        if (from == 2) {
            skipButton.setVisibility(View.GONE);
            showMessage("暂未开放哦~");
            finish();
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText(true, getString(R.string.video_introduction), false);
        leftButton.setBackgroundResource(R.drawable.back_bg);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any return from MediaPlayActivity regardless of resultCode or data, so leaving
        // the player in any way relabels the skip button.
        skipButton.setText(getString(R.string.start_study));
        super.onActivityResult(requestCode, resultCode, data);
    }
}
