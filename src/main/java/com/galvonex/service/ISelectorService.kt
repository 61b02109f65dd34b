package com.galvonex.service

import android.app.Activity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjService

/**
 * In the fullest selectPerson, maxSelectCount defaults to Int.MAX_VALUE, so no cap applies unless
 * one is given. A null isShowMe leaves that choice unset. selectGroup defaults to single
 * selection.
 */
interface ISelectorService : IYzjService {
    /**
     * 选择通讯录人员
     * @param activity 上下文
     * @param userIds 初始选中用户
     * @param maxSelectCount 最大可选人数
     * @param callback 选人回调
     */
    fun selectPerson(
        activity: Activity,
        userIds: List<String>?,
        maxSelectCount: Int,
        callback: (MutableList<PersonDetail>) -> Unit
    )

    /**
     * A call passing only activity, userIds and callback binds here and not to the overload with
     * defaults, since Kotlin prefers a candidate that needs no default values.
     */
    fun selectPerson(
        activity: Activity,
        userIds: List<String>?,
        callback: (MutableList<PersonDetail>) -> Unit
    )

    /**
     * 选择通讯录人员
     * @param activity 上下文
     * @param userIds 初始选中用户
     * @param whitePersonIds 开放指定圈子联系人ID
     * @param whiteWbUserId 开放指定圈子联系人userId
     * @param maxSelectCount 最大可选人数
     * @param isShowMe 是否展示“我”在通讯录
     * @param callback 选人回调
     */
    fun selectPerson(
        activity: Activity,
        userIds: List<String>? = null,
        whitePersonIds: List<String>? = null,
        whiteWbUserId: List<String>? = null,
        maxSelectCount: Int = Int.MAX_VALUE,
        isShowMe:Boolean? = null,
        callback: (MutableList<PersonDetail>) -> Unit
    )

    /**
     * 选择群组人员
     * @param activity 上下文
     * @param groupId 群组ID
     * @param maxSelectCount 可选择最大群成员数量
     * @param callback 选人回调
     */
    fun selectGroupPerson(
        activity: Activity,
        groupId: String,
        maxSelectCount: Int,
        isMultiSelect: Boolean,
        callback: (MutableList<PersonDetail>) -> Unit
    )

    /**
     * 选择组织
     * @param activity 上下文
     * @param maxSelectCount 可选择最大数量
     * @param selected 选中项
     * @param callback 选人回调
     */
    fun selectGroup(
        activity: Activity,
        maxSelectCount: Int,
        isMultiSelect: Boolean = false,
        selected: List<PersonDetail>? = null,
        callback: (MutableList<PersonDetail>) -> Unit
    )

    /**
     * 选择公文档系
     * @param activity 上下文
     * @param documentId 存档ID
     * @param callback 选择回调
     */
    fun selectDocumentation(
        activity: Activity,
        documentId: String,
        callback: (String?, String?) -> Unit
    )

    /**
     * Service name key for this selector.
     */
    companion object {
        const val NAME = "selector"
    }
}
