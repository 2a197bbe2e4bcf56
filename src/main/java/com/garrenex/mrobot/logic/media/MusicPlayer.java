/*
 * Wraps one Android MediaPlayer to play music from a URI or from an app asset, and forwards its
 * events to a single PlaybackListener. Each play call resets the player and prepares the new
 * source synchronously. The player starts on prepare by itself only while autoPlay is true, and
 * playAsset clears that flag, so asset playback starts when resume is called. stop releases the
 * MediaPlayer, and the next play call recreates it through initPlayer.
 */
package com.garrenex.mrobot.logic.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garrenex.mrobot.AppDroid;

/**
 * mp3加载完成后就可以播放,加载完成的回调
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Read in onPrepared. playAsset sets it to false, and nothing in this class sets it back to
     * true.
     */
    boolean autoPlay = true;

    AudioManager audioManager;

    private MediaPlayer mediaPlayer = null;
    private static MusicPlayer instance = null;
    private int savedVolume;

    private PlaybackListener listener;


    /**
     * Instances come from getInstance for the shared one, or from createInstance for an
     * independent one.
     */
    private MusicPlayer() {
        initPlayer();
    }

    /**
     * Creates the shared instance lazily. It is synchronized so that two threads cannot both
     * create it.
     */
    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public static MusicPlayer createInstance() {
        return new MusicPlayer();
    }

    /**
     * 播放器初始化
     */
    private void initPlayer() {

        // The player uses the music stream, and this object receives its prepared and completion
        // events.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);  // mp3加载完成后就可以播放
        mediaPlayer.setOnCompletionListener(this);

        Object systemService = AppDroid.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager = (AudioManager) systemService;
        // Music-stream volume at creation time.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    public void playUri(String uri) {
        playUri(uri, null);
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void playUri(String uri, PlaybackListener listener) {
        // The listener is replaced first, so an error in this call is reported to the new
        // listener.
        this.listener = listener;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            }
            // reset returns the player to the idle state whatever it was doing, and setDataSource
            // is only accepted in that state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(AppDroid.getInstance().getApplicationContext(), Uri.parse(uri));
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * @desc:播放assets里的音乐文件
     * @param:@param afd
     * @return: void
     */
    public void playAsset(AssetFileDescriptor afd, PlaybackListener listener) {
        autoPlay = false;
        this.listener = listener;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            }
            mediaPlayer.reset();

            // Plays only the asset's slice of the packed file, from its start offset for its
            // length. The caller closes afd after this returns, as MediaService does.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * @desc:暂停播放音乐
     * @param:
     * @return: void
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * @desc: 继续播放音乐
     * @param:
     * @return: void
     */
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * @desc:停止播放
     * @param:
     * @return: void
     */
    public void stop() {
        if (mediaPlayer != null) {
            // stop is called only while playing. release then frees the player in any state, and
            // the null field makes later calls recreate it or skip it.
            if (isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (listener != null) {
            listener.onStop();
        }
        // Clearing the listener keeps later events from reaching the previous caller.
        listener = null;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // When autoPlay is false, the prepared player waits for resume and onPrepared2 is not
        // called.
        if (autoPlay) {
            mp.start();
            if (listener != null) {
                listener.onPrepared2();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion2();
        }
    }


    /**
     * @desc:设置音乐播放器的音量
     * @param:@param i
     * @return: void
     */
    public void setVolume(int i) {
        // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change from playing its own sound or
        // vibrating.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }


    public void maximizeVolume() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        setVolume(maxVolume);
    }

    /**
     * onError fires when a play call throws, onStop and onPause fire from stop and pause, and
     * onCompletion2 fires when a track ends.
     */
    public interface PlaybackListener {
        void onPrepared2();

        void onStop();

        void onPause();

        void onError();

        void onCompletion2();
    }

}
