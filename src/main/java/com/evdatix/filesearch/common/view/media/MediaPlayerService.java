/*
 * Holds one media player in a static field so it outlives the screens that use it, with helpers
 * that start and stop a service of this class through an explicit intent. The service accepts no
 * binding: onBind returns null.
 */
package com.evdatix.filesearch.common.view.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {
    private static IMediaPlayer player;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public static void stop(Context context) {
        context.stopService(createIntent(context));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Releases the previously held player when a different one is set
    public static void setPlayer(IMediaPlayer player) {
        // Setting the same instance again does nothing, and passing null releases the current
        // player and leaves none held. A player that is playing is stopped before release.
        if (MediaPlayerService.player != null && MediaPlayerService.player != player) {
            if (MediaPlayerService.player.isPlaying()) {
                MediaPlayerService.player.stop();
            }
            MediaPlayerService.player.release();
            MediaPlayerService.player = null;
        }
        MediaPlayerService.player = player;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }
}
