package tv.danmaku.ijk.media.player;

/**
 * STAND-IN for ijkplayer's player interface (tv.danmaku.ijk.media:ijkplayer-java), which no
 * registry here serves. Only the members MediaPlayerService calls; the app builds no ijkplayer,
 * so nothing implements it.
 */
public interface IMediaPlayer {
    boolean isPlaying();

    void stop();

    void release();
}
