/*
 * Resolves person details from the local PersonDao and, when records are missing, asks
 * ActivityUtils.syncPersons to fill them in before querying again. executeDetails and
 * executeDetail are blocking lookups. enqueueDetails runs executeDetails on an io thread and
 * delivers the result on the main thread, while enqueueDetail and enqueueUserIds hand off to
 * PersonFetcher and a network request. Missing ids become cache keys by appending
 * AvatarUtils.ID_SUFFIX, and outer records are looked up with Constants.OUTER_ENDING.
 */
package com.galvonex.service.provider

import android.annotation.SuppressLint
import android.content.Context
import common.ActivityUtils
import com.melvenix.android.dao.PersonDao
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.contact.personselected.compensate.OidToPersonsRequest
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.service.IPersonService
import com.galvonex.utils.PersonFetcher
import settings.AvatarUtils
import org.apache.commons.collections.CollectionUtils
import config.Constants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

/******
 * @description :
 *  进行人员信息的补偿
 ******/
class PersonProvider : IYzjProvider<IPersonService>, IPersonService {
    override fun newService(context: Context?): IPersonService {
        return this
    }

    override fun getServiceName(): String {
        return "person"
    }

    override fun applyOptions(context: Context?) {
    }

    override fun executeDetails(
        userIds: List<String>,
        onlyFromCache: Boolean
    ): List<PersonDetail> {
        if (CollectionUtils.isEmpty(userIds)) {
            return arrayListOf()
        }
        // The first pass reads by plain user id. A null from the DAO becomes an empty list so that
        // the later addAll calls work.
        val result: MutableList<PersonDetail> = PersonDao.getInstance().queryPersons(userIds, false, true) ?: arrayListOf()
        // Only counts are compared, not ids. For example, with 3 ids and 2 rows found, the method
        // goes on to look up the 1 missing id.
        if (result.size == userIds.size) {
            return result  //all ok
        }
        val cacheKeys = arrayListOf<String>()
        // A copy of the input with every found wbUserId removed leaves the missing ids, and each
        // is then suffixed into a cache key. The input list itself is not changed.
        userIds.toMutableList().apply {
            result.forEach {
                remove(it.wbUserId)
            }
        }.forEach {
            cacheKeys.add(it + AvatarUtils.ID_SUFFIX)
        }
        //尝试查库，计算剩下的
        (getOutDetails(cacheKeys))?.let {
            result.addAll(it)
            if (it.size == cacheKeys.size) {
                return result
            }
            // Found rows are dropped from cacheKeys so that only still-missing keys reach the sync
            // and the final query.
            it.forEach {
                cacheKeys.remove(it.id)
            }
        }
        if (onlyFromCache) {
            //如果只从数据库查询,则不进行网络补偿
            return result
        }
        //如果库中还有不存在的数据,则需要网络补偿
        syncPersonIntoDB(cacheKeys)
        getOutDetails(cacheKeys)?.let {
            result.addAll(it)
        }
        return result
    }

    private fun getOutDetails(cacheKeys: MutableList<String>): List<PersonDetail>? {
        return PersonDao.getInstance().queryPersons(cacheKeys, true, false)
    }

    override fun executeDetail(
        userId: String,
        onlyFromCache: Boolean
    ): PersonDetail? {
        if (onlyFromCache) {
            //如果只能从缓存拿数据
            return getPersonDetailFromCache(userId)
        }
        getPersonDetailFromCache(userId)?.let {
            //不为空则认为没有问题
            return it
        }
        //数据库查询不到,尝试网络补偿
        syncPersonIntoDB(userId)
        // After syncing, only the outer form of the id (the id plus OUTER_ENDING) is queried.
        return PersonDao.getInstance()
            .queryPerson(userId + Constants.OUTER_ENDING, true)

    }

    private fun getPersonDetailFromCache(userId: String): PersonDetail? {
        // The outer ending is stripped first, so callers may pass either form. The plain id is
        // tried first, then the outer id.
        val id = userId.removeSuffix(Constants.OUTER_ENDING)
        return PersonDao.getInstance()
            .queryPerson(id, false)
            ?: PersonDao.getInstance()
                .queryPerson(id + Constants.OUTER_ENDING, true)
    }


    /**
     * The returned subscription is not kept, which is why the check-result warning is suppressed.
     * The work cannot be cancelled, and the callback runs on the main thread.
     */
    @SuppressLint("CheckResult")
    override fun enqueueDetails(
        userIds: List<String>,
        onlyFromCache: Boolean,
        callback: (List<PersonDetail>) -> Unit
    ) {
        Observable.create<List<PersonDetail>> {
            // An exception is printed and an empty list is passed to onNext. onComplete still runs.
            try {
                it.onNext(executeDetails(userIds, onlyFromCache))
            } catch (e: Exception) {
                e.printStackTrace()
                it.onNext(arrayListOf())
            } finally {
                it.onComplete()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                callback.invoke(it)
            }
    }

    override fun enqueueDetail(userId: String, callback: (PersonDetail?) -> Unit) {
        // The result flag from PersonFetcher is ignored, and only the detail is forwarded.
        PersonFetcher.fetchPerson(
            userId
        ) { result, detail ->
            detail?.let {
                // A null detail is passed on as null, so the callback is always invoked.
                callback.invoke(it)
            } ?: callback.invoke(null)
        }
    }


    /****
     * 补偿缺失的人员信息
     */
    private fun syncPersonIntoDB(userId: String) {
        syncPersonIntoDB(LinkedList(listOf(userId + AvatarUtils.ID_SUFFIX)))
    }

    /******
     *  将传进来的Ids全部补偿
     */
    private fun syncPersonIntoDB(cacheKeys: List<String>) {
        ActivityUtils.syncPersons(cacheKeys)

    }

    /*****
     * 根据OpenIds去筛选WbUserIds
     */
    override fun enqueueUserIds(openIds: String, callback: (List<String>) -> Unit) {
        // OidToPersonsCallback is cast to the request's listener type, and the openIds go in as
        // one string via setParams.
        val request = OidToPersonsRequest(OidToPersonsCallback(callback) as Response.Listener<List<PersonDetail?>?>?)
        request.setParams(openIds)
        NetManager.getInstance().sendRequest(request)
    }

    /**
     * Both outcomes call the callback after the superclass handler. Failure gives an empty list,
     * and success maps each detail to its wbUserId in order.
     */
    class OidToPersonsCallback(val callback: (List<String>) -> Unit) :
        ResponseCallback<List<PersonDetail>>(true) {
        override fun onFail(networkException: NetworkException?) {
            super.onFail(networkException)
            callback.invoke(arrayListOf())
        }

        override fun onSuccess(personDetails: List<PersonDetail>) {
            super.onSuccess(personDetails)
            callback.invoke(personDetails.map { it.wbUserId })
        }
    }
}
