/*
 * Shared constants: a partition type enum, int codes for activities and updates, comment type
 * codes and the Google Photos package name. Fields declared in an interface are implicitly public
 * static final.
 */
package com.zoho.zohopulse.commonUtils;

public interface CommonStringUtils {

    public static enum PartitionType{
        FEED,GROUP,TOWNHALL
    }

    public static final int SEARCH_ACTIVITY = 1;
    public static final int EDITOR_GALLERY = 5;
    public static final int EVENT_UPDATE = 6;
    public static final int POLL_ACTIVITY = 10;
    public static final int REFRESH_ACTIVITY = 11;


    public static final int STATUS_ACTIVITY = 24;
    public static final int STATUS_UPDATE = 25;
    public static final int MODERATION_UPDATE = 26;
    public static final int DRAFT_UPDATE = 27;
    public static final int COMMENT_UPDATE = 28;
    public static final int TOWNHALL_QUESTION_UPDATE = 29;
    public static final int TOWNHALL_NEW_QUESTION=30;
    public static final int TOWNHALL_NEW_ANSWER = 31;
    public static final int TOWNHALL_COMMENT_UPDATE = 32;
    public static final int TOWNHALL_NEW_COMMENT =33;
    public static final int NEW_TOWNHALL =34;
    public static final int TOWNHALL_DETAIL =35;
    public static final int TOWNHALL_DETAIL_DELETE =36;
    public static final int BLOG_COMMENT_UPDATE =37;
    public static final int BLOG_COMMENT_ADD =38;
    public static final int PIN_POST = 39;
    public static final int QUESTION_COMMENT =40;
    public static final int QUESTION_UPDATE =41;

    public static final int SOCIAL_CAMP = 42;
    public static final int IDEA_CREATE = 43;
    public static final int TOWNHALL_NEW_ANNOUNCEMENT = 44;
    public static final int TOWNHALL_NEW_POLL = 45;
    public static final int USER_PROFILE = 46;
    /**
     * Holds the same value 48 as PRIVATE_COMMENT, so the two cannot both be case labels in one
     * switch and cannot be told apart when compared.
     */
    public static final int PRIVATE_COMMENT_ACTIVITY = 48;
    /**
     * Comment, reply and moderation comment types use 16, 17 and 18, while private and pin
     * comments use 48 and 49.
     */
    public static final int COMMENT_TYPE = 16;
    public static final int REPLY_TYPE = 17;
    public static final int PRIVATE_COMMENT = 48;
    public static final int MODERATION_COMMENT_TYPE = 18;
    public static final int PIN_COMMENT = 49;


    public static final int USER_CHAT = 47;

    public static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";

}
