/*
 * Contract for checking whether a sign is supported and for sending a result back.
 */
package app.bridge2;

import android.content.Context;
import android.os.Bundle;

/**
 *
 * 处理JS交互时，添加JS事件处理的Handle
 *
 */
public interface JsNativeHandler {
    /**
     * 事件类型是否支持
     */
    boolean isSupported(String sign);

    void sendResult(Context context, String resultCode, int versionCode, Bundle event, String down);
}
