// Replacement for the app's backend server, which can't be had: one action's handler.
package replacement;

import com.google.gson.JsonObject;

/** Answers one `action`; runs while the server holds the state lock. */
interface Handler {
    JsonObject handle(Request request);
}
