package com.galvonex.contact.jobtitle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.reqeust.IsShowJobTitleRequest
import com.galvonex.contact.jobtitle.reqeust.JobSelectPersonRequest
import com.galvonex.contact.jobtitle.reqeust.JobTitleListRequest
import com.galvonex.contact.jobtitle.reqeust.QueryJobPersonRequest
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.ten.cyzj.R
import common.ResourceUtils
import vj.JobTitleBaseViewData
import vj.JobTitleItem
import vj.LoadMoreItem
import vj.PersonItem

/**
 * The job-title picker's levels: the company's job titles (when the company shows them), then the
 * people who hold the one opened, in pages of 50. Keeps the people selected across levels; a
 * failed request shows as null items.
 */
class JobTitleSelectionViewModel : ViewModel() {
    private val items = MutableLiveData<List<Any>?>()
    private val selected: MutableList<PersonDetail> = ArrayList()
    private val levels = ArrayList<JobTitleBaseViewData>()
    private val jobTitles = ArrayList<Any>()
    private val pages = HashMap<JobTitleBaseViewData, Int>()
    private var multipleChoice = true
    private val tracker = SelectionTracker()

    fun itemsLiveData(): LiveData<List<Any>?> = items

    fun currentItem(): JobTitleBaseViewData? = levels.lastOrNull()

    fun selectedPersons(): MutableList<PersonDetail> = selected

    fun selectionTracker(): SelectionTracker = tracker

    fun initData(persons: List<PersonDetail>?, multipleChoice: Boolean) {
        selected.clear()
        persons?.let { selected.addAll(it) }
        this.multipleChoice = multipleChoice
    }

    fun loadJobTitles() {
        NetManager.getInstance().sendRequest(IsShowJobTitleRequest(listener { shown ->
            if (shown != true) {
                items.value = emptyList()
                return@listener
            }
            NetManager.getInstance().sendRequest(JobTitleListRequest(listener { list ->
                jobTitles.clear()
                list?.forEach { jobTitles.add(JobTitleItem(it, multipleChoice)) }
                items.value = if (list == null) null else ArrayList(jobTitles)
            }))
        }))
    }

    /** Opens a job title's people, or the next page of the level that the load-more row ends. */
    fun selectItem(item: JobTitleBaseViewData) {
        val level: JobTitleBaseViewData = if (item is LoadMoreItem) item.parent()!! else item
        if (item is LoadMoreItem) {
            item.isLoading = true
        } else {
            level.children<Any>().clear()
            pages[level] = 0
        }
        val page = pages.getOrDefault(level, 0) + 1
        val job: JobTitleEntity = level.entity()
        NetManager.getInstance().sendRequest(QueryJobPersonRequest(job.jobId, page, 50, listener { result: JobOrgPersonsResult? ->
            if (item is LoadMoreItem) {
                item.isLoading = false
            } else {
                levels.add(level)
            }
            if (result == null) {
                items.value = null
                return@listener
            }
            pages[level] = page
            result.list.forEach { level.children<Any>().add(PersonItem(it, level).apply { isChecked = selected.contains(it) }) }
            show(level, result.hasMore)
        }))
    }

    /** All the people of a job title, or of one of its departments; the callback's flag tells whether they came. */
    fun checkJobs(jobId: String?, orgId: String?, callback: (Boolean, List<PersonDetail>?) -> Unit) {
        NetManager.getInstance().sendRequest(JobSelectPersonRequest(jobId, orgId, object : Response.Listener<List<PersonDetail>>() {
            override fun onSuccess(result: List<PersonDetail>) {
                callback(true, result)
            }

            override fun onFail(exception: NetworkException) {
                callback(false, null)
            }
        }))
    }

    /** Checks the rows of the current level by the people selected now. */
    fun refreshSelection() {
        currentItem()?.children<Any>()?.forEach {
            if (it is PersonItem) {
                it.isChecked = selected.contains(it.person())
            }
        }
    }

    /** People that left the selection elsewhere: the job title that held them all is no longer checked whole. */
    fun addPersons(persons: List<PersonDetail>) {
        val level = currentItem() ?: return
        if (level.children<Any>().any { it is PersonItem && persons.contains(it.person()) }) {
            level.uncheck()
        }
    }

    /** Back goes up a level while one is open. */
    fun handleBackPress(): Boolean {
        if (levels.isEmpty()) {
            return false
        }
        levels.removeAt(levels.size - 1)
        val level = currentItem()
        if (level == null) {
            items.value = ArrayList(jobTitles)
        } else {
            show(level, false)
        }
        return true
    }

    private fun show(level: JobTitleBaseViewData, hasMore: Boolean) {
        val shown = ArrayList<Any>(level.children<Any>())
        if (hasMore) {
            shown.add(LoadMoreItem(level, ResourceUtils.getString(R.string.contact_load_more)))
        }
        items.value = shown
    }

    private fun <T> listener(done: (T?) -> Unit) = object : Response.Listener<T>() {
        override fun onSuccess(result: T) {
            done(result)
        }

        override fun onFail(exception: NetworkException) {
            done(null)
        }
    }

    /** Single choice: the rows of the current level are unchecked before the new pick. */
    inner class SelectionTracker {
        fun reset() {
            currentItem()?.children<Any>()?.forEach { if (it is PersonItem) it.uncheck() }
        }
    }
}
