/*
 * Shows a QR code for the signed-in user, built from the user info held by AppDroid.
 */
package com.garrenex.mrobot.ui.pcenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.util.QrCodeUtils;

public class PersonalQRCodeActivity extends BaseActivity {
    @ViewId(R.id.iv_qrCode)
    ImageView qrCodeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_qr_code);
    }
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleRes(true, R.string.pcenter_my_qrcode, false);
        initBackButton();
        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
        try {
            // Encodes the mobile number and name joined by '@', at 145 dp converted to pixels; at
            // density 2.0 that is 290.5, which truncates to 290. If encoding fails, the image view
            // stays empty.
            Bitmap bitmap = QrCodeUtils.createQrCode(userInfo.getUmobile() + "@" +
                            userInfo.getuName(),
                    (int) (getResources().getDisplayMetrics().density * 145.0F + 0.5F));
            qrCodeView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
