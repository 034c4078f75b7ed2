/*
 * Carries one set of search filters (query text, scope and their ids, date range or single date,
 * status, assignee, category, board) between Android components through a Parcel. writeToParcel
 * and readFromParcel form a pair. They write and read seventeen values, sixteen strings and one
 * int, by position with no field names, so the two methods must keep the same order. An instance
 * is built only from a Parcel, by CREATOR or directly, and the setters then fill or change fields.
 * The class is also Serializable, so default Java serialization keeps its fields too.
 */
package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.io.Serializable;

public class SearchModel implements Parcelable, Serializable {
    /**
     * Every string starts null, and only readFromParcel or a setter assigns one.
     */
    String searchString,searchBy,searchIn,searchById,searchInID,where,assignee,categoryName,categoryId,boardName, boardId,
            fromDate,toDate,particularDate,status,assigneeId;
    /**
     * Plain int flag that defaults to 0; it is the only int in the parcel layout and sits between
     * toDate and where.
     */
    int isCustomDate = 0;

    /**
     * The field initializer has already set isCustomDate to 0 before this body runs, so a null
     * parcel leaves every string null and the flag 0.
     */
    public SearchModel(Parcel inn) {
        readFromParcel(inn);
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getSearchBy() {
        return searchBy;
    }

    public void setSearchBy(String searchBy) {
        this.searchBy = searchBy;
    }

    public String getSearchIn() {
        return searchIn;
    }

    public void setSearchIn(String searchIn) {
        this.searchIn = searchIn;
    }

    public String getParticularDate() {
        return particularDate;
    }

    public void setParticularDate(String particularDate) {
        this.particularDate = particularDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }


    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
     * Parcel constructor, so the read order lives only in readFromParcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SearchModel createFromParcel(Parcel in) {
            return new SearchModel(in);
        }

        @Override
        public SearchModel[] newArray(int size) {
            return new SearchModel[size];
        }
    };

    public static Creator getCREATOR() {
        return CREATOR;
    }

    public int getIsCustomDate() {
        return isCustomDate;
    }

    public void setIsCustomDate(int isCustomDate) {
        this.isCustomDate = isCustomDate;
    }

    public String getSearchById() {
        return searchById;
    }

    public void setSearchById(String searchById) {
        this.searchById = searchById;
    }

    public String getSearchInID() {
        return searchInID;
    }

    public void setSearchInID(String searchInID) {
        this.searchInID = searchInID;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Order here is the seven leading strings, then isCustomDate, then the remaining nine
        // strings. readFromParcel must match it slot for slot, or each later read lands on the
        // wrong value. A new field has to go in at the same position in both methods.
        try {
            out.writeString(searchString);
            out.writeString(searchBy);
            out.writeString(searchIn);
            out.writeString(searchById);
            out.writeString(searchInID);
            out.writeString(fromDate);
            out.writeString(toDate);
            out.writeInt(isCustomDate);
            // categoryName, categoryId, boardName, boardId, particularDate and assigneeId are
            // written after status.
            out.writeString(where);
            out.writeString(assignee);
            out.writeString(status);
            out.writeString(categoryName);
            out.writeString(categoryId);
            out.writeString(boardName);
            out.writeString(boardId);
            out.writeString(particularDate);
            out.writeString(assigneeId);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void readFromParcel(Parcel inn) {
        try {
            // A null parcel is skipped and the current field values stay as they are.
            if(inn != null) {
                searchString = inn.readString();
                searchBy = inn.readString();
                searchIn = inn.readString();
                searchById = inn.readString();
                searchInID = inn.readString();
                fromDate = inn.readString();
                toDate = inn.readString();
                isCustomDate = inn.readInt();
                where = inn.readString();
                assignee = inn.readString();
                status = inn.readString();
                categoryName = inn.readString();
                categoryId = inn.readString();
                boardName = inn.readString();
                boardId = inn.readString();
                particularDate = inn.readString();
                assigneeId = inn.readString();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
