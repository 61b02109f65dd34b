/*
 * Gathers banner tips from every IMeetingBannerTipDelegate implementation, looked up once through
 * the service locator on first use. Each delegate's last non-empty tip is remembered under its
 * bannerTag. When a delegate now returns an empty tip, the caller can choose to get that
 * remembered tip instead.
 */
package com.galvonex.meeting.common.init

import banner.BannerTip
import locator.ServiceLocator

object MeetingDelegateHelper {

    private val bannerTipDelegateSet by lazy { ServiceLocator.finder.getServices(IMeetingBannerTipDelegate::class.java) }

    /**
     * Keyed by bannerTag, so delegates that share a tag overwrite each other's entry; the returned
     * list still follows delegate order, not map order.
     */
    private val bannerTipCache = linkedMapOf<String, BannerTip>()

    /**
     * [fromCacheIfEmpty] 当前Tip无效时是否返回缓存的数据。当为true时，会返回之前成功返回并缓存的Tip。当为false时，只会返回条件满足的Tip。
     */
    fun getBannerTips(fromCacheIfEmpty: Boolean): List<BannerTip> {
        val list = arrayListOf<BannerTip>()
        bannerTipDelegateSet.forEach { delegate ->
            delegate.parseBannerTip().let { tip ->
                if (!tip.isEmpty()) {
                    bannerTipCache[delegate.bannerTag] = tip
                    list.add(tip)
                } else if (fromCacheIfEmpty) {
                    // Adds nothing when no earlier non-empty tip exists for this tag.
                    bannerTipCache[delegate.bannerTag]?.let { list.add(it) }
                }
            }
        }
        return list
    }


}
