/*
 * Runs HttpClient3Util.execute against WebConsoleStub, started on a free port (port 0) for the
 * whole class and stopped afterwards. The console echoes method, path and query for logged-in
 * sessions. So the expected answers show the /console prefix added to the path and the query built
 * from the parameter map. A wrong password leaves the session logged out and returns the login
 * page, found by its j_security_check form.
 */
package com.melnetix.httpclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import console.WebConsoleStub;
import java.util.Collections;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpClient3UtilTest {

    private static HttpServer console;
    private static String port;

    @BeforeClass
    public static void startConsole() throws Exception {
        console = WebConsoleStub.start(0, "admin", "s3cret");
        port = String.valueOf(console.getAddress().getPort());
    }

    @AfterClass
    public static void stopConsole() {
        console.stop(0);
    }

    @Test
    public void loggedInCallReachesTheResource() throws Exception {
        assertEquals("GET /console/rest/apps?name=app1",
            HttpClient3Util.execute("/rest/apps", "GET", "admin", "s3cret", "127.0.0.1", port,
                Collections.singletonMap("name", "app1")));
        assertEquals("DELETE /console/rest/apps/app1",
            HttpClient3Util.execute("/rest/apps/app1", "DELETE", "admin", "s3cret", "127.0.0.1", port, null));
    }

    @Test
    public void wrongPasswordGetsTheLoginPage() throws Exception {
        String body = HttpClient3Util.execute("/rest/apps/app1", "DELETE", "admin", "wrong", "127.0.0.1", port, null);
        assertTrue(body, body.contains("j_security_check"));
    }
}
