/*
 * Holds the key, value and type parsed from the file safety config reply.
 */
package com.galvonex.docrest.safeconfig

import com.galvonex.request.IProguardKeeper

data class FileSafeInfo(val value: String?, val key: String?, val type: String?) : IProguardKeeper {}
