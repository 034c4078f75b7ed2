/*
 * Holds one stream post, with its comment list and best comment, on top of the fields inherited
 * from ConnectStreamModel. It fills those fields in two ways: getSingleStreamObject reads them
 * from a server JSON object, and the Parcel constructor with writeToParcel carries them across an
 * Android Parcel. The Parcel pair depend on one fixed field order. writeToParcel writes each value
 * in a sequence and the constructor reads them back in exactly that sequence, so both must change
 * together. JSON-valued fields cross the Parcel as their text and are parsed again on read.
 */
package com.zoho.zohopulse.main.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds only two fields of its own; every other value it reads or writes goes through getters and
 * setters inherited from ConnectStreamModel. CREATOR below is what Android calls to rebuild an
 * instance from a Parcel.
 */
public class SingleStreamModel extends ConnectStreamModel implements Parcelable {

    /**
     * Comments parsed from the JSON "comments" array or read back from a Parcel; null until one of
     * those, or a caller, sets it.
     */
    private ArrayList<CommentsModel> commentArray = null;
    /**
     * Best comment, built from a "bestComment" JSON object or read first from a Parcel; stays null
     * when neither supplies one.
     */
    private CommentsModel bestComment = null;

    /**
     * Rebuilds a model from a Parcel filled by writeToParcel. Each read must match the write at
     * the same position in both type and order; a skipped or swapped read shifts every later value
     * onto the wrong field.
     */
    public SingleStreamModel(Parcel in) {
        try {

            // Read first because writeToParcel writes it first; readParcelable needs a class
            // loader that can find CommentsModel, here taken from this class.
            setBestComment(in.readParcelable(SingleStreamModel.class.getClassLoader()));
            setStreamId(in.readString());
            setStreamParentId(in.readString());
            setStreamType(in.readString());
            setStreamTitle(in.readString());
            setAuthorRole(in.readString());
            // The styled content crosses the Parcel through TextUtils so its spans survive; the
            // result is cast to SpannableString, so writeToParcel must keep writing a CharSequence
            // in this slot.
            setStreamContent((SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
            setStreamStringContent(in.readString());
            setStreamLastActivityTime(in.readString());
            setStreamFormatedTime(in.readString());
            setStreamModifiedTime(in.readString());
            setStreamUrl(in.readString());

            setStreamAuthorName(in.readString());
            setStreamAuthorId(in.readString());
            setStreamAuthorType(in.readString());
            setStreamAuthorColor(in.readString());
            setDisplayName(in.readString());
            setBgColor(in.readString());
            setCommentType(in.readString());
            setReasonMsg(in.readString());

            // Each flag travels as one byte, 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            setGuest(in.readByte() != 0);
            setCanComment(in.readByte() != 0);
            setPanelistAnswered(in.readByte() != 0);
            setCanDeleteStream(in.readByte() != 0);
            setCanEditStream(in.readByte() != 0);
            setCanLockStream(in.readByte() != 0);
            setCanFollowStream(in.readByte() != 0);
            setFollowingFeed(in.readByte() != 0);
            setApproved(in.readByte() != 0);
            setStreamLocked(in.readByte() != 0);
            setStreamBookmarked(in.readByte() != 0);
            setCanModerate(in.readByte() != 0);


            // Counts come back in the order they were written: order, unique views, views,
            // answers, comments, private comments, guest index.
            setOrderOfStream(in.readInt());
            setUniqueViewCount(in.readInt());
            setViewCount(in.readInt());
            setAnswersCount(in.readInt());
            setCommentCount(in.readInt());
            setPrivateCommentCount(in.readInt());
            setGuestIndex(in.readInt());

            // Raw-typed list that readTypedList below fills with entries built by
            // CommentsModel.CREATOR.
            ArrayList commentsList = new ArrayList<>();
            // All seven JSON strings are read before any is parsed, because they sit next to each
            // other in the Parcel; a null or empty string stands for a missing value and becomes
            // null.
            String imagesJson = in.readString();
            String fileAttachmentsJson = in.readString();
            String tagsArrayJson = in.readString();
            String reactionsArrayJson = in.readString();
            String linkJson = in.readString();
            String partitionJson = in.readString();
            String reasonJson = in.readString();
            // A malformed string throws JSONException here, which jumps to the catch, so the
            // comment list and every value after it are not read and keep their defaults.
            setImages(!StringUtils.isEmpty(imagesJson) ?new JSONArray(imagesJson):null);
            setFileAttachments(!StringUtils.isEmpty(fileAttachmentsJson) ?new JSONArray(fileAttachmentsJson):null);
            setTagsArray(!StringUtils.isEmpty(tagsArrayJson) ? new JSONArray(tagsArrayJson):null);
            setReactionsArray(!StringUtils.isEmpty(reactionsArrayJson) ? new JSONArray(reactionsArrayJson):null);
            setLinkObject(!StringUtils.isEmpty(linkJson) ? new JSONObject(linkJson):null);
            setPartitionDetails(!StringUtils.isEmpty(partitionJson) ? new JSONObject(partitionJson):null);
            setReasonItem(!StringUtils.isEmpty(reasonJson) ? new JSONObject(reasonJson):null);
            // The comment list follows the seven JSON strings because writeToParcel writes it in
            // that place.
            in.readTypedList(commentsList, CommentsModel.CREATOR);

            setCommentArray(commentsList);

            // Second flag block, written after the comment list, with the same 1/0 byte encoding
            // as the first.
            setAllowFooter(in.readByte() != 0);
            setCanAddTask(in.readByte() != 0);
            setThread(in.readByte() != 0);
            setCanMove(in.readByte() != 0);
            setCanDoBestComment(in.readByte() != 0);
            setBestAnswered(in.readByte() != 0);
            setCanMakeAsBestComment(in.readByte() != 0);
            setAnonymousEnabled(in.readByte() != 0);
            setCanShare(in.readByte() != 0);
            setCanAnswer(in.readByte() != 0);
            setAuthorLiked(in.readByte() != 0);
            setReply(in.readByte() != 0);
            setUpvoteCount(in.readInt());
            setDownvoteCount(in.readInt());
            setLikeCount(in.readInt());
            setLikeType(in.readString());
            // Fresh list for readStringList to fill with the option strings written by
            // writeStringList.
            ArrayList<String> optionsArray= new ArrayList<String>();
            in.readStringList(optionsArray);
            setStreamOptionList(optionsArray);
            setCssUrl(in.readString());

        } catch (JSONException ex) {
            // A parse failure is only logged; the object is still built with whatever was read
            // before it.
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Empty model for callers that then fill it through setters or getSingleStreamObject.
     */
    public SingleStreamModel() {

    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them; add, remove or move
     * a field in both places at once.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Best comment goes first; the flags passed are describeContents(), which is 0.
        dest.writeParcelable(getBestComment(),describeContents());
        dest.writeString(getStreamId());
        dest.writeString(getStreamParentId());
        dest.writeString(getStreamType());
        dest.writeString(getStreamTitle());
        dest.writeString(getAuthorRole());
        // Writes the content with its spans so the constructor can rebuild a SpannableString.
        TextUtils.writeToParcel(getStreamContent(), dest, flags);
        dest.writeString(getStreamStringContent());
        dest.writeString(getStreamLastActivityTime());
        dest.writeString(getStreamFormatedTime());
        dest.writeString(getStreamModifiedTime());
        dest.writeString(getStreamUrl());
        dest.writeString(getStreamAuthorName());
        dest.writeString(getStreamAuthorId());
        dest.writeString(getStreamAuthorType());
        dest.writeString(getStreamAuthorColor());
        dest.writeString(getDisplayName());
        dest.writeString(getBgColor());
        dest.writeString(getCommentType());
        dest.writeString(getReasonMsg());

        dest.writeByte((byte) (isGuest() ? 1 : 0));
        dest.writeByte((byte) (isCanComment() ? 1 : 0));
        dest.writeByte((byte) (isPanelistAnswered() ? 1 : 0));
        dest.writeByte((byte) (isCanDeleteStream() ? 1 : 0));
        dest.writeByte((byte) (isCanEditStream() ? 1 : 0));
        dest.writeByte((byte) (isCanLockStream() ? 1 : 0));
        dest.writeByte((byte) (isCanFollowStream() ? 1 : 0));
        dest.writeByte((byte) (isFollowingFeed() ? 1 : 0));
        dest.writeByte((byte) (isApproved() ? 1 : 0));
        dest.writeByte((byte) (isStreamLocked() ? 1 : 0));
        dest.writeByte((byte) (isStreamBookmarked() ? 1 : 0));
        dest.writeByte((byte) (isCanModerate() ? 1 : 0));

        dest.writeInt(getOrderOfStream());
        dest.writeInt(getUniqueViewCount());
        dest.writeInt(getViewCount());
        dest.writeInt(getAnswersCount());
        dest.writeInt(getCommentCount());
        dest.writeInt(getPrivateCommentCount());
        dest.writeInt(getGuestIndex());
        // A JSON value is written as its text, or as null when the object is null or prints as
        // empty; the constructor turns null or empty back into null. Example: an empty images
        // array prints "[]", which is not empty, so it is written and read back as an empty
        // JSONArray.
        dest.writeString(getImages() != null && !StringUtils.isEmpty(getImages().toString()) ? getImages().toString():null);
        dest.writeString(getFileAttachments() != null && !StringUtils.isEmpty(getFileAttachments().toString()) ? getFileAttachments().toString():null);
        dest.writeString(getTagsArray() != null && !StringUtils.isEmpty(getTagsArray().toString()) ? getTagsArray().toString():null);
        dest.writeString(getReactionsArray() != null && !StringUtils.isEmpty(getReactionsArray().toString()) ? getReactionsArray().toString():null);
        dest.writeString(getLinkObject() != null && !StringUtils.isEmpty(getLinkObject().toString()) ? getLinkObject().toString():null);
        dest.writeString(getPartitionDetails() != null && !StringUtils.isEmpty(getPartitionDetails().toString()) ? getPartitionDetails().toString():null);
        dest.writeString(getReasonItem() != null && !StringUtils.isEmpty(getReasonItem().toString()) ? getReasonItem().toString():null);
        // Written after the seven JSON strings to match the read in the constructor.
        dest.writeTypedList(getCommentArray());
        dest.writeByte((byte) (isAllowFooter() ? 1 : 0));
        dest.writeByte((byte) (isCanAddTask() ? 1 : 0));
        dest.writeByte((byte) (isThread() ? 1 : 0));
        dest.writeByte((byte) (isCanMove() ? 1 : 0));
        dest.writeByte((byte) (isCanDoBestComment() ? 1 : 0));
        dest.writeByte((byte) (isBestAnswered() ? 1 : 0));
        dest.writeByte((byte) (isCanMakeAsBestComment() ? 1 : 0));
        dest.writeByte((byte) (isAnonymousEnabled() ? 1 : 0));
        dest.writeByte((byte) (isCanShare() ? 1 : 0));
        dest.writeByte((byte) (isCanAnswer() ? 1 : 0));
        dest.writeByte((byte) (isAuthorLiked() ? 1 : 0));
        dest.writeByte((byte) (isReply() ? 1 : 0));
        dest.writeInt(getUpvoteCount());
        dest.writeInt(getDownvoteCount());
        dest.writeInt(getLikeCount());
        dest.writeString(getLikeType());
        dest.writeStringList(getStreamOptionList());
        dest.writeString(getCssUrl());
    }

    /**
     * Android's factory for rebuilding this model from a Parcel; each call runs the Parcel
     * constructor.
     */
    public static final Creator<SingleStreamModel> CREATOR = new Creator<SingleStreamModel>() {
        @Override
        public SingleStreamModel createFromParcel(Parcel in) {
            return new SingleStreamModel(in);
        }

        @Override
        public SingleStreamModel[] newArray(int size) {
            // Clamps a negative size to 0, so newArray(-1) returns an empty array instead of
            // throwing.
            return new SingleStreamModel[Math.max(size, 0)];
        }
    };

    /**
     * No file descriptors are written, so the content flags are 0; writeToParcel also passes this
     * 0 as the best comment's flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method fills this model from the JSONObject of a single Connect stream
     *
     * @param streamObj A JSONObject containing Connect Stream
     */
    public void getSingleStreamObject(Context context, JSONObject streamObj) {
        // Sets only fields whose keys are present, so values set earlier survive a missing key;
        // the boolean flags are the exception and are reset on every call. Any exception, such as
        // a key holding the wrong type, is logged and stops the fill, leaving earlier fields set
        // and later ones untouched.
        try {
            if (streamObj.has("id")) {
                setStreamId(streamObj.getString("id"));
            }
            if (streamObj.has("selectedCommentId")) {
                setSelectedCommentId(streamObj.getString("selectedCommentId"));
            }
            if (streamObj.has("type")) {
                setStreamType(streamObj.getString("type"));
            }
            // "title" wins over "streamTitle"; the second is read only when the first is absent.
            if (streamObj.has("title")) {
                setStreamTitle(streamObj.getString("title"));
            } else if (streamObj.has("streamTitle")) {
                setStreamTitle(streamObj.getString("streamTitle"));
            }
            // Only an object value is used. Gson fills the model from the JSON text, then
            // setCommentObject is also given the context and the same JSON object.
            if (streamObj.has("bestComment") && streamObj.get("bestComment") instanceof JSONObject) {
                Gson gson = new Gson();
                CommentsModel bestCommentModel = gson.fromJson(streamObj.getJSONObject("bestComment").toString(), CommentsModel.class);
                bestCommentModel.setCommentObject(context,streamObj.getJSONObject("bestComment"));
                setBestComment(bestCommentModel);
            }
            // A non-empty "bestCommentId" marks the stream best-answered; nothing in this method
            // sets it back to false.
            if (streamObj.has("bestCommentId") && !StringUtils.isEmpty(streamObj.getString("bestCommentId"))) {
                setBestAnswered(true);
            }
            if (streamObj.has("content")) {
                ConnectContentBuilder builder = new ConnectContentBuilder();
                // The plain string form is stored first, whatever the type of the "content" value.
                setStreamStringContent(streamObj.getString("content"),false,context);
                // Array content is turned into styled text by ConnectContentBuilder against the
                // current activity; any other value is parsed as HTML.
                if (streamObj.get("content") instanceof JSONArray) {
                    setStreamContent(SpannableString.valueOf(builder.updateContent(streamObj.getJSONArray("content"), null, -1, false, AppController.getInstance().getCurrentActivity(),null,"",null)));
                } else {
                    setStreamContent(new SpannableString(Html.fromHtml(streamObj.getString("content"))));
                }
            }
            if (streamObj.has("formatedTime")) {
                setStreamFormatedTime(streamObj.getString("formatedTime"));
            }
            // "modifiedTime" wins over "streamModifiedTime".
            if (streamObj.has("modifiedTime")) {
                setStreamModifiedTime(streamObj.getString("modifiedTime"));
            } else if (streamObj.has("streamModifiedTime")) {
                setStreamModifiedTime(streamObj.getString("streamModifiedTime"));
            }
            if (streamObj.has("lastActivityTime")) {
                setStreamLastActivityTime(streamObj.getString("lastActivityTime"));
            }
            if (streamObj.has("url")) {
                setStreamUrl(streamObj.getString("url"));
            }
            // Author fields come from the nested "userDetails" object; only when it is absent does
            // a top-level "displayName" give the author name.
            if (streamObj.has("userDetails")) {
                if (streamObj.getJSONObject("userDetails").has("id")) {
                    setStreamAuthorId(streamObj.getJSONObject("userDetails").getString("id"));
                }
                if (streamObj.getJSONObject("userDetails").has("name")) {
                    setStreamAuthorName(streamObj.getJSONObject("userDetails").getString("name"));
                }
                if (streamObj.getJSONObject("userDetails").has("type")) {
                    setStreamAuthorType(streamObj.getJSONObject("userDetails").getString("type"));
                }
                if (streamObj.getJSONObject("userDetails").has("bgColor")) {
                    setStreamAuthorColor(streamObj.getJSONObject("userDetails").getString("bgColor"));
                }
                if (streamObj.getJSONObject("userDetails").has("role")) {
                    setAuthorRole(streamObj.getJSONObject("userDetails").getString("role"));
                }
            } else if (streamObj.has("displayName")) {
                setStreamAuthorName(streamObj.getString("displayName"));
            }
            // Background colour prefers the top-level "bgColor" and falls back to the one in
            // "userDetails", which was also stored as the author colour above.
            if (streamObj.has("bgColor")) {
                setBgColor(streamObj.getString("bgColor"));
            } else if (streamObj.has("userDetails") && streamObj.getJSONObject("userDetails").has("bgColor")) {
                setBgColor(streamObj.getJSONObject("userDetails").getString("bgColor"));
            }
            // Flags are always set; a missing key gives the default shown, and only canComment
            // defaults to true.
            setGuest(streamObj.optBoolean("isGuest", false));
            setCanComment(streamObj.optBoolean("canComment", true));
            setPanelistAnswered(streamObj.optBoolean("isPanelistAnswered", false));
            setCanDeleteStream(streamObj.optBoolean("canDelete", false));
            setCanEditStream(streamObj.optBoolean("canEdit", false));
            setCanLockStream(streamObj.optBoolean("canLock", false));
            setCanFollowStream(streamObj.optBoolean("canFollow", false));
            setFollowingFeed(streamObj.optBoolean("isFollowingFeed", false));
            setApproved(streamObj.optBoolean("isApproved", false));
            setStreamLocked(streamObj.optBoolean("isLocked", false));
            setStreamBookmarked(streamObj.optBoolean("isBookmarked", false));
            setCanMove(streamObj.optBoolean("canMove", false));
            setCanMakeAsBestComment(streamObj.optBoolean("canMakeAsBestComment", false));
            // Set only while still false, so once anonymous mode is on, a later JSON without the
            // flag cannot turn it off.
            if (!isAnonymousEnabled()) {
                setAnonymousEnabled(streamObj.optBoolean("isAnonymousEnabled",false));
            }
            setCanAnswer(streamObj.optBoolean("canAnswer", false));
            setAuthorLiked(streamObj.optBoolean("isAuthorLiked", false));
            setReply(streamObj.optBoolean("isReply", false));
            setAllowFooter(streamObj.optBoolean("allowFooter", false));
            setCanAddTask(streamObj.optBoolean("canAddTask", false));
            setCanDoBestComment(streamObj.optBoolean("canDoBestComment", false));
            setCanModerate(streamObj.optBoolean("canModerate", false));
            setThread(streamObj.optBoolean("isThread", false));
            if (streamObj.has("order")) {
                setOrderOfStream(streamObj.getInt("order"));
            }
            if (streamObj.has("uniqueViewCount")) {
                setUniqueViewCount(streamObj.getInt("uniqueViewCount"));
            }
            if (streamObj.has("viewCount")) {
                setViewCount(streamObj.getInt("viewCount"));
            }
            if (streamObj.has("answersCount")) {
                setAnswersCount(streamObj.getInt("answersCount"));
            }
            // The comment count is settled in steps, with the last one winning: "commentCount",
            // then the length of a "comments" array when both exist, then "directCommentsCount".
            // Example: commentCount 5, three comments and directCommentsCount 2 give 2; without
            // directCommentsCount they give 3.
            if (streamObj.has("commentCount")) {
                setCommentCount(streamObj.getInt("commentCount"));
                if (streamObj.has("comments") && streamObj.getJSONArray("comments") != null) {
                    setCommentCount(streamObj.getJSONArray("comments").length());
                }
            }
            if (streamObj.has("directCommentsCount")) {
                setCommentCount(streamObj.getInt("directCommentsCount"));
            }
            if (streamObj.has("privateCommentCount")) {
                setPrivateCommentCount(streamObj.getInt("privateCommentCount"));
            }
            if (streamObj.has("guestIndex")) {
                setGuestIndex(streamObj.getInt("guestIndex"));
            }
            if (streamObj.has("images") && streamObj.get("images") instanceof JSONArray) {
                setImages(streamObj.getJSONArray("images"));
            }
            if (streamObj.has("attachments") && streamObj.get("attachments") instanceof JSONArray) {
                setFileAttachments(streamObj.getJSONArray("attachments"));
            }
            // Read as an object without a type check; a value of another type throws and ends the
            // fill through the catch below.
            if (streamObj.has("link")) {
                setLinkObject(streamObj.getJSONObject("link"));
            }

            if (streamObj.has("upvoteCount")) {
                setUpvoteCount(streamObj.getInt("upvoteCount"));
            }
            if (streamObj.has("downvoteCount")) {
                setDownvoteCount(streamObj.getInt("downvoteCount"));
            }
            if (streamObj.has("likeCount")) {
                setLikeCount(streamObj.getInt("likeCount"));
            }

            // "reactionType" is read after "likeType", so when both exist it overrides.
            if (streamObj.has("likeType")) {
                setLikeType(streamObj.getString("likeType"));
            }
            if (streamObj.has("reactionType")) {
                setLikeType(streamObj.getString("reactionType"));
            }
            if (streamObj.has("commentType")) {
                setCommentType(streamObj.getString("commentType"));
            }
            // Each entry becomes a CommentsModel through Gson. While a selected comment id is set,
            // the entry whose id matches records its comment type and its index as a string; a
            // match at the third entry stores "2".
            if (streamObj.has("comments") && streamObj.get("comments") instanceof JSONArray) {
                ArrayList<CommentsModel> commentsDataArray = new ArrayList<>();
                for (int iterator = 0; iterator < streamObj.getJSONArray("comments").length(); iterator++) {
                    Gson gson = new Gson();
                    CommentsModel commentsModel = gson.fromJson(streamObj.getJSONArray("comments").getJSONObject(iterator).toString(), CommentsModel.class);
                    // The match also needs the comment's stream id to be non-null, and a later
                    // matching entry overwrites an earlier one.
                    if(!StringUtils.isEmpty(getSelectedCommentId()) && commentsModel.getStreamId()!=null && commentsModel.getId().equals(getSelectedCommentId())){
                        setSelectedCommentType(commentsModel.getCommentType());
                        setSelectedCommentPosition(String.valueOf(iterator));
                    }
                    commentsDataArray.add(commentsModel);
                }
                setCommentArray(commentsDataArray);
                // A count of zero, whether from the keys above or never set, is replaced by the
                // number of parsed comments.
                if (getCommentCount() == 0) {
                    setCommentCount(commentsDataArray.size());
                }
            }
            // "reason" must be an object; its "items" object and "msg" string are stored
            // separately, each only when present.
            if (streamObj.has("reason")) {
                if(streamObj.getJSONObject("reason").has("items")) {
                    setReasonItem(streamObj.getJSONObject("reason").getJSONObject("items"));
                }
                if(streamObj.getJSONObject("reason").has("msg")){
                    setReasonMsg(streamObj.getJSONObject("reason").getString("msg"));
                }
            }
            if (streamObj.has("partition")) {
                setPartitionDetails(streamObj.getJSONObject("partition"));
            }
            if (streamObj.has("tags") && streamObj.get("tags") instanceof JSONArray) {
                setTagsArray(streamObj.getJSONArray("tags"));
            }
            if (streamObj.has("reactions") && streamObj.get("reactions") instanceof JSONArray) {
                setReactionsArray(streamObj.getJSONArray("reactions"));
            }
        } catch (Exception ex) {
            // Logged only; the model keeps whatever was set before the failure.
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Returns the stored list itself, so changes by the caller show in this model and in what
     * writeToParcel writes.
     */
    public ArrayList<CommentsModel> getCommentArray() {
        return commentArray;
    }

    public void setCommentArray(ArrayList<CommentsModel> commentArray) {
        this.commentArray = commentArray;
    }

    public CommentsModel getBestComment() {
        return bestComment;
    }

    public void setBestComment(CommentsModel bestComment) {
        this.bestComment = bestComment;
    }
}
