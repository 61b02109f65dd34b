package com.galvonex.domain

import androidx.annotation.Keep

/**
 * 水印配置
 */
@Keep
data class WaterMarkInfo(
    val flag: Boolean?,
    val companyNameType: Int?,
    val numberType: Int?,
    val companyShortName: String?,
    val firstWatermark: String?,
    val secondWatermark: String?,
    val transparency: Int?
)
