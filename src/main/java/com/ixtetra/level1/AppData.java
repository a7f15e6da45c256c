/*
 * Keeps shared app state in one process-wide instance: two profile picture URIs, the selected
 * group's id and name, a group response and two model lists. Screens read and write it through
 * plain getters and setters. getSingletonObject creates the instance on its first call and returns
 * the same one afterwards. setSingletonObject can replace it; setting it to null makes the next
 * get build a fresh instance whose fields all start null.
 */
package com.ixtetra.level1;

import android.net.Uri;

import com.ixtetra.level1.model.GetInstructorModel;
import com.ixtetra.level1.model.PastEventList;
import com.ixtetra.level1.response.GroupDataResponse;

import java.util.List;

public class AppData {

    /**
     * Both URIs start null, so callers must treat null as no picture chosen yet; the setters store
     * whatever they are given, null included.
     */
    Uri SelectedProfilePic1 = null, SelectedProfilePic = null;
    GroupDataResponse mGroupDataResponse;
    List<PastEventList> mPastEventLists;
    List<GetInstructorModel> mSavedGroupData;
    String group_id = null, group_name = null;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public GroupDataResponse getmGroupDataResponse() {
        return mGroupDataResponse;
    }

    public void setmGroupDataResponse(GroupDataResponse mGroupDataResponse) {
        this.mGroupDataResponse = mGroupDataResponse;
    }

    public List<PastEventList> getmPastEventLists() {
        return mPastEventLists;
    }

    public Uri getSelectedProfilePic1() {
        return SelectedProfilePic1;
    }

    public void setSelectedProfilePic1(Uri selectedProfilePic) {
        SelectedProfilePic1 = selectedProfilePic;
    }

    public void setmPastEventLists(List<PastEventList> mPastEventLists) {
        this.mPastEventLists = mPastEventLists;
    }

    public List<GetInstructorModel> getmSavedGroupData() {
        return mSavedGroupData;
    }

    public void setmSavedGroupData(List<GetInstructorModel> mSavedGroupData) {
        this.mSavedGroupData = mSavedGroupData;
    }

    public Uri getSelectedProfilePic() {
        return SelectedProfilePic;
    }

    public void setSelectedProfilePic(Uri selectedProfilePics) {
        SelectedProfilePic = selectedProfilePics;
    }

    /**
     * Held statically, so its data lives as long as the process rather than any single screen.
     */
    private static AppData singletonObject;

    public static void setSingletonObject(AppData singletonObject) {
        AppData.singletonObject = singletonObject;
    }

    /**
     * Because the instance is created on demand, this never returns null.
     */
    public static AppData getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new AppData();
        }
        return singletonObject;
    }
}
