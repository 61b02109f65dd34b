/*
 * Base for the two member-list pages. It inflates a RecyclerView layout, takes the shared
 * AllViewModel from the host activity, and sets up a vertical list with a divider decoration. It
 * then installs whatever adapter the subclass returns from createAdapter.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

public abstract class BaseMemberFragment extends Fragment {
  AllViewModel viewModel;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The host must be AllOnlineActivity, or getInstance throws.
    viewModel = AllViewModel.getInstance(getActivity());
    return inflater.inflate(R.layout.meeting_fra_rv, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView recyclerView = view.findViewById(R.id.meeting_fra_rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(
        new com.p.a.b_2.a_2(getContext())
            .aU(R.dimen.meeting_dp_60, R.dimen.meeting_dp_0)
            .iH(R.color.meeting_divider)
            .iJ(R.dimen.meeting_dp_divider)
            .ago());
    // Runs after onCreateView has set viewModel, so createAdapter implementations can publish
    // counts through it.
    recyclerView.setAdapter(createAdapter());
  }

  /**
   * Called once each time the page's view is created.
   */
  public abstract RecyclerView.Adapter createAdapter();

}
