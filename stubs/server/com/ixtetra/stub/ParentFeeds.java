package com.ixtetra.stub;

/** The apicalls of the parent's feeds of a school and a child's teachers, and chat (issue 13). */
class ParentFeeds {
    static void register() {
    }
}
