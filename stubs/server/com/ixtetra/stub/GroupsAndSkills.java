package com.ixtetra.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * Part of the stand-in for the app's PHP backend (see StubServer): the apicalls of the admin's groups
 * (table "groups") and skills (table "subjects"), each row kept with the level1_id of the
 * school whose token wrote it; a school sees and changes only its own rows.
 * Deleting a group or a subject also removes its assignments to teachers (table "assigned").
 */
class GroupsAndSkills {
    static void register() {
        StubServer.on("GetGroups", call -> list(call, "groups", "GroupData", "No group found.",
                "group_id", "name", "name_numeric", "description"));
        StubServer.on("addGroups", GroupsAndSkills::addGroup);
        StubServer.on("updateGroups", GroupsAndSkills::updateGroup);
        StubServer.on("deleteGroup", call -> delete(call, "groups", "group_id", "Group deleted successfully."));
        StubServer.on("GetSubjects", call -> list(call, "subjects", "SubjectList", "No subject found.",
                "subject_id", "subject_name", "level1_id"));
        StubServer.on("addSubjects", GroupsAndSkills::addSubject);
        StubServer.on("editSubjects", GroupsAndSkills::editSubject);
        StubServer.on("deleteSubject", call -> delete(call, "subjects", "subject_id", "Subject deleted successfully."));
    }

    /** The school's rows of the table under listKey; none is a refusal (the screens show their empty view). */
    private static Map<String, Object> list(StubServer.Call call, String table, String listKey, String none,
                                            String... keys) throws StubServer.Fail {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> row : call.store.where(table, "level1_id", call.user("level1").get("level1_id"))) {
            rows.add(pick(row, keys));
        }
        if (rows.isEmpty()) {
            throw new StubServer.Fail("201", none);
        }
        Map<String, Object> answer = ok("Success");
        answer.put(listKey, rows);
        return answer;
    }

    private static Map<String, Object> addGroup(StubServer.Call call) throws StubServer.Fail {
        String school = call.user("level1").get("level1_id");
        checkGroupName(call, school, "");
        call.store.insert("groups", "group_id", Store.row("name", call.get("name"),
                "name_numeric", call.get("name_numeric"), "description", call.get("description"), "level1_id", school));
        return ok("Group added successfully.");
    }

    private static Map<String, Object> updateGroup(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> group = own(call, "groups", "group_id");
        checkGroupName(call, group.get("level1_id"), group.get("group_id"));
        group.put("name", call.get("name"));
        group.put("name_numeric", call.get("name_numeric"));
        group.put("description", call.get("description"));
        return ok("Group updated successfully.");
    }

    /** Refuses a blank name, or one (trimmed, any case) that another group of the school has. */
    private static void checkGroupName(StubServer.Call call, String school, String groupId) throws StubServer.Fail {
        String name = call.get("name").trim();
        if (name.isEmpty()) {
            throw new StubServer.Fail("201", "Group name is required.");
        }
        for (Map<String, String> other : call.store.where("groups", "level1_id", school)) {
            if (!groupId.equals(other.get("group_id"))
                    && name.equalsIgnoreCase(String.valueOf(other.get("name")).trim())) {
                throw new StubServer.Fail("201", "Group already exists.");
            }
        }
    }

    private static Map<String, Object> addSubject(StubServer.Call call) throws StubServer.Fail {
        String school = call.user("level1").get("level1_id");
        call.store.insert("subjects", "subject_id", Store.row("subject_name", subjectName(call), "level1_id", school));
        return ok("Subject added successfully.");
    }

    private static Map<String, Object> editSubject(StubServer.Call call) throws StubServer.Fail {
        Map<String, String> subject = own(call, "subjects", "subject_id");
        subject.put("subject_name", subjectName(call));
        return ok("Subject updated successfully.");
    }

    private static String subjectName(StubServer.Call call) throws StubServer.Fail {
        if (call.get("name").trim().isEmpty()) {
            throw new StubServer.Fail("201", "Subject name is required.");
        }
        return call.get("name");
    }

    /** Removes the school's row of that id and the assignments that use it. */
    private static Map<String, Object> delete(StubServer.Call call, String table, String idKey, String message)
            throws StubServer.Fail {
        Map<String, String> row = own(call, table, idKey);
        call.store.table(table).remove(row);
        call.store.table("assigned").removeAll(call.store.where("assigned", idKey, row.get(idKey)));
        return ok(message);
    }

    /** The row of the table whose id the call sends, if it belongs to the caller's school. */
    private static Map<String, String> own(StubServer.Call call, String table, String idKey) throws StubServer.Fail {
        String school = call.user("level1").get("level1_id");
        Map<String, String> row = call.store.find(table, idKey, call.get(idKey));
        if (row == null || !school.equals(row.get("level1_id"))) {
            throw new StubServer.Fail("201", "Not found.");
        }
        return row;
    }
}
