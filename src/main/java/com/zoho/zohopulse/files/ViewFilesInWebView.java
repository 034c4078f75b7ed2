/*
 * Displays one file passed as the "fileModel" parcelable extra, and finishes at once when that
 * extra is missing. A model with a local path is read as text, converted to HTML and rendered in
 * the WebView. Otherwise opening is handed to CommonUtils.openFilesUsingExtension along with the
 * progress bar. The download button sends the model's URL, name and id to DownloadManagerFile, and
 * a result for permission request 101 retries the open.
 */
package com.zoho.zohopulse.files;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class ViewFilesInWebView extends ParentActivity implements View.OnClickListener {
    WebView webView;
    FileModel fileModel;
    ImageView backBtn, downloadFile;
    ProgressBar progressBar;
    CustomTextView fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The try also covers super.onCreate and inflation, so a failure there is logged instead
        // of crashing; views and listeners are set up before the intent is read because that step
        // writes the title and may use progressBar.
        try {
            super.onCreate(savedInstanceState);
            getLayoutInflater().inflate(R.layout.webview_files, parentContainer);
            initView();
            initListener();
            getIntentValuesAndProceed();
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }

    }

    public void getIntentValuesAndProceed() {
        fileModel = getIntent().hasExtra("fileModel") ?
                (FileModel) getIntent().getParcelableExtra("fileModel") : null;
        if (fileModel != null) {
            this.fileName.setText(this.fileModel.getFileName());
            try {
                // Example: a model with a non-empty local path is shown from disk as HTML, while
                // an empty path goes to openFilesUsingExtension.
                if(!StringUtils.isEmpty(this.fileModel.getFileLocalPath())){
                    String text = CommonUtils.readTextFile(this.fileModel.getFileLocalPath());
                    loadUriNotInLocal(CommonUtils.stringToHtml(text));
                } else  {
                    new CommonUtils().openFilesUsingExtension(fileModel,
                            ViewFilesInWebView.this, progressBar, false);
                }
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }

        } else {
            finish();
        }
    }

    public void initListener() {
        backBtn.setOnClickListener(this);
        downloadFile.setOnClickListener(this);
    }

    public void initView() {
        webView = findViewById(R.id.web_view);
        backBtn = findViewById(R.id.back_btn);
        downloadFile = findViewById(R.id.download_file);
        fileName = findViewById(R.id.title_name);
        progressBar = findViewById(R.id.progress_bar);
    }



    /**
     * Reads fileModel, so it must only be called after getIntentValuesAndProceed has set a
     * non-null model.
     */
    public void loadUriNotInLocal(String webContent) {
        this.fileName.setText(this.fileModel.getFileName());
        // loadDataWithBaseURL is given raw HTML with an explicit UTF-8 encoding and no base URL, so
        // the page content is not fetched from any URL.
        webView.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            this.finish();
        } else if (view.getId() == R.id.download_file) {
            DownloadManagerFile downloadManagerFile = new DownloadManagerFile();
            downloadManagerFile.downloadFile(fileModel, fileModel.getDownloadUrl(), fileModel.getFileName(),
                    ViewFilesInWebView.this, fileModel.isFromFiles(), null , fileModel.getFileId());
        }
    }

    /**
     * Sets scrolling, zoom and multiple-window support and installs SignInWebViewClient; the
     * scrollbar calls run in order, leaving horizontal scrollbars off and vertical ones on.
     */
    private void setDocumentUrl() {
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new SignInWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    /**
     * Replaces failed loads with a bundled error page, and shows progressBar from page start until
     * page finish.
     */
    private class SignInWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            try {
                view.loadUrl("file:///android_asset/myerrorpage.html");
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
            // Returning true after loading the URL itself keeps every link navigation inside this
            // WebView.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 101) {
            // Before Tiramisu, a missing or denied first result shows a toast; on Tiramisu and
            // later, the file is opened again whatever the results.
            if((!PulseConstants.isTiramisuPlus() && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))){
                CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
            } else {
                if(fileModel != null) {
                    new CommonUtils().openFilesUsingExtension(fileModel,
                            ViewFilesInWebView.this, progressBar, false);
                }
            }
            // Request 101 is handled fully here and does not reach super.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
