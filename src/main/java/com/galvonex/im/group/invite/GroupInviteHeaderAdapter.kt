/*
 * A single-row RecyclerView adapter for the group-invite header. The row shows the group's avatar
 * and name, and an inviter line in which the inviter's name is a coloured, clickable span. Tapping
 * the span opens the person-detail route, carrying the adapter's personId and, when present, the
 * inviterPerson object.
 */
package com.galvonex.im.group.invite

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.ten.cyzj.R
import com.galvonex.request.AddUserDetailRequest
import com.galvonex.utils.ImageRequestBuilder
import navigation.RouterNavigator
import common.ResourceUtils
import spans.SpanHelper

class GroupInviteHeaderAdapter(
    private val context: Context,
    private val personId: String?,
    private val inviterPerson: PersonDetail?,
    private val inviterParams: AddUserDetailRequest.ResultData.InviterParams?,
    private val group: Group?,
) : RecyclerView.Adapter<GroupInviteHeaderAdapter.HeaderViewHolder>() {

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.im_group_invite_item_header_avatar)
        val nameView: TextView = itemView.findViewById(R.id.im_group_invite_item_header_name)
        val inviterView: TextView = itemView.findViewById(R.id.im_group_invite_item_header_inviter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return HeaderViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.im_group_invite_item_header,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // With no group, the avatar and name views keep their layout defaults.
        group?.let {
            ImageRequestBuilder.from(context)
                .setUrl(it.headerUrl)
                .circlePlaceholder()
                .into(holder.ivAvatar)
            holder.nameView.text = it.groupName
        }

        // The inviterParams name wins whenever it is non-null, even when it is empty. An empty
        // params name therefore does not fall back to inviterPerson's name.
        val inviterName = inviterParams?.name ?: inviterPerson?.name
        inviterName?.let {
            // An empty name is turned into null, so the inviter line is left unset rather than
            // formatted with a blank name.
            val name = if (inviterName.isNotEmpty()) {
                inviterName
            } else {
                null
            }

            name?.let { nameNN ->
                SpanHelper.of(
                    holder.inviterView,
                    ResourceUtils.formatString(
                        R.string.im_group_invite_format_inviter,
                        nameNN
                    )
                ).setClickable({ v, s ->

                    Bundle().apply {
                        // The serializable "header" extra is added only when an inviterPerson
                        // exists. "userId" is always the adapter's personId, whichever source
                        // supplied the displayed name.
                        inviterPerson?.let {
                            putSerializable("header", inviterPerson)
                        }
                        putString("userId", personId)
                        RouterNavigator.navigate(context, "cloudhub://person/detail", this)
                    }
                }, false, nameNN)
                    .setColor(R.color.theme_fc18, nameNN)
                    .commit()
            }
        }
    }
}
