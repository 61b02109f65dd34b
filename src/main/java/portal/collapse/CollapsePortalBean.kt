package portal.collapse

import com.galvonex.portal.js.PortalBean

/**
 * isExpanded is a var that starts false, so items begin collapsed; as a data-class field it also
 * counts in equals and hashCode.
 */
data class CollapsePortalBean(val portalBean: PortalBean, val location: Int, var isExpanded: Boolean = false)
