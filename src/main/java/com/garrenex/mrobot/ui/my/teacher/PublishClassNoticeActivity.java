/*
 * Lets the user write a class notice and publish it. On the R.id.onLoading message the
 * StudentClassService fetches the class's current notice, and if one comes back its content fills
 * the editor. Publishing trims the text and checks it with isValidNotice. It then sends the text
 * through TeacherClassManager.publishClassNotice and closes the screen once the
 * R.id.publishClassNotice result succeeds.
 */
package com.garrenex.mrobot.ui.my.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.ClassNoticeInfo;
import com.garrenex.mrobot.logic.my.student.classapi.StudentClassService;
import com.garrenex.mrobot.logic.my.teacher.classmanage.TeacherClassManager;

public class PublishClassNoticeActivity extends BaseActivity {

    @ViewId(value = R.id.et_notice)
    EditText contentEdit;

    TeacherClassManager teacherLogic;
    StudentClassService studentLogic;
    String classId;

    /**
     * classId is the only extra onViewsReady reads, so it is all a caller needs to supply.
     */
    public static void start(Context context, String classId) {
        Intent i = new Intent(context, PublishClassNoticeActivity.class);
        i.putExtra("classId", classId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_class_notice);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.new_class_notice, false);
        initBackButton();

        classId = getIntent().getStringExtra("classId");

        teacherLogic = showDefaultLoading(new TeacherClassManager(this));
        studentLogic = showDefaultLoading(new StudentClassService(this));
    }

    @OnClick(ids = {R.id.btn_cancel, R.id.btn_publish})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_publish:
                // Trimming turns text made only of whitespace into an empty string, which fails
                // the 1 to 500 length check.
                String content = contentEdit.getText().toString().trim();
                if (!isValidNotice(content)) {
                    showMessage(getString(R.string.new_class_publish_notice_format));
                    return;
                }
                showLoadingDialog(getString(R.string.requesting));
                teacherLogic.publishClassNotice(classId, "", content);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.onLoading:
                studentLogic.fetchClassNotices(classId);
                break;
            case R.id.getClassNoticeInfo:
                if (handleResult(msg, false)) {
                    hideLoading();
                    ClassNoticeInfo info = (ClassNoticeInfo) ((InfoResult) msg.obj).getExtraObj();
                    contentEdit.setText(info.getContent());
                } else {
                    // For error code "40007" the loading view is simply hidden and the editor
                    // stays empty. Any other failure shows the loading-failure view.
                    String code = ((InfoResult) msg.obj).getErrorCode();
                    if ("40007".equals(code)) {
                        hideLoading();
                    } else {
                        showLoadingFailure();
                    }
                }
                break;
            case R.id.publishClassNotice:
                // The dialog closes whether or not publishing succeeds. On failure the screen
                // stays open with the text kept.
                dismissLoading();
                if (handleResult(msg)) {
                    showMessage(getString(R.string.new_class_publish_notice_success));
                    finish();
                }
                break;
        }
    }

    // Accepts 1 to 500 characters of Chinese text, letters, digits and common punctuation
    public static boolean isValidNotice(String content) {
        // matches() must cover the whole string, and spaces and line breaks are not in the allowed
        // set, so "Hello world" or a two-line notice is rejected. A text of 501 allowed characters
        // also fails.
        return content.matches("^([\\u4e00-\\u9fa5]|[A-Z]|[a-z]|[0-9]|[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]){1,500}$");
    }
}
