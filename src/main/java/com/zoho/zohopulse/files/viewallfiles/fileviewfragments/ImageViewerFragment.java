/*
 * Shows one image from the "fileModel" argument by adding a view built by CommonUtils to the
 * fragment's root layout. The file's preview URL, name and type go into a JSON object. A "gif"
 * extension, compared without regard to case, selects playGif, and every other extension selects
 * showImage. Failures are logged and leave the screen empty.
 */
package com.zoho.zohopulse.files.viewallfiles.fileviewfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;

import org.json.JSONObject;

public class ImageViewerFragment extends Fragment {

    ProgressBar progressBar;
    FileModel fileModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_viewer_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getIntentValueAndProceed(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The root view must be a RelativeLayout for the cast to work. If it is not, or the arguments
     * or the extension are null, the exception is caught and nothing is added.
     */
    public void getIntentValueAndProceed(View view) {
        try {
            if(getArguments().getParcelable("fileModel") !=null) {
                fileModel = getArguments().getParcelable("fileModel");
                JSONObject itemObj = new JSONObject();
                itemObj.put("imageUrl", fileModel.getPreviewUrl());
                // contentType becomes "gif" for an extension of "GIF" or "gif", and the model's
                // file type otherwise. The same extension test picks the view below.
                itemObj.put("contentType", (fileModel.getExtension().equalsIgnoreCase("gif"))?"gif":fileModel.getFileType());
                itemObj.put("name", fileModel.getFileName());

                if (!fileModel.getExtension().equalsIgnoreCase("gif")) {
                    ((RelativeLayout)view).addView(CommonUtils.getInstance().showImage(getActivity(), itemObj, 0, false,false));
                } else {
                    ((RelativeLayout)view).addView(CommonUtils.getInstance().playGif(getActivity(), itemObj, 0, false));
                }
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void initView(View view) {

    }
    class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }

            return true;
        }
    }
}
