package portal.collapse

import com.galvonex.portal.js.PortalBean

/**
 * expanded is a var that starts false, so items begin collapsed; as a data-class field it also
 * counts in equals and hashCode.
 */
data class CollapsePortalBean(val portalBean: PortalBean, val location: Int, var expanded: Boolean = false)
