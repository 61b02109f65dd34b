/*
 * Lists apps as rows with a logo, a name and an optional detail line, and highlights the current
 * keyword in each name. In search mode a row shows its profile text and an open button that calls
 * onMoreClick. Otherwise it shows its auth text and a more icon. Tapping a row calls onItemClick.
 * setKeyWord only stores the keyword, so it shows only when rows are bound again.
 */
package com.galvonex.newappcenter.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appcenter.AppCenterColorRes
import appcenter.AppCenterDrawableRes
import appcenter.AppCenterIdRes
import appcenter.AppCenterLayoutRes
import com.galvonex.room.appcenter.AppEntity
import java.util.regex.Pattern
import appcontext.AppContextHolder
import image.ImageLoader

class AppListAdapter constructor(private val searchMode: Boolean = false) : BaseRecyclerAdapter<AppEntity>() {

    private var keyWord = ""

    interface OnItemClickListener {
        fun onItemClick(data: AppEntity)
        fun onMoreClick(data: AppEntity)
    }

    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the application context instead of the parent's.
        val context = AppContextHolder.getContext()
        val view = LayoutInflater.from(context)
                .inflate(AppCenterLayoutRes.m_appcenter_item_app_list, null)

        return AppItemViewHolder(view)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: AppEntity) {
        if (holder !is AppItemViewHolder) {
            return
        }
        val context = AppContextHolder.getContext()

        val iconUrl = item.getAppLogo()
        // The app_img_app_normal drawable is passed to the image loader as the default image for
        // the logo.
        ImageLoader.loadImage(context, iconUrl, holder.logoView, AppCenterDrawableRes.app_img_app_normal)
        // The highlight colour is read from theme_fc18 through the name view's resources on every
        // bind.
        holder.nameView.text = highlightKeyword(item.getAppName(), keyWord, holder.nameView.resources.getColor(AppCenterColorRes.theme_fc18))
        // The listener is set again on each bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(item)
        }
        if (searchMode) {
            // The detail line is hidden when the profile text is null or empty, so no blank gap is
            // left.
            if (TextUtils.isEmpty(item.getFProfile())) {
                holder.detailView.visibility = View.GONE
            } else {
                holder.detailView.visibility = View.VISIBLE
                holder.detailView.text = item.getFProfile()
            }
            holder.openView.visibility = View.VISIBLE
            holder.moreView.visibility = View.GONE
            holder.openView.setOnClickListener {
                itemClickListener?.onMoreClick(item)
            }
        } else {
            holder.openView.visibility = View.GONE
            holder.moreView.visibility = View.VISIBLE
            if(TextUtils.isEmpty(item.getAppAuth())){
                holder.detailView.visibility = View.GONE
            }else{
                holder.detailView.visibility = View.VISIBLE
                holder.detailView.text = item.getAppAuth()
            }
        }

    }


    /**
     * Returns null if either argument is null; otherwise it returns the input with a colour span
     * over each case-insensitive match of the keyword.
     */
    fun highlightKeyword(input: String?, keyword: String?, highLightColor: Int): SpannableString? {
        if (input == null || keyword == null) {
            return null
        }

        val str = SpannableString(input)

        try {
            // Quoting makes the keyword match literally, so characters such as "." or "+" match
            // only themselves.
            val keywordEscaped = Pattern.quote(keyword)
            val pattern = Pattern.compile(keywordEscaped, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(str)
            // Each non-overlapping match gets its own span. For example, "an" in "Banana" colours
            // indices 1–3 and 3–5.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                str.setSpan(ForegroundColorSpan(highLightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (ignore: Exception) {
        }

        return str
    }


    /**
     * Caches the row's views once per holder so binding doesn't search the view tree again.
     */
    class AppItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //LOGO
        val logoView: ImageView = itemView.findViewById(AppCenterIdRes.app_center_list_item_logo)
        //应用名称
        val nameView: TextView = itemView.findViewById(AppCenterIdRes.app_center_list_item_tv_name)
        //应用描述
        val detailView: TextView = itemView.findViewById(AppCenterIdRes.app_center_list_item_tv_detail)
        //应用打开按钮
        val openView: TextView = itemView.findViewById(AppCenterIdRes.app_center_list_item_tv_open)
        //更多按钮
        val moreView: ImageView = itemView.findViewById(AppCenterIdRes.app_center_list_item_iv_more)
    }
}
