package provider;

/**
 * A host that holds the web view of the page; the host hands it to the operations.
 */
public interface WebViewProvider {
}
