package com.ixtetra.stub;

/** The apicalls of a group's assignments, events and broadcasts by its teachers (issue 11). */
class TeacherPosts {
    static void register() {
    }
}
