/*
 * Shows a file inside a WebView. The "fileModel" argument goes to
 * CommonUtils.openFileUsingExtensionFeed, which drives the progress bar and reports back through a
 * FileDownloadedStatusCallBack. On success the returned string is loaded into the WebView, and on
 * failure the screen is left as it is. The open-in-app view is found here but given no behaviour.
 */
package com.zoho.zohopulse.files.viewallfiles.fileviewfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.FileDownloadedStatusCallBack;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class LoadFilesInWebViewFragment extends Fragment {

    ProgressBar progressBar;
    WebView webView;
    FileModel fileModel;
    CustomTextView openInApp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getIntentValueAndProceed();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        progressBar=view.findViewById(R.id.progress_bar);
        webView=view.findViewById(R.id.web_view);
        openInApp = view.findViewById(R.id.open_in_app);
    }

    /**
     * initView must run first so that webView is bound before the success callback loads into it.
     * Missing arguments throw inside the try and are only logged.
     */
    public void getIntentValueAndProceed() {
        try {
            if(getArguments().getParcelable("fileModel") !=null) {
                fileModel = getArguments().getParcelable("fileModel");
                if(fileModel!=null){
                   new CommonUtils().openFileUsingExtensionFeed(fileModel, getActivity(), progressBar, new FileDownloadedStatusCallBack() {
                       @Override
                       public void onSuccess( String filePath,boolean fromLocal) {
                           // The fromLocal flag is ignored, so the string is loaded the same way
                           // whether it came from local storage or the network.
                           loadUriNotInLocal(filePath);

                       }

                       @Override
                       public void onFailed() {

                       }
                   });
                }
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public  void loadUriNotInLocal( String filePath){
        // The returned value is the file's text as an HTML page, loaded inline with no base URL,
        // so a percent sign or hash in the text is shown as it is.
        webView.loadDataWithBaseURL(null, filePath, "text/html", "UTF-8", null);
    }



}
