/*
 * Builds the meeting banner tip from the current room list. parseBannerTip queries the rooms,
 * attaches each creator's person detail and wraps every room as a meeting item. The last room
 * becomes the tip item. A null query result produces the error instance instead.
 */
package com.zennoria.meeting.call.delegate

import banner.BannerTip
import com.didi.drouter.annotation.Service
import com.galvonex.meeting.common.init.IMeetingBannerTipDelegate
import com.galvonex.meeting.common.list.AbsMeetingItem
import com.galvonex.service.IPersonService
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.unify.NewMeetingItem
import com.zennoria.meeting.call.unify.RoomTipItem
import locator.ServiceLocator

@Service(function = [IMeetingBannerTipDelegate::class])
class CallBannerTipDelegate : IMeetingBannerTipDelegate {

    /**
     * This is resolved once per delegate instance, on first use (the delegate finder makes every
     * delegate). The cast throws if the "person" service is not an IPersonService.
     */
    private val iPersonService by lazy { ServiceLocator.getInstance().getService<IPersonService>("person") as IPersonService }

    /**
     * The tag is the class's simple name, "CallBannerTipDelegate".
     */
    override val bannerTag: String
        get() = CallBannerTipDelegate::class.java.simpleName

    override fun parseBannerTip(): BannerTip {
        val result = RoomRepository.queryRooms().result
        if (result != null) {
            val allMeetingList = mutableListOf<AbsMeetingItem>()
            result.forEach { roomModel ->
                roomModel.personDetail = iPersonService.executeDetail(roomModel.creatorUserId, false)
                allMeetingList.add(NewMeetingItem(roomModel))
            }
            // An empty but non-null room list yields a tip with a null RoomTipItem and an empty
            // list, not the error instance.
            val model = result.lastOrNull()
            return BannerTip(
                model?.let { RoomTipItem(it) },
                allMeetingList
            )
        } else {
            return BannerTip.errorInstance()
        }
    }

}
