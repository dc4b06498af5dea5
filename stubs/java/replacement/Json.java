// Replacement for the app's backend server, which can't be had: small JSON helpers.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** Null-safe reads of the JSON records kept in the state, and the answer envelopes. */
final class Json {

    private Json() {
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key) {
        String s = str(o, key).trim();
        return toInt(s, 0);
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        String s = e.getAsString();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject object(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The record whose key holds the id, or null. */
    static JsonObject find(List<JsonObject> records, String key, int id) {
        for (JsonObject o : records) {
            if (integer(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    /** The record whose key holds the value (a text id), or null. */
    static JsonObject find(List<JsonObject> records, String key, String value) {
        for (JsonObject o : records) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A posted JSON array, empty when the text is not one. */
    static JsonArray parseArray(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException ex) {
            return new JsonArray();
        }
    }

    static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && toInt(e.getAsString(), Integer.MIN_VALUE) == value) {
                return true;
            }
        }
        return false;
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    /** The envelope of the actions whose status is a number (1 done, 0 refused). */
    static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** The answer with one more member (a list, an object) under the key. */
    static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.add(key, value);
        return answer;
    }

    /** Key of an answer's HTTP status other than 200; the server sends it as the status, not in the body. */
    static final String HTTP_STATUS = "http_status";

    /** A failure answered with an HTTP error status, for callers that read the status (Retrofit). */
    static JsonObject refused(int httpStatus, String message) {
        JsonObject o = fail(message);
        o.addProperty(HTTP_STATUS, httpStatus);
        return o;
    }
}
