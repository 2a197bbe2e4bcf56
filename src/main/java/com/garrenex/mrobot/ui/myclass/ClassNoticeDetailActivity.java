/*
 * Shows one class notice. The class id comes from the "classId" extra, an onLoading message
 * requests the notices for it, and the reply fills in the content and a formatted publish date or
 * shows a loading failure.
 */
package com.garrenex.mrobot.ui.myclass;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassNoticeInfo;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;

public class ClassNoticeDetailActivity extends BaseActivity {

    @ViewId(value = R.id.tv_date)
    TextView dateText;
    @ViewId(value = R.id.tv_content)
    TextView contentText;

    StudentClassService noticePresenter;

    String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notice_detail);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.new_class_notice_detail, false);
        initBackButton();
        // Assigned before showDefaultLoading is called, so the field is set by the time an
        // onLoading message fetches with it.
        classId = getIntent().getStringExtra("classId");
        noticePresenter = showDefaultLoading(new StudentClassService(this));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                noticePresenter.fetchClassNotices(classId);
                break;
            case R.id.getClassNoticeInfo:
                if (handleResult(msg)) {
                    hideLoading();
                    ClassNoticeInfo notices = (ClassNoticeInfo) ((InfoResult) msg.obj).getExtraObj();
                    contentText.setText(notices.getContent());
                    // The publish date is inserted into the new_class_notice_date format string.
                    dateText.setText(String.format(getString(R.string.new_class_notice_date), notices.getPublishDate()));
                } else {
                    // Error code 40007 shows the failure state with the no_data text; any other
                    // failure uses the default failure state.
                    if ("40007".equals(((InfoResult) msg.obj).getErrorCode()))
                        showLoadingFailure(R.string.no_data);
                    else showLoadingFailure();
                }
                break;
        }
    }
}
