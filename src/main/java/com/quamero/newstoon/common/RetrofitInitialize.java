package com.quamero.newstoon.common;

import android.content.Context;

import com.quamero.newstoon.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * NewsToon's server calls, through Retrofit on the app's server address (string resource
 * {@code server_url}). Like the app's other calls they are form POSTs that name the server's
 * {@code action}: today's news is {@code action=get_today_news} with the student's
 * {@code access_token}.
 */
public class RetrofitInitialize {

    /** Server action of today's news. */
    public static final String ACTION_TODAY_NEWS = "get_today_news";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    private RetrofitInitialize() {
    }

    /** The Retrofit service of the NewsToon server calls. */
    public interface NewsToonService {

        @FormUrlEncoded
        @POST("./")
        Call<Data> getTodayNews(@Field("action") String action, @Field("access_token") String accessToken);
    }

    /** NewsToon's calls, each filling in its server action. */
    public static class NewsToonApi {

        private final NewsToonService service;

        NewsToonApi(NewsToonService service) {
            this.service = service;
        }

        /** Today's news (or, on Sundays, the week's quiz) for the student's 6-digit access token. */
        public Call<Data> getTodayNews(String accessToken) {
            return service.getTodayNews(ACTION_TODAY_NEWS, accessToken);
        }
    }

    public static synchronized NewsToonApi initRetro(Context context) {
        String baseUrl = context.getString(R.string.server_url);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return new NewsToonApi(retrofit.create(NewsToonService.class));
    }
}
