package app.drawable.transition;

/**
 * Always displays resource with no animation.
 */
public class NoTransition<R> implements Transition<R> {

    /**
     * One stateless instance serves every R; the unchecked casts below hold because it stores
     * nothing typed by R.
     */
    private static final Transition<?> NO_TRANSITION = new NoTransition<Object>();

    private static final TransitionFactory<?> NO_TRANSITION_FACTORY =
            new NoTransitionFactory<Object>();

    /**
     * Returns a transition that never does anything and can be shared.
     */
    @SuppressWarnings("unchecked")
    public static <R> Transition<R> getNoTransition() {
        return (Transition<R>) NO_TRANSITION;
    }

    /**
     * Returns a factory that will always produce a transition that never does anything.
     */
    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getNoTransitionFactory() {
        return (TransitionFactory<R>) NO_TRANSITION_FACTORY;
    }

    /**
     * Returns false because it never changes the view.
     */
    @Override
    public boolean transition(R current, TransitionView viewAdapter) {
        // Do nothing.
        return false;
    }

    /**
     * Both flags are ignored, and every call returns the shared instance.
     */
    public static class NoTransitionFactory<R> implements TransitionFactory<R> {

        @Override
        public Transition<R> getTransition(boolean isFirstResource, boolean isLoadedFromMemoryCache) {
            return getNoTransition();
        }
    }
}
