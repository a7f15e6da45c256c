package com.ixtetra.level3.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtetra.R;
import com.ixtetra.level3.AppData;
import com.ixtetra.level3.adapter.PastEventAdapter;
import com.ixtetra.level3.responseParser.EventDetailsResponse;
import com.ixtetra.level3.responseParser.Level3PastEventList;
import com.github.nukc.stateview.StateView;

import java.util.List;

/**
 * "Past" page of the level3 event tabs: lists the past events of the EventDetailsResponse
 * stored in AppData, or the empty view when there are none.
 */
public class PastEventFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcomingevent, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_event);
        RelativeLayout frame_container = (RelativeLayout) view.findViewById(R.id.frame_container);
        // The list comes from the screen that hosts the tabs, so there is nothing to pull.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(false);
        StateView mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);

        EventDetailsResponse eventResponse = AppData.getSingletonObject().getEventResponse();
        List<Level3PastEventList> eventList = eventResponse != null ? eventResponse.getLevel3PastEventList() : null;
        if (eventList != null && eventList.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(new PastEventAdapter(eventList, getActivity()));
        } else {
            mStateView.showEmpty();
        }
        return view;
    }
}
