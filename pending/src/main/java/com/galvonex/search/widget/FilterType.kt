/*
 * Defines the filter chips of a search screen. Each subclass inflates one clickable condition item
 * into a parent and opens a picker when tapped: a list dialog, the selector service, a routed
 * screen, a range calendar, or a plain toggle. The chosen value goes to the constructor callback.
 * Every subclass keeps its own selection state, rewrites the chip title, and calls applyViewState
 * to switch the chip between normal and selected. After a selection it also calls refreshReset,
 * passing true for the file-extension and at-me style toggles and false for the rest. inflate must
 * run before reset or any selection, since both use the lateinit viewBinding.
 */
package com.galvonex.search.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.biz.search.R
import com.galvonex.biz.search.databinding.ViewConditionItemBinding
import com.galvonex.func.calendar.RangeCalendarBottomSheet
import com.galvonex.search.file.SearchFilterDialog
import com.galvonex.service.ISelectorService
import com.galvonex.ui.action.CommActionBottomDialog
import dateutils.DateUtils
import items.LoginTypeItem
import keyboard.KeyboardUtils
import personid.PersonIdConstants
import router.Router
import locator.ServiceLocator

/**
 * Extension strings handed to the file-extension callback; a type covering several extensions
 * lists them comma-separated in one string.
 */
private const val TYPE_PPT_EXT = "ppt,pptx"
private const val TYPE_DOC_EXT = "doc,docx"
private const val TYPE_XLS_EXT = "xls,xlsx"
private const val TYPE_PDF_EXT = "pdf"
/**
 * Stored for the last file-type option; the callback receives this exact string, not a list of
 * extensions.
 */
private const val TYPE_FILE_EXT = "OTHER#FILE#TPYE"
/**
 * Stored for the first file-type option. Because isActive only checks for null, picking it still
 * marks the filter active.
 */
private const val TYPE_EMPTY_EXT = ""

sealed class FilterType {

    /**
     * Set by the owner to react after a user selection; the default no-op lets a filter work
     * without it. FileExtFilter and AtMeFilter pass true, the other filters pass false.
     */
    var refreshReset: (Boolean) -> Unit = {}

    /**
     * 是否处于激活状态
     */
    abstract val isActive: Boolean

    /**
     * 重置
     */
    abstract fun reset()

    /**
     * Implementations inflate the condition item with attachToRoot true, so it is added to parent
     * directly, then wire the click listener. Call it once before reset.
     */
    abstract fun inflate(activity: FragmentActivity, parent: ViewGroup)

    /**
     * Sets the selected or normal background drawable and mirrors the state into isSelected on the
     * title and arrow, so their state-based resources follow the chip.
     */
    fun applyViewState(conditionView: ViewConditionItemBinding, isActive: Boolean) {
        if (isActive) {
            conditionView.container.setBackgroundResource(R.drawable.filter_btn_selected_bg)
            conditionView.title.isSelected = true
            conditionView.arrow.isSelected = true
        } else {
            conditionView.container.setBackgroundResource(R.drawable.filter_btn_normal_bg)
            conditionView.title.isSelected = false
            conditionView.arrow.isSelected = false
        }
    }

    /**
     * Uses the runtime class, so a MemberFilter prints as "FilterType.MemberFilter" rather than as
     * its Sender parent.
     */
    override fun toString(): String {
        return "FilterType.${javaClass.simpleName}"
    }

    /**
     * 类型过滤
     */
    class FileExtFilter(private val callback: (String) -> Unit) : FilterType() {
        /**
         * True for any non-null selection, including the empty string from the first option; only
         * reset returns it to null.
         */
        override val isActive: Boolean
            get() = selectedExt != null

        private var selectedExt: String? = null

        @StringRes
        val titleRes: Int = R.string.search_filter_file_ext
        private lateinit var viewBinding: ViewConditionItemBinding

        /**
         * The six string resource ids act as both labels and keys. The dialog hands back the
         * chosen id, and onFileTypeSelected compares against these same ids, so the two lists must
         * stay in step.
         */
        private fun showFileTypeDialog(activity: FragmentActivity, filter: FileExtFilter, view: View) {
            val typeList: MutableList<Int> = mutableListOf()
            typeList.add(R.string.search_filter_file_type_text0)
            typeList.add(R.string.search_filter_file_type_text1)
            typeList.add(R.string.search_filter_file_type_text2)
            typeList.add(R.string.search_filter_file_type_text3)
            typeList.add(R.string.search_filter_file_type_text4)
            typeList.add(R.string.search_filter_file_type_text5)

            SearchFilterDialog.newInstance()
                .setOnItemSelectedListener { i -> onFileTypeSelected(filter, i) }
                .setDataList(typeList)
                .setTitleText(activity.getString(R.string.search_filter_file_type_title_text))
                .setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                .show(activity.supportFragmentManager, SearchFilterDialog.TAG)
            // The keyboard is hidden after the sheet is shown, and only if it is currently open.
            if (KeyboardUtils.isShowing(activity)) {
                KeyboardUtils.hide(activity)
            }
        }

        /**
         * Maps the returned resource id to an extension string. An id outside the six leaves
         * selectedExt as it was. If a value was already set, the block below then re-sends that
         * earlier value with the new title.
         */
        private fun onFileTypeSelected(filter: FileExtFilter, i: Int) {
            when (i) {
                R.string.search_filter_file_type_text0 -> {
                    filter.selectedExt = TYPE_EMPTY_EXT
                }
                R.string.search_filter_file_type_text1 -> {
                    filter.selectedExt = TYPE_PPT_EXT
                }
                R.string.search_filter_file_type_text2 -> {
                    filter.selectedExt = TYPE_DOC_EXT
                }
                R.string.search_filter_file_type_text3 -> {
                    filter.selectedExt = TYPE_XLS_EXT
                }
                R.string.search_filter_file_type_text4 -> {
                    filter.selectedExt = TYPE_PDF_EXT
                }
                R.string.search_filter_file_type_text5 -> {
                    filter.selectedExt = TYPE_FILE_EXT
                }
            }
            // Runs only once an extension is stored. The title takes the label of the chosen id,
            // then the callback, refreshReset(true) and the selected look follow in that order.
            filter.selectedExt?.let {
                filter.viewBinding.title.setText(i)
                filter.callback(it)
                filter.refreshReset(true)
                applyViewState(filter.viewBinding, true)
            }
        }

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { showFileTypeDialog(activity, this, it) }
        }

        /**
         * Restoring null makes isActive false; the title falls back to the generic label.
         */
        override fun reset() {
            selectedExt = null
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

    ///组
    class GroupTypeFilter(private val callback: (String) -> Unit) : FilterType() {
        override val isActive: Boolean
            get() = selectedType != null
        private var selectedType: String? = null

        @StringRes
        val titleRes: Int = R.string.search_filter_group_type

        private lateinit var viewBinding: ViewConditionItemBinding

        /**
         * The dialog reports the clicked position and an object. Only String objects are acted on,
         * so other item types are ignored.
         */
        private fun showGroupTypeDialog(activity: FragmentActivity, filter: GroupTypeFilter, list: List<LoginTypeItem>, view: View) {
            CommActionBottomDialog.newInstance()
                .setOnItemClickListener { i, o -> onGroupTypeSelected(filter, list, i, o) }
                .setTitleText(activity.getString(filter.titleRes))
                .setDataList(list)
                .show(activity.supportFragmentManager, CommActionBottomDialog::class.java.simpleName)
            if (KeyboardUtils.isShowing(activity)) {
                KeyboardUtils.hide(activity)
            }
        }

        /**
         * i indexes list to pick the title, so the dialog's positions must match the order of the
         * list built in inflate. The visual state is applied before the callback here, unlike
         * FileExtFilter.
         */
        private fun onGroupTypeSelected(filter: GroupTypeFilter, list: List<LoginTypeItem>, i: Int, o: Any?) {
            if (o is String) {
                filter.selectedType = o
                filter.viewBinding.title.setText(list[i].title)
                applyViewState(filter.viewBinding, true)
                filter.callback(o)
                filter.refreshReset(false)
            }
        }

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            // Built once per inflate and captured by the click listener, so the dialog and the
            // selection handler always see the same three items.
            val list: List<LoginTypeItem> = listOf(
                LoginTypeItem(activity.getString(R.string.search_filter_group_type_all), ""),
                LoginTypeItem(activity.getString(R.string.search_filter_group_type_inner), "def"),
                LoginTypeItem(activity.getString(R.string.search_filter_group_type_ext), "ext")
            )
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { showGroupTypeDialog(activity, this, list, it) }
        }


        /**
         * Clears the selection so isActive turns false and the default label returns.
         */
        override fun reset() {
            selectedType = null
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

    ///组
    class Group(val callback: (List<String>) -> Unit) : FilterType() {
        override val isActive: Boolean
            get() = selectedIds.isNotEmpty()

        @StringRes
        val titleRes: Int = R.string.search_filter_group

        @StringRes
        val numRes: Int = R.string.search_filter_group_num

        private lateinit var viewBinding: ViewConditionItemBinding

        /**
         * Passed back to the selector as the current choice, so reopening it starts from the
         * previous picks.
         */
        val selectedPersons: MutableList<PersonDetail> = mutableListOf()
        /**
         * Ids of selectedPersons in the same order; isActive and the callback use this list.
         */
        val selectedIds: MutableList<String> = mutableListOf()


        private fun onSelectorClicked(activity: FragmentActivity, group: Group, view: View) {
            // Each result replaces both lists wholesale rather than merging with the previous
            // selection.
            ServiceLocator.getInstance().getService<ISelectorService>(ISelectorService.NAME).selectGroup(
                    activity, 5, true, group.selectedPersons) { list: List<PersonDetail> ->
                group.selectedPersons.clear()
                group.selectedPersons.addAll(list)

                group.selectedIds.clear()
                group.selectedIds.addAll(list.map { it.id })

                // One pick shows that person's name. Any other count is formatted into numRes,
                // e.g. 3 picks gives numRes filled with 3.
                if (list.size == 1) {
                    group.viewBinding.title.text = list[0].name
                } else {
                    group.viewBinding.title.text = activity.getString(group.numRes, list.size)
                }
                // The callback receives the live selectedIds list, so a holder of that reference
                // sees later clears from reset.
                group.callback(group.selectedIds)
                group.refreshReset(false)

                applyViewState(group.viewBinding, true)

                // An empty result has already sent an empty id list and styled the chip as
                // selected. reset then restores the default title and normal look.
                if (list.isEmpty()) {
                    reset()
                }
            }
        }

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { onSelectorClicked(activity, this, it) }
        }


        override fun reset() {
            selectedIds.clear()
            selectedPersons.clear()
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

    open class Sender(val callback: (List<String>) -> Unit) : FilterType() {
        override val isActive: Boolean
            get() = selectedIds.isNotEmpty()
        @StringRes
        open val titleRes: Int = R.string.search_filter_sender
        @StringRes
        open val numRes: Int = R.string.search_filter_sender_num
        private lateinit var viewBinding: ViewConditionItemBinding

        /**
         * Ids sent to the callback, which can outnumber the chosen persons.
         */
        val selectedIds: MutableList<String> = mutableListOf()
        /**
         * Non-empty wbUserId values, passed back to the selector as the current selection.
         */
        val selectedUserIds: MutableList<String> = mutableListOf()


        private fun onSelectorClicked(activity: FragmentActivity, sender: Sender, view: View) {
            // An empty result returns at once, so the previous selection, title and callback state
            // stay untouched, unlike Group.
            ServiceLocator.getInstance().getService<ISelectorService>(ISelectorService.NAME).selectPerson(
                    activity, null, null, sender.selectedUserIds, 5, true) { persons ->
                if (persons.isEmpty()) return@selectPerson

                sender.selectedUserIds.clear()
                sender.selectedIds.clear()
                // Every person contributes its id. A person that is not external also contributes
                // wbUserId plus WB_USER_ID_SUFFIX when that is non-empty. For example, an internal
                // person with id "a" and wbUserId "w" adds "a" and "w" with the suffix; an
                // external one adds only "a".
                persons.forEach {
                    if (!TextUtils.isEmpty(it.wbUserId)) {
                        sender.selectedUserIds.add(it.wbUserId)
                    }
                    if (it.isExtPerson()) {
                        sender.selectedIds.add(it.id)
                    } else {
                        sender.selectedIds.add(it.id)
                        if (!TextUtils.isEmpty(it.wbUserId)) {
                            sender.selectedIds.add("${it.wbUserId}${PersonIdConstants.WB_USER_ID_SUFFIX}")
                        }
                    }
                }

                // The count shown is persons.size, not selectedIds.size, because one person can
                // add two ids.
                if (persons.size == 1) {
                    sender.viewBinding.title.text = persons[0].name
                } else {
                    sender.viewBinding.title.text = activity.getString(sender.numRes, persons.size)
                }
                applyViewState(sender.viewBinding, true)
                sender.callback(sender.selectedIds)
                sender.refreshReset(false)
            }
        }


        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { onSelectorClicked(activity, this, it) }
        }

        /**
         * Clears both id lists, so the next selector call opens with nothing preselected.
         */
        override fun reset() {
            selectedIds.clear()
            selectedUserIds.clear()
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

    /**
     * Same selection logic as Sender. inflate and reset read titleRes and numRes through the
     * overridden properties, so only the labels differ.
     */
    class MemberFilter(callback: (List<String>) -> Unit) : Sender(callback) {
        override val titleRes: Int = R.string.search_filter_member
        override val numRes: Int = R.string.search_filter_member_num

    }

    /**
     * A tap toggles a flag instead of opening a picker.
     */
    open class AtMeFilter(private val callback: (Boolean) -> Unit) : FilterType() {
        override val isActive: Boolean
            get() = checked

        open val titleRes: Int = R.string.search_filter_at_me

        private lateinit var viewBinding: ViewConditionItemBinding

        private var checked = false

        /**
         * Each tap flips checked, sends the new value and sets the look to match. A second tap
         * therefore sends false and shows the normal style. The title is reset to the subclass's
         * titleRes on every tap.
         */
        private fun onToggle(filter: AtMeFilter, view: View) {
            filter.viewBinding.title.setText(titleRes)
            filter.checked = !filter.checked
            filter.callback(filter.checked)
            filter.refreshReset(true)
            applyViewState(filter.viewBinding, filter.checked)
        }


        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            // The arrow is hidden because this chip opens no dropdown.
            viewBinding.arrow.isVisible = false

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { onToggle(this, it) }
        }

        override fun reset() {
            checked = false
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

    /**
     * Toggle behavior of AtMeFilter with a different label only.
     */
    class AtAllFilter(callback: (Boolean) -> Unit) : AtMeFilter(callback) {
        @StringRes
        override val titleRes: Int = R.string.search_filter_at_all
    }

    /**
     * Toggle behavior of AtMeFilter with a different label only.
     */
    class RobotMsgFilter(callback: (Boolean) -> Unit) : AtMeFilter(callback) {
        @StringRes
        override val titleRes: Int = R.string.search_filter_robot_msg
    }

    /**
     * An empty selectedDepartmentId means no department is chosen; isActive tests for that.
     */
    class DepartmentFilter(val callback: (String) -> Unit) : FilterType() {
        override val isActive: Boolean
            get() = selectedDepartmentId.isNotEmpty()
        private var selectedDepartmentId = ""

        @StringRes
        val titleRes: Int = R.string.search_filter_department

        private lateinit var viewBinding: ViewConditionItemBinding

        private fun showDepartmentPicker(filter: DepartmentFilter, activity: FragmentActivity, view: View) {
            // Opens the department picker for a result in single-choice mode. The current id, when
            // set, goes in the whitelist extra; otherwise the list is sent empty.
            Router.startForResult(activity, "cloudhub://department/select", Bundle().apply {
                putStringArrayList("extra_whitelist_lightapp", ArrayList<String>().apply {
                    if (filter.selectedDepartmentId.isNotEmpty()) {
                        add(filter.selectedDepartmentId)
                    }
                })
                putBoolean("is_multiple_choice", false)
            }, object : Router.ResultCallback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    // Only an OK result with data and a non-empty department_id changes anything.
                    // A cancel or empty id keeps the previous selection.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val departmentName =
                                data.getStringExtra("department_name")
                        val departmentId =
                                data.getStringExtra("department_id")
                        if (!TextUtils.isEmpty(departmentId)) {
                            // TextUtils.isEmpty gives the compiler no null guarantee, so this
                            // check is what allows assigning to the non-null field.
                            if (departmentId != null) {
                                filter.selectedDepartmentId = departmentId
                            }
                            filter.viewBinding.title.setText(departmentName)
                            filter.callback(filter.selectedDepartmentId)
                            filter.refreshReset(false)

                            applyViewState(filter.viewBinding, true)
                        }
                    }
                }
            })
        }

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { showDepartmentPicker(this, activity, it) }
        }

        override fun reset() {
            selectedDepartmentId = ""
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

    ///发送时间
    class SendTimeFilter(
            private val limitOfRecords: Boolean,
            private val rangeCallback: (Long, Long) -> Unit
    ) : FilterType() {
        /**
         * Zero on either bound means unset, so both must be non-zero for the filter to count.
         */
        override val isActive: Boolean
            get() = startTime != 0L && endTime != 0L

        @StringRes
        val titleRes: Int = R.string.search_filter_send_time

        private lateinit var viewBinding: ViewConditionItemBinding

        private var startTime = 0L
        private var endTime = 0L

        /**
         * The current range and limitOfRecords are passed as the calendar's starting state. After
         * reset this is the 0, 0 pair.
         */
        private fun showCalendar(activity: FragmentActivity, filter: SendTimeFilter, it: View) {
            if (KeyboardUtils.isShowing(activity)) {
                KeyboardUtils.hide(activity)
            }
            RangeCalendarBottomSheet.newInstance()
                    .setSelectedRange(filter.startTime, filter.endTime)
                    .setLimitOfRecords(filter.limitOfRecords)
                    .setOnRangeSelectedListener { startDate, endDate ->
                        filter.onRangeSelected(filter, startDate, endDate)
                    }
                    .show(activity.supportFragmentManager, RangeCalendarBottomSheet.TAG)
            if (KeyboardUtils.isShowing(activity)) {
                KeyboardUtils.hide(activity)
            }
        }

        /**
         * The title is formatted from the new range, and both bounds are stored before
         * rangeCallback, so isActive is already true when the callback runs.
         */
        private fun onRangeSelected(filter: SendTimeFilter, startDate: Long, endDate: Long) {
            filter.viewBinding.title.text = DateUtils.formatRange(
                    startDate,
                    endDate
            )
            filter.startTime = startDate
            filter.endTime = endDate
            filter.rangeCallback(
                    filter.startTime,
                    filter.endTime
            )
            filter.refreshReset(false)

            applyViewState(filter.viewBinding, true)
        }


        @SuppressLint("SetTextI18n")
        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.title.setText(titleRes)
            viewBinding.container.setOnClickListener { showCalendar(activity, this, it) }
        }

        /**
         * Zeroing both bounds makes isActive false and reopens the calendar with no range
         * preselected.
         */
        override fun reset() {
            startTime = 0
            endTime = 0
            viewBinding.title.setText(titleRes)
            applyViewState(viewBinding, false)
        }
    }

}
