package com.ixtetra.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * Part of the stand-in for the app's PHP backend (see StubServer): the apicalls of the parent's sign-up,
 * schools, children, attendance and profile. A parent (table level3) links schools
 * (parent_schools: level3_id, school_id) and children: a child is a teacher's row of students whose
 * level_three and parent_id hold the parent's id.
 */
class Parents {
    static void register() {
        StubServer.on("level3Register", Parents::register);
        StubServer.on("fetch_school_and_student_list", Parents::schoolsAndChildren);
        StubServer.on("add_school_by_parent", Parents::addSchool);
        StubServer.on("addStudentByLevel3", Parents::addChild);
        StubServer.on("all_veg_count_Level3", Parents::unreadCounts);
        StubServer.on("GetLevel3Students", call -> {
            Map<String, Object> answer = ok("Student list.");
            List<Map<String, Object>> rows = ParentFeeds.rows(children(call), Students.STUDENT_KEYS);
            if (rows.isEmpty()) {
                throw new StubServer.Fail("201", "No student added yet.");
            }
            answer.put("StudentData", rows);
            return answer;
        });
        StubServer.on("GetAttendenceByStudent", call -> Students.month(call.store,
                child(call, call.get("student_id")).get("student_id"), call.get("month")));
        StubServer.on("updateLevel3Profile", Parents::updateProfile);
    }

    private static Map<String, Object> register(StubServer.Call call) throws StubServer.Fail {
        String email = call.get("email").trim();
        for (Map<String, String> parent : call.store.table("level3")) {
            if (email.equalsIgnoreCase(parent.get("email"))) {
                throw new StubServer.Fail("201", "This email id is already registered.");
            }
        }
        call.store.insert("level3", "level3_id", Store.row("name", call.get("name"), "phone", call.get("phone"),
                "email", email, "password", call.get("password"), "address", call.get("address"), "status", "1",
                "sex", call.get("sex"), "photo", call.saveFile("photo"),
                "added_date", LocalDate.now().toString(), "api_key", "",
                "device_token", "", "blood_group", call.get("blood_group"), "religion", call.get("religion"),
                "birthday", call.get("birthday")));
        return ok("Registered successfully.");
    }

    /**
     * The parent's schools (type 1, school_id) and then children (type 0, level1_id);
     * none is a refusal (the home screen shows its empty view).
     */
    private static Map<String, Object> schoolsAndChildren(StubServer.Call call) throws StubServer.Fail {
        String[] keys = {"school_id", "level1_name", "name", "group_name", "group_id", "level1_id", "student_id"};
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> link : call.store.where("parent_schools", "level3_id", call.user("level3").get("level3_id"))) {
            Map<String, String> school = call.store.find("level1", "level1_id", link.get("school_id"));
            Map<String, Object> row = pick(Store.row("school_id", link.get("school_id"),
                    "level1_name", school == null ? "" : school.get("level1_name")), keys);
            row.put("type", 1);
            rows.add(row);
        }
        for (Map<String, String> child : children(call)) {
            Map<String, Object> row = pick(child, keys);
            row.put("type", 0);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new StubServer.Fail("201", "No school or student added yet.");
        }
        Map<String, Object> answer = ok("School and student list.");
        answer.put("FetchSchoolAndStudentList", rows);
        return answer;
    }

    private static Map<String, Object> addSchool(StubServer.Call call) throws StubServer.Fail {
        String parentId = call.user("level3").get("level3_id");
        String schoolId = call.get("level1_id").trim();
        if (call.store.find("level1", "level1_id", schoolId) == null) {
            throw new StubServer.Fail("201", "No school has this School ID.");
        }
        for (Map<String, String> link : call.store.where("parent_schools", "level3_id", parentId)) {
            if (schoolId.equals(link.get("school_id"))) {
                throw new StubServer.Fail("201", "This school is already added.");
            }
        }
        call.store.table("parent_schools").add(Store.row("level3_id", parentId, "school_id", schoolId));
        return ok("School added successfully.");
    }

    /** Links the teacher's student to this parent, when school, group and student id agree. */
    private static Map<String, Object> addChild(StubServer.Call call) throws StubServer.Fail {
        String parentId = call.user("level3").get("level3_id");
        Map<String, String> student = call.store.find("students", "student_id", call.get("student_id").trim());
        if (student == null || !call.get("group_id").trim().equals(student.get("group_id"))
                || !call.get("level1_id").trim().equals(student.get("level1_id"))) {
            throw new StubServer.Fail("201", "No student has this School ID, Group ID and Student ID.");
        }
        String linked = student.get("level_three");
        if (linked != null && !linked.isEmpty()) {
            throw new StubServer.Fail("201", linked.equals(parentId) ? "This student is already added."
                    : "This student is already linked to another parent.");
        }
        student.put("level_three", parentId);
        student.put("parent_id", parentId);
        return ok("Student added successfully.");
    }

    /**
     * Unread notices, broadcasts and events: school-wide ones of the schools in parent_schools (remove_veg_count
     * marks them read in the table seen) and those to a child's group (remove_veg_count_group), leaving out
     * those for teachers only ("Level2").
     */
    private static Map<String, Object> unreadCounts(StubServer.Call call) throws StubServer.Fail {
        String parentId = call.user("level3").get("level3_id");
        Set<String> schools = new HashSet<>();
        Set<String> groups = new HashSet<>();
        for (Map<String, String> link : call.store.where("parent_schools", "level3_id", parentId)) {
            schools.add(link.get("school_id"));
        }
        for (Map<String, String> child : children(call)) {
            groups.add(child.get("group_id"));
        }
        Map<String, Object> answer = ok("Count.");
        answer.put("EventCount", unread(call.store, parentId, "Event", "events", "event_id", schools, groups));
        answer.put("TimelineCount", unread(call.store, parentId, "Timeline", "notices", "notice_id", schools, groups));
        answer.put("BroadcastCount", unread(call.store, parentId, "Broadcast", "broadcasts", "timeline_id", schools, groups));
        return answer;
    }

    private static String unread(Store store, String userId, String type, String table, String idKey,
                                 Set<String> schools, Set<String> groups) {
        Set<String> seen = new HashSet<>();
        for (Map<String, String> row : store.where("seen", "user_id", userId)) {
            if (type.equals(row.get("type"))) {
                seen.add(row.get("item_id"));
            }
        }
        int count = 0;
        for (Map<String, String> item : store.table(table)) {
            String group = item.get("group_id") == null ? "" : item.get("group_id").trim();
            boolean teachersOnly = "Level2".equals(item.get("eventfor")) || "Level2".equals(item.get("broadcastfor"))
                    || "Level2".equals(item.get("timeline_for"));
            boolean shown = group.isEmpty() ? schools.contains(item.get("level1_id")) : groups.contains(group);
            if (shown && !teachersOnly && !seen.contains(item.get(idKey))) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    /** This parent's child of that id. */
    private static Map<String, String> child(StubServer.Call call, String studentId) throws StubServer.Fail {
        for (Map<String, String> child : children(call)) {
            if (child.get("student_id").equals(studentId)) {
                return child;
            }
        }
        throw new StubServer.Fail("201", "Student not found.");
    }

    /** Takes phone_no for the phone that sign-up sent as phone; answers the loginLevel3 shape. */
    private static Map<String, Object> updateProfile(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> parent = call.user("level3");
        parent.put("name", call.get("name"));
        parent.put("phone", call.get("phone_no"));
        parent.put("address", call.get("address"));
        String photo = call.saveFile("photo");
        if (!photo.isEmpty()) {
            parent.put("photo", photo);
        }
        Map<String, Object> answer = ok("Profile updated successfully.");
        answer.put("SigninData", pick(parent, Accounts.LEVEL3_KEYS));
        return answer;
    }

    /** The students linked to the caller, each with its group_name, level1_name and school_id. */
    private static List<Map<String, String>> children(StubServer.Call call) throws StubServer.Fail {
        List<Map<String, String>> children = new ArrayList<>();
        for (Map<String, String> student : call.store.where("students", "level_three", call.user("level3").get("level3_id"))) {
            Map<String, String> child = new LinkedHashMap<>(student);
            Map<String, String> group = call.store.find("groups", "group_id", student.get("group_id"));
            Map<String, String> school = call.store.find("level1", "level1_id", student.get("level1_id"));
            child.put("group_name", group == null ? "" : group.get("name"));
            child.put("level1_name", school == null ? "" : school.get("level1_name"));
            child.put("school_id", student.get("level1_id"));
            children.add(child);
        }
        return children;
    }
}
