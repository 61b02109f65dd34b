package com.galvonex.service

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjService

/**
 * enqueue methods deliver results through callbacks. execute methods return them directly, so the
 * caller waits. enqueueDetails defaults onlyFromCache to false.
 */
interface IPersonService : IYzjService {

    /**
     * 异步获取人员详情
     * @param userId 用户ID
     * @param callback 请求成功回调
     */
    fun enqueueDetail(
        userId: String,
        callback: (PersonDetail?) -> Unit
    )

    /**
     * 异步获取人员详情表
     * @param userIds 用户ID列表
     * @param onlyFromCache 是否只从缓存中获取
     * @param callback 请求成功回调
     */
    fun enqueueDetails(
        userIds: List<String>,
        onlyFromCache: Boolean = false,
        callback: (List<PersonDetail>) -> Unit
    )

    /**
     * 异步获取人员信息
     * @param userId 用户ID
     * @param callback 请求成功回调
     */
    fun enqueueUserIds(
        userId: String,
        callback: (List<String>) -> Unit
    )

    /**
     * 同步获取人员信息
     * @param userId 用户ID
     * @param onlyFromCache 是否只从缓存中获取
     */
    fun executeDetail(
        userId: String,
        onlyFromCache: Boolean
    ): PersonDetail?

    /**
     * 同步获取人员详情表
     * @param userIds 用户ID列表
     * @param onlyFromCache 是否只从缓存中获取
     */
    fun executeDetails(
        userIds: List<String>,
        onlyFromCache: Boolean
    ): List<PersonDetail>

    /**
     * Service name key, as INavigationService passes its own NAME to ServiceLocator.
     */
    companion object {
        const val NAME = "person"
    }
}
