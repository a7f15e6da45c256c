package com.ixtetra.level2.response;

/**
 * The profile answer has the login answer's shape (the level2 user under the same key).
 */
public class ProfileResponse extends SigninResponse {
}
