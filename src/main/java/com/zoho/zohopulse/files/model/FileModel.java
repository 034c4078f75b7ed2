/*
 * Carries one file's metadata (URLs, names, comment details, owner details and permission flags)
 * and passes it between Android components as a Parcelable. Callers fill it through setters.
 * writeToParcel flattens it, and the CREATOR rebuilds it through the parcel constructor, which
 * calls readFromParcel. Both methods walk the fields in exactly the same sequence, because a
 * Parcel holds no field names and any mismatch shifts every later value. Three fields,
 * isFromFiles, serviceType and tpUrl, are never written, so a copy rebuilt from a parcel holds
 * their defaults of false and empty strings.
 */
package com.zoho.zohopulse.files.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.HashMap;

public class FileModel implements Parcelable {
    /**
     * String fields start as empty strings rather than null, so getters return "" until a setter
     * runs, though a setter or a parcel can still put null into them.
     */
    String fileLocalPath = "";
    String previewUrl = "";
    String downloadUrl = "";
    String formatedTime = "";
    String renameTemp = "";
    String userDetailZuid = "";
    String userDetailName = "";
    String userDetailCanFollow = "";
    String parentId = "";
    String fileName = "";
    String extension = "";
    String fileType = "";
    String commentMessage = "";
    String commentDate = "";
    String fileId = "";
    /**
     * Extra key/value pairs, null by default, parceled with Java serialization rather than as
     * separate strings.
     */
    HashMap<String,String> map = null;
    boolean canDelete;
    boolean canEdit;
    boolean canFav;
    boolean isFav;
    boolean isFromFiles;
    boolean isComment;
    boolean isFromVideoFrag;
    String commentID = "";
    boolean isFromDownloadedFileList;
    String serviceType = "";
    String tpUrl = "";
    boolean hasCustomUserImg;
    String docsUrl = "";

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFormatedTime() {
        return formatedTime;
    }

    public void setFormatedTime(String formatedTime) {
        this.formatedTime = formatedTime;
    }

    public String getUserDetailZuid() {
        return userDetailZuid;
    }

    public void setUserDetailZuid(String userDetailZuid) {
        this.userDetailZuid = userDetailZuid;
    }

    public String getUserDetailName() {
        return userDetailName;
    }

    public void setUserDetailName(String userDetailName) {
        this.userDetailName = userDetailName;
    }

    public String getUserDetailCanFollow() {
        return userDetailCanFollow;
    }

    public void setUserDetailCanFollow(String userDetailCanFollow) {
        this.userDetailCanFollow = userDetailCanFollow;
    }

    /**
     * This accessor pair reads and writes the docsUrl field despite the different name, so search
     * for both names when tracing this value.
     */
    public String getDocsToPdfUrl() {
        return docsUrl;
    }

    public void setDocsToPdfUrl(String docsUrl) {
        this.docsUrl = docsUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanFav() {
        return canFav;
    }

    public void setCanFav(boolean canFav) {
        this.canFav = canFav;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getRenameTemp() {
        return renameTemp;
    }

    public void setRenameTemp(String renameTemp) {
        this.renameTemp = renameTemp;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public boolean isFromFiles() {
        return isFromFiles;
    }

    public void setFromFiles(boolean fromFiles) {
        isFromFiles = fromFiles;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public boolean isFromDownloadedFileList() {
        return isFromDownloadedFileList;
    }

    public void setFromDownloadedFileList(boolean fromDownloadedFileList) {
        isFromDownloadedFileList = fromDownloadedFileList;
    }

    public boolean isFromVideoFrag() {
        return isFromVideoFrag;
    }

    public void setFromVideoFrag(boolean fromVideoFrag) {
        isFromVideoFrag = fromVideoFrag;
    }

    /**
     * Android uses this to rebuild instances from a parcel, for example when DownloadPreviewScreen
     * reads the object with getParcelableExtra; newArray returns an array of the requested length
     * with every slot null.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public FileModel createFromParcel(Parcel parcel) {
            return new FileModel(parcel);
        }
        @Override
        public FileModel[] newArray(int i) {
            return new FileModel[i];
        }
    };

    /**
     * Field initializers run first, so every field starts at its default and then takes whatever
     * readFromParcel reads.
     */
    public FileModel(Parcel parcel){
        readFromParcel(parcel);
    }

    /**
     * Must mirror writeToParcel call for call. With a null parcel nothing is read and the defaults
     * stay; if a read throws, the exception is logged, fields assigned before it keep their new
     * values and the rest keep their defaults.
     */
    public void readFromParcel(Parcel parcel) {
        try {
            if(parcel != null){
                fileLocalPath = parcel.readString();
                previewUrl = parcel.readString();
                downloadUrl = parcel.readString();
                formatedTime = parcel.readString();
                renameTemp = parcel.readString();
                // A null map written by writeToParcel comes back as null here, so callers must
                // still null-check getMap.
                map = (HashMap<String,String>)parcel.readSerializable();
                userDetailZuid = parcel.readString();
                userDetailName = parcel.readString();
                userDetailCanFollow = parcel.readString();
                // Flags travel as ints, and any nonzero value reads as true, matching the 1 or 0
                // written by writeToParcel.
                canDelete = parcel.readInt() != 0;
                canFav = parcel.readInt() != 0;
                isFav = parcel.readInt() != 0;
                canEdit = parcel.readInt() != 0;
                isFromVideoFrag = parcel.readInt() != 0;
                isComment = parcel.readInt() != 0;
                hasCustomUserImg = parcel.readInt() != 0;
                isFromDownloadedFileList = parcel.readInt() != 0;

                // The remaining strings follow the eight flags, ending with docsUrl; a new field
                // must be added at the same position here and in writeToParcel.
                parentId = parcel.readString();
                fileName = parcel.readString();
                extension = parcel.readString();
                fileType = parcel.readString();
                commentMessage = parcel.readString();
                commentDate = parcel.readString();
                fileId = parcel.readString();
                commentID = parcel.readString();
                docsUrl = parcel.readString();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileLocalPath);
        parcel.writeString(previewUrl);
        parcel.writeString(downloadUrl);
        parcel.writeString(formatedTime);
        parcel.writeString(renameTemp);
        // HashMap and String are both Serializable, so the whole map fits into a single serialized
        // value.
        parcel.writeSerializable(map);
        parcel.writeString(userDetailZuid);
        parcel.writeString(userDetailName);
        parcel.writeString(userDetailCanFollow);
        // Each boolean becomes 1 or 0; the byte cast leaves those values unchanged before they are
        // widened back to int.
        parcel.writeInt((byte)(canDelete?1:0));
        parcel.writeInt((byte)(canFav?1:0));
        parcel.writeInt((byte)(isFav?1:0));
        parcel.writeInt((byte)(canEdit?1:0));
        parcel.writeInt((byte)(isFromVideoFrag?1:0));
        parcel.writeInt((byte)(isComment?1:0));
        parcel.writeInt((byte)(hasCustomUserImg?1:0));
        parcel.writeInt((byte)(isFromDownloadedFileList?1:0));

        parcel.writeString(parentId);
        parcel.writeString(fileName);
        parcel.writeString(extension);
        parcel.writeString(fileType);
        parcel.writeString(commentMessage);
        parcel.writeString(commentDate);
        parcel.writeString(fileId);
        parcel.writeString(commentID);
        parcel.writeString(docsUrl);
    }

     public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTpUrl() {
        return tpUrl;
    }

    public void setTpUrl(String tpUrl) {
        this.tpUrl = tpUrl;
    }

    public boolean isHasCustomUserImg() {
        return hasCustomUserImg;
    }

    public void setHasCustomUserImg(boolean hasCustomUserImg) {
        this.hasCustomUserImg = hasCustomUserImg;
    }
}
