package com.garrenex.mrobot.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Music player
 */
    
public class MusicPlayer {
    private static final String TAG = "Player";
    private int currentResId = 0;
    private static MusicPlayer instance;
    /**
     * player and playing are static while currentResId belongs to the instance; only one instance
     * is ever created, so they change together.
     */
    private static MediaPlayer player = null;
    private static boolean playing = false;

    /**
     * release player
     */
    private void release() {
        playing = false;
        currentResId = 0;
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Play music from the specified raw resId
     *
     * @param context The context.
     * @param resId   The raw resId.
     */
    public static void play(Context context, int resId) {
        if (null == instance) {
            instance = new MusicPlayer();
        }
        instance.startPlayback(context, resId);
    }

    private MusicPlayer() {

    }

    /**
     * start play the music
     *
     * @param context The context
     * @param resId   The raw resId.
     */
    private void startPlayback(Context context, int resId) {
        if (playing && currentResId == resId) {
            // the same resource is restarted anyway
        }
        try {
            // Only one clip plays at a time: the current one is stopped and freed before the next
            // is created.
            release();
            // create returns null when the resource can't be prepared; the NullPointerException
            // that follows is swallowed below, so play() fails silently with state already reset.
            player = MediaPlayer.create(context, resId);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.i(TAG, "mMediaPlayer onCompletion");
                    // Frees the player when the clip ends, so playing is true only while a clip
                    // runs.
                    release();
                }
            });
            playing = true;
            currentResId = resId;
            player.start();
        } catch (Exception e) {

        } catch (Error e) {

        }
    }
}
