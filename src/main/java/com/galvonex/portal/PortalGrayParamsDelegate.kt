package com.galvonex.portal

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.IGrayParamsDelegate
import com.galvonex.delegate.SampleGrayParamsDelegate

/**
 * Keeps the portal's switch among the team's parameters: whether the workbench's cards share one
 * height, where PortalConfigHelper.isContentSameHeight reads it.
 */
@Service(function = [IGrayParamsDelegate::class])
class PortalGrayParamsDelegate : SampleGrayParamsDelegate() {
    override fun onParamsCallback() {
        saveIntCompanyPrefs("workbenchContentSameHeight")
    }
}
