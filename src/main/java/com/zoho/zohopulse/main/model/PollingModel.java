/*
 * Holds the editing state of one poll option: its text, hint, option id, an optional image as a
 * Bitmap with its file id, and flags for new, changed, deletable and request state. Fields start
 * non-null: the strings are empty, isNew and isNewImage are true, and canDelete, isNewUpdate and
 * isUpdate are false. The accessors store and return values as given.
 */
package com.zoho.zohopulse.main.model;

import android.graphics.Bitmap;

public class PollingModel {
    Bitmap imageBitmap;
    String pollText = "",imageFileId = "",optionId = "",hintText = "";
    /**
     * The field setRequest has the same name as a setter method. It is read through getRequest and
     * starts false.
     */
    boolean isNew = true,isNewImage = true,canDelete = false,isNewUpdate = false,isUpdate = false,setRequest;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public boolean isNewImage() {
        return isNewImage;
    }

    public void setNewImage(boolean newImage) {
        isNewImage = newImage;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isNewUpdate() {
        return isNewUpdate;
    }

    public void setNewUpdate(boolean newUpdate) {
        isNewUpdate = newUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setRequest(boolean request){
        setRequest = request;
    }

    public boolean getRequest(){
        return setRequest;
    }
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Holds the Bitmap reference itself; nothing in this class copies or recycles it.
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }



    public String getPollText() {
        return pollText;
    }

    public void setPollText(String pollText) {
        this.pollText = pollText;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }
}
