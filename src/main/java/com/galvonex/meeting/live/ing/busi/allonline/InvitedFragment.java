/*
 * Invited-members page. It builds an InvitedMemberAdapter from ConnectionHolder's online and
 * invited lists and publishes the item count as the invited count. An "invite again" tap opens a
 * confirm dialog, and its right button calls viewModel.inviteAgain. The success toast from that
 * call comes back through the toast LiveData observed here.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import common.ResourceUtils;
import common.ToastUtils;
import com.ten.cyzj.R;
import com.galvonex.meeting.live.ing.busi.home.dialog.LiveNormalDialogFragment;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.ing.model.LiveMember;

public class InvitedFragment extends BaseMemberFragment {
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Toasts posted by inviteAgain are shown only while this fragment's view lifecycle is active.
    // A message already held when the view is created is not shown again.
    final boolean[] skipHeld = {viewModel.getToastMessage().getValue() != null};
    viewModel.getToastMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
      @Override public void onChanged(@Nullable String s) {
        // With a message held, the first delivery is that old value: it is skipped and the flag
        // cleared, so later messages show normally.
        if (skipHeld[0]) {
          skipHeld[0] = false;
          return;
        }
        showToast(s);
      }

      public void showToast(@Nullable String s) {
        ToastUtils.show(getActivity(), s);
      }
    });
  }

  @Override public RecyclerView.Adapter createAdapter() {
    InvitedMemberAdapter adapter = new InvitedMemberAdapter(getActivity(),
        ConnectionHolder.getInstance().getOnlineMembers(),
        ConnectionHolder.getInstance().getInvitedMembers(),
        new InvitedMemberAdapter.OnInviteAgainListener() {
          @Override public void onInviteAgain(final LiveMember member) {
            // The dialog text is built from the member's name.
            LiveNormalDialogFragment dialog = LiveNormalDialogFragment.newInstance(ResourceUtils.formatString(R.string.meeting_dialog_format_invite_again, member.getPersonDetail().name), null);
            dialog.show(getChildFragmentManager(), LiveNormalDialogFragment.TAG);
            // The listener is attached after show(), and only the right button triggers the
            // request.
            dialog.setRightClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                viewModel.inviteAgain(member);
              }
            });
          }
        });
    // Feeds tab 1's title; the value is the count when the adapter is created.
    viewModel.getInvitedCount().setValue(adapter.getItemCount());
    return adapter;
  }

  /**
   * The arguments bundle is empty; it is set only so the fragment has one.
   */
  public static InvitedFragment newInstance() {
    Bundle args = new Bundle();
    InvitedFragment fragment = new InvitedFragment();
    fragment.setArguments(args);
    return fragment;
  }
}
