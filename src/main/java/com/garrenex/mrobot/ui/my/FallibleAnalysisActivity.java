/*
 * Shows one knowledge point's name and content, taken from the "kId", "kName" and "kContent"
 * intent extras. The play button opens KnowledgeVideoActivity for the same point, forwarding its
 * id and name. The title bar shows a back button that closes the screen and hides the right
 * button.
 */
package com.garrenex.mrobot.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.ui.question.KnowledgeVideoActivity;

public class FallibleAnalysisActivity extends BaseActivity{
    @ViewId(value = R.id.title_left_btn)
    private Button backBtn;
    @ViewId(value = R.id.title_txt)
    private TextView titleText;
    @ViewId(value = R.id.title_right_btn)
    private Button rightBtn;
    @ViewId(value = R.id.knowledge_fallible_name)
    private TextView knowledgeNameView;
    @ViewId(value = R.id.video_fallible_btn)
    private ImageView videoBtn;
    @ViewId(value = R.id.knowledge_fallible_content)
    private TextView knowledgeContentView;
    private String knowledgeId;
    private String knowledgeName;
    private String knowledgeContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fallible_analysis);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The shared title bar is configured here: the left button is shown with a back image and
        // finishes the activity.
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.back_bg);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FallibleAnalysisActivity.this.finish( );
            }
        });
        titleText.setText(this.getString( R.string.knowledge_analysis ));
        rightBtn.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The extras are read in onViewsReady, after view injection; a missing extra gives null,
        // and TextView shows null text as empty.
        knowledgeId = intent.getStringExtra( "kId" );
        knowledgeName = intent.getStringExtra( "kName" );
        knowledgeContent = intent.getStringExtra( "kContent" );

        knowledgeNameView.setText( knowledgeName );
        knowledgeContentView.setText( knowledgeContent );
        // The video screen receives only the id and name; the content text is not forwarded.
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FallibleAnalysisActivity.this, KnowledgeVideoActivity.class);
                intent.putExtra("kName",knowledgeName);
                intent.putExtra("kId",knowledgeId);
                startActivity(intent);
            }
        });
    }
}
