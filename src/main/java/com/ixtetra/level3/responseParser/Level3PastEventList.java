/*
 * Past-event row for level3; adds nothing to PastEventList's fields.
 */
package com.ixtetra.level3.responseParser;

import com.ixtetra.level1.model.PastEventList;

public class Level3PastEventList extends PastEventList {
}
