/*
 * Service registered for AccountService. It ends the current meeting through MeetingManager when
 * an account unregister is parsed.
 */
package service

import android.content.Context
import app.meeting.MeetingManager
import com.didi.drouter.annotation.Service
import sk.AccountService

@Service(function = [AccountService::class])
class AccountServiceImpl : AccountService {
    override fun parseAccountUnRegister(context: Context) {
        MeetingManager.getInstance().endMeeting()
    }
}
