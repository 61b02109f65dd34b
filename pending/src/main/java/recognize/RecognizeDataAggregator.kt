/*
 * Gathers recognized speech text into a list of display entries, joining one user's back-to-back
 * pieces into a single entry while they keep arriving within eight seconds, and hands the callback
 * a fresh copy of the list after every change.
 */
package recognize

import com.zennoria.meeting.call.recognize.RecognizeMessage
import datahelper.BaseDataHelper
import java.util.UUID

class RecognizeDataAggregator(private val callback: (List<RecognizeEntry>) -> Unit) :
    BaseDataHelper("RecognizeDataHelper") {

    private val pendingEntries = ArrayList<RecognizeEntry>()

    fun onRecognizeData(recognizeData: RecognizeMessage.RecognizeData) {
        // Pieces with no text or no user id are dropped, so every stored entry has both.
        if(recognizeData.allText.isNullOrEmpty() || recognizeData.userId.isNullOrEmpty()){
           return
        }
        process(recognizeData) {
            val last = pendingEntries.lastOrNull()
            if (last != null) {
                // Only the newest entry is checked. Since a merged entry gets a new addTime,
                // pieces from one user at 0, 5000 and 11000 ms all merge, because each gap is
                // under 8000 ms.
                if (last.data.userId == recognizeData.userId &&
                    System.currentTimeMillis() - last.addTime < MAX_DURATION
                ) {
                    pendingEntries.remove(last)
                    // Reusing outUUID keeps the merged entry equal to the one it replaces.
                    appendEntry(
                        last.showText + recognizeData.allText,
                        recognizeData,
                        last.outUUID
                    )
                } else {
                    appendEntry(recognizeData.allText, recognizeData)
                }
            } else {
                appendEntry(recognizeData.allText, recognizeData)
            }
        }
    }

    fun flush() {
        process("") {
            pendingEntries.clear()
            // The list is cleared first, so the callback receives an empty list.
            callback.invoke(ArrayList(pendingEntries))
        }
    }

    private fun appendEntry(
        text: String?,
        recognizeData: RecognizeMessage.RecognizeData,
        uuid: String = UUID.randomUUID().toString(),
    ) {
        pendingEntries.add(
            RecognizeEntry(uuid, recognizeData, showText = text)
        )
        // Passing a copy means later adds and removes on pendingEntries do not change a list the
        // callback already got.
        callback.invoke(ArrayList(pendingEntries))
    }

    companion object {
        //合并最大时长
        private const val MAX_DURATION = 8000L
    }
}
