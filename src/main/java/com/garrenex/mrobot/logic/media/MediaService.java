/*
 * Plays background music for the waiting and answering screens. Callers use the static helpers,
 * which start the service with an integer "tag" extra: 0 starts a playlist, 1 stops, 2 pauses and
 * 3 resumes. For tag 0 it picks the waiting or the question track set and moves one random track
 * to the front. It then plays the current track through its own MusicPlayer and moves to the next
 * track on each completion. Sound only starts when the "musicOpened" preference is true, and that
 * preference defaults to true.
 */
package com.garrenex.mrobot.logic.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garrenex.mrobot.util.SqlitePrefs;

import java.io.IOException;
import java.util.Random;

/**
 * 等待和答题界面可能需要播放的背景音乐Service
 */
public class MediaService extends Service {

    /**
     * This player belongs to this service alone. createInstance returns a separate object from the
     * MusicPlayer singleton.
     */
    MusicPlayer player;
    boolean waiting;
    /**
     * Mode of the last playlist started. A new start in the same mode is ignored while music is
     * still playing.
     */
    private boolean lastWaiting;
    /**
     * Position in the current playlist. It is kept across start requests, so a new playlist begins
     * at this index, not always at 0.
     */
    int trackIndex = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        player = MusicPlayer.createInstance();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts the service, and nothing is played then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int tag = intent.getIntExtra("tag", 0);
        switch (tag) {
            case 0: {
                // startQuestion sets no such extra, so it reads as false and selects the question
                // tracks.
                waiting = intent.getBooleanExtra("start4Waiting", false);
                if (lastWaiting == waiting && player.isPlaying()) {
                    return super.onStartCommand(intent, flags, startId);

                }
                lastWaiting = waiting;
                // Swaps a random track, index 0 to 2, into slot 0. With next = 2 the question list
                // becomes question3, question2, question1, and next = 0 leaves the order
                // unchanged.
                int next = new Random().nextInt(3);
                final AssetManager assets = getAssets();
                String[] playlistt;
                if (waiting) {
                    playlistt = new String[]{"music/waiting1.mp3", "music/waiting2.mp3", "music/waiting3.mp3"};
                } else {
                    playlistt = new String[]{"music/question1.mp3", "music/question2.mp3", "music/question3.mp3"};
                }
                String tmp = playlistt[0];
                playlistt[0] = playlistt[next];
                playlistt[next] = tmp;
                final String[] playlist = playlistt;

                AssetFileDescriptor afd = null;
                try {
                    // If opening fails, afd stays null. playAsset then fails inside its own try
                    // and calls onError, which does nothing here.
                    afd = assets.openFd(playlist[trackIndex]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                player.playAsset(afd, new MusicPlayer.PlaybackListener() {
                    @Override
                    public void onPrepared2() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onCompletion2() {
                        // Wraps back to 0 after the third track, so the playlist loops.
                        trackIndex++;
                        if (trackIndex >= playlist.length) {
                            trackIndex = 0;
                        }
                        try {
                            AssetFileDescriptor afd = assets.openFd(playlist[trackIndex]);
                            // Passes this same listener on, so the next completion advances the
                            // index again.
                            player.playAsset(afd, this);
                            // The descriptor is closed once the player holds the data source. The
                            // first track's descriptor is closed the same way below.
                            afd.close();
                            if (new SqlitePrefs().getBoolean("musicOpened", true)) {
                                player.resume();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // playAsset prepares but does not start playback, so resume is the step that
                // starts the track. With music turned off, the track stays prepared and silent
                // until a tag-3 request.
                boolean musicOpened = new SqlitePrefs().getBoolean("musicOpened", true);
                if (musicOpened) {
                    player.resume();
                } else {
                    return super.onStartCommand(intent, flags, startId);
                }
                break;
            }
            case 1:
                // stop releases the MediaPlayer. A later tag-0 request builds a new one inside
                // playAsset, while pause or resume before then do nothing.
                player.stop();
                break;
            case 2:
                player.pause();
                break;
            case 3:
                //恢复播放前先判断系统设置是否自动播放
                boolean musicOpened = new SqlitePrefs().getBoolean("musicOpened", true);
                if (musicOpened) {
                    player.resume();
                } else {
                    return super.onStartCommand(intent, flags, startId);
                }
                break;
        }
        // Every branch returns the superclass result, so the early returns above only skip the
        // remaining steps.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @desc:开始播放等待背景音乐
     * @param:@param context
     * @return: void
     */
    public static void startWaiting(Context context) {
        Intent service = new Intent(context, MediaService.class);
        service.putExtra("tag", 0);
        service.putExtra("start4Waiting", true);
        context.startService(service);
    }

    /**
     * @desc:开始播放答题背景音乐
     * @param:@param context
     * @return: void
     */
    public static void startQuestion(Context context) {
        Intent service = new Intent(context, MediaService.class);
        service.putExtra("tag", 0);
        context.startService(service);
    }

    /**
     * @desc:停止播放音乐
     * @param:@param context
     * @return: void
     */
    public static void stopMusic(Context context) {
        Intent service = new Intent(context, MediaService.class);
        service.putExtra("tag", 1);
        context.startService(service);
    }

    /**
     * @desc:暂停播放音乐
     * @param:@param context
     * @return: void
     */
    public static void pauseMusic(Context context) {
        Intent service = new Intent(context, MediaService.class);
        service.putExtra("tag", 2);
        context.startService(service);
    }

    /**
     * @desc:继续播放
     * @param:@param context
     * @return: void
     */
    public static void resumeMusic(Context context) {
        Intent service = new Intent(context, MediaService.class);
        service.putExtra("tag", 3);
        context.startService(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player's media resources together with the service.
        player.stop();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }
}
