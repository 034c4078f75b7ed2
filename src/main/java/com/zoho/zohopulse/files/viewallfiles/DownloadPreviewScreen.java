/*
 * Shows a file's name and a button that hands the file to DownloadManagerFile for download.
 * onCreate inflates the layout into the inherited parent container, looks up the views, attaches
 * click listeners and then reads the Intent. That order matters because the listeners and the
 * title need the views already found. The FileModel arrives as a parcelable extra, and the screen
 * closes itself when that extra is absent.
 */
package com.zoho.zohopulse.files.viewallfiles;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

public class DownloadPreviewScreen extends ParentActivity implements View.OnClickListener {
    ImageView backBtn;
    CustomTextView downloadFile,titleName;
    boolean isFromDocs;
    FileModel fileModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.download_preview_screen,parentContainer);
        AppController.getInstance().setCurrentActivity(this);
        initView();
        initListener();
        parseIntentValue();
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        downloadFile.setOnClickListener(this);
    }

    private void parseIntentValue() {
        try {
            // True only when a "from" extra is present and equals "docs" ignoring case, e.g.
            // "Docs"; hasExtra is checked first so equalsIgnoreCase is not called on a missing
            // value.
            isFromDocs = getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("docs");
            if(getIntent().hasExtra("fileModel")){
                fileModel = getIntent().getParcelableExtra("fileModel");
                titleName.setText(fileModel.getFileName());
            } else {
                finish();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        downloadFile = findViewById(R.id.download_file);
        titleName = findViewById(R.id.title_name);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back_btn){
            finish();
        } else if(view.getId() == R.id.download_file){
            DownloadManagerFile downloadManagerFile = new DownloadManagerFile();
            // An empty map is passed as null, so the downloader sees either a non-empty map or
            // null.
            downloadManagerFile.downloadFile(fileModel,fileModel.getDownloadUrl(),
                    fileModel.getFileName(),this,isFromDocs,
                    fileModel.getMap() != null && !fileModel.getMap().isEmpty() ? fileModel.getMap() : null, fileModel.getFileId());
        }
    }
}
