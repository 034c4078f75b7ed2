// Stand-in for PRDownloader (com.mindorks.android:prdownloader, the maker's fork; not served):
// one download, run on its own thread with HttpURLConnection into dirPath/fileName.
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final DownloadRequestBuilder builder;
    /**
     * Ids count up from 1 in this stub; PRDownloader derives the id from the url, directory and
     * file name, so the same target gets the same id.
     */
    private final int downloadId = NEXT_ID.getAndIncrement();
    private volatile Status status = Status.UNKNOWN;
    private volatile String fileName;
    private volatile long downloadedBytes;
    private volatile long totalBytes;

    DownloadRequest(DownloadRequestBuilder builder) {
        this.builder = builder;
        this.fileName = builder.fileName;
    }

    public int start(final OnDownloadListener listener) {
        status = Status.QUEUED;
        PRDownloader.register(this);
        Thread thread = new Thread(() -> run(listener), "PRDownloader-" + downloadId);
        thread.start();
        return downloadId;
    }

    private void run(OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            status = Status.RUNNING;
            connection = (HttpURLConnection) new URL(builder.url).openConnection();
            connection.setConnectTimeout(builder.connectTimeout);
            connection.setReadTimeout(builder.readTimeout);
            if (builder.userAgent != null) {
                connection.setRequestProperty("User-Agent", builder.userAgent);
            }
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(listener, new Error(true, false, code));
                return;
            }
            if (builder.storeInResponseFileName) {
                String responseName = fileNameFromDisposition(connection.getHeaderField("Content-Disposition"));
                if (responseName != null) {
                    fileName = responseName;
                    if (listener != null) {
                        listener.onFileNameFromResponseObtained(responseName);
                    }
                }
            }
            totalBytes = connection.getContentLengthLong();
            File dir = new File(builder.dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // A cancel ends the loop with no callback and leaves the partly written file
                    // in place; PRDownloader writes to a temporary file, deletes it on cancel and
                    // calls its cancel listener.
                    if (status == Status.CANCELLED) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    downloadedBytes += read;
                }
            }
            status = Status.COMPLETED;
            // This stub calls the listener on the download thread, while PRDownloader posts
            // onDownloadComplete and onError to the main thread.
            if (listener != null) {
                listener.onDownloadComplete();
            }
        } catch (IOException e) {
            fail(listener, new Error(false, true, 0));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(OnDownloadListener listener, Error error) {
        if (status == Status.CANCELLED) {
            return;
        }
        status = Status.ERROR;
        if (listener != null) {
            listener.onError(error);
        }
    }

    private static String fileNameFromDisposition(String disposition) {
        if (disposition == null) {
            return null;
        }
        int index = disposition.indexOf("filename=");
        if (index < 0) {
            return null;
        }
        String name = disposition.substring(index + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        return name.replace("\"", "").trim();
    }

    public void cancel() {
        status = Status.CANCELLED;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getUrl() {
        return builder.url;
    }

    public String getDirPath() {
        return builder.dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
