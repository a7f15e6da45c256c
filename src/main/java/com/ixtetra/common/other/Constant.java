/*
 * Collects the shared string constants: one base URL, many action names, and a temporary photo
 * file name. The base URL ends in an empty apicall query parameter, so each action value fits
 * directly after it. Most action values carry a Level1, Level2 or Level3 marker, and parallel
 * constants for different levels hold distinct values. The class holds only static final fields
 * and no logic. Callers pick the constant whose value matches the action they need.
 */
package com.ixtetra.common.other;

public class Constant {
    /**
     * The trailing "apicall=" has no value, so appending an action string completes the query. For
     * example, BASE_URL + LOGIN ends in "apicall=loginLevel1". Any extra parameters would have to
     * follow with an ampersand.
     */
    public static final String BASE_URL="https://203.0.113.10/g1admin/webservices/index.php?apicall=";

    /**
     * LOGIN has no level suffix in its name, but its value is the level 1 login. It sits alongside
     * LOGIN_LEVEL2 and LOGIN_LEVEL3 below.
     */
    public static final String REGISTER="level3Register";
    public static final String LOGIN="loginLevel1";

    public static final String LOGIN_LEVEL2="loginLevel2";;
    public static final String LOGIN_LEVEL3="loginLevel3";;





    /**
     * The value names Level2 even though most constants around it carry level 3 values. Check the
     * string before assuming which level it targets.
     */
    public static final String GET_PROFILE="GetLevel2Data";



    public static final String STUDENT_lIST="GetLevel3Students";
    public static final String SCHOOL_lIST_LEVEL3="fetch_school_list";
    public static final String GET_ALL_STUDENTS_SCHOOLS="fetch_school_and_student_list";
    public static final String ADD_SCHOOL_LEVEL3="add_school_by_parent";
    public static final String ADDSTUDENT="addStudentByLevel3";
    public static final String FORGETPASSWORD="ForgotPassword";
    public static final String UPDATE_PROFILE="updateLevel3Profile";
    public static final String BROADCASTDATA="getLevel3Broadcasts";
    public static final String EVENTDETAILS="getLevel3UpcomingEvents";
    public static final String GETCHATLIST="GetChatReplyLevel3";
    public static final String ADDCHATMESSAGE="addChatReplyLevel3";
    public static final String GETATTENDENCE="GetLevel2AttendenceByStudent";
    public static final String ATTENDENCE="GetAttendenceByStudent";
    public static final String GETTIMELINELIST="getNoticesByLevel3";
    public static final String HOLIDAYLIST_LEVEL3="GetLevel3HolidayList";
    public static final String HOLIDAYLIST_LEVEL2="GetLevel2HolidayList";
    /**
     * As with LOGIN, the constant without a level suffix holds the Level1 value. The three holiday
     * constants are distinct strings.
     */
    public static final String HOLIDAYLIST="GetLevel1HolidayList";

    public static final String GETASSIGNMENT_BY_TEACHERID="GetLevel3assignmentByteacher";
    public static final String GETBROADCAST_BY_TEACHERID="getbrodcastByLevel3usingteacherid";
    public static final String GETEVENTS_BY_TEACHERID="getLevel3UpcomingEventsbyteacherid";
    public static final String LOGOUT_LEVEL1="logoutLevel1User";
    public static final String LOGOUT_LEVEL2="logoutLevel2User";
    public static final String LOGOUT_LEVEL3="logoutLevel3User";
    /**
     * ADD_STUDENT ("addStudent") and ADDSTUDENT ("addStudentByLevel3") differ only by an
     * underscore in their names but hold different actions. Choosing the wrong one requests a
     * different operation.
     */
    public static final String ADD_STUDENT="addStudent";
    public static final String GROUP_lIST="GetGroups";
    public static final String ADD_GROUP="addGroups";
    public static final String GET_NOTICE="getNoticesByLevel2";
    public static final String GET_BROADCAST="getBroadcasts";
    public static final String GET_EVENT="getEvents";
    public static final String GROUP_Level1Group="GetLevel2ByLevel1Group";

    /**
     * The INSTRUCTOR constants hold Level2 action values: add, delete and get all use "Level2".
     * EDIT_LEVEL2 is the matching edit action.
     */
    public static final String ADD_INSTRUCTOR="addLevel2";
    public static final String EDIT_LEVEL2="editLevel2";
    public static final String DELETE_INSTRUCTOR="deleteLevel2";

    public static final String UPDATE_GROUPS="updateGroups";
    public static final String GET_INSTRUCTOR="GetLevel2";
    public static final String GET_STUDENT_BY_GROUP="GetLevel2StudentsByGroup";
    public static final String ADD_SUBJECT="addSubjects";
    public static final String GET_SUBJECT="GetSubjects";
    /**
     * The name says skill, but the value edits subjects. It pairs with ADD_SUBJECT, GET_SUBJECT
     * and DELETE_SUBJECT.
     */
    public static final String EDIT_SKILL="editSubjects";
    public static final String DELETE_SUBJECT="deleteSubject";

    public static final String ASSIGN_GROUP_CONFIRM="assignGroupSubjecttoteacher";
    public static final String ASSIGN_GROUP="assignGroup";
    public static final String ADD_ASSIGNMENT="addAssignment";
    public static final String GET_ASSIGNMENT_LEVEL2="GetLevel2assignment";
    public static final String EDIT_ASSIGNMENT_LEVEL2="editAssignment";
    public static final String DELETE_ASSIGNMENT_LEVEL2="deleteAssignment";
    public static final String DELETE_BROADCAST_LEVEL1="deleteBroadcast";

    public static final String EDIT_STUDENT="editstudent";
    public static final String DELETE_GROUP="deleteGroup";
    public static final String DELETE_STUDENT="deletestudent";


    public static final String ADD_ATTENDENCE="addAttendence";
    public static final String ADD_BROADCAST="addBroadcast";
    public static final String GET_BROADCAST_LEVEL2="getLevel2Broadcasts";
    public static final String EDIT_BROADCAST_LEVEL2="editBroadcastLevel2";
    public static final String DELETE_BROADCAST_LEVEL2="deleteBrodcast";
    public static final String ADD_BROADCAST_LEVEL2="addBroadcastLevel2";
    public static final String GET_EVENTS="getLevel2UpcomingEvents";
    public static final String ADD_EVENT="addEvents";
    public static final String ADD_EVENT_LEVEL2="addEventsByLevel2";
    public static final String GET_EVENT_ALL="getLevel2UpcomingEventsLevel2";
    public static final String GET_BROADCAST_ALL="getLevel2Broadcastsfetch";
    public static final String EDIT_EVENT_LEVEL2="editEventsByLevel2";
    public static final String EDITPROFILE_LEVEL2="editprofileLevel2";
    public static final String GET_GROUP="getGroupsForLevel2";
    public static final String EDIT_BROADCAST_LEVEL1="editBroadcastbyLevel1";
    public static final String GET_LEVEL2BYID="GetLevel2ById";
    public static final String GETLEVEL2BYGROUP="GetLevel2ByGroup";


    public static final String GET_TIMELINE="getNotices";
    public static final String EDIT_TIMELINE_LEVEL1="editNoticebyLevel1";
    public static final String DELETE_TIMELINE_LEVEL1="deleteNotice";
    public static final String ADD_TIMELINE="addNotice";
    public static final String DELETE_EVENT="deleteEventLavel2";

    public static final String EDIT_HOLIDAY_LEVEL1="editHolidays";
    public static final String DELETE_HOLIDAY_LEVEL1="deleteHolidays";
    public static final String ADD_HOLIDAY="addHolidays";
    public static final String EDIT_EVENT_LEVEL1="editEventsByLevel1";
    public static final String DELETE_EVENT_LEVEL1="deleteEvent";
    public static final String DELETE_ASSIGNED="deleteAssigned";
    public static final String GET_CHAT_LIST="GetChatReply";
    public static final String ADD_CHAT_REPLY="addChatReply";
    public static final String ADD_CHAT_START="addChatStart";
    public static final String MAKE_CLASS_TEACHER_LEVEL1="make_class_teacher";

    /**
     * Here the constant names match their values character for character, except the two group
     * constants below. Their names end in "3", but their values do not contain that suffix.
     */
    public static final String all_veg_count_Level3="all_veg_count_Level3";
    public static final String remove_veg_count="remove_veg_count";

    public static final String all_veg_count_Level2="all_veg_count_Level2";

    public static final String remove_veg_count_group3="remove_veg_count_group";

    public static final String all_veg_count_groupDetails3="all_veg_count_group";


    /**
     * A file name, not an action string, so it is never meant to be appended to BASE_URL.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
}
