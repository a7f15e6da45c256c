/*
 * Drives the admin's group and skill screens through Robolectric, checking both what each screen
 * shows and what the backend store then holds. Most tests seed rows with the group and subject
 * helpers, open a list from the logged-in admin's Dashboard, act on a row or the add menu, and
 * answer a SweetAlert or OK dialog. They then read the list shown on the same or the next screen.
 * The admin's school is "1", as the saved level1_id shows, so rows of school "2" must stay out of
 * every list.
 */
package com.ixtetra.level1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtetra.BackendTest;
import com.ixtetra.R;
import com.ixtetra.level1.activity.AddSubject;
import com.ixtetra.level1.activity.Add_Group;
import com.ixtetra.level1.activity.Dashboard;
import com.ixtetra.level1.activity.EditSkill;
import com.ixtetra.level1.activity.Groups;
import com.ixtetra.level1.activity.IsSkilled;
import com.ixtetra.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The school admin's groups and skills. */
public class GroupsAndSkillsTest extends BackendTest {

    @Test
    public void listGroupsShowsOnlyTheSchoolsOwn() {
        group("Class 1", "1");
        // The shown list trims this trailing space, and the school "2" row below must not appear
        // at all.
        group("Class 2 ", "1");
        group("Other school", "2");
        Groups groups = openGroups();
        assertEquals(list("Class 1", "Class 2"), names(groups));
    }

    @Test
    public void addGroup() {
        Groups groups = openGroups();
        assertEquals(list(), names(groups));
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // The add form is the same Add_Group used later for editing, so its toolbar title tells
        // the two modes apart.
        Add_Group add = next(groups, Add_Group.class);
        assertEquals("Add Group", text(add, R.id.toolbar_title));
        type(add, R.id.edt_grp_title, "Class 5");
        type(add, R.id.edt_discription, "Fifth");
        add.findViewById(R.id.btn_request).performClick();
        Dialog done = dialogAfter(null);
        assertEquals("Group added successfully.", alertText(done));
        // The row is found by the typed name; its level1_id of "1" shows that a new group takes
        // the logged-in admin's school.
        Map<String, String> row = store().find("groups", "name", "Class 5");
        assertEquals("Fifth", row.get("description"));
        assertEquals("1", row.get("level1_id"));
        done.findViewById(R.id.dialogButtonOK).performClick();
        // Pressing OK starts a fresh Groups screen, which lists only the new group.
        assertEquals(list("Class 5"), names(next(add, Groups.class)));
    }

    @Test
    public void addGroupRefusesBadNames() {
        logInAdmin();
        group("Class 1", "1");
        // Each pair is a title and the snackbar text it must give: an empty title, two letters,
        // and a name with a run of inner spaces.
        String[][] cases = {{"", "Group title is required.."}, {"ab", "valid group name is required.."},
                {"Class    A", "valid group name is required.."}};
        for (String[] input : cases) {
            // A fresh form for each case, so no text or snackbar carries over from the previous
            // case.
            Add_Group add = build(Add_Group.class);
            type(add, R.id.edt_grp_title, input[0]);
            add.findViewById(R.id.btn_request).performClick();
            assertEquals(input[1], snackbar(add));
        }
        Add_Group add = build(Add_Group.class);
        // This name differs from the seeded one only in case and a trailing space, yet still
        // counts as a duplicate, as the single groups row afterwards shows.
        type(add, R.id.edt_grp_title, "class 1 ");
        add.findViewById(R.id.btn_request).performClick();
        assertEquals("Group already exists.", alertText(dialogAfter(null)));
        assertEquals(1, store().table("groups").size());
    }

    @Test
    public void editGroup() {
        String id = group("Class 1", "1").get("group_id");
        Groups groups = openGroups();
        // Only one group exists, so the first row's edit icon is its own.
        tap(groups, R.id.edit);
        Add_Group edit = next(groups, Add_Group.class);
        assertEquals("Edit Group", text(edit, R.id.toolbar_title));
        assertEquals("Class 1", text(edit, R.id.edt_grp_title));
        type(edit, R.id.edt_grp_title, "Class 1A");
        edit.findViewById(R.id.btn_request).performClick();
        // The store already holds the new name once the dialog reads Success, before the second
        // button press closes it.
        SweetAlertDialog ask = confirm("Success");
        assertEquals("Class 1A", store().find("groups", "group_id", id).get("name"));
        ask.findViewById(R.id.confirm_button).performClick();
        assertEquals(list("Class 1A"), names(next(edit, Groups.class)));
    }

    @Test
    public void deleteGroupAndItsAssignments() {
        String id = group("Class 1", "1").get("group_id");
        group("Class 2", "1");
        // An assignment row pointing at the group about to be deleted; deleting the group must
        // remove it too.
        store().table("assigned").add(Store.row("groupsubject_id", "9", "group_id", id, "level1_id", "1"));
        Groups groups = openGroups();
        // Rows come in seeded order, so the first row's delete icon removes Class 1.
        tap(groups, R.id.delete);
        SweetAlertDialog ask = confirm("Deleted!");
        assertNull(store().find("groups", "group_id", id));
        assertTrue(store().table("assigned").isEmpty());
        ask.findViewById(R.id.confirm_button).performClick();
        // Reads the same Groups screen, which reloads after the confirm and keeps only the
        // surviving group.
        assertEquals(list("Class 2"), names(groups));
    }

    @Test
    public void listSkills() {
        subject("Maths", "1");
        // A subject of school "2", which the admin's list must leave out.
        subject("Art", "2");
        IsSkilled skills = openSkills();
        assertEquals(list("Maths"), names(skills));
    }

    @Test
    public void addSkill() {
        IsSkilled skills = openSkills();
        skills.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AddSubject add = next(skills, AddSubject.class);
        // Leading and trailing spaces are dropped before saving, as the store lookup by the bare
        // name proves.
        type(add, R.id.edt_subject, "  Science ");
        add.findViewById(R.id.btn_addsubject).performClick();
        Dialog done = dialogAfter(null);
        assertEquals("Subject added successfully.", alertText(done));
        assertEquals("1", store().find("subjects", "subject_name", "Science").get("level1_id"));
        done.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(list("Science"), names(next(add, IsSkilled.class)));
    }

    @Test
    public void editSkill() {
        String id = subject("Maths", "1").get("subject_id");
        IsSkilled skills = openSkills();
        tap(skills, R.id.edit);
        EditSkill edit = next(skills, EditSkill.class);
        assertEquals("Maths", text(edit, R.id.edit_skill_name));
        type(edit, R.id.edit_skill_name, "Algebra");
        edit.findViewById(R.id.updateSkill).performClick();
        SweetAlertDialog ask = confirm("Success !");
        assertEquals("Algebra", store().find("subjects", "subject_id", id).get("subject_name"));
        ask.findViewById(R.id.confirm_button).performClick();
        assertEquals(list("Algebra"), names(next(edit, IsSkilled.class)));
    }

    @Test
    public void deleteSkill() {
        String id = subject("Maths", "1").get("subject_id");
        IsSkilled skills = openSkills();
        tap(skills, R.id.delete);
        // Before it is confirmed, the delete prompt is titled with the subject's name.
        assertEquals("Maths", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        SweetAlertDialog ask = confirm("Deleted!");
        assertNull(store().find("subjects", "subject_id", id));
        ask.findViewById(R.id.confirm_button).performClick();
        // With the only subject gone, names returns an empty list because the recycler is no
        // longer shown.
        assertEquals(list(), names(skills));
    }

    @Test
    public void emptySkillIsRefused() {
        AddSubject add = build(AddSubject.class);
        // A value of only spaces counts as empty.
        type(add, R.id.edt_subject, "   ");
        add.findViewById(R.id.btn_addsubject).performClick();
        assertEquals("Subject is required..", snackbar(add));
        String id = subject("Maths", "1").get("subject_id");
        // EditSkill takes the subject's name and id from these extras, so it can be built straight
        // from an intent without the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSkill.class)
                .putExtra("skillName", "Maths").putExtra("skillId", id);
        EditSkill edit = Robolectric.buildActivity(EditSkill.class, intent).setup().get();
        type(edit, R.id.edit_skill_name, "");
        edit.findViewById(R.id.updateSkill).performClick();
        assertEquals("Skill is required..", snackbar(edit));
        // Neither refusal touched the store: there is still one subject row and its name is
        // unchanged.
        assertEquals(1, store().table("subjects").size());
        assertEquals("Maths", store().find("subjects", "subject_id", id).get("subject_name"));
    }

    private static Map<String, String> group(String name, String school) {
        // name_numeric and description get fixed filler values; insert returns the stored row,
        // from which tests take the generated group_id.
        return store().insert("groups", "group_id", Store.row("name", name, "name_numeric", " ",
                "description", "", "level1_id", school));
    }

    private static Map<String, String> subject(String name, String school) {
        return store().insert("subjects", "subject_id", Store.row("subject_name", name, "level1_id", school));
    }

    private static Groups openGroups() {
        // Logs in first, then taps the Dashboard's group tile; loaded waits for the list before
        // the test reads it.
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(R.id.layout_group).performClick();
        return loaded(next(dashboard, Groups.class));
    }

    private static IsSkilled openSkills() {
        Dashboard dashboard = logInAdmin();
        dashboard.findViewById(R.id.layout_skill).performClick();
        return loaded(next(dashboard, IsSkilled.class));
    }

    /** Taps the icon of the list's first row. */
    private static void tap(Activity screen, int icon) {
        // Index 0 only, so callers seed their data so that the target row comes first.
        rows(recycler(screen)).get(0).findViewById(icon).performClick();
    }

    /** Says Yes on the SweetAlert just shown and waits for it to turn into the answer titled done. */
    private static SweetAlertDialog confirm(String done) {
        // The first click answers Yes. The same dialog then changes its title, so the wait watches
        // that title rather than a new dialog. It is returned so the test can press its button
        // again to close it.
        SweetAlertDialog ask = (SweetAlertDialog) dialogAfter(null);
        ask.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> done.equals(ask.getTitleText()));
        return ask;
    }

    private static RecyclerView recycler(Activity screen) {
        // Any screen other than Groups is taken to be the skills list, whose recycler has another
        // id.
        return screen.findViewById(screen instanceof Groups ? R.id.recyclerview_Child : R.id.recyclerview_subject);
    }

    /** The names the list shows, or none while its empty view covers it. */
    private static List<String> names(Activity screen) {
        loaded(screen);
        RecyclerView recycler = recycler(screen);
        List<String> names = new ArrayList<>();
        // When the recycler is hidden, its rows are not read and the list counts as empty.
        if (!recycler.isShown()) {
            return names;
        }
        // Group rows put the name in student_name, skill rows in subject_name.
        int id = screen instanceof Groups ? R.id.student_name : R.id.subject_name;
        for (View row : rows(recycler)) {
            names.add(text(row, id));
        }
        return names;
    }
}
