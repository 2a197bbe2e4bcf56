/*
 * Tracks a media status for each voice path and notifies observers when one changes. At most one
 * path is current, while it is downloading or playing, and starting another path resets the
 * previous one to INIT. Observers get no argument and must read getStatus.
 */
package com.garrenex.mrobot.ui.question;

import android.text.TextUtils;

import com.garrenex.mrobot.ui.question.view.VoiceView;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class VoicePlayManager extends Observable {
    private Map<String, VoiceView.MediaStatus> statusMap = new HashMap<>();
    private String currentPath;

    public void updateStatus(String path, VoiceView.MediaStatus status) {
        if (!TextUtils.isEmpty(path)) {
            if (status == VoiceView.MediaStatus.DOWNLOADING || status == VoiceView.MediaStatus.PLAYING) {
                if (!TextUtils.isEmpty(currentPath) && !currentPath.equals(path)) {
                    statusMap.put(currentPath, VoiceView.MediaStatus.INIT);
                    setChanged();
                    notifyObservers();
                }
                currentPath = path;
            } else if (path.equals(currentPath)) {
                currentPath = null;
            }

            // Notifies only on a real change, so repeating a status is silent.
            if (!statusMap.containsKey(path) || statusMap.get(path) != status) {
                statusMap.put(path, status);
                setChanged();
                notifyObservers();
            }
        }
    }


    public void resetCurrentStatus() {
        // currentPath itself is kept after the reset.
        if(!TextUtils.isEmpty(currentPath)){
            if(getStatus(currentPath) == VoiceView.MediaStatus.DOWNLOADING || getStatus(currentPath) == VoiceView.MediaStatus.PLAYING){
                statusMap.put(currentPath, VoiceView.MediaStatus.INIT);
                setChanged();
                notifyObservers();
            }
        }

    }


    public VoiceView.MediaStatus getStatus(String path) {
        return statusMap.get(path);
    }

    public String getCurrentPath() {
        return currentPath;
    }
}
