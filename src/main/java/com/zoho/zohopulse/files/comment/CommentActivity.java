/*
 * Shows the comments on one file and lets the user post a new comment, optionally with an
 * attachment chosen from a bottom-sheet gallery whose adapter runs in single-selection mode.
 * onCreate binds the views first, then sets up the bottom sheet and the send button, and then
 * loads comments for the fileId read from the intent. Loading goes through CommentController,
 * whose stored response list is shared with this activity; loadDataToAdapter pushes that list into
 * CommentAdapter once onApiCallSuccess fires. Posting builds an add-comment URL. With an
 * attachment, the file at fileUri is uploaded to that URL; otherwise a plain POST is sent and a
 * success reloads the list. Pull-to-refresh and the snackbar retry both empty the shared list and
 * fetch it again.
 */
package com.zoho.zohopulse.files.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.GalleryRecAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.controller.CommentController;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CommentActivity extends ParentActivity implements ApiCallStatusCallBack {

    RelativeLayout bottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    RecyclerView galleryRecView, imgUploadRecyclerView, activitiesRecycler;
    ImageButton galleryOpenImgBtn, commentSendBtn;
    /**
     * Replaced by the adapter's current list each time postComment runs; it starts out empty, and
     * onBackPressed reads it to decide whether there is an unsent draft.
     */
    public ArrayList<CustomGallery> commentsAttachmentUploadArray = new ArrayList<>();
    JsonRequest jsonRequest = new JsonRequest();
    GalleryRecAdapter galleryRecAdapter;
    CoordinatorLayout attachmentBottomSheet;
    CustomTextView commentEditTxt;
    ProgressBar progressBar;
    /**
     * Built on first use by showDialog and reused after that.
     */
    private ProgressDialog cDialog;
    /**
     * The picked file's uri, set only for request code 3 in onActivityResult; postComment uploads
     * it when there are attachments.
     */
    Uri fileUri;
    /**
     * Read from the intent on each load; it is "" rather than null when the extra is missing.
     */
    String fileId;
    RelativeLayout parentLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.file_comments_layout, parentContainer);
        // Must run before initBottomCode, which uses bottomSheet, galleryRecView and the buttons
        // found here; run the other way round, those would be null and the exception would be
        // swallowed by the catch.
        initViewAndBottomSheetAttachment();
        initBottomCode();
        getIntentValueAndProceed();
    }

    /**
     * Called at startup, after a successful post and on refresh, so it rebuilds the comments URL
     * from the current scope id each time. It passes this activity, which implements
     * ApiCallStatusCallBack, to CommentController.
     */
    private void getIntentValueAndProceed() {
        fileId = getIntent().hasExtra("fileId") ? getIntent().getStringExtra("fileId") : "";
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putString("fileId", fileId);
        String url = ConnectAPIHandler.INSTANCE.getFileCommentsUrl(bundle);
        CommentController.getInstance().commonExecutionAPIMethod(this, url, "fileComments", this);
    }

    private void initBottomCode() {
        try {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The adapter is given imgUploadRecyclerView, where the chosen attachment is
            // displayed.
            galleryRecAdapter = new GalleryRecAdapter(this, imgUploadRecyclerView, null);
            galleryRecAdapter.isSingleSelection = true;
            // The gallery grid shows three columns.
            galleryRecView.setLayoutManager(new GridLayoutManager(this, 3));
            galleryRecView.setAdapter(galleryRecAdapter);
            collapseBottomSheet();

            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheets, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            // Dragging is not allowed; snap back to the peek position
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            break;

                        case BottomSheetBehavior.STATE_COLLAPSED:
                            // Scrolls back to the first item each time the sheet settles at its
                            // peek height.
                            galleryRecView.smoothScrollToPosition(0);
                            break;
                    }

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            galleryRecView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // While the sheet is fully expanded, the gallery asks its parents not to
                        // intercept touches, so scrolling moves the grid instead of the sheet.
                        // Returning false lets the RecyclerView still handle the event.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            galleryRecView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            galleryRecView.requestDisallowInterceptTouchEvent(false);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                    return false;
                }
            });

            galleryOpenImgBtn.setOnClickListener(attachmentBottomSheetListener);

            commentSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The network is checked first. Then, while
                        // galleryRecAdapter.checkThreadAlive() is true, a progress toast is shown
                        // instead of posting.
                        if (NetworkUtil.isInternetavailable(getApplicationContext())) {

                            if (galleryRecAdapter.checkThreadAlive()) {
                                CommonUtilUI.showToast(getResources().getString(R.string.file_upload_progress));
                            } else {
                                postComment();
                            }

                        } else {
                            CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void postComment() {
        try {

            // Whitespace-only input trims to an empty string; with no attachment it triggers the
            // empty-comment toast below.
            String comment = commentEditTxt.getText().toString().trim();

            // Reads the attachment list again on each send, so it reflects the latest selection.
            commentsAttachmentUploadArray = galleryRecAdapter.getImageUploadModelArray();

            if (StringUtils.isEmpty(comment) && (commentsAttachmentUploadArray == null || commentsAttachmentUploadArray.size() <= 0)) {
                CommonUtilUI.showToast(getResources().getString(R.string.empty_comment_alert));
                return;
            }

            commentSendBtn.setImageDrawable(getDrawable(R.drawable.ic_send));

            Bundle bundle = new Bundle();

            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            // URL-encoded so the text can sit inside the request URL; for example "a b&c" becomes
            // "a+b%26c".
            bundle.putString("comment", URLEncoder.encode(comment.trim(), "utf-8"));
            bundle.putString("fileId", fileId);
            String url = ConnectAPIHandler.INSTANCE.getAddFileComment(bundle);

            // Picks the path: an upload of getUri() together with the URL when attachments exist,
            // otherwise a plain POST through addComment.
            if (commentsAttachmentUploadArray != null && commentsAttachmentUploadArray.size() > 0) {
                CommonUtils.uploadFile(getUri(), url, this);
            } else {
                addComment(url);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the posting dialog until the POST answers. On error only the dialog is closed, so the
     * typed text stays for a retry. The returned string is always "".
     */
    public String addComment(String requestUrl) {
        try {
            showDialog();
            RestRequestCallback restRequestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // On success the comment box is emptied and the comment list is fetched again
                    // so the new comment appears.
                    commentEditTxt.setText("");
                    getIntentValueAndProceed();
                    dismissDialog();
                }

                @Override
                public void onError(String response) {
                    dismissDialog();
                }
            };
            jsonRequest.requestPost(this, "addFileComment", requestUrl, restRequestCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }

    private void showDialog() {
        try {
            // Creates the dialog once and only shows it again on later posts, so repeated sends
            // don't stack dialogs.
            if (cDialog == null) cDialog = CommonUtilUI.showProgressDialog(this,
                    null, false, null, getString(R.string.posting), true);
            else cDialog.show();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void dismissDialog() {
        // Safe to call when no dialog was ever created or when it is already hidden.
        if (cDialog != null && cDialog.isShowing()) cDialog.dismiss();
    }

    private void initViewAndBottomSheetAttachment() {

        try {
            bottomSheet = findViewById(R.id.bottom_sheet_scroll);
            parentLayout = findViewById(R.id.parent_layout);
            progressBar = findViewById(R.id.progress_bar);
            galleryRecView = findViewById(R.id.gallery_rec_view);
            imgUploadRecyclerView = findViewById(R.id.file_upload_img);
            galleryOpenImgBtn = findViewById(R.id.gallery_open_img_btn);
            commentSendBtn = findViewById(R.id.comment_send_btn);
            attachmentBottomSheet = findViewById(R.id.attachment_bottom_sheet);
            swipeRefreshLayout = findViewById(R.id.pullRefresh);
            // refreshListener is a field initializer, so it is already set by the time onCreate
            // reaches this call.
            CommonUtilUI.initSwipeToRefresh(this, swipeRefreshLayout, refreshListener);
            commentEditTxt = findViewById(R.id.comment_edit_txt);
            activitiesRecycler = findViewById(R.id.activitiesRecycler);
            imgUploadRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            activitiesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            // The gallery height is the screen height less the toolbar and status bar; for example
            // 2000 - 150 - 60 = 1790.
            int height = CommonUtils.getScreenHeight(this) - CommonUtils.getToolbarHeight(this) - CommonUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams params = new
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            galleryRecView.setLayoutParams(params);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public void collapseBottomSheet() {
        try {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Toggles the attachment sheet. The keyboard is hidden first, and the state change runs 50 ms
     * later on the main thread's Handler.
     */
    View.OnClickListener attachmentBottomSheetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtilUI.hideKeyboard(CommentActivity.this);
                commentEditTxt.clearFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A hidden sheet is shown at a small peek height with the grid at its top.
                        // Any other state hides the container and sheet and brings back the
                        // keyboard for the comment box.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                            attachmentBottomSheet.setVisibility(View.VISIBLE);
                            bottomSheetBehavior.setPeekHeight(Utils.int2dp(CommentActivity.this, 120));
                            galleryRecView.smoothScrollToPosition(0);
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            attachmentBottomSheet.setVisibility(View.GONE);
                            collapseBottomSheet();
                            CommonUtilUI.showKeyboard(CommentActivity.this, commentEditTxt);
                        }
                    }
                }, 50);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public Uri getUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The attachment container is hidden for every result, whether the pick was kept or
            // cancelled.
            attachmentBottomSheet.setVisibility(View.GONE);
            if (resultCode == RESULT_OK) {
                // Code 3 keeps the picked file's uri for upload, code 2 hands a camera capture to
                // the adapter, and code 1 passes a picked file without storing its uri.
                if (requestCode == 3 || resultCode == 3) {
                    CommonUtilUI.hideKeyboard(this);
                    setFileUri(data.getData());
                    galleryRecAdapter.onPickFileResultCode(data);
                } else if (requestCode == 2) {
                    CommonUtilUI.hideKeyboard(this);
                    galleryRecAdapter.onCaptureImageResult(data);
                } else if (requestCode == 1) {
                    CommonUtilUI.hideKeyboard(this);
                    galleryRecAdapter.onPickFileResultCode(data);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Runs whether or not the handling above threw.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes 2, 3 and 1 reopen the camera, gallery and folder pickers once enough
        // permissions are granted. When PulseConstants.isTiramisuPlus() is true, a single grant
        // suffices for camera and gallery, but the folder picker needs three. Otherwise the camera
        // needs three grants and the others two. For example, a camera result of {GRANTED, DENIED,
        // GRANTED} with isTiramisuPlus() false shows the settings dialog.
        if (requestCode == 2) {
            if (PulseConstants.isTiramisuPlus() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                galleryRecAdapter.openCamera();
            } else if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                galleryRecAdapter.openCamera();
            } else {
                // APP_NAME in the message is replaced with the app's display name before the
                // dialog is shown.
                CommonUtilUI.sendToSettingsDialog(this, getString(R.string.permission_not_granted_camera).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
            }
        } else if (requestCode == 3) {
            if (PulseConstants.isTiramisuPlus() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                galleryRecAdapter.openGallery(false);
            } else if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                galleryRecAdapter.openGallery(false);
            } else {
                CommonUtilUI.sendToSettingsDialog(this, getString(R.string.permission_not_granted_gallery).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
            }
        } else if (requestCode == 1) {
            if (PulseConstants.isTiramisuPlus() && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                galleryRecAdapter.openFolder(false);
            } else if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                galleryRecAdapter.openFolder(false);
            } else {
                CommonUtilUI.sendToSettingsDialog(this, getString(R.string.permission_not_granted_gallery).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                // When offline, the spinner is stopped and a snackbar appears whose action retries
                // through snackBarCallBack.
                if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                    pullRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    snackBar(getString(R.string.network_not_available));
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Sets an empty list into CommentController and pushes it to the adapter, so old comments
     * vanish before the new fetch arrives. Before the first load there is no adapter, and only the
     * fetch runs.
     */
    public void pullRefresh() {
        ArrayList list = new ArrayList();
        CommentController.getInstance().setResponse(list);
        if (commentAdapter != null) {
            commentAdapter.updateComment((ArrayList) CommentController.getInstance().getResponse());
        }
        getIntentValueAndProceed();
    }

    @Override
    public void onApiCallSuccess(String apiName) {
        // apiName is not checked, so any successful call refreshes the list from
        // CommentController.
        loadDataToAdapter();
    }

    @Override
    public void onApiCallError(String apiName, String error) {
        // Stops both loading indicators and leaves whatever the adapter already shows.
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }


    public void loadDataToAdapter() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // The adapter is created once, bound to fileId; later loads only swap its list in place.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter((ArrayList) CommentController.getInstance().getResponse(), CommentActivity.this, fileId);
            activitiesRecycler.setAdapter(commentAdapter);
        } else {
            commentAdapter.updateComment((ArrayList) CommentController.getInstance().getResponse());
        }
    }

    void snackBar(String msg) {
        try {
            Utils.snackBarNoNetwork(msg, "", snackBarCallBack, parentLayout);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    SnackBarCallBack snackBarCallBack = new SnackBarCallBack() {
        @Override
        public void onClick(View v) {
            try {
                // Turns on the refresh indicator by hand because pullRefresh does not. The network
                // is not checked again here.
                swipeRefreshLayout.setRefreshing(true);
                pullRefresh();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The first back press only closes an open attachment sheet and restores the keyboard.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            attachmentBottomSheet.setVisibility(View.GONE);
            collapseBottomSheet();
            CommonUtilUI.showKeyboard(CommentActivity.this, commentEditTxt);
        } else {
            // Asks for confirmation when there is typed text or a non-empty attachment list from
            // the last postComment; otherwise the activity closes.
            if (commentsAttachmentUploadArray.size() > 0 || commentEditTxt.getText().toString().length() > 0) {
                openDialog(getResources().getString(R.string.alert_msg));
            } else {
                super.onBackPressed();
            }
        }
    }

    public void openDialog(String message) {
        try {
            CommonUtils.showAlertDialog(this, message, null, getString(R.string.yes), getString(R.string.no), false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    try {
                        // Yes discards the draft by finishing the activity; No and cancel leave
                        // everything as it was.
                        CommentActivity.this.finish();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void negativeCallback() {

                }

                @Override
                public void onCancelClickedCallback() {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
