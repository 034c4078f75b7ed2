/*
 * Carries one quick link's ten text fields and five counters in a Parcel. writeToParcel and
 * readFromParcel walk the same fixed sequence of fifteen values, so a field added to one must go
 * in at the same place in the other. The setters store values as given, with no checks.
 */
package com.zoho.zohopulse.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

/**
 * Parcelable holder for one quick link of a dashboard widget, as the dashboard controllers fill
 * it from a widget's "quickLinks" entries. Like FeaturedWidgetsModel, the only constructor
 * rebuilds it from a Parcel (null gives an empty link), in the order writeToParcel writes.
 */
public class QuickLinksDashboardModel implements Parcelable {

    /**
     * Package-private, so classes of this package can set them without the setters.
     */
    String linkId, linkName, url, linkUrl, streamUrl, streamId, streamType, expiryTime, imageModifiedTime, thumbNailId;
    /**
     * position and linkType start at -1 and the three counts at 0; a null Parcel leaves these
     * starting values.
     */
    int position = -1, likeCount, commentCount, viewCount, linkType = -1;

    public QuickLinksDashboardModel(Parcel source) {
        readFromParcel(source);
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getImageModifiedTime() {
        return imageModifiedTime;
    }

    public void setImageModifiedTime(String imageModifiedTime) {
        this.imageModifiedTime = imageModifiedTime;
    }

    public String getThumbNailId() {
        return thumbNailId;
    }

    public void setThumbNailId(String thumbNailId) {
        this.thumbNailId = thumbNailId;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: linkId, linkName, position, the like, comment and view counts, url, linkUrl,
        // streamUrl, streamId, streamType, expiryTime, imageModifiedTime, thumbNailId, linkType;
        // readFromParcel reads this same order.
        dest.writeString(linkId);
        dest.writeString(linkName);
        dest.writeInt(position);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(viewCount);
        dest.writeString(url);
        dest.writeString(linkUrl);
        dest.writeString(streamUrl);
        dest.writeString(streamId);
        dest.writeString(streamType);
        dest.writeString(expiryTime);
        dest.writeString(imageModifiedTime);
        dest.writeString(thumbNailId);
        dest.writeInt(linkType);
    }

    public void readFromParcel(Parcel in) {
        // Any exception while reading is logged and swallowed: fields read before it keep their
        // new values and the rest keep their starting ones, e.g. a failure after viewCount leaves
        // url through thumbNailId null and linkType at -1.
        try {
            if (in != null) {
                linkId = in.readString();
                linkName = in.readString();
                position = in.readInt();
                likeCount = in.readInt();
                commentCount = in.readInt();
                viewCount = in.readInt();
                url = in.readString();
                linkUrl = in.readString();
                streamUrl = in.readString();
                streamId = in.readString();
                streamType = in.readString();
                expiryTime = in.readString();
                imageModifiedTime = in.readString();
                thumbNailId = in.readString();
                linkType = in.readInt();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Parcel uses CREATOR to rebuild instances; createFromParcel goes through the Parcel
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<QuickLinksDashboardModel> CREATOR = new Creator<QuickLinksDashboardModel>() {
        @Override
        public QuickLinksDashboardModel createFromParcel(Parcel source) {
            return new QuickLinksDashboardModel(source);
        }

        @Override
        public QuickLinksDashboardModel[] newArray(int size) {
            return new QuickLinksDashboardModel[size];
        }
    };
}
