package sync

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.service.IPersonService
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import locator.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

/**
 * The people of the meeting as its member lists named them, kept by user id; one the lists have
 * not named is asked of the person service.
 */
class MeetingPersonSyncHelper {

    private val persons = ConcurrentHashMap<String, PersonDetail>()

    /** Members who speak are kept as well as those who listen; the flag says which list they came from. */
    fun addUsers(list: List<MeetingUserStatusModel>, conMike: Boolean) = syncUsers(list)

    fun syncUsers(list: List<MeetingUserStatusModel>) {
        list.forEach { model ->
            persons[model.userId] = PersonDetail().apply {
                id = model.userId
                name = model.personName
                photoUrl = model.personAvatar
            }
        }
    }

    fun getPerson(userId: String?): PersonDetail? {
        if (userId.isNullOrEmpty()) {
            return null
        }
        return persons[userId] ?: (ServiceLocator.getInstance().getService<IPersonService>("person") as IPersonService?)
            ?.executeDetail(userId, false)?.also { persons[userId] = it }
    }
}
