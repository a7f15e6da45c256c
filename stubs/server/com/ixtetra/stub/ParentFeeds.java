package com.ixtetra.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * The apicalls of the parent's feeds of a school and a child's teachers, and chat.
 * Of a school a parent reads the notices and holidays, and the broadcasts and events sent school-wide
 * or to a group of one of its children (students.level_three), leaving out those for teachers only
 * ("Level2"). A child's teachers are the rows of assigned for its group, with the chat a teacher
 * turned on for the child (Students' table chats). A group's broadcasts and events by its teachers are
 * counted unread until remove_veg_count_group adds them to the table seen (type "Broadcast" / "Event",
 * with the group_id), as all_veg_count_Level3 reads it.
 */
class ParentFeeds {
    static final String[] TEACHER_KEYS = {"level2_id", "name", "phone", "email", "photo", "sex", "address",
            "marriage_anniversary", "qualification", "blood_group", "birthday", "group_name", "group_id",
            "subject_name", "c_status", "c_id"};

    static void register() {
        StubServer.on("getNoticesByLevel3", call -> answer("NoticeList", rows(schoolRows(call, "notices"), SchoolPosts.NOTICE_KEYS)));
        StubServer.on("getLevel3Broadcasts", call -> answer("BroadcastList",
                rows(newestFirst(schoolRows(call, "broadcasts")), SchoolPosts.BROADCAST_KEYS)));
        StubServer.on("getLevel3UpcomingEvents", call -> SchoolPosts.events(call.store, schoolRows(call, "events"),
                "Events found."));
        StubServer.on("GetLevel3HolidayList", call -> {
            call.user("level3");
            return answer("HolidayList", rows(call.store.where("holidays", "level1_id", call.get("level1_id")),
                    SchoolPosts.HOLIDAY_KEYS));
        });
        StubServer.on("GetLevel2ByGroup", ParentFeeds::teachers);
        StubServer.on("getbrodcastByLevel3usingteacherid", call -> answer("BroadcastList",
                rows(newestFirst(byTeacher(call, "broadcasts", "group_id")), SchoolPosts.BROADCAST_KEYS)));
        StubServer.on("getLevel3UpcomingEventsbyteacherid", call -> SchoolPosts.events(call.store,
                byTeacher(call, "events", "group_id"), "Events found."));
        StubServer.on("GetLevel3assignmentByteacher", call -> answer("AssignList",
                rows(newestFirst(byTeacher(call, "assignments", "groupid")), TeacherPosts.ASSIGNMENT_KEYS)));
        StubServer.on("all_veg_count_group", ParentFeeds::groupCounts);
        StubServer.on("remove_veg_count_group", ParentFeeds::markGroupSeen);
        StubServer.on("GetChatReplyLevel3", call -> {
            Map<String, String> chat = Students.chat(call.store, call.get("student_id"), call.get("level2_id"));
            if (chat == null || !call.user("level3").get("level3_id").equals(chat.get("level3_id"))) {
                throw new StubServer.Fail("201", "No chat found.");
            }
            return answer("ChatStatus", rows(call.store.where("chat_messages", "c_id", chat.get("c_id")),
                    new String[]{"sender_type", "reply"}));
        });
        StubServer.on("addChatReplyLevel3", call -> Students.chatReply(call, "level3"));
    }

    static Map<String, Object> answer(String key, List<Map<String, Object>> rows) {
        Map<String, Object> answer = ok(rows.isEmpty() ? "No data found." : "Data found.");
        answer.put(key, rows);
        return answer;
    }

    static List<Map<String, Object>> rows(List<Map<String, String>> rows, String[] keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            out.add(pick(row, keys));
        }
        return out;
    }

    static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    /** The rows of the school (level1_id) that the calling parent sees. */
    private static List<Map<String, String>> schoolRows(StubServer.Call call, String table) throws StubServer.Fail {
        Set<String> groups = new HashSet<>();
        groups.add("");
        for (Map<String, String> child : call.store.where("students", "level_three", call.user("level3").get("level3_id"))) {
            groups.add(child.get("group_id"));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : call.store.where(table, "level1_id", call.get("level1_id"))) {
            String group = row.get("group_id") == null ? "" : row.get("group_id").trim();
            if (groups.contains(group) && !"Level2".equals(row.get("eventfor")) && !"Level2".equals(row.get("timeline_for"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The rows of the table that the teacher level2_id wrote for the group group_id. */
    private static List<Map<String, String>> byTeacher(StubServer.Call call, String table, String groupKey)
            throws StubServer.Fail {
        call.user("level3");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : call.store.where(table, "level2_id", call.get("level2_id"))) {
            if (call.get("group_id").equals(row.get(groupKey))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The teachers of the calling parent's child in the group, one row per subject; none is a refusal. */
    private static Map<String, Object> teachers(StubServer.Call call) throws StubServer.Fail {
        String parentId = call.user("level3").get("level3_id");
        Map<String, String> child = null;
        for (Map<String, String> student : call.store.where("students", "group_id", call.get("group_id"))) {
            child = parentId.equals(student.get("level_three")) ? student : child;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> assigned : child == null ? Collections.<Map<String, String>>emptyList()
                : call.store.where("assigned", "group_id", child.get("group_id"))) {
            Map<String, String> teacher = call.store.find("level2", "level2_id", assigned.get("level2_id"));
            if (teacher == null) {
                continue;
            }
            Map<String, String> group = call.store.find("groups", "group_id", assigned.get("group_id"));
            Map<String, String> subject = call.store.find("subjects", "subject_id", assigned.get("subject_id"));
            Map<String, String> chat = Students.chat(call.store, child.get("student_id"), teacher.get("level2_id"));
            boolean open = chat != null && parentId.equals(chat.get("level3_id"));
            Map<String, Object> row = pick(teacher, TEACHER_KEYS);
            row.put("group_name", group == null ? "" : group.get("name"));
            row.put("group_id", assigned.get("group_id"));
            row.put("subject_name", subject == null ? "" : subject.get("subject_name"));
            row.put("c_status", open ? chat.get("status") : "");
            row.put("c_id", open ? chat.get("c_id") : "");
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new StubServer.Fail("201", "No teacher found.");
        }
        return answer("Level2Data", rows);
    }

    /** The group's broadcasts and events by its teachers. */
    private static List<Map<String, String>> groupItems(Store store, String table, String groupId) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : store.where(table, "group_id", groupId)) {
            if (row.get("level2_id") != null && !row.get("level2_id").isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> groupCounts(StubServer.Call call) throws StubServer.Fail {
        String parentId = call.user("level3").get("level3_id");
        Map<String, Object> answer = ok("Count.");
        for (String type : new String[]{"Broadcast", "Event"}) {
            int unread = 0;
            for (Map<String, String> item : groupItems(call.store, type.equals("Event") ? "events" : "broadcasts",
                    call.get("group_id"))) {
                unread += TeacherHome.seen(call.store, parentId, type,
                        item.get(type.equals("Event") ? "event_id" : "timeline_id")) ? 0 : 1;
            }
            answer.put(type + "Count", String.valueOf(unread));
        }
        return answer;
    }

    /** Marks the group's broadcasts ("Group-Broadcast") or events ("Group-Event") read by the parent user_id. */
    private static Map<String, Object> markGroupSeen(StubServer.Call call) throws StubServer.Fail {
        String userId = call.get("user_id");
        String type = call.get("type").replaceFirst("^Group-", "");
        if (call.store.find("level3", "level3_id", userId) == null) {
            throw new StubServer.Fail("201", "Unknown user.");
        }
        if (!type.equals("Broadcast") && !type.equals("Event")) {
            throw new StubServer.Fail("201", "Unknown type.");
        }
        String idKey = type.equals("Event") ? "event_id" : "timeline_id";
        for (Map<String, String> item : groupItems(call.store, type.equals("Event") ? "events" : "broadcasts",
                call.get("group_id"))) {
            if (!TeacherHome.seen(call.store, userId, type, item.get(idKey))) {
                call.store.table("seen").add(Store.row("user_id", userId, "type", type, "group_id", call.get("group_id"),
                        "item_id", item.get(idKey)));
            }
        }
        return ok("Count removed.");
    }
}
