package com.ixtetra.level1;

/**
 * An enum representing the possible statuses of a permission.
 */
enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND;
}
