package provider;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

/**
 * A host whose home title bar a page may set; the host hands it to the operations.
 */
public interface TitleBarProvider {
    void setHomeTitleBar(DefHomeMainTitleBarWrapper wrapper);
}
