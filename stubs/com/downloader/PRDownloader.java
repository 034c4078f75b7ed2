// Stand-in for PRDownloader (com.mindorks.android:prdownloader, the maker's fork; not served):
// entry point that builds download requests and keeps the ones started.
package com.downloader;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PRDownloader {

    private static final Map<Integer, DownloadRequest> REQUESTS = new LinkedHashMap<>();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static synchronized void register(DownloadRequest request) {
        REQUESTS.put(request.getDownloadId(), request);
    }

    public static synchronized Collection<DownloadRequest> getAllDownloadRequest() {
        return new ArrayList<>(REQUESTS.values());
    }

    public static synchronized void cancel(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }
}
