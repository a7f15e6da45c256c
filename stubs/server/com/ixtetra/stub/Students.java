package com.ixtetra.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * The apicalls of a group's students, attendance and chat with parents. A teacher lists the
 * students of a group it is assigned to; only its class teacher (assigned.class_teacher "1") adds, edits
 * and deletes them and takes their attendance, which is dated by the day it is taken (one row a student
 * and day). A chat is one row of chats per student and teacher, with the linked parent (level3_id) and
 * status "1" while it is on; its messages are in chat_messages.
 */
class Students {
    static final String[] STUDENT_KEYS = {"student_id", "name", "group_name", "group_id", "level1_name", "level1_id",
            "school_id", "photo", "status", "parent_id", "c_id", "level_three", "birthday", "address", "phone",
            "email", "sex", "attandance_status"};

    static void register() {
        StubServer.on("GetLevel2StudentsByGroup", Students::byGroup);
        StubServer.on("addStudent", call -> save(call, null));
        StubServer.on("editstudent", call -> save(call, student(call, call.get("student_id"))));
        StubServer.on("deletestudent", call -> {
            Map<String, String> student = student(call, call.get("student_id"));
            classTeacher(call, student.get("group_id"));
            call.store.table("students").remove(student);
            return ok("Student deleted successfully.");
        });
        StubServer.on("GetLevel2AttendenceByStudent", call -> month(call.store,
                student(call, call.get("student_id")).get("student_id"), call.get("month")));
        StubServer.on("addAttendence", Students::addAttendance);
        StubServer.on("addChatStart", Students::chatStart);
        StubServer.on("GetChatReply", call -> {
            Map<String, String> chat = chat(call.store, student(call, call.get("student_id")).get("student_id"),
                    call.user("level2").get("level2_id"));
            Map<String, Object> answer = ok("Chat found.");
            answer.put("ChatStatus", ParentFeeds.rows(call.store.where("chat_messages", "c_id",
                    chat == null ? null : chat.get("c_id")), new String[]{"sender_type", "reply"}));
            return answer;
        });
        StubServer.on("addChatReply", call -> chatReply(call, "level2"));
    }

    /** The students of the group (form field groupid); an empty group is a refusal (the screens show their empty view). */
    private static Map<String, Object> byGroup(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> teacher = call.user("level2");
        if (call.store.where("assigned", "level2_id", teacher.get("level2_id")).stream()
                .noneMatch(row -> call.get("groupid").equals(row.get("group_id")))) {
            throw new StubServer.Fail("201", "You are not assigned to this group.");
        }
        String today = LocalDate.now().toString();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> student : call.store.where("students", "group_id", call.get("groupid"))) {
            Map<String, String> row = new LinkedHashMap<>(student);
            Map<String, String> group = call.store.find("groups", "group_id", student.get("group_id"));
            Map<String, String> school = call.store.find("level1", "level1_id", student.get("level1_id"));
            Map<String, String> chat = chat(call.store, student.get("student_id"), teacher.get("level2_id"));
            row.put("group_name", group == null ? "" : group.get("name"));
            row.put("level1_name", school == null ? "" : school.get("level1_name"));
            row.put("school_id", student.get("level1_id"));
            row.put("status", chat == null ? "" : chat.get("status"));
            row.put("c_id", chat == null ? "" : chat.get("c_id"));
            row.put("attandance_status", "");
            for (Map<String, String> day : call.store.where("attendance", "student_id", student.get("student_id"))) {
                if (today.equals(day.get("date"))) {
                    row.put("attandance_status", day.get("status"));
                }
            }
            rows.add(pick(row, STUDENT_KEYS));
        }
        if (rows.isEmpty()) {
            throw new StubServer.Fail("201", "No student found.");
        }
        Map<String, Object> answer = ok("Students found.");
        answer.put("StudentData", rows);
        return answer;
    }

    /** Adds a student to the form's group_id (student null) or changes one; the name is fname and lname. */
    private static Map<String, Object> save(StubServer.Call call, Map<String, String> student) throws StubServer.Fail {
        Map<String, String> teacher = call.user("level2");
        classTeacher(call, student == null ? call.get("group_id") : student.get("group_id"));
        String name = (call.get("fname").trim() + " " + call.get("lname").trim()).trim();
        if (name.isEmpty()) {
            throw new StubServer.Fail("201", "First name is required.");
        }
        if (student == null) {
            student = call.store.insert("students", "student_id", Store.row("group_id", call.get("group_id"),
                    "level1_id", teacher.get("level1_id"), "photo", "", "status", "", "parent_id", "", "c_id", "",
                    "level_three", ""));
        }
        student.put("name", name);
        for (String key : new String[]{"email", "phone", "birthday", "sex", "address"}) {
            student.put(key, call.get(key).trim());
        }
        String photo = call.saveFile("photo");
        if (!photo.isEmpty()) {
            student.put("photo", photo);
        }
        return ok(call.apicall.equals("addStudent") ? "Student added successfully." : "Student updated successfully.");
    }

    /** The student of that id in the caller's school. */
    private static Map<String, String> student(StubServer.Call call, String id) throws StubServer.Fail {
        String school = call.user("level2").get("level1_id");
        Map<String, String> student = call.store.find("students", "student_id", id.trim());
        if (student == null || !school.equals(student.get("level1_id"))) {
            throw new StubServer.Fail("201", "Student not found.");
        }
        return student;
    }

    /** Refuses a caller that is not the class teacher of the group. */
    private static void classTeacher(StubServer.Call call, String groupId) throws StubServer.Fail {
        for (Map<String, String> row : call.store.where("assigned", "level2_id", call.user("level2").get("level2_id"))) {
            if (groupId.equals(row.get("group_id")) && "1".equals(row.get("class_teacher"))) {
                return;
            }
        }
        throw new StubServer.Fail("201", "Only the class teacher of this group can do this.");
    }

    /**
     * The days of that month (a yyyy-MM-dd date in it) the student's attendance was taken, with the shares
     * present and absent; a month without any is a refusal.
     */
    static Map<String, Object> month(Store store, String studentId, String date) throws StubServer.Fail {
        String month = date.length() >= 7 ? date.substring(0, 7) + "-" : "none";
        List<Map<String, Object>> days = new ArrayList<>();
        int present = 0;
        for (Map<String, String> row : store.where("attendance", "student_id", studentId)) {
            if (row.get("date").startsWith(month)) {
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("status", row.get("status"));
                day.put("day", String.valueOf(Integer.parseInt(row.get("date").substring(8, 10))));
                days.add(day);
                present += "1".equals(row.get("status")) ? 1 : 0;
            }
        }
        if (days.isEmpty()) {
            throw new StubServer.Fail("201", "No attendance found for this month.");
        }
        long presentPercent = Math.round(present * 100.0 / days.size());
        Map<String, Object> answer = ok("Attendance found.");
        answer.put("PresentPercent", presentPercent + "%");
        answer.put("AbsentPercent", (100 - presentPercent) + "%");
        answer.put("studentAttendence", days);
        return answer;
    }

    /** Today's attendance: student_id and status ("1" present, "2" absent) are comma-joined in the same order. */
    private static Map<String, Object> addAttendance(StubServer.Call call) throws StubServer.Fail {
        String[] ids = call.get("student_id").split(",");
        String[] statuses = call.get("status").split(",");
        if (call.get("student_id").isEmpty() || ids.length != statuses.length) {
            throw new StubServer.Fail("201", "Each student needs one status.");
        }
        List<Map<String, String>> students = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            students.add(student(call, ids[i]));
            classTeacher(call, students.get(i).get("group_id"));
            if (!statuses[i].matches("[12]")) {
                throw new StubServer.Fail("201", "Invalid attendance status.");
            }
        }
        String today = LocalDate.now().toString();
        for (int i = 0; i < ids.length; i++) {
            Map<String, String> row = null;
            for (Map<String, String> day : call.store.where("attendance", "student_id", ids[i])) {
                row = today.equals(day.get("date")) ? day : row;
            }
            if (row == null) {
                row = call.store.insert("attendance", "attendance_id", Store.row("student_id", ids[i],
                        "group_id", students.get(i).get("group_id"), "date", today));
            }
            row.put("status", statuses[i]);
        }
        return ok("Attendance added successfully.");
    }

    /** The chat of that student and teacher, or null. */
    static Map<String, String> chat(Store store, String studentId, String level2Id) {
        for (Map<String, String> row : store.where("chats", "student_id", studentId)) {
            if (level2Id.equals(row.get("level2_id"))) {
                return row;
            }
        }
        return null;
    }

    /** Turns the chat with the student's linked parent (level_three) on ("1") or off ("0"); answers its c_id. */
    private static Map<String, Object> chatStart(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> student = student(call, call.get("student_id"));
        String teacher = call.user("level2").get("level2_id");
        String parent = call.get("level_three");
        if (parent.isEmpty() || !parent.equals(student.get("parent_id"))) {
            throw new StubServer.Fail("201", "No parent is linked to this student.");
        }
        if (!call.get("status").matches("[01]")) {
            throw new StubServer.Fail("201", "Invalid chat status.");
        }
        Map<String, String> chat = chat(call.store, student.get("student_id"), teacher);
        if (chat == null) {
            chat = call.store.insert("chats", "c_id", Store.row("student_id", student.get("student_id"),
                    "level2_id", teacher));
        }
        chat.put("level3_id", parent);
        chat.put("status", call.get("status"));
        student.put("status", chat.get("status"));
        student.put("c_id", chat.get("c_id"));
        Map<String, Object> answer = ok(chat.get("status").equals("1") ? "Chat started." : "Chat stopped.");
        answer.put("c_id", chat.get("c_id"));
        return answer;
    }

    /** A message (text) of the level2 or level3 user in its chat c_id about the student, while the chat is on. */
    static Map<String, Object> chatReply(StubServer.Call call, String level) throws StubServer.Fail {
        String user = call.user(level).get(level + "_id");
        Map<String, String> chat = call.store.find("chats", "c_id", call.get("c_id"));
        if (chat == null || !user.equals(chat.get(level + "_id"))
                || !call.get("student_id").equals(chat.get("student_id"))) {
            throw new StubServer.Fail("201", "Chat not found.");
        }
        if (!"1".equals(chat.get("status"))) {
            throw new StubServer.Fail("201", "The teacher has turned this chat off.");
        }
        if (call.get("text").trim().isEmpty()) {
            throw new StubServer.Fail("201", "Please enter your message.");
        }
        call.store.insert("chat_messages", "message_id", Store.row("c_id", chat.get("c_id"), "sender_type", level,
                "reply", call.get("text")));
        return ok("Message sent.");
    }
}
