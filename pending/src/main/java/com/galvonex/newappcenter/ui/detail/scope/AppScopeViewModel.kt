/*
 * Loads and saves the set of people, departments and roles an app is opened to, for a scope
 * screen. getAppRange fetches the permission entity and, for open types 2 through 6, chains three
 * name lookups (persons through AsyncRunner, departments and role tags over the network) before
 * publishing the filled entity to the one LiveData. saveAppScope checks the custom scope, sends
 * the ids as comma-joined strings and, on success, can chain openApp. Save and open results go to
 * one (success, message) callback, and a failure carries the network error message.
 */
package com.galvonex.newappcenter.ui.detail.scope

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import res.R

import common.ResourceUtils
import common.ToastUtils

import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.data.CompanyRoleTagInfo
import com.galvonex.newappcenter.request.GetCompanyRoleTagByTokenReq
import com.galvonex.newappcenter.request.GetOpenAppAuthRequest
import com.galvonex.newappcenter.request.GetOrgDetailRequest
import com.galvonex.newappcenter.request.OpenAppRequest
import com.galvonex.newappcenter.request.SetOpenAppAuthRequest
import com.galvonex.router.protocol.OrgDetail
import com.galvonex.utils.AsyncRunner

import service.ServicePubManager

import context.AppContextHolder

class AppScopeViewModel : ViewModel() {
    /**
     * 权限
     * */
    private val permissionLiveData = MutableLiveData<AppPermissionEntity>()

    /**
     * callBack gets (false, message) when the check or the request fails, and (true, "") once the
     * scope is saved, or once the app is also opened when openAfterSave is true.
     */
    fun saveAppScope(
        appId: String, appScopeEntity: AppPermissionEntity,
        openAfterSave: Boolean,
        callBack: (Boolean, String) -> Unit
    ) {
        //开放范围是自定义，并且选择内容都为空是，禁止保存
        if (appScopeEntity.openType == 6
            && appScopeEntity.personList.isEmpty()
            && appScopeEntity.orgList.isEmpty()
            && appScopeEntity.roleList.isEmpty()
        ) {
            callBack.invoke(
                false,
                ResourceUtils.getString(R.string.m_appcenter_manage_scope_custom_empty_hint)
            )
            // Returning here sends no request, so a custom scope (openType 6) with no persons,
            // departments or roles never reaches the server.
            return
        }
        val request = SetOpenAppAuthRequest(SetAuthCallback(openAfterSave, this, appId, callBack))
        request.setEId(Me.get().open_eid)
        request.setAppId(appId)
        // openType is sent as its decimal text, so 6 becomes "6".
        request.openType = "${appScopeEntity.openType}"
        if (appScopeEntity.personIds.isNotEmpty()) {
            // Ids are joined with commas, so ["a","b"] becomes "a,b". An empty list is sent as an
            // empty string.
            request.setPersonIds(appScopeEntity.personIds.joinToString(","))
        } else {
            request.setPersonIds("")
        }
        if (appScopeEntity.orgIds.isNotEmpty()) {
            request.setOrgIds(appScopeEntity.orgIds.joinToString(","))
        } else {
            request.setOrgIds("")
        }
        if (appScopeEntity.roleIds.isNotEmpty()) {
            request.setRoleIds(appScopeEntity.roleIds.joinToString(","))
        } else {
            request.setRoleIds("")
        }
        // Every save sends state 0 and auto 1, whatever the entity holds.
        request.setState(0)
        request.setAuto(1)
        NetManager.getInstance().sendRequest(request)
    }

    fun getAppRange(appId: String) {
        val request =
            GetOpenAppAuthRequest(object : Response.Callback<AppPermissionEntity>() {
                // A failed fetch is ignored, so the LiveData keeps its earlier value and observers
                // get no update.
                override fun onFail(exception: NetworkException) {
                }

                override fun onSuccess(appRangeEntity: AppPermissionEntity) {
                    // Type 1 and any value outside 2..6 are published as fetched. Types 2 through
                    // 6 are published only after the name lookups.
                    when(appRangeEntity.openType) {
                        1 ->{
                            permissionLiveData.value = appRangeEntity
                        }
                        in 2..6 -> {
                            //只读取名字数据
                            loadPersonDetails(appRangeEntity.personIds) { list ->
                                loadOrgDetails(appRangeEntity.orgIds) { orgList ->
                                    loadRoleTags(appRangeEntity.roleIds) { roleList ->
                                        appRangeEntity.personList = list
                                        // The lookups are nested, so they run one after another
                                        // and the entity is published only when all three have
                                        // returned. Department and role failures still deliver
                                        // empty lists, so a failed lookup does not stop
                                        // publishing.
                                        appRangeEntity.orgList = orgList
                                        appRangeEntity.roleList = roleList
                                        permissionLiveData.value = appRangeEntity
                                    }
                                }
                            }
                        }
                        else -> {
                            permissionLiveData.value = appRangeEntity
                        }
                    }
                }
            })
        request.setAppId(appId)
        NetManager.getInstance().sendRequest(request)
    }

    /**
     * 权限统一为一个liveData
     * */
    fun getPermissionLiveData(): LiveData<AppPermissionEntity> = permissionLiveData


    /**
     * The person lookup runs inside AsyncRunner.execute. The emitter passes the single result list
     * to the second lambda, which hands it to the listener.
     */
    fun loadPersonDetails(personIds: List<String>, onSuccessListener: (List<PersonDetail>) -> Unit) {
        AsyncRunner.execute({ emitter ->
            val persons = ServicePubManager.getPersonDetails(personIds)
            emitter.onNext(persons)
            emitter.onComplete()
        }, { list: List<PersonDetail> ->
            onSuccessListener.invoke(list)
        })
    }

    /**
     * 根据 orgIds 查询部门名称
     */
    fun loadOrgDetails(orgIds: List<String>, onSuccessListener: (List<OrgDetail>) -> Unit) {
        GetOrgDetailRequest(OrgDetailCallback(onSuccessListener)).run {
            setOrgIds(orgIds)
            NetManager.getInstance().sendRequest(this)
        }
    }

    /**
     * 查询角色名称，只保留 roleIds 中的角色
     */
    fun loadRoleTags(roleIds: List<String>, onSuccessListener: (List<CompanyRoleTagInfo>) -> Unit) {
        // This request takes no ids. RoleTagCallback trims the returned tags down to roleIds.
        GetCompanyRoleTagByTokenReq(RoleTagCallback(onSuccessListener, roleIds)).run {
            NetManager.getInstance().sendRequest(this)
        }
    }

    fun openApp(appId: String, callBack: (Boolean, String) -> Unit) {
        OpenAppRequest(OpenAppCallback(callBack)).run {
            // The app id must be set before sendRequest, because the request is sent inside the
            // same run block.
            this.appId = appId
            NetManager.getInstance().sendRequest(this)
        }
    }

    private class RoleTagCallback(
        private val onSuccessListener: (List<CompanyRoleTagInfo>) -> Unit,
        private val roleIds: List<String>
    ) : Response.Callback<List<CompanyRoleTagInfo>>() {
        /**
         * The listener gets an empty list before the toast, so the getAppRange chain still
         * finishes on failure.
         */
        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(emptyList())
            ToastUtils.show(AppContextHolder.getContext(), exception.errorMessage)
        }

        override fun onSuccess(list: List<CompanyRoleTagInfo>?) {
            // A null or empty response also gives the listener an empty list.
            if (list.isNullOrEmpty()) {
                onSuccessListener.invoke(emptyList())
            } else {
                // Keeps only tags whose id is in roleIds. For example, tags r1, r2 and r3 with
                // roleIds [r2] give [r2].
                onSuccessListener.invoke(list.filter { roleIds.contains(it.id) })
            }
        }
    }

    private class OrgDetailCallback(private val onSuccessListener: (List<OrgDetail>) -> Unit): Response.Callback<List<OrgDetail>>() {
        /**
         * As with role tags, a failure gives the listener an empty list and shows the error in a
         * toast.
         */
        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(emptyList())
            ToastUtils.show(AppContextHolder.getContext(), exception.errorMessage)
        }

        override fun onSuccess(orgDetailList: List<OrgDetail>) {
            onSuccessListener.invoke(orgDetailList)
        }
    }

    private class SetAuthCallback(
        private val openAfterSave: Boolean,
        private val model: AppScopeViewModel,
        private val appId: String,
        private val callBack: (Boolean, String) -> Unit
    ) : Response.Callback<Void>() {
        override fun onFail(exception: NetworkException) {
            callBack.invoke(false, exception.errorMessage)
        }

        override fun onSuccess(result: Void?) {
            if (openAfterSave) {
                // The same callBack is passed to openApp, so with openAfterSave the caller gets
                // one final result, from the open request, and not one result per step.
                model.openApp(appId, callBack)
            } else {
                callBack.invoke(true, "")
            }
        }
    }

    private class OpenAppCallback(
        private val callBack: (Boolean, String) -> Unit
    ) : Response.Callback<Void>() {
        override fun onFail(exception: NetworkException) {
            callBack.invoke(false, exception.errorMessage)
        }

        override fun onSuccess(result: Void?) {
            // A successful open reports an empty message, the same as a plain save.
            callBack.invoke(true, "")
        }
    }
}
