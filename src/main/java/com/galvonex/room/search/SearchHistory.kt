package com.galvonex.room.search

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import converter.ListConverter
import java.io.Serializable

/**
 * Desc 搜索历史
 */
@Entity(tableName = "recent_searches")
@TypeConverters(ListConverter::class)
data class SearchHistory(
        //主键
        @PrimaryKey(autoGenerate = true)
        val id: Int? = null,
        //搜索关键字
        var keyWord: String?,
        //搜索的时间
        var updateTime: Long?,
        //搜索类型
        var searchType: Int?,
        //搜索信息id
        var searchInfoId: String?,
        //搜索信息体
        var searchInfo: Serializable?,
) : Serializable
