/*
 * Plain holder for two lists, GroupData entries under data and SubjectDataModel entries under
 * skills, each null until its setter is called.
 */
package com.ixtetra.level1.activity;

import com.ixtetra.level1.model.GroupData;
import com.ixtetra.level1.model.SubjectDataModel;

import java.util.List;

public class MyData {

    private List<GroupData> data;

    private List<SubjectDataModel> skills;

    public MyData() {
    }

    public void setData(List<GroupData> data) {
        this.data = data;
    }

    public List<GroupData> getData() {
        return data;
    }

    public void setSkills(List<SubjectDataModel> skills) {
        this.skills = skills;
    }

    public List<SubjectDataModel> getSkills() {
        return skills;
    }
}
