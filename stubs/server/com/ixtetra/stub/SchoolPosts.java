package com.ixtetra.stub;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.ixtetra.stub.StubServer.ok;
import static com.ixtetra.stub.StubServer.pick;

/**
 * The apicalls of the admin's holidays, events, notices and broadcasts. Every row carries
 * the level1_id of its school; an admin reads and changes only their school's rows. Uploaded files are
 * kept and answered as URLs on the stand-in; an edit without a file keeps the old one.
 */
class SchoolPosts {
    static final String[] HOLIDAY_KEYS = {"holiday_id", "name", "description", "date"};
    static final String[] EVENT_KEYS = {"event_id", "eventTitle", "eventDescription", "eventDate", "eventPlace",
            "eventfile", "event_from"};
    static final String[] NOTICE_KEYS = {"notice_id", "notice_title", "notice", "date", "noticefile", "filetype",
            "thumb_nail", "notice_to", "notice_to_type", "notice_group_id", "notice_sender", "notice_sender_type"};
    static final String[] BROADCAST_KEYS = {"timeline_id", "timeline_title", "timeline_description", "timeline_for",
            "timeline_date", "newsfile", "newsfiletype", "fileicon", "thumb_nail", "broadcast_from"};

    /** Puts the sent fields into a new or an edited row. */
    private interface Fill {
        Map<String, String> fill(StubServer.Call call, Map<String, String> row) throws Exception;
    }

    /** The keys of a new row of the admin, beside the sent fields and level1_id. */
    private interface Fresh {
        Map<String, String> row(Map<String, String> admin);
    }

    static void register() {
        StubServer.on("GetLevel1HolidayList", call -> list(call, "holidays", "date", "HolidayList", HOLIDAY_KEYS,
                "No holiday found."));
        writes("holidays", "holiday_id", "Holiday", SchoolPosts::holiday, admin -> Store.row(),
                "addHolidays", "editHolidays", "holiday_id", "deleteHolidays", "holiday_id");

        StubServer.on("getEvents", call -> events(call.store, call.store.where("events", "level1_id",
                call.user("level1").get("level1_id")), "Events found."));
        writes("events", "event_id", "Event", SchoolPosts::event, admin -> Store.row("event_from", "level1",
                "level2_id", "", "group_id", "", "eventfile", ""),
                "addEvents", "editEventsByLevel1", "event_id", "deleteEvent", "event_id");

        StubServer.on("getNotices", call -> list(call, "notices", null, "NoticeList", NOTICE_KEYS,
                "No notice found."));
        writes("notices", "notice_id", "Notice", SchoolPosts::notice, admin -> Store.row("date",
                LocalDate.now().toString(), "noticefile", "", "filetype", "", "thumb_nail", "", "notice_to_type", "",
                "notice_sender", admin.get("level1_name"), "notice_sender_type", "level1", "level2_id", ""),
                "addNotice", "editNoticebyLevel1", "notice_id", "deleteNotice", "notice_id");

        StubServer.on("getBroadcasts", call -> list(call, "broadcasts", null, "BroadcastList", BROADCAST_KEYS,
                "No broadcast found."));
        writes("broadcasts", "timeline_id", "Broadcast", SchoolPosts::broadcast, admin -> Store.row("newsfile", "",
                "newsfiletype", "", "fileicon", "", "thumb_nail", "", "broadcast_from", admin.get("level1_name"),
                "level2_id", "", "group_id", ""),
                "addBroadcast", "editBroadcastbyLevel1", "brodcast_id", "deleteBroadcast", "broadcast_id");
    }

    /** The add, edit and delete apicalls of one table; edit and delete take the row's id from the given field. */
    private static void writes(String table, String idKey, String noun, Fill fill, Fresh fresh, String add,
                               String edit, String editId, String delete, String deleteId) {
        StubServer.on(add, call -> {
            Map<String, String> admin = call.user("level1");
            Map<String, String> row = fresh.row(admin);
            row.put("level1_id", admin.get("level1_id"));
            call.store.insert(table, idKey, fill.fill(call, row));
            return ok(noun + " added successfully.");
        });
        StubServer.on(edit, call -> {
            fill.fill(call, own(call, table, idKey, call.get(editId)));
            return ok(noun + " updated successfully.");
        });
        StubServer.on(delete, call -> {
            call.store.table(table).remove(own(call, table, idKey, call.get(deleteId)));
            return ok(noun + " deleted successfully.");
        });
    }

    /** The school's rows of a table (sorted by sortKey when given, else newest first); non-200 when none. */
    private static Map<String, Object> list(StubServer.Call call, String table, String sortKey, String listKey,
                                            String[] keys, String none) throws StubServer.Fail {
        List<Map<String, String>> rows = call.store.where(table, "level1_id", call.user("level1").get("level1_id"));
        if (rows.isEmpty()) {
            throw new StubServer.Fail("201", none);
        }
        List<Map<String, Object>> out = ParentFeeds.rows(rows, keys);
        if (sortKey == null) {
            Collections.reverse(out);
        } else {
            out.sort(Comparator.comparing(row -> (String) row.get(sortKey)));
        }
        Map<String, Object> answer = ok("Found " + out.size() + ".");
        answer.put(listKey, out);
        return answer;
    }

    /** The school's row of that id, or a refusal. */
    private static Map<String, String> own(StubServer.Call call, String table, String idKey, String id)
            throws StubServer.Fail {
        Map<String, String> row = call.store.find(table, idKey, id);
        if (row == null || !call.user("level1").get("level1_id").equals(row.get("level1_id"))) {
            throw new StubServer.Fail("201", "Not found.");
        }
        return row;
    }

    private static Map<String, String> holiday(StubServer.Call call, Map<String, String> row) throws StubServer.Fail {
        if (call.get("name").trim().isEmpty()) {
            throw new StubServer.Fail("201", "Holiday name is required.");
        }
        return copy(call, row, "name", "name", "description", "description", "date", "date");
    }

    private static Map<String, String> event(StubServer.Call call, Map<String, String> row) {
        keepFile(call, row, "eventfile", null);
        return copy(call, row, "eventTitle", "title", "eventDescription", "description", "eventfor", "eventfor",
                "eventPlace", "eventplace", "eventDate", "eventdate");
    }

    /**
     * The rows as UpcomingEventList (eventDate today or later, soonest first) and PastEventList (latest first);
     * a row without eventDate is past.
     */
    static Map<String, Object> events(Store store, List<Map<String, String>> rows, String message) {
        String today = LocalDate.now().toString();
        List<Map<String, Object>> upcoming = new ArrayList<>();
        List<Map<String, Object>> past = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, Object> event = eventJson(store, row);
            (((String) event.get("eventDate")).compareTo(today) >= 0 ? upcoming : past).add(event);
        }
        upcoming.sort(Comparator.comparing(row -> (String) row.get("eventDate")));
        past.sort(Comparator.comparing(row -> (String) row.get("eventDate"), Comparator.reverseOrder()));
        Map<String, Object> answer = ok(message);
        answer.put("UpcomingEventList", upcoming);
        answer.put("PastEventList", past);
        return answer;
    }

    /** An events row as the app reads it: event_from is the sender's name. */
    static Map<String, Object> eventJson(Store store, Map<String, String> row) {
        Map<String, Object> out = pick(row, EVENT_KEYS);
        boolean teacher = "level2".equals(row.get("event_from"));
        Map<String, String> sender = teacher ? store.find("level2", "level2_id", row.get("level2_id"))
                : store.find("level1", "level1_id", row.get("level1_id"));
        String name = sender == null ? null : sender.get(teacher ? "name" : "level1_name");
        out.put("event_from", name == null ? "" : name);
        return out;
    }

    private static Map<String, String> notice(StubServer.Call call, Map<String, String> row) {
        keepFile(call, row, "noticefile", "filetype");
        return copy(call, row, "notice_title", "title", "notice", "description", "notice_to", "noticeto",
                "notice_group_id", "group_id");
    }

    private static Map<String, String> broadcast(StubServer.Call call, Map<String, String> row) throws IOException {
        if (keepFile(call, row, "newsfile", "newsfiletype")) {
            String type = row.get("newsfiletype");
            row.put("fileicon", type.matches("pdf|word|ppt|excel") ? icon(call, type) : "");
        }
        return copy(call, row, "timeline_title", "title", "timeline_description", "description",
                "timeline_for", "broadcastfor", "timeline_date", "broadcastdate");
    }

    /** Puts sent fields into the row: pairs of row key and form field. */
    static Map<String, String> copy(StubServer.Call call, Map<String, String> row, String... keysAndFields) {
        for (int i = 0; i + 1 < keysAndFields.length; i += 2) {
            row.put(keysAndFields[i], call.get(keysAndFields[i + 1]));
        }
        return row;
    }

    /**
     * Keeps the sent file (field "file") as the row's fileKey, with the sent filetype as its typeKey and the
     * thumb_nail when typeKey is given; false, and the row as it was, when no file was sent.
     */
    static boolean keepFile(StubServer.Call call, Map<String, String> row, String fileKey, String typeKey) {
        String file = call.saveFile("file");
        if (file.isEmpty()) {
            return false;
        }
        row.put(fileKey, file);
        if (typeKey != null) {
            row.put(typeKey, call.get("filetype"));
            row.put("thumb_nail", thumbnail(call));
        }
        return true;
    }

    /** The thumb_nail field: a URL is kept as it is, Base64 image data is kept as a file; "" when none. */
    private static String thumbnail(StubServer.Call call) {
        String thumb = call.get("thumb_nail").trim();
        if (thumb.isEmpty() || thumb.startsWith("http")) {
            return thumb;
        }
        return keep(call, "thumb_nail.jpg", Base64.getMimeDecoder().decode(thumb));
    }

    /** A plain square in the colour of the document type, kept as a PNG file. */
    private static String icon(StubServer.Call call, String type) throws IOException {
        return square(call, type + "-icon.png", type.equals("pdf") ? new Color(0xD32F2F) : type.equals("word")
                ? new Color(0x1565C0) : type.equals("ppt") ? new Color(0xE65100) : new Color(0x2E7D32));
    }

    /** A plain 48-pixel square of that colour, kept as a PNG file of that name. */
    static String square(StubServer.Call call, String name, Color colour) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return keep(call, name, png.toByteArray());
    }

    /** Keeps bytes made here as a file of the stand-in and returns its URL. */
    static String keep(StubServer.Call call, String name, byte[] data) {
        call.files.put(name, data);
        call.fileNames.put(name, name);
        return call.saveFile(name);
    }
}
