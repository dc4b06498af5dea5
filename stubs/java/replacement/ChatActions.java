// Replacement for the app's backend server, which can't be had: 1-to-1 chat, notices a tutor sends to a class, and their lists (server-api.md section 10).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat (state.messages): sendchat stores a message, getchat reads the conversation of two users
 * (and marks what the reader received as read), chat_users / chat_usermsglist list the reader's
 * conversations, newest first, with the last message. Notices (state.broadcasts): tuturclass_notification
 * stores one for a class, in a category of get_broadcast_cat_list, and one unread notification for
 * each student of the class; chat_notifications lists a student's notices of one category (and marks
 * them read), tutor_chat_notifications and get_broadcast_notifications those the tutor sent.
 * uploadchatfile keeps a file (in memory) for a file notice and answers the address it is kept under.
 */
final class ChatActions {

    /**
     * Start of the address answered for an uploaded file (its index in state.uploadedFiles, then its
     * name); the files are not served. Port-less, as the real server's file hosts were: a file notice
     * is split on ':' by FragmentBroadcastDetail.
     */
    static final String FILE_HOST = "http://127.0.0.1/chatfiles/";

    private final State state;

    ChatActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("getchat", this::getChat);
        handlers.put("sendchat", this::sendChat);
        handlers.put("chat_users", this::chatUsers);
        handlers.put("chat_usermsglist", this::messageList);
        handlers.put("get_broadcast_cat_list", this::categories);
        handlers.put("tuturclass_notification", this::sendNotice);
        handlers.put("uploadchatfile", this::uploadFile);
        handlers.put("chat_notifications", r -> notices(r, r.intParam("user_id")));
        handlers.put("tutor_chat_notifications", r -> notices(r, r.intParam("tutor_id")));
        handlers.put("get_broadcast_notifications", r -> notices(r, r.intParam("tutor_id")));
    }

    // ---- chat ----

    private JsonObject getChat(Request r) {
        int me = r.intParam("from_c");
        int other = r.intParam("to_c");
        if (state.user(me) == null || state.user(other) == null) {
            return Json.with(Json.status(0, "User not found."), "chats", JsonNull.INSTANCE);
        }
        JsonArray chats = new JsonArray();
        for (JsonObject m : state.messages) {
            int from = Json.integer(m, "from_id");
            int to = Json.integer(m, "to_id");
            if ((from == me && to == other) || (from == other && to == me)) {
                if (to == me) {
                    m.addProperty("read", true);
                }
                chats.add(chatItem(m));
            }
        }
        return Json.with(Json.status(1, ""), "chats", chats);
    }

    private JsonObject sendChat(Request r) {
        JsonObject from = state.user(r.intParam("from_c"));
        JsonObject to = state.user(r.intParam("to_c"));
        String error = from == null || to == null ? "User not found."
                : from == to ? "You cannot send a message to yourself."
                : !r.has("msg") ? "Message required." : null;
        if (error != null) {
            return Json.status(0, error);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", state.nextId());
        m.addProperty("from_id", Json.integer(from, "id"));
        m.addProperty("to_id", Json.integer(to, "id"));
        m.addProperty("text", r.param("msg"));
        m.addProperty("messageType", 1);
        m.addProperty("time", LocalDateTime.now().format(ScheduleActions.DATE_TIME));
        m.addProperty("read", false);
        state.messages.add(m);
        JsonObject answer = chatItem(m);
        answer.addProperty("status", 1);
        answer.addProperty("message", "Message sent.");
        return answer;
    }

    /** A ChatDTO: the message in "chat" (msg, time), its writer in "sender" (id, first_name). */
    private JsonObject chatItem(JsonObject m) {
        JsonObject chat = new JsonObject();
        chat.addProperty("msg", Json.str(m, "text"));
        chat.addProperty("time", Json.str(m, "time"));
        JsonObject sender = new JsonObject();
        JsonObject writer = state.user(Json.integer(m, "from_id"));
        sender.addProperty("id", Json.integer(m, "from_id"));
        sender.addProperty("first_name", Json.str(writer, "first_name"));
        JsonObject item = new JsonObject();
        item.add("chat", chat);
        item.add("sender", sender);
        item.addProperty("time", Json.str(m, "time"));
        return item;
    }

    /** The user's conversations, newest first: one ChatUser row per partner with the last message. */
    private List<JsonObject> conversations(int userId) {
        Map<Integer, JsonObject> last = new LinkedHashMap<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            JsonObject m = state.messages.get(i);
            int from = Json.integer(m, "from_id");
            int to = Json.integer(m, "to_id");
            int partner = from == userId ? to : to == userId ? from : 0;
            if (partner != 0 && !last.containsKey(partner)) {
                last.put(partner, m);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : last.entrySet()) {
            JsonObject partner = state.user(e.getKey());
            if (partner == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", e.getKey());
            row.addProperty("user_id", e.getKey());
            row.addProperty("to_c", e.getKey());
            for (String key : new String[]{"first_name", "name", "username", "mobile"}) {
                row.addProperty(key, Json.str(partner, key));
            }
            row.addProperty("image", Json.isEmpty(Json.str(partner, "image")) ? null : Json.str(partner, "image"));
            row.addProperty("msg", Json.str(e.getValue(), "text"));
            row.addProperty("time", Json.str(e.getValue(), "time"));
            row.addProperty("messageType", Json.integer(e.getValue(), "messageType"));
            row.addProperty("is_blocked", 0);
            rows.add(row);
        }
        return rows;
    }

    private JsonObject chatUsers(Request r) {
        List<JsonObject> rows = conversations(r.intParam("user_id"));
        JsonObject answer = rows.isEmpty() ? Json.fail("No messages available") : Json.ok("");
        answer.add("Message", toArray(rows));
        return answer;
    }

    /** Paged inbox: page from 1, offset = page size; count = all conversations. */
    private JsonObject messageList(Request r) {
        List<JsonObject> rows = conversations(r.intParam("user_id"));
        JsonObject answer = rows.isEmpty() ? Json.fail("No message list found") : Json.ok("Message list");
        answer.add("messages", toArray(page(rows, r.intParam("page"), r.intParam("offset"))));
        answer.addProperty("count", rows.size());
        return answer;
    }

    // ---- notices ----

    private JsonObject categories(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : state.broadcastCategories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(c, "id"));
            o.addProperty("category_name", Json.str(c, "category_name"));
            data.add(o);
        }
        JsonObject answer = Json.ok("");
        answer.add("data", data);
        return answer;
    }

    private JsonObject category(String id) {
        return Json.find(state.broadcastCategories, "id", id);
    }

    /** A text notice (messageType 1) or a file notice (2: "file_url  thumb_url[:;];:text"). */
    private JsonObject sendNotice(Request r) {
        JsonObject c = state.classById(r.intParam("class_id"));
        JsonObject category = category(r.param("category_id"));
        if (c == null) {
            return Json.fail("Class not found.");
        }
        if (category == null) {
            return Json.fail("Please choose Broadcast type!");
        }
        if (!r.has("class_msg")) {
            return Json.fail("Notification message Required");
        }
        JsonArray students = Json.array(c, "students");
        if (students.size() == 0) {
            return Json.fail("No students in this class.");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", state.nextId());
        b.addProperty("tutor_id", Json.integer(c, "tutor_id"));
        b.addProperty("class_id", Json.integer(c, "class_id"));
        b.addProperty("category_id", Json.str(category, "id"));
        b.addProperty("msg", r.param("class_msg"));
        b.addProperty("messageType", r.intParam("messageType") == 2 ? 2 : 1);
        b.addProperty("time", LocalDateTime.now().format(ScheduleActions.DATE_TIME));
        state.broadcasts.add(b);
        for (int i = 0; i < students.size(); i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", state.nextId());
            n.addProperty("user_id", students.get(i).getAsInt());
            n.addProperty("type", Json.str(category, "type"));
            n.addProperty("read", false);
            n.addProperty("broadcast_id", Json.integer(b, "id"));
            state.notifications.add(n);
        }
        return Json.ok("Notification sent to " + students.size() + (students.size() == 1 ? " student." : " students."));
    }

    /**
     * A student's notices (user_id) of one category, marked read once listed; a tutor's sent
     * notices (tutor_id), of one category when broadcast_category_id is sent. Newest first, paged
     * by page and limit.
     */
    private JsonObject notices(Request r, int userId) {
        JsonObject user = state.user(userId);
        String categoryId = r.param("broadcast_category_id");
        boolean student = State.isStudent(user);
        List<JsonObject> items = new ArrayList<>();
        for (int i = state.broadcasts.size() - 1; i >= 0 && user != null; i--) {
            JsonObject b = state.broadcasts.get(i);
            boolean inCategory = categoryId.isEmpty() || categoryId.equals(Json.str(b, "category_id"));
            boolean mine = student ? notificationOf(userId, Json.integer(b, "id")) != null
                    : Json.integer(b, "tutor_id") == userId;
            if (inCategory && mine) {
                items.add(b);
            }
        }
        List<JsonObject> shown = page(items, r.intParam("page"), r.intParam("limit"));
        JsonArray list = new JsonArray();
        for (JsonObject b : shown) {
            if (student) {
                notificationOf(userId, Json.integer(b, "id")).addProperty("read", true);
            }
            list.add(noticeItem(b));
        }
        JsonObject answer = shown.isEmpty() ? Json.fail("No notification found") : Json.ok("");
        answer.add("notification", list);
        return answer;
    }

    private JsonObject notificationOf(int userId, int broadcastId) {
        for (JsonObject n : state.notifications) {
            if (Json.integer(n, "user_id") == userId && Json.integer(n, "broadcast_id") == broadcastId) {
                return n;
            }
        }
        return null;
    }

    /** NotificationItem / TutorBroadCastItem: id, category_name, msg, messageType, time, sender_name, class_title. */
    private JsonObject noticeItem(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(b, "id"));
        o.addProperty("category_name", Json.str(category(Json.str(b, "category_id")), "category_name"));
        o.addProperty("msg", Json.str(b, "msg"));
        o.addProperty("messageType", Json.integer(b, "messageType"));
        o.addProperty("time", Json.str(b, "time"));
        o.addProperty("sender_name", Json.str(state.user(Json.integer(b, "tutor_id")), "name"));
        o.addProperty("class_title", Json.str(state.classById(Json.integer(b, "class_id")), "title"));
        return o;
    }

    /** The file part "file" of the multipart post, kept in memory; its address names where it is kept. */
    private JsonObject uploadFile(Request r) {
        if (state.user(r.intParam("from_user_id")) == null) {
            return Json.fail("User not found.");
        }
        for (UploadedFile file : r.files()) {
            if (file.field.equals("file") && file.size() > 0) {
                String url = FILE_HOST + state.uploadedFiles.indexOf(file) + "/" + file.fileName;
                JsonObject data = new JsonObject();
                data.addProperty("file_url", url);
                data.addProperty("file_url_thumb", url);
                JsonObject answer = Json.ok("File uploaded successfully.");
                answer.add("data", data);
                return answer;
            }
        }
        return Json.fail("File required.");
    }

    // ---- helpers ----

    /** One page (from 1) of the list; the whole list when the page size is not given. */
    private static List<JsonObject> page(List<JsonObject> list, int page, int size) {
        if (size <= 0) {
            return list;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }
}
