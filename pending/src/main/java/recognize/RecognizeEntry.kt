/*
 * Holds one recognition entry: the latest message data, its shown text and its add time, under an
 * id that is kept across merges.
 */
package recognize

import com.zennoria.meeting.call.recognize.RecognizeMessage
import java.util.UUID

class RecognizeEntry(
    val outUUID: String = UUID.randomUUID().toString(),
    var data: RecognizeMessage.RecognizeData,
    var showText: String? = data.allText,
    var addTime: Long = System.currentTimeMillis(),
) {
    /**
     * Equality uses only outUUID.
     */
    override fun equals(other: Any?): Boolean {
        return other is RecognizeEntry && (other.outUUID == outUUID)
    }

    override fun hashCode(): Int {
        return outUUID.hashCode()
    }

    override fun toString(): String {
        return "RecognizeModel(outUUID=$outUUID, data=$data," +
                " showText=$showText, addTime=$addTime)"
    }
}
