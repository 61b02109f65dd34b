package com.tencent.ilivesdk.view;

/**
 * Stand-in for the Tencent iLive SDK's video surface (see ILiveRootView): whether it shows this
 * member's own camera, and its rotation.
 */
public class BaseVideoView {

    public enum BaseRenderMode {
        SCALE_TO_FIT, BLACK_TO_FILL
    }

    boolean local;
    private int rotation;

    public boolean isLocal() {
        return local;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
