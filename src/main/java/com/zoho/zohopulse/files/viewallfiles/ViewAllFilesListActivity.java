/*
 * Shows a two-column grid of the files passed as a JSON string in the "filelist" extra, with a
 * title giving their count. onCreate finds the views, turns each JSON entry into a FileModel and
 * hands the list to ViewAllFilesListAdapter, which opens the pager when a file is tapped. A
 * missing or empty extra closes the activity at once.
 */
package com.zoho.zohopulse.files.viewallfiles;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAllFilesListActivity extends ParentActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    private GridLayoutManager mLayoutManager_feed;
    CustomTextView titleTxt;
    ImageView backBtn;
    JSONArray fileListArray;
    ArrayList<FileModel> fileModelArrayList;
    ViewAllFilesListAdapter viewAllFilesListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.view_all_files_list_layout, parentContainer);
        AppController.getInstance().setCurrentActivity(this);
        initView();
        getIntentValueAndProceed();
        // The back listener is attached after parsing; backBtn is already found in initView, so
        // this works even when parsing has called finish.
        initListener();
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        // Two columns per row; the grid's span count comes from this value.
        int numberOfColumns = 2;
        mLayoutManager_feed = new GridLayoutManager(getApplicationContext(), numberOfColumns);
        recyclerView.setLayoutManager(mLayoutManager_feed);
        titleTxt = findViewById(R.id.title_member_list);
        backBtn = findViewById(R.id.back_btn);
    }

    private void getIntentValueAndProceed() {
        if(getIntent().hasExtra("filelist")){
            if(!StringUtils.isEmpty(getIntent().getStringExtra("filelist"))){
                try {
                    fileListArray = new JSONArray(getIntent().getStringExtra("filelist"));
                    // An empty array attaches no adapter and leaves the title unchanged, but the
                    // activity stays open.
                    if(fileListArray.length() > 0){
                        fileModelArrayList = new ArrayList<>();
                        for (int i = 0; i < fileListArray.length(); i++) {
                            //Here create the file model and url details and pass it to the adapter
                            fileModelArrayList.add(getFileModelFromJsonObj(fileListArray.getJSONObject(i)));
                        }
                        // With 3 files the title reads the files_small string followed by " (3)".
                        titleTxt.setText(getString(R.string.files_small) + " (" + fileModelArrayList.size() + ")");
                        PreviewAllFileAdapter();
                    }
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    private void PreviewAllFileAdapter() {
        try {
            viewAllFilesListAdapter = new ViewAllFilesListAdapter(ViewAllFilesListActivity.this, fileModelArrayList);
            recyclerView.setAdapter(viewAllFilesListAdapter);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the same six keys that the adapter writes back when it opens the pager. Unlike the
     * pager activity, it does not set the from-files flag. It returns null only if building the
     * model throws.
     */
    public FileModel getFileModelFromJsonObj(JSONObject fileObject) {
        try {
            FileModel fileModel = new FileModel(null);
            fileModel.setFileId(fileObject.optString("id"));
            fileModel.setFileName(fileObject.optString("name"));
            fileModel.setFileType(fileObject.optString("type"));
            fileModel.setExtension(fileObject.optString("extension"));
            fileModel.setPreviewUrl(fileObject.optString("previewUrl"));
            fileModel.setDownloadUrl(fileObject.optString("downloadUrl"));
            return fileModel;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back_btn)
            finish();
    }
}
