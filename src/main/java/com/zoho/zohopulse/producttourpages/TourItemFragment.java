/*
 * Shows one product-tour page: it inflates a layout, finds a title, a description and an image
 * view, then fills them from the fragment's arguments. onCreateView runs initViews and then
 * updateValue, which calls setArgValues, so the views exist before any text or image is set.
 * Optional slide animation support lazily loads one shared Animation and applies it to the title
 * at once and to the description 500 ms later.
 */
package com.zoho.zohopulse.producttourpages;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class TourItemFragment extends Fragment {

    ImageView imageView;
    CustomTextView textTitle,textDesc;
    Animation slideAnimation = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the view itself;
        // any failure while filling it is only logged, so the view is still returned.
        View rootView = inflater.inflate(R.layout.tour_item_layout, container, false);
        try {
            initViews(rootView);
            updateValue();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return rootView;

    }
    void   initViews(View rootView){
        try {

            imageView = rootView.findViewById(R.id.imageView);
            textTitle = rootView.findViewById(R.id.text_title);
            textDesc = rootView.findViewById(R.id.text_desc);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The bundle keys are read from string resources rather than literals. With no arguments the
     * null bundle throws, the error is logged, and the views keep their layout defaults.
     */
    void setArgValues(){
        try {
            Bundle bundle = getArguments();

            textTitle.setText(bundle.getString(getString(R.string.tour_title)));
            textDesc.setText(bundle.getString(getString(R.string.tour_desc)));
            imageView.setImageResource(bundle.getInt(getString(R.string.tour_drawable)));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    void checkAndInitAnimation(){
        try {
            // Loads the animation only once, so repeated calls reuse the same instance.
            if (slideAnimation == null){
                slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_left);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void updateValue (){
        try {

            setArgValues();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Expects checkAndInitAnimation to have run first, otherwise a null animation is set. Both
     * views share one Animation object, and the description gets it 500 ms after the title.
     */
    void setAnimationToViews(){
        try {
            textTitle.setAnimation(slideAnimation);
            new Handler().postDelayed(()-> {
                try {
                    textDesc.setAnimation(slideAnimation);
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }, 500);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

}
