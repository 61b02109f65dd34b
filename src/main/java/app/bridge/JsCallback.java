package app.bridge;

/**
 * Where a JS event handler sends its answer back to the page.
 */
public interface JsCallback {
}
