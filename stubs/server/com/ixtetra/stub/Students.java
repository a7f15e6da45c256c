package com.ixtetra.stub;

/** The apicalls of a group's students, attendance and chat with parents (issue 10). */
class Students {
    static void register() {
    }
}
