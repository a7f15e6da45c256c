package com.ixtetra.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * The apicalls of the admin's instructors, their groups and subjects, class teachers.
 * An instructor is a row of table "level2" (with the level1_id of the school that made it), so it
 * can log in with loginLevel2. A group+subject given to an instructor is a row of "assigned"; the
 * instructor whose rows of a group hold class_teacher "1" is that group's one class teacher.
 */
class Instructors {
    static final String[] KEYS = {"level2_id", "name", "phone", "email", "photo", "sex", "address",
            "marriage_anniversary", "qualification", "blood_group", "birthday", "password"};
    /** The form fields of addLevel2 and editLevel2 that are kept as sent. */
    private static final String[] FIELDS = {"name", "birthday", "sex", "religion", "blood_group", "address", "phone",
            "email", "password", "marriage_anniversary", "qualification"};

    static void register() {
        StubServer.on("GetLevel2", Instructors::list);
        StubServer.on("addLevel2", call -> save(call, Store.row("level1_id", school(call), "photo", "",
                "api_key", "", "device_token", "")));
        StubServer.on("editLevel2", call -> save(call, own(call)));
        StubServer.on("GetLevel2ById", call -> {
            Map<String, String> teacher = own(call);
            Map<String, Object> groups = new LinkedHashMap<>();
            groups.put("Groupbylevel2", TeacherHome.groups(call.store, teacher.get("level2_id")));
            Map<String, Object> answer = ok("Instructor found.");
            answer.put("Level2Detail", Collections.singletonList(pick(teacher, KEYS)));
            answer.put("Level2groupdata", groups);
            return answer;
        });
        StubServer.on("deleteLevel2", call -> {
            Map<String, String> teacher = own(call);
            call.store.table("level2").remove(teacher);
            call.store.table("assigned").removeAll(call.store.where("assigned", "level2_id", teacher.get("level2_id")));
            return ok("Instructor deleted successfully.");
        });
        StubServer.on("getGroupsByLevel2", call -> listed("Groupbylevel2",
                TeacherHome.groups(call.store, own(call).get("level2_id")), "No group assigned."));
        StubServer.on("assignGroup", call -> assign(call, false));
        StubServer.on("assignGroupSubjecttoteacher", call -> assign(call, true));
        StubServer.on("deleteAssigned", call -> {
            Map<String, String> row = call.store.find("assigned", "groupsubject_id", call.get("groupsubject_id"));
            if (row == null || !school(call).equals(row.get("level1_id"))) {
                throw new StubServer.Fail("201", "Assignment not found.");
            }
            call.store.table("assigned").remove(row);
            return ok("Assignment removed successfully.");
        });
        StubServer.on("GetLevel2ByLevel1Group", Instructors::groupInstructors);
        StubServer.on("make_class_teacher", Instructors::classTeacher);
    }

    private static String school(StubServer.Call call) throws StubServer.Fail {
        return call.user("level1").get("level1_id");
    }

    /** The instructor of the caller's school whose level2_id the call sends. */
    private static Map<String, String> own(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> teacher = call.store.find("level2", "level2_id", call.get("level2_id"));
        if (teacher == null || !school(call).equals(teacher.get("level1_id"))) {
            throw new StubServer.Fail("201", "Instructor not found.");
        }
        return teacher;
    }

    /** The school's instructors in Level2Data and, row for row, their groups in level2groupdata. */
    private static Map<String, Object> list(StubServer.Call call) throws StubServer.Fail {
        List<Map<String, Object>> teachers = new ArrayList<>();
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, String> teacher : call.store.where("level2", "level1_id", school(call))) {
            teachers.add(pick(teacher, KEYS));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("Groupbylevel2", TeacherHome.groups(call.store, teacher.get("level2_id")));
            groups.add(entry);
        }
        Map<String, Object> answer = listed("Level2Data", teachers, "No instructor found.");
        answer.put("level2groupdata", groups);
        return answer;
    }

    /** The rows under the key; none is a refusal with that message (the screens show their empty view). */
    private static Map<String, Object> listed(String key, List<Map<String, Object>> rows, String none)
            throws StubServer.Fail {
        if (rows.isEmpty()) {
            throw new StubServer.Fail("201", none);
        }
        Map<String, Object> answer = ok("Found.");
        answer.put(key, rows);
        return answer;
    }

    /** addLevel2 (a new row) and editLevel2: the fields as sent, the photo only when one is sent. */
    private static Map<String, Object> save(StubServer.Call call, Map<String, String> teacher) throws StubServer.Fail {
        String email = call.get("email").trim();
        if (call.get("name").trim().isEmpty() || email.isEmpty() || call.get("password").isEmpty()) {
            throw new StubServer.Fail("201", "Name, email and password are required.");
        }
        for (Map<String, String> other : call.store.table("level2")) {
            if (other != teacher && email.equalsIgnoreCase(other.get("email"))) {
                throw new StubServer.Fail("201", "This email id is already registered.");
            }
        }
        for (String field : FIELDS) {
            teacher.put(field, call.get(field).trim());
        }
        String photo = call.saveFile("photo");
        if (!photo.isEmpty()) {
            teacher.put("photo", photo);
        }
        if (teacher.containsKey("level2_id")) {
            return ok("Instructor updated successfully.");
        }
        call.store.insert("level2", "level2_id", teacher);
        return ok("Instructor added successfully.");
    }

    /**
     * Gives the instructor the group+subject. assignGroup refuses one that is already given (the app then
     * asks whether to continue); assignGroupSubjecttoteacher takes it from whoever had it.
     */
    private static Map<String, Object> assign(StubServer.Call call, boolean force) throws StubServer.Fail {
        Map<String, String> teacher = own(call);
        Map<String, String> group = call.store.find("groups", "group_id", call.get("group_id"));
        Map<String, String> subject = call.store.find("subjects", "subject_id", call.get("subject_id"));
        String school = teacher.get("level1_id");
        if (group == null || subject == null || !school.equals(group.get("level1_id"))
                || !school.equals(subject.get("level1_id"))) {
            throw new StubServer.Fail("201", "Group or subject not found.");
        }
        for (Map<String, String> row : call.store.where("assigned", "group_id", group.get("group_id"))) {
            if (subject.get("subject_id").equals(row.get("subject_id"))) {
                if (!force) {
                    Map<String, String> holder = call.store.find("level2", "level2_id", row.get("level2_id"));
                    throw new StubServer.Fail("201", subject.get("subject_name") + " of " + group.get("name")
                            + " is already assigned to " + (holder == null ? "an instructor" : holder.get("name")) + ".");
                }
                call.store.table("assigned").remove(row);
            }
        }
        call.store.insert("assigned", "groupsubject_id", Store.row("group_id", group.get("group_id"),
                "subject_id", subject.get("subject_id"), "level2_id", teacher.get("level2_id"), "level1_id", school,
                "class_teacher", leader(call.store, group.get("group_id"), teacher.get("level2_id")) ? "1" : ""));
        return ok("Group and subject assigned successfully.");
    }

    /** Whether the instructor is the class teacher of the group. */
    private static boolean leader(Store store, String groupId, String level2Id) {
        for (Map<String, String> row : store.where("assigned", "level2_id", level2Id)) {
            if (groupId.equals(row.get("group_id")) && "1".equals(row.get("class_teacher"))) {
                return true;
            }
        }
        return false;
    }

    /** The instructors given a subject of the group, each with class_teacher and the group led elsewhere. */
    private static Map<String, Object> groupInstructors(StubServer.Call call) throws StubServer.Fail {
        String school = school(call);
        String groupId = call.get("group_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> assigned : call.store.where("assigned", "group_id", groupId)) {
            Map<String, String> teacher = call.store.find("level2", "level2_id", assigned.get("level2_id"));
            if (teacher == null || !school.equals(assigned.get("level1_id")) || seen.contains(teacher.get("level2_id"))) {
                continue;
            }
            seen.add(teacher.get("level2_id"));
            Map<String, Object> row = pick(teacher, KEYS);
            row.put("class_teacher", leader(call.store, groupId, teacher.get("level2_id")) ? "1" : "");
            row.put("group_name", "");
            for (Map<String, String> other : call.store.where("assigned", "level2_id", teacher.get("level2_id"))) {
                Map<String, String> led = call.store.find("groups", "group_id", other.get("group_id"));
                if (!groupId.equals(other.get("group_id")) && "1".equals(other.get("class_teacher")) && led != null) {
                    row.put("group_name", led.get("name"));
                }
            }
            rows.add(row);
        }
        return listed("Level2Data", rows, "No instructor in this group.");
    }

    /**
     * class_teacher "1" makes the instructor the group's class teacher, "0" clears it. A group that has
     * another class teacher is refused unless reset is "reset", which replaces that one. The answer's
     * class_teacher is "1" or "0", the two values the app's switch handles (GroupDetails_Adapter).
     */
    private static Map<String, Object> classTeacher(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> teacher = own(call);
        String groupId = call.get("groupid");
        String level2Id = teacher.get("level2_id");
        List<Map<String, String>> rows = call.store.where("assigned", "group_id", groupId);
        boolean make = call.get("class_teacher").equals("1");
        boolean member = false;
        for (Map<String, String> row : rows) {
            if (level2Id.equals(row.get("level2_id"))) {
                member = true;
            } else if (make && "1".equals(row.get("class_teacher")) && !call.get("reset").equals("reset")) {
                Map<String, String> other = call.store.find("level2", "level2_id", row.get("level2_id"));
                throw new StubServer.Fail("201", (other == null ? "Another instructor" : other.get("name"))
                        + " is already the class teacher of this group. Do you want " + teacher.get("name")
                        + " to be the class teacher instead?");
            }
        }
        if (!member) {
            throw new StubServer.Fail("201", "This instructor is not assigned to this group.");
        }
        for (Map<String, String> row : rows) {
            boolean mine = level2Id.equals(row.get("level2_id"));
            if (mine || make) {
                row.put("class_teacher", mine && make ? "1" : "");
            }
        }
        Map<String, Object> answer = ok(make ? "Class teacher set." : "Class teacher removed.");
        answer.put("class_teacher", make ? "1" : "0");
        answer.put("level2_id", level2Id);
        return answer;
    }
}
