/*
 * Stand-in for the application server's web console, which HttpClient3Util calls; the console belongs
 * to the server (a host program) and is not rebuilt here. It serves on localhost only:
 * j_security_check (DES hex credentials), rest/logout/out, and an echo of any other /console request.
 * Run: java stubs/console/WebConsoleStub.java <port> <user> <password>
 */
package console;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WebConsoleStub {

    private static final byte[] DES_KEY = "mLnTx#26".getBytes();
    private static final String LOGIN_PAGE = "<html><body><form action=\"j_security_check\" method=\"post\">login</form></body></html>";

    public static HttpServer start(int port, final String user, final String password) throws IOException {
        final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/console", exchange -> {
            String session = session(exchange);
            String path = exchange.getRequestURI().getPath();
            String answer;
            if (path.equals("/console/j_security_check")) {
                Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
                if (user.equals(decrypt(form.get("j_username"))) && password.equals(decrypt(form.get("j_password")))) {
                    loggedIn.add(session);
                    answer = "logged in";
                } else {
                    answer = LOGIN_PAGE;
                }
            } else if (path.equals("/console/rest/logout/out")) {
                loggedIn.remove(session);
                answer = "logged out";
            } else if (loggedIn.contains(session)) {
                String query = exchange.getRequestURI().getQuery();
                answer = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query);
            } else {
                answer = LOGIN_PAGE;
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    return kv[1].replace("\"", "");
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/console");
        return id;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static String decrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.out.println("usage: WebConsoleStub <port> <user> <password>");
            return;
        }
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("web console stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/console");
    }
}
