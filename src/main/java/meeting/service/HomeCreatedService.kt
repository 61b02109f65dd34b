/*
 * When told the home screen was created, sets the home-created flag in CallStateHolder to true;
 * nothing here ever sets it back.
 */
package meeting.service

import androidx.fragment.app.FragmentActivity

import callstate.CallStateHolder

import com.didi.drouter.annotation.Service

import sk.HomeCreatedDelegate

@Service(function = [HomeCreatedDelegate::class])
class HomeCreatedService : HomeCreatedDelegate {
    override fun parseHomeCreated(fragmentActivity: FragmentActivity) {
        CallStateHolder.setHomeCreated(true)
    }

}
