package app.drawable.transition;

/**
 * Gives the transition to use for a resource, chosen by where the resource came from.
 */
public interface TransitionFactory<R> {

    Transition<R> getTransition(boolean isFirstResource, boolean isLoadedFromMemoryCache);
}
