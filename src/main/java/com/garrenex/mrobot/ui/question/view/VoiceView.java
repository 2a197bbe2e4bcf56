/*
 * A tappable voice button that plays audio from a local path or a remote url. For remote urls it
 * first downloads into a disk cache named by the MD5 of the url. The playback status for each url
 * is kept in a shared VoicePlayManager that this view observes. Click handling, download results
 * and player callbacks all write status under the bound url, and each change notification repaints
 * the icon, spinner and error mark. bind must be called before the first click, since the click
 * handler uses the manager without a null check.
 */
package com.garrenex.mrobot.ui.question.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garrenex.mrobot.AppDroid;
import com.garrenex.mrobot.AppResources;
import com.garrenex.mrobot.framework.logic.InfoResult;
import com.garrenex.mrobot.framework.ui.base.inject.Injector;
import com.garrenex.mrobot.framework.ui.base.inject.ViewId;
import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.garrenex.mrobot.logic.learningplan.exercisetraining.api.ExerciseQuestionApi;
import com.garrenex.mrobot.logic.media.MusicPlayer;
import com.garrenex.mrobot.ui.question.VoicePlayManager;
import com.garrenex.mrobot.util.AppUtils;
import com.garrenex.mrobot.util.ToastUtil;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class VoiceView extends LinearLayout implements Observer {

	/**
	 * Index 0 of the VoiceView styleable selects the inflated layout, with layout_play_voice as
	 * the default.
	 */
	int layoutResId;
	Drawable listenIcon;
	AnimationDrawable playAnimation;

	@ViewId(value = R.id.voice_img)
	private ImageView voiceImg;
	@ViewId(value = R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewId(value = R.id.error_img)
	private ImageView errorImg;

	private ExerciseQuestionApi downloader;

	VoicePlayManager mediaStore = null;

	private String url;
	private MediaFrom mediaFrom;

	public static enum MediaFrom {
		LOCAL, REMOTE
	}

	public static enum MediaStatus {
		INIT, DOWNLOADING, DOWNLOAD_SUCCESS, PLAYING, ERROR, RESET
	}

	public VoiceView(Context context) {
		this(context, null);
	}

	public VoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResources.styleable.VoiceView);
		layoutResId = a
				.getResourceId(0, R.layout.layout_play_voice);
		// Index 1 supplies the playing animation. updateViewState calls start and stop on it
		// without a null check, so the layout must provide this attribute.
		playAnimation = (AnimationDrawable) a.getDrawable(1);
		listenIcon = getResources().getDrawable(R.drawable.btn_listen_bg);
		a.recycle();

		setupView();
	}

	private void setupView() {

		setClickable(true);

		LayoutInflater.from(getContext()).inflate(layoutResId, this);
		// Injection fills the @ViewId fields from the views just inflated, so it must come after
		// inflate.
		Injector.inject(this, this);

		voiceImg.setImageDrawable(listenIcon);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(url)) {
					ToastUtil.showToast(
							getContext(),
							getContext().getString(
									R.string.music_not_found));
					return;
				}

				// Setting a downloading url back to INIT acts as a cancel. When the download
				// finishes, onEventMainThread sees it is no longer DOWNLOADING and does not play
				// it.
				if (mediaStore.getStatus(url) == MediaStatus.DOWNLOADING) {
					mediaStore.updateStatus(url, MediaStatus.INIT);
				} else if (mediaStore.getStatus(url) == MediaStatus.PLAYING) {
					MusicPlayer.getInstance().stop();
				} else { // the state is init, download success, error or reset
					if (mediaFrom == MediaFrom.LOCAL) { // 从本地加载
						File f = new File(url);
						if (!f.exists()) {
							mediaStore.updateStatus(url, MediaStatus.ERROR);
							return;
						}
						playSource(url);
					} else {// 从网络加载
						// A remote file is cached under the MD5 of its url in the "download" cache
						// folder, so a second tap on the same url plays the cached file without
						// downloading it again.
						String fileName = AppUtils.md5(url);
						File cacheDir = AppUtils.getDiskCacheDir(AppDroid
								.getInstance().getApplicationContext(),
								"download");
						File f = new File(cacheDir, fileName);
						if (!f.exists()) {
							mediaStore.updateStatus(url,
									MediaStatus.DOWNLOADING);
							if (downloader == null)
								downloader = new ExerciseQuestionApi(
										VoiceView.this);
							downloader.downloadFile(url.trim());
						} else {
							playSource(f.getAbsolutePath());
						}
					}

				}

			}
		});
	}

	/**
	 * Handles messages whose what is R.id.downloadFile. The result's desc is used as the url
	 * status key and extraObj as the local file path. Playback starts only if the url is still
	 * DOWNLOADING.
	 */
	public void onEventMainThread(Message msg) {
		int what = msg.what;
		if (what == R.id.downloadFile && msg.obj instanceof InfoResult) {

			InfoResult info = (InfoResult) msg.obj;
			if (info.isSuccess()) {
				if (mediaStore.getStatus(info.getDesc()) == MediaStatus.DOWNLOADING) {
					playSource(info.getExtraObj().toString());
				} else {
					mediaStore.updateStatus(info.getDesc(), MediaStatus.INIT);
				}
			} else {
				mediaStore.updateStatus(info.getDesc(), MediaStatus.ERROR);
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every change in the shared manager triggers a repaint, but only the status of this
		// view's own url is read.
		updateViewState();
	}

	/**
	 * should run on ui thread
	 */
	private void updateViewState() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		switch (mediaStore.getStatus(url)) {

		case INIT:
			voiceImg.setImageDrawable(listenIcon);
			playAnimation.stop();
			progressBar.setVisibility(View.INVISIBLE);
			errorImg.setVisibility(View.GONE);
			break;
		case DOWNLOADING:
			voiceImg.setImageDrawable(listenIcon);
			playAnimation.stop();
			progressBar.setVisibility(View.VISIBLE);
			errorImg.setVisibility(View.GONE);
			break;
		case PLAYING:
			voiceImg.setImageDrawable(playAnimation);
			playAnimation.start();
			progressBar.setVisibility(View.INVISIBLE);
			errorImg.setVisibility(View.GONE);
			break;
		case ERROR:
			voiceImg.setImageDrawable(listenIcon);
			playAnimation.stop();
			progressBar.setVisibility(View.INVISIBLE);
			errorImg.setVisibility(View.VISIBLE);
			break;
		// DOWNLOAD_SUCCESS and RESET leave the views as they are.
		default:
			break;
		}
	}

	private void playSource(String source) {

		// Each callback writes status under the bound url, not under source. A local path and a
		// cached file both report back to the same key. Pause, stop and completion reset the url
		// to INIT, prepared sets PLAYING, and error sets ERROR.
		MusicPlayer.getInstance().playUri(source,
				new MusicPlayer.PlaybackListener() {

					@Override
					public void onPause() {
						mediaStore.updateStatus(url, MediaStatus.INIT);
					}

					@Override
					public void onStop() {
						mediaStore.updateStatus(url, MediaStatus.INIT);
					}

					@Override
					public void onError() {
						mediaStore.updateStatus(url, MediaStatus.ERROR);
					}

					@Override
					public void onPrepared2() {
						mediaStore.updateStatus(url, MediaStatus.PLAYING);
					}

					@Override
					public void onCompletion2() {
						mediaStore.updateStatus(url, MediaStatus.INIT);
					}
				});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling pending downloads and removing the observer stops later results and status
		// changes from reaching a detached view.
		if (downloader != null) {
			downloader.cancelAll();
			downloader.unregisterAll();
		}
		if (mediaStore != null) {
			mediaStore.deleteObserver(this);
		}
	}

	public void bind(MediaFrom source, String url, VoicePlayManager mediaStore) {
		this.mediaFrom = source;
		// Null becomes "" so the click shows the not-found toast. Spaces in remote urls become
		// %20, and the result is the key for all status calls.
		this.url = url == null ? "" : (source == MediaFrom.LOCAL ? url
				: url.replace(" ", "%20")).trim();
		this.mediaStore = mediaStore;
		// The manager may be shared by several views. A url seen for the first time starts at
		// INIT, while a known url keeps its current status.
		this.mediaStore.addObserver(this);
		if (this.mediaStore.getStatus(this.url) == null) {
			this.mediaStore.updateStatus(this.url, MediaStatus.INIT);
		}
		updateViewState();
	}

	/**
	 * A null argument keeps the indicator injected from the layout. Non-null views take over for
	 * the spinner and the error mark.
	 */
	public void setIndicatorViews(ProgressBar bar, ImageView errorImg) {
		if (bar != null) {
			this.progressBar = bar;
		}
		if (errorImg != null) {
			this.errorImg = errorImg;
		}
	}

}
