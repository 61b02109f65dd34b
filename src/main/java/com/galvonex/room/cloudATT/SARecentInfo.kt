/*
 * Defines the recent_att_records row for one recent attendance clock-in: its time, work-period
 * start and end, point, result, and leave, trip or field-work flags; ListConverter lets photoIds
 * be stored as a column.
 */
package com.galvonex.room.cloudATT

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import converter.ListConverter

import java.io.Serializable

@Entity(tableName = "recent_att_records")
@TypeConverters(ListConverter::class)
class SARecentInfo @Ignore constructor(
        @PrimaryKey(autoGenerate = true)
        var _id: Int = 0,
        var id: String? = null,
        var actionType: String? = null,
        var clockInResultType: String? = null,
        var clockInTime: Long = 0L,
        var isFaceRecognition: Boolean = false,
        var photoIds: ArrayList<String> = ArrayList(),
        var timePointType: String? = null,
        var workTime: Long = 0L,
        var startWorkTime: Long = 0L,
        var signOutPositionDetail: String? = null,
        var pointIndex: Int = 0,
        var pointName: String? = null,
        var isNeedClockIn: Boolean = false,
        var endWorkTime: Long = 0L,
        var clockInResultDesc: String? = null,
        var signSource: String? = null,
        var remark: String? = null,
        var hasLeave: Boolean = false,
        var hasTravel: Int = 0,// 是否有出差
        var hasGoOut: Int = 0,// 是否外勤有效，1外勤有效，0外勤无效
) : Serializable
