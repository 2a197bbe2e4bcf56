/*
 * Scans QR codes from the camera preview onto a SurfaceView. The camera is opened in onResume and
 * released in onPause, and the surface holder may arrive before or after the camera, so both paths
 * attach the preview. Each frame's luminance is decoded with a QRCodeReader while scanning is
 * true; a hit turns scanning off and either returns the text or starts an organisation lookup. The
 * lookup reply shows ReferrerDialog or an error message, and scanning resumes when the dialog's
 * callback fires or at once on failure.
 */
package com.garrenex.mrobot.ui.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.BaseActivity;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.ui.learningplanNew.OnTaskClickListener;
import com.garrenex.mrobot.ui.pcenter.setting.ReferrerDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 扫一扫：从相机的预览帧中识别二维码
 * <p/>
 * 带 needResult=true 启动，或以 startActivityForResult 启动时，把识别出的文字放在 "result" 里返回；
 * 否则把它当作机构编号，查询机构后弹出绑定对话框（IsSureBindActivity 绑定成功后发出 closeScan 关闭本界面）。
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	@ViewId(R.id.capture_preview)
	private SurfaceView previewView;

	/**
	 * Non-null only between a successful onResume and the next onPause, which releases it.
	 */
	private Camera camera;
	/**
	 * Held only while the surface exists; surfaceDestroyed clears it.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Shared by all frames and reset after every decode attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new HashMap<>();
	/**
	 * 是否把结果返回给调用者
	 */
	private boolean needResult;
	/**
	 * 识别出一个码后暂停，处理完再继续
	 */
	private boolean scanning = true;
	private ProfileApi presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		setTitleRes(true, R.string.capture_title, false);
		initBackButton();
		// An activity started for a result has a calling activity, so it returns the text even
		// without the extra.
		needResult = getIntent().getBooleanExtra("needResult", false) || getCallingActivity() != null;
		// Decoded text is read as UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		presenter = new ProfileApi(this);
		previewView.getHolder().addCallback(this);
		// closeScan 在默认事件总线上发出
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() with no id opens the first back-facing camera and returns null if
			// there is none; a null return and a thrown exception are handled alike.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			showToast(getString(R.string.capture_camera_error));
			finish();
			return;
		}
		camera.setDisplayOrientation(90);
		// Decoding restarts each time the screen resumes.
		scanning = true;
		// If the surface does not exist yet, surfaceCreated attaches it later.
		if (surfaceHolder != null) {
			setPreviewDisplay();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before the camera is released, so no frame is delivered to a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		// Covers the case where the camera opened before the surface was ready.
		if (camera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	private void setPreviewDisplay() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 预览帧是 NV21 格式，前 width*height 个字节就是亮度
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are dropped while a previous result is still being handled.
		if (!scanning || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame as the crop, from the top-left corner at full width and height,
		// without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			// Cleared before onScanned so later frames are ignored during the lookup or the result
			// handoff.
			scanning = false;
			onScanned(result.getText());
		} catch (ReaderException e) {
			// 这一帧里没有可识别的二维码，等下一帧
		} finally {
			// Runs on success and failure alike, ready for the next frame.
			reader.reset();
		}
	}

	void onScanned(String text) {
		if (needResult) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
			finish();
		} else {
			showLoadingDialog(getString(R.string.loading_text));
			// Surrounding whitespace is trimmed before the text is sent as the organisation
			// number.
			presenter.getOrgInfoByOrgNo(text.trim());
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
			case R.id.getorginfobyorgno:
				// Closed before either branch, so it never stays up after a reply.
				dismissLoading();
				if (handleResult(msg, false)) {
					OrgInfoByStuIdBean orgInfo = (OrgInfoByStuIdBean) ((InfoResult) msg.obj).getExtraObj();
					// 关闭或取消对话框后继续扫描
					ReferrerDialog.getInstance().show(getLayoutInflater(), this, new OnTaskClickListener() {
						@Override
						public void onTaskClick(View v, Object data) {
							// Scanning resumes only when the dialog's listener fires.
							scanning = true;
						}
					}).bindData(orgInfo).showDialog();
				} else {
					InfoResult infoResult = (InfoResult) msg.obj;
					// One specific error code gets its own message; any other failure shows the
					// server's description.
					if ("40015".equals(infoResult.getErrorCode())) {
						showMessage(getString(R.string.Referrer_not_in));
					} else {
						showMessage(infoResult.getDesc());
					}
					// After a failed lookup, scanning resumes straight away.
					scanning = true;
				}
				break;
			case R.id.closeScan:
				finish();
				break;
			default:
				break;
		}
	}
}
