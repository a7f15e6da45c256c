/*
 * Gives the level2 screens their own name for level1's event row, with no added fields.
 */
package com.ixtetra.level2.response;

import com.ixtetra.level1.model.PastEventList;

public class Level2PastEventList extends PastEventList {
}
