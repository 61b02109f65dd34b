package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Lottie's animation view (the renderer is not rebuilt): it draws nothing of the
 * animation but runs its timeline, taking the length from the JSON asset (frames ip..op at fr per
 * second), so that play, loop, cancel and end listeners behave. Method names are those the app's
 * build of Lottie uses: o isAnimating, g cancelAnimation, p loop, e addAnimatorListener,
 * s playAnimation.
 */
public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private String assetsFolder;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAssetsFolder(String folder) {
        assetsFolder = folder;
    }

    public void setAnimation(String assetName) {
        long duration = 0;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            JSONObject json = new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            double fr = json.optDouble("fr", 30);
            duration = (long) ((json.optDouble("op", 0) - json.optDouble("ip", 0)) / fr * 1000);
        } catch (Exception ignored) {
            // no such asset: an empty timeline
        }
        animator.setDuration(Math.max(duration, 0));
    }

    public boolean o() {
        return animator.isRunning();
    }

    public void g() {
        animator.cancel();
    }

    public void p(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void e(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void s() {
        animator.start();
    }
}
