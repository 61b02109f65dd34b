package router;

/**
 * A view that a route creates; it reads its route parameters from its tag in initRouterView.
 */
public interface RouterView {
    void initRouterView();
}
