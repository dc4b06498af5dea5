/*
 * Shows one news item: a header with its category, an image downloaded from the configured host
 * and a two-tab pager whose pages are both ChildViewPagerFragment built from the same News.
 * onCreateView reads the News from the arguments, then initViews wires the buttons, starts
 * text-to-speech and the image download, and builds the tabs. Tab appearance is driven by custom
 * tab views that the selection listener recolours. The play button reads the title aloud, and the
 * host activity must implement OnFragmentInteractionListener so page moves can be reported to it.
 */
package com.quamero.newstoon.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamero.newstoon.R;
import com.quamero.newstoon.common.News;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ParentViewPagerFragement extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach to the host activity; used by the page-move methods to report the new index.
     */
    OnFragmentInteractionListener onFragmentInteractionListener;
    TabLayout tabLayout;
    ViewPager viewPager;
    News currentNews;
    ImageView newsImage;
    TextToSpeech textToSpeech;
    SharedPreferences sharedpreferences;

    public ParentViewPagerFragement() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.parent_view_pager_fragment, null);
        // The fragment must be created with arguments holding a News under "currentNews"; without
        // arguments getArguments returns null and this line throws.
        currentNews = (News) getArguments().getSerializable("currentNews");
        initViews(view);
        return view;
    }

    public void initViews(View view){
        Typeface quicksand_bold = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.font_helvetica_medium));

        newsImage=view.findViewById(R.id.image_news);
        ImageView backButton=view.findViewById(R.id.back_button);
        viewPager=view.findViewById(R.id.viewpager_did_you_know);
        TextView category= view.findViewById(R.id.quiz_category);
        tabLayout = view.findViewById(R.id.viewpager_tab);
        ImageView playButton=view.findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initTextToSpeech();
        // Starts an asynchronous download; the bitmap arrives later on the main thread through
        // DownloadImageFromInternet.onPostExecute.
        setImageCurved(newsImage);
        newsImage.setEnabled(false);


        if (currentNews.getCategory()!=null){
            category.setText(currentNews.getCategory().toUpperCase());
            category.setTypeface(quicksand_bold);
        }

        sharedpreferences = getActivity().getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // A grade missing from the preferences reads as 0, which keeps the play button visible.
        viewforDifferentClass(sharedpreferences.getInt("grade",0),playButton);
        setTabViewpager();
    }

    public void setTabViewpager(){
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setTabTextColors(Color.parseColor("#bcc2d0"), Color.parseColor("#ff8080"));
        // The adapter uses the child fragment manager so the two page fragments are owned by this
        // fragment, not by the activity.
        ChildPagerAdapter myPagerAdapter=new ChildPagerAdapter(getChildFragmentManager(),currentNews);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager, true);
        // Must run after the adapter is set, because the tab count it loops over comes from the
        // adapter.
        setupTabLayout(viewPager, myPagerAdapter);

        // The listener only recolours custom views, so it relies on setupTabLayout having given
        // every tab one; a tab without a custom view would pass null and throw.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                initAndSetSelectedTab(tab.getCustomView());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                initAndSetUnselectedTab(tab.getCustomView());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setImageCurved(ImageView newsImage){
        new ParentViewPagerFragement.DownloadImageFromInternet(newsImage)
                .execute(getResources().getString(R.string.host_name)+currentNews.getImageUrl());
    }

    /**
     * Hides the play button for grade 7 and above; for example grade 6 keeps it, grade 7 removes
     * it.
     */
    public void viewforDifferentClass(int grade,ImageView playButton){
        if (grade>=7){
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Downloads the image at the given URL on a background thread, rounds its corners and shows it
     * in newsImage on the main thread.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {


        /**
         * Stores the view in the enclosing fragment's field, which onPostExecute then fills.
         */
        public DownloadImageFromInternet(ImageView newsImage) {
            ParentViewPagerFragement.this.newsImage = newsImage;
        }

        protected Bitmap doInBackground(String... urls) {

            String imageURL = urls[0];
            Bitmap bimage = null;
            try {
                InputStream in = new URL(imageURL).openStream();
                bimage = BitmapFactory.decodeStream(in);
                // Corner radius 20 is passed to ImageHelper along with the decoded bitmap.
                bimage=ImageHelper.getRoundedCornerBitmap(bimage,20);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            return bimage;
        }

        protected void onPostExecute(Bitmap result) {
            newsImage.setImageBitmap(result);
        }
    }

    /**
     * Calls setupWithViewPager again and then replaces each resulting tab's view with the
     * adapter's custom view, so the custom views belong to the tabs that exist after that call.
     */
    private void setupTabLayout(ViewPager viewpager, ChildPagerAdapter viewPagerAdapter){
        tabLayout.setupWithViewPager(viewpager);
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            tabLayout.getTabAt(i).setCustomView(viewPagerAdapter.getTabView(i));
        }
    }

    /**
     * Expects a view inflated from tab_layout, holding a title and an icon.
     */
    public void initAndSetUnselectedTab(View tabView){
        TextView tabTitle = (TextView) tabView.findViewById(R.id.title);
        ImageView tabIcon= (ImageView) tabView.findViewById(R.id.icon);
        tabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.default_dot));
        tabIcon.setImageResource(R.drawable.ic_dot_default);
    }

    public void initAndSetSelectedTab(View tabView){
        TextView tabTitle = (TextView) tabView.findViewById(R.id.title);
        ImageView tabIcon= (ImageView) tabView.findViewById(R.id.icon);
        tabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_dot2));
        tabIcon.setImageResource(R.drawable.ic_dot_selected);
    }





    @Override
    public void onClick(View v) {
        // The back button closes the whole host activity, not just this fragment.
        switch (v.getId()){
           case R.id.back_button:
               getActivity().finish();
           break;
            case R.id.play_button:
                // The four-argument speak call exists only from API 21, so on older devices the
                // play button does nothing; QUEUE_FLUSH drops any speech still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(currentNews.getTitle(), TextToSpeech.QUEUE_FLUSH, null,null);
                }
        }
    }
    private void initTextToSpeech() {
        // Engine setup is asynchronous; rate and language are applied only once onInit reports a
        // status other than ERROR.
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    // A rate of 0.7 is slower than the normal 1.0.
                    textToSpeech.setSpeechRate((float) 0.7);
                    textToSpeech.setLanguage(new Locale("en","IN"));
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so later calls through the listener cannot find it unset.
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops speech and releases the engine, which is created in onCreateView and so may still
        // be null if the view was never made.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            Log.d("", "TTS destroyed");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void messageFromParentFragmentToActivity(int position);
    }

    /**
     * Moves to the second page and reports index 1 to the host activity; the position argument is
     * not read.
     */
    public void setViewPagerNextPosition(int position){
        viewPager.setCurrentItem(1);
        onFragmentInteractionListener.messageFromParentFragmentToActivity(1);
    }

    /**
     * Moves to the first page and reports index 0 to the host activity; the position argument is
     * not read.
     */
    public void setViewPagerPreviousPosition(int position){
        viewPager.setCurrentItem(0);
        onFragmentInteractionListener.messageFromParentFragmentToActivity(0);
    }


    /**
     * Supplies the two pages, both built from the same News with mode 0 or 1, and the custom tab
     * views used by setupTabLayout.
     */
    private class ChildPagerAdapter extends FragmentStatePagerAdapter {
        News news;
        // tab titles
        private String[] tabTitles = new String[]{"NEWS", "DID YOU KNOW?"};
        /**
         * tabIcons and tabTexts are indexed by the same position as tabTitles, whose length sets
         * the page count, so all three arrays must stay the same length.
         */
        private int[] tabIcons = {R.drawable.ic_dot_selected,R.drawable.ic_dot_default};
        private String[] tabTexts = {"News","Did You Know?"};

        public ChildPagerAdapter(FragmentManager fm, News news) {
            super(fm);
            this.news=news;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return ChildViewPagerFragment.newInstance(news,0);
                case 1:
                    return ChildViewPagerFragment.newInstance(news,1);
                // Positions other than 0 and 1 fall back to the first page's mode.
                default:
                    return ChildViewPagerFragment.newInstance(news,0);
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Position 0 starts with the selected dot and default text colour, position 1 with the
         * default dot and the default_dot colour, matching the first page being shown at start.
         */
        public View getTabView(int position) {
            Typeface quicksand_bold = Typeface.createFromAsset(getActivity().getAssets(),
                    getResources().getString(R.string.font_helvetica_medium));

            View v = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, null);
            TextView tabTitle = (TextView) v.findViewById(R.id.title);
            ImageView tabIcon= (ImageView) v.findViewById(R.id.icon);
            tabIcon.setImageResource(tabIcons[position]);
            tabTitle.setText(tabTexts[position]);
            if (position==1){
                tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.default_dot));
            }
            tabTitle.setTypeface(quicksand_bold);
            return v;
        }
    }

}
