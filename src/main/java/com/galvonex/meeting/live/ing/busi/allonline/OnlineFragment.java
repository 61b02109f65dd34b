/*
 * Online-members page built on ConnectionHolder's online list. Removing someone takes a confirm
 * dialog, whose right button asks the view model to remove the member. It then drops the row from
 * the adapter and republishes the online count.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.ResourceUtils;
import com.ten.cyzj.R;
import com.galvonex.meeting.live.ing.busi.home.dialog.LiveNormalDialogFragment;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.ing.model.LiveMember;

public class OnlineFragment extends BaseMemberFragment {
  /**
   * Kept as a field so the dialog's click listener can reach the adapter after createAdapter
   * returns.
   */
  OnlineMemberAdapter adapter;

  @Override public RecyclerView.Adapter createAdapter() {
    adapter = new OnlineMemberAdapter(
        getActivity(),
        ConnectionHolder.getInstance().getOnlineMembers(),
        new OnlineMemberAdapter.OnRemoveListener() {
          @Override public void onRemove(final int pos, final LiveMember member) {
            LiveNormalDialogFragment dialog = LiveNormalDialogFragment.newInstance(ResourceUtils.formatString(R.string.meeting_dialog_format_remove, member.getPersonDetail().name), ResourceUtils.getString(R.string.meeting_dialog_remove_tip));
            dialog.show(getChildFragmentManager(), LiveNormalDialogFragment.TAG);
            dialog.setRightClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                viewModel.removeMember(member);
                // pos is the position captured when the dialog opened.
                adapter.remove(pos);
                // Updates tab 0's title with the new count, for example from 5 to 4 after one
                // removal.
                viewModel.getOnlineCount().setValue(adapter.getItemCount());
              }
            });
          }
        });
    // Sets the initial count, which AllOnlineActivity turns into the online tab's title.
    viewModel.getOnlineCount().setValue(adapter.getItemCount());
    return adapter;
  }

  public static OnlineFragment newInstance() {
    Bundle args = new Bundle();
    OnlineFragment fragment = new OnlineFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
