/*
 * A list adapter whose items are person ids. Each row shows avatar, name and a work line, plus an
 * extra marker view whose visibility follows endsWithOuterEnding on the id. An inviterParamsMap
 * entry takes priority. Otherwise the row falls back to the personMap entry, and if neither map
 * has the id the row's views are not touched.
 */
package com.galvonex.im.group.invite

import android.content.Context
import android.widget.ImageView
import com.dornemex.eas.eclite.model.PersonDetail
import com.ten.cyzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.request.AddUserDetailRequest
import com.galvonex.utils.ImageRequestBuilder
import common.ResourceUtils
import strings.endsWithOuterEnding
import strings.normalizeNullString

class GroupInviteMemberAdapter(
    context: Context,
    datas: MutableList<String>,
    private val personMap: Map<String, PersonDetail>,
    private val inviterParamsMap: Map<String, AddUserDetailRequest.ResultData.InviterParams>,
    private val extGroup: Boolean
) : CommonAdapter<String>(context, R.layout.im_group_invite_item_member, datas) {
    override fun convert(holder: ViewHolder, personId: String, position: Int) {
        holder.setVisible(R.id.im_group_invite_member_out, personId.endsWithOuterEnding())
        inviterParamsMap[personId]?.let { inviter ->
            ImageRequestBuilder.from(context)
                .circlePlaceholder()
                .setUrl(inviter.photoUrl)
                .into(holder.getView(R.id.im_group_invite_member_avatar) as ImageView)
            // When the chained setText calls return non-null, the method returns here, so
            // personMap is never consulted for this id.
            if (holder.setText(R.id.im_group_invite_member_name, inviter.name)
                    .setText(R.id.im_group_invite_member_work, inviter.companyAndJob) != null
            ) {
                return
            }
        }
        personMap[personId]?.let {
            ImageRequestBuilder.from(context)
                .circlePlaceholder()
                .setUrl(it.photoUrl)
                .into(holder.getView(R.id.im_group_invite_member_avatar) as ImageView)
            holder.setText(R.id.im_group_invite_member_name, it.name)
            // The work line for an extGroup is the company and department joined by a space, and
            // otherwise only the department. After trimming, empty text falls back to a string
            // resource. For example, company "A" with an empty department gives "A ", which trims
            // to "A". Two empty parts give " ", which trims to "" and shows the fallback.
            val work = if (extGroup) {
                "${it.company_name.normalizeNullString()} ${it.department.normalizeNullString()}"
            } else {
                it.department.normalizeNullString()
            }.trim().let { w ->
                if (w.isNotEmpty()) w else null
            } ?: ResourceUtils.getString(R.string.edit_colleague_info_9)
            holder.setText(R.id.im_group_invite_member_work, work)
        }
    }
}
