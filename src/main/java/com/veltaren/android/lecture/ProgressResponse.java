package com.veltaren.android.lecture;

/** How far the user got in a lecture's asset. */
public class ProgressResponse {
    final boolean playing;
    final int position;
    final int duration;

    /**
     * No check keeps position within duration or keeps either value non-negative.
     */
    ProgressResponse(boolean playing, int position, int duration) {
        this.playing = playing;
        this.position = position;
        this.duration = duration;
    }
}
