package social

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.zennoria.meeting.call.ui.social.SocialViewModelAdapter

/**
 * Opens the system's share sheet with each invitation text that the adapter asks to share.
 */
object SocialViewBinder {

    fun bind(activity: FragmentActivity, adapter: SocialViewModelAdapter) {
        adapter.shareTextLiveData.observeData(activity) { text ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(send, null))
        }
    }
}
