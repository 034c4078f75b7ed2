/*
 * Uploads one picked file, described by a CustomGallery, to the server and reports progress,
 * completion or failure to an OnFileUploadInProgress listener, tagging each report with reqType.
 * uploadFile picks one of two paths: a hand-built multipart POST through uploadFileSmallFile and
 * uploadSmallFile, or a raw streamed POST to the upload server through uploadFileLargeFile and
 * connectionUpload. On the streamed path a 200 reply goes to responsePrint. That method reports
 * completion with the body, or, when the reply carries an upload id header, starts a poll that
 * asks a status endpoint every three seconds until it answers success or failure. The poll's
 * scheduler, future, active id and two atomic flags are shared by the poll thread, the Retrofit
 * callbacks and stopVideoPollScheduler, and are swapped under the instance lock. The paths behind
 * uploadFile do blocking HttpURLConnection I/O on the calling thread.
 */
package com.zoho.zohopulse.fileupload;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogSingleActionCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.LoggerUtil;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.commonUtils.localuploadproperties.UploadTypeStore;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.model.CheckVideoUploadedInTempResponse;
import com.zoho.zohopulse.retrofit.APIClient;
import com.zoho.zohopulse.retrofit.ApiInterface;
import com.zoho.zohopulse.volley.AppController;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/**
 * Each instance carries the settings of one upload, set through its constructors, and runs at most
 * one status poll at a time.
 */
public class FileUploadService {

    public static final String STATUS = "status";
    public static final String ERROR_EXCEPTION = "errorException";
    public static final String SERVER_RESPONSE_CODE = "serverResponseCode";
    public static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";
    public static final String UPLOAD_ID = "UploadId";
    public static final String FILE_PATH = "FilePath";
    public static final String PROGRESS = "progress";
    public static final String REQ_TYPE = "ReqType";

    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Appended to name_space by getActionUpload and getActionBroadcast, which build the full
     * action strings on every call.
     */
    private static final String ACTION_UPLOAD_SUFFIX = ".uploadservice.action.upload";
    private static final String BROADCAST_ACTION_SUFFIX = ".uploadservice.broadcast.status";
    /**
     * Used both as the first delay and as the gap between checks. Because the task is scheduled
     * with a fixed delay, the gap is counted from the end of one tick to the start of the next.
     */
    private static final long VIDEO_UPLOAD_POLL_INTERVAL_MS = 3000L;

    boolean isE_DEBUG_MODE = true;

    /**
     * Receives every broadcast. Each broadcast method wraps the call in a catch, so a null
     * listener, or one that throws, is logged instead of stopping the upload.
     */
    OnFileUploadInProgress onFileUploadInProgress;
    CustomGallery customGallery;
    Context context;
    /**
     * Passed back as the tag of every callback. In connectionUpload the values 14 to 17 also
     * choose the embed headers.
     */
    int reqType;

    /**
     * Public and static, so changing it alters the action strings returned for every instance from
     * then on.
     */
    public static String name_space = "com.zoho.connect";

    /**
     * Created fresh for each new poll and set to null by stopVideoPollScheduler. It is read and
     * replaced only inside synchronized code.
     */
    private ScheduledExecutorService videoPollScheduler;
    private ScheduledFuture<?> videoPollFuture;
    /**
     * Flipped to true by compareAndSet on the first success or failure, so at most one completion
     * or error is broadcast per poll even if two results race. It is reset to false when a new
     * poll starts, and stopVideoPollScheduler leaves it unchanged.
     */
    private final AtomicBoolean isVideoPollCompleted = new AtomicBoolean(false);
    /**
     * True while a status request is outstanding. Ticks that find it set skip their turn, so a
     * request slower than the interval never has a second one queued behind it. It is cleared in
     * every callback path and by stopVideoPollScheduler.
     */
    private final AtomicBoolean isVideoPollRequestInFlight = new AtomicBoolean(false);
    /**
     * Normalized id of the running poll, or empty when none runs. Results whose id no longer
     * matches are dropped, which covers replies that arrive after the poll was stopped.
     */
    private String activeVideoPollUploadId = "";

    /**
     * Forwards one percentage. Exceptions from the listener are logged and dropped, so the read
     * loops that call this keep going.
     */
    private void broadcastProgress(final String uploadId, final int progress, final int reqType) {
        try {
            onFileUploadInProgress.onUploadInProgress(uploadId, progress, reqType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A null message is passed on as an empty string. The small-file and OkHttp paths pass -1 as
     * the code, while responsePrint and the poll pass the code the server returned.
     */
    private void broadcastCompleted(final String uploadId,
                                    final int responseCode, final String responseMessage, final int reqType) {
        try {
            LoggerUtil.Logger("uploadId=", uploadId + " responseCode=" + responseCode + " responseMessage=" + responseMessage + " reqType=" + reqType);
            onFileUploadInProgress.onFileUploadCompleted(uploadId, responseCode, (responseMessage == null ? "" : responseMessage), reqType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The exception may be null. Several failure paths, such as a non-200 reply or a missing
     * token, report without one.
     */
    private void broadcastError(final String uploadId, final Exception exception, final int reqType) {
        try {
            onFileUploadInProgress.onFileUploadError(uploadId, exception, reqType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private String oAuthToken;
    /**
     * Reads the current scope id once, here. connectionUpload sends this captured value as the
     * scopeid header, and the poll prefers it over the scope that is current at poll time.
     */
    public FileUploadService(Context context, CustomGallery customGallery, int reqType, OnFileUploadInProgress onFileUploadInProgress, String oAuthToken) {
        try {
            this.context = context;
            this.customGallery = customGallery;
            this.reqType = reqType;
            this.onFileUploadInProgress = onFileUploadInProgress;
            scopeID = AppController.getInstance().currentScopeId;
            this.oAuthToken = oAuthToken;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Routes uploadFile to the small-file path and selects the user image URL and the photoContent
     * field name.
     */
    boolean isUserProfile;
    long totalSize = 0;
    String category = "";
    /**
     * Built from name_space on each call, so it reflects the latest value.
     */
    public static String getActionUpload() {
        return name_space + ACTION_UPLOAD_SUFFIX;
    }

    public static String getActionBroadcast() {
        return name_space + BROADCAST_ACTION_SUFFIX;
    }

    /**
     * Passing true for isUserProfile makes uploadFile use the small-file path whatever the
     * bigger-attachment setting says.
     */
    public FileUploadService(Context context, boolean isUserProfile, CustomGallery customGallery, int reqType, OnFileUploadInProgress onFileUploadInProgress, String oAuthToken) {
        try {
            this.context = context;
            this.isUserProfile = isUserProfile;
            this.customGallery = customGallery;
            this.reqType = reqType;
            this.onFileUploadInProgress = onFileUploadInProgress;
            scopeID = AppController.getInstance().currentScopeId;
            this.oAuthToken = oAuthToken;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Set only by the partition constructor. Like isUserProfile it sends uploadFile down the
     * small-file path, but it does not change the URL or the field name.
     */
    boolean isGroupProfile;

    String partitionId;
    /**
     * When this is set together with taskID, uploadFileSmallFile posts straight to this URL and
     * the part is named previewFile.
     */
    public String fileUploadCustomFieldsUrl;

    /**
     * With a non-empty streamID, this selects the task attachment URL and the attachment field
     * name in the small-file path.
     */
    boolean isTaskUpdate;
    String streamID, taskID;
    /**
     * Compared case-insensitively with TASK and Event in connectionUpload to add the item headers.
     */
    String streamType;
    /**
     * Chains to the profile constructor first, so context, listener, token and scope id are set
     * before the task fields.
     */
    public FileUploadService(Context context, boolean isUserProfile, CustomGallery customGallery, int reqType, OnFileUploadInProgress onFileUploadInProgress, String oAuthToken, boolean isTaskUpdate, String streamID, String fileUploadCustomFieldsUrl, String taskID, String streamType) {
        this(context, isUserProfile, customGallery, reqType, onFileUploadInProgress, oAuthToken);
        try {
            this.isTaskUpdate = isTaskUpdate;
            this.streamID = streamID;
            this.taskID = taskID;
            this.streamType = streamType;
            this.fileUploadCustomFieldsUrl = fileUploadCustomFieldsUrl;
        } catch (Exception e) {
            // ignore task upload preparation failure
        }
    }

    /**
     * The boolean received here is stored in isGroupProfile, while the chained constructor gets
     * false, so isUserProfile stays false for instances built this way.
     */
    public FileUploadService(Context context, boolean isUserProfile, CustomGallery customGallery, int reqType, OnFileUploadInProgress onFileUploadInProgress, String oAuthToken, String partitionId) {
        this(context, false, customGallery, reqType, onFileUploadInProgress, oAuthToken);
        try {
            this.isGroupProfile = isUserProfile;
            this.partitionId = partitionId;
            this.fileUploadCustomFieldsUrl = fileUploadCustomFieldsUrl;
        } catch (Exception e) {
            // ignore group profile upload preparation failure
        }
    }

    /**
     * When the device is offline nothing is sent, and the listener gets an error carrying the
     * localized message. Exceptions from either path end in the catch below, including the one
     * thrown for a missing file, by which time the listener has already been told.
     */
    public void uploadFile() {
        try {
            boolean isNetworkAvailable = NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext);
            if (isNetworkAvailable) {
                // Profile images always take the small-file path. Other files take the streamed
                // path only when CommonUtils.canAllowBiggerAttachment allows it.
                if (isUserProfile || isGroupProfile) {
                    uploadFileSmallFile(new File(customGallery.getSdcardPath()), customGallery, onFileUploadInProgress);
                } else {
                    if (CommonUtils.canAllowBiggerAttachment()) {
                        uploadFileLargeFile(new File(customGallery.getSdcardPath()), customGallery, onFileUploadInProgress);
                    } else {
                        uploadFileSmallFile(new File(customGallery.getSdcardPath()), customGallery, onFileUploadInProgress);
                    }
                }
            } else {
                String networkError = AppController.getInstance().applicationContext.getResources().getString(R.string.network_not_available);
                broadcastError(customGallery.getUploadId(), new Exception(networkError), reqType);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Skips the network check of uploadFile and always takes the small-file path, where the URL
     * then depends on taskID and fileUploadCustomFieldsUrl.
     */
    public void uploadCustomFieldsFile() {
        try {
            uploadFileSmallFile(new File(customGallery.getSdcardPath()), customGallery, onFileUploadInProgress);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Captured by the constructors. connectionUpload sends it as a header, and the poll uses it as
     * its first choice of scope.
     */
    protected String scopeID;

    /**
     * Wraps the file as an OkHttp body that reports progress while OkHttp writes it. The length
     * comes from file.length(), so the file must keep the same size between the length call and
     * the write.
     */
    public RequestBody createCustomRequestBody(final MediaType contentType, final File file, int reqType, CustomGallery customGallery) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(final BufferedSink sink) throws IOException {
                try {
                    Source source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long totalCount = 0L;
                    // Each pass moves up to 2048 bytes into buf, and sink.write with readCount
                    // drains it again. Example for a 10,000 byte file: after the first pass 2048 ×
                    // 0.01 = 20.48, cast to 20, and after the last pass it is 100. An empty file
                    // reads -1 at once and reports nothing.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        totalCount += readCount;
                        int per = (int) (totalCount * (100.0 / file.length()));
                        broadcastProgress(customGallery.getUploadId(), per, reqType);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
        };
    }

    /**
     * Builds a multipart POST with OkHttp and sends it asynchronously, so unlike the other paths
     * it returns before the upload ends. The token goes into Authorization exactly as given.
     * Because header() replaces any earlier value, a custom header with the same name wins.
     */
    private void uploadFileOkHttps() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String url = isUserProfile ? ConnectAPIHandler.INSTANCE.uploadUserImage(bundle) : ConnectAPIHandler.INSTANCE.uploadFiles(bundle);
            File file = new File(customGallery.getSdcardPath());
            final Request.Builder builder = new Request.Builder().url(url).header("Authorization", oAuthToken);
            // The part name follows the same rule as the small-file path: photoContent for profile
            // images, previewFile otherwise.
            final RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(isUserProfile ? "photoContent" : "previewFile", customGallery.getName(), createCustomRequestBody(MediaType.parse(customGallery.getContentType()), file, reqType, customGallery)).build();
            builder.post(requestBody);
            HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
            if (customHeaders != null && !customHeaders.isEmpty()) {
                for (String key : customHeaders.keySet()) {
                    builder.header(key, customHeaders.get(key));
                }
            }
            final Request request = builder.build();
            final OkHttpClient client = new OkHttpClient();
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // Only the message of the IOException is kept; the new Exception drops the
                    // original type and stack trace.
                    broadcastError(customGallery.getUploadId(), new Exception(e.getMessage()), reqType);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        String responseMessage = response.body().string();
                        broadcastCompleted(customGallery.getUploadId(), -1, responseMessage, reqType);
                    } catch (IOException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Below API 30 the file is checked directly. A missing file reports an error and throws, and a
     * file over 200 × MB = 209,715,200 bytes reports an error and returns. From API 30 neither
     * check runs, since connectionUpload reads from the gallery URI there.
     */
    public void uploadFileLargeFile(File uploadFile, CustomGallery customGallery, OnFileUploadInProgress onFileUploadInProgress) throws Exception {
        if ((Build.VERSION.SDK_INT < 30) && !uploadFile.exists()) {
            onFileUploadInProgress.onFileUploadError(customGallery.getUploadId(), null, reqType);
            throw new Exception("File does not exist");
        }
        if ((Build.VERSION.SDK_INT < 30) && (uploadFile.length() > (200 * MB))) {
            onFileUploadInProgress.onFileUploadError(customGallery.getUploadId(), null, reqType);
            return;
        }
        try {
            // The request is built only when the upload URL constant is set. Casting to
            // HttpsURLConnection means an http URL throws ClassCastException, which the catch
            // reports as an error.
            if (!StringUtils.isEmpty(PulseConstants.pULSE_UPLOAD_URL)) {
                String uploadServerUrl = ApiUtils.getUploadServerUrl();
                HttpsURLConnection conn = (HttpsURLConnection) new URL(uploadServerUrl).openConnection();
                conn.setRequestProperty("Authorization", oAuthToken);
                // Custom headers are set after Authorization, so one with the same name replaces
                // the token.
                HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                if (customHeaders != null && !customHeaders.isEmpty()) {
                    for (String key : customHeaders.keySet()) {
                        conn.setRequestProperty(key, customHeaders.get(key));
                    }
                }
                connectionUpload(conn, AppController.getInstance().applicationContext, "COMPUTER_ID_PLACEHOLDER", customGallery, uploadFile);
            }
        } catch (Exception exc) {
            PrintStackTrack.printStackTrack(exc);
            broadcastError(customGallery.getUploadId(), exc, reqType);
        }
    }

    /**
     * Runs the same checks as the large path but with a 10 × MB = 10,485,760 byte limit. The URL
     * is chosen in this order: the custom-fields URL when taskID and that URL are both set; then
     * the task attachment URL when isTaskUpdate has a streamID; then the user image or file upload
     * URL. The scope id is read at call time, not taken from scopeID.
     */
    public void uploadFileSmallFile(File uploadFile, CustomGallery customGallery, OnFileUploadInProgress onFileUploadInProgress) throws Exception {
        if ((Build.VERSION.SDK_INT < 30) && !uploadFile.exists()) {
            onFileUploadInProgress.onFileUploadError(customGallery.getUploadId(), null, reqType);
            throw new Exception("File does not exist");
        }
        if ((Build.VERSION.SDK_INT < 30) && (uploadFile.length() > (10 * MB))) {
            onFileUploadInProgress.onFileUploadError(customGallery.getUploadId(), null, reqType);
            return;
        }
        String UPLOAD_URL = "";
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            if (!TextUtils.isEmpty(taskID) && !StringUtils.isEmpty(fileUploadCustomFieldsUrl)) {
                UPLOAD_URL = fileUploadCustomFieldsUrl;
            } else if (isTaskUpdate && !StringUtils.isEmpty(streamID)) {
                bundle.putString("streamId", streamID);
                UPLOAD_URL = ConnectAPIHandler.INSTANCE.addTaskAttachment(bundle);
            } else {
                UPLOAD_URL = isUserProfile ? ConnectAPIHandler.INSTANCE.uploadUserImage(bundle) : ConnectAPIHandler.INSTANCE.uploadFiles(bundle);
            }
            // The cast requires the context to be an Activity. Any other context throws here and
            // is reported as an error by the catch.
            uploadSmallFile(customGallery, uploadFile, UPLOAD_URL, (Activity)context);
        } catch (Exception exc) {
            PrintStackTrack.printStackTrack(exc);
            broadcastError(customGallery.getUploadId(), exc,reqType);
        }
    }

    /**
     * Sends a hand-built multipart form with the fixed boundary "*****". On API 30 and above the
     * source is the gallery URI, and on older versions the File. If no token can be obtained it
     * broadcasts an error and returns.
     */
    public void uploadSmallFile(CustomGallery customGallery, File uploadFile, String uploadUrl, Activity activity) {
        DataOutputStream dos = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead;
        byte[] buffer;
        // 8 KB read buffer for the copy loop.
        int maxBufferSize = 1024 * 8;
        int serverResponseCode = 0;
        InputStream inputStreamFile = null;
        HttpURLConnection connection = null;
        // On API 30 and above this string, not File.length(), is the denominator of the progress
        // percent.
        String sizeAsStr = "";

        try {

            Uri fileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Uri.parse(customGallery.getUri()) : Uri.fromFile(uploadFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Parsed with Integer.parseInt inside the copy loop on every pass. A blank or
                // non-numeric size throws NumberFormatException there, which the outer catch
                // reports as an error.
                sizeAsStr = CommonUtils.getFileSizeFromUri(context, Uri.parse(customGallery.getUri()));
            } else sizeAsStr = String.valueOf(uploadFile.length());
            inputStreamFile = CommonUtils.getInputStream(fileUri);
            URL url = new URL(uploadUrl);
            // No streaming mode is set on this connection, so HttpURLConnection buffers the whole
            // body before sending it. The progress events below therefore track copying into that
            // buffer.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // A null token ends the upload with an error. The return still runs the outer finally,
            // which closes the input stream already opened above and disconnects.
            String token = IAMSDKUtils.getTokenBlocking();
            if (token != null) {
                connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
                // Custom headers are added after Authorization, so one that shares its name
                // replaces it.
                HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                if (customHeaders != null && !customHeaders.isEmpty()) {
                    Iterator<String> iterator = customHeaders.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        connection.setRequestProperty(key, customHeaders.get(key));
                    }
                }
            } else {
                broadcastError(customGallery.getUploadId(), null, reqType);
                return;
            }
            if (customGallery.isAudioFile()) {
                connection.setRequestProperty("isVoiceNote", "true");
            }
            connection.setRequestProperty("User-Agent", ApiUtils.getUserAgent());
            // Opening the output stream connects, so every header must be set above this line;
            // setRequestProperty after connecting throws IllegalStateException.
            dos = new DataOutputStream(connection.getOutputStream());
            // The body is one part: a boundary line, a Content-Disposition line, a blank line, the
            // raw bytes, then a closing boundary. No part Content-Type header is written.
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            // The field name is chosen much like the URL in uploadFileSmallFile, but isUserProfile
            // is tested first. Profile images use photoContent, task updates with a streamID use
            // attachment, and custom-field and ordinary uploads use previewFile.
            if (isUserProfile) {
                dos.writeBytes("Content-Disposition: form-data; name=\"photoContent\";filename=\""
                        + customGallery.getName() + "\"" + lineEnd);
            } else if (!TextUtils.isEmpty(taskID) && !TextUtils.isEmpty(fileUploadCustomFieldsUrl)) {
                dos.writeBytes("Content-Disposition: form-data; name=\"previewFile\";filename=\""
                        + customGallery.getName() + "\"" + lineEnd);
            } else if (isTaskUpdate && !StringUtils.isEmpty(streamID)) {
                dos.writeBytes("Content-Disposition: form-data; name=\"attachment\";filename=\""
                        + customGallery.getName() + "\"" + lineEnd);
            } else {
                dos.writeBytes("Content-Disposition: form-data; name=\"previewFile\";filename=\""
                        + customGallery.getName() + "\"" + lineEnd);
            }
            dos.writeBytes(lineEnd);
            buffer = new byte[maxBufferSize];
            long bytesReadTotal = 0L;
            // Progress example with a size of 20,000 bytes: after 8,192 bytes, 8192 × 0.005 =
            // 40.96, cast to 40; after 16,384 bytes it is 81. The final 100 is not broadcast.
            while ((bytesRead = inputStreamFile.read(buffer)) > 0) {
                dos.write(buffer, 0, bytesRead);
                bytesReadTotal += bytesRead;
                int progress = (int) (bytesReadTotal * (100.0 / (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? uploadFile.length() : Integer.parseInt(sizeAsStr))));
                // the remaining progress is reported once the server responds
                if (progress < 95)
                    broadcastProgress(customGallery.getUploadId(), progress, reqType);
            }
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            inputStreamFile.close();
            dos.flush();
            dos.close();

            BufferedReader reader = null;
            try {
                serverResponseCode = connection.getResponseCode();
                // Only 200 counts as success. The body is read line by line but only the last line
                // is kept, so a reply of a then b reports b.
                if (serverResponseCode == 200) {
                    String responseLine = "";
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseLine = line;
                    }
                    broadcastCompleted(customGallery.getUploadId(), -1, responseLine, reqType);
                } else {
                    // The error is broadcast before the error body is read. If the body holds
                    // uploadFiles.errorCode equal to PATTERN_NOT_MATCHED, ignoring case, a dialog
                    // names the file. A body without uploadFiles throws JSONException, which is
                    // only logged.
                    broadcastError(customGallery.getUploadId(), null, reqType);
                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream != null) {
                        try {
                            StringBuffer sb = CommonUtils.readInputStream(errorStream);
                            if (sb != null && sb.length() > 0) {
                                JSONObject jsonObj = new JSONObject(sb.toString());
                                JSONObject uploadFiles = jsonObj.getJSONObject("uploadFiles");
                                String errorMsg = uploadFiles.optString("errorCode");
                                if (errorMsg.equalsIgnoreCase("PATTERN_NOT_MATCHED")) {
                                    showDialogForFormatError(uploadFile.getName());
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            } catch (IOException ex) {
                broadcastError(customGallery.getUploadId(), null, reqType);
                PrintStackTrack.printStackTrack(ex);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    dos.close();
                } catch (Exception e) {
                    broadcastError(customGallery.getUploadId(), null, reqType);
                    PrintStackTrack.printStackTrack(e);
                }
            }


        } catch (Exception ex) {
            broadcastError(customGallery.getUploadId(), null, reqType);
            PrintStackTrack.printStackTrack(ex);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            try {
                if (inputStreamFile != null) {
                    inputStreamFile.close();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Called from the upload thread, so the dialog is posted to the UI thread. With a context that
     * is not an Activity, nothing is shown.
     */
    private void showDialogForFormatError(String fileName) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showAlertSingleDialog(context,
                                fileName, context.getString(R.string.error_unsupported_char),
                                context.getString(R.string.dialog_button_ok), true, new AlertDialogSingleActionCallback() {
                                    @Override
                                    public void positiveCallback() {

                                    }
                                });
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * 1,048,576 bytes, used for the 10 MB and 200 MB limits below API 30.
     */
    private static final int MB = 1024 * 1024;

    /**
     * Tries three sources in order: the MIME type for the file name's extension; then the type the
     * ContentResolver or CommonUtils.getMimeType gives for the gallery URI; then the gallery's own
     * content type. It falls back to application/octet-stream when all are empty or a step throws.
     * Example: the name clip.MP4 gives extension MP4, lowercased to mp4 and mapped to video/mp4.
     */
    private String resolveContentType(CustomGallery customGallery, File file, Context ctx) {
        try {
            String fileName = null;
            // The gallery name wins over the File name. An empty but non-null gallery name keeps
            // the File name from being used, and the extension step is then skipped.
            if (customGallery.getName() != null) {
                fileName = customGallery.getName();
            } else if (file != null) {
                fileName = file.getName();
            }

            if (!TextUtils.isEmpty(fileName)) {
                // The name is URI-encoded before MimeTypeMap reads it. When that yields no
                // extension, the text after the last dot is used instead; a name ending in a dot
                // has none.
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
                if (TextUtils.isEmpty(extension)) {
                    int dotIndex = fileName.lastIndexOf('.');
                    if (dotIndex >= 0 && dotIndex < fileName.length() - 1) {
                        extension = fileName.substring(dotIndex + 1);
                    }
                }
                if (!TextUtils.isEmpty(extension)) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                    if (!TextUtils.isEmpty(mimeType)) {
                        return mimeType;
                    }
                }
            }

            if (customGallery.getUri() != null) {
                Uri fileUri = Uri.parse(customGallery.getUri());
                String contentType = ctx.getContentResolver().getType(fileUri);
                if (TextUtils.isEmpty(contentType)) {
                    contentType = CommonUtils.getMimeType(ctx, fileUri);
                }
                if (!TextUtils.isEmpty(contentType)) {
                    return contentType;
                }
            }

            if (!TextUtils.isEmpty(customGallery.getContentType())) {
                return customGallery.getContentType();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "application/octet-stream";
    }

    /**
     * Uses the same name-first order as resolveContentType, then the gallery content type, then
     * the URI's resolved type, and returns the empty string when nothing yields an extension. A
     * content type without a slash is taken as the extension itself, so pdf gives pdf, while
     * image/png is mapped back to png.
     */
    private String resolveFileExtension(CustomGallery customGallery, File file, Context ctx) {
        try {
            String fileName = null;
            if (customGallery.getName() != null) {
                fileName = customGallery.getName();
            } else if (file != null) {
                fileName = file.getName();
            }

            if (!TextUtils.isEmpty(fileName)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
                if (!TextUtils.isEmpty(extension)) {
                    return extension.toLowerCase();
                }

                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex >= 0 && dotIndex < fileName.length() - 1) {
                    return fileName.substring(dotIndex + 1).toLowerCase();
                }
            }

            if (!TextUtils.isEmpty(customGallery.getContentType())) {
                if (!customGallery.getContentType().contains("/")) {
                    return customGallery.getContentType().toLowerCase();
                }
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(customGallery.getContentType());
                if (!TextUtils.isEmpty(extension)) {
                    return extension.toLowerCase();
                }
            }

            if (customGallery.getUri() != null) {
                Uri fileUri = Uri.parse(customGallery.getUri());
                String contentType = ctx.getContentResolver().getType(fileUri);
                if (!TextUtils.isEmpty(contentType)) {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                    if (!TextUtils.isEmpty(extension)) {
                        return extension.toLowerCase();
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }

    /**
     * Appends a UTF-8 charset to text types that lack one. For example, text/plain becomes
     * text/plain; charset=UTF-8, while text/html; charset=ISO-8859-1 is left as it is.
     */
    private String resolveMultipartPartContentType(CustomGallery customGallery, File file, Context ctx) {
        try {
            String contentType = resolveContentType(customGallery, file, ctx);
            if (TextUtils.isEmpty(contentType)) {
                return "application/octet-stream";
            }
            String lowerContentType = contentType.toLowerCase();
            if (lowerContentType.startsWith("text/") && !lowerContentType.contains("charset=")) {
                return contentType + "; charset=UTF-8";
            }
            return contentType;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "application/octet-stream";
    }

    /**
     * Turns the size strings from CommonUtils into a long. An empty or malformed value such as 12a
     * gives 0, which callers read as unknown.
     */
    private long parseLongSafely(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                return 0L;
            }
            return Long.parseLong(value);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0L;
    }

    /**
     * Tries the URI size, then the size string for the sdcard path, then File.length, moving on
     * only while the previous result is 0 or less. The result is never negative, and 0 means the
     * size is unknown.
     */
    private long resolveUploadSize(Context ctx, CustomGallery customGallery, File file) {
        long resolvedSize = 0L;
        try {
            if (customGallery != null && !TextUtils.isEmpty(customGallery.getUri())) {
                String sizeAsStr = CommonUtils.getFileSizeFromUri(ctx, Uri.parse(customGallery.getUri()));
                resolvedSize = parseLongSafely(sizeAsStr);
            }
            if (resolvedSize <= 0L && customGallery != null && !TextUtils.isEmpty(customGallery.getSdcardPath())) {
                resolvedSize = parseLongSafely(CommonUtils.getFileSizeAsString(customGallery.getSdcardPath()));
            }
            if (resolvedSize <= 0L && file != null && file.exists()) {
                resolvedSize = file.length();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return Math.max(resolvedSize, 0L);
    }


    /**
     * Sends the file bytes as the whole request body, not as multipart, and carries the file's
     * metadata in headers. Every header is set before conn.connect(), because HttpURLConnection
     * rejects header changes once connected.
     */
    private void connectionUpload(HttpsURLConnection conn, Context ctx, String compId, CustomGallery customGallery, File file) {
        String fileUploadType = "";
        long totalUploadSize = 0L;
        boolean isStreamAttachment = false;
        try {
            conn.setRequestProperty("User-Agent", ApiUtils.getUserAgent());
            conn.setDoInput(true);
            conn.setDoOutput(true); // Allow Outputs
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(30000);
            // With a known size the body streams in fixed-length mode. The bytes written must then
            // match that size exactly, or the connection throws and the catch reports an error. An
            // unknown size falls back to 8 KB chunks. Either mode keeps the whole body out of
            // memory.
            totalUploadSize = resolveUploadSize(ctx, customGallery, file);
            if (totalUploadSize > 0) {
                String sizeValue = String.valueOf(totalUploadSize);
                conn.setFixedLengthStreamingMode(totalUploadSize);
                conn.setRequestProperty("x-content-length", sizeValue);
                conn.setRequestProperty("content-length", sizeValue);
            } else {
                conn.setChunkedStreamingMode(8192);
            }
            // Maps reqType to a type label: 15 or 16 embed an image, 17 a file, 14 a video, and
            // otherwise an audio file counts as a voice note. The label is stored in
            // UploadTypeStore under the upload id only when one of these matched.
            if (reqType == 15 || reqType == 16) {
                conn.setRequestProperty("type", "FILE_IMAGE_EMBED");
                fileUploadType = "EMBED_IMAGE";
            } else if (reqType == 17) {
                conn.setRequestProperty("type", "FILE_EMBED");
                fileUploadType = "EMBED_FILE";
            } else if (reqType == 14) {
                conn.setRequestProperty("isembed", "true");
                fileUploadType = "EMBED_VIDEO";
            } else if (customGallery.isAudioFile()) {
                conn.setRequestProperty("isVoiceNote", "true");
                fileUploadType = "VOICE_NOTE";
            }
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("charset", "UTF-8");
            // The same resolved type goes out under three header names; fileExtension is sent
            // further down as file-extn.
            String contentType = resolveContentType(customGallery, file, ctx);
            String fileExtension = resolveFileExtension(customGallery, file, ctx);
            conn.setRequestProperty("x-content_type", contentType);
            conn.setRequestProperty("content_type", contentType);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("x-streammode", "1");
            conn.setRequestProperty("x-service", "CNT");
            conn.setRequestProperty("scopeid", scopeID);
            conn.setRequestProperty("ismobile", "true");
            conn.setRequestProperty("acsAccessFrom", "AND");
            conn.setRequestProperty("x-path", customGallery.getSdcardPath());
            // fileindex carries the local upload id, while upload-id below is the current time in
            // milliseconds, so the two differ.
            conn.setRequestProperty("fileindex", customGallery.getUploadId());
            conn.setRequestProperty("x-filename", customGallery.getName());
            if (!TextUtils.isEmpty(fileUploadType)) {
                UploadTypeStore.INSTANCE.save(customGallery.getUploadId(), fileUploadType);
            }
            conn.setRequestProperty("upload-id", "" + System.currentTimeMillis());
            conn.setRequestProperty("computer-id", compId);
            conn.setRequestProperty("oauth-service", "ZohoPulse");
            conn.setRequestProperty("oauth-scope", "attachments");
            conn.setRequestProperty("file-extn", fileExtension);

            LoggerUtil.Logger("getContentType=", customGallery.getContentType());

            // TASK needs a taskID and Event needs a streamID. A match adds itemid and replaces any
            // type header set above, since setRequestProperty overwrites. It also marks the upload
            // as a stream attachment for the status query.
            if (!TextUtils.isEmpty(streamType)) {
                if (streamType.equalsIgnoreCase("TASK")) {
                    if (!TextUtils.isEmpty(taskID)) {
                        conn.setRequestProperty("itemid", taskID);
                        conn.setRequestProperty("type", "TASK");
                        isStreamAttachment = true;
                    }
                } else if (streamType.equalsIgnoreCase("Event")) {
                    if (!TextUtils.isEmpty(streamID)) {
                        conn.setRequestProperty("itemid", streamID);
                        conn.setRequestProperty("type", "Event".toUpperCase());
                        isStreamAttachment = true;
                    }
                }
            }
            conn.connect();
            // Both streams close when the block ends, even on failure. From API 30 the source is
            // the gallery URI, and before that the File; a null stream becomes an IOException.
            try (OutputStream outputStream = conn.getOutputStream();
                 InputStream inputStreamFile = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? CommonUtils.getInputStream(Uri.parse(customGallery.getUri())) : new FileInputStream(file)) {

                if (inputStreamFile != null) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    long bytesReadTotal = 0L;
                    // Progress example with 1,000,000 bytes: after 8,192 bytes, 0.8192 is cast to
                    // 0, and after 16,384 bytes it is 1. With an unknown size every event reports
                    // 0. Unlike uploadSmallFile, this loop can report 100 before the reply
                    // arrives.
                    while ((bytesRead = inputStreamFile.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        bytesReadTotal += bytesRead;
                        int progress = 0;
                        if (totalUploadSize > 0) {
                            progress = (int) (bytesReadTotal * 100.0 / totalUploadSize);
                        }
                        broadcastProgress(customGallery.getUploadId(), progress, reqType);
                    }
                    outputStream.flush();
                } else {
                    throw new IOException("Unable to open input stream for upload");
                }
            }
            // responsePrint reads the reply before the finally below disconnects. Any poll it
            // starts keeps only the header value, not the connection.
            if (conn.getResponseCode() == 200) {
                responsePrint(conn, customGallery, isStreamAttachment);
                return;
            }
            // Runs the same error-body check as uploadSmallFile, using the File's name for the
            // dialog, with the error broadcast first.
            broadcastError(customGallery.getUploadId(), null, reqType);
            try {
                InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    try {
                        StringBuffer sb = CommonUtils.readInputStream(errorStream);
                        LoggerUtil.Logger("sb-error=", (sb != null ? sb.toString() : "null"));
                        if (sb != null && sb.length() > 0) {
                            JSONObject jsonObj = new JSONObject(sb.toString());
                            JSONObject uploadFiles = jsonObj.getJSONObject("uploadFiles");
                            String errorMsg = uploadFiles.optString("errorCode");
                            if (errorMsg.equalsIgnoreCase("PATTERN_NOT_MATCHED")) {
                                showDialogForFormatError(file.getName());
                            }
                        }
                    } finally {
                        errorStream.close();
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        } catch (Exception e) {
            // Exceptions here are broadcast with the exception itself, unlike most failures in
            // uploadSmallFile.
            broadcastError(customGallery.getUploadId(), e, reqType);
            PrintStackTrack.printStackTrack(e);
        } finally {
            try {
                conn.disconnect();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Walks the reply headers, skipping the status line, which has a null key. The first header
     * named x-uploadid or x-uploadidvalue, in any case, hands completion to the poll and returns.
     * Without such a header, the body is read and reported as completed with the real response
     * code.
     */
    public void responsePrint(HttpURLConnection conn, CustomGallery customGallery, boolean isStreamAttachment) {
        String serverResponseMessage = "";
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() == null)
                    continue;
                sb.append(entry.getKey()).append(": ");
                List<String> headerValues = entry.getValue();
                Iterator<String> it = headerValues.iterator();
                if (it.hasNext()) {
                    sb.append(it.next());
                    while (it.hasNext()) {
                        sb.append(", ").append(it.next());
                    }
                }
                sb.append("\n");
                // An upload id header means completion is reported after the temp upload check succeeds
                if (entry.getKey().equalsIgnoreCase("x-uploadid") || entry.getKey().equalsIgnoreCase("x-uploadidvalue")) {
                    try {
                        // The header's value list is printed and its brackets removed: a list
                        // holding abc becomes abc, and one holding a and b becomes a, b. The JSON
                        // message keeps the bracketed form, {"x-uploadid":"[abc]"}.
                        String currentUploadString = entry.getValue().toString();
                        currentUploadString = currentUploadString.replace("[", "");
                        currentUploadString = currentUploadString.replace("]", "");
                        customGallery.setFileId(currentUploadString);
                        JSONObject obj = new JSONObject();
                        obj.put("x-uploadid", entry.getValue().toString());
                        int serverResponseCode = conn.getResponseCode();
                        serverResponseMessage = obj.toString();
                        startCheckVideoUploadedInTempPolling(customGallery, serverResponseCode, entry.getValue().toString(), serverResponseMessage, isStreamAttachment);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
            broadcastError(customGallery.getUploadId(), ex, reqType);
            return;
        }
        try {

            // Lines are joined without separators, so a body of a then b is reported as ab.
            InputStream responseStream;
            responseStream = conn.getInputStream();
            if (responseStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                serverResponseMessage = stringBuilder.toString();
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
            broadcastError(customGallery.getUploadId(), ex, reqType);
            return;
        }
        try {
            // getResponseCode returns the status already received; it does not send the request
            // again.
            broadcastCompleted(customGallery.getUploadId(), conn.getResponseCode(), serverResponseMessage, reqType);
        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
                broadcastError(customGallery.getUploadId(), e, reqType);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
                broadcastError(customGallery.getUploadId(), ex, reqType);
            }
        }
    }

    /**
     * Starts polling for the server upload id. Brackets are stripped first, so [abc] becomes abc,
     * and an empty result returns without polling.
     */
    private void startCheckVideoUploadedInTempPolling(CustomGallery customGallery,
                                                      int serverResponseCode,
                                                      String uploadId,
                                                      String serverResponseMessage, boolean isStreamAttachment) {
        try {
            String normalizedUploadId = (uploadId == null ? "" : uploadId.replace("[", "").replace("]", "").trim());
            if (TextUtils.isEmpty(normalizedUploadId)) {
                return;
            }

            boolean isDuplicateRequest = false;
            // A second call for the id already being polled, with a live future and scheduler, is
            // ignored, so one upload does not get two pollers. Otherwise any earlier poll is
            // stopped, which clears its id, before the new id and fresh flags are set.
            // stopVideoPollScheduler takes the same lock, which is reentrant.
            synchronized (this) {
                if (TextUtils.equals(activeVideoPollUploadId, normalizedUploadId)
                        && videoPollFuture != null
                        && !videoPollFuture.isCancelled()
                        && videoPollScheduler != null
                        && !videoPollScheduler.isShutdown()) {
                    isDuplicateRequest = true;
                } else {
                    stopVideoPollScheduler();
                    activeVideoPollUploadId = normalizedUploadId;
                    isVideoPollCompleted.set(false);
                    isVideoPollRequestInFlight.set(false);
                    videoPollScheduler = Executors.newSingleThreadScheduledExecutor();
                }
            }

            if (isDuplicateRequest) {
                return;
            }

            // Runs on the scheduler's single thread once per interval.
            Runnable apiCaller = new Runnable() {
                @Override
                public void run() {
                    LoggerUtil.Logger("VIDEO_POLL_TRACE", "tick uploadId=" + normalizedUploadId + " activeUploadId=" + activeVideoPollUploadId + " completed=" + isVideoPollCompleted.get() + " inFlight=" + isVideoPollRequestInFlight.get());
                    // Reaching this branch after a terminal result stops the scheduler from inside
                    // its own task.
                    if (isVideoPollCompleted.get()) {
                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "tick-exit completed=true uploadId=" + normalizedUploadId);
                        stopVideoPollScheduler();
                        return;
                    }

                    // While a request is outstanding the tick is skipped, not queued, so a reply
                    // slower than three seconds costs ticks rather than piling up requests.
                    if (isVideoPollRequestInFlight.get()) {
                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "tick-skip inFlight=true uploadId=" + normalizedUploadId);
                        return;
                    }

                    try {
                        isVideoPollRequestInFlight.set(true);
                        // The flag is set before the call. It is cleared in the finally of both
                        // callbacks, and in the catch below if the call cannot start.
                        checkVideoUploadedInTempAsync(normalizedUploadId, new VideoTempStatusCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    LoggerUtil.Logger("pollResult-", result);
                                    // After a stop or a newer poll the active id differs, so a
                                    // late reply is dropped; the finally still clears the
                                    // in-flight flag.
                                    if (!TextUtils.equals(activeVideoPollUploadId, normalizedUploadId)) {
                                        return;
                                    }

                                    String normalizedResult = normalizeVideoPollResult(result);

                                    LoggerUtil.Logger("normalizedPollResult-", normalizedResult);

                                    // An empty or in-progress result leaves the poll running for
                                    // the next tick.
                                    if (isVideoPollCompleted.get()
                                            || TextUtils.isEmpty(normalizedResult)
                                            || "inprogress".equalsIgnoreCase(normalizedResult)) {
                                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "result-ignored uploadId=" + normalizedUploadId + " completed=" + isVideoPollCompleted.get() + " normalizedResult=" + normalizedResult);
                                        return;
                                    }

                                    // Only success or failure ends the poll. Any other text
                                    // matches neither branch, and polling continues.
                                    if ("success".equalsIgnoreCase(normalizedResult)) {
                                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "success-branch-enter uploadId=" + normalizedUploadId + " normalizedResult=" + normalizedResult);
                                        // compareAndSet lets only one result win. The winner stops
                                        // polling and reports the server code and the JSON message
                                        // captured by responsePrint.
                                        boolean markedCompleted = isVideoPollCompleted.compareAndSet(false, true);
                                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "success-mark-completed uploadId=" + normalizedUploadId + " markedCompleted=" + markedCompleted);
                                        if (markedCompleted) {
                                            LoggerUtil.Logger("VIDEO_POLL_TRACE", "success-stop-scheduler uploadId=" + normalizedUploadId);
                                            stopVideoPollScheduler();
                                            broadcastCompleted(customGallery.getUploadId(), serverResponseCode, serverResponseMessage, reqType);
                                        }
                                    } else if ("failure".equalsIgnoreCase(normalizedResult)) {
                                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "failure-branch-enter uploadId=" + normalizedUploadId);
                                        // A failure result stops polling and is broadcast as an
                                        // error.
                                        if (isVideoPollCompleted.compareAndSet(false, true)) {
                                            stopVideoPollScheduler();
                                            broadcastError(customGallery.getUploadId(), null, reqType);
                                        }
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                } finally {
                                    isVideoPollRequestInFlight.set(false);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    // A failed request is only logged; the poll keeps running and
                                    // asks again on the next tick.
                                    LoggerUtil.Logger("VIDEO_POLL_TRACE", "onError uploadId=" + normalizedUploadId + " error=" + (throwable != null ? throwable.getMessage() : "null"));
                                    PrintStackTrack.printStackTrack(throwable);
                                } catch (Exception ignored) {
                                } finally {
                                    isVideoPollRequestInFlight.set(false);
                                }
                            }
                        }, isStreamAttachment);
                    } catch (Exception e) {
                        // Clearing the flag here keeps a failure to start the request from
                        // blocking every later tick.
                        isVideoPollRequestInFlight.set(false);
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };

            // Another thread may have stopped the scheduler since the first block; in that case
            // nothing is scheduled. The first check runs three seconds after this call.
            synchronized (this) {
                if (videoPollScheduler != null && !videoPollScheduler.isShutdown()) {
                    videoPollFuture = videoPollScheduler.scheduleWithFixedDelay(apiCaller,
                            VIDEO_UPLOAD_POLL_INTERVAL_MS,
                            VIDEO_UPLOAD_POLL_INTERVAL_MS,
                            TimeUnit.MILLISECONDS);
                    LoggerUtil.Logger("VIDEO_POLL_TRACE", "scheduled uploadId=" + normalizedUploadId + " intervalMs=" + VIDEO_UPLOAD_POLL_INTERVAL_MS + " futureCreated=" + (videoPollFuture != null));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Cancels the future with interruption, shuts the scheduler down, and clears the active id and
     * the in-flight flag. isVideoPollCompleted is left as it is, so a finished poll stays marked
     * until the next one starts.
     */
    private synchronized void stopVideoPollScheduler() {
        LoggerUtil.Logger("VIDEO_POLL_TRACE", "stop-start activeUploadId=" + activeVideoPollUploadId + " hasFuture=" + (videoPollFuture != null) + " hasScheduler=" + (videoPollScheduler != null));
        try {
            if (videoPollFuture != null && !videoPollFuture.isCancelled()) {
                videoPollFuture.cancel(true);
            }
        } catch (Exception ignored) {
        } finally {
            videoPollFuture = null;
        }

        try {
            if (videoPollScheduler != null && !videoPollScheduler.isShutdown()) {
                videoPollScheduler.shutdownNow();
            }
        } catch (Exception ignored) {
        } finally {
            videoPollScheduler = null;
        }
        activeVideoPollUploadId = "";
        isVideoPollRequestInFlight.set(false);
        LoggerUtil.Logger("VIDEO_POLL_TRACE", "stop-end activeUploadId=" + activeVideoPollUploadId + " inFlight=" + isVideoPollRequestInFlight.get());
    }

    /**
     * onResult may receive an empty string, which the poll treats as still in progress.
     */
    private interface VideoTempStatusCallback {
        void onResult(String result);

        void onError(Throwable throwable);
    }

    /**
     * Queries checkVideoUploadedInTemp on ApiInterface for the id and passes the result string to
     * the callback. Retrofit gives a null body for a non-successful HTTP reply, so such a reply,
     * like a missing result, reaches onResult as an empty string.
     */
    private void checkVideoUploadedInTempAsync(String uploadId, final VideoTempStatusCallback callback, boolean isStreamAttachment) {
        try {
            String normalizedId = uploadId == null ? "" : uploadId.replace("[", "").replace("]", "");
            // Prefers the scope id captured at construction and falls back to the current one when
            // that is empty.
            String currentScopeId = !TextUtils.isEmpty(scopeID) ? scopeID : AppController.getInstance().getCurrentScopeId();
            ApiInterface apiService = APIClient.Companion.getRetrofit().create(ApiInterface.class);
            retrofit2.Call<CheckVideoUploadedInTempResponse> call = apiService.checkVideoUploadedInTemp(currentScopeId, normalizedId, isStreamAttachment);
            call.enqueue(new retrofit2.Callback<CheckVideoUploadedInTempResponse>() {
                @Override
                public void onResponse(retrofit2.Call<CheckVideoUploadedInTempResponse> call,
                                       retrofit2.Response<CheckVideoUploadedInTempResponse> response) {
                    try {
                        CheckVideoUploadedInTempResponse apiData = response.body();
                        String result = "";
                        if (apiData != null && apiData.getCheckVideoUploadedInTemp() != null) {
                            String apiResult = apiData.getCheckVideoUploadedInTemp().getResult();
                            result = !TextUtils.isEmpty(apiResult) ? apiResult : "";
                        }
                        LoggerUtil.Logger("VIDEO_POLL_TRACE", "onResponse code=" + response.code() + " result=" + result);
                        callback.onResult(result);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<CheckVideoUploadedInTempResponse> call,
                                      Throwable t) {
                    callback.onError(t);
                }
            });
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Reduces the server's answer to success, failure or inprogress where it can. Surrounding
     * quotes are removed first. A JSON object is then searched for
     * checkVideoUploadedInTemp.result, else result, else status. Finally quotes, dots and commas
     * are stripped. For example, a quoted Success. gives success, {"status":"Processing"} gives
     * inprogress, and failed gives failure.
     */
    private String normalizeVideoPollResult(String rawResult) {
        try {
            if (TextUtils.isEmpty(rawResult)) {
                return "";
            }

            String normalizedResult = rawResult.trim();
            if (normalizedResult.startsWith("\"") && normalizedResult.endsWith("\"") && normalizedResult.length() > 1) {
                normalizedResult = normalizedResult.substring(1, normalizedResult.length() - 1).trim();
            }
            if (normalizedResult.startsWith("{") && normalizedResult.endsWith("}")) {
                JSONObject jsonObject = new JSONObject(normalizedResult);
                JSONObject checkVideoUploadedInTemp = jsonObject.optJSONObject("checkVideoUploadedInTemp");
                if (checkVideoUploadedInTemp != null) {
                    String innerResult = checkVideoUploadedInTemp.optString("result", "");
                    if (!TextUtils.isEmpty(innerResult)) {
                        normalizedResult = innerResult.trim();
                    }
                } else {
                    String fallbackResult = jsonObject.optString("result", "");
                    String fallbackStatus = jsonObject.optString("status", "");
                    if (!TextUtils.isEmpty(fallbackResult)) {
                        normalizedResult = fallbackResult.trim();
                    } else if (!TextUtils.isEmpty(fallbackStatus)) {
                        normalizedResult = fallbackStatus.trim();
                    }
                }
            }

            // Stripping runs after the JSON step, so the parser sees the original braces and
            // quotes. Unmatched words are returned stripped but not lowercased.
            normalizedResult = normalizedResult.replace("\"", "").replace(".", "").replace(",", "").trim();
            if ("success".equalsIgnoreCase(normalizedResult)) {
                return "success";
            }
            if ("failure".equalsIgnoreCase(normalizedResult) || "failed".equalsIgnoreCase(normalizedResult)) {
                return "failure";
            }
            if ("in progress".equalsIgnoreCase(normalizedResult)
                    || "inprogress".equalsIgnoreCase(normalizedResult)
                    || "processing".equalsIgnoreCase(normalizedResult)) {
                return "inprogress";
            }
            return normalizedResult;
        } catch (Exception e) {
            // Text that looks like JSON but fails to parse lands here and is returned trimmed,
            // unchanged otherwise.
            return rawResult != null ? rawResult.trim() : "";
        }
    }

    /**
     * Joins lines without separators, so a then b gives ab. Only IOException is caught, and the
     * text read before it is returned.
     */
    public static String getDataFromStream(InputStream inputStream) {
        StringBuilder buf = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            PrintStackTrack.printStackTrack(e);
        }
        return buf.toString();
    }

    /**
     * tag is the reqType given at construction. The exception passed to onFileUploadError may be
     * null, and serverResponseCode is -1 on paths that do not pass the real code.
     */
    public interface OnFileUploadInProgress {
        void onUploadInProgress(String uploadId, int progress, int tag);

        void onFileUploadCompleted(String uploadId, int serverResponseCode, String serverResponseMessage, int tag);

        void onFileUploadError(String uploadId, Exception exception, int tag);
    }

}
