package com.ixtetra.stub;

/** The apicalls of the admin's instructors, their groups and subjects, class teachers (issue 7). */
class Instructors {
    static void register() {
    }
}
