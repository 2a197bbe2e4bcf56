/*
 * Shows the signed-in user's profile (name with role, avatar, VIP end date, ability value), a
 * music on/off icon backed by the "musicOpened" preference, and a menu of entries. Clicks either
 * open another screen directly or call a ProfileApi request; results come back through onMessage,
 * keyed by msg.what, where any loading dialog opened for the request is dismissed. Changing the
 * avatar runs dialog, then permission, then PhotoCaptureHelper, then uploadAvatar, then a
 * presenter upload; the success reply shows the local file and saves its path in the global user
 * info. Scanning a QR code starts CaptureActivity for a result, whose JSON feeds
 * presenter.codeLogin. initTitleViews must run before onResume, since it creates the presenter and
 * registers with EventBus, which onDestroy undoes.
 */
package com.garrenex.mrobot.ui.pcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.logic.permission.PermissionHelper;
import com.garrenex.mrobot.framework.logic.photo.PhotoCaptureHelper;
import com.garrenex.mrobot.framework.ui.TitleFragment;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.media.MediaService;
import com.garrenex.mrobot.logic.my.model.OrgInfoByStuIdBean;
import com.garrenex.mrobot.logic.my.service.ProfileApi;
import com.garrenex.mrobot.logic.myprofile.model.UserInfo;
import com.garrenex.mrobot.ui.my.ChangePlanActivity;
import com.garrenex.mrobot.ui.my.SimulationExamActivity;
import com.garrenex.mrobot.ui.my.WebViewActivity;
import com.garrenex.mrobot.ui.pcenter.setting.RefereeEntranceActivity;
import com.garrenex.mrobot.ui.pcenter.setting.SettingMainActivity;
import com.garrenex.mrobot.ui.pcenter.statistical.LearnStatisticalActivity;
import com.garrenex.mrobot.ui.pcenter.wrong.WrongLibraryActivity;
import com.garrenex.mrobot.ui.zxing.activity.CaptureActivity;
import com.garrenex.mrobot.util.ActivityNavigator;
import com.garrenex.mrobot.util.ApiConstants;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.SqlitePrefs;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the current user info, the presenter and the pending avatar path as fields shared between
 * click handlers and onMessage.
 */
public class PersonalCenterFragment extends TitleFragment {
	/** 扫描二维码的请求码 **/
	public static final int REQUEST_CODE_SCAN = 0x0004;

	@ViewId(value = R.id.sdv_head)
	SimpleDraweeView headImage;// 头像
	@ViewId(value = R.id.tv_name)
	TextView nameText;// 姓名
	@ViewId(value = R.id.tv_endline)
	TextView vipEndlineText;// vip到期时间
	@ViewId(value = R.id.iv_music)
	ImageView musicIcon;// 音乐
	@ViewId(value = R.id.tv_power)
	TextView powerText;// 能力值的值
	/**
	 * Mirrors the "musicOpened" preference and is re-read from it on the musicToggled message, so
	 * the icon follows changes made on other screens.
	 */
	boolean musicOn;
	/**
	 * Created in initTitleViews; onResume and the click handlers call it, so it must not be used
	 * before that method has run.
	 */
	ProfileApi presenter;
	UserInfo userInfo;
	/**
	 * Set just before the upload request so that the uploadavatar reply can show the file and
	 * store its path.
	 */
	String avatarPath;
	@ViewId(value = R.id.div_teacher)
	View teacherDivider;// 分割线_成为老师
	@ViewId(value = R.id.ll_apply2Teacher)
	View applyTeacherLayout;// 我要成为老师
	@ViewId(value = R.id.div_vip)
	View vipDivider;// 分割线_VIP
	@ViewId(value = R.id.ll_vip)
	View vipLayout;// VIP

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_pcenter, this);
	}

	@Override
	protected void initTitleViews(View parent) {
		super.initTitleViews(parent);

		loadUserInfo();

		// The ProfileApi is built with this fragment; the ids handled in onMessage match the
		// requests made on it.
		presenter = setAppTitle(new ProfileApi(this));

		// 增加对EventBus的支持
		EventBus.getDefault().register(this);

		setupMusicToggle();

		// When APP_FROM_TYPE is "4", the exam outline entry and its divider are hidden.
		if ("4".equals(ApiConstants.APP_FROM_TYPE)) {
			parent.findViewById(R.id.div_examOutline).setVisibility(View.GONE);
			parent.findViewById(R.id.ll_examOutline).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	void setupMusicToggle() {
		// Defaults to true, so music counts as on when no value has been stored yet.
		musicOn = new SqlitePrefs().getBoolean("musicOpened", true);
		if (musicOn)
			musicIcon.setImageResource(R.drawable.icon_dakaisy);
		else
			musicIcon.setImageResource(R.drawable.icon_guanbisy);
		musicIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the flag and persists it before updating the icon and resuming or pausing
				// playback.
				musicOn = !musicOn;
				new SqlitePrefs().putBoolean("musicOpened", musicOn);
				if (musicOn) {
					musicIcon.setImageResource(R.drawable.icon_dakaisy);
					MediaService.resumeMusic(getActivity());
				} else {
					musicIcon.setImageResource(R.drawable.icon_guanbisy);
					MediaService.pauseMusic(getActivity());
				}
			}
		});
	}

	private void loadUserInfo() {
		userInfo = AppDroid.getInstance().getUserInfo();
		String userType = null; // UserType: 用作登录网校的用户类型：0学生，1老师
		// Login type "0" reads as student and "1" as teacher; for any other value userType stays
		// null and is passed to the format as is.
		if ("0".equals(userInfo.getLoginUserType())) {
			userType = getString(R.string.pcenter_user_type_student);

		} else if ("1".equals(userInfo.getLoginUserType())) {
			userType = getString(R.string.pcenter_user_type_teacher);
		}
		nameText.setText(String.format(getString(R.string.pcenter_user_identify), userInfo.getuName(), userType));

		String uAvatar = userInfo.getuAvatar();
		if (!TextUtils.isEmpty(uAvatar)) {
			try {
				// An http or https value is loaded as a remote URL; any other non-empty value is
				// read as a local file path, such as the one uploadavatar stores.
				if (uAvatar.startsWith("http://") || uAvatar.startsWith("https://")) {
					headImage.setImageURI(Uri.parse(userInfo.getuAvatar()));
				} else {
					headImage.setImageURI(Uri.fromFile(new File(uAvatar)));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The teacher-application entry and its divider are hidden on every resume.
		teacherDivider.setVisibility(View.GONE);
		applyTeacherLayout.setVisibility(View.GONE);

		// 刷新vip信息
		refreshVipInfo();
		presenter.getPowerCount();
	}

	void refreshVipInfo() {
		// Reads the user info from AppDroid on each call rather than using the cached field, so
		// the getExpiryDate reply can re-render with current data.
		UserInfo userInfo = AppDroid.getInstance().getUserInfo();
		// An empty VIP end date hides the whole VIP row and its divider.
		if (TextUtils.isEmpty(userInfo.getVipEndDate())) {
			vipDivider.setVisibility(View.GONE);
			vipLayout.setVisibility(View.GONE);
		} else {
			vipDivider.setVisibility(View.VISIBLE);
			vipLayout.setVisibility(View.VISIBLE);
			// A vipStatus of 2 picks the expired wording; any other status shows the plain
			// deadline.
			if (userInfo.getVipStatus() == 2) {// 2：用户身份已过期
				vipEndlineText.setText(String.format(getString(R.string.pcenter_vip_expired_deadline), userInfo.getVipEndDate()));
			} else {
				vipEndlineText.setText(String.format(getString(R.string.pcenter_vip_deadline), userInfo.getVipEndDate()));
			}
		}

	}

	@OnClick(ids = { 2131690168, 2131690173, 2131690171, 2131690172, 2131690177, 2131690178, 2131690179, 2131690185,
			2131690170, 2131690180, 2131690184, 2131690174, 2131690187, 2131690182 })
	public void onViewClicked(View v) {
		switch (v.getId()) {
		case R.id.iv_msg:// 消息
			ActivityNavigator.startActivity(getActivity(), MessageActivity.class);
			break;

		case R.id.sdv_head:// 头像
			showAvatarDialog();
			break;

		case R.id.iv_code:// 二维码

			// Asks for the camera permission first; on denial nothing happens, and on grant the
			// scanner opens and its result returns under REQUEST_CODE_SCAN.
			new PermissionHelper(getActivity()).requestPermissions("\u8bbf\u95ee\u76f8\u673a",
					new String[] { Manifest.permission.CAMERA }, new PermissionHelper.PermissionCallback() {
						@Override
						public void onDenied() {
						}

						@Override
						public void onGranted() {
							Intent intent = new Intent(getActivity(), CaptureActivity.class);
							intent.putExtra("needResult", true);
							startActivityForResult(intent, REQUEST_CODE_SCAN);// 扫描二维码
						}
					});
			break;

		case R.id.ll_power:// 我的能力值
			presenter.getPowerCount();
			break;
		case R.id.ll_cuoti:// 错题库
			Intent i = new Intent(getActivity(), WrongLibraryActivity.class);
			startActivity(i);
			break;
		case R.id.ll_monikaoshi:// 模拟考试

			// This dialog is dismissed when the getsimulationexamlist reply arrives.
			showLoadingDialog(getString(R.string.loading_text));
			presenter.getSimulationExamListDefault(0, 10);

			break;
		case R.id.ll_xuexitongji:// 学习统计
			ActivityNavigator.startActivity(getActivity(), LearnStatisticalActivity.class);
			break;
		case R.id.ll_changePlan:// 更换计划
			startActivity(new Intent(getActivity(), ChangePlanActivity.class));
			break;
		case R.id.ll_examOutline:// 考试大纲
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			ActivityNavigator.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
			break;
		case R.id.ll_apply2Teacher:// 我要做老师
			// This dialog is dismissed by the getorginfobystuid case in onMessage.
			showLoadingDialog(getString(R.string.requesting));
			presenter.getOrgInfoByStuId();
			break;
		case R.id.ll_setting:// 设置
			startActivity(new Intent(getActivity(), SettingMainActivity.class));
			break;
		case R.id.ll_vip:// VIP，查询套餐到期时间
			presenter.getExpiryDate();
			break;
		default:
			break;
		}
	}

	public void showAvatarDialog() {
		LinearLayout mLay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.quiz_dialog_view, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(mLay);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽度
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog takes 80% of the screen width; for example, a 1080-pixel-wide screen gives
		// (int) 864.0 = 864 pixels.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);

		TextView photograph = (TextView) mLay.findViewById(R.id.dialog_quiz_lay);
		TextView selectPhoto = (TextView) mLay.findViewById(R.id.dialog_toupiao_lay);

		photograph.setText(getString(R.string.camera_shoot));
		selectPhoto.setText(getString(R.string.locality_album));

		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new PermissionHelper(getActivity()).requestPermissions("\u8bbf\u95ee\u76f8\u673a", new String[] { Manifest.permission.CAMERA },
						new PermissionHelper.PermissionCallback() {
							@Override
							public void onDenied() {
							}

							@Override
							public void onGranted() {
								// The camera path writes to a "temp" cache directory with a 50x50
								// output size; the album path below uses the helper defaults with
								// 200x200.
								new PhotoCaptureHelper(getActivity())
										.setOutput(AppUtils.getDiskCacheDir(getContext(), "temp"), getString(R.string.FILE_PROVIDER))
										.setOutputSize(50, 50).capture(new PhotoCaptureHelper.PhotoCaptureCallback() {
									@Override
									public void onSuccess(String path) {
										uploadAvatar(path);
									}

									@Override
									public void onCancelled() {

									}
								});
							}
						});
			}
		});

		selectPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new PermissionHelper(getActivity()).requestPermissions("\u8bbf\u95eeSD\u5361", new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						new PermissionHelper.PermissionCallback() {
							@Override
							public void onDenied() {
							}

							@Override
							public void onGranted() {
								new PhotoCaptureHelper(getActivity()).withDefaults().setOutputSize(200, 200).capture(new PhotoCaptureHelper.PhotoCaptureCallback() {
									@Override
									public void onSuccess(String path) {
										uploadAvatar(path);
									}

									@Override
									public void onCancelled() {

									}
								});
							}
						});
			}
		});
	}

	/**
	 * Reads the picked file in 1024-byte chunks into memory, Base64-encodes it with DEFAULT flags
	 * (which add line breaks), and sends the text through the presenter. If the file cannot be
	 * opened or read, the stack trace is printed and no dialog is shown and no request is made.
	 */
	void uploadAvatar(String path) {
		ByteArrayOutputStream bao;
		try (FileInputStream fin = new FileInputStream(path)) {
			bao = new ByteArrayOutputStream();
			byte[] xBytes = new byte[1024];
			int xRead = 0;
			while ((xRead = fin.read(xBytes)) != -1) {
				bao.write(xBytes, 0, xRead);
			}
			byte[] bytes = bao.toByteArray();
			String fileContent = Base64.encodeToString(bytes, Base64.DEFAULT);

			// Stored before the request so that the reply handler knows which local file to
			// display.
			avatarPath = path;
			showLoadingDialog(getString(R.string.uploading_avatar));
			presenter.uploadAvatar(fileContent);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SCAN:
			if (resultCode == Activity.RESULT_OK) {
				// The scan result is parsed as JSON for its "connectionid" and "uuid" keys; an
				// empty result is skipped, and a parse failure shows the illegal-code message
				// instead of logging in.
				String scanResult = data.getExtras().getString("result");
				if (!TextUtils.isEmpty(scanResult))
					try {
						JSONObject jsonObject = JSON.parseObject(scanResult);
						showLoadingDialog(getString(R.string.requesting));
						presenter.codeLogin(jsonObject.getString("connectionid"), jsonObject.getString("uuid"));
					} catch (Exception e) {
						showMessage(getString(R.string.code_login_illegal_code));
					}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case R.id.musicToggled:// 音乐开关监听
			// Re-reads the preference rather than flipping musicOn, so the icon matches whatever
			// the other screen stored.
			musicOn = new SqlitePrefs().getBoolean("musicOpened", true);
			if (musicOn) {
				musicIcon.setImageResource(R.drawable.icon_dakaisy);
			} else {
				musicIcon.setImageResource(R.drawable.icon_guanbisy);
			}
			break;
		case R.id.getsimulationexamlist:// 模拟考试默认学科
			dismissDialog();
			if (handleMessage(msg)) {
				List simuList = (List) ((InfoResult) msg.obj).getExtraObj();
				// Only a non-null empty list shows the maintenance message; a null list falls
				// through to the else branch and opens the exam screen.
				if (simuList != null && simuList.size() <= 0) {
					showMessage(getString(R.string.nei_rong_weihu));
				} else {
					startActivity(new Intent(getActivity(), SimulationExamActivity.class));
				}
			}
			break;
		case R.id.getorginfobystuid:// 我要做老师
			dismissDialog();
			if (handleMessage(msg, false)) {
				// On success, the organisation bean is passed on as a Serializable extra to the
				// teacher application screen.
				OrgInfoByStuIdBean orgInfo = (OrgInfoByStuIdBean) ((InfoResult) msg.obj).getExtraObj();
				Bundle bundle = new Bundle();
				bundle.putSerializable("OrgInfoByStuIdBean", orgInfo);
				ActivityNavigator.startActivityWithBundle(getActivity(), Apply4TeacherActivity.class, bundle);
			} else {
				InfoResult r = (InfoResult) msg.obj;
				// Error code "40007" sends the user to the referee entrance; any other failure
				// shows the server's description.
				if ("40007".equals(r.getErrorCode())) {
					ActivityNavigator.startActivity(getActivity(), RefereeEntranceActivity.class);
				} else {
					showMessage(r.getDesc());
				}
			}
			break;
		case R.id.uploadonlypathfile:
			// On success, the returned extra object is forwarded as a string to
			// presenter.uploadAvatar and the loading dialog stays open until the uploadavatar
			// reply arrives; on failure the dialog is closed here.
			if (handleMessage(msg)) {
				String path = ((InfoResult) msg.obj).getExtraObj().toString();
				presenter.uploadAvatar(path);
			} else {
				dismissDialog();
			}
			break;
		case R.id.uploadavatar:
			dismissDialog();
			if (handleMessage(msg)) {
				// Shows the local file just uploaded and saves its path as uAvatar, so
				// loadUserInfo later takes the file branch for it.
				headImage.setImageURI(Uri.fromFile(new File(avatarPath)));
				UserInfo userInfo = AppDroid.getInstance().getUserInfo();
				userInfo.setuAvatar(avatarPath);
				AppDroid.getInstance().setUserInfo(userInfo);
			}
			break;
		case R.id.codeLogin:
			dismissDialog();
			if (handleMessage(msg)) {
				Object obj = ((InfoResult) msg.obj).getExtraObj();
				try {
					// The reply's extra object is read as JSON and its "message" value is shown; a
					// parse failure is ignored.
					JSONObject jsonObject = JSON.parseObject(obj.toString());
					String s = jsonObject.getString("message");
					showMessage(s);
				} catch (Exception e) {
				}
			}
			break;
		case R.id.getExpiryDate:// VIP，查询套餐到期时间
			// Only re-renders the VIP row from the stored user info.
			refreshVipInfo();
			break;
		case R.id.getPowerCnt:// 能力值
			if (handleMessage(msg, false)) {
				Object data = ((InfoResult) msg.obj).getExtraObj();
				// A null or empty value leaves the previously shown ability value unchanged.
				if (data != null && !TextUtils.isEmpty(data.toString())) {
					try {
						powerText.setText(data.toString());
					} catch (Exception e) {
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
