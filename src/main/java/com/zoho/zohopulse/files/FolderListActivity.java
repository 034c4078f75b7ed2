/*
 * Shows a folder's contents in a RecentFilesFragment hosted in folder_container, above a
 * horizontal breadcrumb trail of visited folders, and lets the user create folders, copy files and
 * upload picked files into the current folder. onCreate copies the intent extras into fields, and
 * loadFolder then either opens the top-level "folders" list or starts the breadcrumb with the
 * starting folder. folderID is the shared state. Breadcrumb taps, addViewToPath and
 * openFolderMoveList set it, and loadFoldersFile, addFolder, duplicateFile and uploadFile read it
 * for their requests. Uploads pass through a permission result and an activity result, both keyed
 * by request code 18, and start one UploadVideoAsync per chosen Uri.
 */
package com.zoho.zohopulse.files;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.components.UploadVideoAsync;
import com.zoho.zohopulse.files.fragment.RecentFilesFragment;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FolderListActivity extends ParentActivity implements View.OnClickListener {
    ImageView backBtn, addFolder, uploadFile;
    /**
     * Each string is "" when its extra is missing, so later TextUtils.isEmpty checks see "" rather
     * than null; "from" equal to "folders" (any case) selects the top-level list, and any other
     * value selects breadcrumb browsing of folderID.
     */
    String from, folderID, fileId, partitionId, folderName;
    /**
     * When either flag is true the screen is picking a destination, so setIntentValue hides the
     * create and upload buttons and the fragment receives the same flags.
     */
    boolean canMove, canCopy;
    /**
     * Replaced by a new instance on every loadFoldersFile call, so the dropdown click always
     * reaches the fragment currently shown.
     */
    RecentFilesFragment recentFilesFragment;
    HorizontalScrollView horizontalScrollView;
    LayoutInflater layoutInflater;
    LinearLayout folderListPath;
    CustomTextView titleName;
    CustomTextView fileDropdown;
    RelativeLayout flexRl;
    Uri fileUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into parentContainer supplied by ParentActivity rather than calling
        // setContentView.
        getLayoutInflater().inflate(R.layout.files_list_layout, parentContainer);
        AppController.getInstance().setCurrentActivity(this);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Extras are read before initView and setIntentValue because setIntentValue needs both the
        // flags and the views.
        getIntentValue();
        initView();
        setIntentValue();
        // Runs after setIntentValue, so add and upload start hidden in every mode until
        // enableActionButtons shows them.
        disableActionButtons();
        initListener();
        // Last, because it touches flexRl and folderListPath, and creates the fragment from the
        // fields set above.
        loadFolder();
    }

    public void setIntentValue() {
        if (!canMove && !canCopy) {
            uploadFile.setVisibility(View.VISIBLE);
            addFolder.setVisibility(View.VISIBLE);
            titleName.setText(getString(R.string.folder));

        } else {
            uploadFile.setVisibility(View.GONE);
            addFolder.setVisibility(View.GONE);
            // Example: canMove true, folderID "f1", fileId "" gives the select_destination title;
            // both non-empty gives the plain folder title.
            if (TextUtils.isEmpty(folderID) || TextUtils.isEmpty(fileId)) {
                titleName.setText(getString(R.string.select_destination));
            } else {
                titleName.setText(getString(R.string.folder));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        folderID = intent.hasExtra("folderID") ? intent.getStringExtra("folderID") : "";
        fileId = intent.hasExtra("fileId") ? intent.getStringExtra("fileId") : "";
        partitionId = intent.hasExtra("partitionId") ? intent.getStringExtra("partitionId")
                : "";
        folderName = intent.hasExtra("folderName") ? intent.getStringExtra("folderName") : "";
        from = intent.hasExtra("from") ? intent.getStringExtra("from")
                : "";
        // True only when the extra exists and is true; a missing extra leaves the flag false.
        canMove = intent.hasExtra("canMove")
                && getIntent().getBooleanExtra("canMove", false);
        canCopy = intent.hasExtra("canCopy")
                && getIntent().getBooleanExtra("canCopy", false);
    }

    private void loadFolder() {
        // Example: from "" with folderID "f1" shows the breadcrumb bar and adds a root entry,
        // which itself loads "f1"; from "folders" loads the list at once and hides the bar.
        if (!from.equalsIgnoreCase("folders")) {
            flexRl.setVisibility(View.VISIBLE);
            // A bare model carrying only the id and name that the breadcrumb entry needs.
            FileModel fileModel = new FileModel(null);
            fileModel.setFileId(folderID);
            fileModel.setFileName(folderName);
            addViewToPath(fileModel);
        } else {
            loadFoldersFile();
            flexRl.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a new fragment from the current field values each time, so folderID must be updated
     * before calling; the API name is "folders" only in top-level mode and "folderFiles"
     * otherwise.
     */
    public void loadFoldersFile() {
        recentFilesFragment = new RecentFilesFragment();
        if (from.equalsIgnoreCase("folders")) {
            recentFilesFragment.setApiName("folders");
        } else {
            recentFilesFragment.setApiName("folderFiles");
        }
        recentFilesFragment.setFolderId(folderID);
        recentFilesFragment.setFileID(fileId);
        recentFilesFragment.setPartitionId(partitionId);
        recentFilesFragment.setCanMove(canMove);
        recentFilesFragment.setCanCopy(canCopy);
        switchFragment(recentFilesFragment);
    }


    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        folderListPath = findViewById(R.id.folder_list_path);
        horizontalScrollView = findViewById(R.id.scroll_view_list);
        titleName = findViewById(R.id.title_member_list);
        addFolder = findViewById(R.id.add_folder);
        uploadFile = findViewById(R.id.upload_file);
        flexRl = findViewById(R.id.flex_rl);
        fileDropdown = findViewById(R.id.file_dropdown);
    }


    /**
     * Appends one breadcrumb entry for the folder, makes it the highlighted last entry, sets
     * folderID to it and loads its contents.
     */
    public void addViewToPath(final FileModel fileModel) {
        try {
            View view = layoutInflater.inflate(R.layout.folder_path_list_item, null, false);
            if (folderListPath != null) {
                // Stores the 1-based position the entry will have once added (child count before
                // adding plus one); the click handler uses it to trim later entries.
                view.setTag(R.id.tag1, folderListPath.getChildCount() + 1);
            }
            view.setTag(R.id.tag2, fileModel);
            CustomTextView folderName = view.findViewById(R.id.folder_name);
            folderName.setText(fileModel.getFileName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        int childCount = (int) view.getTag(R.id.tag1);
                        FileModel model = (FileModel) view.getTag(R.id.tag2);
                        folderID = model.getFileId();
                        loadFoldersFile();
                        // drop the breadcrumb entries after the tapped one
                        if (childCount < folderListPath.getChildCount()) {
                            // Removes from the end so the remaining indices stay valid; with 4
                            // entries and the 2nd tapped, i=4 removes index 3 and i=3 removes
                            // index 2, leaving 2.
                            for (int i = folderListPath.getChildCount(); i > childCount; i--) {
                                folderListPath.removeViewAt((i - 1));
                            }
                            folderListPath.requestLayout();
                        }
                        // Re-run because the tapped entry is now last and must take the
                        // current-folder colours.
                        setSelectedHighlight(folderListPath);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }

                }
            });
            folderListPath.addView(view);
            setSelectedHighlight(folderListPath);
            folderID = fileModel.getFileId();
            loadFoldersFile();

            // Delayed so the newly added entry has been laid out before scrolling to the right
            // edge; otherwise the scroll could stop short of it.
            horizontalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100L);

        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Colours the breadcrumb so only the last entry uses editor_icon_grey_color and the others use
     * folder_diable; the first entry's arrow separator is hidden. Each child must contain
     * folder_name, folder_icon and breadcrums_img, or the exception is logged and the remaining
     * entries keep their old colours.
     */
    public void setSelectedHighlight(LinearLayout linearLayout) {
        try {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                CustomTextView folderName = linearLayout.getChildAt(i).findViewById(R.id.folder_name);
                ImageView folderIcon = linearLayout.getChildAt(i).findViewById(R.id.folder_icon);
                ImageView arrow = linearLayout.getChildAt(i).findViewById(R.id.breadcrums_img);
                if(i == 0) {
                    arrow.setVisibility(View.GONE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                }
                if (i == (linearLayout.getChildCount() - 1)) {
                    folderName.setTextColor(CommonUtils.getColor(this, R.color.editor_icon_grey_color));
                    CommonUtils.setTintColor(folderIcon, CommonUtils.getHtmlColorCodeFromColor(this, R.color.editor_icon_grey_color), null);
                    CommonUtils.setTintColor(arrow, CommonUtils.getHtmlColorCodeFromColor(this, R.color.editor_icon_grey_color), null);
                } else {
                    folderName.setTextColor(CommonUtils.getColor(this, R.color.folder_diable));
                    CommonUtils.setTintColor(folderIcon, CommonUtils.getHtmlColorCodeFromColor(this, R.color.folder_diable), null);
                    CommonUtils.setTintColor(arrow, CommonUtils.getHtmlColorCodeFromColor(this, R.color.folder_diable), null);
                }
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        fileDropdown.setOnClickListener(this);
        addFolder.setOnClickListener(this);
        uploadFile.setOnClickListener(this);
    }

    public void enableActionButtons() {
        try {
            addFolder.setVisibility(View.VISIBLE);
            uploadFile.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    public void disableActionButtons() {
        try {
            addFolder.setVisibility(View.GONE);
            uploadFile.setVisibility(View.GONE);

        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    public void switchFragment(RecentFilesFragment fragment) {
        try {
            // commit() is asynchronous, and a commit after the activity state is saved throws
            // IllegalStateException, which is caught and logged here.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Adds on first use and replaces afterwards, so the container holds at most one
            // fragment from this method.
            if (getSupportFragmentManager().findFragmentById(R.id.folder_container) == null) {
                fragmentTransaction.add(R.id.folder_container, fragment);
            } else {
                fragmentTransaction.replace(R.id.folder_container, fragment);
            }
            fragmentTransaction.commit();
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (view.getId() == R.id.file_dropdown) {
            // Does nothing before a fragment has been created.
            if (recentFilesFragment != null) {
                recentFilesFragment.showDropDown();
            }
        } else if (view.getId() == R.id.add_folder) {
            CommonUtils.getInstance().addFolderDialog(FolderListActivity.this, new ApiCallStatusCallBack() {
                @Override
                public void onApiCallSuccess(String value) {
                    CommonUtilUI.hideKeyboard(FolderListActivity.this);
                    addFolder(value);
                }

                @Override
                public void onApiCallError(String from, String error) {
                    CommonUtilUI.hideKeyboard(FolderListActivity.this);
                }
            });
        } else if (view.getId() == R.id.upload_file) {
            // The request code 18 here must match the checks in onRequestPermissionsResult and
            // onActivityResult.
            CommonUtils.getInstance().uploadFilesList(this,18,true);
        }

    }


    public void setFilterName(String name, boolean visibility) {
        fileDropdown.setText(name);
        fileDropdown.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the open screen into move mode in place; from is cleared so loadFolder takes the
     * breadcrumb path, appending an entry to the existing trail rather than clearing it, and
     * canCopy keeps its current value.
     */
    public void openFolderMoveList(String folderID, String fileId, String name, String partitionId, boolean canMove) {
        this.folderID = folderID;
        this.fileId = fileId;
        this.partitionId = partitionId;
        this.folderName = name;
        this.canMove = canMove;
        from = "";
        setIntentValue();
        loadFolder();
    }

    public void addFolder(String value) {
        if (NetworkUtil.isInternetavailable(this)) {
            // With no current folder no request is sent and no message is shown.
            if (!TextUtils.isEmpty(folderID)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                    bundle.putString("partitionId", partitionId);
                    // Trimmed, then form-encoded, so "My Docs " is sent as "My+Docs"; the checked
                    // UnsupportedEncodingException is caught below.
                    bundle.putString("folderName", URLEncoder.encode(value.trim(), "utf-8"));
                    bundle.putString("folderId", folderID);

                    ApiUtils.commonExecutionAPIMethod(this, "createFolder", ConnectAPIHandler.INSTANCE.createFolder(bundle),
                            new RestRequestCallback() {
                                @Override
                                public void onSuccess(JSONObject resultObject) {
                                    try {
                                        CommonUtilUI.hideKeyboard(FolderListActivity.this);
                                        // Success means fileAction.response equals "success"
                                        // ignoring case, which reloads the folder; a fileAction
                                        // without it shows a toast, and a reply with no fileAction
                                        // shows nothing.
                                        if (resultObject.has("fileAction")) {
                                            JSONObject jsonObject = resultObject.getJSONObject("fileAction");
                                            if (jsonObject.has("response")) {
                                                if (jsonObject.getString("response").equalsIgnoreCase("success")) {
                                                    loadFoldersFile();
                                                    return;
                                                }
                                            }
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception ex) {
                                        PrintStackTrack.printStackTrack(ex);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    CommonUtilUI.hideKeyboard(FolderListActivity.this);
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }

            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void duplicateFile(FileModel fileModel) {
        if (NetworkUtil.isInternetavailable(this)) {
            // Both the source file id and a destination folder are required; otherwise nothing
            // happens.
            if (!TextUtils.isEmpty(fileModel.getFileId()) && !TextUtils.isEmpty(folderID)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("partitionId", partitionId);
                bundle.putString("fileId", fileModel.getFileId());
                bundle.putString("folderId", folderID);
                bundle.putString("action", "copy");
                ApiUtils.commonExecutionAPIMethod(this, "fileAction", ConnectAPIHandler.INSTANCE.fileAction(bundle),
                        new RestRequestCallback() {
                            @Override
                            public void onSuccess(JSONObject resultObject) {
                                try {
                                    if (resultObject.has("fileAction")) {
                                        JSONObject jsonObject = resultObject.getJSONObject("fileAction");
                                        // This reply reports through "result", not "response"; a
                                        // failure shows the server's reason when present,
                                        // otherwise a generic message.
                                        if (jsonObject.has("result") && jsonObject.getString("result").equalsIgnoreCase("success")) {
                                            loadFoldersFile();
                                        } else if (jsonObject.has("reason")) {
                                            Toast.makeText(FolderListActivity.this, jsonObject.optString("reason"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(FolderListActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception ex) {
                                    PrintStackTrack.printStackTrack(ex);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 18) {
            // On Tiramisu and later, the picker opens when at least three results are all granted;
            // before Tiramisu, fewer than two results or either denial leads to the settings
            // dialog.
            if (PulseConstants.isTiramisuPlus() && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.getInstance().openFolder(true, this,  18);
            } else if (!PulseConstants.isTiramisuPlus() && (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                CommonUtilUI.sendToSettingsDialog(this,
                        getString(R.string.permission_not_granted_gallery).replace("APP_NAME",getString(com.zoho.zohopulse.R.string.connect_app_name)),
                        getString(R.string.allow_permission),
                        getString(R.string.settings),  getString(R.string.dialog_button_cancel));
            } else {
                // Reached in every other case, including Tiramisu and later with a denied result,
                // for example [granted, denied, granted].
                CommonUtils.getInstance().openFolder(true, this,  18);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only a successful result for request code 18 uploads; cancelled picks fall through to
        // super.
        if (resultCode == RESULT_OK && requestCode == 18) {
            try {
                uploadSelectedFiles(resultData);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    public void uploadSelectedFiles(Intent resultData) {
        Uri uri;
        if(resultData != null) {
            uri = resultData.getData();
            try {
                // A multi-select ClipData takes priority over getData(); more than 10 items aborts
                // the whole batch, so 11 picked files upload none, while null item Uris are
                // skipped.
                if (resultData.getClipData() != null) {
                    ClipData mClipData = resultData.getClipData();
                    int count = mClipData.getItemCount();
                    if (count > 10) {
                        Toast.makeText(getApplicationContext(), getString(R.string.file_limit_exceeded), Toast.LENGTH_LONG).show();
                        return;
                    }
                    for (int i = 0; i < count; i++) {
                        Uri mUri = mClipData.getItemAt(i).getUri();
                        if (mUri != null) {
                            uploadFile(mUri);
                        }
                    }
                } else if (uri != null) {
                    uploadFile(uri);
                }
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * Builds the upload URL from the current scope, partitionId and folderID at call time, so a
     * later change of folder does not affect uploads already started.
     */
    public void uploadFile(Uri fileUri) {
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().currentScopeId);
        bundle.putString("partitionId", partitionId);
        bundle.putString("folderId", folderID);
        String url = ConnectAPIHandler.INSTANCE.uploadFile(bundle);
        new UploadVideoAsync(this, fileUri).execute(url);
        // Shown as soon as the upload task starts, not when it finishes.
        Toast.makeText(getApplicationContext(), getString(R.string.updating_progress), Toast.LENGTH_LONG).show();
        CommonUtilUI.hideKeyboard(this);
    }
}
