package com.galvonex.portal.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate
import com.galvonex.portal.PortalLinkHelper

/**
 * Takes the portal links among the app's scheme URIs (cloudhub://portal?portalId=...) and switches
 * the workbench to that portal.
 */
@Service(function = [INormalSchemeDelegate::class])
class PortalLinkSchemeDelegate : INormalSchemeDelegate {
    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean =
        PortalLinkHelper.handlePortalUri(fragmentActivity, uri)
}
