/*
 * Claims callback URIs whose host is exactly "createvoicemeeting" (a null host compares unequal)
 * and starts audio meeting creation from them, returning true; any other URI returns false and is
 * left alone.
 */
package meeting.service

import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Service
import com.zennoria.meeting.call.CallMeetingHelper

import sk.CallbackNormalSchemeDelegate

@Service(function = [CallbackNormalSchemeDelegate::class])
class CallbackNormalSchemeService : CallbackNormalSchemeDelegate {
    override fun parseCallbackNormalScheme(fragmentActivity: FragmentActivity, uri: Uri, iCallback: CallbackNormalSchemeDelegate.Callback): Boolean {
        if (TextUtils.equals(uri.host, "createvoicemeeting")) {
            val handler = CallMeetingHelper.audioMeetingHandler
            // Registered before createFromUri so that a cancel during creation still reaches
            // iCallback, which gets an empty Result.
            handler.setCancelCallback {
                iCallback.onResult(CallbackNormalSchemeDelegate.Result())
            }
            handler.createFromUri(fragmentActivity, uri)
            return true
        }
        return false
    }
}
