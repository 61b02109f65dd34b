/*
 * Opens contact, group, group-member and document picker screens through ServiceLocator or Router2
 * and turns their results into Kotlin callbacks. The person and group pickers share
 * PersonSelectCache: it is cleared or preloaded before the screen opens, and SelectResultCallback
 * reads the selected persons from it when the screen returns, then clears it. The group-member and
 * document pickers take their results from the router callback or the result intent instead. As in
 * the other providers, newService returns this same instance.
 */
package com.galvonex.service.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cb.PersonSelectCache
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.contact.domain.PersonContactUIInfo
import com.galvonex.framework.router.Router2
import com.galvonex.service.ISelectorService
import app.bridge2.BaseCallback
import locator.ServiceLocator

class SelectorProvider : IYzjProvider<ISelectorService>, ISelectorService {
    override fun newService(context: Context?): ISelectorService {
        return this
    }

    override fun getServiceName(): String {
        return "selector"
    }

    override fun applyOptions(context: Context?) {
    }

    override fun selectPerson(
            activity: Activity, chosenWbIds: List<String>?,
            callback: (MutableList<PersonDetail>) -> Unit
    ) {
        // The short overloads forward to the full one with no whitelists and showMe off. This
        // overload passes Int.MAX_VALUE as the count limit.
        selectPerson(activity, chosenWbIds, null, null, Int.MAX_VALUE, false, callback)
    }

    override fun selectPerson(
            activity: Activity, chosenWbIds: List<String>?, maxSelectCount: Int,
            callback: (MutableList<PersonDetail>) -> Unit
    ) {
        selectPerson(activity, chosenWbIds, null, null, maxSelectCount, false, callback)
    }

    override fun selectPerson(
            activity: Activity, userIds: List<String>?, whitePersonIds: List<String>?,
            whiteWbUserId: List<String>?, maxSelectCount: Int, isShowMe: Boolean?, callback: (MutableList<PersonDetail>) -> Unit
    ) {
        // Header role tags are hidden, and the organization, group, external friend and select-all
        // views are enabled. The max count and whitelists come from the caller, and a null
        // isShowMe counts as false.
        val info = PersonContactUIInfo()
        info.isShowHeaderCompanyRoleTags = false
        info.setShowOrganizationView(true)
        info.setShowGroupView(true)
        info.setShowExtraFriendView(true)
        info.isFilterEmptyHeaderView = true
        info.setShowSelectAll(true)
        info.setMaxSelect(maxSelectCount)
        info.whitePersonIds = whitePersonIds
        info.setWhiteWbUserId(whiteWbUserId)
        info.setShowMe(isShowMe ?: false)
        val bundle = Bundle()
        bundle.putSerializable(
                "intent_personcontact_select_personcontactuiinfo", info
        )
        bundle.putBoolean("intent_extra_extfriend", true)
        // The chosen ids are copied into an ArrayList because Bundle stores string lists only as
        // ArrayList. A null list stays null.
        bundle.putStringArrayList("intent_extra_chosen_wbUserIds", userIds?.let { ArrayList(it) })
        bundle.putBoolean("intent_is_org_hidden_mode", true) //选人隐藏头部组织架构
        // Clearing before opening keeps persons from an earlier pick out of this screen's result,
        // since the result is read back from the same cache.
        PersonSelectCache.getInstance().clear() //清空组件用到的缓存
        routeTo(activity, "cloudhub://person/select/data/back", bundle, callback)
    }

    private fun routeTo(activity: Activity, router: String, bundle: Bundle, callback: (MutableList<PersonDetail>) -> Unit) {
        ServiceLocator.open(activity, router, bundle, SelectResultCallback(callback))
    }

    override fun selectGroup(activity: Activity, maxSelectCount: Int, containExtfriend: Boolean/*是否包含互通团队*/,
                             disablePersonIds: List<PersonDetail>?,
                             callback: (MutableList<PersonDetail>) -> Unit) {
        val bundle = Bundle()
        bundle.putInt("intent_maxselect_person_count", maxSelectCount)
        bundle.putBoolean("forward_multi_mode", true) //允许多选联系人
        bundle.putBoolean("from_select_groups_bridge", true) //桥接则true
        bundle.putString("group_select_chosen_classify_id",
                "5")
        bundle.putBoolean("group_select_enalbe_classify", false)
        bundle.putBoolean("intent_extra_extfriend", containExtfriend) //是否包含外部联系人
        // The disabled persons are placed in the same cache that SelectResultCallback reads. When
        // the list is null, the cache is not cleared first.
        disablePersonIds?.let { PersonSelectCache.getInstance().setPersons(it) }
        routeTo(activity, "cloudhub://group/select/data/back", bundle, callback)
    }

    override fun selectGroupPerson(activity: Activity, groupId: String, maxSelectCount: Int, showRightTip: Boolean, callback: (MutableList<PersonDetail>) -> Unit) {
        val router = "cloudhub://group_person/select/data/back"
        val bundle = Bundle().apply {
            putString("groupId", groupId)
            putInt("maxSelectCount", maxSelectCount)        //最多可选人数
            putBoolean("showSelectAll", showRightTip)        //是否显示右上角“全选”
        }
        // Results come through GroupPersonCallback rather than through the cache.
        Router2.open(activity, router).setParams(bundle).setCallback(GroupPersonCallback(callback))
    }

    override fun selectDocumentation(activity: Activity, titleName: String, callback: (id: String?, name: String?) -> Unit) {
        val bundle = Bundle().apply {
            putString("titleName", titleName)
            putBoolean("pptShare", true)
            putBoolean("result_file_id", true)
        }
        ServiceLocator.open(activity, "cloud://file/select/documentation/data/back", bundle, DocumentationCallback(callback))

    }

    /**
     * 返回ServiceLocator 结果回调
     */
    class SelectResultCallback(val callback: (MutableList<PersonDetail>) -> Unit) : ServiceLocator.RouterResultCallback() {

        /**
         * resultCode is not checked. The callback runs whenever the cache holds a list, and the
         * cache is cleared afterwards either way.
         */
        override fun onResult(resultCode: Int, intent: Intent?) {
            PersonSelectCache.getInstance().getPersons<PersonDetail>()?.let {
                callback.invoke(it.toMutableList())
            }
            PersonSelectCache.getInstance().clear()
        }
    }

    class GroupPersonCallback(val callback: (MutableList<PersonDetail>) -> Unit) : BaseCallback<List<PersonDetail>>() {
        override fun onResult(success: Boolean, map: List<PersonDetail>?) {
            // The callback fires only on success with a list. onError does nothing, so on failure
            // the caller is never called back.
            if (success&&map != null) {
                callback.invoke(map.toMutableList())
            }
        }

        override fun onError(result: Any) {

        }

    }
    class DocumentationCallback(val callback: (id: String?, name: String?) -> Unit) : ServiceLocator.RouterResultCallback() {

        override fun onResult(resultCode: Int, intent: Intent?) {
            // With no result intent, the callback is not invoked. Either extra may still be null.
            if (intent != null) {
                callback.invoke(intent.getStringExtra("extra_share_file_id"),
                        intent.getStringExtra("extra_share_file_name"))
            }
        }

    }

}
