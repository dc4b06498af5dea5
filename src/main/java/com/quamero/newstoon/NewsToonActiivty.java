package com.quamero.newstoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quamero.newstoon.common.Data;
import com.quamero.newstoon.news.NewsActivity;
import com.quamero.newstoon.quiz.QuizActivity;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.quamero.newstoon.common.RetrofitInitialize.initRetro;

public class NewsToonActiivty extends AppCompatActivity {

    private static final String TAG = "NewsToonActiivty";
    public static final String MyPREFERENCES = "NewsToonPrefs";
    SharedPreferences sharedpreferences;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        progressBar = findViewById(R.id.progressBar);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String clientCredential = sharedpreferences.getString("accessToken", "");
        if (clientCredential.isEmpty()) {
            Toast.makeText(this, "Error loading news", Toast.LENGTH_SHORT).show();
            finish();
            Log.e("NewsToonActivity", "onCreate: set \"accessToken\" that is a 6 digit string in " +
                    "\"NewsToonPrefs\" to get today's news");
        } else {
            getData(clientCredential);
        }
    }

    public void getData(String clientCredential) {
        progressBar.setVisibility(View.VISIBLE);
        Call<Data> getTodayNews = initRetro(NewsToonActiivty.this).getTodayNews(clientCredential);
        Log.e(TAG, "getData: "+initRetro(NewsToonActiivty.this).getTodayNews(clientCredential).request().url().toString() );
        getTodayNews.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                Bundle bundle = new Bundle();
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().getData().isSunday()) {
                        bundle.putSerializable("data", (Serializable) response.body().getData().getQuiz());
                        Intent intent = new Intent(NewsToonActiivty.this, QuizActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        bundle.putSerializable("data", (Serializable) response.body().getData().getNews());
                        Intent intent = new Intent(NewsToonActiivty.this, NewsActivity.class);
                        intent.putExtra("grade",  response.body().getData().getLevel()*2-1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    //checking failure reason
                    Toast.makeText(NewsToonActiivty.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                    Log.e("NewsToonActiivty", "onResponse: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(NewsToonActiivty.this, "Unable to load data", Toast.LENGTH_SHORT).show();
                Log.e("NewsToonActiivty", "onFailure: " + t.getMessage());
            }
        });

    }

    public void startNewActivity(int grade) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("grade", grade);
        editor.apply();
        if (grade == 11) {
            Intent intent = new Intent(NewsToonActiivty.this, QuizActivity.class);
            intent.putExtra("grade", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(NewsToonActiivty.this, NewsActivity.class);
            intent.putExtra("grade", grade);
            startActivity(intent);
        }

    }
}
