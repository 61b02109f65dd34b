/*
 * Contract for a source that supplies one banner tip, identified by a tag.
 */
package com.galvonex.meeting.common.init

import com.galvonex.android.service.base.IProguard
import banner.BannerTip

interface IMeetingBannerTipDelegate : IProguard {

    val bannerTag: String

    fun parseBannerTip(): BannerTip
}
