/*
 * Holds app-wide state in one lazily created instance: the current group, chat and student ids,
 * attendance selection strings, the last event and group-student responses, picked image URIs,
 * photo bitmaps and a temp photo file. One screen writes a value with a setter, and another screen
 * later reads it back through getSingletonObject(), so the object is the hand-off between them.
 * AddStudent, for example, stores the cropped photo URI here, and its upload task reads it again.
 * Nothing is cleared automatically, so a value stays until it is overwritten or the instance is
 * replaced.
 */
package com.ixtetra.level2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.ixtetra.level2.response.EventResponse;
import com.ixtetra.level2.response.GroupStudentResponse;

import java.io.File;

public class AppData {

    /**
     * The shared instance. It is created on the first getSingletonObject() call and can be swapped
     * through setSingletonObject().
     */
    private static AppData singletonObject;
    /**
     * Most fields are package-private, so classes in this package can read or write them without
     * the getters; every one starts as null.
     */
    String Chatstatus = null;
    String group_name,class_teacher_status,group_id;
    String C_ID;
    String student_id =null;
    /**
     * Each of these is kept as a plain String exactly as given; no parsing or checking happens in
     * this class.
     */
    String LevelThree_id, ChatUserName,StudentID,AllPresentStudentId,AllPresentStatus,AbsentStatus,UnselectAllPresent,UnselectAllPresentStudentId,UnselectAllAbsent,UnselectAllAbsentStudentId;


    public String getChatstatus() {
        return Chatstatus;
    }

    public void setChatstatus(String chatstatus) {
        Chatstatus = chatstatus;
    }

    EventResponse eventResponse;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
    GroupStudentResponse groupStudentResponse;

    /**
     * Image URIs picked on various screens; selectedImage is the one AddStudent stores after
     * cropping and reads back when uploading.
     */
    Uri SelectedProfilePic  = null;
    Uri selectedImage = null;
    Uri SelectedEventPic = null;


    // Bitmap
    public Bitmap coverPhotoBitmap;
    /**
     * These two bitmaps and mFileTemp are public, so callers can assign them directly as well as
     * through the setters.
     */
    public Bitmap profilePhotoBitmap;
    public  File mFileTemp;


    public String getClass_teacher_status() {
        return class_teacher_status;
    }

    public void setClass_teacher_status(String class_teacher_status) {
        this.class_teacher_status = class_teacher_status;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getC_ID() {
        return C_ID;
    }

    public void setC_ID(String c_ID) {
        C_ID = c_ID;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getLevelThree_id() {
        return LevelThree_id;
    }

    public void setLevelThree_id(String levelThree_id) {
        LevelThree_id = levelThree_id;
    }

    public String getChatUserName() {
        return ChatUserName;
    }

    public void setChatUserName(String chatUserName) {
        ChatUserName = chatUserName;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getAllPresentStudentId() {
        return AllPresentStudentId;
    }

    public void setAllPresentStudentId(String allPresentStudentId) {
        AllPresentStudentId = allPresentStudentId;
    }

    public String getAllPresentStatus() {
        return AllPresentStatus;
    }

    public void setAllPresentStatus(String allPresentStatus) {
        AllPresentStatus = allPresentStatus;
    }

    public String getAbsentStatus() {
        return AbsentStatus;
    }

    public void setAbsentStatus(String absentStatus) {
        AbsentStatus = absentStatus;
    }

    public String getUnselectAllPresent() {
        return UnselectAllPresent;
    }

    public void setUnselectAllPresent(String unselectAllPresent) {
        UnselectAllPresent = unselectAllPresent;
    }

    public String getUnselectAllPresentStudentId() {
        return UnselectAllPresentStudentId;
    }

    public void setUnselectAllPresentStudentId(String unselectAllPresentStudentId) {
        UnselectAllPresentStudentId = unselectAllPresentStudentId;
    }

    public String getUnselectAllAbsent() {
        return UnselectAllAbsent;
    }

    public void setUnselectAllAbsent(String unselectAllAbsent) {
        UnselectAllAbsent = unselectAllAbsent;
    }

    public String getUnselectAllAbsentStudentId() {
        return UnselectAllAbsentStudentId;
    }

    public void setUnselectAllAbsentStudentId(String unselectAllAbsentStudentId) {
        UnselectAllAbsentStudentId = unselectAllAbsentStudentId;
    }

    public EventResponse getEventResponse() {
        return eventResponse;
    }

    public void setEventResponse(EventResponse eventResponse) {
        this.eventResponse = eventResponse;
    }

    public GroupStudentResponse getGroupStudentResponse() {
        return groupStudentResponse;
    }

    public void setGroupStudentResponse(GroupStudentResponse groupStudentResponse) {
        this.groupStudentResponse = groupStudentResponse;
    }

    public Uri getSelectedProfilePic() {
        return SelectedProfilePic;
    }

    public void setSelectedProfilePic(Uri selectedProfilePic) {
        SelectedProfilePic = selectedProfilePic;
    }

    public Uri getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(Uri selectedImage) {
        this.selectedImage = selectedImage;
    }

    public Uri getSelectedEventPic() {
        return SelectedEventPic;
    }

    public void setSelectedEventPic(Uri selectedEventPic) {
        SelectedEventPic = selectedEventPic;
    }

    public Bitmap getCoverPhotoBitmap() {
        return coverPhotoBitmap;
    }

    public void setCoverPhotoBitmap(Bitmap coverPhotoBitmap) {
        this.coverPhotoBitmap = coverPhotoBitmap;
    }

    public Bitmap getProfilePhotoBitmap() {
        return profilePhotoBitmap;
    }

    public void setProfilePhotoBitmap(Bitmap profilePhotoBitmap) {
        this.profilePhotoBitmap = profilePhotoBitmap;
    }


    /**
     * Stores whatever File the caller passes; the Activity overload below chooses the location
     * itself instead.
     */
    public void setmFileTemp(File mFileTemp) {
        this.mFileTemp = mFileTemp;
    }

    public File getmFileTemp() {
        return mFileTemp;
    }

    /**
     * Picks where temp_photo.jpg lives: the external storage root when its state is MEDIA_MOUNTED,
     * otherwise the activity's private files directory. Only the File path object is built; no
     * file is created or opened, and any earlier mFileTemp is replaced.
     */
    public void setmFileTemp(Activity context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");

        } else {
            mFileTemp = new File(context.getFilesDir(), "temp_photo.jpg");
        }
    }

    /**
     * Replaces the shared instance. Passing null makes the next getSingletonObject() call build a
     * fresh object with every field null, which drops all stored values.
     */
    public static void setSingletonObject(AppData singletonObject) {
        AppData.singletonObject = singletonObject;
    }


    public static AppData getSingletonObject() {


        // Lazy creation: the first caller gets a new empty object, and every later call returns
        // that same object until setSingletonObject() replaces it.
        if (singletonObject == null) {
            singletonObject = new AppData();
        }

        return singletonObject;
    }
}
