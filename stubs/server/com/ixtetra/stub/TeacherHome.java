package com.ixtetra.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * Part of the stand-in for the app's PHP backend (see StubServer): the apicalls of the teacher's home:
 * groups, unread counts, timeline, broadcasts, holidays, profile.
 * A teacher sees the notices, holidays and admin's broadcasts of the school that created the account
 * (level2.level1_id), and the events of that school that are the admin's or meant for one of the
 * teacher's groups. What a user has read is kept in the table "seen"; an unread count is the
 * visible items of a type that are not in it.
 */
class TeacherHome {
    static final String[] GROUP_KEYS = {"groupsubject_id", "group_id", "level2_id", "name", "name_numeric",
            "subject_id", "subject_name", "groupleader", "class_teacher"};
    static final String[] PROFILE_KEYS = {"level2_id", "name", "api_key", "photo", "phone", "email", "address",
            "birthday", "sex", "qualification", "marriage_anniversary", "blood_group", "password"};
    /** The fields editprofileLevel2 may change. */
    static final String[] EDITABLE_KEYS = {"name", "birthday", "sex", "blood_group", "address", "phone", "email",
            "marriage_anniversary", "qualification"};

    static void register() {
        StubServer.on("getGroupsForLevel2", call -> {
            Map<String, Object> answer = ok("Groups found.");
            answer.put("Groupbylevel2", groups(call.store, call.user("level2").get("level2_id")));
            return answer;
        });
        StubServer.on("getNoticesByLevel2", call -> ParentFeeds.answer("NoticeList", ParentFeeds.rows(
                ParentFeeds.newestFirst(visible(call.store, call.user("level2"), "Timeline")), SchoolPosts.NOTICE_KEYS)));
        StubServer.on("getLevel2Broadcastsfetch", call -> ParentFeeds.answer("BroadcastList", ParentFeeds.rows(
                ParentFeeds.newestFirst(visible(call.store, call.user("level2"), "Broadcast")), SchoolPosts.BROADCAST_KEYS)));
        StubServer.on("GetLevel2HolidayList", call -> {
            String school = call.user("level2").get("level1_id");
            List<Map<String, String>> rows = call.store.where("holidays", "level1_id", school);
            rows.sort(Comparator.comparing(row -> String.valueOf(row.get("date"))));
            return ParentFeeds.answer("HolidayList", ParentFeeds.rows(rows, SchoolPosts.HOLIDAY_KEYS));
        });
        StubServer.on("all_veg_count_Level2", TeacherHome::counts);
        StubServer.on("remove_veg_count", TeacherHome::markSeen);
        StubServer.on("GetLevel2Data", call -> {
            Map<String, Object> answer = ok("Profile found.");
            answer.put("Level2Data", pick(call.user("level2"), PROFILE_KEYS));
            return answer;
        });
        StubServer.on("editprofileLevel2", TeacherHome::editProfile);
    }

    /** The teacher's rows of assigned, each with its group's and subject's names. */
    static List<Map<String, Object>> groups(Store store, String level2Id) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> assigned : store.where("assigned", "level2_id", level2Id)) {
            Map<String, String> row = new LinkedHashMap<>(assigned);
            Map<String, String> group = store.find("groups", "group_id", assigned.get("group_id"));
            Map<String, String> subject = store.find("subjects", "subject_id", assigned.get("subject_id"));
            if (group != null) {
                row.put("name", group.get("name"));
                row.put("name_numeric", group.get("name_numeric"));
            }
            if (subject != null) {
                row.put("subject_name", subject.get("subject_name"));
            }
            rows.add(pick(row, GROUP_KEYS));
        }
        return rows;
    }

    /** The table and id key of the items of a badge type ("Timeline", "Broadcast", "Event"). */
    private static String[] itemsOf(String type) throws StubServer.Fail {
        switch (type) {
            case "Timeline":
                return new String[]{"notices", "notice_id"};
            case "Broadcast":
                return new String[]{"broadcasts", "timeline_id"};
            case "Event":
                return new String[]{"events", "event_id"};
            default:
                throw new StubServer.Fail("201", "Unknown type.");
        }
    }

    /** The items of that type the teacher sees. */
    private static List<Map<String, String>> visible(Store store, Map<String, String> teacher, String type)
            throws StubServer.Fail {
        Set<String> groupIds = new HashSet<>();
        for (Map<String, String> assigned : store.where("assigned", "level2_id", teacher.get("level2_id"))) {
            groupIds.add(assigned.get("group_id"));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : store.where(itemsOf(type)[0], "level1_id", teacher.get("level1_id"))) {
            boolean admins = row.get("level2_id") == null || row.get("level2_id").isEmpty();
            if (type.equals("Timeline") || admins || type.equals("Event") && groupIds.contains(row.get("group_id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> counts(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> teacher = call.user("level2");
        Map<String, Object> answer = ok("Counts found.");
        for (String type : new String[]{"Event", "Timeline", "Broadcast"}) {
            int unread = 0;
            String idKey = itemsOf(type)[1];
            for (Map<String, String> item : visible(call.store, teacher, type)) {
                if (!seen(call.store, teacher.get("level2_id"), type, item.get(idKey))) {
                    unread++;
                }
            }
            answer.put(type + "Count", String.valueOf(unread));
        }
        return answer;
    }

    /** Whether the user has read the item of that type (table seen). */
    static boolean seen(Store store, String userId, String type, String itemId) {
        for (Map<String, String> row : store.where("seen", "user_id", userId)) {
            if (type.equals(row.get("type")) && row.get("item_id").equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks as read the items of that type the user now sees: a teacher's as above, a parent's
     * (level3, whose ids never collide with level2's) those of the schools in parent_schools.
     */
    private static Map<String, Object> markSeen(StubServer.Call call) throws StubServer.Fail {
        String userId = call.get("user_id");
        String type = call.get("type");
        String[] items = itemsOf(type);
        Map<String, String> teacher = call.store.find("level2", "level2_id", userId);
        List<Map<String, String>> rows = new ArrayList<>();
        if (teacher != null) {
            rows = visible(call.store, teacher, type);
        } else if (call.store.find("level3", "level3_id", userId) != null) {
            for (Map<String, String> school : call.store.where("parent_schools", "level3_id", userId)) {
                rows.addAll(call.store.where(items[0], "level1_id", school.get("school_id")));
            }
        } else {
            throw new StubServer.Fail("201", "Unknown user.");
        }
        for (Map<String, String> row : rows) {
            if (!seen(call.store, userId, type, row.get(items[1]))) {
                call.store.table("seen").add(Store.row("user_id", userId, "type", type, "group_id", "",
                        "item_id", row.get(items[1])));
            }
        }
        return ok("Count removed.");
    }

    private static Map<String, Object> editProfile(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> teacher = call.user("level2");
        for (String key : EDITABLE_KEYS) {
            teacher.put(key, call.get(key));
        }
        String photo = call.saveFile("photo");
        if (!photo.isEmpty()) {
            teacher.put("photo", photo);
        }
        return ok("Profile updated successfully.");
    }
}
