/*
 * Reuses the level1 PastEventList fields unchanged for upcoming events.
 */
package com.ixtetra.level1.model;

public class UpcomingEventList extends PastEventList {
}
