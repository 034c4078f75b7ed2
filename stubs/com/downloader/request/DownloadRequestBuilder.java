// Stand-in for PRDownloader (com.mindorks.android:prdownloader, the maker's fork; not served):
// collects the url, target file, headers and timeouts of one download.
package com.downloader.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequestBuilder {

    final String url;
    final String dirPath;
    final String fileName;
    final Map<String, String> headers = new LinkedHashMap<>();
    String userAgent;
    int connectTimeout = 30000;
    int readTimeout = 30000;
    boolean storeInResponseFileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequestBuilder setHeader(String name, String value) {
        // A repeated header name replaces the earlier value here, while PRDownloader's builder
        // keeps each distinct value in a list under that name.
        headers.put(name, value);
        return this;
    }

    public DownloadRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequestBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public DownloadRequestBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public DownloadRequestBuilder setStoreInResponseFileName(boolean storeInResponseFileName) {
        this.storeInResponseFileName = storeInResponseFileName;
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
