/*
 * Keeps one lazily created, process-wide holder for data that several parts of the app hand to
 * each other: an event details response, lists of chat statuses, sign-in data and past events, and
 * a chosen profile picture Uri. Code stores a value through a setter and later reads the same
 * reference back through the matching getter on the shared instance. The lists are held by
 * reference, so a change a caller makes to a returned list is seen by every later reader. All
 * values start null until something sets them.
 */
package com.ixtetra.level3;

import android.net.Uri;

import com.ixtetra.level3.model.ChatStatus;
import com.ixtetra.level3.model.PastEventList;
import com.ixtetra.level3.model.SigninData;
import com.ixtetra.level3.responseParser.EventDetailsResponse;

import java.util.List;

public class AppData
{
    private static AppData singletonObject;

    /**
     * These fields have package access, so classes in com.ixtetra.level3 can read or replace them
     * without the accessors.
     */
    EventDetailsResponse eventResponse;
    List<ChatStatus> mChatStatusList;
    List<SigninData>mSigninDataList;
    List<PastEventList> mPastEventLists;

    /**
     * Stays null until a picture is set, so readers must handle the no-selection case.
     */
    Uri SelectedProfilePic=null;

    public EventDetailsResponse getEventResponse() {
        return eventResponse;
    }

    public void setEventResponse(EventDetailsResponse eventResponses) {
        this.eventResponse = eventResponses;
    }

    public List<ChatStatus> getmChatStatusList() {
        return mChatStatusList;
    }

    public void setmChatStatusList(List<ChatStatus> mChatStatusList) {
        this.mChatStatusList = mChatStatusList;
    }

    public List<SigninData> getmSigninDataList() {
        return mSigninDataList;
    }

    public void setmSigninDataList(List<SigninData> mSigninDataList) {
        this.mSigninDataList = mSigninDataList;
    }

    public List<PastEventList> getmPastEventLists() {
        return mPastEventLists;
    }

    public void setmPastEventLists(List<PastEventList> mPastEventLists) {
        this.mPastEventLists = mPastEventLists;
    }

    public Uri getSelectedProfilePic() {
        return SelectedProfilePic;
    }

    public void setSelectedProfilePic(Uri selectedProfilePic) {
        SelectedProfilePic = selectedProfilePic;
    }

    /**
     * @param singletonObject the singletonObject to set.
     */
    public static void setSingletonObject ( AppData singletonObject )
    {
        // Replaces the shared instance for every caller; passing null drops all held data, and the
        // next getSingletonObject call then makes a new, empty holder.
        AppData.singletonObject = singletonObject;
    }

    public static AppData getSingletonObject ( )
    {
        // Created on first request, so the first caller gets an object whose fields are all null.
        if ( singletonObject == null )
        {
            singletonObject = new AppData ( );
        }

        return singletonObject;
    }
}
