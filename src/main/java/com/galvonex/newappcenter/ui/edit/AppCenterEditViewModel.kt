/*
 * Holds the category list for the edit screen plus a baseline of app ids, split into visible and
 * hidden, used to spot unsaved edits. loadApps fetches the categories, sets the baseline from
 * them, then publishes the list; on failure it publishes null and shows a toast. saveOrder sends
 * an edited list and reports the outcome only through its callback, so the caller must call
 * updateAppIds after a successful save to move the baseline. hasChanges builds the same split from
 * a candidate list and compares it with the baseline.
 */
package com.galvonex.newappcenter.ui.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import common.ToastUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.request.SaveUserOrderRequest
import com.galvonex.newappcenter.request.UserSettingAppsRequest
import appcontext.AppContextHolder

class AppCenterEditViewModel : ViewModel() {

    private val categoriesLiveData: MutableLiveData<List<AppSortedEntity>> = MutableLiveData()
    /**
     * Baseline ids flattened in category order, then app order within each category.
     */
    private var visibleAppIds: ArrayList<String> = ArrayList()
    private var hiddenAppIds: ArrayList<String> = ArrayList()

    val categories: LiveData<List<AppSortedEntity>>
        get() = categoriesLiveData

    /**
     * Example: A{x visible, y hidden}, B{z visible} gives visible [x, z] and hidden [y].
     */
    fun updateAppIds(appCategoryList: List<AppSortedEntity>) {
        visibleAppIds = ArrayList()
        hiddenAppIds = ArrayList()
        for (category in appCategoryList) {
            for (app in category.apps) {
                if (app.hidden)
                    hiddenAppIds.add(app.appId)
                else
                    visibleAppIds.add(app.appId)
            }
        }
    }

    fun hasChanges(newAppCategoryList: List<AppSortedEntity>): Boolean {
        val visibleAppIds = ArrayList<String>()
        val hiddenAppIds = ArrayList<String>()
        for (category in newAppCategoryList) {
            for (app in category.apps) {
                if (app.hidden)
                    hiddenAppIds.add(app.appId)
                else
                    visibleAppIds.add(app.appId)
            }
        }
        // List equality here is order-sensitive: moving z before x gives [z, x], which differs
        // from [x, z], while moving an app to another category without changing the flattened
        // order counts as no change.
        return this.visibleAppIds != visibleAppIds || this.hiddenAppIds != hiddenAppIds
    }

    fun loadApps() {
        val request = UserSettingAppsRequest(object : Response.Callback<List<AppSortedEntity>>() {
            override fun onFail(exception: NetworkException) {
                // Null rather than an empty list, so the observer skips setDataList.
                categoriesLiveData.value = null
                ToastUtils.showToast(AppContextHolder.getContext(), exception.errorMessage)
            }

            override fun onSuccess(categoryList: List<AppSortedEntity>) {
                // The baseline is set before the value is published, so hasChanges is consistent
                // with what the observer shows.
                updateAppIds(categoryList)
                categoriesLiveData.value = categoryList
            }
        })
        NetManager.getInstance().sendRequest(request)
    }

    fun saveOrder(appCategoryList: List<AppSortedEntity>, onSaveSuccessListener: (Boolean) -> Unit) {
        val request = SaveUserOrderRequest(object : Response.Callback<Void>() {
            override fun onFail(exception: NetworkException) {
                // The callback gets only true or false; the error message goes to the toast.
                onSaveSuccessListener.invoke(false)
                ToastUtils.showToast(AppContextHolder.getContext(), exception.errorMessage)
            }

            override fun onSuccess(result: Void?) {
                onSaveSuccessListener.invoke(true)
            }
        })
        // The order data is attached after the callback is set and before the request is sent.
        request.setOrderData(appCategoryList)
        NetManager.getInstance().sendRequest(request)
    }
}
