/*
 * Shows the messages inside one merged chat record as a scrolling list, and handles taps on those
 * messages. launch puts mergeId, title and the nesting depth location into the Intent. onCreate
 * binds the RecyclerView to the adapter and then asks the activity-scoped view model to load the
 * records for mergeId. Each LiveData emission refills the records list that the adapter holds, and
 * then refreshes the view. Taps on records go through one RecordClickListener. Depending on the
 * message kind, it forwards to the video or app-share listeners, opens a file or media URI, starts
 * an image viewer, or opens a nested merged record as a new instance of this screen.
 */
package com.galvonex.im.merge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.DensityUtils
import cb.ImageMsgUtils
import com.melvenix.android.domain.ChatRecord
import com.melvenix.android.domain.MarkMedia
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.activity.GifPreviewActivity
import com.melvenix.android.ui.activity.MultiImagesFrameActivity
import com.ten.cyzj.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.widget.CircleProgressView
import com.galvonex.im.chat.entity.AppShareMsgEntity
import com.galvonex.im.chat.entity.FileMsgEntity
import com.galvonex.im.chat.entity.ImageMsgEntity
import com.galvonex.im.chat.entity.MergeMsgEntitiy
import com.galvonex.im.chat.entity.VideoMsgEntity
import com.galvonex.utils.setupListView
import `in`.AppShareMsgListener
import `in`.FileMsgListener
import `in`.VideoMsgListener
import garlezo.RecordClickListener
import ru.truba.touchgallery.bean.ImageInfo

class ChatRecordActivity : SwipeBackActivity() {

    companion object {

        @JvmStatic
        fun launch(activity: Activity, mergeId: String, title: String, location: Int) {
            Intent(activity, ChatRecordActivity::class.java).apply {
                putExtra("mergeId", mergeId)
                putExtra("title", title)
                putExtra("location", location)
            }.also {
                activity.startActivity(it)
            }
        }
    }

    /**
     * This is 0 when the extra is absent, which covers the first, top-level screen. It is lazy
     * because the Intent is only readable once the activity exists.
     */
    private val location: Int by lazy {
        intent.getIntExtra("location", 0)
    }
    /**
     * This same list instance is handed to the adapter. The observer in onCreate therefore clears
     * and refills it in place rather than replacing the reference, which would leave the adapter
     * showing stale data.
     */
    private val records = mutableListOf<ChatRecord>()
    /**
     * This is created on first access, which happens when onCreate assigns it to the RecyclerView.
     * By then both location and the Intent are available.
     */
    private val chatRecordAdapter: ChatRecordAdapter by lazy {
        ChatRecordAdapter(this, records, location, object : RecordClickListener {

            override fun onAppShareClick(entity: AppShareMsgEntity?) {
                appShareMsgListener.appShareHandler.handleAppShare(entity)
            }

            override fun onFileClick(view: View?, fileMsgEntity: FileMsgEntity) {
                ChatRecord.checkJumpUri(
                    this@ChatRecordActivity,
                    buildFilePreviewUri(fileMsgEntity),
                    fileMsgEntity.sendTime
                )
            }

            override fun onMergeClick(mergeMsgEntity: MergeMsgEntitiy) {
                // Opens this screen again for the nested record, one level deeper. For example, a
                // tap at location 0 starts a child screen with location 1, and a tap at location 1
                // starts a child with 2, whose adapter no longer registers the clickable merge
                // item.
                launch(
                    this@ChatRecordActivity,
                    mergeMsgEntity.mergeId,
                    mergeMsgEntity.title,
                    location + 1
                )
            }

            override fun onVideoClick(
                entity: VideoMsgEntity?,
                progressView: CircleProgressView?,
                imageView: ImageView?,
                extra: String?,
                position: Int
            ) {
                videoMsgListener.videoHandler.handleVideo(entity, progressView, imageView, extra, position)
            }

            override fun onImageClick(imageMsgEntity: ImageMsgEntity) {
                // Images with ftype 1 open a swipeable gallery built from every such image in this
                // record. Any other image opens a single GIF preview.
                if (imageMsgEntity.ftype == 1) {
                    val listImageInfo = ArrayList<ImageInfo>()
                    var currPosition = 0

                    // Every record is walked in list order. Only records whose converted message
                    // is an ImageMsgEntity with ftype 1 become gallery pages, so text or video
                    // records take no slot and page indexes differ from adapter positions.
                    records.forEach {
                        val originMsgInfo = it.bizOriginalMsgInfo as? ImageMsgEntity
                        val fileMsgEntity = if (originMsgInfo?.ftype == 1) originMsgInfo else null
                        if (fileMsgEntity != null) {
                            val imageInfo = ImageInfo().apply {
                                fromServer = 1
                                idOnServer = fileMsgEntity.fileId
                                msgId = it.sourceId
                                // The size string is parsed through Float so that a value like
                                // "1024.0" becomes 1024. A size that cannot be parsed falls back
                                // to 0 instead of aborting the gallery.
                                mSize = try {
                                    fileMsgEntity.size.toFloat().toLong()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    0L
                                }
                            }
                            // The index is taken before the add, so it points at the page for the
                            // tapped image. For example, with records [image A, text, image B] and
                            // B tapped, the list is [A, B] and currPosition is 1. If no entry
                            // equals the tapped one, the gallery opens at 0.
                            if (fileMsgEntity == imageMsgEntity) {
                                currPosition = listImageInfo.size
                            }
                            listImageInfo.add(imageInfo)
                        }
                    }
                    MultiImagesFrameActivity.start(
                        this@ChatRecordActivity,
                        null,
                        listImageInfo,
                        currPosition,
                        true,
                        null,
                        true
                    )
                } else {
                    GifPreviewActivity.start(this@ChatRecordActivity, ImageMsgUtils.getPreviewData(imageMsgEntity))
                }
            }

            override fun onMediaClick(markMedia: MarkMedia) {
                ChatRecord.checkJumpUri(
                    this@ChatRecordActivity,
                    markMedia.uri,
                    markMedia.sendTime
                )
            }
        })
    }
    /**
     * This single instance is used both by the RecyclerView and by the video visibility check, so
     * the check reads the positions actually on screen.
     */
    private val layoutManager by lazy { LinearLayoutManager(this) }
    private val videoMsgListener by lazy {
        // whether the item at the given position is currently on screen
        VideoMsgListener(this) {
            it >= layoutManager.findFirstVisibleItemPosition()
                    && it <= layoutManager.findLastVisibleItemPosition()
        }
    }
    private val fileMsgListener by lazy { FileMsgListener(this, null) }
    private val appShareMsgListener by lazy { AppShareMsgListener(this, null) }

    /**
     * Normalises the size to a whole-number string: "2048.0" and "2048.7" both become "2048"
     * because toInt truncates. A null or non-numeric size passes through unchanged via the elvis
     * fallback. Uri.Builder encodes each query value.
     */
    private fun buildFilePreviewUri(fileMsgEntity: FileMsgEntity): String {
        val newSize = try {
            fileMsgEntity.size?.toDoubleOrNull()?.toInt()?.toString() ?: fileMsgEntity.size
        } catch (e: Exception) {
            e.printStackTrace()
            fileMsgEntity.size
        }
        val uri = Uri.Builder()
            .scheme("cloudhub")
            .authority("filepreview")
            .appendQueryParameter("fileid", fileMsgEntity.fileId)
            .appendQueryParameter("filename", fileMsgEntity.name)
            .appendQueryParameter("filesize", newSize)
            .appendQueryParameter("fileext", fileMsgEntity.ext)
            .appendQueryParameter("groupId", fileMsgEntity.groupId)
            .appendQueryParameter("msgId", fileMsgEntity.msgId)
            .build()
        return uri.toString()
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTitleMaxWidth()
        titleBar.setTitleBgColorAndStyle(R.color.bg2, true, true)
        // The title comes straight from the extra set in launch.
        titleBar.setTopTitle(intent.getStringExtra("title"))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_act_msg_merge)
        initTitleBar(this)

        val rv = findViewById<RecyclerView>(R.id.im_act_msg_merge_rv).apply {
            layoutManager = this@ChatRecordActivity.layoutManager
            // The divider's left margin is computed by DensityUtils and its right margin is 0.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@ChatRecordActivity)
                    .colorResId(R.color.dividing_line)
                    .sizeResId(R.dimen.common_dp_divider)
                    .margin(DensityUtils.dp2pxAdaptive(this@ChatRecordActivity, 30f, 24f), 0)
                    .build()
            )
            adapter = chatRecordAdapter
        }
        setupListView(this, rv)

        // The view model is scoped to this activity. The observer replaces the whole list content,
        // so a full notifyDataSetChanged is used. Every onCreate call also sends a fresh load
        // request.
        ChatRecordViewModel.obtain(this).run {
            getRecords().observe(this@ChatRecordActivity) { rds ->
                this@ChatRecordActivity.records.run {
                    clear()
                    addAll(rds)
                    chatRecordAdapter.notifyDataSetChanged()
                }
            }
            loadRecords(intent.getStringExtra("mergeId")!!)
        }
    }
}
