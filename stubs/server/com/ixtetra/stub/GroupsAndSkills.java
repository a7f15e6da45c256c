package com.ixtetra.stub;

/** The apicalls of the admin's groups and skills (issue 6). */
class GroupsAndSkills {
    static void register() {
    }
}
