/*
 * Lets the user pick people by browsing job titles and their organizations, keeping the chosen
 * people in the view model's selectedPersons list. The view model publishes the rows through
 * itemsLiveData, and this activity copies them into the list that backs a multi-type adapter. It
 * then handles check, select-all, load-more and navigation clicks by calling checkJobs or
 * selectItem. Selections move between this screen and other routed screens through the
 * PersonSelectCache singleton. It is read and cleared on start, written before a sub-screen opens,
 * read and cleared again when that sub-screen returns, and written once more in finish. onCreate
 * wires everything in a fixed order, because initViews reads the selection that readIntentExtras
 * seeds.
 */
package com.galvonex.contact.jobtitle

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import common.LoadingDialogManager
import cb.PersonSelectCache
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.biz.contact.databinding.ActJobtitleSelectionBinding
import com.galvonex.contact.item.HeadViewDelegate
import com.galvonex.contact.item.JobTitleOrgViewDelegate
import com.galvonex.contact.item.JobTitleViewDelegate
import com.galvonex.contact.item.LoadMoreViewDelegate
import com.galvonex.contact.item.PersonViewDelegate
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.contact.jobtitle.entity.JobTitleOrgEntity
import com.galvonex.contact.view.ContactSelectedBottomView
import com.ten.cyzj.R
import java.io.Serializable
import sj.ContactSelectionHelper
import logging.Logger
import vj.HeadViewData
import vj.JobTitleBaseViewData
import vj.JobTitleItem
import vj.JobTitleOrgViewData
import vj.LoadMoreItem
import vj.PersonItem
import vj.SearchResultViewData
import locator.ServiceLocator
import yzj.multitype.MultiTypeAdapter

/**
 * Other screens reach this activity through this route. The extras it reads are is_multiple_choice
 * and intent_maxselect_person_count, and the starting selection arrives through PersonSelectCache.
 */
@Router(uri = "cloudhub://person/select/jobtitle")
class JobTitleSelectionActivity : SwipeBackActivity() {
    /**
     * Created lazily through ViewModelProvider, so the ViewModel is scoped to this activity and
     * every accessor below returns the same instance.
     */
    private val viewModelDelegate: JobTitleSelectionViewModel by lazy {
        ViewModelProvider(this).get(JobTitleSelectionViewModel::class.java)
    }
    private lateinit var viewBinding: ActJobtitleSelectionBinding

    private lateinit var searchEditText: EditText

    /**
     * The adapter below is built with this exact list instance, so onItemsChanged must change it
     * in place with clear and addAll rather than assigning a new list.
     */
    private val items: MutableList<Any> = mutableListOf()

    private val adapter = MultiTypeAdapter(items)
    private val jobTitleDelegate = JobTitleViewDelegate()
    private val orgDelegate = JobTitleOrgViewDelegate()
    private val headDelegate = HeadViewDelegate()
    private val personDelegate = PersonViewDelegate()
    private val loadMoreDelegate = LoadMoreViewDelegate()
    /**
     * Stays -1 when the caller sends no limit. The value is passed unchanged to the
     * ContactSelectionHelper checks and forwarded to the search sub-screens.
     */
    private var maxSelectCount = -1
    /**
     * Defaults to true and is overwritten in readIntentExtras. When false, the select-all button
     * stays hidden and checking a person first clears the selection.
     */
    private var multipleChoice: Boolean = true

    private val viewModel get() = viewModelDelegate

    /**
     * Picks a sub-screen from the current item. A SearchResultViewData opens the search route. Any
     * other item opens searchPerson and passes its job-level entity. Both routes first put a copy
     * of the selection into PersonSelectCache and share routerCallback, which reads the edited
     * selection back.
     */
    private fun onSelectClick(v: View) {
        val curItem = viewModelOf(this).currentItem()
        if (curItem is SearchResultViewData) {
            PersonSelectCache.getInstance().setPersons(ArrayList(viewModelOf(this).selectedPersons()))
            val bundle = Bundle()
            bundle.putBoolean("is_multiple_choice", multipleChoice)
            bundle.putInt(
                "intent_maxselect_person_count",
                maxSelectCount
            )
            ServiceLocator.open(
                this,
                "cloudhub://person/select/jobtitle/search",
                bundle,
                routerCallback
            )
        } else {
            PersonSelectCache.getInstance().setPersons(ArrayList(viewModelOf(this).selectedPersons()))

            // An org node resolves to its parent job title, so searchPerson always receives the
            // entity of a job title, whether the user stands on the job or on one of its orgs.
            var parent: JobTitleItem = if (curItem is JobTitleOrgViewData) {
                curItem.parent<JobTitleItem>() as JobTitleItem
            } else {
                curItem as JobTitleItem
            }
            val bundle = Bundle()
            bundle.putBoolean("is_multiple_choice", multipleChoice)
            bundle.putInt(
                "intent_maxselect_person_count",
                maxSelectCount
            )
            // A Bundle can only carry the entity as a Serializable, so the entity returned here
            // must implement it or the cast fails.
            bundle.putSerializable("extra_protocol", parent.entity<Any>() as Serializable)
            bundle.putIntArray(
                "router_start_activity_animation",
                intArrayOf(0, 0)
            )
            ServiceLocator.open(
                this,
                "cloudhub://person/select/jobtitle/searchPerson",
                bundle,
                routerCallback
            )
        }
    }

    /**
     * Shared by both search routes and does nothing unless the result is RESULT_OK. It replaces
     * the selection with the cache contents, applies the returned check flag to the matching
     * child, clears the cache and redraws everything.
     */
    private val routerCallback = object: ServiceLocator.RouterResultCallback() {
        override fun onResult(resultCode: Int, data: Intent?) {
            if (resultCode == RESULT_OK) {
                val persons: ArrayList<PersonDetail> = ArrayList()

                val selectedOfc = PersonSelectCache.getInstance().getPersons<PersonDetail>()
                if (selectedOfc != null && selectedOfc.isNotEmpty()) {
                    persons.addAll(selectedOfc)
                }

                // Clearing before addAll keeps removals made in the sub-screen. A null or empty
                // cache therefore leaves the selection empty.
                viewModelOf(this@JobTitleSelectionActivity).selectedPersons().clear()
                if (persons.isNotEmpty()) {
                    viewModelOf(this@JobTitleSelectionActivity).selectedPersons().addAll(persons)
                }

                // Example: the extras jobId "j7" and isCheck true call setChecked(true) on each
                // child of the current item whose id() is "j7". TextUtils.equals treats two nulls
                // as equal, so a missing jobId matches children whose id is null.
                if (data != null) {
                    val jobId = data.getStringExtra("jobId")
                    val isCheck = data.getBooleanExtra("isCheck", false)
                    val curItem = viewModelOf(this@JobTitleSelectionActivity).currentItem()
                    if (curItem != null) {
                        val children = curItem.children<JobTitleBaseViewData>()
                        if (children != null) {
                            for (item in children) {
                                if (TextUtils.equals(jobId, item.id())) {
                                    item.setChecked(isCheck)
                                }
                            }
                        }
                    }
                }

                // The cache is emptied once it has been read, so the next screen that reads it
                // sees only what is written to it afterwards.
                PersonSelectCache.getInstance().clear()

                // The view model recomputes the selection flags first, so the right button, the
                // count and the rows below are redrawn from updated state.
                viewModelOf(this@JobTitleSelectionActivity).refreshSelection()
                refreshRightButtonOf(this@JobTitleSelectionActivity)
                refreshCountOf(this@JobTitleSelectionActivity)
                getAdapter(this@JobTitleSelectionActivity).notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs from the title bar's right button. A JobTitleItem sends its own id with a null org. A
     * JobTitleOrgViewData sends its parent's id and its own id. Any other item, or no item,
     * returns before the loading dialog is shown.
     */
    private fun onSelectAllClick(v: View?) {
        val curItem = viewModelOf(this).currentItem() ?: return
        val jobId: String?
        val orgId: String?
        if (curItem is JobTitleItem) {
            jobId = curItem.id()
            orgId = null
        } else if (curItem is JobTitleOrgViewData) {
            jobId = curItem.parent<JobTitleItem>()?.id()
            orgId = curItem.id()
        } else {
            return
        }

        // The dialog stays up until the checkJobs callback, which dismisses it before looking at
        // the result, so even a failed request closes it.
        LoadingDialogManager.getInstance().show(this, "")
        Logger.info(
            "jobselection",
            "selectAll. jobId" + jobId + " orgId" + orgId
        )
        viewModelOf(this).checkJobs(jobId, orgId) { checked: Boolean, list: List<PersonDetail>? ->
            if (LoadingDialogManager.getInstance().isShowing()) {
                LoadingDialogManager.getInstance().dismiss()
            }
            // A null list or checked == false ends the callback with the item and the selection
            // unchanged.
            if (list == null) {
                return@checkJobs
            }
            if (!checked) {
                return@checkJobs
            }
            // This toggles the item. A checked item is unchecked, and every person in the returned
            // list is removed from the selection.
            if (curItem.isChecked()) {
                curItem.uncheck()
                viewModelOf(this@JobTitleSelectionActivity).selectedPersons().removeAll(list)
            } else {
                // The helper gets the limit, the current selection and the candidates. When it
                // returns true, the callback stops without checking the item or adding anyone.
                if (ContactSelectionHelper.instance().canSelectAll(
                        this@JobTitleSelectionActivity,
                        getMaxSelectCount(this@JobTitleSelectionActivity),
                        viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                            .toList(), list!!.toList()
                    )
                ) {
                    return@checkJobs
                }

                curItem.check()

                viewModelOf(this@JobTitleSelectionActivity).selectedPersons().addAll(list)
            }

            // The whole list is redrawn and the right button recomputed, because the current
            // item's checked state decides whether the button reads select-all or delete-all.
            refreshRightButtonOf(this@JobTitleSelectionActivity)
            refreshCountOf(this@JobTitleSelectionActivity)
            getAdapter(this@JobTitleSelectionActivity).notifyDataSetChanged()
        }
    }

    /**
     * Goes through onBackPressed so the view model's handleBackPress is consulted before the
     * screen closes.
     */
    private fun onBackClick(v: View?) {
        this.onBackPressed()
    }

    private fun onEmptyClick(v: View?) {
    }

    /**
     * Registers one delegate per row class before the adapter is attached. Rows only arrive later,
     * through the observer set up in observeViewModel.
     */
    private fun initViews() {
        viewBinding.f.root.setOnClickListener { v: View? -> onEmptyClick(v) }

        searchEditText = viewBinding.root.findViewById(R.id.yzj_search_editext)

        adapter.register(JobTitleItem::class.java, jobTitleDelegate)
        adapter.register(JobTitleOrgViewData::class.java, orgDelegate)
        adapter.register(HeadViewData::class.java, headDelegate)
        adapter.register(PersonItem::class.java, personDelegate)
        adapter.register(LoadMoreItem::class.java, loadMoreDelegate)

        viewBinding.b.adapter = adapter

        // readIntentExtras runs earlier in onCreate, so this count already includes people passed
        // in through the cache.
        refreshSelectedCount()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // The observer is bound to this activity's lifecycle, so updates arrive only while the
        // activity is started and stop when it is destroyed.
        viewModel.itemsLiveData().observe(this) { its: List<Any>? ->
            onItemsChanged(
                this,
                its
            )
        }
        // The dialog shown here is dismissed at the end of onItemsChanged once the first list, or
        // a null for a failed request, is delivered.
        LoadingDialogManager.getInstance().show(this, "")
        viewModel.loadJobTitles()
    }

    /**
     * A non-empty list replaces the rows, hides the f view of the binding and sets the generic
     * title. A null or empty list leaves the previous rows in items, shows that view and titles
     * the screen after the current job or org. Both branches refresh the right button and dismiss
     * the loading dialog.
     */
    private fun onItemsChanged(activity: JobTitleSelectionActivity, list: List<Any>?) {
        if (!list.isNullOrEmpty()) {
            activity.items.clear()
            activity.items.addAll(list)

            activity.adapter.notifyDataSetChanged()
            Logger.info(
                "jobselection",
                "itemsLiveData notify. 成功 size= " + activity.items.size
            )

            activity.viewBinding.f.root.visibility = View.GONE
            activity.titleBar.setTopTitle(R.string.contact_jobtitle)
        } else {
            activity.viewBinding.f.root.visibility = View.VISIBLE
            val curItem = viewModel.currentItem()
            if (curItem is JobTitleItem) {
                // The title comes from the item's entity, cast to JobTitleEntity for a job row and
                // JobTitleOrgEntity for an org row.
                activity.titleBar.setTopTitle((curItem.entity<Any>() as JobTitleEntity).jobName)
            } else if (curItem is JobTitleOrgViewData) {
                activity.titleBar.setTopTitle((curItem.entity<Any>() as JobTitleOrgEntity).orgName)
            } else {
                activity.titleBar.setTopTitle(R.string.contact_jobtitle)
            }
            // Null and empty lists are handled the same way on screen and only logged differently.
            if (list == null) {
                Logger.info(
                    "jobselection",
                    "itemsLiveData notify. 请求失败"
                )
            } else {
                Logger.info(
                    "jobselection",
                    "itemsLiveData notify. 空数据"
                )
            }
        }
        // Every update ends here, which also closes the dialogs opened by the row title clicks and
        // the load-more handling.
        activity.refreshRightButton()
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss()
        }
    }

    /**
     * The bottom count is just the size of the selected list, so every change to that list must be
     * followed by this call.
     */
    private fun refreshSelectedCount() {
        viewBinding.d.setSelectedCount(viewModel.selectedPersons().size)
    }

    /**
     * Shows the right button only when the current item is a job or org node with at least one
     * child and multiple choice is on. Example: a checked job with three children shows the
     * delete-all text, an unchecked one shows select-all, and in single-choice mode the button is
     * hidden.
     */
    private fun refreshRightButton() {
        val curItem = viewModel.currentItem()
        var showAllSelect = false
        var isSelectAll = false
        if (curItem != null && (curItem is JobTitleItem || curItem is JobTitleOrgViewData)) {
            val children = curItem.children<Any?>()
            if (children != null && children.isNotEmpty() && multipleChoice) {
                showAllSelect = true
                isSelectAll = curItem.isChecked()
            }
        }
        if (showAllSelect) {
            titleBar.setRightBtnStatus(View.VISIBLE)
            if (isSelectAll) {
                titleBar.setRightBtnText(R.string.contact_delete_all)
            } else {
                titleBar.setRightBtnText(R.string.contact_select_all)
            }
        } else {
            titleBar.setRightBtnStatus(View.GONE)
        }
    }

    /**
     * These helpers only return or call members of the activity they receive. Every call in this
     * file passes this activity.
     */
    private fun viewModelOf(activity: JobTitleSelectionActivity): JobTitleSelectionViewModel {
        return activity.viewModel
    }

    private fun getAdapter(activity: JobTitleSelectionActivity): MultiTypeAdapter {
        return activity.adapter
    }

    private fun isMultipleChoice(activity: JobTitleSelectionActivity): Boolean {
        return activity.multipleChoice
    }

    private fun refreshCountOf(activity: JobTitleSelectionActivity) {
        activity.refreshSelectedCount()
    }

    private fun refreshRightButtonOf(activity: JobTitleSelectionActivity) {
        activity.refreshRightButton()
    }

    private fun getMaxSelectCount(activity: JobTitleSelectionActivity): Int {
        return activity.maxSelectCount
    }

    /**
     * Must run before initViews, which shows the selected count. It seeds the view model with the
     * cached persons and the choice mode, then clears the cache.
     */
    private fun readIntentExtras() {
        val intent = intent
        multipleChoice =
            intent.getBooleanExtra("is_multiple_choice", true)
        maxSelectCount =
            intent.getIntExtra("intent_maxselect_person_count", -1)
        val cacheSelectedPersons =
            PersonSelectCache.getInstance().getPersons<PersonDetail>()
        viewModel.initData(cacheSelectedPersons, multipleChoice)
        PersonSelectCache.getInstance().clear()
    }

    private fun initListeners() {
        jobTitleDelegate.setListener(object : JobTitleViewDelegate.JobTitleActionListener {
            // Shows the dialog and lets the view model move into this job. The dialog is closed by
            // onItemsChanged when the new rows arrive.
            override fun onTitleClick(holder: RecyclerView.ViewHolder, item: JobTitleItem) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity, "")
                viewModelOf(this@JobTitleSelectionActivity).selectItem(item)
            }

            // Same toggle as onSelectAllClick, but for this row's job with no org filter. Only
            // this row is redrawn, so the right button is not recomputed here.
            override fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobTitleItem) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity, "")

                Logger.info(
                    "jobselection",
                    "check job. jobId=" + item.id()
                )

                viewModelOf(this@JobTitleSelectionActivity).checkJobs(
                    item.id(),
                    null as String?
                ) { checked: Boolean, list: List<PersonDetail>? ->
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss()
                    }
                    if (list == null) {
                        return@checkJobs
                    }
                    if (!checked) {
                        return@checkJobs
                    }
                    // This toggles the row. A checked row loses all of the returned persons from
                    // the selection. An unchecked one gains them unless canSelectAll returns true.
                    if (item.isChecked()) {
                        viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                            .removeAll(list)
                        item.uncheck()
                    } else {
                        if (ContactSelectionHelper.instance().canSelectAll(
                                this@JobTitleSelectionActivity,
                                getMaxSelectCount(this@JobTitleSelectionActivity),
                                viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                                    .toList(), list!!.toList()
                            )
                        ) {
                            return@checkJobs
                        }
                        viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                            .addAll(list)
                        item.check()
                    }
                    Logger.info(
                        "jobselection",
                        "check job. list size= " + list.size
                    )
                    refreshCountOf(this@JobTitleSelectionActivity)
                    // The position is read from the holder when the callback fires, so it reflects
                    // the row's position at that moment.
                    getAdapter(this@JobTitleSelectionActivity).notifyItemChanged(
                        holder.getAdapterPosition()
                    )
                }
            }
        })
        orgDelegate.setListener(object : JobTitleOrgViewDelegate.OnJobTitleOrgClickListener {
            // Queries the people of this org under its parent job. Unlike the job row, it also
            // refreshes the right button, because org rows can affect the parent's select-all
            // state.
            override fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobTitleOrgViewData) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity, "")

                Logger.info(
                    "jobselection",
                    "check org. jobId=" + item.parent<JobTitleBaseViewData>()?.id() + "; orgId=" + item.id() + ";"
                )

                viewModelOf(this@JobTitleSelectionActivity).checkJobs(
                    item.parent<JobTitleBaseViewData>()?.id(), item.id()
                ) { checked: Boolean, list: List<PersonDetail>? ->
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss()
                    }
                    if (list == null) {
                        return@checkJobs
                    }
                    if (!checked) {
                        return@checkJobs
                    }
                    if (item.isChecked()) {
                        viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                            .removeAll(list)
                        item.uncheck()
                    } else {
                        if (ContactSelectionHelper.instance().canSelectAll(
                                this@JobTitleSelectionActivity,
                                getMaxSelectCount(this@JobTitleSelectionActivity),
                                viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                                    .toList(), list!!.toList()
                            )
                        ) {
                            return@checkJobs
                        }
                        viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                            .addAll(list)
                        item.check()
                    }
                    Logger.info(
                        "jobselection",
                        "check org. isChecked=" + item.isChecked() + ". list size= " + list.size
                    )
                    refreshCountOf(this@JobTitleSelectionActivity)
                    refreshRightButtonOf(this@JobTitleSelectionActivity)
                    getAdapter(this@JobTitleSelectionActivity).notifyItemChanged(
                        holder.getAdapterPosition()
                    )
                }
            }

            override fun onTitleClick(holder: RecyclerView.ViewHolder, curItem: JobTitleOrgViewData) {
                LoadingDialogManager.getInstance().show(this@JobTitleSelectionActivity, "")
                viewModelOf(this@JobTitleSelectionActivity).selectItem(curItem)
            }
        })

        // Unchecking removes the person. In single-choice mode, checking first clears the
        // selection and resets the selection tracker, so at most one person remains. canSelect
        // then gets the final say before the person is added.
        personDelegate.setListener { holder: RecyclerView.ViewHolder, item: PersonItem ->
            if (item.isChecked()) {
                item.uncheck()
                viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                    .remove(item.person())
            } else {
                if (!isMultipleChoice(this@JobTitleSelectionActivity)) {
                    viewModelOf(this@JobTitleSelectionActivity).selectedPersons().clear()
                    viewModelOf(this@JobTitleSelectionActivity).selectionTracker().reset()
                }

                if (ContactSelectionHelper.instance().canSelect(
                        this@JobTitleSelectionActivity,
                        getMaxSelectCount(this@JobTitleSelectionActivity),
                        viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                            .toList()
                    )
                ) {
                    return@setListener
                }

                item.check()
                viewModelOf(this@JobTitleSelectionActivity).selectedPersons().add(item.person())
            }
            Logger.info(
                "jobselection",
                "check person. isChecked=" + item.isChecked()
            )

            // In single-choice mode, the row that was checked before may be anywhere in the list,
            // so everything is redrawn. In multiple-choice mode, only this row changes.
            if (isMultipleChoice(this@JobTitleSelectionActivity)) {
                getAdapter(this@JobTitleSelectionActivity).notifyItemChanged(
                    holder.adapterPosition
                )
            } else {
                getAdapter(this@JobTitleSelectionActivity).notifyDataSetChanged()
            }

            refreshCountOf(this@JobTitleSelectionActivity)
            refreshRightButtonOf(this@JobTitleSelectionActivity)
        }
        // A load-more row that is already loading is ignored, so repeated taps do not start
        // duplicate requests. Otherwise the view model handles it like any other selectItem call.
        loadMoreDelegate.setListener { loadMoreViewData: LoadMoreItem ->
            if (loadMoreViewData.isLoading) {
                return@setListener
            }
            viewModelOf(this@JobTitleSelectionActivity).selectItem(loadMoreViewData)
        }
        viewBinding.c.setOnClickListener { v: View -> this@JobTitleSelectionActivity.onSelectClick(v) }
        titleBar.setTopRightClickListener { v: View -> this@JobTitleSelectionActivity.onSelectAllClick(v) }
        // The bottom view's callbacks either open the screen listing the selected people or
        // confirm and close this screen.
        viewBinding.d.setOnBottomClickListener(object : ContactSelectedBottomView.OnBottomClickListener {
            override fun onShowSelected() {
                PersonSelectCache.getInstance()
                    .setPersons(ArrayList(viewModelOf(this@JobTitleSelectionActivity).selectedPersons()))
                val bundle = Bundle.EMPTY
                // This callback handles any result code, not only RESULT_OK, and always takes the
                // cache contents as the new selection.
                ServiceLocator.open(
                    this@JobTitleSelectionActivity,
                    "cloudhub://person/select/selected",
                    bundle,
                    object : ServiceLocator.RouterResultCallback() {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            val persons = ArrayList<PersonDetail>()
                            val selectedCache =
                                PersonSelectCache.getInstance().getPersons<PersonDetail>()
                            if (selectedCache != null && selectedCache.isNotEmpty()) {
                                persons.addAll(selectedCache)
                            }
                            val curItem = viewModelOf(this@JobTitleSelectionActivity).currentItem()
                            // For a search-result or job-title current item, people who were
                            // selected but are missing from the returned cache go to addPersons
                            // before the selection is replaced. Example: selection [A, B, C] with
                            // a returned cache of [A, C] gives adds = [B].
                            if (curItem is SearchResultViewData || curItem is JobTitleItem) {
                                val adds: MutableList<PersonDetail> = ArrayList()
                                for (person in viewModelOf(this@JobTitleSelectionActivity).selectedPersons()) {
                                    if (!persons.contains(person)) {
                                        adds.add(person)
                                    }
                                }
                                if (adds.isNotEmpty()) {
                                    viewModelOf(this@JobTitleSelectionActivity).addPersons(adds)
                                }
                            }

                            // The returned list becomes the whole selection, so an empty cache
                            // clears it.
                            viewModelOf(this@JobTitleSelectionActivity).selectedPersons().clear()
                            if (persons.isNotEmpty()) {
                                viewModelOf(this@JobTitleSelectionActivity).selectedPersons()
                                    .addAll(persons)
                            }

                            PersonSelectCache.getInstance().clear()

                            viewModelOf(this@JobTitleSelectionActivity).refreshSelection()
                            refreshRightButtonOf(this@JobTitleSelectionActivity)
                            refreshCountOf(this@JobTitleSelectionActivity)
                            getAdapter(this@JobTitleSelectionActivity).notifyDataSetChanged()
                        }
                    }
                )
            }

            // Only the result code is set here. The selection itself reaches the caller through
            // the cache write in finish.
            override fun onConfirm() {
                this@JobTitleSelectionActivity.setResult(RESULT_OK)
                this@JobTitleSelectionActivity.finish()
            }
        })
    }

    /**
     * The left button goes through onBackClick, so it follows the same handleBackPress path as the
     * system back key.
     */
    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(R.string.contact_jobtitle)
        titleBar.setTopLeftClickListener { v: View -> this@JobTitleSelectionActivity.onBackClick(v) }
    }

    /**
     * Every exit, including a confirm, a back press that cancels, or any other finish call,
     * publishes the current selection to PersonSelectCache for the screen that opened this one.
     */
    override fun finish() {
        PersonSelectCache.getInstance().setPersons(viewModel.selectedPersons().toList())
        super.finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The view model gets the first chance to consume the back press. Only when
        // handleBackPress returns false does the screen finish with RESULT_CANCELED.
        if (!viewModel.handleBackPress()) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The order matters. The binding must exist before the title bar and views are set up, extras
     * must seed the selection before initViews shows its count, and listeners are attached last,
     * after the adapter and observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActJobtitleSelectionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initTitleBar(this)
        readIntentExtras()
        initViews()
        observeViewModel()
        initListeners()
    }
}
