/*
 * Builds the portrait video screen: a five-column grid of guests whose header is a ConMikeHeader
 * wrapping the full video view, plus top and bottom controls and a recognition panel. User list
 * updates from MeetingViewModel pass through ListDiffHelper, whose callback copies the new list
 * into guestList and forwards the diff to the header wrapper with every position shifted by one.
 * The header and the wrapper are built lazily on first use, and onDestroyView replaces their
 * lazies, so a recreated view gets fresh ones tied to its own binding. The user list is observed
 * only after the grid has been laid out and the header has been sized.
 */
package com.zennoria.meeting.call.ui.main.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import binding.ViewBindingHelper
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.zennoria.meeting.call.databinding.MeetingFraPortraitNormalBinding
import com.zennoria.meeting.call.databinding.MeetingVsVideoFullBinding
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.adapter.MyGridDividerItemDecoration
import com.zennoria.meeting.call.ui.main.BindingFragment
import com.zennoria.meeting.call.ui.main.video.recognize.RecognizeUIHelper
import diff.ListDiffHelper
import logging.Logger
import meetingres.Dimens
import meetingres.Ids
import app.util.ext.applyStatusBarPaddingIfSupported

/**
 *    描述：视频界面
 */
class VideoNormalFragment : BindingFragment<MeetingFraPortraitNormalBinding>() {

    companion object {
        @JvmStatic
        fun newInstance() = VideoNormalFragment()
    }

    private val guestList = ArrayList<MeetingUserStatusModel>()
    private var videoFullHelper = ViewBindingHelper<MeetingVsVideoFullBinding>()
    /**
     * Swapped for a fresh lazy in onDestroyView because the header holds views from the binding
     * that created it.
     */
    private var conMikeHeaderLazy: Lazy<ConMikeHeader> = newConMikeHeaderLazy()
    private val conMikeHeader: ConMikeHeader get() = conMikeHeaderLazy.value
    private fun newConMikeHeaderLazy(): Lazy<ConMikeHeader> = lazy {
        // First access inflates the video ViewStub. The inflate listener is set before inflate()
        // so that videoFullHelper is already bound when rootBinding is read below.
        binding.meetingFraPortraitNormalVsVideoFull.apply {
            setOnInflateListener { _, inflated ->
                videoFullHelper.bind(MeetingVsVideoFullBinding.bind(inflated))
            }
            inflate()
        }
        val videoFullLayout = videoFullHelper.rootBinding.meetingVsVideoFullView
        val videoFullRoot = videoFullHelper.rootBinding.meetingVsVideoFullRoot
        videoFullLayout.attach(videoFullRoot, this, meetingViewModel)

        ConMikeHeader(activity!!, videoFullHelper.rootBinding.meetingVsVideoFullView)
    }
    /**
     * Lives longer than the view and is reused by each new RecyclerView, which is why
     * onDestroyView detaches it.
     */
    private val gridLayoutManager by lazy { GridLayoutManager(activity, 5) }
    private var guestWrapperLazy: Lazy<HeaderAndFooterWrapper<MeetingUserStatusModel>> = newGuestWrapperLazy()
    private val guestWrapper: HeaderAndFooterWrapper<MeetingUserStatusModel> get() = guestWrapperLazy.value
    /**
     * Because this reads conMikeHeader, the first access to guestWrapper in setupRecyclerView also
     * inflates the video header.
     */
    private fun newGuestWrapperLazy(): Lazy<HeaderAndFooterWrapper<MeetingUserStatusModel>> = lazy {
        HeaderAndFooterWrapper<MeetingUserStatusModel>(MainGuestAdapter(this, guestList))
            .apply { addHeaderView(conMikeHeader) }
    }
    private val diffHelper = ListDiffHelper()
    private val meetingViewModel by lazy { MeetingViewModel.obtain(activity) }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
            MeetingFraPortraitNormalBinding.inflate(inflater, container, false)

    private fun setupRecyclerView(view: View) {
        val paddingBottom = (resources.getDimension(Dimens.meeting_bottom_control_height)
                - resources.getDimension(Dimens.meeting_video_guest_vertical_margin)).toInt()
        binding.meetingFraPortraitNormalRv.setPadding(0, 0, 0, paddingBottom)
        binding.meetingFraPortraitNormalRv.addItemDecoration(
            MyGridDividerItemDecoration(
                view.resources.getDimension(Dimens.meeting_video_guest_item_divider).toInt(),
                view.resources.getDimension(Dimens.meeting_video_guest_item_space).toInt(),
                view.resources.getDimension(Dimens.meeting_video_guest_vertical_margin).toInt(),
                view.resources.getDimension(Dimens.meeting_video_guest_top_margin).toInt(), 5
            ).apply {
                setDividerRule(1)
            }
        )
        binding.meetingFraPortraitNormalRv.layoutManager = gridLayoutManager
        binding.meetingFraPortraitNormalRv.adapter = guestWrapper
        binding.meetingFraPortraitNormalTopControl.applyStatusBarPaddingIfSupported()
    }

    private fun bindViewModel() {
        binding.meetingFraPortraitNormalBottomControl.bindViewModel(meetingViewModel, this)
        binding.meetingFraPortraitNormalTopControl.bindMeeting(meetingViewModel, this, true)
        binding.meetingFraPortraitNormalTopControl.setTitle(meetingViewModel.title)

        // 数据更新
        diffHelper.setCallback {
            // Taken before the list changes. A value of 0, or -1 when no item is fully visible,
            // counts as being at the top, and the grid is then pinned back to the header after the
            // update.
            val isAtTop = gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0
            // guestList was handed to MainGuestAdapter and is refilled in place before the
            // notifications go out.
            guestList.clear()
            guestList.addAll(it.getList())
            // The diff counts the guests; the wrapper counts them after its header.
            it.getDiffResult().dispatchUpdatesTo(object : ListUpdateCallback {
                // For example, two guests inserted at diff position 3 become an insert of count 2
                // at wrapper position 4.
                override fun onInserted(position: Int, count: Int) = guestWrapper.notifyItemRangeInserted(position + 1, count)
                override fun onRemoved(position: Int, count: Int) = guestWrapper.notifyItemRangeRemoved(position + 1, count)
                override fun onMoved(fromPosition: Int, toPosition: Int) = guestWrapper.notifyItemMoved(fromPosition + 1, toPosition + 1)
                override fun onChanged(position: Int, count: Int, payload: Any?) = guestWrapper.notifyItemRangeChanged(position + 1, count, payload)
            })
            if (isAtTop && guestWrapper.itemCount > 0) {
                Logger.e("VideoNormalFragment", "initViewModel : autoScrollToTop")
                gridLayoutManager.scrollToPositionWithOffset(0, 0)
            }
        }
        // Posted so it runs after layout, when the RecyclerView height is known. The header gets
        // that height minus the bottom control height, for example 1800 px minus 160 px gives
        // 1640, and only after that does the user list start feeding the diff.
        binding.meetingFraPortraitNormalRv.post {
            val bottomHeight = binding.meetingFraPortraitNormalRv.height - resources.getDimension(Dimens.meeting_bottom_control_height)
            conMikeHeader.setup(meetingViewModel, this, bottomHeight.toInt())
            meetingViewModel.getMeetingLiveData().getUserListData().observe(viewLifecycleOwner) {
                diffHelper.submitList(it)
            }
        }

        // The listener is set before the immediate inflate so that the recognition helper is
        // created for the inflated list.
        binding.meetingFraPortraitNormalVsRecognize.setOnInflateListener { _, inflated ->
            val recognizeHelper = RecognizeUIHelper(this, inflated.findViewById<RecyclerView>(Ids.meeting_vs_video_recognize_rv))
            recognizeHelper.bindViewModel(meetingViewModel)
        }
        binding.meetingFraPortraitNormalVsRecognize.inflate()
    }

    override fun onDestroyView() {
        // Detaching the reused layout manager before the view goes away lets the next RecyclerView
        // take it, since a LayoutManager can be attached to only one RecyclerView.
        binding.meetingFraPortraitNormalRv.layoutManager = null
        super.onDestroyView()
        videoFullHelper.clear()
        // Fresh lazies make the next view build a new header and wrapper instead of reusing ones
        // tied to this view.
        conMikeHeaderLazy = newConMikeHeaderLazy()
        guestWrapperLazy = newGuestWrapperLazy()
        diffHelper.release()
        // Clears the video listener on the shared MeetingHelper instance.
        MeetingHelper.getInstance().setVideoListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        bindViewModel()
    }
}
