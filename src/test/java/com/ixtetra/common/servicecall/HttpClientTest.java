/*
 * Posts Level1 login forms through HttpClient and parses the JSON reply with Gson into
 * SigninResponse. The correct password must yield response code 200 and an api_key equal to the
 * one the server stored on the admin row; a wrong password must yield any other code.
 */
package com.ixtetra.common.servicecall;

import com.google.gson.Gson;
import com.ixtetra.level1.response.SigninResponse;
import com.ixtetra.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * Level1 logins posted through HttpClient, with ixtetra.server pointing at the in-process stand-in.
 */
public class HttpClientTest {
    private static final String LOGIN_URL = "https://203.0.113.10/admin/webservices/index.php?apicall=loginLevel1";

    @Before
    public void startStandIn() throws Exception {
        // Each test starts StubServer and points ixtetra.server at the port that start() returns.
        System.setProperty("ixtetra.server", "127.0.0.1:" + StubServer.start());
    }

    @After
    public void clearSetting() {
        // Cleared afterwards so later code that checks for an unset property, such as Launch,
        // starts its own server instead of reusing this port.
        System.clearProperty("ixtetra.server");
    }

    @Test
    public void seededAdminLogsInAndGetsAToken() throws Exception {
        SigninResponse answer = new Gson().fromJson(login("admin@example.com", "admin123"), SigninResponse.class);

        // trim() lets whitespace around the code in the reply still match.
        assertEquals("200", answer.getResponseCode().trim());
        String apiKey = answer.getmSigninData().getApi_key();
        assertFalse(apiKey.isEmpty());
        // The key in the reply must be the one the server saved on the admin's row.
        assertEquals(apiKey, StubServer.store().find("level1", "email", "admin@example.com").get("api_key"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        SigninResponse answer = new Gson().fromJson(login("admin@example.com", "wrong"), SigninResponse.class);

        assertNotEquals("200", answer.getResponseCode().trim());
    }

    /**
     * Builds one multipart form in the order the client is used here: connect, add parts, finish,
     * then read the response. device_type is fixed to Android and device_token is sent as null.
     */
    private static String login(String email, String password) throws Exception {
        HttpClient httpClient = new HttpClient(LOGIN_URL);
        httpClient.connectForMultipart();
        httpClient.addFormPart("email", email);
        httpClient.addFormPart("password", password);
        httpClient.addFormPart("device_type", "Android");
        httpClient.addFormPart("device_token", null);
        httpClient.finishMultipart();
        return httpClient.getResponse();
    }
}
