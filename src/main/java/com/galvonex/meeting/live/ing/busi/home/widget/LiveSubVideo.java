/*
 * A frame layout for one small co-streaming video tile that switches between an avatar placeholder
 * with a looping animation and a live video stream. init inflates the layout and fixes the render
 * settings of the ILiveRootView. setMember shows the tile and, if asked, the avatar. renderVideo
 * hides the avatar, stops the animation, renders the stream and registers the root view with
 * LiveManager, and close hides everything and closes the video. rotateVideo and degreeToRotation
 * adjust rotation for remote streams only, and a tap listener receives the identifier and source
 * type that the root view currently holds.
 */
package com.galvonex.meeting.live.ing.busi.home.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;
import support.AvatarUtils;
import com.ten.cyzj.R;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.live.util.OrientationUtils;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.tencent.LiveManager;

/**
 * 描述：视频连麦小视频
 */
public class LiveSubVideo extends FrameLayout {

    private ImageView avatarView;
    private TextView creatorText;
    private ImageView animView;
    /**
     * Background of animView, cast in init; the layout must give animView an AnimationDrawable
     * background, or the cast throws ClassCastException.
     */
    private AnimationDrawable animDrawable;
    /**
     * Root view that draws the stream; renderVideo registers it with LiveManager and close closes
     * its video.
     */
    private ILiveRootView videoRootView;
    /**
     * Set by setMember and read only by showAvatar; it stays null until setMember runs.
     */
    private LiveMember member;

    public LiveSubVideo(@NonNull Context context) {
        super(context);
        init(null);
    }

    public LiveSubVideo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LiveSubVideo(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveSubVideo(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }


    /**
     * Shows the member's avatar and starts the looping animation. It reads member, so setMember
     * must have stored one first. The isRunning check avoids restarting an animation that is
     * already playing.
     */
    private void showAvatar() {
        avatarView.setVisibility(VISIBLE);
        String photoUrl = AvatarUtils.getAvatarUrl(member.getPersonDetail().photoUrl);
        ImageLoader.loadImage(getContext(), photoUrl,
                avatarView, R.drawable.common_img_people);
        animView.setVisibility(VISIBLE);
        if (!animDrawable.isRunning()) {
            animDrawable.start();
        }
    }

    /**
     * Inflates the layout into this view and looks up the children; attrs is not read.
     * setOneShot(false) makes the animation loop until renderVideo stops it. Auto-orientation and
     * rotation start off, and both render modes scale to fit, whether or not the stream's
     * direction matches the view's.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.meeting_ly_video_sub, this, true);
        videoRootView = findViewById(R.id.layout_live_video_sub_root);
        avatarView = findViewById(R.id.layout_live_video_sub_avatar);
        creatorText = findViewById(R.id.layout_live_video_sub_creator);
        animView = findViewById(R.id.layout_live_video_sub_anim);
        animDrawable = (AnimationDrawable) animView.getBackground();
        animDrawable.setOneShot(false);
        videoRootView.setAutoOrientation(false);
        videoRootView.setRotate(false);
        videoRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
        videoRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
    }

    /**
     * Stores the member and makes the tile visible. The avatar and animation appear only when
     * showAvatar is true, and the creator label follows isCreator.
     */
    public void setMember(LiveMember member, boolean showAvatar, boolean isCreator) {
        this.member = member;
        setVisibility(VISIBLE);
        if (showAvatar) {
            showAvatar();
        }
        creatorText.setVisibility(isCreator ? VISIBLE : GONE);
    }

    public void close() {
        videoRootView.closeVideo();
        videoRootView.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        creatorText.setVisibility(GONE);
        animView.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * 展示视频
     */
    public void renderVideo(String identifier, int srcType, boolean isCreator) {
        // Hides the avatar and stops the animation before the video root view is shown, so the
        // placeholder and the stream are not visible together.
        setVisibility(VISIBLE);
        avatarView.setVisibility(GONE);
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
        animView.setVisibility(GONE);
        videoRootView.setVisibility(VISIBLE);
        // Renders the stream for this identifier and source type, then registers the root view
        // with LiveManager.
        videoRootView.render(identifier, srcType);
        LiveManager.getInstance().registerRootView(videoRootView);
        // Local streams follow the device orientation automatically. Remote streams have
        // auto-orientation off and take a fixed rotation from the host's requested orientation,
        // which requires the context to be an Activity.
        if (videoRootView.getVideoView().isLocal()) {
            videoRootView.setAutoOrientation(true);
        } else {
            videoRootView.setAutoOrientation(false);
            videoRootView.getVideoView().setRotation(OrientationUtils.orientationToRotation(((Activity) getContext()).getRequestedOrientation()));
        }
        creatorText.setVisibility(isCreator ? VISIBLE : GONE);
    }

    public ILiveRootView getiLiveRootView() {
        return videoRootView;
    }

    /**
     * Adds an offset to the current rotation of a remote stream that is rendering. Local streams
     * auto-orient, so they are skipped. The current rotation is converted to degrees and rotation
     * is added, e.g. 90 + 90 passes the rotation constant for 180 to setRotation.
     */
    public void rotateVideo(int rotation) {
        if (!videoRootView.getVideoView().isLocal() && videoRootView.isRendering()) {
            int lastDegree = OrientationUtils.rotationToDegree(videoRootView.getVideoView().getRotation());
            videoRootView.getVideoView().setRotation(degreeToRotation(lastDegree + rotation));
        }

    }

    /**
     * Maps any degree value, negative or above 359, to a Surface rotation constant. It wraps the
     * value into 0..359 and returns the constant whose degree matches; for example, -90 becomes
     * 270 and 450 becomes 90. A value that matches no constant, such as 45, falls back to
     * ROTATION_0.
     */
    private static int degreeToRotation(int degree) {
        // Java's % keeps the sign of the dividend, so adding 360 before the second modulo makes
        // negatives non-negative: -90 % 360 is -90, and adding 360 gives 270.
        int wrapped = ((degree % 360) + 360) % 360;
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        for (int r : rotations) {
            if (OrientationUtils.rotationToDegree(r) == wrapped) {
                return r;
            }
        }
        return Surface.ROTATION_0;
    }

    /**
     * Replaces any earlier gesture listener on the root view. A confirmed single tap reports the
     * identifier and source type the root view holds at tap time, so the listener sees the stream
     * that was rendered last.
     */
    public void setOnClickVideoListener(OnClickVideoListener listener) {
        videoRootView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onClick(videoRootView.getIdentifier(), videoRootView.getVideoSrcType());
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Passes straight through to the root view to set whether its video surface is drawn as a
     * media overlay.
     */
    public void setZOrderMediaOverlay(boolean z) {
        videoRootView.setZOrderMediaOverlay(z);
    }

    /**
     * Callback for single taps on the tile, given the tapped stream's identifier and source type.
     */
    public interface OnClickVideoListener {
        void onClick(String identifier, int srcType);
    }

}
