/*
 * Callback for camera, gallery and folder picks plus upload progress; only openCamera,
 * openGallery() and openFolder() are abstract, and the rest default to doing nothing.
 */
package com.zoho.zohopulse.callback;

public interface GalleryMethodCallback {
    void openCamera();
    default void openGallery(boolean isForFiles){
    }
    void openGallery();
    default void openFolder(boolean isForFiles){}
    void openFolder();
    default void onUploadStarted(){

    }
    default void setProgress(String fullName, int progress, int documentID) {

    }
    default void setCompleteStatus(String fullPath, int status, String url, int position) {

    }
    default void onErrorUploadFile(String fullPath, Exception e, int position){}
}
