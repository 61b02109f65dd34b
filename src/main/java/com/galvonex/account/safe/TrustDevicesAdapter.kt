/*
 * Binds device rows for the manage-devices list and reports logout and delete taps back through
 * two optional lambdas. The list and the edit flag are the adapter's whole state. Replacing either
 * one calls notifyDataSetChanged, so every visible row is rebound and recomputes its icon, labels
 * and divider. In edit mode, rows other than the current device swap their content for a delete
 * icon, while the current device's row never shows delete or logout.
 */
package com.galvonex.account.safe

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ten.cyzj.R
import text.TextFormatter
import common.ResourceUtils

class TrustDevicesAdapter(
    private var devices: MutableList<UserDeviceEntity> = mutableListOf<UserDeviceEntity>(),
    private var editMode : Boolean = false,
    private val onLogoutClickListener: ((UserDeviceEntity) -> Unit)? = null,
    private val onDeleteClickListener: ((UserDeviceEntity) -> Unit)? = null
) : RecyclerView.Adapter<TrustDevicesAdapter.SelectedViewHolder>() {

    /**
     * Looks up each row view once at creation, so binding does not search the view tree again.
     */
    class SelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)
        val deviceLogo: ImageView = itemView.findViewById(R.id.iv_device_logo)
        val deviceNameText: TextView = itemView.findViewById(R.id.tv_device_name)
        val deviceVersionText: TextView = itemView.findViewById(R.id.tv_device_version)
        val loginTimeText: TextView = itemView.findViewById(R.id.tv_login_time)
        val trustText: TextView = itemView.findViewById(R.id.tv_trust)
        val content: FrameLayout = itemView.findViewById(R.id.fl_content)
        val currentDeviceText: TextView = itemView.findViewById(R.id.tv_current_device)
        val logoutText: TextView = itemView.findViewById(R.id.tv_device_logout)
        val divider: View = itemView.findViewById(R.id.view_divider)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDevices(devices: MutableList<UserDeviceEntity>) {
        // The reference is kept, not copied, so later changes to the caller's list would show
        // through on the next bind.
        this.devices = devices
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(isEdit: Boolean) {
        this.editMode = isEdit
        notifyDataSetChanged()
    }

    fun isEditMode(): Boolean{
        return this.editMode
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TrustDevicesAdapter.SelectedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trust_device, parent, false)
        return TrustDevicesAdapter.SelectedViewHolder(view)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(
        holder: TrustDevicesAdapter.SelectedViewHolder,
        position: Int
    ) {
        val device = devices[position]
        // ANDROID and IOS share the phone icon, and WINDOWS and MAC share the computer icon;
        // UNKNOWN and any other value fall back to the unknown icon.
        when (device.deviceType) {
            "ANDROID" -> holder.deviceLogo.setImageResource(R.drawable.ic_device_phone)
            "IOS" -> holder.deviceLogo.setImageResource(R.drawable.ic_device_phone)
            "WINDOWS" -> holder.deviceLogo.setImageResource(R.drawable.ic_device_pc)
            "MAC" -> holder.deviceLogo.setImageResource(R.drawable.ic_device_pc)
            "WEB" -> holder.deviceLogo.setImageResource(R.drawable.ic_device_web)
            "UNKNOWN" -> holder.deviceLogo.setImageResource(R.drawable.ic_device_unknow)
            else -> holder.deviceLogo.setImageResource(R.drawable.ic_device_unknow)
        }
        holder.deviceNameText.text = TextFormatter.format(holder.deviceNameText.context,device.deviceName)
        holder.deviceVersionText.text = ResourceUtils.formatString(R.string.device_os,device.deviceOs)
        holder.loginTimeText.text = ResourceUtils.formatString(R.string.device_login_time,device.loginTime)
        // Trust is checked before type: a trusted WEB device shows the trust label, and only an
        // untrusted WEB device gets the cannot-delete label.
        if(device.isTrustedDevice){
            holder.trustText.setText(R.string.device_trust)
            holder.trustText.setTextColor(holder.trustText.resources.getColor(R.color.fc7))
            holder.trustText.visibility = View.VISIBLE
        }else if("WEB" == device.deviceType) {
            holder.trustText.setText(R.string.device_trust_cant_delete)
            holder.trustText.setTextColor(holder.trustText.resources.getColor(R.color.fc3))
            holder.trustText.visibility = View.VISIBLE
        }else{
            holder.trustText.visibility = View.GONE
        }
        // Reset first because a recycled holder keeps the previous row's visibility; each branch
        // below only turns on what it needs.
        holder.deleteIcon.visibility = View.GONE
        holder.currentDeviceText.visibility = View.GONE
        holder.logoutText.visibility = View.GONE
        if(device.isThis){
            //是否是本设备
            holder.currentDeviceText.visibility = View.VISIBLE
            // Set explicitly because a recycled holder may come from a row that hid its content in
            // edit mode.
            holder.content.visibility = View.VISIBLE
        }else {
            if (device.isOnline) {
                holder.logoutText.visibility = View.VISIBLE
            }
            // Example: in edit mode, an online WEB device that is not this device shows the logout
            // text and a disabled delete icon, and its content is hidden.
            if (editMode) {
                holder.content.visibility = View.GONE
                holder.deleteIcon.visibility = View.VISIBLE
                // A disabled view does not deliver clicks, so a WEB row cannot reach the delete
                // callback.
                holder.deleteIcon.setEnabled("WEB" != device.deviceType)
            } else {
                holder.content.visibility = View.VISIBLE
            }
        }
        holder.deleteIcon.setOnClickListener {
            // Edit mode is read when the click happens, not when the row was bound.
            if(editMode){
                onDeleteClickListener?.invoke(device)
            }
        }
        holder.logoutText.setOnClickListener {
            onLogoutClickListener?.invoke(device)
        }

        // Only the last row hides its divider. Because notifyDataSetChanged rebinds all rows, the
        // former last row gets its divider back when the list grows.
        if(position == itemCount -1){
            holder.divider.visibility = View.GONE
        }else {
            holder.divider.visibility = View.VISIBLE
        }
    }
}
