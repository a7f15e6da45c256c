package com.ixtetra.stub;

import java.util.Map;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * Part of the stand-in for the app's PHP backend (see StubServer): the three logins, ForgotPassword
 * and the three logouts. A login checks email and password against its level's table and issues a
 * new api_key (the access_token of later calls), which ends the previous one; a logout clears it.
 */
class Accounts {
    static final String[] LEVEL1_KEYS = {"level1_id", "level1_name", "phone_no", "mobile_no", "email",
            "address", "status", "api_key", "device_token"};
    static final String[] LEVEL2_KEYS = {"level2_id", "name", "api_key", "photo", "phone", "email", "address"};
    static final String[] LEVEL3_KEYS = {"level3_id", "name", "phone", "email", "address", "status", "sex",
            "photo", "added_date", "api_key", "device_token", "blood_group", "religion", "birthday"};

    static void register() {
        StubServer.on("loginLevel1", call -> login(call, "level1", "Level1Data", LEVEL1_KEYS));
        StubServer.on("loginLevel2", call -> login(call, "level2", "Level2Data", LEVEL2_KEYS));
        StubServer.on("loginLevel3", call -> login(call, "level3", "SigninData", LEVEL3_KEYS));
        StubServer.on("logoutLevel1User", call -> logout(call, "level1"));
        StubServer.on("logoutLevel2User", call -> logout(call, "level2"));
        StubServer.on("logoutLevel3User", call -> logout(call, "level3"));
        StubServer.on("ForgotPassword", Accounts::forgotPassword);
    }

    private static Map<String, Object> login(StubServer.Call call, String level, String dataKey, String[] keys)
            throws StubServer.Fail {
        Map<String, String> user = byEmail(call, level);
        if (user == null || !call.get("password").equals(user.get("password"))) {
            throw new StubServer.Fail("201", "Username/Password is incorrect.");
        }
        user.put("api_key", Store.newToken());
        user.put("device_token", call.get("device_token"));
        Map<String, Object> answer = ok("Login successfully.");
        answer.put(dataKey, pick(user, keys));
        return answer;
    }

    private static Map<String, Object> logout(StubServer.Call call, String level) throws StubServer.Fail {
        call.user(level).put("api_key", "");
        return ok("Logout successfully.");
    }

    /** Mails the account's password: the mail is kept in the table "mail" (to, subject, text). */
    private static Map<String, Object> forgotPassword(StubServer.Call call) throws StubServer.Fail {
        String level = call.get("usertype");
        if (!level.matches("level[123]")) {
            throw new StubServer.Fail("201", "Unknown user type.");
        }
        Map<String, String> user = byEmail(call, level);
        if (user == null) {
            throw new StubServer.Fail("201", "This email id is not registered.");
        }
        call.store.insert("mail", "mail_id", Store.row("to", user.get("email"), "subject", "Your password",
                "text", "Your password is " + user.get("password")));
        return ok("Your password has been sent to your email id.");
    }

    private static Map<String, String> byEmail(StubServer.Call call, String level) {
        String email = call.get("email").trim();
        for (Map<String, String> user : call.store.table(level)) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.get("email"))) {
                return user;
            }
        }
        return null;
    }
}
