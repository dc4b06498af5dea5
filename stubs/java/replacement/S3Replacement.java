// Replacement for Amazon S3, which can't be had: the object calls of the AWS SDK's S3 client (TransferUtility) and plain downloads, on the path /s3/ of the replacement server.
package replacement;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Objects kept in memory under /s3/BUCKET/KEY (path-style, as the app's S3 clients address it once
 * the s3_endpoint setting points them here; see pws.nactus.util.S3Endpoint). PUT stores an object
 * (SigV4 streaming bodies, aws-chunked, are decoded), GET/HEAD serve it back, DELETE removes it;
 * objects over 5 MB come as multipart uploads (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId).
 * Writes need the access key that get_s3_details hands out (seed.json "s3"); an object stored
 * with the public-read ACL, or in a bucket whose policy is public read ("s3" public_buckets: the
 * albums' pictures, which the gallery loads by their plain links), can be read by anyone, others
 * only with that key.
 */
final class S3Replacement {

    static final String PATH = "/s3/";
    private static final Pattern ACCESS_KEY = Pattern.compile("(?:Credential=|AWS |AWSAccessKeyId=)([A-Za-z0-9]+)");

    private static final class StoredObject {
        byte[] data;
        String contentType;
        boolean publicRead;
        String etag;
    }

    private final JsonObject credentials;
    private final Map<String, StoredObject> objects = new HashMap<>();
    /** Multipart uploads in progress: upload id → the object being built and its parts by number. */
    private final Map<String, StoredObject> uploading = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();
    private int lastUploadId;

    S3Replacement(State state) {
        credentials = state.s3;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("get_s3_details", r -> {
            JsonObject answer = Json.ok("");
            answer.addProperty("access_key", Json.str(credentials, "access_key"));
            answer.addProperty("secret_key", Json.str(credentials, "secret_key"));
            return answer;
        });
    }

    /** Stores an object made outside the app (a course's content, put there by its publisher; a converted document, an uploaded video); private to the key. */
    void keep(String name, byte[] data, String contentType) {
        StoredObject o = new StoredObject();
        o.data = data;
        o.contentType = contentType;
        o.etag = etag(data, "");
        synchronized (objects) {
            objects.put(name, o);
        }
    }

    private boolean publicBucket(String bucket) {
        return Json.array(credentials, "public_buckets").contains(new JsonPrimitive(bucket));
    }

    void serve(HttpExchange ex) throws IOException {
        // presigned URLs (GeneratePresignedUrlRequest) come with a doubled slash after /s3/
        String name = ex.getRequestURI().getPath().substring(PATH.length()).replaceFirst("^/+", "");
        Map<String, String> query = new HashMap<>();
        Request.parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        byte[] body = Request.readAll(ex.getRequestBody());
        if (ex.getRequestHeaders().containsKey("x-amz-decoded-content-length")) {
            body = unchunk(body);
        }
        String method = ex.getRequestMethod();
        boolean signed = signedWithOurKey(ex);
        if (method.equals("GET") || method.equals("HEAD")) {
            StoredObject o;
            synchronized (objects) {
                o = objects.get(name);
            }
            // sent outside the lock: a reader that stalls must not hold up the others
            if (o == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
            } else if (!o.publicRead && !signed && !publicBucket(name.split("/")[0])) {
                error(ex, 403, "AccessDenied", "Access Denied");
            } else {
                ex.getResponseHeaders().set("ETag", o.etag);
                // the object's size, also for HEAD (getObjectMetadata), which has no body
                ex.getResponseHeaders().set("Content-Length", String.valueOf(o.data.length));
                send(ex, 200, o.data, o.contentType);
            }
            return;
        }
        synchronized (objects) {
            if (!signed) {
                error(ex, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
            } else if (method.equals("PUT") && query.containsKey("uploadId")) {
                TreeMap<Integer, byte[]> uploadParts = parts.get(query.get("uploadId"));
                if (uploadParts == null) {
                    error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                    return;
                }
                uploadParts.put(Json.toInt(query.get("partNumber"), 0), body);
                ex.getResponseHeaders().set("ETag", etag(body, ""));
                send(ex, 200, new byte[0], null);
            } else if (method.equals("PUT")) {
                StoredObject o = newObject(ex);
                o.data = body;
                o.etag = etag(body, "");
                objects.put(name, o);
                ex.getResponseHeaders().set("ETag", o.etag);
                send(ex, 200, new byte[0], null);
            } else if (method.equals("POST") && query.containsKey("uploads")) {
                String uploadId = "upload-" + (++lastUploadId);
                uploading.put(uploadId, newObject(ex));
                parts.put(uploadId, new TreeMap<Integer, byte[]>());
                xml(ex, "<InitiateMultipartUploadResult>" + bucketAndKey(name) + "<UploadId>" + uploadId
                        + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("POST") && parts.containsKey(query.get("uploadId"))) {
                StoredObject o = uploading.remove(query.get("uploadId"));
                TreeMap<Integer, byte[]> uploadParts = parts.remove(query.get("uploadId"));
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] part : uploadParts.values()) {
                    whole.write(part, 0, part.length);
                }
                o.data = whole.toByteArray();
                o.etag = etag(o.data, "-" + uploadParts.size());
                objects.put(name, o);
                xml(ex, "<CompleteMultipartUploadResult>" + bucketAndKey(name) + "<ETag>" + o.etag
                        + "</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("DELETE")) {
                String uploadId = query.get("uploadId");
                if (uploadId != null) {
                    uploading.remove(uploadId);
                    parts.remove(uploadId);
                } else {
                    objects.remove(name);
                }
                send(ex, 204, null, null);
            } else {
                error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        }
    }

    private boolean signedWithOurKey(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String query = ex.getRequestURI().getRawQuery();
        Matcher m = ACCESS_KEY.matcher(auth != null ? auth : query != null ? URLDecoder.decode(query, "UTF-8") : "");
        return m.find() && m.group(1).equals(Json.str(credentials, "access_key"));
    }

    private static StoredObject newObject(HttpExchange ex) {
        StoredObject o = new StoredObject();
        o.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        o.publicRead = "public-read".equals(ex.getRequestHeaders().getFirst("x-amz-acl"));
        return o;
    }

    private static String bucketAndKey(String name) {
        int slash = name.indexOf('/');
        return "<Bucket>" + name.substring(0, Math.max(slash, 0)) + "</Bucket><Key>" + name.substring(slash + 1) + "</Key>";
    }

    /** The payload of a SigV4 streaming body: chunks "HEXSIZE;chunk-signature=...\r\nDATA\r\n" up to size 0. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(body, pos, eol - pos, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String etag(byte[] data, String suffix) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.append(suffix).append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange ex, int code, String s3Code, String message) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + s3Code + "</Code><Message>" + message
                + "</Message><RequestId>replacement</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
        send(ex, code, body, "application/xml");
    }

    private static void xml(HttpExchange ex, String result) throws IOException {
        send(ex, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + result).getBytes(StandardCharsets.UTF_8), "application/xml");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || body.length == 0 || ex.getRequestMethod().equals("HEAD");
        if (ex.getRequestMethod().equals("HEAD") && body != null) {
            // the object's size, as S3 answers a HEAD (getObjectMetadata reads it)
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!empty) {
                out.write(body);
            }
        }
    }
}
