/*
 * Defines the offline_photo_records row for one photo clock-in kept on the device, with its photo
 * ids, local file paths and upload status and message; ListConverter lets the two list fields be
 * stored as columns.
 */
package com.galvonex.room.cloudATT

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import converter.ListConverter

import java.io.Serializable

@Entity(tableName = "offline_photo_records")
@TypeConverters(ListConverter::class)
class SAOfflinePhotoEntity @Ignore constructor(
        @PrimaryKey
        var clockId: String = "",
        var groupId: String? = null,
        var groupVersion: Int = -1,
        var actionType: String? = null,
        var clockInTime: Long = 0,
        var photoIds: ArrayList<String> = ArrayList(),
        var localPathList: ArrayList<String> = ArrayList(),
        var signSource: String? = null,
        var remark: String? = null,
        var rawOffset: Int = 0,
        var token: String? = null,
        var uploadStatus: Int = 0,
        var uploadMsg: String? = null,
) : Serializable
