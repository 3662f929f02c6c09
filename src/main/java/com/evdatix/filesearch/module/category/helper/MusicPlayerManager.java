package com.evdatix.filesearch.module.category.helper;

import android.media.MediaPlayer;

import com.framework.common.utils.Logger2;

import java.io.IOException;

/**
 * The one player of the music screen: prepare loads a file, the screen starts and seeks it.
 */
public class MusicPlayerManager {
    public static final MediaPlayer mediaPlayer = new MediaPlayer();
    private static final MusicPlayerManager INSTANCE = new MusicPlayerManager();
    private int position = -1;

    public static MusicPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Loads the file at path (the list position is kept); a file that can't be read leaves the player idle. */
    public void prepare(int listPosition, String path) {
        position = listPosition;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            Logger2.e("MusicPlayerManager", "can't play " + path + ": " + e);
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public int getPosition() {
        return position;
    }
}
