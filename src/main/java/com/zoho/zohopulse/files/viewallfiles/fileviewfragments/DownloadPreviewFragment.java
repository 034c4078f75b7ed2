/*
 * Shows a download screen for a file passed in the fragment arguments under "fileModel", or a
 * retry screen when no file is there. onViewCreated binds the views first and only then reads the
 * arguments, because getIntentValueAndProceed toggles the layouts that initView found. The
 * download button hands the stored file to DownloadManagerFile. The retry button reads the same
 * arguments again.
 */
package com.zoho.zohopulse.files.viewallfiles.fileviewfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class DownloadPreviewFragment extends Fragment implements View.OnClickListener {

    CustomTextView downloadFile ,retryBtn;
    FileModel fileModel;
    RelativeLayout retryLay,downloadPreviewLay;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getIntentValueAndProceed();
    }

    private void initView(View view) {
        try {
            downloadFile = view.findViewById(R.id.download_file);
            downloadPreviewLay = view.findViewById(R.id.preview_parent_lay);
            retryLay = view.findViewById(R.id.retry_screen_lay);
            retryBtn = view.findViewById(R.id.retry_btn);
            downloadFile.setOnClickListener(this);
            retryBtn.setOnClickListener(this);


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Exactly one of the two layouts is left visible. With no arguments, getArguments() returns
     * null and the call throws. The catch then falls back to the retry screen, the same as for a
     * null parcelable.
     */
    public void getIntentValueAndProceed() {
        try {
            if(getArguments().getParcelable("fileModel") !=null) {
                fileModel = getArguments().getParcelable("fileModel");
                downloadPreviewLay.setVisibility(View.VISIBLE);
                retryLay.setVisibility(View.GONE);
            }else{
                retryFuncVisibility();
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            retryFuncVisibility();
        }
    }
    public void retryFuncVisibility(){
        downloadPreviewLay.setVisibility(View.GONE);
        retryLay.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.download_file){
            try{
                // The extra map is passed only when it has entries, so an empty map becomes null.
                // If no file was read, fileModel is null, the call throws and the click is only
                // logged.
                new DownloadManagerFile().downloadFile(fileModel,fileModel.getDownloadUrl(),fileModel.getFileName(),getActivity(),false ,(fileModel.getMap()!=null && !fileModel.getMap().isEmpty()) ? fileModel.getMap():null,fileModel.getFileId());

            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }else if( id == R.id.retry_btn) {
            // Retry fetches nothing new. It re-reads the same arguments, so it only gets past the
            // retry screen if they now hold a file.
            getIntentValueAndProceed();
        }
    }
}
