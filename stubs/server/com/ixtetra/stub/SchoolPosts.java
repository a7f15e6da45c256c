package com.ixtetra.stub;

/** The apicalls of the admin's holidays, events, notices and broadcasts (issue 8). */
class SchoolPosts {
    static void register() {
    }
}
