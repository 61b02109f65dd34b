package fd;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import lc.PaddingCallback;
import webcore.WebViewHelper;

/**
 * The page operation "ui.webViewPaddingTop": answers how much of the page's top, in dp, the host
 * covers ("paddingTop"), from the lc.PaddingCallback that the host registers under this class.
 */
public class UiWebViewPaddingTopOperation extends BaseNamespacedOperation {
    public UiWebViewPaddingTopOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        WebViewHelper helper = findParam(WebViewHelper.class);
        Object callback = helper == null ? null : helper.findController(getClass());
        if (!(callback instanceof PaddingCallback)) {
            throw new IllegalArgumentException(ResourceUtils.formatString(R.string.not_support_use, getClass().getName()));
        }
        response.setData(new JSONObject().put("paddingTop", ((PaddingCallback) callback).getPaddingTop()));
    }
}
