// Stand-in for the Aliyun player SDK (not served here; a player is a renderer, and no stream is
// decoded). It keeps its source and state (idle, prepared, playing, stopped, destroyed)
// and calls its listeners on the main thread as a player does: prepared and first frame once a
// source is opened, stopped on stop, an error for a missing source or a call after destroy.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class AliVcMediaPlayer implements MediaPlayer {
    public enum State { IDLE, PREPARED, PLAYING, STOPPED, DESTROYED }

    private static final int ERROR_NO_SOURCE = 4003;
    private static final int ERROR_DESTROYED = 4011;

    private static Context appContext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> debugInfo = new HashMap<>();
    private State state = State.IDLE;
    private String source;
    private Surface surface;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;

    /** Called once by the application before any player is made. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        debugInfo.put("create_player", String.valueOf(System.currentTimeMillis()));
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) { preparedListener = listener; }
    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) { frameInfoListener = listener; }
    public void setErrorListener(MediaPlayerErrorListener listener) { errorListener = listener; }
    public void setCompletedListener(MediaPlayerCompletedListener listener) { completedListener = listener; }
    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) { seekCompleteListener = listener; }
    public void setStoppedListener(MediaPlayerStoppedListener listener) { stoppedListener = listener; }

    public void enableNativeLog() {}

    public void setVideoSurface(Surface surface) { this.surface = surface; }

    public void setSurfaceChanged() {}

    /** Opens url and starts playing it: prepared, then the first frame, each reported to its listener. */
    public void prepareAndPlay(String url) {
        if (state == State.DESTROYED) {
            error(ERROR_DESTROYED, "player destroyed");
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            error(ERROR_NO_SOURCE, "no source");
            return;
        }
        source = url;
        debugInfo.put("open-url", "0");
        debugInfo.put("find-stream", "0");
        debugInfo.put("open-stream", "0");
        state = State.PREPARED;
        handler.post(new Runnable() {
            public void run() {
                if (state != State.PREPARED) return;
                if (preparedListener != null) preparedListener.onPrepared();
                state = State.PLAYING;
                if (frameInfoListener != null) frameInfoListener.onFrameInfoListener();
            }
        });
    }

    public void play() {
        if (state == State.PREPARED) state = State.PLAYING;
    }

    public void stop() {
        if (state == State.IDLE || state == State.STOPPED || state == State.DESTROYED) return;
        state = State.STOPPED;
        handler.post(new Runnable() {
            public void run() {
                if (stoppedListener != null) stoppedListener.onStopped();
            }
        });
    }

    public void destroy() {
        state = State.DESTROYED;
        source = null;
        surface = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() { return state == State.PLAYING; }

    public State getState() { return state; }

    public String getSource() { return source; }

    /** Times in milliseconds: create_player since the epoch, the others after it. */
    public Map<String, String> getAllDebugInfo() { return new HashMap<>(debugInfo); }

    private void error(final int code, final String message) {
        handler.post(new Runnable() {
            public void run() {
                if (errorListener != null) errorListener.onError(code, message);
            }
        });
    }
}
