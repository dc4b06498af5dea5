// Replacement for the app's backend server, which can't be had: NewsToon's daily news and Sunday quiz (server-api.md section 16).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

/**
 * get_today_news (NewsToonActiivty's Retrofit call; access_token = the student's news_toon_key):
 * {"data": {is_sunday, level, news, quizzes}} with the news of the student's reading level, or on a
 * Sunday that level's quiz, dated that day. An unknown key is refused with HTTP 401, which the app
 * reads as a failed call. The day is the server's date, or the one a test set (setToday).
 */
final class NewsToonActions {

    private final State state;
    private LocalDate today;

    NewsToonActions(State state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("get_today_news", this::todayNews);
    }

    /** The date the news are answered for; null for the server's own date. */
    void setToday(LocalDate day) {
        today = day;
    }

    private JsonObject todayNews(Request r) {
        String key = r.param("access_token");
        JsonObject student = null;
        for (JsonObject u : state.users) {
            if (State.isStudent(u) && !Json.isEmpty(key) && key.equals(Json.str(u, "news_toon_key"))) {
                student = u;
            }
        }
        if (student == null) {
            return Json.refused(401, "Invalid access token.");
        }
        int level = Math.max(1, Json.integer(state.newsLevels, Json.str(student, "id")));
        LocalDate day = today != null ? today : LocalDate.now();
        boolean sunday = day.getDayOfWeek() == DayOfWeek.SUNDAY;
        JsonArray news = new JsonArray();
        JsonArray quizzes = new JsonArray();
        for (JsonObject n : sunday ? state.newsQuizzes : state.news) {
            if (Json.integer(n, "level") == level) {
                JsonObject item = n.deepCopy();
                if (sunday) {
                    item.addProperty("quiz_date", day.format(ScheduleActions.DAY));
                }
                (sunday ? quizzes : news).add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_sunday", sunday);
        data.addProperty("level", level);
        data.add("news", news);
        data.add("quizzes", quizzes);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }
}
