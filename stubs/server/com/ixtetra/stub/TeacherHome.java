package com.ixtetra.stub;

/** The apicalls of the teacher's home: groups, unread counts, timeline, broadcasts, holidays, profile (issue 9). */
class TeacherHome {
    static void register() {
    }
}
