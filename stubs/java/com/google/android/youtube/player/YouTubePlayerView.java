/*
 * Stand-in for the YouTube Android Player API (never published to a registry): the player view.
 * It plays nothing. initialize() always reports success with a plain player that keeps the video id
 * it was asked to load and its full-screen state, tells its full-screen listener when that state
 * changes, and logs both to Logcat under the tag "YouTubePlayer".
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private static final class Player implements YouTubePlayer {
        private static final String TAG = "YouTubePlayer";
        private String videoId;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
            // The stand-in draws no controls, so there is nothing for the flags to change.
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            Log.i(TAG, "loadVideo " + videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            Log.i(TAG, "fullscreen " + fullscreen + " (video " + videoId + ")");
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }
}
