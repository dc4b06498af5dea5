// Replacement for the app's backend server, which can't be had: the tutor's photo albums (server-api.md section 12).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

/**
 * Albums in two levels: a parent album (parent_id 0) groups albums of photos. addalbum without
 * parent_id makes a parent album; with a parent album's id, an album of photos under it (cover_photo,
 * files = [{"file_url": S3 link}]); with the id of an album of photos, adds the files to it. The photos
 * themselves are kept by the S3 replacement; album_images lists an album's links. change_album_status
 * shows or hides an album from students, delete_album removes it (a parent with its albums).
 */
final class AlbumActions {

    private final State state;

    AlbumActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("album_list", this::albumList);
        handlers.put("addalbum", this::addAlbum);
        handlers.put("album_images", this::albumImages);
        handlers.put("change_album_status", this::changeStatus);
        handlers.put("delete_album", this::delete);
    }

    /** AlbumListDTO: the tutor's parent albums, each with child_info (absent when it holds no album). */
    private JsonObject albumList(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject parent : state.albums) {
            if (Json.integer(parent, "tutor_id") != Json.integer(tutor, "id") || Json.integer(parent, "parent_id") != 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("parent_id", Json.str(parent, "album_id"));
            o.addProperty("parent_name", Json.str(parent, "name"));
            JsonArray children = new JsonArray();
            for (JsonObject child : state.albums) {
                if (Json.integer(child, "parent_id") == Json.integer(parent, "album_id")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("child_id", Json.str(child, "album_id"));
                    c.addProperty("child_name", Json.str(child, "name"));
                    c.addProperty("child_cover_photo", Json.str(child, "cover_photo"));
                    c.addProperty("child_album_status", Json.bool(child, "status"));
                    children.add(c);
                }
            }
            if (children.size() > 0) {
                o.add("child_info", children);
            }
            list.add(o);
        }
        JsonObject answer = Json.ok("");
        answer.add("list", list);
        return answer;
    }

    private JsonObject addAlbum(Request r) {
        JsonObject tutor = state.tutor(r.intParam("tutor_id"));
        if (tutor == null) {
            return Json.fail("User not found.");
        }
        JsonArray links = new JsonArray();
        try {
            JsonElement files = new JsonParser().parse(r.has("files") ? r.param("files") : "[]");
            for (JsonObject f : Json.objects(files.getAsJsonArray())) {
                links.add(Json.str(f, "file_url"));
            }
        } catch (JsonParseException | IllegalStateException ex) {
            return Json.fail("Invalid files.");
        }
        JsonObject parent = null;
        if (r.has("parent_id")) {
            parent = album(r.intParam("parent_id"));
            if (parent == null || Json.integer(parent, "tutor_id") != Json.integer(tutor, "id")) {
                return Json.fail("Album not found.");
            }
            if (Json.integer(parent, "parent_id") != 0) {
                Json.array(parent, "photos").addAll(links);
                return Json.ok("Photos added successfully.");
            }
        }
        if (r.param("album_name").isEmpty()) {
            return Json.fail("Please enter album name.");
        }
        JsonObject album = new JsonObject();
        album.addProperty("album_id", state.nextId());
        album.addProperty("tutor_id", Json.integer(tutor, "id"));
        album.addProperty("parent_id", parent == null ? 0 : Json.integer(parent, "album_id"));
        album.addProperty("name", r.param("album_name"));
        if (parent != null) {
            album.addProperty("status", true);
            album.addProperty("cover_photo", r.param("cover_photo"));
            album.add("photos", links);
        }
        state.albums.add(album);
        return Json.ok("Album created successfully.");
    }

    /** PhotosDTO: list [{"TutorAlbumImage": {"image": link}}]. */
    private JsonObject albumImages(Request r) {
        JsonObject album = album(r.intParam("album_id"));
        if (album == null) {
            return Json.fail("Album not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement link : Json.array(album, "photos")) {
            JsonObject image = new JsonObject();
            image.add("image", link);
            JsonObject item = new JsonObject();
            item.add("TutorAlbumImage", image);
            list.add(item);
        }
        if (list.size() == 0) {
            return Json.fail("No photos in this album.");
        }
        JsonObject answer = Json.ok("");
        answer.add("list", list);
        return answer;
    }

    private JsonObject changeStatus(Request r) {
        JsonObject album = album(r.intParam("album_id"));
        if (album == null) {
            return Json.fail("Album not found.");
        }
        album.addProperty("status", r.param("status").equals("1"));
        return Json.ok("Album status changed successfully.");
    }

    private JsonObject delete(Request r) {
        JsonObject album = album(r.intParam("album_id"));
        if (album == null) {
            return Json.fail("Album not found.");
        }
        int id = Json.integer(album, "album_id");
        for (Iterator<JsonObject> it = state.albums.iterator(); it.hasNext(); ) {
            JsonObject a = it.next();
            if (Json.integer(a, "album_id") == id || Json.integer(a, "parent_id") == id) {
                it.remove();
            }
        }
        return Json.ok("Album deleted successfully.");
    }

    private JsonObject album(int id) {
        return Json.find(state.albums, "album_id", id);
    }
}
