// Stands in for the third-party SMS verification service (RingCaptcha-like) that the app reaches at sms/send, sms/verify, sms/call.
package replacement;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Not part of the app's backend: a plain stand-in for the SMS verification service. It answers
 * pws.nactus.dto.MessageStatusDTO ({status "success"|"failed", message, token, retry_in as a
 * numeric string}). sms/send and sms/call issue one token per phone (kept until that phone is
 * verified) and remember the code the app asked to send, read from the message text; sms/verify
 * accepts that code with that token only. Nothing is really sent: the code is read back with
 * {@link #lastCode(String)} (ReplacementServer.lastSmsCode). Phones are compared as digits only
 * (dialing code without "+" followed by the mobile, as the app sends them).
 */
final class SmsVerificationService {

    static final String SUCCESS = "success";
    static final String FAILED = "failed";
    /** Seconds the app waits before it offers "resend" / "call me". */
    static final int RETRY_IN = 30;
    static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;
    static final int MAX_ATTEMPTS = 5;

    private static final Pattern CODE_IN_MESSAGE = Pattern.compile("code is\\s*([0-9]{4,8})", Pattern.CASE_INSENSITIVE);
    private static final Pattern LAST_NUMBER = Pattern.compile("([0-9]{4,8})\\D*$");

    /** One record per phone: token, code, sent_at, attempts, verified, verified_code, channel. */
    private final Map<String, JsonObject> byPhone = new HashMap<>();

    void register(Map<String, Handler> paths) {
        paths.put("sms/send", r -> send(r, "sms"));
        paths.put("sms/call", r -> send(r, "call"));
        paths.put("sms/verify", this::verify);
    }

    /** The last code the app asked to send (by SMS or call) to the phone, or null if none. */
    String lastCode(String phone) {
        JsonObject record = byPhone.get(digits(phone));
        return record == null ? null : Json.str(record, "code");
    }

    /** True when the phone was verified with exactly this code (a verified code stays valid for one sign-up). */
    boolean isVerified(String phone, String code) {
        JsonObject record = byPhone.get(digits(phone));
        return record != null && Json.bool(record, "verified") && !Json.isEmpty(code)
                && code.equals(Json.str(record, "verified_code"));
    }

    /** Forgets a verification once the backend used it, so one code opens one account. */
    void consume(String phone) {
        byPhone.remove(digits(phone));
    }

    private JsonObject send(Request r, String channel) {
        String phone = digits(r.param("phone"));
        if (!keysGiven(r)) {
            return answer(FAILED, "app_key and api_key are required.", "");
        }
        if (phone.length() < 8 || phone.length() > 18 || !phone.equals(r.param("phone").replace("+", ""))) {
            return answer(FAILED, "Invalid phone number.", "");
        }
        String code = codeIn(r.param("message"));
        if (code == null) {
            return answer(FAILED, "The message holds no verification code.", "");
        }
        JsonObject record = sent(phone, code, channel);
        String how = channel.equals("call") ? "A call with the verification code" : "The verification code";
        return answer(SUCCESS, how + " is on its way to +" + phone + ".", Json.str(record, "token"));
    }

    /** Keeps the code sent to the phone: by the app (sms/send, sms/call) or by the backend itself (validate_mobile's code). */
    JsonObject sent(String phone, String code, String channel) {
        JsonObject record = byPhone.get(digits(phone));
        if (record == null || Json.bool(record, "verified")) {
            record = new JsonObject();
            record.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            byPhone.put(digits(phone), record);
        }
        record.addProperty("code", code);
        record.addProperty("channel", channel);
        record.addProperty("sent_at", System.currentTimeMillis());
        record.addProperty("attempts", 0);
        record.addProperty("verified", false);
        record.addProperty("verified_code", "");
        return record;
    }

    private JsonObject verify(Request r) {
        String phone = digits(r.param("phone"));
        String code = r.param("code");
        String token = r.param("token");
        JsonObject record = byPhone.get(phone);
        if (!keysGiven(r)) {
            return answer(FAILED, "app_key and api_key are required.", "");
        }
        if (record == null || Json.bool(record, "verified") || token.isEmpty()
                || !token.equals(Json.str(record, "token"))) {
            return answer(FAILED, "Invalid token for this phone.", "");
        }
        if (System.currentTimeMillis() - record.get("sent_at").getAsLong() > CODE_LIFETIME_MILLIS) {
            return answer(FAILED, "The verification code has expired. Please ask for a new one.", token);
        }
        if (Json.integer(record, "attempts") >= MAX_ATTEMPTS) {
            return answer(FAILED, "Too many wrong codes. Please ask for a new one.", token);
        }
        if (!code.equals(Json.str(record, "code"))) {
            record.addProperty("attempts", Json.integer(record, "attempts") + 1);
            return answer(FAILED, "Invalid verification code.", token);
        }
        record.addProperty("verified", true);
        record.addProperty("verified_code", code);
        return answer(SUCCESS, "Phone number verified.", token);
    }

    private static boolean keysGiven(Request r) {
        return r.has("app_key") && r.has("api_key");
    }

    private static String codeIn(String message) {
        Matcher m = CODE_IN_MESSAGE.matcher(message);
        if (m.find()) {
            return m.group(1);
        }
        m = LAST_NUMBER.matcher(message);
        return m.find() ? m.group(1) : null;
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private static JsonObject answer(String status, String message, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("token", token);
        o.addProperty("retry_in", String.valueOf(RETRY_IN));
        return o;
    }
}
