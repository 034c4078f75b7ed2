// Stand-in for Sceneform's FrameTime (com.google.ar.sceneform, not served): time of one frame.
package com.google.ar.sceneform;

public class FrameTime {
    private final float deltaSeconds;
    private final float startSeconds;

    public FrameTime(float startSeconds, float deltaSeconds) {
        this.startSeconds = startSeconds;
        this.deltaSeconds = deltaSeconds;
    }

    public float getDeltaSeconds() {
        return deltaSeconds;
    }

    public float getStartSeconds() {
        return startSeconds;
    }
}
