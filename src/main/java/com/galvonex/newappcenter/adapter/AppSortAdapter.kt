/*
 * Backs a RecyclerView of AppEntity rows that can be reordered by drag and, in edit mode, switched
 * between shown and hidden. The adapter edits one mutable list in place and expects the shown apps
 * to come before the hidden ones. onItemMove keeps drags inside the shown part, and the show/hide
 * click moves the tapped app either to the tail or to the first hidden slot, so that order is
 * kept. A full bind draws the logo, name, support hint and hidden styling. The click then sends a
 * non-empty payload, so the partial bind only restyles the row and shows a toast.
 */
package com.galvonex.newappcenter.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import appcenter.AppCenterColorRes
import appcenter.AppCenterDrawableRes
import appcenter.AppCenterIdRes
import appcenter.AppCenterLayoutRes
import appcenter.AppCenterStringRes

import common.DensityUtils
import common.StringUtils
import common.ToastUtils

import com.galvonex.room.appcenter.AppEntity

import app.recycler.ItemMoveListener

import appcontext.AppContextHolder

import image.ImageLoader

/**
 * editMode is fixed for the adapter's lifetime, so every row is bound in the same mode; apps is
 * replaced only by setApps.
 */
class AppSortAdapter(
    private var apps: ArrayList<AppEntity> = ArrayList(),
    private val editMode: Boolean = false
) : RecyclerView.Adapter<AppSortAdapter.AppSortViewHolder>(), ItemMoveListener {

    // 只能移动到第一个隐藏应用之前的位置
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The default of apps.size means "no hidden app", so with no hidden entries any move is
        // allowed.
        var hiddenFirstPosition: Int = apps.size
        for (index in apps.indices) {
            if (apps[index].hidden) {
                hiddenFirstPosition = index
                break
            }
        }

        // Rejects any move that starts or ends in the hidden tail, e.g. in [A, B, C(hidden)] a
        // move from 0 to 1 is allowed but a move from 1 to 2 is refused; the returned Boolean
        // reports whether the list changed.
        if (toPosition >= hiddenFirstPosition || fromPosition >= hiddenFirstPosition) {
            return false
        }

        // Remove-then-insert at toPosition gives the same final order as RecyclerView's move, so
        // the list and the view stay in step.
        val bean = apps.removeAt(fromPosition)
        apps.add(toPosition, bean)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun getItemCount() = apps.size

    /**
     * Returns the live list rather than a copy, so callers read the order exactly as it was left
     * by drags and toggles.
     */
    fun getApps() = apps

    override fun onBindViewHolder(holder: AppSortViewHolder, position: Int) {
        val app = apps[position]

        // The drawable is the fallback used while the logo loads or when it is missing.
        ImageLoader.loadImage(
            AppContextHolder.getContext(),
            app.appLogo,
            holder.appLogoView,
            AppCenterDrawableRes.app_img_app_normal
        )

        setAppNameText(holder.appNameView, app.appName)

        if (editMode) {

            val params = holder.contentLayout.layoutParams
            // Rows are set to a 48dp height only in edit mode; the non-edit branch leaves the
            // height unchanged.
            params.height = DensityUtils.dip2px(AppContextHolder.getContext(), 48f)
            holder.contentLayout.layoutParams = params

            val supportType = app.supportType
            // The three low bits are checked, and -1 or all three set means there is nothing to
            // point out, so the view keeps its space but shows nothing.
            if (supportType == -1 || supportType and 0x07 == 0x07) {
                holder.supportView.visibility = View.INVISIBLE
            } else {
                holder.supportView.visibility = View.VISIBLE
                // Cleared first because a recycled holder may still show the previous row's hint,
                // and for supportType 0 neither branch below sets any text.
                holder.supportView.text = ""
                val resArray = intArrayOf(0x04, 0x02, 0x01)
                val idArray = intArrayOf(
                    AppCenterStringRes.m_appcenter_edit_support_mobile,
                    AppCenterStringRes.m_appcenter_edit_support_desktop,
                    AppCenterStringRes.m_appcenter_edit_support_support_web
                )
                val onlySupport = ArrayList<String>()
                val notSupport = ArrayList<String>()
                for (index in resArray.indices) {
                    // Each bit in resArray pairs with the label at the same index in idArray: 0x04
                    // mobile, 0x02 desktop, 0x01 web.
                    if (supportType and resArray[index] == resArray[index]) {
                        onlySupport.add(AppContextHolder.getContext().getString(idArray[index]))
                    } else {
                        notSupport.add(AppContextHolder.getContext().getString(idArray[index]))
                    }
                }
                // Only a single odd case is named. For example, 0x04 gives one supported entry and
                // the text "only supports mobile", while 0x06 gives one unsupported entry and the
                // text "does not support web"; the two sizes can never both be 1.
                if (onlySupport.size == 1) {
                    holder.supportView.text = AppContextHolder.getContext().getString(
                        AppCenterStringRes.m_appcenter_edit_only_support,
                        onlySupport[0]
                    )
                }
                if (notSupport.size == 1) {
                    holder.supportView.text = AppContextHolder.getContext().getString(
                        AppCenterStringRes.m_appcenter_edit_not_support,
                        notSupport[0]
                    )
                }
            }
            holder.showControlLayout.visibility = View.VISIBLE

            if (app.hidden) {
                holder.showControlIcon.setImageResource(AppCenterDrawableRes.vector_app_hide)
                holder.appNameView.setTextColor(
                    ContextCompat.getColor(
                        holder.appNameView.context,
                        AppCenterColorRes.fc3
                    )
                )
                holder.supportView.setTextColor(
                    ContextCompat.getColor(
                        holder.appNameView.context,
                        AppCenterColorRes.fc3
                    )
                )
                holder.hideMaskView.visibility = View.VISIBLE
            } else {
                holder.showControlIcon.setImageResource(AppCenterDrawableRes.vector_app_show)
                holder.appNameView.setTextColor(
                    ContextCompat.getColor(
                        holder.appNameView.context,
                        AppCenterColorRes.fc1
                    )
                )
                holder.supportView.setTextColor(
                    ContextCompat.getColor(
                        holder.appNameView.context,
                        AppCenterColorRes.fc2
                    )
                )
                holder.hideMaskView.visibility = View.GONE
            }
            // The listener is set again on every bind, replacing the one before it, and reads the
            // holder's current position when clicked rather than the captured position.
            holder.showControlLayout.setOnClickListener {
                val app = apps[holder.adapterPosition]
                // A hide goes to the last index. A show goes to the first hidden index, which
                // becomes the last shown slot after removal; e.g. in [A, B, C(h), D(h)] tapping D
                // gives [A, B, D, C].
                var newPosition = apps.size - 1
                //要显示的应用移动到第一个隐藏应用的位置，要隐藏的应用移动到尾部
                if (app.hidden) {
                    for (index in apps.indices) {
                        if (apps[index].hidden) {
                            newPosition = index
                            break
                        }
                    }
                }
                // The flag is flipped before the move so that the payload bind at newPosition
                // reads the new state.
                app.hidden = !app.hidden
                val removeApp = apps.removeAt(holder.adapterPosition)
                apps.add(newPosition, removeApp)
                // holder.adapterPosition still gives the old index here because the move has not
                // yet been reported to RecyclerView.
                notifyItemMoved(holder.adapterPosition, newPosition)
                // The non-empty payload sends the bind to the partial overload, which restyles the
                // row and shows the toast instead of a full rebind.
                notifyItemChanged(newPosition, "")
            }
        } else {
            holder.supportView.visibility = View.GONE
            holder.showControlLayout.visibility = View.INVISIBLE
        }
    }

    override fun onBindViewHolder(
        viewHolder: AppSortViewHolder,
        position: Int,
        payLoads: MutableList<Any>
    ) {
        // An empty payload list means a normal full bind; any payload is taken to mean a show/hide
        // toggle.
        if (payLoads.isEmpty()) {
            onBindViewHolder(viewHolder, position)
        } else {
            if (apps[position].hidden) {
                viewHolder.showControlIcon.setImageResource(AppCenterDrawableRes.vector_app_hide)
                viewHolder.appNameView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.appNameView.context,
                        AppCenterColorRes.fc3
                    )
                )
                viewHolder.supportView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.appNameView.context,
                        AppCenterColorRes.fc3
                    )
                )
                viewHolder.hideMaskView.visibility = View.VISIBLE
                // The toast comes from the payload path, so it appears only after a toggle and
                // never on an ordinary scroll or rebind.
                ToastUtils.show(
                    AppContextHolder.getContext(),
                    AppContextHolder.getContext().getString(AppCenterStringRes.m_appcenter_custom_hide_hint)
                )
            } else {
                viewHolder.showControlIcon.setImageResource(AppCenterDrawableRes.vector_app_show)
                viewHolder.appNameView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.appNameView.context,
                        AppCenterColorRes.fc1
                    )
                )
                viewHolder.supportView.setTextColor(
                    ContextCompat.getColor(
                        viewHolder.appNameView.context,
                        AppCenterColorRes.fc2
                    )
                )
                viewHolder.hideMaskView.visibility = View.GONE
                ToastUtils.show(
                    AppContextHolder.getContext(),
                    AppContextHolder.getContext().getString(AppCenterStringRes.m_appcenter_custom_show_hint)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSortViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(AppCenterLayoutRes.m_appcenter_app_sort_item, parent, false)
        return AppSortViewHolder(itemView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setApps(datas: ArrayList<AppEntity>) {
        // The adapter keeps the caller's list reference and changes it in place from then on.
        apps = datas
        notifyDataSetChanged()
    }

    class AppSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder so that binds avoid repeated findViewById calls.
         */
        val showControlLayout: View = itemView.findViewById(AppCenterIdRes.fl_show_control)

        val appLogoView: ImageView = itemView.findViewById(AppCenterIdRes.iv_app_logo)

        val hideMaskView: ImageView = itemView.findViewById(AppCenterIdRes.iv_hide_mask)

        val showControlIcon: ImageView = itemView.findViewById(AppCenterIdRes.iv_show_control)

        val contentLayout: LinearLayout = itemView.findViewById(AppCenterIdRes.ll_app_tv_content)

        val appNameView: TextView = itemView.findViewById(AppCenterIdRes.tv_app_name)

        val supportView: TextView = itemView.findViewById(AppCenterIdRes.tv_app_support)
    }

    companion object {

        // 名称超过6个字符时按规则分两行显示
        @JvmStatic
        public fun setAppNameText(textView: TextView, text: String?) {
            // A null or empty name clears the view so that a recycled row does not show a stale
            // name.
            if (TextUtils.isEmpty(text)) {
                textView.text = ""
                return
            }

            val maxLength = 6
            if (text!!.length <= maxLength) {
                textView.text = text
                return
            }

            // Splitting only happens when StringUtils.isWrappable accepts the first six
            // characters; otherwise the full name is shown as it is.
            val firstLine = text.substring(0, maxLength)
            val display =
                if (StringUtils.isWrappable(firstLine)) {
                    val maxSecondLineLength = 5
                    // Names of 7 to 12 characters put the whole rest of the name on line two, e.g.
                    // 10 characters gives 6 + 4. Longer names put characters 6 to 10 on line two,
                    // followed by "...", when that slice is wrappable; otherwise they also put the
                    // whole rest on line two.
                    if (text.length > maxLength * 2) {
                        val secondLine: String = text.substring(
                            maxLength,
                            maxLength + maxSecondLineLength
                        )
                        if (StringUtils.isWrappable(secondLine)) {
                            String.format("%1\$s\n%2\$s", firstLine, "$secondLine...")
                        } else {
                            String.format("%1\$s\n%2\$s", firstLine, text.substring(maxLength))
                        }
                    } else {
                        String.format("%1\$s\n%2\$s", firstLine, text.substring(maxLength))
                    }
                } else {
                    text
                }
            textView.text = display
        }
    }
}
