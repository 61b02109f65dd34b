package com.galvonex.todonoticenew.data

import androidx.annotation.Keep

/**
 * 待办设置内容
 */
@Keep
data class TodoCtrlInfoResult(
    val serviceId: String,
    val state: Int,
    val feeState: Int,
    val beginDate: String,
    val endDate: String,
    val serverDate: String,
    val totalNum: Int
)
