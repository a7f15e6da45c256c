package com.ixtetra.level3.responseParser;

/**
 * The profile update answers with the login answer's shape (the level3 user under the same key).
 */
public class UpdateProfileResponse extends SigninResponse {
}
