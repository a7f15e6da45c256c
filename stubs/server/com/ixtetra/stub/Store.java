package com.ixtetra.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's PHP backend (see StubServer): its data, in memory, as named
 * tables of rows, each row a map of JSON key to string value. The users are the tables "level1",
 * "level2" and "level3" (ids in level1_id / level2_id / level3_id, access token in api_key); other
 * apicalls add their own tables ("groups", ...). Ids come from one counter, so they never collide.
 */
public class Store {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId = 1000;

    /** A store holding the rows of stubs/server/seed.json. */
    static Store seeded() throws IOException {
        Store store = new Store();
        String json = new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8);
        Map<String, List<Map<String, String>>> seed = new Gson().fromJson(json,
                new TypeToken<Map<String, List<LinkedHashMap<String, String>>>>() { }.getType());
        for (Map.Entry<String, List<Map<String, String>>> table : seed.entrySet()) {
            for (Map<String, String> row : table.getValue()) {
                store.table(table.getKey()).add(new LinkedHashMap<>(row));
            }
        }
        return store;
    }

    private static Path seedFile() throws IOException {
        Path path = Paths.get("stubs", "server", "seed.json");
        if (Files.exists(path)) {
            return path;
        }
        try {
            // from target/test-classes back to the project root
            File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.toPath().resolve("../../stubs/server/seed.json").normalize();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The rows of a table (created empty on first use); add, change or remove rows in place. */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row of the table whose key has that value, or null. */
    public synchronized Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /** All rows of the table whose key has that value. */
    public synchronized List<Map<String, String>> where(String table, String key, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Gives the row a new id under idKey, appends it to the table and returns it. */
    public synchronized Map<String, String> insert(String table, String idKey, Map<String, String> row) {
        row.put(idKey, nextId());
        table(table).add(row);
        return row;
    }

    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** A row from alternating keys and values. */
    public static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return row;
    }

    /** A new access token. */
    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The user of that level whose current token this is, or null. */
    public synchronized Map<String, String> userByToken(String level, String token) {
        return token == null || token.isEmpty() ? null : find(level, "api_key", token);
    }

    /** Keeps an uploaded file and returns the name it is served under (/files/NAME). */
    public synchronized String saveFile(String fileName, byte[] data) {
        String safe = fileName == null ? "" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = nextId() + "-" + (safe.isEmpty() ? "file" : safe);
        files.put(name, data);
        return name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }
}
