/*
 * Downloads one URLPair to a given directory and file name through PRDownloader. Callers set a
 * listener and options, then call startDownload. startDownload adds the user agent and the URL
 * pair's headers; for Creator-service downloads it first fetches an access token and sets
 * Authorization before continuing. startDownloadFromDownloadRequest adds default headers and
 * five-minute timeouts, starts the request, and maps the library's results to listener calls with
 * this class's error codes. cancelRequest sets a volatile flag that stops a later token callback
 * from starting the download, and cancels any request already started.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.Log;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.collections.MapsKt;

@SuppressWarnings("ALL")
public class FileDownloader{

    /**
     * Codes passed to onError; getZCExceptionForError maps the connection code to error type 1 and
     * every other code to 5.
     */
    public static final int ERROR_UNKNOWN = 5500;
    public static final int ERROR_SERVICE_ERROR = 5501;
    public static final int ERROR_CONNECTION_ERROR = 5502;
    private static final String LOG_TAG = "File downloader";

    private URLPair urlPair;
    private DownloadRequest downloadRequest;
    private FileDownloadStatusListener fileDownloadStatusListener;
    private boolean isCreatorServiceDownload=true;
    private boolean storeInResponseFileName = false;
    private DownloadRequestBuilder mDownloadRequestBuilder;
    private volatile boolean isCancelled = false;

    public static interface FileDownloadStatusListener{
        public void onDownloadComplete();
        public void onError(int code, String error);
    }

    /**
     * Only listeners of this type receive the file name the server reports.
     */
    public static interface FileDownloadStatusListenerExtended extends FileDownloadStatusListener {
        public void onFileNameFromResponseObtained(String fileName);
    }

    public FileDownloader(URLPair urlPair, String dirPath, String filename){
        this.urlPair = urlPair;
        String urlString = null;
        try {
            // Uses the encoded URL, and falls back to the unencoded string if encoding fails.
            urlString = ZCURL.INSTANCE.getEncodedURLString(urlPair);
        } catch (UnsupportedEncodingException e) {
            Log.e("File Downloader", e.getMessage());
            urlString = ZCURL.INSTANCE.getURLString(urlPair);
        }

        mDownloadRequestBuilder = PRDownloader.download(urlString, dirPath, filename);
    }
    
    /**
     * Returns this so setters can be chained before startDownload.
     */
    public FileDownloader setFileDownloadStatusListener(FileDownloadStatusListener fileDownloadListener){
        fileDownloadStatusListener = fileDownloadListener;
        return FileDownloader.this;
    }

    public FileDownloader setCreatorServiceDownload(boolean value){
        isCreatorServiceDownload=value;
        return FileDownloader.this;
    }

    public void startDownload() {
        // Resets the flag so a cancelled instance can be started again.
        isCancelled = false;
        mDownloadRequestBuilder.setUserAgent(ZOHOCreator.INSTANCE.getUserAgentString());

        Map<String, String> headers = urlPair.getHeaders();
        if(headers != null && headers.size() > 0) {
            Iterator<HashMap.Entry<String, String>> iterator = headers.entrySet().iterator();
            while(iterator.hasNext()){
                HashMap.Entry<String, String> entry=iterator.next();
                mDownloadRequestBuilder.setHeader(entry.getKey(), entry.getValue());
            }
        }

        if(isCreatorServiceDownload){
            ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
            AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback(){
                @Override
                public void onTokenFetchStart(){
                }

                @Override
                public void onTokenFetchCompleted(String accessToken){
                    // If cancelRequest ran while the token was being fetched, the download is not
                    // started.
                    if(isCancelled){
                        return;
                    }
                    mDownloadRequestBuilder.setHeader("Authorization", accessToken);
                    startDownloadFromDownloadRequest();
                }
            });
        }else{
            startDownloadFromDownloadRequest();
        }
    }
    
    private void startDownloadFromDownloadRequest(){
        MapsKt.forEach(NetworkUtil.INSTANCE.getDefaultHeadersWithoutUserAgent(), entry -> {
            mDownloadRequestBuilder.setHeader(entry.getKey(), entry.getValue());
            return null;
        });
        // Five minutes is 300000 ms, which fits in an int.
        mDownloadRequestBuilder.setConnectTimeout((int)TimeUnit.MINUTES.toMillis(5));
        mDownloadRequestBuilder.setReadTimeout((int)TimeUnit.MINUTES.toMillis(5));
        // The option is read only here, so setStoreInResponseFileName must be called before
        // startDownload.
        mDownloadRequestBuilder.setStoreInResponseFileName(storeInResponseFileName);
        downloadRequest = mDownloadRequestBuilder.build();
        downloadRequest.start(new OnDownloadListener(){
            @Override
            public void onDownloadComplete(){
                if(fileDownloadStatusListener!=null){
                    fileDownloadStatusListener.onDownloadComplete();
                }
            }

            @Override
            public void onFileNameFromResponseObtained(String fileName) {
                // instanceof is false for null, so a missing listener is skipped here as well.
                if (fileDownloadStatusListener instanceof FileDownloadStatusListenerExtended) {
                    ((FileDownloadStatusListenerExtended) fileDownloadStatusListener).onFileNameFromResponseObtained(fileName);
                }
            }

            @Override
            public void onError(com.downloader.Error error){
                if(fileDownloadStatusListener!=null){
                    // A server error is checked before a connection error; anything else is
                    // reported as unknown.
                    if(error.isServerError()){
                        fileDownloadStatusListener.onError(ERROR_SERVICE_ERROR,"Service Error");
                    }else if(error.isConnectionError()){
                        fileDownloadStatusListener.onError(ERROR_CONNECTION_ERROR,"Connection error");
                    }else{
                        fileDownloadStatusListener.onError(ERROR_UNKNOWN,"Unknown error");
                    }
                }
            }
        });
    }
    
    /**
     * Builds a ZCException with a localized message chosen by the code, and keeps the raw error
     * text as the third argument.
     */
    public static ZCException getZCExceptionForError(Context context, int errorCode, String errorMsg){
        int errorType;
        String msgStr;
        if(errorCode==ERROR_CONNECTION_ERROR){
            errorType=1;
            msgStr=context.getString(R.string.commonerror_nonetwork);
        }else {
            errorType = 5;
            msgStr=context.getString(R.string.commonerror_erroroccured);
        }
        return new ZCException(msgStr,errorType,errorMsg);
    }

    public void cancelRequest(){
        isCancelled = true;
        // downloadRequest stays null until the request is built; before that, only the flag stops
        // the download.
        if(downloadRequest!=null){
            downloadRequest.cancel();
        }
    }

    public void setStoreInResponseFileName(boolean storeInResponseFileName) {
        this.storeInResponseFileName = storeInResponseFileName;
    }

}
