// Stand-in for the Aliyun player SDK (not served here; a player is a renderer): the listeners of
// AliVcMediaPlayer and its mirror modes.
package com.alivc.player;

public interface MediaPlayer {
    enum VideoMirrorMode { VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL }

    interface MediaPlayerPreparedListener { void onPrepared(); }
    interface MediaPlayerFrameInfoListener { void onFrameInfoListener(); }
    interface MediaPlayerErrorListener { void onError(int code, String message); }
    interface MediaPlayerCompletedListener { void onCompleted(); }
    interface MediaPlayerSeekCompleteListener { void onSeekCompleted(); }
    interface MediaPlayerStoppedListener { void onStopped(); }
}
