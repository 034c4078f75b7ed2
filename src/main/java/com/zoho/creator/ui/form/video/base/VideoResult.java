/*
 * Holds one video outcome. The status is fixed when the object is built, and every other property
 * starts at a default and is filled through its setter by whoever produced the result.
 * VideoOnActivityResultHandler creates it with SUCCESS or FAILED, sets the file name, path,
 * original name and thumbnail on success, and passes it to the pending request's callback.
 */
package com.zoho.creator.ui.form.video.base;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The outcome of a video request: status 100 (SUCCESS) carries the picked or recorded file,
 * 101 (FAILED) carries nothing. A width or height of -1 means the video's metadata is unknown.
 */
public class VideoResult {

    public static final int SUCCESS = 100;
    public static final int FAILED = 101;

    /**
     * Final, so a result cannot switch between success and failure after it is built.
     */
    private final int status;
    private Uri uri;
    /**
     * The file strings start empty rather than null, so a reader of a FAILED result gets empty
     * text.
     */
    private String fileName = "";
    private String originalFilePath = "";
    private String originalFileName = "";
    /**
     * Null until set. In the handler it is set only on the success paths.
     */
    private Bitmap thumbnail;
    private int width = -1;
    private int height = -1;
    /**
     * As with width and height, -1 here and for frame rate and file size means the value was never
     * set.
     */
    private long durationInMillis = -1;
    private int frameRate = -1;
    private long fileSize = -1;

    public VideoResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDurationInMillis() {
        return durationInMillis;
    }

    public void setDurationInMillis(long durationInMillis) {
        this.durationInMillis = durationInMillis;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
