/*
 * Writes a multipart/form-data POST by hand over HttpURLConnection. The constructor fixes the
 * target URL, and connectForMultipart opens the connection and its output stream. Each part is
 * written to that stream as it is added, finishMultipart writes the closing delimiter and closes
 * the stream, and getResponse reads the reply and disconnects. Parts need the open stream, so the
 * calls must come in exactly that order, and each instance serves one request only.
 */
package com.ixtetra.common.servicecall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Posts one multipart/form-data request to the backend and reads its answer as text.
 * Usage: connectForMultipart, addFormPart/addFilePart, finishMultipart, then getResponse.
 */
public class HttpClient {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String BACKEND_HOST = "203.0.113.10";
    private static final String LINE_END = "\r\n";

    private final String url;
    /**
     * The boundary comes from the nanosecond clock to make it unlikely to appear in part content.
     * The same value goes into the Content-Type header and into every delimiter.
     */
    private final String boundary = "----ixtetra" + Long.toHexString(System.nanoTime());
    private HttpURLConnection con;
    private OutputStream os;
    private int responseCode = -1;

    public HttpClient(String url) {
        this.url = resolve(url);
    }

    /**
     * The one server setting: the system property ixtetra.server (host:port), when set, takes the
     * place of the backend host; unset, the URL goes out as written.
     */
    private static String resolve(String url) {
        String server = System.getProperty("ixtetra.server");
        if (url == null || server == null || server.trim().isEmpty()) {
            return url;
        }
        return url.replaceFirst("^(https?://)" + BACKEND_HOST.replace(".", "\\.") + "(?=[/:?]|$)", "$1" + server.trim());
    }

    public void connectForMultipart() throws Exception {
        con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(15000);
        // Connecting may take up to 15 s and each read up to 60 s. A timeout surfaces as an
        // exception from whichever call hits it.
        con.setReadTimeout(60000);
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        con.connect();
        // With no fixed-length or chunked mode set, HttpURLConnection buffers the whole body in
        // memory and sends it only when the response is requested.
        os = con.getOutputStream();
    }

    public void addFormPart(String name, String value) throws IOException {
        // Each part is a delimiter line, its headers, a blank line, the value and a CRLF. A null
        // value is sent as an empty field.
        write("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                + (value == null ? "" : value) + LINE_END);
    }

    public void addFilePart(String fieldName, String fileName, byte[] data) throws IOException {
        write("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
        // Null data gives an empty file part rather than an error.
        if (data != null) {
            os.write(data);
        }
        write(LINE_END);
    }

    public void finishMultipart() throws IOException {
        // The closing delimiter ends in an extra "--", which marks the end of the form.
        write("--" + boundary + "--" + LINE_END);
        os.flush();
        os.close();
    }

    /**
     * The whole answer body as text, also for an HTTP error status; "" when there is none.
     */
    public String getResponse() throws IOException {
        try {
            responseCode = con.getResponseCode();
            // For a 4xx or 5xx status getInputStream throws, so the error stream is read instead.
            // Error bodies are then returned like successful ones, and callers tell them apart
            // with getResponseCode.
            InputStream in = responseCode >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) {
                // getErrorStream returns null when the error has no body.
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(body.toByteArray(), UTF_8);
        } finally {
            // The connection is released after reading or on an exception, so the instance cannot
            // be used again.
            con.disconnect();
        }
    }

    /**
     * The HTTP status of the answer, valid after getResponse (-1 before).
     */
    public int getResponseCode() {
        return responseCode;
    }

    private void write(String text) throws IOException {
        os.write(text.getBytes(UTF_8));
    }
}
