package com.quamero.newstoon.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quamero.newstoon.R;
import com.quamero.newstoon.common.News;

import java.util.List;
import java.util.Locale;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener, ParentViewPagerFragement.OnFragmentInteractionListener, ViewPager.OnPageChangeListener {

    public static final String MyPREFERENCES = "MyPrefs";
    private ViewPager viewPager;
    private ImageView nextButton;
    private ImageView previousButton;
    private TabLayout tabLayout;
    List<News> data;
    private int position = 0;
    TextToSpeech textToSpeech;
    boolean ready = false;

    private void initTextToSpeech() {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setSpeechRate(0.7f);
                    textToSpeech.setLanguage(new Locale("en", "IN"));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        Toast.makeText(NewsActivity.this, "Text to speech is not supported", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        int grade = sharedPreferences.getInt("grade", 0);
        data = (List<News>) getIntent().getExtras().getSerializable("data");

        initTextToSpeech();
        initViews(grade);

        viewPager.setOnPageChangeListener(this);
        setupViewpager(data);
    }

    public void setupViewpager(List<News> data) {
        viewPager.setOffscreenPageLimit(4);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), data);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                goToNextNews();
                break;

            case R.id.previous_button:
                goToPreviousNews();
                break;
        }

    }

    public void initViews(int grade) {
        nextButton = (ImageView) findViewById(R.id.next_button);
        previousButton = (ImageView) findViewById(R.id.previous_button);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_layout);
        updateUiAccordingToClass(grade);
        viewPager = findViewById(R.id.viewpager);
    }

    public ParentViewPagerFragement getCurrentFragment(int viewpagerPosition) {
        return (ParentViewPagerFragement) viewPager.getAdapter().instantiateItem(viewPager, viewpagerPosition);
    }

    public void goToPreviousNews() {
        if (viewPager.getCurrentItem() != 0) {
            if (position != 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                position = 1;
            } else {
                getCurrentFragment(viewPager.getCurrentItem()).setViewPagerPreviousPosition(0);

            }
        } else {
            getCurrentFragment(viewPager.getCurrentItem()).setViewPagerPreviousPosition(0);

        }
    }

    public void goToNextNews() {
        if (viewPager.getCurrentItem() != 4) {
            if (position != 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                position = 0;
            } else {
                getCurrentFragment(viewPager.getCurrentItem()).setViewPagerNextPosition(1);

            }
        } else {
            getCurrentFragment(viewPager.getCurrentItem()).setViewPagerNextPosition(1);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    public void updateUiAccordingToClass(int grade) {

        if (grade >= 7) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp
                    = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            tabLayout.setLayoutParams(lp);
        }


    }

    @Override
    public void messageFromParentFragmentToActivity(int nextFragmentPosition) {
        position = nextFragmentPosition;
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        List<News> news;

        MyPagerAdapter(FragmentManager fm, List<News> currentData) {
            super(fm);
            this.news = currentData;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            ParentViewPagerFragement parentViewPagerFragement = new ParentViewPagerFragement();
            bundle.putSerializable("currentNews", news.get(position));
            parentViewPagerFragement.setArguments(bundle);
            return parentViewPagerFragement;
        }


        @Override
        public int getCount() {
            return (news.size());
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Close the Text to Speech Library
        if (textToSpeech != null) {

            textToSpeech.stop();
            textToSpeech.shutdown();
            Log.d("", "TTS destroyed");
        }

    }
}
