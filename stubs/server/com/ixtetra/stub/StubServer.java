package com.ixtetra.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's PHP backend (https://203.0.113.10/<prefix>/webservices/index.php?apicall=NAME).
 * It speaks HTTPS with a self-signed certificate for 127.0.0.1 and localhost, made at its first start by the
 * JDK's keytool; callers in the same process (the app under test) trust that certificate. One handler answers every prefix: it parses the multipart form, runs the handler registered for
 * the apicall against the in-memory Store and answers JSON with ResponseCode ("200" on success) and
 * ResponseMessage. Uploaded files are served back from /files/.
 * Adding an apicall: StubServer.on("name", call -> { ...; return ok("message"); }) in a register()
 * method (see Accounts), called from the static block below.
 */
public class StubServer {
    public static final String STALE_TOKEN = "Another user loggedin with this user id, Please login again";

    /** Answers one apicall; throws Fail for a refusal. */
    public interface Api {
        Map<String, Object> answer(Call call) throws Exception;
    }

    /** A refusal: answered as {"ResponseCode": code, "ResponseMessage": message}. */
    public static class Fail extends Exception {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] KEYSTORE_PASSWORD = "stub-server".toCharArray();
    private static HttpsServer server;
    private static SSLContext tls;
    private static Store store;

    static {
        Accounts.register();
        GroupsAndSkills.register();
        Instructors.register();
        SchoolPosts.register();
        TeacherHome.register();
        Students.register();
        TeacherPosts.register();
        Parents.register();
        ParentFeeds.register();
    }

    public static void on(String apicall, Api api) {
        APIS.put(apicall, api);
    }

    /** The data of the running stand-in (tests read it to check what a screen wrote). */
    public static Store store() {
        return store;
    }

    /** Starts a fresh stand-in (seeded data) on a free port of 127.0.0.1 and returns the port. */
    public static int start() throws IOException {
        return start(0);
    }

    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        store = Store.seeded();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    /** The certificate and key of the stand-in, made once by keytool; trusts that certificate alone. */
    private static SSLContext tls() throws IOException {
        if (tls == null) {
            File keystore = new File(System.getProperty("java.io.tmpdir"), "ixtetra-stub-" + System.nanoTime() + ".p12");
            keystore.deleteOnExit();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", new String(KEYSTORE_PASSWORD),
                        "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost").inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the stand-in's certificate");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    keys.load(in, KEYSTORE_PASSWORD);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, KEYSTORE_PASSWORD);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on https://127.0.0.1:" + port + "/ (run the app with -Dixtetra.server=127.0.0.1:" + port + ")");
        Thread.currentThread().join();
    }

    /** {"ResponseCode":"200","ResponseMessage":message}; a handler adds its keys to it. */
    public static Map<String, Object> ok(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResponseCode", "200");
        answer.put("ResponseMessage", message);
        return answer;
    }

    /** The given keys of a row, "" for a missing one. */
    public static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            String value = row.get(key);
            out.put(key, value == null ? "" : value);
        }
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] data = store.file(path.substring("/files/".length()));
                if (data != null) {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, data);
                    return;
                }
            }
            Call call = new Call(exchange, store);
            Api api = path.endsWith("/webservices/index.php") ? APIS.get(call.apicall) : null;
            if (api == null) {
                json(exchange, 404, error("404", "Unknown apicall: " + call.apicall));
                return;
            }
            Map<String, Object> answer;
            try {
                synchronized (store) {
                    answer = api.answer(call);
                }
            } catch (Fail fail) {
                answer = error(fail.code, fail.getMessage());
            }
            json(exchange, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            json(exchange, 500, error("500", String.valueOf(e)));
        }
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> answer = ok(message);
        answer.put("ResponseCode", code);
        return answer;
    }

    private static void json(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request: its apicall, form fields, file parts and the caller's view of the stand-in's address. */
    public static class Call {
        public final String apicall;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Store store;
        private final String host;

        Call(HttpExchange exchange, Store store) throws IOException {
            this.store = store;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            apicall = form.containsKey("apicall") ? form.get("apicall") : "";
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
                parseMultipart(readAll(exchange.getRequestBody()), "--" + boundary.group(1));
            }
        }

        /** The form field, "" when absent. */
        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        /**
         * The user of that level ("level1", "level2", "level3") whose access_token this is; an
         * unknown or stale token is refused with the message that logs the app out.
         */
        public Map<String, String> user(String level) throws Fail {
            Map<String, String> user = store.userByToken(level, get("access_token"));
            if (user == null) {
                throw new Fail("401", STALE_TOKEN);
            }
            return user;
        }

        /** Keeps the uploaded file of that field and returns its URL on the stand-in; "" when none was sent. */
        public String saveFile(String field) {
            byte[] data = files.get(field);
            if (data == null || data.length == 0) {
                return "";
            }
            return "https://" + host + "/files/" + store.saveFile(fileNames.get(field), data);
        }

        private void parseMultipart(byte[] body, String delimiter) throws IOException {
            // ISO-8859-1 maps bytes to chars one to one, so offsets in the text are offsets in the body
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int headersStart = start + delimiter.length();
                if (text.startsWith("--", headersStart)) {
                    break;
                }
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                int next = text.indexOf("\r\n" + delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = text.substring(headersStart, headersEnd);
                byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (fileName.find()) {
                        files.put(name.group(1), content);
                        fileNames.put(name.group(1), fileName.group(1));
                    } else {
                        form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                start = next + 2;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
