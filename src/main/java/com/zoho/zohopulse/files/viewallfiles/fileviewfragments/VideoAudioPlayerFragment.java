/*
 * Plays a video or audio file in two steps. First, getIntentValueAndProceed marks the "fileModel"
 * argument as opened from this screen, checks the network, and asks
 * CommonUtils.openFileUsingExtensionFeed for the file. On success the returned path is stored on
 * the model and the play button appears. Tapping play builds a JSON description that includes that
 * path and adds the view from CommonUtils.playVideo to playerView. A failure or a missing network
 * shows the retry button, whose text says which, and retry runs the first step again. One
 * CommonUtils instance is kept so pausePlayer reaches the player it created.
 */
package com.zoho.zohopulse.files.viewallfiles.fileviewfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.FileDownloadedStatusCallBack;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONObject;

public class VideoAudioPlayerFragment extends Fragment implements View.OnClickListener {

    ImageView playBtn;
    RelativeLayout playerView,progressBarLay;
    View parenView;
    CustomTextView retryBtn;
    CommonUtils commonUtils;
    FileModel fileModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_audio_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because the load uses commonUtils and the buttons that initView
        // binds.
        initView(view);
        getIntentValueAndProceed();
        clickListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void clickListeners(){
        playBtn.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
    }


    private void initView(View view) {
        progressBarLay = view.findViewById(R.id.progress_bar_lay);
        playerView = view.findViewById(R.id.player_view);
        playBtn = view.findViewById(R.id.play_btn);
        retryBtn = view.findViewById(R.id.retry_btn);
        commonUtils = new CommonUtils();
    }

    /**
     * No progress bar is passed to the loader, so this fragment toggles the progress layout
     * itself. Missing arguments throw inside the try and are only logged.
     */
    public void getIntentValueAndProceed() {
        try {
            if(getArguments().getParcelable("fileModel") !=null) {
                fileModel = getArguments().getParcelable("fileModel");
                fileModel.setFromVideoFrag(true);
                if(NetworkUtil.isInternetavailable(getContext())){
                    commonUtils.openFileUsingExtensionFeed(fileModel, getActivity(), null, new FileDownloadedStatusCallBack() {
                        @Override
                        public void onSuccess( String filePath,boolean isFromLocal) {
                            try {
                                playBtn.setVisibility(View.VISIBLE);
                                progressBarLay.setVisibility(View.GONE);
                                retryBtn.setVisibility(View.GONE);
                                retryBtn.setText(getString(R.string.retry));
                                // The path is kept on the model because updateValueAndProceed
                                // reads it back as videoUri when play is tapped.
                                fileModel.setFileLocalPath(filePath);
                            }catch (Exception e){
                                PrintStackTrack.printStackTrack(e);
                            }

                        }

                        @Override
                        public void onFailed() {
                            setRetryBtn(getString(R.string.retry));
                        }
                    });
                }else{
                    setRetryBtn(getString(R.string.network_not_available));
                    Toast.makeText(getContext(), getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                }

            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void updateValueAndProceed() {
        try {
            if(fileModel!=null) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("url", fileModel.getPreviewUrl());
                // contentType becomes "gif" for a gif extension in any case and the model's file
                // type otherwise, and "from" is always "docs".
                itemObj.put("contentType", (fileModel.getExtension().equalsIgnoreCase("gif"))?"gif":fileModel.getFileType());
                itemObj.put("name", fileModel.getFileName());
                itemObj.put("videoUri", fileModel.getFileLocalPath());
                itemObj.put("from", "docs");
                playerView.addView(commonUtils.playVideo(getActivity(), itemObj, 0, false));
            }else{
                setRetryBtn(getString(R.string.retry));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Pauses rather than releases: setPlayWhenReady(false) keeps the player and its position. It
     * acts only when the shared CommonUtils has a phone-state listener set.
     */
    public void pausePlayer(){
        if(commonUtils!=null && commonUtils.phoneStateListener!=null){
            commonUtils.exoplayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Play hides all three controls before the player view is added.
        if(id == R.id.play_btn){
            playBtn.setVisibility(View.GONE);
            progressBarLay.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
            updateValueAndProceed();
        }else if(id == R.id.retry_btn) {
            // Retry shows the progress layout while the load runs again. It also restores the
            // plain retry label for the next failure.
            playBtn.setVisibility(View.GONE);
            progressBarLay.setVisibility(View.VISIBLE);
            retryBtn.setVisibility(View.GONE);
            retryBtn.setText(getString(R.string.retry));
            getIntentValueAndProceed();
        }
    }
    /**
     * Used both for a load failure and for a missing network, and the button text tells the user
     * which one happened.
     */
    public void setRetryBtn(String btnText){
        playBtn.setVisibility(View.GONE);
        progressBarLay.setVisibility(View.GONE);
        retryBtn.setText(btnText);
        retryBtn.setVisibility(View.VISIBLE);
    }
}
