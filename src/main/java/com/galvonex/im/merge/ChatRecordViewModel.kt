package com.galvonex.im.merge

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.melvenix.android.domain.ChatRecord
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.networksdk.network.NetManager

/**
 * Holds the records of a merged chat for one activity and survives configuration changes. obtain
 * returns the same instance per activity. loadRecords sends ChatRecordListRequest, remembers its
 * id, and publishes the parsed list to the LiveData on success. onCleared cancels the request by
 * the stored id; only the latest id is kept, so a second load overwrites the first.
 */
class ChatRecordViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        fun obtain(activity: FragmentActivity): ChatRecordViewModel {
            return ViewModelProvider(activity)[ChatRecordViewModel::class.java]
        }
    }

    private val records = MutableLiveData<List<ChatRecord>>()
    private var requestId: String? = null
    fun getRecords() = records

    override fun onCleared() {
        super.onCleared()
        requestId?.also {
            NetManager.getInstance().cancelRequest(it)
        }
    }

    fun loadRecords(mergeId: String) {
        requestId = ChatRecordListRequest(object : ResponseCallback<List<ChatRecord>>() {
            override fun onSuccess(obj: List<ChatRecord>?) {
                super.onSuccess(obj)
                // A null response is published as null.
                val result = obj?.toMutableList()
                getRecords().value = result
            }
        }, mergeId).send()
    }
}
