/*
 * Carries one cloud-disk file's name, id, preview URL and encryption flag; every field is
 * nullable.
 */
package com.galvonex.response

import com.galvonex.request.IProguardKeeper

data class FileCloudDiskResp(
        val fileName: String?,
        val fileId: String?,
        val previewUrl: String?,
        val isEncrypted: Boolean?
) : IProguardKeeper
