package fd;

/**
 * The page operation "ui.webViewPaddingTop" (how much of the page's top the host covers); a host
 * registers its lc.PaddingCallback under this class.
 */
public class UiWebViewPaddingTopOperation {
}
