package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.FrameLayout;

import com.tencent.ilivesdk.core.ILiveRoomManager;

/**
 * Stand-in for the Tencent iLive SDK's video view (live video, which can't be had here): it draws
 * no video; it keeps which member's stream (id and source type) it renders, its render modes and
 * rotation, and hands a tap to the gesture listener.
 */
public class ILiveRootView extends FrameLayout {

    private final BaseVideoView videoView = new BaseVideoView();
    private String identifier;
    private int videoSrcType;
    private boolean rendering;
    private boolean autoOrientation;
    private boolean rotate;
    private BaseVideoView.BaseRenderMode sameDirectionRenderMode;
    private BaseVideoView.BaseRenderMode diffDirectionRenderMode;

    public ILiveRootView(Context context) {
        super(context);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean render(String identifier, int srcType) {
        this.identifier = identifier;
        this.videoSrcType = srcType;
        rendering = identifier != null;
        videoView.local = rendering && identifier.equals(ILiveRoomManager.getInstance().getIdentifier());
        return rendering;
    }

    public void closeVideo() {
        identifier = null;
        rendering = false;
        videoView.local = false;
    }

    public boolean isRendering() {
        return rendering;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public boolean isAutoOrientation() {
        return autoOrientation;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setSameDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        sameDirectionRenderMode = mode;
    }

    public void setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        diffDirectionRenderMode = mode;
    }

    public BaseVideoView.BaseRenderMode getSameDirectionRenderMode() {
        return sameDirectionRenderMode;
    }

    public void setGestureListener(final GestureDetector.SimpleOnGestureListener listener) {
        // Only a click reaches the listener, as onSingleTapConfirmed with a null event, and no
        // other gesture is reported, unlike the SDK view, which passes real touch events.
        setOnClickListener(v -> listener.onSingleTapConfirmed(null));
    }

    /**
     * An empty body: there is no video surface here, so the call has no effect, whereas
     * SurfaceView's setZOrderMediaOverlay places the surface above another surface.
     */
    public void setZOrderMediaOverlay(boolean overlay) {
    }
}
