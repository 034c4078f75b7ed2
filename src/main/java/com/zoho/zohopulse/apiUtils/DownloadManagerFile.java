/*
 * Downloads attachments in two ways: through the system DownloadManager, which saves into an
 * app-named folder under the public Downloads directory and reports completion to a broadcast
 * receiver, or through an in-app AsyncTask that streams the file into the cache directory and
 * passes it to a callback, viewer activity or external app. Both paths first fetch an access token
 * asynchronously and only build and send the request inside the token callback. The instance
 * fields carry state from the entry call through the token callback to the task or receiver:
 * context, file model, status callback, the isFromDoc/isComment/isDashboard flags, the enqueued
 * download id and the resolved URL and file name. Before writing, a canonical-path check confirms
 * that the chosen file name stays inside the target directory.
 */
package com.zoho.zohopulse.apiUtils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.FilePolicyPref;
import com.zoho.zohopulse.commonUtils.PDFViewerActivity;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.ViewFilesInWebView;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.FileDownloadedStatusCallBack;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.urlconfiguration.UrlConfig;
import com.zoho.zohopulse.viewutils.ImageViewer;
import com.zoho.zohopulse.volley.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing StringConstants lets the supported-extension arrays such as
 * DOCUMENTS_SUPPORTED_FILES and PDF_SUPPORTED_FILES be used unqualified.
 */
public class DownloadManagerFile implements StringConstants {
    /**
     * Every entry point overwrites this, so a later call on the same instance replaces the context
     * that the running task and toasts use.
     */
    Context mContext;
    /**
     * Created only when there is no caller progress bar and the model is not from the video
     * fragment.
     */
    ProgressDialog mProgressDialog;
    FileModel fileModel;
    /**
     * Replaced only when a non-null bar is passed, so a bar from an earlier call on this instance
     * stays in use.
     */
    ProgressBar progressBar;
    private static final String TAG = "Download Task";

    /**
     * Set only by downloadFileData; token failures and task results are reported through it when
     * present.
     */
    FileDownloadedStatusCallBack callBack;
    /**
     * When true, the caller's URL is used as-is and the event-id and x-cli-msg headers are left
     * out.
     */
    boolean isFromDoc;
    DownloadManager manager;
    /**
     * Stays -1 until enqueue returns an id; the receiver acts only on broadcasts whose id equals
     * this value.
     */
    private long enqueuedDownloadId = -1;
    /**
     * Written by DownloadTask on the calling thread and read by doInBackground on the worker
     * thread.
     */
    private String downloadUrl = "", downloadFileName = "";

    /**
     * Held so that a back press on the progress dialog can cancel the latest task.
     */
    DownloadingTask downloadingTask;
    /**
     * This flag and isDashboard become "true" entries in the x-cli-msg JSON header.
     */
    boolean isComment;
    boolean isDashboard;

    /**
     * Forwards with an empty name, no extra headers and every flag false, so the request goes to
     * the shared download server URL and the file is identified only by event_id.
     */
    public void downloadFile(String file_id, Context mContext, String event_id) {
        downloadFile(event_id, file_id, mContext, "", null, false, false, false);
    }


    /**
     * The checks run in a fixed order: file policy, restriction key, local copy, URL validation,
     * and then an asynchronous token fetch that enqueues the request.
     */
    public void downloadFile(String event_id, String file_id, Context mContext, String event_name, HashMap<String, String> header, boolean isComment, boolean isDashboard, boolean isFromDoc) {
        try {
            this.isComment = isComment;
            this.isDashboard = isDashboard;
            // The flags are stored before the asynchronous token fetch because downloadManagerReq
            // reads them later from the callback.
            this.isFromDoc = isFromDoc;

            FilePolicyPref filePolicyPref = new FilePolicyPref(mContext);
            // When policy forbids downloads, an alert is shown and the method returns before any
            // restriction check, lookup or network call.
            if (!filePolicyPref.canDownload()) {
                CommonUtils.showAlertSingleDialog(mContext,
                        mContext.getString(R.string.download_failed),
                        mContext.getString(R.string.download_disabled),
                        mContext.getString(R.string.dialog_button_ok),
                        true, null);
                return;
            }


            // A restricted "restrict.download" action only shows a toast; nothing is enqueued.
            if (!RestrictionsManagerUtils.INSTANCE.isActionRestricted(mContext, "restrict.download")) {
                // A stored copy for this event_id with a non-empty path short-circuits into a
                // snackbar that offers to open it; an empty stored path falls through to a fresh
                // download.
                if (CommonUtils.ifAttachmentAvailableInLocal(event_id, mContext)) {
                    String saveFilePath = CommonUtils.getFilePathUsingId(event_id, mContext);
                    if (!TextUtils.isEmpty(saveFilePath)) {
                        openFileView(mContext, saveFilePath, mContext.getString(R.string.already_downloaded), mContext.getString(R.string.view_file));
                        return;
                    }
                }
                // Assigned only after the early returns, so calls that stop at the checks above
                // leave the previous context in place.
                this.mContext = mContext;
                // With isFromDoc the file_id argument is itself the URL; otherwise every file uses
                // the shared server URL and is told apart later by the event-id header.
                String downloadUrl = file_id;
                if (!isFromDoc) {
                    downloadUrl = ApiUtils.getDownloadServerUrl();
                }
                // The URL is checked against the app's authorities before a token is attached to
                // it; a rejected URL only produces the unauthorized toast.
                if (UrlConfig.getInstance().isValidUrl(downloadUrl, false, true, PulseConstants.getAppAuthorities(false), null, null)) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                    // A one-element array so that the anonymous callback can write the token into
                    // a local that is effectively final.
                    String[] bearerToken = {""};

                    IAMSDKUtils.getInstance().getAccessToken(this.mContext, new IAMSupportCallback() {
                        @Override
                        public void onTokenFetchInitiated() {

                        }

                        @Override
                        public void onTokenFetchCompleted(Bundle bundle) {
                            try {
                                // The Authorization value is the bundle's "authtoken" behind a
                                // fixed scheme prefix, and the request is enqueued only here, so
                                // no request leaves without a token.
                                bearerToken[0] = "Zoho-oauthtoken " + bundle.getString("authtoken");
                                downloadManagerReq(request, event_name, event_id, mContext, bearerToken[0], header);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onTokenFetchFailed(Exception exception, String registerURL, String message) {
                            // On this path callBack is only non-null if downloadFileData ran
                            // earlier on the same instance; otherwise a token failure ends
                            // silently.
                            if (callBack != null) {
                                callBack.onFailed();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.download_failed_unauthorized), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.restrict_download_toast), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Looks up a single download by id and reads its status and local URI; each column index is
     * checked because getColumnIndex returns -1 for a missing column.
     */
    void openDownloadedAttachment(final Context context, final long downloadId) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // An empty cursor, for example for a download that was removed, shows nothing, but the
            // cursor is still closed below.
            if (cursor.moveToFirst()) {
                int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                int mediaType = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
                int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);

                int status = -1;
                if (statusIndex >= 0) {
                    status = cursor.getInt(statusIndex);
                }
                String downloadPath = null;
                if (uriIndex >= 0) {
                    downloadPath = cursor.getString(uriIndex);
                }


                if (mediaType >= 0) {
                    cursor.getString(mediaType);
                }

                if (titleIndex >= 0) {
                    cursor.getString(titleIndex);
                }

                // Only a successful download that has a local URI produces feedback, and that
                // feedback is a toast; the file is not opened here.
                if (status == DownloadManager.STATUS_SUCCESSFUL && downloadPath != null) {
                    try {
                        // The toast uses the application context rather than the context passed to
                        // the receiver.
                        Toast.makeText(AppController.getInstance().applicationContext, context.getString(R.string.download_successfull), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                }
            }
            cursor.close();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Gives feedback about a file that is already on disk: a snackbar with an open action when the
     * current activity is a ParentActivity, whose parentContainer it needs, and otherwise a plain
     * toast with no action. An empty path shows nothing.
     */
    private void openFileView(final Context context, final String localFilePath, String text, String actionButtonName) {
        try {
            if (!TextUtils.isEmpty(localFilePath)) {
                if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof ParentActivity) {

                    SnackBarCallBack callBack = view -> {
                        try {
                            // The current activity is read again when the action is tapped, so the
                            // file opens from whatever activity is in front at that moment.
                            CommonUtils.openFile(new File(localFilePath), AppController.getInstance().getCurrentActivity(), false, "");
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    };
                    com.zoho.zohopulse.commonUtils.Utils.toastMsgSnackBarWithClick(AppController.getInstance().getCurrentActivity(),
                            text,
                            actionButtonName,
                            callBack,
                            ((ParentActivity) AppController.getInstance().getCurrentActivity()).parentContainer, R.color.unpin_post_snack_bar_bg,
                            R.color.pin_post_snack_bar_txt,
                            R.drawable.ic_download);
                } else {
                    Toast.makeText(AppController.getInstance().applicationContext, text, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * DownloadManager broadcasts completion for every download on the device, so the id filter
     * keeps this instance from reacting to unrelated ones.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            try {

                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    if (downloadId == enqueuedDownloadId) {
                        openDownloadedAttachment(ctxt, downloadId);
                    }

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            } finally {
                try {
                    // The receiver unregisters itself only when the finishing id matches, so
                    // broadcasts for other downloads leave it registered and waiting.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == enqueuedDownloadId) {
                        ctxt.unregisterReceiver(this);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    };

    /**
     * Headers are added in a set order: the caller's map, Authorization, User-Agent, the
     * client-portal ids, IAM custom headers and, for non-doc downloads, event-id and x-cli-msg.
     * addRequestHeader appends, so a repeated name is sent twice instead of being overwritten.
     */
    private void downloadManagerReq(DownloadManager.Request request, String event_name, String event_id,
                                    Context mContext, String accessToken, HashMap<String, String> header) {

        if (header != null && !header.isEmpty()) {
            // Keys are iterated as Object and converted with toString before the value lookup.
            for (Object o : header.keySet()) {
                String key = o.toString();
                String value = header.get(key);
                request = request.addRequestHeader(key, value);
            }
        }

        request = request.addRequestHeader("Authorization", accessToken);
        request = request.addRequestHeader("User-Agent", ApiUtils.getUserAgent());

        // Client-portal builds send the portal id and current scope id, each only when it is
        // non-empty.
        if (CommonUtils.isClientPortalApp()) {
            String clientPortalID = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
            if (!StringUtils.isEmpty(clientPortalID)) {
                request = request.addRequestHeader("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
            }
            if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                request = request.addRequestHeader("scopeID", AppController.getInstance().currentScopeId);
            }
        }

        HashMap<String, String> customHeadersIAM = IAMSDKUtils.getInstance().getCustomHeaders();
        if (customHeadersIAM != null && !customHeadersIAM.isEmpty()) {
            for (String key : customHeadersIAM.keySet()) {
                String value = customHeadersIAM.get(key);
                request = request.addRequestHeader(key, value);
            }
        }


        // Non-doc downloads all hit the same server URL, so event-id picks the file and x-cli-msg
        // carries the options as string values. With isDashboard true and a comment model, the
        // JSON is {"scopeID":…, "forDownload":"true", "fromMobile":"true", "size":"original",
        // "isComment":"true", "isDashboard":"true"}.
        if (!isFromDoc) {
            request = request.addRequestHeader("event-id", event_id);
            request = request.addRequestHeader("x-service", "CNT");
            request = request.addRequestHeader("content_type", "application/x-www-form-urlencoded");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("scopeID", AppController.getInstance().currentScopeId);
                jsonObject.put("forDownload", "true");
                jsonObject.put("fromMobile", "true");
                jsonObject.put("size", "original");

                // isComment is added either from the caller's flag or from the stored model,
                // whichever is true.
                if (isComment) {
                    jsonObject.put("isComment", "true");
                } else {
                    if (fileModel != null && fileModel.isComment()) {
                        jsonObject.put("isComment", "true");
                    }
                }

                if (isDashboard) {
                    jsonObject.put("isDashboard", "true");
                }

                request = request.addRequestHeader("x-cli-msg", jsonObject.toString());

            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }


        // event_name serves as the notification title, the description and, after normalization,
        // the destination file name.
        request.setDescription(event_name);
        request.setTitle(event_name);
        request.allowScanningByMediaScanner();
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        // NFD decomposition splits accented letters into a base letter plus a combining mark, so
        // "é" becomes "e" followed by U+0301 in the file name.
        String fileNameStr = Normalizer.normalize(event_name, Normalizer.Form.NFD);

        try {
            String appFolderName = AppController.getInstance().applicationContext.getResources().getString(R.string.connect_app_name);
            File appDownloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appFolderName);
            // Names such as "../x" resolve outside the app folder and are rejected. The exception
            // is caught below and only logged, so the request is still enqueued, but without this
            // destination.
            if (!isInsideDirectory(appDownloadDir, new File(appDownloadDir, fileNameStr))) {
                throw new IOException("Invalid file name");
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appFolderName + File.separator + fileNameStr);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        // The "Downloading <name>..." message appears before the enqueue call.
        showToastUIThread(fileNameStr);
        // get download service and enqueue file
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored before the receiver is registered, so a completion broadcast is always
        // compared against this download.
        enqueuedDownloadId = manager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered as exported so that the system DownloadManager's broadcast can reach it; each
        // call registers the same onComplete instance again.
        ContextCompat.registerReceiver(mContext, onComplete, intentFilter, ContextCompat.RECEIVER_EXPORTED);


    }

    /**
     * Posts to the UI thread because it is called from inside the token callback. A non-Activity
     * mContext fails the cast, which is caught and logged, and then no message appears.
     */
    private void showToastUIThread(String event_name) {
        try {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // ParentActivity hosts get a snackbar in their parentContainer; any other
                    // activity gets a toast.
                    if (mContext instanceof ParentActivity) {
                        com.zoho.zohopulse.commonUtils.Utils.toastMsgSnackBarPinPost(mContext,
                                mContext.getString(R.string.downloading) + " " + event_name + "...",
                                ((ParentActivity) mContext).parentContainer,
                                R.color.pin_post_snack_bar_bg,
                                R.color.pin_post_snack_bar_txt,
                                R.drawable.ic_download);
                    } else {
                        CommonUtilUI.showToast(mContext.getString(R.string.downloading) + " " + event_name + "...");
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Entry point for the in-app path. isFromDoc is forced to true when the model comes from
     * files, the progress bar is kept only when non-null, and DownloadTask runs once a token has
     * been fetched.
     */
    public void downloadFileData(Context mCtx, FileModel fileModel, ProgressBar progressBar, FileDownloadedStatusCallBack callBack, boolean isFromDoc) {
        this.callBack = callBack;
        this.isFromDoc = isFromDoc || (fileModel != null && fileModel.isFromFiles());
        if (progressBar != null) {
            this.progressBar = progressBar;
        }
        this.fileModel = fileModel;
        this.mContext = mCtx;

        String[] bearerToken = {""};

        IAMSDKUtils.getInstance().getAccessToken(mCtx, new IAMSupportCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchCompleted(Bundle bundle) {
                try {
                    bearerToken[0] = "Zoho-oauthtoken " + bundle.getString("authtoken");
                    // The whole Authorization value, prefix included, is handed to DownloadTask
                    // and becomes params[0] in doInBackground.
                    DownloadTask(mCtx, fileModel, bearerToken[0]);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onTokenFetchFailed(Exception exception, String registerURL, String message) {
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * Picks the source URL in priority order: document-type or "writer" files use the model's
     * docs-to-PDF URL, doc or files-origin models use their own download URL, and everything else
     * uses the shared server URL. A URL that fails validation hides the bar, reports onFailed and
     * starts no task.
     */
    public void DownloadTask(Context mCtx, FileModel fileModel, String oauthToken) {
        this.mContext = mCtx;
        this.fileModel = fileModel;
        // The same document-or-writer test is repeated in doInBackground, where it selects GET
        // over POST.
        if (CommonUtils.isTypePresentInArray(DOCUMENTS_SUPPORTED_FILES, fileModel.getExtension()) || (fileModel.getFileType() != null && fileModel.getFileType().equalsIgnoreCase("writer"))) {
            downloadUrl = fileModel.getDocsToPdfUrl();
        } else if (isFromDoc || fileModel.isFromFiles()) {
            downloadUrl = fileModel.getDownloadUrl();
        } else {
            downloadUrl = ApiUtils.getDownloadServerUrl();
        }
        downloadFileName = fileModel.getFileName();
        if (!UrlConfig.getInstance().isValidUrl(downloadUrl, false, true, PulseConstants.getAppAuthorities(false), null, null)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (callBack != null) {
                callBack.onFailed();
            }
            return;
        }
        // A new task is created on each call and replaces the field, so back-press cancellation
        // always reaches the most recent one.
        downloadingTask = new DownloadingTask(mContext);
        downloadingTask.execute(oauthToken);
    }


    /**
     * The String parameter is the Authorization value, progress is a percentage, and the String
     * result is always null. Success is signalled instead by a non-null outputFile at
     * onPostExecute.
     */
    private class DownloadingTask extends AsyncTask<String, Integer, String> {

        /**
         * Set in doInBackground and cleared to null on any exception, so a null value in
         * onPostExecute means the download failed.
         */
        File outputFile = null;
        Context context;

        public DownloadingTask(Context mCtx) {
            this.context = mCtx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Progress goes to the caller's bar when present; video-fragment models show no
                // progress UI at all; otherwise a 0–100 horizontal dialog is shown.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (fileModel != null && fileModel.isFromVideoFrag()) {

                } else {
                    // setCancelable(false) stops outside taps, but this override still handles
                    // back: it cancels the task, so AsyncTask skips onPostExecute, dismisses the
                    // dialog and finishes an ImageViewer host.
                    mProgressDialog = new ProgressDialog(mContext, R.style.ProgressDialogStyle) {
                        @Override
                        public void onBackPressed() {
                            if (downloadingTask != null) {
                                downloadingTask.cancel(true);
                            }
                            mProgressDialog.dismiss();
                            if (context instanceof ImageViewer) {
                                ((ImageViewer) context).finish();
                            }
                        }

                    };
                    mProgressDialog.setTitle(mContext.getString(R.string.please_wait));
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.setMax(100);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Hides progress, then dispatches on type: PDF, then documents, then video or audio, then
         * text-like types, then any other file. A status callback takes priority over the
         * host-activity handling in every branch except the last.
         */
        @Override
        protected void onPostExecute(String s) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            } else {
                CommonUtilUI.hideProgressDialog(mProgressDialog);
            }
            // A failed transfer reports onFailed and returns before any type dispatch.
            if (outputFile == null) {
                if (callBack != null) {
                    callBack.onFailed();
                }
                super.onPostExecute(s);
                return;
            }
            if (CommonUtils.isTypePresentInArray(StringConstants.PDF_SUPPORTED_FILES, fileModel.getExtension()) || CommonUtils.isArrayPresentInType(StringConstants.PDF_SUPPORTED_FILES, fileModel.getExtension())) {
                if (callBack != null) {
                    callBack.onSuccess(fileModel.getFileLocalPath(), true);
                } else if (mContext instanceof PDFViewerActivity) {
                    ((PDFViewerActivity) mContext).loadPdfFile(fileModel.getFileLocalPath());
                }
            } else if (CommonUtils.isTypePresentInArray(StringConstants.DOCUMENTS_SUPPORTED_FILES, fileModel.getExtension())
                    || (fileModel.getFileType() != null && fileModel.getFileType().equalsIgnoreCase("writer"))) {
                // Document types were fetched from the docs-to-PDF URL in DownloadTask, so they
                // are passed on as a local path exactly like PDFs.
                if (callBack != null) {
                    callBack.onSuccess(fileModel.getFileLocalPath(), true);
                } else if (mContext instanceof PDFViewerActivity) {
                    ((PDFViewerActivity) mContext).loadPdfFile(fileModel.getFileLocalPath());
                }
            } else if (CommonUtils.isTypePresentInArray(StringConstants.VIDEO_SUPPORTED_FILES, fileModel.getExtension()) || CommonUtils.isTypePresentInArray(StringConstants.AUDIO_SUPPORTED_FILES, fileModel.getExtension())) {
                if (callBack != null) {
                    callBack.onSuccess(fileModel.getFileLocalPath(), true);
                } else
                    CommonUtils.openVideoImgGif(fileModel, mContext, true, isFromDoc);

            } else if (CommonUtils.isTypePresentInArray(StringConstants.SUPPORTED_FILE_TYPE, fileModel.getExtension()) || (CommonUtils.isArrayPresentInType(StringConstants.SUPPORTED_FILE_TYPE, fileModel.getExtension()))) {
                if (callBack != null) {
                    // Text-like types are read from disk and converted to HTML, and that content
                    // string is passed with false, whereas the other branches pass a file path
                    // with true.
                    callBack.onSuccess(CommonUtils.stringToHtml(CommonUtils.readTextFile(fileModel.getFileLocalPath())), false);
                } else if (mContext instanceof ViewFilesInWebView) {
                    ((ViewFilesInWebView) mContext).loadUriNotInLocal(CommonUtils.stringToHtml(CommonUtils.readTextFile(fileModel.getFileLocalPath())));
                }


            } else {

                // The fallback opens the file in another app using the model's file type; callBack
                // is not notified on this branch even when it is set.
                CommonUtils.openFileUsingApp(mContext, fileModel.getFileLocalPath(), fileModel.getFileType());

            }
            super.onPostExecute(s);

        }

        /**
         * Builds the connection with the same header family as the DownloadManager path, then
         * streams the response into cacheDir/downloadFileName in 1 KB chunks, publishing a
         * percentage after each chunk.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();

                // Document and writer types use GET against the docs-to-PDF URL; every other type
                // is sent as POST.
                if (CommonUtils.isTypePresentInArray(DOCUMENTS_SUPPORTED_FILES, fileModel.getExtension()) || (fileModel.getFileType() != null && fileModel.getFileType().equalsIgnoreCase("writer"))) {
                    connection.setRequestMethod("GET");
                } else {
                    connection.setRequestMethod("POST");
                }


                if (CommonUtils.isClientPortalApp()) {
                    String clientPortalID = PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "");
                    if (!StringUtils.isEmpty(clientPortalID)) {
                        connection.setRequestProperty("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
                    }
                    if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                        connection.setRequestProperty("scopeID", AppController.getInstance().currentScopeId);
                    }
                }

                // params[0] is the complete Authorization value, including its scheme prefix,
                // built in the token callback.
                String header = params[0];

                connection.setRequestProperty("Authorization", header);


                HashMap<String, String> customHeadersIAM = IAMSDKUtils.getInstance().getCustomHeaders();
                if (customHeadersIAM != null && !customHeadersIAM.isEmpty()) {
                    for (String key : customHeadersIAM.keySet()) {
                        String value = customHeadersIAM.get(key);
                        connection.setRequestProperty(key, value);
                    }
                }

                // Sends the same x-cli-msg options as downloadManagerReq, with the model's file id
                // as event-id and both isComment sources merged into one condition.
                if (!isFromDoc) {
                    connection.setRequestProperty("event-id", fileModel.getFileId());
                    connection.setRequestProperty("x-service", "CNT");
                    connection.setRequestProperty("content_type", "application/x-www-form-urlencoded");

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("scopeID", AppController.getInstance().currentScopeId);
                        jsonObject.put("forDownload", "true");
                        jsonObject.put("fromMobile", "true");
                        jsonObject.put("size", "original");

                        if (isComment || (fileModel != null && fileModel.isComment())) {
                            jsonObject.put("isComment", "true");
                        }

                        if (isDashboard) {
                            jsonObject.put("isDashboard", "true");
                        }

                        connection.setRequestProperty("x-cli-msg", jsonObject.toString());

                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                // The file extension is sent as x-content_type, and content_type is set again here
                // so that it also reaches doc requests, which skip the block above.
                connection.setRequestProperty("x-content_type", fileModel.getExtension());
                connection.setRequestProperty("content_type", "application/x-www-form-urlencoded");
                connection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                File cacheDir = context.getCacheDir();

                outputFile = new File(cacheDir, downloadFileName);

                // Rejects names whose canonical path leaves the cache directory, such as
                // "../shared_prefs/x"; the IOException nulls outputFile, which becomes onFailed.
                if (!isInsideDirectory(cacheDir, outputFile)) {
                    throw new IOException("Invalid file name");
                }

                // An existing file is kept here, and the FileOutputStream below truncates it
                // before writing.
                if (!outputFile.exists())
                    outputFile.createNewFile();

                // The local path is recorded before the transfer; onPostExecute only uses it
                // when the transfer completes.
                fileModel.setFileLocalPath(outputFile.getAbsolutePath());

                output = new FileOutputStream(outputFile);

                // download the file
                input = connection.getInputStream();

                // The percentage is computed in long before the int cast, so large sizes do not
                // overflow; for example, 512000 of 1024000 bytes gives 512000*100/1024000 = 50.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    // Progress is published before the chunk is written, so the reported
                    // percentage runs slightly ahead of what is on disk.
                    output.write(data, 0, count);
                }
            } catch (IOException e) {
                PrintStackTrack.printStackTrack(e);
                // A failure clears the output file, so onPostExecute reports onFailed on the UI
                // thread instead of the success handling.
                outputFile = null;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                outputFile = null;
            } finally {
                try {
                    output.close();
                    input.close();

                    if(input != null) input.close();

                } catch (Exception ie) {
                    PrintStackTrack.printStackTrack(ie);}
                // The disconnect sits outside the inner try, so it still runs when closing the
                // streams throws.
                if (connection != null) connection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the UI thread and mirrors the three-way choice made in onPreExecute;
         * video-fragment models get no progress update.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress[0]);
            try {
                if (progressBar != null) {
                    progressBar.setProgress(progress[0]);
                } else if (fileModel != null && fileModel.isFromVideoFrag()) {

                } else {
                    mProgressDialog.setProgress(progress[0]);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending a separator
     * stops a sibling such as "/data/cache2/x" from matching "/data/cache", and the directory
     * itself fails because its own path lacks the trailing separator. For example, "a.pdf" under
     * /data/cache gives /data/cache/a.pdf, which passes, while "../a.pdf" gives /data/a.pdf, which
     * fails.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String basePath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Free space is the block size times the count of available blocks, computed as long because
     * availableBlocks is long; the method throws when that total is less than size.
     */
    private void checkSpace(int size, String path) throws Exception {
        StatFs stat = new StatFs(path);
        long availableBlocks = (long) stat.getAvailableBlocks();
        float availableSpace = (float) (stat.getBlockSize() * availableBlocks);
        if (availableSpace < size) {
            throw new Exception("target directory has no sufficient space");
        }
    }


    /**
     * When isTiramisuPlus() is false, both storage permissions are needed first; if either is
     * missing, the permissions are requested with code 3 and no download starts from this call.
     * Arguments are remapped: file_id becomes event_id, url becomes the file id or URL, fileName
     * becomes the title, and isFromStudio becomes isFromDoc.
     */
    public void downloadFile(FileModel fileModel, String url, String fileName, Context context, Boolean isFromStudio, HashMap<String, String> header, String file_id) {
        try {
            this.fileModel = fileModel;
            if (!PulseConstants.isTiramisuPlus()) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only
                // when both are granted; one denial gives -1 and two give -2.
                int bothPermission = PackageManager.PERMISSION_GRANTED;
                bothPermission += context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                bothPermission += context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (bothPermission == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(file_id, url, context, fileName, header, false, false, isFromStudio);
                } else {
                    // The explanatory toast appears only when the system recommends a rationale
                    // for both permissions; the request is made either way.
                    if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_download));
                    }
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }
            }else {
                downloadFile(file_id, url, context, fileName, header, false, false, isFromStudio);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * A MIME type containing "pdf" in any case returns true at once; otherwise an extension is
     * resolved and matched against PDF_SUPPORTED_FILES in both directions. Any exception returns
     * false.
     */
    private boolean isPdfFile(String mimeType, String fileModelName, String filePath) {
        try {
            if (!StringUtils.isEmpty(mimeType)) {
                String fileType = mimeType.toLowerCase();
                if(fileType.contains("pdf")) return true;
            }
            boolean isPdfType = false;
            String type = resolveFileExtension(mimeType, fileModelName, filePath);

            if (CommonUtils.isTypePresentInArray(PDF_SUPPORTED_FILES, type)) {
                isPdfType = true;
            } else if (CommonUtils.isArrayPresentInType(PDF_SUPPORTED_FILES, type)) {
                isPdfType = true;
            }
            return isPdfType;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return false;
        }
    }

    /**
     * Tries three sources in order: the MIME subtype, the text after the file name's last dot,
     * then the text after the path's last dot. "application/pdf" gives "pdf", a null MIME with the
     * name "report.v2.PDF" gives "pdf", and no usable source gives "".
     */
    private String resolveFileExtension(String mimeType, String fileModelName, String filePath) {
        try {
            if (!StringUtils.isEmpty(mimeType) && mimeType.contains("/")) {
                String[] type = mimeType.split("/");
                if (type.length > 1 && !StringUtils.isEmpty(type[1])) {
                    return type[1].toLowerCase();
                }
            }
            if (!StringUtils.isEmpty(fileModelName) && fileModelName.contains(".")) {
                return fileModelName.substring(fileModelName.lastIndexOf('.') + 1).toLowerCase();
            }
            if (!StringUtils.isEmpty(filePath) && filePath.contains(".")) {
                return filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }


}
