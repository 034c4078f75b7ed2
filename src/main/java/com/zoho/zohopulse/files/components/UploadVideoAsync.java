/*
 * Uploads the content at a Uri as a multipart POST on a background thread and reports its progress
 * in a system notification. onPreExecute creates the notification channel and builder.
 * doInBackground reads the file's type, name and size, sends the authorised request, copies the
 * bytes and publishes a percentage. onProgressUpdate and onPostExecute update the same
 * notification through the shared id, builder and manager fields. onPostExecute then picks the
 * failure or success message, depending on whether doInBackground returned null.
 */
package com.zoho.zohopulse.files.components;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.volley.AppController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * strings[0] is the upload URL. The result is null on success and the error_upload string on
 * failure, so onPostExecute takes the matching branch.
 */
public class UploadVideoAsync extends AsyncTask<String, Integer, String> {
    /**
     * id is the current time in milliseconds truncated to an int. Every notify call in this task
     * uses it, so each update replaces the same notification.
     */
    int progress = 0; int id = (int)System.currentTimeMillis();
    NotificationManager notificationManager;
    Context context;
    Uri fileUri;
    CustomGallery customGallery;
    NotificationCompat.Builder notificationBuilder ;

    /**
     * The Activity is kept for the whole task and used for system services, file metadata and
     * strings.
     */
    public UploadVideoAsync(Activity context, Uri fileUri) {
        this.context=context;
        this.fileUri=fileUri;
    }

    @Override
    protected void onPreExecute() {
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder's channel id must match the channel created below. The notification
            // title is the file name.
            notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "my_channel_01")
                    .setPriority(Notification.PRIORITY_MAX)
                    .setProgress(100, 0, false)
                    .setContentTitle(CommonUtils.getFileName(context,fileUri))
                    .setSmallIcon(R.drawable.ic_status_comment_upload)
                    .setAutoCancel(true);

            String CHANNEL_ID = "my_channel_01";// The id of the channel.

            CharSequence name = CommonUtils.getFileName(context,fileUri);// The user-visible name of the channel.

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel with an id that already exists updates that channel, so its
            // visible name becomes the latest file's name.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationBuilder.setChannelId(CHANNEL_ID);
            // Create a notification and set the notification channel.

            notificationManager.createNotificationChannel(mChannel);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    @Override
    protected String doInBackground(String... strings) {
        try {

            // The MIME type, name and size (a string) read here feed the request headers, the part
            // filename and the progress calculation.
            customGallery = new CustomGallery();
            customGallery.setContentType(CommonUtils.getMimeType(context,fileUri));
            customGallery.setName(CommonUtils.getFileName(context,fileUri));
            customGallery.setSize(CommonUtils.getFileSizeFromUri(context,fileUri));


            String urlString = strings[0];

            HttpURLConnection connection = null;
            DataOutputStream outputStream = null;

            String urlServer = urlString;
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The boundary must be the same in the Content-Type header and in the delimiter lines
            // written to the body.
            String boundary = "*****";

            int bytesRead;
            byte[] buffer;
            int maxBufferSize = 8192;

            InputStream fileInputStream = null;
            try {

                fileInputStream=CommonUtils.getInputStream(fileUri);
                URL url = new URL(urlServer);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                // This call blocks, which is allowed here because doInBackground runs off the main
                // thread.
                String oauthToken = IAMSDKUtils.getTokenBlocking();
                // With no token, no body is written and the upload is reported as failed.
                if (oauthToken != null) {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + oauthToken);


                    //Portal tags
                    if (CommonUtils.isClientPortalApp()) {
                        // The portal headers are added only when their stored values are not
                        // empty.
                        if (!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""))) {
                                connection.setRequestProperty("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
                        }

                        if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                            connection.setRequestProperty("scopeID", AppController.getInstance().currentScopeId);
                        }
                    }

                    // setRequestProperty replaces any earlier value for the same key, so a custom
                    // header can override one set above, and the headers set after this loop
                    // override the custom ones.
                    HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                    if (customHeaders != null && !customHeaders.isEmpty()) {
                        for (String customHeaderKey : customHeaders.keySet()) {
                            String customHeaderValue = customHeaders.get(customHeaderKey);
                            connection.setRequestProperty(customHeaderKey, customHeaderValue);
                        }
                    }

                    connection.setRequestProperty("User-Agent", ApiUtils.getUserAgent());
                    connection.setRequestProperty("x-content-length",String.valueOf(customGallery.getSize()));
                    connection.setRequestProperty("x-content_type", customGallery.getContentType());
                    connection.setRequestProperty("content_type", "application/x-www-form-urlencoded");

                    // getOutputStream connects, so every header must be set before this line;
                    // setting a header after connecting throws IllegalStateException.
                    outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);


                    // The body is one part named attachment: the delimiter line, this disposition
                    // line, a blank line, the raw bytes and then "--*****--". The part has no
                    // Content-Type line of its own; the type goes in the x-content_type header.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"attachment\";filename=\""
                            + customGallery.getName() + "\"" + lineEnd);

                    outputStream.writeBytes(lineEnd);

                    buffer = new byte[maxBufferSize];


                    int totalRead = 0;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;
                        // For example, with a size of 1000000 bytes and three full 8192-byte
                        // chunks read, 24576 / 1000000 * 100 is 2.4576, which is cast down to 2. A
                        // size that is not an integer throws here and ends in the error result.
                        publishProgress((int)(((float)totalRead / Integer.parseInt(customGallery.getSize())) * 100f));

                    }

                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    // These closes are skipped if the copy throws; both streams are closed again
                    // in finally.
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();
                } else {
                    // A missing token skips the request entirely and returns the error string.
                    return context.getString(R.string.error_upload);
                }
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
                // Any failure while building the request or copying the body, including an
                // unreadable Uri, returns the error string.
                return context.getString(R.string.error_upload);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }

            // Opening the response stream completes the request
            DataInputStream inputStream = null;
            try {
                if (connection != null) {
                    // For HTTP error statuses getInputStream throws an IOException, which the
                    // catch below turns into the error string.
                    inputStream =
                            new DataInputStream(connection.getInputStream());
                    int responseCode = connection.getResponseCode();
                    // Any status outside 200–299 is reported as a failed upload.
                    if (responseCode < 200 || responseCode >= 300) {
                        return context.getString(R.string.error_upload);
                    }

                }
                // If connection is null, inputStream is still null here, so a NullPointerException
                // is thrown and caught by the outer catch, which returns the error string.
                inputStream.close();
            } catch (IOException e) {
                PrintStackTrack.printStackTrack(e);
                return context.getString(R.string.error_upload);
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            // A null result is what onPostExecute treats as success.
            return null;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return context.getString(R.string.error_upload);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            // Values of 95 or more are not shown, so the bar stops below 95 until onPostExecute
            // sets it to 100. For example, 94 is displayed and 97 is skipped.
            if (values[0] < 95) {

                notificationBuilder.setContentText(values[0] + "%");

                notificationBuilder.setProgress(100, values[0], false);
                notificationManager.notify(id, notificationBuilder.build());
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onPostExecute(String aVoid) {
        try{

            // This error branch runs only when the result matches one of the error strings, which
            // doInBackground returns when the upload fails.
            if(!TextUtils.isEmpty(aVoid) && (aVoid.equalsIgnoreCase(context.getString(R.string.file_not_found)) || aVoid.equalsIgnoreCase(context.getString(R.string.error_upload)))) {
                // The failure path changes only the text, so the progress bar and icon stay as
                // they were last reported.
                notificationBuilder.setContentText(context.getString(R.string.error_upload_file_not_found));
                notificationManager.notify(id, notificationBuilder.build());
                // The toast uses the application context, so it can still be shown after the
                // Activity has finished.
                Toast.makeText(AppController.getInstance().applicationContext, AppController.getInstance().applicationContext.getString(R.string.error_upload_file_not_found), Toast.LENGTH_LONG).show();

            }
                else {

            // On success the icon changes and the bar is filled to 100, covering the values from
            // 95 up that onProgressUpdate skipped.
            notificationBuilder.setContentText(context.getString(R.string.upload_completed)).setSmallIcon(R.drawable.ic_task_completedtask);
            notificationBuilder.setProgress(100, 100, false);
            notificationManager.notify(id, notificationBuilder.build());
            Toast.makeText(AppController.getInstance().applicationContext, AppController.getInstance().applicationContext.getString(R.string.upload_completed), Toast.LENGTH_LONG).show();
                }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
