/*
 * Holds a list of CommonAppBean items and a singleLine flag, both defaulted so no arguments are
 * needed.
 */
package com.galvonex.portal.request

import com.galvonex.domain.CommonAppBean
import com.galvonex.request.IProguardKeeper

data class HomeAppListModel(
        var singleLine: Boolean = true,
        var apps: List<CommonAppBean> = listOf()
) : IProguardKeeper
