/*
 * Picks a drawable transition from two flags. The first resource gets no animation. Any later
 * resource gets a cached CrossFadeTransition, which blends from the view's current drawable over
 * the duration. When the view shows nothing, that transition falls back to a fade-in if the
 * resource came from the memory cache, and to no animation otherwise. Both cached transitions are
 * built once, on first use, and then shared by every later call.
 */
package app.drawable.transition;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Creates {@link CrossFadeTransition}s for drawables. When there is no previous drawable, a fade-in
 * animation of the given duration is used instead.
 */
public class DrawableCrossFadeFactory<T extends Drawable> implements TransitionFactory<T> {

    private final AnimationTransitionFactory<T> transitionFactory;
    private final int duration;

    private CrossFadeTransition<T> crossFadeTransition;
    private CrossFadeTransition<T> noCrossFadeTransition;

    private static class FadeAnimationFactory implements AnimationTransition.AnimationBuilder {

        private final int duration;

        FadeAnimationFactory(int duration) {
            this.duration = duration;
        }

        @Override
        public Animation build() {
            // Fades alpha from fully transparent to fully opaque.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            return animation;
        }
    }

    public DrawableCrossFadeFactory() {
        // The default duration is 300 milliseconds, used both for the fade-in and for the cross
        // fade.
        this(300);
    }

    public DrawableCrossFadeFactory(int duration) {
        this(new AnimationTransitionFactory<T>(new FadeAnimationFactory(duration)), duration);
    }

    DrawableCrossFadeFactory(AnimationTransitionFactory<T> transitionFactory, int duration) {
        this.transitionFactory = transitionFactory;
        this.duration = duration;
    }

    private Transition<T> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            // Passing (false, true) makes the inner factory return its shared fade-in
            // AnimationTransition, which serves as the fallback when the view has no drawable.
            Transition<T> transition = transitionFactory.getTransition(false, true);
            crossFadeTransition = new CrossFadeTransition<>(transition, duration);
        }
        return crossFadeTransition;
    }

    private Transition<T> getNoCrossFadeTransition() {
        if (noCrossFadeTransition == null) {
            // Passing (false, false) makes the inner factory return NoTransition, so with no
            // previous drawable the resource is shown without animation.
            Transition<T> transition = transitionFactory.getTransition(false, false);
            noCrossFadeTransition = new CrossFadeTransition<>(transition, duration);
        }
        return noCrossFadeTransition;
    }

    @Override
    public Transition<T> getTransition(boolean isFirst, boolean isMemory) {
        return isFirst ? NoTransition.<T>getNoTransition()
                : isMemory ? getCrossFadeTransition() : getNoCrossFadeTransition();
    }
}
