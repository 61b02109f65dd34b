package com.galvonex.todonoticenew.center

import com.galvonex.request.IProguardKeeper

import notifycenter.AppItem

import todonotice.TodoNoticeDataWrapper

/**
 * The view lists default to empty and can be replaced. tagList and appInfoList may be null, and
 * every field in the nested types is nullable.
 */
data class NotifyCenterDataWrapper(
    var viewTagList: List<AppItem> = mutableListOf(),
    var viewAppList: List<AppItem> = mutableListOf(),
    val tagList: List<Tag>?,
    val appInfoList: List<AppInfo>?,
    var todoNoticeDataWrapper: TodoNoticeDataWrapper?
) : IProguardKeeper {

    /**
     * 待办tag数据
     */
    data class Tag(
        val tagId: String?,
        val tagName: String?,
    ) : IProguardKeeper

    /**
     * 待办应用数据
     */
    data class AppInfo(
        val appName: String?,
        val appId: String?,
        val appImageUrl: String?,
    ) : IProguardKeeper
}
