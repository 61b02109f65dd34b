/*
 * Builds rows for recommended partners, each showing an avatar, name, department and job title,
 * company, gender icon, an unread red dot, a bottom text line and one action button. getView binds
 * every field on each call because rows are recycled, and the button's label, colour, background
 * and click target depend on the partner's status and on whether the current user sent or received
 * the request. bindAddButton resets the button to its enabled add look and routes taps to the
 * ActionListener. The listener must be set through setListener before a button is tapped, because
 * the click handlers call it with no null check.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import image.ImageLoader;

import common.ResourceUtils;
import common.StringUtils;
import util.UrlUtils;

import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.utils.ViewUtils;

import java.util.List;

public class RecommendFriendAdapter extends BaseAdapter {
	private Context context;
	private List<RecommendPartnerInfo> partners;
	/**
	 * Null until setListener is called; the add and accept click handlers read it at tap time.
	 */
	private ActionListener listener;

	/**
	 * Both callbacks get the row position, not the partner, so the receiver looks the partner up
	 * with getItem.
	 */
	public interface ActionListener {
		public void onAcceptClicked(int position);

		public void onAddClicked(int position);
	}

	public RecommendFriendAdapter(Context context,
			List<RecommendPartnerInfo> partners) {
		this.context = context;
		this.partners = partners;
	}

	/**
	 * Restores every button property the disabled branches change, including text, enabled state,
	 * colour, background and right padding, so a recycled row that showed a disabled state becomes
	 * an active add button again.
	 */
	private void bindAddButton(final int position,
			final RecommendViewHolder holder) {
		holder.actionButton.setText(ResourceUtils.getString(R.string.extfriend_recommend_add));
		holder.actionButton.setEnabled(true);
		holder.actionButton.setClickable(true);
		holder.actionButton.setFocusable(true);
		holder.actionButton.setTextColor(context.getResources().getColor(
				R.color.fc1));
		holder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
		// The right padding is set to the left padding, undoing the zero right padding the
		// disabled states apply.
		holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
				holder.actionButton.getPaddingTop(),
				holder.actionButton.getPaddingLeft(),
				holder.actionButton.getPaddingBottom());
		// The new listener replaces whatever a recycled row had attached, and the captured final
		// position ties the tap to this row.
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onAddClicked(position);

			}
		});
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int i) {
		return partners.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The partner is read before any view work, so an out-of-range position throws before a
		// view is inflated.
		RecommendPartnerInfo partner = partners.get(position);
		View v;
		RecommendViewHolder holder;
		if (convertView == null) {
			v = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
			holder = new RecommendViewHolder(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (RecommendViewHolder) v.getTag();
		}

		// 头像
		String photoUrl = UrlUtils.getPhotoUrl(partner.getPhotoUrl());
		// The avatar path is expanded by UrlUtils; common_img_people shows while loading or on
		// failure.
		ImageLoader.loadWithDefault(context, photoUrl, holder.avatar,
                R.drawable.common_img_people);

		// Status 6 gets its own label icon; every other status shows the grey one.
		holder.cardIcon.setImageResource(partner.getStatus() == 6 ? R.drawable.contact_tip_wai_label : R.drawable.extfriend_tips_grey);
		
		// 职务、部门
		ViewUtils.setText(partner.getDepartment(), holder.column1Text);
		ViewUtils.setText(partner.getJobTitle(), holder.column2Text);
		// The divider shows only when both texts are non-empty; for example, department "Sales"
		// with an empty job title hides it, so no stray separator appears.
		if(partner.getJobTitle() != null && !StringUtils.isEmpty(partner.getJobTitle())
				&& partner.getDepartment() != null && !StringUtils.isEmpty(partner.getDepartment())) {
			holder.dividerLine.setVisibility(View.VISIBLE);
		} else {
			holder.dividerLine.setVisibility(View.GONE);
		}

		// Falls back to the not_join_team text when the name is empty or equals the unsetting
		// string resource; otherwise the raw company name is shown.
		String companyName = !StringUtils.isEmpty(partner.getCompanyName())
				&& !ResourceUtils.getString(R.string.extfriend_recommend_unsetting).equals(
						partner.getCompanyName()) ? partner.getCompanyName() : ResourceUtils.getString(R.string.not_join_team);
		ViewUtils.setTextVisible(true, companyName, holder.companyText);
		// The authentication mark tests the raw company name, not the fallback text chosen above,
		// so an authenticated partner whose name equals the unsetting text still shows the mark.
		ViewUtils.setImageVisible(partner.isAuth()
				&& !StringUtils.isEmpty(partner.getCompanyName()), R.drawable.authentication_tip_mark, holder.companyIcon);

		if (partner.getGender() != null && !StringUtils.isEmpty(partner.getGender())) {
			// The outer null check matters because a switch on a null string throws
			// NullPointerException; a value other than these three leaves the icon as the recycled
			// row had it.
			switch (partner.getGender()) {
				case "MALE":
					ViewUtils.setImageVisible(true, R.drawable.profile_tip_male, holder.sexIcon);
					break;
				case "FEMALE":
					ViewUtils.setImageVisible(true,R.drawable.profile_tip_female, holder.sexIcon);
					break;
				case "SECRECY":
					holder.sexIcon.setVisibility(View.GONE);
					break;
			}
		} else {
			holder.sexIcon.setVisibility(View.GONE);
		}

		// 如果此人时通讯录联系人
		if (partner.isRecommendContact()) {
			holder.redPoint.setVisibility(View.INVISIBLE);
			holder.sexIcon.setVisibility(View.GONE);
			ViewUtils.setText(null, holder.bottomTitle);
			ViewUtils.setText(ResourceUtils.getString(R.string.contact_friend) + ": " + partner.getName(),
					holder.bottomContent);
			// Status 1 shows a disabled unconfirmed label in the faded colour, with no background
			// and zero right padding.
			if (partner.getStatus() == 1) {
				holder.actionButton.setText(ResourceUtils.getString(R.string.extfriend_recommend_unconfirm));
				holder.actionButton.setEnabled(false);
				holder.actionButton.setClickable(false);
				holder.actionButton.setFocusable(false);
				holder.actionButton.setTextColor(context.getResources()
						.getColor(R.color.fc3_50));
				holder.actionButton.setBackgroundResource(0);
				holder.actionButton.setPadding(
						holder.actionButton.getPaddingLeft(),
						holder.actionButton.getPaddingTop(),
						0,
						holder.actionButton.getPaddingBottom());
			} else if(partner.getStatus() == 6) {
				holder.actionButton.setText(ResourceUtils.getString(R.string.already_add));
				holder.actionButton.setEnabled(false);
				holder.actionButton.setClickable(false);
				holder.actionButton.setFocusable(false);
				holder.actionButton.setBackgroundResource(0);
				holder.actionButton.setTextColor(context.getResources()
						.getColor(R.color.fc3));
				holder.actionButton.setPadding(
						holder.actionButton.getPaddingLeft(),
						holder.actionButton.getPaddingTop(),
						0,
						holder.actionButton.getPaddingBottom());
			} else {
				// Any status other than 1 and 6 falls back to the active add button.
				bindAddButton(position, holder);
			}

		} else {
			// 是否显示红点
			if (partner.isRead() || partner.isRead()
					|| Me.get().getUserId().equals(partner.getFromUserId())) {
				holder.redPoint.setVisibility(View.INVISIBLE);
			} else {
				holder.redPoint.setVisibility(View.VISIBLE);
			}

			// 描述
			if (partner.getMsg() != null && !StringUtils.isEmpty(partner.getMsg())) {
				// The prefix names the sender, giving for example the me string followed by ": Hi"
				// when the current user sent the message "Hi".
				String prefix = "";
				if (Me.get().getUserId().equals(partner.getFromUserId())) {
					ViewUtils.setText(null, holder.bottomTitle);
					prefix += ResourceUtils.getString(R.string.me);
				} else {
					ViewUtils.setText(null, holder.bottomTitle);
					prefix += ResourceUtils.getString(R.string.other);
				}
				prefix += ": " + partner.getMsg();
				ViewUtils.setText(prefix, holder.bottomContent);
			} else {
				// With a null or empty message this always sets a single space.
				ViewUtils.setText(" " + (partner.getMsg() == null ? "" : partner.getMsg()), holder.bottomContent);
			}

			// The status cases below may overwrite the bottom text set above, so their settings
			// win; a status with no case leaves the button as the recycled row had it.
			switch (partner.getStatus()) {
				case 0:
					bindAddButton(position, holder);
					// With no message, status 0 replaces the single space with the contact-friend
					// line.
					if (partner.getMsg() == null || StringUtils.isEmpty(partner.getMsg())) {
						ViewUtils.setText(null, holder.bottomTitle);
						ViewUtils.setText(ResourceUtils.getString(R.string.contact_friend) + ": " + partner.getName(),
								holder.bottomContent);
					}
					break;
				// 未确认
				case 1:
					// Status 1 still shows the add button, and its two text checks run in order,
					// so the already-sent text overrides the contact-friend line when both apply.
					bindAddButton(position, holder);

					if (partner.getExtId() == null
							|| StringUtils.isEmpty(partner.getExtId())) {
						ViewUtils.setText(null, holder.bottomTitle);
						ViewUtils.setText(ResourceUtils.getString(R.string.contact_friend) + ": "
								+ partner.getName(), holder.bottomContent);
					}
					if (Me.get().getUserId()
							.equals(partner.getFromUserId())) {
						ViewUtils.setText(null, holder.bottomTitle);
						ViewUtils.setText(ResourceUtils.getString(R.string.new_outer_friend_list_add_already_send),
								holder.bottomContent);

					}
					break;
				case 2:
					// Status 2 turns the button into an enabled accept button that reports taps
					// through onAcceptClicked.
					holder.actionButton
							.setText(ResourceUtils.getString(R.string.accept));
					holder.actionButton.setEnabled(true);
					holder.actionButton.setClickable(true);
					holder.actionButton.setFocusable(true);
					holder.actionButton
							.setPadding(
									holder.actionButton.getPaddingLeft(),
									holder.actionButton.getPaddingTop(),
									holder.actionButton.getPaddingLeft(),
									holder.actionButton.getPaddingBottom());
					holder.actionButton.setTextColor(context.getResources()
							.getColor(R.color.fc6));
					holder.actionButton
							.setBackgroundResource(R.drawable.bg_male_btn);
					// This listener replaces any add listener left on a recycled button.
					holder.actionButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									listener.onAcceptClicked(position);
								}
							});
					break;
				// 已拒绝
				case 4:
					// 如果是我拒绝他人，则显示拒绝结果
					if (Me.get().getExtId()
							.equals(partner.getInvitedExtId())) {
						holder.actionButton
								.setText(ResourceUtils.getString(R.string.already_reject));
						holder.actionButton.setEnabled(false);
						holder.actionButton.setClickable(false);
						holder.actionButton.setFocusable(false);
						holder.actionButton
								.setTextColor(context.getResources().getColor(R.color.fc3_50));
						holder.actionButton.setBackgroundResource(0);
						holder.actionButton.setPadding(
								holder.actionButton.getPaddingLeft(),
								holder.actionButton.getPaddingTop(),
								0,
								holder.actionButton.getPaddingBottom());
					} else {
						bindAddButton(position, holder);
						ViewUtils.setText(null, holder.bottomTitle);
						ViewUtils.setText(ResourceUtils.getString(R.string.new_outer_friend_list_reject),
								holder.bottomContent);
					}
					break;
				case 6:
					// Status 6 is disabled with the already-added label; the accept text shows
					// only when the partner's extId equals the current user's.
					holder.actionButton.setText(ResourceUtils.getString(R.string.already_add));
					holder.actionButton.setEnabled(false);
					holder.actionButton.setClickable(false);
					holder.actionButton.setFocusable(false);
					holder.actionButton.setBackgroundResource(0);
					holder.actionButton.setTextColor(context.getResources()
							.getColor(R.color.fc3));
					holder.actionButton.setPadding(
							holder.actionButton.getPaddingLeft(),
							holder.actionButton.getPaddingTop(),
							0,
							holder.actionButton.getPaddingBottom());
					if(Me.get().getExtId().equals(partner.getExtId())) {
						ViewUtils.setText(null, holder.bottomTitle);
						ViewUtils.setText(ResourceUtils.getString(R.string.new_outer_friend_list_accept),
								holder.bottomContent);
					}
					break;
			}
		}

		StringUtils.isEmpty(partner.getName());
		// The name is bound last, after all status branches.
		ViewUtils.setTextVisible(true, partner.getName(), holder.nameText);
		return v;
	}

	private class RecommendViewHolder {
		private LinearLayout mainLayout;
		
		private ImageView avatar;
		private ImageView redPoint;
		
		private TextView nameText;
		private ImageView cardIcon;
		private ImageView sexIcon;
		
		private TextView column1Text;
		private View dividerLine;
		private TextView column2Text;
		
		private TextView companyText;
		private ImageView companyIcon;
		
		private TextView actionButton;
		
		private View deptLine;
		private TextView bottomTitle;
		private TextView bottomContent;
		
		/**
		 * Each child is resolved once per inflated row, and the holder is then stored as the row's
		 * tag by getView.
		 */
		public RecommendViewHolder(View view) {
			mainLayout = (LinearLayout)view.findViewById(R.ViewIds.lv_item_main);
			avatar = (ImageView)view.findViewById(R.ViewIds.iv_avatar);
			redPoint = (ImageView)view.findViewById(R.ViewIds.iv_red_point);
			nameText = (TextView)view.findViewById(R.ViewIds.tv_mid_1st_name);
			cardIcon = (ImageView)view.findViewById(R.ViewIds.iv_mid_1st_card);
			sexIcon = (ImageView)view.findViewById(R.ViewIds.iv_mid_1st_sex);
			column1Text = (TextView)view.findViewById(R.ViewIds.tv_mid_sec_col_1_content);
			dividerLine = view.findViewById(R.ViewIds.tv_mid_sec_col_divide_line);
			column2Text = (TextView)view.findViewById(R.ViewIds.tv_mid_sec_col_2_content);
			companyText = (TextView)view.findViewById(R.ViewIds.tv_mid_3rd_company_name);
			companyIcon = (ImageView)view.findViewById(R.ViewIds.iv_mid_3rd_company_icon);
			actionButton = (TextView)view.findViewById(R.ViewIds.item_button);
			deptLine = view.findViewById(R.ViewIds.ll_dept_name_line);
			bottomTitle = (TextView)view.findViewById(R.ViewIds.tv_bottom_title);
			bottomContent = (TextView)view.findViewById(R.ViewIds.tv_bottom_content);
		}
		
	}
}
