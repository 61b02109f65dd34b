/*
 * Kinds of console log; each string resource serves as its tab title.
 */
package com.galvonex.portal.console

import com.ten.cyzj.R

enum class ConsoleType(val resId: Int) {

    ZIP(R.string.portal_console_title_zip),
    PORTAL(R.string.portal_console_title_portal_bridge),
    CMD_UPDATE(R.string.portal_console_title_cmd),
    CACHE(R.string.portal_console_title_cache);

}
