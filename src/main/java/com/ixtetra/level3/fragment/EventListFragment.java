/*
 * Builds one page of the event tabs from the EventDetailsResponse held in AppData's singleton,
 * loading nothing itself. newInstance records in the fragment's arguments which list the page
 * shows. onCreateView reads that flag, picks the past or upcoming list and binds PastEventAdapter
 * or UpcominEvent_Adapter to the RecyclerView. It shows the empty layout when the response or the
 * chosen list is null or empty. The response has to be stored before the view is created, and
 * later changes appear only when the view is built again.
 */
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
import com.ixtetra.level3.adapter.UpcominEvent_Adapter;
import com.ixtetra.level3.responseParser.EventDetailsResponse;
import com.github.nukc.stateview.StateView;

import java.util.List;

/**
 * A page of the level3 event tabs: lists the upcoming or the past events of the
 * EventDetailsResponse stored in AppData, or the empty view when there are none.
 */
public class EventListFragment extends Fragment {

    /**
     * The flag goes into the arguments Bundle, which the FragmentManager keeps when it recreates
     * the fragment, so a recreated page still shows the same list.
     */
    public static EventListFragment newInstance(boolean past) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle();
        args.putBoolean("past", past);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcomingevent, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_event);
        RelativeLayout frame_container = view.findViewById(R.id.frame_container);
        // The list comes from the screen that hosts the tabs, so there is nothing to pull.
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(false);
        StateView mStateView = StateView.inject(frame_container);
        mStateView.setEmptyResource(R.layout.view_empty);

        // Assumes the fragment came from newInstance; without arguments, getArguments returns null
        // and this call throws.
        boolean past = getArguments().getBoolean("past");
        EventDetailsResponse eventResponse = AppData.getSingletonObject().getEventResponse();
        // A null response and a null list both lead to the empty view. Example: past true with
        // three past events binds a three-row PastEventAdapter, and past false with an empty
        // upcoming list shows view_empty.
        List<?> eventList = eventResponse == null ? null
                : past ? eventResponse.getLevel3PastEventList() : eventResponse.getLevel3UpcomingEventList();
        if (eventList != null && eventList.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The getter is called again because eventList is a wildcard list, while each adapter
            // needs its own typed list.
            recyclerView.setAdapter(past ? new PastEventAdapter(eventResponse.getLevel3PastEventList(), getActivity())
                    : new UpcominEvent_Adapter(eventResponse.getLevel3UpcomingEventList(), getActivity()));
        } else {
            mStateView.showEmpty();
        }
        return view;
    }
}
