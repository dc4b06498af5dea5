// Stand-in for ExoPlayer 2.9 (not served here): keeps what it is told to play; decodes and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {

    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;

    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
        // Nothing is ever loaded, so the player stays buffering.
        playbackState = STATE_BUFFERING;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
    }
}
