package app.drawable.transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A {@link TransitionFactory} that returns a shared {@link AnimationTransition} for resources that
 * are not the first one and are loaded from the memory cache, and no transition otherwise.
 *
 * @param <R> The type of resource that will be animated.
 */
public class AnimationTransitionFactory<R> implements TransitionFactory<R> {
    private final AnimationTransition.AnimationBuilder animationBuilder;
    /**
     * Built on the first animated request; the same instance is returned after that.
     */
    private Transition<R> animationTransition;

    private static class ContextAnimationBuilder implements AnimationTransition.AnimationBuilder {
        private final Context context;
        private final int animationId;

        /**
         * Keeping only the application context means an Activity passed in is not held by this
         * builder.
         */
        public ContextAnimationBuilder(Context context, int animationId) {
            // Only the application context is kept.
            this.context = context.getApplicationContext();
            this.animationId = animationId;
        }

        @Override
        public Animation build() {
            // Each call loads a new Animation from the resource id.
            return AnimationUtils.loadAnimation(context, animationId);
        }
    }

    public AnimationTransitionFactory(Context context, int animationId) {
        this(new ContextAnimationBuilder(context, animationId));
    }

    AnimationTransitionFactory(AnimationTransition.AnimationBuilder animationBuilder) {
        this.animationBuilder = animationBuilder;
    }

    @Override
    public Transition<R> getTransition(boolean isFirstResource, boolean isLoadedFromMemoryCache) {
        // First resources and loads that are not from the memory cache get no animation.
        if (isFirstResource || !isLoadedFromMemoryCache) {
            return NoTransition.getNoTransition();
        }
        if (animationTransition == null) {
            animationTransition = new AnimationTransition<>(animationBuilder);
        }
        return animationTransition;
    }
}
