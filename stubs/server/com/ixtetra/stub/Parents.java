package com.ixtetra.stub;

/** The apicalls of the parent's sign-up, schools, children, attendance and profile (issue 12). */
class Parents {
    static void register() {
    }
}
