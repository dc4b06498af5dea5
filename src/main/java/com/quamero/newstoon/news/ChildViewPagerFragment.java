package com.quamero.newstoon.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamero.newstoon.R;
import com.quamero.newstoon.common.News;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChildViewPagerFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "title";
    News currentNews;
    TextView title;
    TextView didYouKnow1;
    TextView didYouKnow2;
    TextView text1;
    TextView text2;
    LinearLayout firstDidYouKnowLinearLayout;
    LinearLayout secondDidYouKnowLinearLayout;
    TextToSpeech textToSpeech;
    TextView description;
    Typeface typeface_hel_bold;
    private Typeface typeface_hel;

    public ChildViewPagerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        initTextToSpeech();



        int grade = getActivity().getIntent().getIntExtra("grade", 0);

        currentNews = (News) getArguments().getSerializable("currentNews");
        View view = classAccoundigViews(grade, container, inflater);
        initViews(view);

        newsAndDidYoyKnowSlider(grade);
        return view;
    }

    public void newsAndDidYoyKnowSlider(int grade) {
        if (getArguments().getInt("position") == 0) {
            title.setVisibility(View.VISIBLE);
            title.setText(currentNews.getTitle());
            firstDidYouKnowLinearLayout.setVisibility(View.GONE);
            secondDidYouKnowLinearLayout.setVisibility(View.GONE);
            title.setTypeface(typeface_hel_bold);
            ArrayList<String> arrayList = currentNews.getDifficultWords();
            setSpannable(arrayList, title, currentNews.getTitle());

            if(grade==3 || grade==7 || grade==5 || grade==9) {
                Log.e(TAG, "newsAndDidYoyKnowSlider: "+currentNews.getDescription() );
                description.setText(currentNews.getDescription());
                description.setTypeface(typeface_hel);
                setSpannable(arrayList, description, currentNews.getDescription());
                description.setVisibility(View.VISIBLE);
            }
        } else {
            firstDidYouKnowLinearLayout.setVisibility(View.VISIBLE);
            secondDidYouKnowLinearLayout.setVisibility(View.VISIBLE);
            didYouKnow1.setText(currentNews.getDidYouKnows().get(0));
            didYouKnow2.setText(currentNews.getDidYouKnows().get(1));
            didYouKnow1.setTypeface(typeface_hel);
            didYouKnow2.setTypeface(typeface_hel);
            title.setVisibility(View.GONE);
            if(grade==3 || grade==7 || grade==5 || grade==9) {
                description.setVisibility(View.GONE);
            }
        }
    }

    public void initViews(View view) {

        title = view.findViewById(R.id.title_textview);
        firstDidYouKnowLinearLayout = view.findViewById(R.id.first_list);
        secondDidYouKnowLinearLayout = view.findViewById(R.id.second_list);
        text1 = view.findViewById(R.id.text_one);
        text2 = view.findViewById(R.id.text_two);
        didYouKnow1 = view.findViewById(R.id.did_you_know1);
        didYouKnow2 = view.findViewById(R.id.did_you_know2);
        description = view.findViewById(R.id.description_textview);

        typeface_hel_bold = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_helvetica_bold));
        typeface_hel = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_helvetica));

        didYouKnow1.setOnClickListener(this);
        didYouKnow2.setOnClickListener(this);

    }

    public View classAccoundigViews(int grade, @Nullable ViewGroup container, LayoutInflater inflater) {
        View view;
        if (grade == 1) {
            view = inflater.inflate(R.layout.child_view_pager_fragment1, container, false);
        } else if (grade == 3 || grade == 7 || grade== 5 || grade == 9) {
            view = inflater.inflate(R.layout.child_view_pager_fragment2, container, false);
        } else {
            view = inflater.inflate(R.layout.child_view_pager_fragment3, container, false);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public static ChildViewPagerFragment newInstance(News currentNews, int position) {
        ChildViewPagerFragment childViewPagerFragment = new ChildViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("currentNews", currentNews);

        if (position == 0) {
            args.putString("title", currentNews.getTitle());
            args.putString("description", currentNews.getDescription());
            args.putStringArrayList("difficultWords", currentNews.getDifficultWords());
        } else {
            args.putString("didyouknow1", currentNews.getDidYouKnows().get(0));
            args.putString("didyouknow2", currentNews.getDidYouKnows().get(1));

        }

        childViewPagerFragment.setArguments(args);
        return childViewPagerFragment;
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initTextToSpeech() {
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setSpeechRate(0.7f);
                    textToSpeech.setLanguage(new Locale("en", "IN"));
                }
            }
        });
    }

    private void setSpannable(List<String> difficultWordsList, TextView textView, String titleString) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(titleString, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable) textView.getText();

        BreakIterator boundary = BreakIterator.getWordInstance(Locale.US);
        boundary.setText(titleString);
        int start = boundary.first();
        for (int end = boundary.next();
             end != BreakIterator.DONE;
             start = end, end = boundary.next()) {
            String str = titleString.substring(start, end);
            for (String difficultWord :difficultWordsList){
                if (difficultWord.equals(str)){
                    mySpannable.setSpan(new MyClickableSpan(str), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#48b9e8")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Close the Text to Speech Library
        if (textToSpeech != null) {

            textToSpeech.stop();
            textToSpeech.shutdown();
            Log.d("", "TTS destroyed");
        }

    }

    private class MyClickableSpan extends ClickableSpan {

        String clicked;

        public MyClickableSpan(String clicked) {
            super();
            this.clicked = clicked;
        }

        @Override
        public void onClick(View widget) {
            textToSpeech.speak(clicked, TextToSpeech.QUEUE_FLUSH, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setFakeBoldText(true);
        }
    }
}
