/*
 * Keeps shared files grouped by upload state and owner, and reports them to a listener as one
 * ordered list: my failed, my converting, my successful, others' converting, then others'
 * successful. loadAll rebuilds every group from a full list. updateFile moves one file among my
 * three groups. removeFile drops one file by id. All three run through runTask and mutate the same
 * five lists. loadAll and updateFile always notify, while removeFile notifies only when something
 * was removed.
 */
package sharefile

import app.util.ext.isCurrentUser
import datahelper.BaseDataHelper
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel

class ShareFileUploadManager : BaseDataHelper("UploadFileDataHelper") {

    /**
     * 上传失败我分享的
     */
    private val failedList: MutableList<ShareFileCtoModel> = mutableListOf()

    /**
     * 正在上传我分享的
     */
    private val convertingMine: MutableList<ShareFileCtoModel> = mutableListOf()

    /**
     * 上传成功我分享的
     */
    private val successMine: MutableList<ShareFileCtoModel> = mutableListOf()

    /**
     * 正在上传他人分享的
     */
    private val convertingOthers: MutableList<ShareFileCtoModel> = mutableListOf()

    /**
     * 上传成功他人分享的
     */
    private val successOthers: MutableList<ShareFileCtoModel> = mutableListOf()
    /**
     * Receives every regrouped list; while it is null, changes are applied but reported to no one.
     */
    private var listener: ShareFileListener? = null

    /**
     * Clears all groups before sorting, so the input fully replaces the old state; duplicates in
     * the input remain duplicated.
     */
    private fun replaceAll(list: List<ShareFileCtoModel>) {
        failedList.clear()
        convertingMine.clear()
        successMine.clear()
        convertingOthers.clear()
        successOthers.clear()

        list.forEach {
            // Checks run in the order converting, success, fail, so a model flagged with several
            // states lands only in the first matching group. A model with no state is dropped.
            when {
                it.isConverting -> {
                    if (it.userId.isCurrentUser()) {
                        convertingMine.add(it)
                    } else {
                        convertingOthers.add(it)
                    }
                }
                it.isSuccess -> {
                    if (it.userId.isCurrentUser()) {
                        successMine.add(it)
                    } else {
                        successOthers.add(it)
                    }
                }
                // Failed files shared by others are not kept in any group.
                it.isFail -> {
                    if (it.userId.isCurrentUser()) {
                        failedList.add(it)
                    }
                }
                else -> Unit
            }
        }

        notifyListener()
    }

    private fun notifyListener() {
        // Builds a new list on every call, in group order; for example, one failed file of mine
        // plus two successful files of others gives [failed, success, success].
        listener?.onFilesChanged(mutableListOf<ShareFileCtoModel>().run {
            addAll(failedList)
            addAll(convertingMine)
            addAll(successMine)
            addAll(convertingOthers)
            addAll(successOthers)
            this
        })
    }

    fun loadAll(list: List<ShareFileCtoModel>) {
        runTask(list) { replaceAll(it) }
    }

    /**
     * 更新文件
     */
    fun updateFile(shareFileCtoModel: ShareFileCtoModel) {
        runTask(shareFileCtoModel) {

            /**
             * 进行更新和重新群组列表
             */
            fun applyFileUpdate(model: ShareFileCtoModel) {
                // The earlier copy is removed from my three groups by ShareFileCtoModel's equals.
                // Others' groups are not touched, so an update always lands in one of my groups.
                failedList.remove(shareFileCtoModel)
                convertingMine.remove(shareFileCtoModel)
                successMine.remove(shareFileCtoModel)
                // The updated file goes to the front of its group; a model in none of the three
                // states is only removed.
                when {
                    model.isFail -> {
                        failedList.add(0, model)
                    }
                    model.isConverting -> {
                        convertingMine.add(0, model)
                    }
                    model.isSuccess -> {
                        successMine.add(0, model)
                    }
                    else -> Unit
                }
                notifyListener()
            }
            applyFileUpdate(it)
        }
    }

    fun removeFile(bizId: String) {
        runTask(bizId) {
            fun removeFileById(bizId: String) {
                // A model built from the id alone is the lookup key, so matching depends on
                // ShareFileCtoModel's equals.
                val candidate = ShareFileCtoModel(bizId)
                // The || short-circuits, so removal stops at the first group that held the
                // candidate, and the listener is notified only when a group changed.
                if (failedList.remove(candidate)
                    || convertingMine.remove(candidate)
                    || successMine.remove(candidate)
                    || convertingOthers.remove(candidate)
                    || successOthers.remove(candidate)
                ) {
                    notifyListener()
                }
            }
            removeFileById(bizId)
        }
    }

    fun setListener(listener: ShareFileListener?) {
        this.listener = listener
    }
}
