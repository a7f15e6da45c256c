package com.ixtetra.stub;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.ixtetra.stub.StubServer.ok;

/**
 * The apicalls of a group's assignments, events and broadcasts by its teachers.
 * A teacher adds them to a group it is assigned to and edits or deletes only its own. A group's
 * lists hold that group's rows only; the dashboard's event list (no group) also holds what the
 * teacher's school admin sent (rows with no level2_id). A broadcast names its teacher in broadcast_from.
 * Events are split by eventDate (yyyy-MM-dd) into upcoming (today on) and past; event_from is
 * answered as the sender's name, as SchoolPosts does.
 */
class TeacherPosts {
    static final String[] ASSIGNMENT_KEYS = {"id", "groupid", "assignTitle", "assignDescription", "assignDeadLine",
            "assignFile"};

    static void register() {
        StubServer.on("GetLevel2assignment", TeacherPosts::assignments);
        StubServer.on("addAssignment", call -> saveAssignment(call, null));
        StubServer.on("editAssignment", call -> saveAssignment(call, own(call, "assignments", "id", "assignment_id")));
        StubServer.on("deleteAssignment", call -> delete(call, "assignments", "id", "assignment_id"));
        StubServer.on("getLevel2UpcomingEvents", call -> events(call, group(call, teacher(call))));
        StubServer.on("getLevel2UpcomingEventsLevel2", call -> events(call, null));
        StubServer.on("addEventsByLevel2", call -> saveEvent(call, null));
        StubServer.on("editEventsByLevel2", call -> saveEvent(call, own(call, "events", "event_id", "event_id")));
        StubServer.on("deleteEventLavel2", call -> delete(call, "events", "event_id", "event_id"));
        StubServer.on("getLevel2Broadcasts", TeacherPosts::broadcasts);
        StubServer.on("addBroadcastLevel2", call -> saveBroadcast(call, null));
        StubServer.on("editBroadcastLevel2", call -> saveBroadcast(call, own(call, "broadcasts", "timeline_id", "brodcast_id")));
        StubServer.on("deleteBrodcast", call -> delete(call, "broadcasts", "timeline_id", "bradcast_id"));
    }

    private static Map<String, Object> assignments(StubServer.Call call) throws StubServer.Fail {
        String group = group(call, teacher(call));
        Map<String, Object> answer = ok("Assignment list.");
        answer.put("AssignList", ParentFeeds.rows(ParentFeeds.newestFirst(call.store.where("assignments", "groupid", group)),
                ASSIGNMENT_KEYS));
        return answer;
    }

    private static Map<String, Object> saveAssignment(StubServer.Call call, Map<String, String> row)
            throws StubServer.Fail {
        required(call, "title", "Assignment title is required.");
        required(call, "deadline", "Assignment deadline is required.");
        row = fill(call, row, "assignments", "id", "groupid", "assignFile", "");
        SchoolPosts.copy(call, row, "assignTitle", "title", "assignDescription", "description", "assignDeadLine",
                "deadline");
        SchoolPosts.keepFile(call, row, "assignFile", null);
        return ok(saved(call, "Assignment"));
    }

    /** The teacher's events of one group, or with group null of all its groups and its school's. */
    private static Map<String, Object> events(StubServer.Call call, String group) throws StubServer.Fail {
        Map<String, String> teacher = teacher(call);
        List<String> groups = group != null ? Collections.singletonList(group) : groups(call, teacher);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : call.store.table("events")) {
            if ((group == null && fromSchool(row, teacher)) || groups.contains(row.get("group_id"))) {
                rows.add(row);
            }
        }
        return SchoolPosts.events(call.store, rows, "Event list.");
    }

    private static Map<String, Object> saveEvent(StubServer.Call call, Map<String, String> row) throws StubServer.Fail {
        required(call, "title", "Event title is required.");
        required(call, "eventdate", "Event date is required.");
        row = fill(call, row, "events", "event_id", "group_id", "event_from", "level2", "eventfile", "");
        SchoolPosts.copy(call, row, "eventTitle", "title", "eventDate", "eventdate", "eventDescription", "description",
                "eventPlace", "eventplace", "eventfor", "eventfor");
        SchoolPosts.keepFile(call, row, "eventfile", null);
        return ok(saved(call, "Event"));
    }

    private static Map<String, Object> broadcasts(StubServer.Call call) throws StubServer.Fail {
        List<Map<String, String>> rows = call.store.where("broadcasts", "group_id", group(call, teacher(call)));
        Map<String, Object> answer = ok("Broadcast list.");
        answer.put("BroadcastList", ParentFeeds.rows(ParentFeeds.newestFirst(rows), SchoolPosts.BROADCAST_KEYS));
        return answer;
    }

    /** Text, an image, a document (pdf, word, ppt, excel) or a video with its Base64 thumbnail. */
    private static Map<String, Object> saveBroadcast(StubServer.Call call, Map<String, String> row)
            throws StubServer.Fail, IOException {
        required(call, "title", "Broadcast title is required.");
        row = fill(call, row, "broadcasts", "timeline_id", "group_id", "broadcast_from", teacher(call).get("name"), "newsfile", "",
                "newsfiletype", "", "fileicon", "", "thumb_nail", "");
        SchoolPosts.copy(call, row, "timeline_title", "title", "timeline_description", "description",
                "timeline_for", "broadcastfor", "timeline_date", "broadcastdate");
        if (SchoolPosts.keepFile(call, row, "newsfile", null)) {
            String type = call.get("filetype");
            row.put("newsfiletype", type);
            boolean document = !type.equalsIgnoreCase("image") && !type.equalsIgnoreCase("video");
            row.put("fileicon", document ? SchoolPosts.square(call, "icon.png", colour(type)) : "");
            String thumb = call.get("thumb_nail");
            if (!thumb.startsWith("http")) {
                row.put("thumb_nail", thumb.isEmpty() ? ""
                        : SchoolPosts.keep(call, "thumb.jpg", Base64.getMimeDecoder().decode(thumb)));
            }
        }
        return ok(saved(call, "Broadcast"));
    }

    private static Map<String, Object> delete(StubServer.Call call, String table, String idKey, String field)
            throws StubServer.Fail {
        call.store.table(table).remove(own(call, table, idKey, field));
        return ok("Deleted successfully.");
    }

    private static Map<String, String> teacher(StubServer.Call call) throws StubServer.Fail {
        return call.user("level2");
    }

    /**
     * The row an add or edit fills: the edited one, or a new row of the calling teacher in the group
     * sent (under groupKey), starting with the given keys and values.
     */
    private static Map<String, String> fill(StubServer.Call call, Map<String, String> row, String table, String idKey,
                                            String groupKey, String... keysAndValues) throws StubServer.Fail {
        if (row != null) {
            return row;
        }
        Map<String, String> teacher = teacher(call);
        row = Store.row(keysAndValues);
        row.put(groupKey, group(call, teacher));
        row.put("level2_id", teacher.get("level2_id"));
        row.put("level1_id", teacher.get("level1_id"));
        return call.store.insert(table, idKey, row);
    }

    private static String saved(StubServer.Call call, String what) {
        return what + (call.apicall.startsWith("add") ? " added successfully." : " updated successfully.");
    }

    /** The row whose id the field carries, if the calling teacher wrote it. */
    private static Map<String, String> own(StubServer.Call call, String table, String idKey, String field)
            throws StubServer.Fail {
        Map<String, String> row = call.store.find(table, idKey, call.get(field));
        if (row == null) {
            throw new StubServer.Fail("201", "No such item.");
        }
        if (!teacher(call).get("level2_id").equals(row.get("level2_id"))) {
            throw new StubServer.Fail("201", "Only its author can change this item.");
        }
        return row;
    }

    /** The group_id sent, refused unless the teacher is assigned to that group. */
    private static String group(StubServer.Call call, Map<String, String> teacher) throws StubServer.Fail {
        String group = call.get("group_id");
        if (!groups(call, teacher).contains(group)) {
            throw new StubServer.Fail("201", "You are not a teacher of this group.");
        }
        return group;
    }

    private static List<String> groups(StubServer.Call call, Map<String, String> teacher) {
        List<String> groups = new ArrayList<>();
        for (Map<String, String> row : call.store.where("assigned", "level2_id", teacher.get("level2_id"))) {
            groups.add(row.get("group_id"));
        }
        return groups;
    }

    /** A row the teacher's school admin sent (it has no level2_id). */
    private static boolean fromSchool(Map<String, String> row, Map<String, String> teacher) {
        return value(row, "level2_id").isEmpty() && value(row, "level1_id").equals(teacher.get("level1_id"));
    }

    private static void required(StubServer.Call call, String field, String message) throws StubServer.Fail {
        if (call.get(field).trim().isEmpty()) {
            throw new StubServer.Fail("201", message);
        }
    }

    private static String value(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null ? "" : value;
    }

    /** The icon colour of a document type: red pdf, blue word, orange ppt, green excel. */
    private static Color colour(String type) {
        return type.equals("pdf") ? Color.RED : type.equals("word") ? Color.BLUE
                : type.equals("ppt") ? Color.ORANGE : type.equals("excel") ? new Color(0, 128, 0) : Color.GRAY;
    }
}
