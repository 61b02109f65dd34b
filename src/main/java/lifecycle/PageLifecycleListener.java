package lifecycle;

/**
 * A page whose state its helpers ask: whether it is in front, and whether it is still up.
 */
public interface PageLifecycleListener {
    boolean isPageResumed();

    boolean isPageActive();
}
