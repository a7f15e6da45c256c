/*
 * Empty response type; Gson parsing into it skips every JSON key.
 */
package com.ixtetra.level2.response;

public class MakeLeaderResponse {
}
