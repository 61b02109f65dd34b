/*
 * Turns each new shared-file list into a single emission carrying the list and a DiffUtil result
 * against the previously sent list. A RecyclerView adapter can use that result to apply
 * incremental updates.
 */
package sharefile

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.ui.file.FileDiffCallback
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel
import io.reactivex.ObservableEmitter
import rx.RxPresenter

class ShareFilePresenter : RxPresenter<ShareFilePresenter.Entity>() {

    /**
     * Holds the last list sent and serves as the baseline for the next diff. It starts empty, so
     * the first diff reports every item as inserted.
     */
    private var files: List<ShareFileCtoModel> = mutableListOf()


    private fun applyNewModels(newModels: List<ShareFileCtoModel>, emitter: ObservableEmitter<Entity>) {
        val diffResult: DiffUtil.DiffResult =
            DiffUtil.calculateDiff(FileDiffCallback(files, newModels))
        // Replaced only after the diff is computed, so the next call diffs against this list.
        files = newModels
        emitter.onNext(Entity(newModels, diffResult))
        // Each execute emits exactly one Entity and then completes.
        emitter.onComplete()
    }

    fun setFiles(newModels: List<ShareFileCtoModel>) {
        execute { emitter ->
            applyNewModels(newModels, emitter)
        }
    }

    data class Entity(
        val shareFileCtoModels: List<ShareFileCtoModel>,
        val diffResult: DiffUtil.DiffResult
    )
}
