/*
 * Renders a media chat record as an icon, a header and a text line, and reports clicks on the row
 * with its MarkMedia. The icon string decides how the image request is set up: it can be an
 * embedded resource id, a drawable name or a URL. The media object rides on the view tag from
 * bindContent to the shared click listener.
 */
package garlezo

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.melvenix.android.domain.ChatRecord
import com.melvenix.android.domain.MarkMedia
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequestBuilder

class MediaRecordItem(private val activity: Activity, private val listener: RecordClickListener) :
    ChatRecordItem(
        activity
    ) {
    private val clickListener = View.OnClickListener { v ->
        onMediaItemClick(v)
    }

    private fun onMediaItemClick(v: View) {
        listener.onMediaClick(v.tag as MarkMedia)
    }

    override fun bindContent(holder: ViewHolder, item: ChatRecord, position: Int) {
        val media = item.media
        val request = ImageRequestBuilder.from(activity)
            .circlePlaceholder(R.drawable.mark_tip_link)
            .setOutline()

        // When icon is null, the request keeps only the circle placeholder, and that placeholder
        // is what gets shown.
        media.icon?.let { icon ->
            when {
                // "drawable://<id>" carries a resource id directly
                icon.startsWith("drawable://") -> {
                    val resId = icon.substring(11)
                    request.setPlaceholder(Integer.parseInt(resId))
                }
                // Any other value without an http prefix is treated as a drawable name and
                // resolved to a resource id.
                !icon.startsWith("http") -> {
                    request.setPlaceholder(ImageUitls.getDrawableResId(icon, false))
                }
                else -> {
                    // Only http-style strings are loaded as remote images.
                    request.setUrlWithSpec(icon)
                }
            }
        }

        holder.getView<ImageView>(R.id.tag_list_item_app_icon).let { imageView ->
            request.into(imageView as ImageView)
        }

        holder.setText(R.id.tag_list_item_app_title, media.header)
        holder.setText(R.id.tag_list_item_app_description, media.text)

        // Click handling reads this tag back and casts it to MarkMedia, so the tag and the
        // listener have to stay paired.
        holder.setTag(R.id.im_merge_item_content_media_ly, media)
            .setOnClickListener(R.id.im_merge_item_content_media_ly, clickListener)
    }

    override fun accepts(item: ChatRecord, position: Int): Boolean {
        // The safe call makes a record with no media return false rather than throw.
        return item.media?.type == 3
    }

    override fun getContentLayout(): Int {
        return R.layout.im_merge_item_content_media
    }
}
