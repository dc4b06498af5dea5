/*
 * Full-screen dialog that pages through a tutor's album images. onCreateView takes the "images"
 * list and "position" from the arguments, attaches MyViewPagerAdapter and jumps to that position
 * without animation. Each page inflates a preview layout and loads its image with Glide from the
 * address S3Endpoint.url builds. A page-change listener keeps an "n of total" label in step with
 * the page shown.
 */
package pws.nactus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.PhotosDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

public class GallerySliderFragment extends DialogFragment {

    private View view;
    ArrayList<PhotosDTO.ListBean.TutorAlbumImageBean> list;
    private ViewPager viewPager;
    private GallerySliderFragment.MyViewPagerAdapter myViewPagerAdapter;
    private TextView lbl_count;
    private int selectedPosition = 0;
    private FragmentActivity activity;

    public GallerySliderFragment() {

    }
    private SessionManager sessionManager;
    private UserDTO userDTO;

    /**
     * The list passed here is replaced by the "images" argument in onCreateView, so the arguments
     * must hold "images" and "position" whichever constructor is used.
     */
    public GallerySliderFragment(ArrayList<PhotosDTO.ListBean.TutorAlbumImageBean> list) {
        this.list = list;
    }

    /**
     * No arguments are set here; the caller must call setArguments before the fragment is shown.
     */
    public static GallerySliderFragment newInstance() {
        GallerySliderFragment fragment = new GallerySliderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());

        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_gallery_slider, null, false);
        list = (ArrayList<PhotosDTO.ListBean.TutorAlbumImageBean>) getArguments().getSerializable("images");
        selectedPosition = getArguments().getInt("position");
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        lbl_count = (TextView) view.findViewById(R.id.lbl_count);
        myViewPagerAdapter = new GallerySliderFragment.MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // The label for the opening page is set directly here rather than through the page-change
        // listener.
        setCurrentItem(selectedPosition);
        return view;
    }


    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        // Uses selectedPosition, not position; at the one call site they are equal.
        displayMetaInfo(selectedPosition);
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void displayMetaInfo(int position) {
        // Converts the 0-based page index to 1-based text: index 2 of a 5-image list shows "3 of
        // 5".
        lbl_count.setText((position + 1) + " of " + list.size());
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == ((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);
            PhotosDTO.ListBean.TutorAlbumImageBean image = list.get(position);
            // thumbnail(0.5f) has Glide show a half-size version first while the full image loads.
            Glide.with(getActivity()).load(S3Endpoint.url(getActivity(), image.getImage())).thumbnail(0.5f).into(imageViewPreview);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, keeping only the pages the ViewPager
            // retains in the container.
            container.removeView((View) object);
        }


    }


}
