/*
 * Turns one raw feed item from the server (a post, comment, event, blog entry or search hit) into
 * a flat JSONObject of display keys: names, counts, permission flags, image URLs and message text
 * with its placeholders filled in. loadData copies fields or gives them defaults, normalises event
 * data, and swaps placeholder tokens in reason, bot and qualify messages for names. Each inserted
 * name is recorded in a map that points back to its id. It calls itself for a post's best comment
 * and for its shared stream, and taskStream flattens a nested task. The maps and texts kept in
 * fields are shared by every call on one instance, the recursive calls included, and are set back
 * to null only when a call returns normally. A non-empty replies list is not returned: each reply
 * goes to the ReplyCallBAck and the call yields null.
 */
package com.zoho.zohopulse.apiUtils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.ReplyCallBAck;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedResponseParser implements CommonStringUtils {
    /**
     * Maps display text plus a kind suffix to an id for the reason line, e.g. "Sam$username" to
     * "5" or "Design$group" to a partition id. A new map is made for each call before the reason
     * is parsed. The result stores this same map object as "postReasonMap", not a copy.
     */
    HashMap<String, String> profileDescMap = null;
    /**
     * Reason text being built for the current item; reset to "" for each call and stored as
     * "postProfileReason" unless a bot message replaces it.
     */
    String postReasonText = "";
    /**
     * Assigned the finished bot message text, the same string stored as "postProfileReason" in
     * that case.
     */
    String groupDescTxt = "";
    /**
     * These maps and embedImgList are put into the result after the content step and set back to
     * null by the reset before a normal return. Under org.json a null value removes the key, so
     * while they are null the result has no entry for them.
     */
    HashMap<String, String> botLinkUrl = null;
    /**
     * Mention map for bot messages, created fresh when a post has a bot message. It is keyed like
     * profileDescMap (name plus "$username", "$botname" or "$count") and stored as both
     * "postReasonMap" and "mentionedUsersMap".
     */
    ArrayMap<String, String> mentionedUsersMap = null;
    HashMap<String, String> mentionedGroupsMap = null;
    HashMap<String, String> mentionedTagsMap = null;
    HashMap<String, String> mentionedLinkMap = null;
    HashMap<String, String> mentionedOrgUserMap = null;
    /**
     * Share maps are created lazily the first time a shared-stream header needs them. They key a
     * plain display name, with no suffix, to a zuid or partition id, and they go into the result
     * only when non-empty.
     */
    HashMap<String, String> shareMentionedUserMap = null;
    HashMap<String, String> shareMentionedGroupMap = null;
    JSONArray embedImgList = null;

    /**
     * Convenience overload that builds a fresh result with no shared target object.
     */
    public JSONObject loadData(boolean isBlogView, String strPrevSection, JSONObject jsonObject, ReplyCallBAck replyCallBAck, int viewType) throws Exception {
        return loadData(isBlogView, strPrevSection, jsonObject, replyCallBAck, viewType, false, null);
    }

    /**
     * Main parser. It reads from jsonObject and writes into jsonObject1, but it also edits
     * jsonObject in places: an "event" copy, a promoted "reason", "isGroup" flags, ids and names
     * on shared groups, and normalised location and desc. Later writes override earlier ones for
     * the same key, so the order of the blocks decides which source wins. Any exception inside is
     * logged and the call returns null, as does a non-empty replies list.
     */
    public JSONObject loadData(boolean isBlogView, String strPrevSection, JSONObject jsonObject, ReplyCallBAck replyCallBAck, int viewType, boolean isShared, JSONObject jsonObjectShared) throws Exception {

        JSONObject jsonObject1;
        // A shared parse writes into the caller's object, so keys already there stay unless
        // overwritten below. The event branch later swaps jsonObject1 for a new object, which
        // drops that target and everything put before it.
        if (isShared && jsonObjectShared != null) {
            jsonObject1 = jsonObjectShared;
        } else {
            jsonObject1 = new JSONObject();
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            // Bottom menu options come in a fixed order. The localized add-task label is added
            // when the static canShowTask flag and the post's canAddTask are both true, then the
            // share label when canShare is true. The key is set only when at least one applies, so
            // an absent key means no options.
            if (AppController.canShowTask && jsonObject.has("canAddTask") && jsonObject.getBoolean("canAddTask"))
                list.add(AppController.getInstance().applicationContext.getResources().getString(R.string.add_task));
            if (jsonObject.has("canShare") && jsonObject.getBoolean("canShare"))
                list.add(AppController.getInstance().applicationContext.getResources().getString(R.string.share_post));
            if (list.size() > 0)
                jsonObject1.put("feedBottomOptions", list);
            // Event sections can arrive with the event fields at the top level. Storing a copy of
            // the object under its own "event" key lets the block below treat both shapes alike.
            // Because the event is then a copy of the post, the normalisation below rewrites the
            // copy's "location" and "desc" rather than the post's own.
            if ((strPrevSection.equalsIgnoreCase("addEvent") || strPrevSection.equalsIgnoreCase("updateEvent") || strPrevSection.equalsIgnoreCase("EVENTS")) && !jsonObject.has("event"))
                jsonObject.put("event", new JSONObject(jsonObject.toString()));
            // location and desc are normalised to a JSONArray of objects holding "text". A value
            // that is already an array passes the startsWith("[") test, because getString returns
            // an array's JSON text, and is stored back unchanged. A string beginning with "[" is
            // parsed as an array, and any other string is wrapped, so "Room 4" becomes
            // [{"text":"Room 4"}]. A string that starts with "[" but is not valid JSON throws, and
            // the whole call returns null.
            if (jsonObject.has("event")) {
                if (jsonObject.getJSONObject("event").has("location")) {
                    if (jsonObject.getJSONObject("event").getString("location").startsWith("[")) {
                        if (jsonObject.getJSONObject("event").get("location") instanceof JSONArray) {
                            jsonObject.getJSONObject("event").put("location", jsonObject.getJSONObject("event").getJSONArray("location"));
                        } else {
                            jsonObject.getJSONObject("event").put("location", new JSONArray(jsonObject.getJSONObject("event").getString("location")));
                        }
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject locationText = new JSONObject();
                        locationText.put("text", jsonObject.getJSONObject("event").getString("location"));
                        jsonArray.put(locationText);
                        jsonObject.getJSONObject("event").put("location", jsonArray);
                    }
                }

                // desc follows the same three cases as location: existing array, bracketed JSON
                // text, or plain text wrapped under "text".
                if (jsonObject.getJSONObject("event").has("desc")) {
                    if (jsonObject.getJSONObject("event").has("desc") && jsonObject.getJSONObject("event").getString("desc").startsWith("[")) {
                        if (jsonObject.getJSONObject("event").get("desc") instanceof JSONArray) {
                            jsonObject.getJSONObject("event").put("desc", jsonObject.getJSONObject("event").getJSONArray("desc"));
                        } else {
                            jsonObject.getJSONObject("event").put("desc", new JSONArray(jsonObject.getJSONObject("event").getString("desc")));
                        }
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject descText = new JSONObject();
                        descText.put("text", jsonObject.getJSONObject("event").getString("desc"));
                        jsonArray.put(descText);
                        jsonObject.getJSONObject("event").put("desc", jsonArray);
                    }
                }

                // From here the result starts as a copy of the event, so every event field becomes
                // a top-level key and the event itself is kept under "event". Anything put into
                // jsonObject1 before this point, feedBottomOptions included, is discarded.
                JSONObject JSON = jsonObject.getJSONObject("event");
                jsonObject1 = new JSONObject(JSON.toString());
                jsonObject1.put("event", JSON);

                // RSVP status rule. With no status in the event, a non-RSVP event gets 1 and an
                // RSVP one gets -1; a status that is present is kept. For example, canRSVP false
                // with no status gives 1, canRSVP true with no status gives -1, and status 2 gives
                // 2.
                boolean canRsvp = JSON.optBoolean("canRSVP", false);
                jsonObject1.put("canRSVP", canRsvp);

                int status = JSON.has("status") ? JSON.getInt("status") : -1;

                jsonObject1.put("status", !canRsvp && status == -1 ? 1 : status);

                // isExpired and isStarted default to false when the event lacks them, so both keys
                // are always present on event results.
                boolean expired = false;

                if (JSON.has("isExpired"))
                    expired = JSON.getBoolean("isExpired");
                jsonObject1.put("isExpired", expired);
                boolean isStarted = false;

                if (JSON.has("isStarted"))
                    isStarted = JSON.getBoolean("isStarted");
                jsonObject1.put("isStarted", isStarted);
            }
            // broadcast must be an object when present, otherwise getJSONObject throws and the
            // call returns null.
            if (jsonObject.has("broadcast")) {
                jsonObject1.put("broadcast", jsonObject.getJSONObject("broadcast"));
            }
            // From here, simple flags and values are copied only when present, so missing keys
            // stay missing and readers must use has or opt. The get calls throw on values that
            // cannot be read as the asked type, which ends the whole parse with null.
            if (jsonObject.has("id")) {
                jsonObject1.put("id", jsonObject.getString("id"));
            }
            if (jsonObject.has("manualUrl")) {
                jsonObject1.put("manualUrl", jsonObject.getString("manualUrl"));
            }
            if (jsonObject.has("manualId")) {
                jsonObject1.put("manualId", jsonObject.getString("manualId"));
            }
            if (jsonObject.has("streamType")) {
                jsonObject1.put("streamType", jsonObject.getString("streamType"));
            }
            if (jsonObject.has("isGuest")) {
                jsonObject1.put("isGuest", jsonObject.getBoolean("isGuest"));
            }
            if (jsonObject.has("isPollDisabled")) {
                jsonObject1.put("isPollDisabled", jsonObject.getBoolean("isPollDisabled"));
            }
            if (jsonObject.has("isMustRead")) {
                jsonObject1.put("isMustRead", jsonObject.getBoolean("isMustRead"));
            }
            if (jsonObject.has("canChangeScheduledTime")) {
                jsonObject1.put("canChangeScheduledTime", jsonObject.getBoolean("canChangeScheduledTime"));
            }
            // A post-level status replaces the computed event status and is stored as a string.
            if (jsonObject.has("status")) {
                jsonObject1.put("status", jsonObject.getString("status"));
            }
            if (jsonObject.has("formatedTime")) {
                jsonObject1.put("formatedTime", jsonObject.getString("formatedTime"));
            }
            if (jsonObject.has("canMarkAsReadLater")) {
                jsonObject1.put("canMarkAsReadLater", jsonObject.getBoolean("canMarkAsReadLater"));
            }
            if (jsonObject.has("mustReadPostViewCount")) {
                jsonObject1.put("mustReadPostViewCount", jsonObject.getString("mustReadPostViewCount"));
            }
            if (jsonObject.has("isReadLater")) {
                jsonObject1.put("isReadLater", jsonObject.getBoolean("isReadLater"));
            }
            if (jsonObject.has("canShowMustReadSuccess")) {
                jsonObject1.put("canShowMustReadSuccess", jsonObject.getBoolean("canShowMustReadSuccess"));
            }
            if (jsonObject.has("canShowMustRead")) {
                jsonObject1.put("canShowMustRead", jsonObject.getBoolean("canShowMustRead"));
            }
            if (jsonObject.has("readLaterReminderTime")) {
                jsonObject1.put("readLaterReminderTime", jsonObject.getString("readLaterReminderTime"));
            }
            if (jsonObject.has("canMarkAsMustRead")) {
                jsonObject1.put("canMarkAsMustRead", jsonObject.getBoolean("canMarkAsMustRead"));
            }
            if (jsonObject.has("mustRead")) {
                jsonObject1.put("mustRead", jsonObject.getJSONObject("mustRead"));
            }

            if (jsonObject.has("canPinPost")) {
                jsonObject1.put("canPinPost", jsonObject.getBoolean("canPinPost"));
            }
            if (jsonObject.has("isPinnedPost")) {
                jsonObject1.put("isPinnedPost", jsonObject.getBoolean("isPinnedPost"));
            }

            if (jsonObject.has("canPinComment")) {
                jsonObject1.put("canPinComment", jsonObject.getBoolean("canPinComment"));
            }
            if (jsonObject.has("isPinnedComment")) {
                jsonObject1.put("isPinnedComment", jsonObject.getBoolean("isPinnedComment"));
            }
            if (jsonObject.has("canEditVote")) {
                jsonObject1.put("canEditVote", jsonObject.getBoolean("canEditVote"));
            }

            // copy_url is the post's url. For a BLOG-type item in blog view that has a linkurl,
            // that link replaces it.
            if (jsonObject.has("url")) {
                jsonObject1.put("copy_url", jsonObject.getString("url"));
            }
            if (isBlogView && jsonObject.has("type") && jsonObject.getString("type").equalsIgnoreCase("BLOG") && jsonObject.has("linkurl")) {
                jsonObject1.put("copy_url", jsonObject.getString("linkurl"));
            }
            if (jsonObject.has("nativeUrl")) {
                jsonObject1.put("nativeUrl", jsonObject.getString("nativeUrl"));
            }
            // viewType comes from the caller, though comment-kind profile entries with a streamId
            // switch it to 16 below.
            jsonObject1.put("viewType", viewType);
            // A mentionedType marks a mention entry. The footer is turned off here and canLike
            // defaults to false below, but a raw allowFooter copied later still wins.
            if (jsonObject.has("mentionedType")) {
                jsonObject1.put("mentionedType", jsonObject.getInt("mentionedType"));
                jsonObject1.put("allowFooter", false);
            }
            // Comment-kind profile entries (new comment, private message, private comment, comment
            // on own post) are re-pointed at their parent stream. type takes streamType, id takes
            // streamId (overwriting the id copied above) together with viewType 16, and the raw id
            // moves to commentId. For example, id "c9" with streamId "p3" gives id "p3" and
            // commentId "c9". Follow entries carry only their following array, and PROF_TYPE
            // itself is kept for every kind.
            if (jsonObject.has("PROF_TYPE")) {
                String strProfileType = jsonObject.getString("PROF_TYPE");
                if (strProfileType.equalsIgnoreCase("FOLLOW_PARTITION")) {
                    if (jsonObject.has("following")) {
                        jsonObject1.put("following", jsonObject.getJSONArray("following"));
                    }
                } else if (strProfileType.equalsIgnoreCase("NEW_COMMENT") || strProfileType.equalsIgnoreCase("NEW_PRIVATE_MESSAGE") || strProfileType.equalsIgnoreCase("NEW_PRIVATE_COMMENT") || strProfileType.equalsIgnoreCase("COMMENT_OWN_POST")) {
                    if (jsonObject.has("streamType")) {
                        jsonObject1.put("type", jsonObject.getString("streamType"));
                    }
                    if (jsonObject.has("streamId")) {
                        jsonObject1.put("id", jsonObject.getString("streamId"));
                        jsonObject1.put("viewType", 16);
                    }
                    if (jsonObject.has("id")) {
                        jsonObject1.put("commentId", jsonObject.getString("id"));
                    }
                    if (jsonObject.has("commentType")) {
                        jsonObject1.put("commentType", jsonObject.getString("commentType"));
                    }
                }
                jsonObject1.put("PROF_TYPE", strProfileType);
            }
            // isPrivate from the post; an event's isPrivateEvent overrides it. Both feed the
            // sharedPeople check in the reason block.
            if (jsonObject.has("isPrivate")) {
                jsonObject1.put("isPrivate", jsonObject.optBoolean("isPrivate", false));
            }
            if (jsonObject.has("event") && jsonObject.getJSONObject("event").has("isPrivateEvent")) {
                jsonObject1.put("isPrivate", jsonObject.getJSONObject("event").getBoolean("isPrivateEvent"));
            }
            if (jsonObject.has("event") && jsonObject.getJSONObject("event").has("canEdit")) {
                jsonObject1.put("canEdit", jsonObject.getJSONObject("event").getBoolean("canEdit"));
            }
            // canLike uses an explicit value when there is one. Otherwise mention entries get
            // false, with the footer off, and all other items get true.
            if (jsonObject.has("canLike")) {
                jsonObject1.put("canLike", jsonObject.getBoolean("canLike"));
            } else {
                if (jsonObject.has("mentionedType")) {
                    jsonObject1.put("canLike", false);
                    jsonObject1.put("allowFooter", false);
                } else {
                    jsonObject1.put("canLike", true);
                }
            }
            // canComment falls back to allowFooter, then to false.
            if (jsonObject.has("canComment")) {
                jsonObject1.put("canComment", jsonObject.getBoolean("canComment"));
            } else {
                if (jsonObject.has("allowFooter")) {
                    jsonObject1.put("canComment", jsonObject.getBoolean("allowFooter"));
                } else {
                    jsonObject1.put("canComment", false);

                }
            }
            // A raw allowFooter, when present, overrides the false forced for mention entries
            // above.
            if (jsonObject.has("allowFooter")) {
                jsonObject1.put("allowFooter", jsonObject.getBoolean("allowFooter"));
            }

            if (jsonObject.has("privateCommentCount")) {
                jsonObject1.put("privateCommentCount", jsonObject.getInt("privateCommentCount"));
            }
            // optInt yields 0 for a value that is not a number.
            if (jsonObject.has("downvoteCount")) {
                jsonObject1.put("downvoteCount", jsonObject.optInt("downvoteCount"));
            }
            if (jsonObject.has("upvoteCount")) {
                jsonObject1.put("upvoteCount", jsonObject.optInt("upvoteCount"));
            }
            if (jsonObject.has("ideaStatus")) {
                jsonObject1.put("ideaStatus", jsonObject.optJSONObject("ideaStatus"));
            }
            if (jsonObject.has("likeType")) {
                jsonObject1.put("likeType", jsonObject.optString("likeType"));
            }
            if (jsonObject.has("ideaStatusesList")) {
                jsonObject1.put("ideaStatusesList", jsonObject.optJSONArray("ideaStatusesList"));
            }

            if (jsonObject.has("canVoteReact")) {
                jsonObject1.put("canVoteReact", jsonObject.optBoolean("canVoteReact"));
            }
            if (jsonObject.has("canUpdateIdeaStatus")) {
                jsonObject1.put("canUpdateIdeaStatus", jsonObject.optBoolean("canUpdateIdeaStatus"));
            }
            if (jsonObject.has("canUpdateIdeaStatus")) {
                jsonObject1.put("canUpdateIdeaStatus", jsonObject.optBoolean("canUpdateIdeaStatus"));
            }
            if (jsonObject.has("canReportSpam")) {
                jsonObject1.put("canReportSpam", jsonObject.optBoolean("canReportSpam"));
            }
            // Campaign items without their own link get link_title and link_url both set to
            // campaignUrl, or to "" when it is missing. A Blog section later replaces both with
            // the post's own title and linkurl.
            if (jsonObject.has("campaignDetails")) {
                jsonObject1.put("campaignDetails", jsonObject.optJSONObject("campaignDetails"));
                if (!jsonObject.has("link")) {
                    JSONObject campaignObj = jsonObject.optJSONObject("campaignDetails");
                    jsonObject1.put("link_title", campaignObj.optString("campaignUrl"));
                    jsonObject1.put("link_url", campaignObj.optString("campaignUrl"));
                }
            }
            if (jsonObject.has("isApproved")) {
                jsonObject1.put("isApproved", jsonObject.getBoolean("isApproved"));
            }

            if (jsonObject.has("canVote")) {
                jsonObject1.put("canVote", jsonObject.getBoolean("canVote"));
            }
            if (jsonObject.has("canModerate")) {
                jsonObject1.put("canModerate", jsonObject.getBoolean("canModerate"));
            }
            // Search sections set the type themselves and win over any raw type. fromSearchObj is
            // a JSON string snapshot of the result so far. For manuals it is taken before type,
            // name and partitionUrl are added; for articles it is taken after type and link_title.
            // Manuals require name and partitionUrl and articles require name; a missing one
            // throws and the call returns null.
            if (strPrevSection.equalsIgnoreCase("fromSearchManual")) {
                jsonObject1.put("fromSearchObj", jsonObject1.toString());
                jsonObject1.put("type", "fromSearchManual");
                jsonObject1.put("name", jsonObject.getString("name"));
                jsonObject1.put("partitionUrl", jsonObject.getString("partitionUrl"));
            } else if (strPrevSection.equalsIgnoreCase("fromSearchArticle")) {
                jsonObject1.put("type", "PAGE");
                jsonObject1.put("link_title", jsonObject.getString("name"));
                jsonObject1.put("fromSearchObj", jsonObject1.toString());
                jsonObject1.put("nativeUrl", jsonObject.has("nativeUrl") ? jsonObject.getString("nativeUrl") : "");
                // desc reads "in " plus the manual name, e.g. "in Handbook", or "" without one.
                // datestream set here is replaced below when the item has a non-empty
                // formatedTime.
                jsonObject1.put("desc", jsonObject.has("manualName") ? "in " + jsonObject.getString("manualName") : "");
                jsonObject1.put("datestream", jsonObject.has("formattedTime") ? jsonObject.getString("formattedTime") : "");

                // userDetails stays as it already is on the result, or becomes an empty object; a
                // raw userDetails later replaces it.
                jsonObject1.put("userDetails", jsonObject1.has("userDetails") ? jsonObject1.getJSONObject("userDetails") : new JSONObject("{}"));
            } else if (jsonObject.has("type")) {
                jsonObject1.put("type", jsonObject.getString("type"));
            } else if (strPrevSection.equalsIgnoreCase("BLOG")) {
                jsonObject1.put("formatedTime", jsonObject.optString("formatedTime"));
                jsonObject1.put("createdTime", jsonObject.optString("createdTime"));
                jsonObject1.put("isDraft", jsonObject.optBoolean("isDraft"));
                jsonObject1.put("type", strPrevSection);
            } else if (strPrevSection.equalsIgnoreCase("PAGE")) {
                jsonObject1.put("type", strPrevSection);
            }
            if (jsonObject.has("isNew")) {
                jsonObject1.put("isNew", jsonObject.getBoolean("isNew"));
            }
            if (jsonObject.has("isDraft")) {
                jsonObject1.put("isDraft", jsonObject.getBoolean("isDraft"));
            }
            if (jsonObject.has("nativeUrl")) {
                jsonObject1.put("nativeUrl", jsonObject.getString("nativeUrl"));
            }
            if (jsonObject.has("seemorehide")) {
                jsonObject1.put("seemorehide", jsonObject.getBoolean("seemorehide"));
            }
            // A best comment is parsed recursively as its own item, with view type 16, no section
            // and no reply callback. The string forms "0" and "-1" are skipped; past that test the
            // value must be an object, or getJSONObject throws. The recursion runs on this
            // instance and resets the shared fields on return, before this call builds its own
            // reason and bot state.
            if (jsonObject.has("bestComment") && !jsonObject.getString("bestComment").equalsIgnoreCase("0") && !jsonObject.getString("bestComment").equalsIgnoreCase("-1")) {
                jsonObject1.put("bestComment", loadData("", jsonObject.getJSONObject("bestComment"), null, 16));
            }
            // canDoBestComment is stored only when true, so an absent key means false.
            if (jsonObject.has("canDoBestComment") && jsonObject.getBoolean("canDoBestComment"))
                jsonObject1.put("canDoBestComment", jsonObject.getBoolean("canDoBestComment"));
            if (jsonObject.has("canMakeAsBestComment")) {
                jsonObject1.put("canMakeAsBestComment", jsonObject.getBoolean("canMakeAsBestComment"));
            }
            if (jsonObject.has("bestCommentId")) {
                jsonObject1.put("bestCommentId", jsonObject.getString("bestCommentId"));
            }

            if (jsonObject.has("categories")) {
                jsonObject1.put("categories", jsonObject.getJSONArray("categories"));
            }
            if (jsonObject.has("streamId")) {
                jsonObject1.put("streamId", jsonObject.getString("streamId"));
            }

            // sharedUserList is stored only when non-empty. It is used below to keep invited users
            // already listed there out of sharedPeople.
            if (jsonObject.has("event") && jsonObject.getJSONObject("event").has("sharedUserList") && jsonObject.getJSONObject("event").getJSONArray("sharedUserList").length() > 0) {
                jsonObject1.put("sharedUserList", jsonObject.getJSONObject("event").getJSONArray("sharedUserList"));
            }
            profileDescMap = new HashMap<String, String>();
            postReasonText = "";
            // The reason source is chosen in order: the post's reason, else the event's reason
            // (also copied onto the post so the lookup below finds it), else replyReason. The text
            // is msg with placeholder tokens swapped for names, and each name put in also gets a
            // map entry back to its id.
            if (jsonObject.has("reason") || jsonObject.has("replyReason") || (jsonObject.has("event") && jsonObject.getJSONObject("event").has("reason"))) {
                String strdata = "";
                if (jsonObject.has("reason")) {
                    jsonObject1.put("reason", jsonObject.getJSONObject("reason"));
                } else if (jsonObject.has("event") && jsonObject.getJSONObject("event").has("reason")) {
                    jsonObject.put("reason", jsonObject.getJSONObject("event").getJSONObject("reason"));
                    jsonObject1.put("reason", jsonObject.getJSONObject("event").getJSONObject("reason"));
                }
                JSONObject jsonObjectReason = !jsonObject.has("reason") ? jsonObject.getJSONObject("replyReason") : jsonObject.getJSONObject("reason");
                JSONObject itemsObj = jsonObjectReason.optJSONObject("items");
                if (jsonObjectReason.has("msg")) {
                    strdata = jsonObjectReason.getString("msg");
                }
                postReasonText = strdata;

                // USERNAME tokens with a numeric suffix are replaced by the name of the matching
                // items entry, and the map gets that name plus "$username" pointing at its id. For
                // example, a token with suffix 12 and items {"name":"Sam","id":"5"} turns "token
                // liked this" into "Sam liked this" and adds "Sam$username" to "5". The matcher
                // walks the text as it was before the loop, and replace swaps every copy of a
                // token at once. Tokens with no items entry stay in the text, and a msg holding a
                // token needs items present.
                Pattern pattern = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_)[0-9]+");
                Matcher matcher = pattern.matcher(postReasonText);
                while (matcher.find()) {
                    if (itemsObj.has(matcher.group())) {
                        postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                        profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$username", itemsObj.getJSONObject(matcher.group()).getString("id"));
                    }
                }

                // Tokens with "-1_" before the digits. This loop runs before the bare "-1" pattern
                // below because that pattern also matches the start of these tokens and would
                // leave the trailing "_digits" behind.
                matcher = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_-1_)[0-9]+").matcher(postReasonText);
                while (matcher.find()) {
                    if (itemsObj.has(matcher.group())) {
                        postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                        profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$username", itemsObj.getJSONObject(matcher.group()).getString("id"));

                    }
                }

                // Badge tokens map the badge name plus "$badge" to the badge id.
                matcher = Pattern.compile("(\\*\\^\\$\\@\\_BADGENAME\\_\\*\\^\\$\\@\\_)[0-9]+").matcher(postReasonText);
                while (matcher.find()) {
                    if (itemsObj.has(matcher.group())) {
                        postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                        profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$badge", itemsObj.getJSONObject(matcher.group()).getString("id"));
                    }
                }

                // The bare "-1" user token prefers a non-empty name from items and otherwise falls
                // back to the post author's userDetails name and id. When the post's isBot is
                // true, " [BOT]" is added to the end of the whole text, not after the name, once
                // per match. For example, "token posted" with author "Helper" and isBot true
                // becomes "Helper posted [BOT]".
                matcher = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_-1)").matcher(postReasonText);
                while (matcher.find()) {
                    if (itemsObj.has(matcher.group()) && !StringUtils.isEmpty(itemsObj.getJSONObject(matcher.group()).getString("name"))) {
                        postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                        profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$username", itemsObj.getJSONObject(matcher.group()).getString("id"));
                        if (jsonObject.optBoolean("isBot", false)) {
                            postReasonText = postReasonText + " [BOT]";
                        }
                    } else if (jsonObject.has("userDetails") && jsonObject.getJSONObject("userDetails").has("name") && !StringUtils.isEmpty(jsonObject.getJSONObject("userDetails").getString("name"))) {
                        postReasonText = postReasonText.replace(matcher.group(), jsonObject.getJSONObject("userDetails").getString("name"));
                        profileDescMap.put(jsonObject.getJSONObject("userDetails").getString("name") + "$username", jsonObject.getJSONObject("userDetails").optString("id"));
                        if (jsonObject.optBoolean("isBot", false)) {
                            postReasonText = postReasonText + " [BOT]";
                        }
                    }
                }

                // Same lookup, author fallback and bot tag for the user token with the Bot suffix.
                matcher = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_Bot_-1)").matcher(postReasonText);
                while (matcher.find()) {
                    if (itemsObj.has(matcher.group()) && !StringUtils.isEmpty(itemsObj.getJSONObject(matcher.group()).getString("name"))) {
                        postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                        profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$username", itemsObj.getJSONObject(matcher.group()).getString("id"));

                        if (jsonObject.optBoolean("isBot", false)) {
                            postReasonText = postReasonText + " [BOT]";
                        }
                    } else if (jsonObject.has("userDetails") && jsonObject.getJSONObject("userDetails").has("name") && !StringUtils.isEmpty(jsonObject.getJSONObject("userDetails").getString("name"))) {
                        postReasonText = postReasonText.replace(matcher.group(), jsonObject.getJSONObject("userDetails").getString("name"));
                        profileDescMap.put(jsonObject.getJSONObject("userDetails").getString("name") + "$username", jsonObject.getJSONObject("userDetails").optString("id"));
                        if (jsonObject.optBoolean("isBot", false)) {
                            postReasonText = postReasonText + " [BOT]";
                        }
                    }
                }

                // Same lookup, author fallback and bot tag for the bot-username token, which has
                // no suffix.
                matcher = Pattern.compile("\\*\\^\\$\\@_BOT_USERNAME_\\*\\^\\$\\@").matcher(postReasonText);
                while (matcher.find()) {
                    if (itemsObj.has(matcher.group()) && !StringUtils.isEmpty(itemsObj.getJSONObject(matcher.group()).getString("name"))) {
                        postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                        profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$username", itemsObj.getJSONObject(matcher.group()).getString("id"));

                        if (jsonObject.optBoolean("isBot", false)) {
                            postReasonText = postReasonText + " [BOT]";
                        }
                    } else if (jsonObject.has("userDetails") && jsonObject.getJSONObject("userDetails").has("name") && !StringUtils.isEmpty(jsonObject.getJSONObject("userDetails").getString("name"))) {
                        postReasonText = postReasonText.replace(matcher.group(), jsonObject.getJSONObject("userDetails").getString("name"));
                        profileDescMap.put(jsonObject.getJSONObject("userDetails").getString("name") + "$username", jsonObject.getJSONObject("userDetails").optString("id"));
                        if (jsonObject.optBoolean("isBot", false)) {
                            postReasonText = postReasonText + " [BOT]";
                        }
                    }
                }

                // Conference-name tokens always get a bot tag: after "'s" when the token is
                // directly followed by it, otherwise right after the token. The token then becomes
                // the items name, with a "$botname" entry. For example, "token's call" with name
                // "Sync" gives "Sync's [BOT] call". The check reads a window of the unmodified
                // snapshot running from the token to two characters past it, which is exactly room
                // for "'s". Each matched token must have an items entry, or getJSONObject throws
                // and the call returns null.
                String confNameText = postReasonText;
                matcher = Pattern.compile("(\\*\\^\\$\\@\\_TPCONFNAME\\_\\*\\^\\$\\@\\_)[0-9]+").matcher(confNameText);
                while (matcher.find()) {
                    if (confNameText.substring(matcher.start(), Math.min(matcher.end() + 2, confNameText.length())).contains(matcher.group() + "'s")) {
                        postReasonText = postReasonText.replace(matcher.group() + "'s", matcher.group() + "'s [BOT]");
                    } else {
                        postReasonText = postReasonText.replace(matcher.group(), matcher.group() + " [BOT]");
                    }
                    postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                    profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$botname", itemsObj.getJSONObject(matcher.group()).getString("id"));
                }

                // Conference-details tokens follow the same tagging and naming rule, on their own
                // snapshot taken after the name pass.
                String confDetailsText = postReasonText;
                matcher = Pattern.compile("(\\*\\^\\$\\@\\_TPCONFDETAILS\\_\\*\\^\\$\\@\\_)[0-9]+").matcher(confDetailsText);
                while (matcher.find()) {
                    if (confDetailsText.substring(matcher.start(), Math.min(matcher.end() + 2, confDetailsText.length())).contains(matcher.group() + "'s")) {
                        postReasonText = postReasonText.replace(matcher.group() + "'s", matcher.group() + "'s [BOT]");
                    } else {
                        postReasonText = postReasonText.replace(matcher.group(), matcher.group() + " [BOT]");
                    }
                    postReasonText = postReasonText.replace(matcher.group(), itemsObj.getJSONObject(matcher.group()).getString("name"));
                    profileDescMap.put(itemsObj.getJSONObject(matcher.group()).getString("name") + "$botname", itemsObj.getJSONObject(matcher.group()).getString("id"));
                }
                // For follow entries the text is cut just after the last " following". If that
                // word is absent, the text is kept whole.
                if (jsonObject.has("PROF_TYPE") && jsonObject.getString("PROF_TYPE").equalsIgnoreCase("FOLLOW_PARTITION") && postReasonText.contains(" following")) {
                    postReasonText = postReasonText.substring(0, postReasonText.lastIndexOf(" following") + " following".length());
                }
                // Fixed user tokens. Suffixes 0 and 1 also fit the numeric pattern above, so when
                // items has them the text was already replaced there and these steps repeat the
                // map entry. The token with no suffix is only handled here.
                if (itemsObj != null) {

                    if (itemsObj.has("*^$@_USERNAME_*^$@_0")) {
                        profileDescMap.put(itemsObj.getJSONObject("*^$@_USERNAME_*^$@_0").getString("name") + "$username", itemsObj.getJSONObject("*^$@_USERNAME_*^$@_0").getString("id"));
                        postReasonText = postReasonText.replace("*^$@_USERNAME_*^$@_0", itemsObj.getJSONObject("*^$@_USERNAME_*^$@_0").getString("name"));
                    }

                    if (itemsObj.has("*^$@_USERNAME_*^$@_1")) {
                        profileDescMap.put(itemsObj.getJSONObject("*^$@_USERNAME_*^$@_1").getString("name") + "$username", itemsObj.getJSONObject("*^$@_USERNAME_*^$@_1").getString("id"));
                        postReasonText = postReasonText.replace("*^$@_USERNAME_*^$@_1", itemsObj.getJSONObject("*^$@_USERNAME_*^$@_1").getString("name"));
                    }

                    if (itemsObj.has("*^$@_USERNAME_*^$@")) {
                        profileDescMap.put(itemsObj.getJSONObject("*^$@_USERNAME_*^$@").getString("name") + "$username", itemsObj.getJSONObject("*^$@_USERNAME_*^$@").getString("id"));
                        postReasonText = postReasonText.replace("*^$@_USERNAME_*^$@", itemsObj.getJSONObject("*^$@_USERNAME_*^$@").getString("name"));
                    }


                    // The user count token puts the count into the text, adds a self-mapping such
                    // as "3$count" to "3$count", and sets countHashValue to the result's id, else
                    // its streamId, else "".
                    if (itemsObj.has("*^$@_USERCOUNT_*^$@")) {
                        postReasonText = postReasonText.replace("*^$@_USERCOUNT_*^$@", itemsObj.getString("*^$@_USERCOUNT_*^$@"));
                        profileDescMap.put(itemsObj.getString("*^$@_USERCOUNT_*^$@") + "$count", itemsObj.getString("*^$@_USERCOUNT_*^$@") + "$count");
                        jsonObject1.put("countHashValue", jsonObject1.optString("id", jsonObject1.optString("streamId", "")));

                    }
                    // The idea status token is replaced by the status text, which maps to itself.
                    if (itemsObj.has("*^$@_IDEASTATUS_*^$@")) {
                        postReasonText = postReasonText.replace("*^$@_IDEASTATUS_*^$@", itemsObj.getString("*^$@_IDEASTATUS_*^$@"));
                        profileDescMap.put(itemsObj.getString("*^$@_IDEASTATUS_*^$@"), itemsObj.getString("*^$@_IDEASTATUS_*^$@"));
                    }

                    // For private items with a reason and items, a sharedPeople list is assembled
                    // in this order: invited users of an EVENT not already in sharedUserList, its
                    // invited groups, shared members, then shared groups, each flagged with
                    // isGroup. The flags, and the id and name copied from partitionId and
                    // partitionName, are written onto the raw objects, so the copies of
                    // sharedMembers and sharedGroups made later carry them. isPrivateEvent can
                    // reach the result through the event copy made above.
                    if ((jsonObject1.has("isPrivate") && jsonObject1.getBoolean("isPrivate")) || (jsonObject1.has("isPrivateEvent") && jsonObject1.getBoolean("isPrivateEvent"))) {
                        JSONArray jsonArray = new JSONArray();
                        if (jsonObject.has("type") && jsonObject.getString("type").equalsIgnoreCase("EVENT")) {
                            if (jsonObject.getJSONObject("event").has("invitedUserList") && jsonObject.getJSONObject("event").getJSONArray("invitedUserList").length() > 0) {
                                invitedLoop:
                                for (int i = 0; i < jsonObject.getJSONObject("event").getJSONArray("invitedUserList").length(); i++) {

                                    // An invited user is matched on its id (or its zuid when it
                                    // has no id) against each shared user's id. A match jumps to
                                    // the next invited user through the labelled continue, so
                                    // nobody appears twice.
                                    if (jsonObject1.has("sharedUserList")) {
                                        for (int sharedUserIndex = 0; sharedUserIndex < jsonObject1.getJSONArray("sharedUserList").length(); sharedUserIndex++) {
                                            if (jsonObject.getJSONObject("event").getJSONArray("invitedUserList").getJSONObject(i).getJSONObject("invitedUser").optString("id", jsonObject.getJSONObject("event").getJSONArray("invitedUserList").getJSONObject(i).getJSONObject("invitedUser").optString("zuid", "")).equals(jsonObject1.getJSONArray("sharedUserList").getJSONObject(sharedUserIndex).optString("id", jsonObject1.getJSONArray("sharedUserList").getJSONObject(sharedUserIndex).optString("id", "")))) {
                                                continue invitedLoop;
                                            }
                                        }
                                    }

                                    jsonObject.getJSONObject("event").getJSONArray("invitedUserList").getJSONObject(i).getJSONObject("invitedUser").put("isGroup", false);
                                    jsonArray.put(jsonObject.getJSONObject("event").getJSONArray("invitedUserList").getJSONObject(i).getJSONObject("invitedUser"));
                                }
                            }

                            if (jsonObject.getJSONObject("event").has("participants") && jsonObject.getJSONObject("event").get("participants") instanceof JSONObject) {
                                if (jsonObject.getJSONObject("event").getJSONObject("participants").has("invitedGroups") && jsonObject.getJSONObject("event").getJSONObject("participants").getJSONArray("invitedGroups").length() > 0) {
                                    for (int i = 0; i < jsonObject.getJSONObject("event").getJSONObject("participants").getJSONArray("invitedGroups").length(); i++) {
                                        jsonObject.getJSONObject("event").getJSONObject("participants").getJSONArray("invitedGroups").getJSONObject(i).put("isGroup", true);
                                        jsonArray.put(jsonObject.getJSONObject("event").getJSONObject("participants").getJSONArray("invitedGroups").getJSONObject(i));
                                    }
                                }
                            }
                        }
                        if (jsonObject.has("sharedMembers")) {
                            for (int k = 0; k < jsonObject.getJSONArray("sharedMembers").length(); k++) {
                                jsonObject.getJSONArray("sharedMembers").getJSONObject(k).put("isGroup", false);
                                jsonArray.put(jsonObject.getJSONArray("sharedMembers").getJSONObject(k));
                            }
                        }

                        if (jsonObject.has("sharedGroups")) {
                            for (int q = 0; q < jsonObject.getJSONArray("sharedGroups").length(); q++) {
                                jsonObject.getJSONArray("sharedGroups").getJSONObject(q).put("isGroup", true);
                                jsonObject.getJSONArray("sharedGroups").getJSONObject(q).put("id", jsonObject.getJSONArray("sharedGroups").getJSONObject(q).getString("partitionId"));
                                jsonObject.getJSONArray("sharedGroups").getJSONObject(q).put("name", jsonObject.getJSONArray("sharedGroups").getJSONObject(q).getString("partitionName"));
                                jsonArray.put(jsonObject.getJSONArray("sharedGroups").getJSONObject(q));
                            }
                        }
                        jsonObject1.put("sharedPeople", jsonArray);
                    }

                }

                // Partition token. A PAGE partition maps its name plus "$manual" to the name and
                // stores its JSON as manualHashValue. DEFAULT and GROUP partitions map the name
                // plus "$group" to the id, and other types only have their name put into the text.
                // Objects that carry partitionName and partitionId instead are treated as groups.
                // This step has its own try, so a bad partition object is logged and the rest of
                // the item still parses.
                if (itemsObj != null && itemsObj.has("*^$@_PARTITION_*^$@")) {
                    try {
                        if (itemsObj.getJSONObject("*^$@_PARTITION_*^$@").has("name") && itemsObj.getJSONObject("*^$@_PARTITION_*^$@").has("id")) {

                            if (itemsObj.getJSONObject("*^$@_PARTITION_*^$@").has("type")) {
                                if (itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("type").equalsIgnoreCase("PAGE")) {
                                    profileDescMap.put(itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("name") + "$manual", itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("name"));
                                    jsonObject1.put("manualHashValue", itemsObj.getJSONObject("*^$@_PARTITION_*^$@").toString());
                                } else if (itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("type").equalsIgnoreCase("DEFAULT") ||
                                        itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("type").equalsIgnoreCase("GROUP")) {
                                    profileDescMap.put(itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("name") + "$group", itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("id"));
                                }
                            }
                            postReasonText = postReasonText.replace("*^$@_PARTITION_*^$@", itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("name"));

                        } else if (itemsObj.getJSONObject("*^$@_PARTITION_*^$@").has("partitionName") && itemsObj.getJSONObject("*^$@_PARTITION_*^$@").has("partitionId")) {
                            profileDescMap.put(itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("partitionName") + "$group", itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("partitionId"));
                            postReasonText = postReasonText.replace("*^$@_PARTITION_*^$@", itemsObj.getJSONObject("*^$@_PARTITION_*^$@").getString("partitionName"));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            } else if (jsonObject.has("userDetails")) {
                postReasonText = jsonObject.getJSONObject("userDetails").getString("name");
                if (jsonObject.getJSONObject("userDetails").has("isBot") && jsonObject.getJSONObject("userDetails").getBoolean("isBot")) {
                    postReasonText = postReasonText + " [BOT]";
                }
                profileDescMap.put(jsonObject.getJSONObject("userDetails").getString("name") + "$username", jsonObject.getJSONObject("userDetails").getString("id"));
            }

            // A bot message below may still replace these two values. The result holds the map
            // object itself.
            jsonObject1.put("postProfileReason", postReasonText);
            jsonObject1.put("postReasonMap", profileDescMap);
            // canHide, canMove and canDelete are stored as strings when present (true becomes
            // "true") but as boolean false when missing, so readers can see either type.
            if (jsonObject.has("canHide")) {
                jsonObject1.put("canHide", jsonObject.getString("canHide"));
            } else {
                jsonObject1.put("canHide", false);

            }
            // Both branches set canEdit, so this replaces any canEdit put earlier, the event's
            // included. A value that is present keeps its JSON type.
            if (jsonObject.has("canEdit")) {
                jsonObject1.put("canEdit", jsonObject.get("canEdit"));
            } else {
                jsonObject1.put("canEdit", false);
            }
            if (jsonObject.has("canDisablePoll")) {
                jsonObject1.put("canDisablePoll", jsonObject.getBoolean("canDisablePoll"));
            }
            if (jsonObject.has("isPollDisabled")) {
                jsonObject1.put("isPollDisabled", jsonObject.getBoolean("isPollDisabled"));
            }
            if (jsonObject.has("canFollow")) {
                jsonObject1.put("canFollow", jsonObject.getBoolean("canFollow"));
            }
            if (jsonObject.has("isBookmarked")) {
                jsonObject1.put("isBookmarked", jsonObject.getBoolean("isBookmarked"));
            } else {
                jsonObject1.put("isBookmarked", false);

            }
            if (jsonObject.has("canMove")) {
                jsonObject1.put("canMove", jsonObject.getString("canMove"));
            } else {
                jsonObject1.put("canMove", false);

            }
            if (jsonObject.has("canLock")) {
                jsonObject1.put("canLock", jsonObject.getBoolean("canLock"));
            } else {
                jsonObject1.put("canLock", false);
            }
            if (jsonObject.has("isDiableComments")) {
                jsonObject1.put("isDiableComments", jsonObject.optBoolean("isDiableComments", false));
            }
            if (jsonObject.has("canDelete")) {
                jsonObject1.put("canDelete", jsonObject.getString("canDelete"));
            } else {
                jsonObject1.put("canDelete", false);

            }
            if (jsonObject.has("isFollowingFeed")) {
                jsonObject1.put("isFollowingFeed", jsonObject.getBoolean("isFollowingFeed"));
            }
            if (jsonObject.has("isFollowing")) {
                jsonObject1.put("isFollowing", jsonObject.getBoolean("isFollowing"));
            }
            if (jsonObject.has("cobot")) {
                jsonObject1.put("cobot", jsonObject.getString("cobot"));
            }
            if (jsonObject.has("isSample")) {
                jsonObject1.put("isSample", jsonObject.getBoolean("isSample"));
            }

            if (jsonObject.has("isLocked")) {
                jsonObject1.put("isLocked", jsonObject.getBoolean("isLocked"));
            } else {
                jsonObject1.put("isLocked", false);
            }
            if (jsonObject.has("title")) {
                jsonObject1.put("title", jsonObject.getString("title"));
            }

            if (jsonObject.has("commentId")) {
                jsonObject1.put("commentId", jsonObject.getString("commentId"));
            }

            // partition is read from its string form, so either a nested object or JSON text
            // parses. groupType is "" without a type, while partitionstreamType defaults to
            // "GROUP", and isAdmin is stored only when true.
            if (jsonObject.has("partition")) {
                JSONObject partitionObject = new JSONObject(jsonObject.getString("partition"));
                String name = partitionObject.optString("name", "");
                String id = partitionObject.optString("id", "");
                String type = partitionObject.has("type") ? partitionObject.getString("type") : "";
                String partitiontype = partitionObject.optString("type", "GROUP");
                if (partitionObject.has("zuid")) {
                    jsonObject1.put("partition_user_id", partitionObject.getString("zuid"));
                }
                jsonObject1.put("groupType", type);
                jsonObject1.put("partitionstream", name);
                jsonObject1.put("partitionstreamId", id);
                jsonObject1.put("partitionstreamType", partitiontype);
                if (partitionObject.has("isAdmin") && partitionObject.optBoolean("isAdmin", false))
                    jsonObject1.put("isAdmin", true);
            }
            // Comment preview from a comments array. A non-empty array sets comments true and
            // singleStreamId to the first comment's id. If that first comment has userDetails, its
            // zuid, name and image are stored; otherwise comments flips to false. An empty array
            // still gives true, and a missing or non-array value gives false.
            if (jsonObject.has("comments") && jsonObject.opt("comments") instanceof JSONArray) {
                JSONArray jsonArray = new JSONArray(jsonObject.getString("comments"));
                if (jsonArray.length() > 0) {
                    jsonObject1.put("comments", true);
                    jsonObject1.put("singleStreamId", jsonArray.getJSONObject(0).getString("id"));
                    if (jsonArray.getJSONObject(0).has("userDetails")) {
                        if (jsonObject1.has("userDetails")) {
                            jsonObject1.put("userDetails", jsonObject1.getJSONObject("userDetails"));
                        }
                        JSONObject commenterDetails = new JSONObject(jsonArray.getJSONObject(0).getJSONObject("userDetails").toString());
                        String zuid = commenterDetails.getString("zuid");
                        jsonObject1.put("singleCommentID", zuid);
                        jsonObject1.put("singleCommentName", commenterDetails.getString("name"));
                        // Commenter image: imageUrl when the user has a custom image and sends
                        // one; the custom image URL for the zuid when it has a custom image but no
                        // imageUrl; otherwise the standard user image for the zuid.
                        jsonObject1.put("singleCommentImage", commenterDetails.optBoolean("hasCustomImg", false) ? commenterDetails.has("imageUrl") ? commenterDetails.optString("imageUrl") : CommonUtils.getCustomUserImage(zuid) : CommonUtils.getZohoUserImage(zuid));
                    } else {
                        if (jsonObject1.has("userDetails")) {
                            jsonObject1.put("userDetails", jsonObject1.getJSONObject("userDetails"));
                        }
                        jsonObject1.put("comments", false);
                    }
                } else {
                    if (jsonObject1.has("userDetails")) {
                        jsonObject1.put("userDetails", jsonObject1.getJSONObject("userDetails"));
                    }
                    jsonObject1.put("comments", true);
                }
            } else {
                jsonObject1.put("comments", false);

            }
            jsonObject1.put("isNotifDisabled", jsonObject.optBoolean("isNotifDisabled", false));

            // Both are stored as new arrays parsed from their string forms, so they are copies,
            // and they include any isGroup flags set in the reason block.
            if (jsonObject.has("sharedMembers")) {
                jsonObject1.put("sharedMembers", new JSONArray(jsonObject.getString("sharedMembers")));
            }
            if (jsonObject.has("sharedGroups")) {
                jsonObject1.put("sharedGroups", new JSONArray(jsonObject.getString("sharedGroups")));
            }
            if (jsonObject.has("badgeDetails")) {
                jsonObject1.put("badgeDetails", jsonObject.optJSONObject("badgeDetails"));
            }
            // Author fields need userDetails.zuid and name, or the call returns null. The image
            // source is chosen in order. Bots get a URL built from the current scope id, imageId
            // (or "") and the required botService number. A particular named bot with a raw bot
            // object uses that bot's img or a fixed default image. A particular botType with
            // imageUrl uses it, and a cobot with img uses that. Everyone else gets a user image.
            // isBot in the result is true only on the first path.
            if (jsonObject.has("userDetails")) {
                JSONObject jsonObjectUserDetails = new JSONObject(jsonObject.getString("userDetails"));
                jsonObject1.put("userDetails", jsonObjectUserDetails);
                String userId = jsonObjectUserDetails.getString("zuid");
                jsonObject1.put("authorId", userId);
                jsonObject1.put("namestream", jsonObjectUserDetails.getString("name"));
                if (jsonObjectUserDetails.has("role")) {
                    jsonObject1.put("authorRole", jsonObjectUserDetails.getString("role"));
                }
                if (jsonObjectUserDetails.has("bgColor")) {
                    jsonObject1.put("guest_bgcolor", jsonObjectUserDetails.getString("bgColor"));
                }
                if (jsonObjectUserDetails.optBoolean("isBot", false)) {
                    String imageId = jsonObjectUserDetails.has("imageId") ? jsonObjectUserDetails.getString("imageId") : "";
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("imageId", imageId);
                    params.putInt("botService", jsonObjectUserDetails.getInt("botService"));
                    String botImageUrl = ConnectAPIHandler.INSTANCE.getViewTpImageUrl(params);
                    jsonObject1.put("isBot", jsonObjectUserDetails.getBoolean("isBot"));
                    jsonObject1.put("imgstream", botImageUrl);
                } else if ((jsonObjectUserDetails.has("name") && jsonObjectUserDetails.getString("name").equalsIgnoreCase("Connect Bot")) && jsonObject.has("bot")) {
                    String profileImage = jsonObject.getJSONObject("bot").has("img") ? jsonObject.getJSONObject("bot").getString("img") : "https://static.assets.example/images/BotDefault.png";
                    jsonObject1.put("isBot", false);
                    jsonObject1.put("imgstream", profileImage);

                } else if (jsonObjectUserDetails.has("botType") && jsonObjectUserDetails.getString("botType").equalsIgnoreCase("Connect") && jsonObjectUserDetails.has("imageUrl")) {
                    String profileImage = jsonObjectUserDetails.getString("imageUrl");
                    jsonObject1.put("isBot", false);
                    jsonObject1.put("imgstream", profileImage);
                } else if (jsonObject.has("cobot") && jsonObject.getJSONObject("cobot").has("img")) {
                    String profileImage = jsonObject.getJSONObject("cobot").getString("img");
                    jsonObject1.put("isBot", false);
                    jsonObject1.put("imgstream", profileImage);
                } else {
                    // User image: "" when the zuid is empty or "-1". Otherwise it is imageUrl, or
                    // the custom image URL, when hasCustomImg is true, and the standard image URL
                    // when it is not. For example, zuid "5" with hasCustomImg and no imageUrl
                    // gives the custom URL for "5".
                    String profileImage = !StringUtils.isEmpty(userId) && !userId.equals("-1") ? jsonObjectUserDetails.optBoolean("hasCustomImg", false) ? jsonObjectUserDetails.has("imageUrl") ? jsonObjectUserDetails.optString("imageUrl") : CommonUtils.getCustomUserImage(userId) : CommonUtils.getZohoUserImage(userId) : "";
                    jsonObject1.put("isBot", false);
                    jsonObject1.put("imgstream", profileImage);
                }

            }
            if (jsonObject.has("canShare")) {
                jsonObject1.put("canShare", jsonObject.getBoolean("canShare"));
            }
            // canAddTask is copied only while the task flag is on, matching the bottom options
            // above.
            if (AppController.canShowTask && jsonObject.has("canAddTask")) {
                jsonObject1.put("canAddTask", jsonObject.getBoolean("canAddTask"));
            }

            if (jsonObject.has("images")) {
                jsonObject1.put("streamImages", jsonObject.get("images"));
            }

            if (jsonObject.has("attachments")) {
                jsonObject1.put("attachments", jsonObject.getJSONArray("attachments"));
            }
            if (jsonObject.has("isReply")) {
                jsonObject1.put("isReply", jsonObject.getString("isReply"));
            }
            if (jsonObject.has("pcUserDetails")) {
                JSONObject jsonObjectUserDetails = new JSONObject(jsonObject.getString("pcUserDetails"));
                jsonObject1.put("pcUserId", jsonObjectUserDetails.getString("zuid"));
                jsonObject1.put("pcUserName", jsonObjectUserDetails.getString("name"));
            }
            if (jsonObject.has("parentCommentId")) {
                jsonObject1.put("parentCommentId", jsonObject.getString("parentCommentId"));
            }
            // Nested task details are flattened by taskStream.
            if (jsonObject.has("task")) {
                jsonObject1.put("task", taskStream(jsonObject));
            }
            // A survey's title replaces any title copied above; the end flag and cut-off date
            // default to false and "".
            if (jsonObject.has("survey")) {
                JSONObject surareyStream = jsonObject.optJSONObject("survey");
                if (surareyStream != null) {
                    jsonObject1.put("title", surareyStream.optString("title"));
                    jsonObject1.put("isSurveyEnded", surareyStream.optBoolean("isSurveyEnded"));
                    jsonObject1.put("cutOffDate", surareyStream.optString("cutOffDate"));
                }
            }
            // Link preview fields come from the link object, except on event items; type is
            // compared without regard to case. A fileId is turned into an image URL built with the
            // current scope id. Blog sections without a link take title, linkurl and desc from the
            // post itself. These writes replace the campaign link fields and the search desc set
            // above.
            if (jsonObject.has("link") && !jsonObject.optString("type", "").equalsIgnoreCase("event")) {
                JSONObject linkObject = new JSONObject(jsonObject.getString("link"));
                String link_title = linkObject.has("title") ? linkObject.getString("title") : "";
                String link_url = linkObject.has("linkurl") ? linkObject.getString("linkurl") : "";
                String desc = linkObject.has("desc") ? linkObject.getString("desc") : "";
                jsonObject1.put("link_title", link_title);
                jsonObject1.put("desc", desc);
                jsonObject1.put("link_url", link_url);
                if (linkObject.has("fileId")) {
                    String fileId = linkObject.getString("fileId");
                    Bundle params = new Bundle();
                    params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    params.putString("fileId", fileId);
                    String imageUrl = ConnectAPIHandler.INSTANCE.linkImage(params);
                    jsonObject1.put("linkImages", imageUrl);
                }
                if (linkObject.has("imgWidth"))
                    jsonObject1.put("imgWidth", linkObject.getString("imgWidth"));
                if (linkObject.has("imgHeight"))
                    jsonObject1.put("imgHeight", linkObject.getString("imgHeight"));
                if (linkObject.has("embedUrl"))
                    jsonObject1.put("embedUrl", linkObject.getString("embedUrl"));
                if (linkObject.has("videoId"))
                    jsonObject1.put("videoId", linkObject.getString("videoId"));
                if (linkObject.has("videoType"))
                    jsonObject1.put("videoType", linkObject.getString("videoType"));
            } else if (strPrevSection.equalsIgnoreCase("Blog")) {
                String link_title = jsonObject.has("title") ? jsonObject.getString("title") : "";
                String link_url = jsonObject.has("linkurl") ? jsonObject.getString("linkurl") : "";
                String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                jsonObject1.put("link_title", link_title);
                jsonObject1.put("desc", desc);
                jsonObject1.put("link_url", link_url);
            }
            // datestream is set only from a non-empty formatedTime.
            String date = "";
            if (jsonObject.has("formatedTime"))
                date = jsonObject.getString("formatedTime");
            if (!TextUtils.isEmpty(date)) jsonObject1.put("datestream", date);
            // The like count is kept as a string and defaults to "0". viewCount and
            // uniqueViewCount are strings when present.
            String likeCount = "0";
            if (jsonObject.has("likeCount"))
                likeCount = jsonObject.getString("likeCount");
            if (jsonObject.has("viewCount"))
                jsonObject1.put("viewCount", jsonObject.getString("viewCount"));
            if (jsonObject.has("uniqueViewCount"))
                jsonObject1.put("uniqueViewCount", jsonObject.getString("uniqueViewCount"));
            // reactions are parsed from their string form into a fresh array.
            if (jsonObject.has("reactions")) {
                jsonObject1.put("reactions", new JSONArray(jsonObject.optString("reactions", "[]")));
            }
            if (jsonObject.has("reactionType"))
                jsonObject1.put("reactionType", jsonObject.getString("reactionType"));
            // QUESTION items show directCommentsCount as the comment count and also carry
            // answersCount; other items use commentCount. Missing counts are 0. For example, a
            // QUESTION with commentCount 9 and directCommentsCount 4 shows 4.
            int commentCount = 0, answersCount = 0;
            if (jsonObject.optString("type", "").equalsIgnoreCase("QUESTION")) {
                if (jsonObject.has("answersCount"))
                    answersCount = jsonObject.getInt("answersCount");
                if (jsonObject.has("directCommentsCount"))
                    commentCount = jsonObject.getInt("directCommentsCount");
            } else {
                if (jsonObject.has("commentCount")) {
                    commentCount = jsonObject.getInt("commentCount");
                }
            }
            // The liked flag reads isAuthorLiked first, then isLiked, else false.
            boolean isAuthorLiked = jsonObject.has("isAuthorLiked") ? jsonObject.getBoolean("isAuthorLiked") : (jsonObject.has("isLiked") ? jsonObject.getBoolean("isLiked") : false);

            if (jsonObject.has("likes"))
                jsonObject1.put("likes", jsonObject.getJSONArray("likes").toString());
            jsonObject1.put("thumbtvNo", likeCount);
            jsonObject1.put("commenttvNo", commentCount);
            jsonObject1.put("answersCount", answersCount);
            jsonObject1.put("liketv", isAuthorLiked);
            if (jsonObject.has("filefeed"))
                jsonObject1.put("filefeed", jsonObject.getJSONObject("filefeed"));
            // Body content as an array of text parts. htmlContent is used as given when present.
            // Otherwise content that starts with "[" is parsed as an array, and anything else
            // becomes one part, e.g. "Hi" becomes [{"text":"Hi"}]. The BLOG check wraps plain
            // content the same way as the general case.
            JSONArray htmlContent = new JSONArray();
            if (jsonObject.has("content") || jsonObject.has("htmlContent")) {
                if (jsonObject.has("htmlContent")) {
                    htmlContent = jsonObject.optJSONArray("htmlContent");
                } else {
                    if (!jsonObject.getString("content").startsWith("[") && strPrevSection.equalsIgnoreCase("BLOG")) {
                        String content = jsonObject.getString("content");
                        JSONObject jsonobj = new JSONObject();
                        jsonobj.put("text", content);
                        htmlContent.put(jsonobj);
                    } else {
                        if (!jsonObject.getString("content").startsWith("[")) {
                            // The plain content is stored as is under "text".
                            String strjson = jsonObject.getString("content");
                            JSONObject jsonobj = new JSONObject();
                            jsonobj.put("text", strjson);
                            htmlContent.put(jsonobj);
                        } else {
                            htmlContent = new JSONArray(jsonObject.getString("content"));
                        }
                    }
                }
            }
            // The bot message, poll and content keys sit in their own try. A failure is logged,
            // keys already put stay, the rest of this block is skipped, and parsing continues with
            // the qualify reason.
            try {
                String htmlTaggedContent = "";
                // A bot message replaces the reason text and map set above with its own. Date
                // tokens become the items values as given, and user and conference tokens become
                // names recorded in the new ArrayMap, with id "-1" when an entry has none. The
                // result keys are written only after every replacement succeeds, so a failure
                // inside leaves the earlier reason in place.
                if (jsonObject.has("bot") && jsonObject.getJSONObject("bot").has("msg")) {
                    try {
                        mentionedUsersMap = new ArrayMap<>();
                        htmlTaggedContent = htmlTaggedContent + jsonObject.getJSONObject("bot").getString("msg");
                        if (htmlTaggedContent.contains("*^$@_STARTDATE_*^$@") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_STARTDATE_*^$@"))
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_STARTDATE_*^$@", jsonObject.getJSONObject("bot").getJSONObject("items").getString("*^$@_STARTDATE_*^$@"));
                        if (htmlTaggedContent.contains("*^$@_ENDDATE_*^$@") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_ENDDATE_*^$@"))
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_ENDDATE_*^$@", jsonObject.getJSONObject("bot").getJSONObject("items").getString("*^$@_ENDDATE_*^$@"));

                        // Each numeric user token found must have an items entry; a missing one
                        // throws and drops the whole bot message.
                        Pattern pattern = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_)[0-9]+");
                        Matcher matcher = pattern.matcher(htmlTaggedContent);
                        while (matcher.find()) {
                            htmlTaggedContent = htmlTaggedContent.replace(matcher.group(), jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject(matcher.group()).getString("name"));
                            mentionedUsersMap.put(jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject(matcher.group()).getString("name") + "$username", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject(matcher.group()).optString("id", "-1"));
                        }
                        if (htmlTaggedContent.contains("*^$@_USERNAME_*^$@") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_USERNAME_*^$@")) {
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_USERNAME_*^$@", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_USERNAME_*^$@").getString("name"));
                            mentionedUsersMap.put(jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_USERNAME_*^$@").getString("name") + "$username", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_USERNAME_*^$@").optString("id", "-1"));
                        }
                        if (htmlTaggedContent.contains("*^$@_TPCONFNAME_*^$@_0") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_TPCONFNAME_*^$@_0")) {
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_TPCONFNAME_*^$@_0", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_TPCONFNAME_*^$@_0").getString("name"));
                            mentionedUsersMap.put(jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_TPCONFNAME_*^$@_0").getString("name") + "$botname", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_TPCONFNAME_*^$@_0").optString("id", "-1"));
                        }

                        if (htmlTaggedContent.contains("*^$@_IDEASTATUS_*^$@") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_IDEASTATUS_*^$@")) {
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_IDEASTATUS_*^$@", jsonObject.getJSONObject("bot").getJSONObject("items").getString("*^$@_IDEASTATUS_*^$@"));

                        }

                        if (htmlTaggedContent.contains("*^$@_TPCONFNAME_*^$@_1") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_TPCONFNAME_*^$@_1")) {
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_TPCONFNAME_*^$@_1", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_TPCONFNAME_*^$@_1").getString("name"));
                            mentionedUsersMap.put(jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_TPCONFNAME_*^$@_1").getString("name") + "$botname", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONObject("*^$@_TPCONFNAME_*^$@_1").optString("id", "-1"));
                        }
                        // countHashValue from the user count becomes the JSON text of the user
                        // details array, or of the conference details array when that is absent.
                        // Either replaces the id-based value set in the reason block.
                        if (htmlTaggedContent.contains("*^$@_USERCOUNT_*^$@") && jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_USERCOUNT_*^$@")) {
                            htmlTaggedContent = htmlTaggedContent.replace("*^$@_USERCOUNT_*^$@", jsonObject.getJSONObject("bot").getJSONObject("items").getString("*^$@_USERCOUNT_*^$@"));
                            mentionedUsersMap.put(jsonObject.getJSONObject("bot").getJSONObject("items").getString("*^$@_USERCOUNT_*^$@") + "$count", jsonObject.getJSONObject("bot").getJSONObject("items").getString("*^$@_USERCOUNT_*^$@") + "$count");
                            if (jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_USERDETAILS_*^$@")) {
                                jsonObject1.put("countHashValue", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONArray("*^$@_USERDETAILS_*^$@").toString());
                                jsonObject1.put("countHashValue", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONArray("*^$@_USERDETAILS_*^$@").toString());
                            } else if (jsonObject.getJSONObject("bot").getJSONObject("items").has("*^$@_TPCONFDETAILS_*^$@")) {
                                jsonObject1.put("countHashValue", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONArray("*^$@_TPCONFDETAILS_*^$@").toString());
                                jsonObject1.put("countHashValue", jsonObject.getJSONObject("bot").getJSONObject("items").getJSONArray("*^$@_TPCONFDETAILS_*^$@").toString());
                            }
                        }
                        if (jsonObject.getJSONObject("bot").has("confCount")) {
                            // confCount items get a bot tag. A message ending in "." has its final "."
                            // replaced, so "Done." becomes "Done [BOT]."; any other ending gets "
                            // [BOT]." appended. An empty message throws on charAt and is caught
                            // below.
                            if (htmlTaggedContent.charAt(htmlTaggedContent.length() - 1) == '.') {
                                htmlTaggedContent = htmlTaggedContent.substring(0, htmlTaggedContent.length() - 1) + " [BOT].";
                            } else {
                                htmlTaggedContent = htmlTaggedContent + " [BOT].";
                            }
                        }
                        groupDescTxt = htmlTaggedContent;

                        jsonObject1.put("postProfileReason", htmlTaggedContent);
                        jsonObject1.put("postReasonMap", mentionedUsersMap);
                        jsonObject1.put("bot", jsonObject.getJSONObject("bot"));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                // For polls, pollQuestion is the parsed body content, options are required, and
                // voteDisplayType and totalVote default to 0. A missing options array throws into
                // the catch below, which also skips the content and mention keys that follow.
                if (jsonObject.has("polls")) {
                    JSONObject pollObject = new JSONObject(jsonObject.getString("polls"));
                    jsonObject1.put("pollQuestion", htmlContent);
                    jsonObject1.put("canShowResult", pollObject.has("canShowResult") && pollObject.getBoolean("canShowResult"));
                    jsonObject1.put("voteDisplayType", pollObject.has("voteDisplayType") ? pollObject.getInt("voteDisplayType") : 0);
                    jsonObject1.put("pollOptions", pollObject.getJSONArray("options"));
                    jsonObject1.put("totalVote", pollObject.has("totalVote") ? pollObject.getInt("totalVote") : 0);
                    jsonObject1.put("pollOptionsMultiple", pollObject.has("allowmultiple") && pollObject.getBoolean("allowmultiple"));
                }

                // An item with customContent carries customMessageContent and no htmlContent; the
                // poll question still holds the parsed content.
                if (jsonObject.has("customContent")) {
                    jsonObject1.put("customMessageContent", jsonObject.optJSONObject("customContent"));
                } else {
                    jsonObject1.put("htmlContent", htmlContent);
                }
                // The blog stylesheet applies only to the exact, case-sensitive section "BLOG" and
                // to view types other than 16 and 17. Without cssURL, a stylesheet from the app's
                // assets is used.
                if (strPrevSection.equals("BLOG") && viewType != 16 && viewType != 17) {
                    if (jsonObject.has("cssURL"))
                        jsonObject1.put("cssURL", jsonObject.getString("cssURL"));
                    else
                        jsonObject1.put("cssURL", "file:///android_asset/style.css");
                }
                // Puts the mention maps. Under org.json a null value removes the key rather than
                // storing null, so maps that are unset leave no entry.
                jsonObject1.put("mentionedUsersMap", mentionedUsersMap);
                jsonObject1.put("botLinkUrl", botLinkUrl);
                jsonObject1.put("mentionedGroupsMap", mentionedGroupsMap);
                jsonObject1.put("mentionedTagsMap", mentionedTagsMap);
                jsonObject1.put("mentionedLinkMap", mentionedLinkMap);
                jsonObject1.put("mentionedOrgUserMap", mentionedOrgUserMap);
                jsonObject1.put("embedImgList", embedImgList);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

            // Builds the qualifying reason text and its mention map
            if (jsonObject.has("qualifyReason")) {
                HashMap<String, String> qualifyReasonMap = new HashMap<>();
                // The qualifyReason key holds only a marker string; the built text goes to
                // qualifyingText and its map to qualifyingMap. Qualify messages keep their token
                // entries at the top level next to msg, not under items.
                jsonObject1.put("qualifyReason", "qualifyReason");
                JSONObject jsonObjectqualify = new JSONObject(jsonObject.get("qualifyReason").toString());
                String data = "";
                if (jsonObjectqualify.has("msg")) {
                    data = jsonObjectqualify.getString("msg");
                }
                // The group token becomes the group name, with "$group" mapped to its id.
                if (jsonObjectqualify.has("*^$@_GROUPNAME_*^$@")) {
                    JSONObject jsonObjectGroup = new JSONObject(jsonObjectqualify.get("*^$@_GROUPNAME_*^$@").toString());
                    String groupid = jsonObjectGroup.getString("id");
                    String groupname = jsonObjectGroup.getString("name");

                    data = data.replace("*^$@_GROUPNAME_*^$@", groupname);
                    qualifyReasonMap.put(groupname + "$group", groupid);
                }
                // For a bot user the " [BOT]" tag is first attached to the token itself, so
                // replacing the token then yields "Name [BOT]" in place. For example, "token
                // joined" becomes "Sam [BOT] joined". zuid and name are required.
                if (jsonObjectqualify.has("*^$@_USERNAME_*^$@_0")) {
                    JSONObject jsonObjectUSer = new JSONObject(jsonObjectqualify.get("*^$@_USERNAME_*^$@_0").toString());
                    if (jsonObjectUSer.has("isBot") && jsonObjectUSer.getBoolean("isBot")) {
                        data = data.replace("*^$@_USERNAME_*^$@_0", "*^$@_USERNAME_*^$@_0 [BOT]");
                    }
                    String userid = jsonObjectUSer.getString("zuid");

                    String uaerName = jsonObjectUSer.getString("name");
                    if (data.contains("*^$@_USERNAME_*^$@_0")) {
                        data = data.replace("*^$@_USERNAME_*^$@_0", uaerName);
                    }
                    qualifyReasonMap.put(uaerName + "$username", userid);
                }
                // Same handling for the user token with no suffix.
                if (jsonObjectqualify.has("*^$@_USERNAME_*^$@")) {
                    JSONObject jsonObjectUSer = new JSONObject(jsonObjectqualify.get("*^$@_USERNAME_*^$@").toString());
                    if (jsonObjectUSer.has("isBot") && jsonObjectUSer.getBoolean("isBot")) {
                        data = data.replace("*^$@_USERNAME_*^$@", "*^$@_USERNAME_*^$@" + " [BOT]");
                    }
                    String userid = jsonObjectUSer.getString("zuid");

                    String uaerName = jsonObjectUSer.getString("name");
                    if (data.contains("*^$@_USERNAME_*^$@")) {
                        data = data.replace("*^$@_USERNAME_*^$@", uaerName);
                    }
                    qualifyReasonMap.put(uaerName + "$username", userid);
                }

                // A tag name is put into the text and maps to itself.
                if (jsonObjectqualify.has("*^$@_TAGNAME_*^$@")) {
                    String tagName = jsonObjectqualify.getString("*^$@_TAGNAME_*^$@");
                    data = data.replace("*^$@_TAGNAME_*^$@", tagName);
                    qualifyReasonMap.put(tagName, tagName);
                }

                jsonObject1.put("qualifyingText", data);
                jsonObject1.put("qualifyingMap", qualifyReasonMap);
            }
            // Shared post handling. The event, link and content steps here read the raw shared
            // stream. The location normalisation writes into that same object, so the recursive
            // parse at the end sees the normalised value. The result's sharedStream value is that
            // recursive parse.
            if (jsonObject.has("sharedStream")) {
                JSONObject jsonObjectShareContent = new JSONObject();
                JSONObject jsonSharedObject = jsonObject.getJSONObject("sharedStream");
                jsonObjectShareContent.put("EditSharecontent", jsonObject.has("EditSharecontent") ? jsonObject.getString("EditSharecontent") : "");
                if (jsonSharedObject.has("url")) {
                    jsonObjectShareContent.put("copy_url", jsonSharedObject.getString("url"));
                }
                if (jsonSharedObject.has("type")) {
                    jsonObjectShareContent.put("type", jsonSharedObject.getString("type"));
                }
                if (jsonSharedObject.has("task")) {
                    jsonObjectShareContent.put("task", taskStream(jsonSharedObject));
                }

                if (jsonSharedObject.has("images")) {
                    jsonObjectShareContent.put("streamImages", jsonSharedObject.get("images"));
                }

                if (jsonSharedObject.has("event")) {
                    // Only location is normalised for shared events, and a shared event without
                    // "location" is left without one.
                    if (jsonSharedObject.getJSONObject("event").has("location") && jsonSharedObject.getJSONObject("event").getString("location").startsWith("[")) {
                        jsonSharedObject.getJSONObject("event").put("location", jsonSharedObject.getJSONObject("event").getJSONArray("location"));
                    } else if (jsonSharedObject.getJSONObject("event").has("location")) {
                        jsonSharedObject.getJSONObject("event").put("location", new JSONArray().put(new JSONObject().put("text", jsonSharedObject.getJSONObject("event").getString("location"))));
                    }

                    // The shared event is stored by reference, so later changes to it show in both
                    // places.
                    JSONObject JSON = jsonSharedObject.getJSONObject("event");
                    jsonObjectShareContent.put("event", JSON);

                    // Same defaults as the top-level event: no canRSVP and no status give status
                    // 1, and the expiry and start flags default to false.
                    boolean canRsvp = false;
                    int status = -1;
                    boolean expired = false;
                    boolean isStarted = false;

                    if (JSON.has("canRSVP"))
                        canRsvp = JSON.getBoolean("canRSVP");

                    jsonObjectShareContent.put("canRSVP", canRsvp);

                    if (JSON.has("status"))
                        status = JSON.getInt("status");

                    jsonObjectShareContent.put("status", !canRsvp && status == -1 ? 1 : status);

                    if (JSON.has("isExpired"))
                        expired = JSON.getBoolean("isExpired");

                    if (JSON.has("isStarted"))
                        isStarted = JSON.getBoolean("isStarted");

                    jsonObjectShareContent.put("isExpired", expired);
                    jsonObjectShareContent.put("isStarted", isStarted);
                }


                // Shared link fields follow the same rules as the item's own link, including the
                // event exclusion and the fileId image URL.
                if (jsonSharedObject.has("link") && !jsonSharedObject.optString("type", "").equalsIgnoreCase("event")) {
                    JSONObject linkObject = new JSONObject(jsonSharedObject.getString("link"));
                    String link_title = linkObject.has("title") ? linkObject.getString("title") : "";
                    String link_url = linkObject.has("linkurl") ? linkObject.getString("linkurl") : "";
                    String desc = linkObject.has("desc") ? linkObject.getString("desc") : "";
                    jsonObjectShareContent.put("link_title", link_title);
                    jsonObjectShareContent.put("desc", desc);
                    jsonObjectShareContent.put("link_url", link_url);
                    if (linkObject.has("fileId")) {
                        String fileId = linkObject.getString("fileId");
                        Bundle params = new Bundle();
                        params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        params.putString("fileId", fileId);
                        String imageUrl = ConnectAPIHandler.INSTANCE.linkImage(params);
                        jsonObjectShareContent.put("linkImages", imageUrl);
                    }
                    if (linkObject.has("imgWidth"))
                        jsonObjectShareContent.put("imgWidth", linkObject.getString("imgWidth"));
                    if (linkObject.has("imgHeight"))
                        jsonObjectShareContent.put("imgHeight", linkObject.getString("imgHeight"));
                    if (linkObject.has("embedUrl"))
                        jsonObjectShareContent.put("embedUrl", linkObject.getString("embedUrl"));
                    if (linkObject.has("videoId"))
                        jsonObjectShareContent.put("videoId", linkObject.getString("videoId"));
                    if (linkObject.has("videoType"))
                        jsonObjectShareContent.put("videoType", linkObject.getString("videoType"));
                }

                // shareText is built as "<sharer> <shared post label> <original author>'s in
                // <group>", each part added only when its source exists. Each user's name and
                // zuid, and the partition's name and id, are required once present.
                String tagname = "";
                if (jsonObject.has("userDetails")) {
                    if (shareMentionedUserMap == null) {
                        shareMentionedUserMap = new HashMap<>();
                    }
                    JSONObject jsonObjectUser = new JSONObject(jsonObject.getString("userDetails"));
                    tagname = tagname + jsonObjectUser.getString("name");
                    shareMentionedUserMap.put(jsonObjectUser.getString("name"), jsonObjectUser.getString("zuid"));
                    tagname = tagname + " " + AppController.getInstance().applicationContext.getResources().getString(R.string.shared_post) + " ";
                }
                if (jsonSharedObject.has("userDetails")) {
                    if (shareMentionedUserMap == null) {
                        shareMentionedUserMap = new HashMap<>();
                    }
                    JSONObject jsonObjectUser = new JSONObject(jsonSharedObject.getString("userDetails"));
                    tagname = tagname + jsonObjectUser.getString("name");
                    shareMentionedUserMap.put(jsonObjectUser.getString("name"), jsonObjectUser.getString("zuid"));
                }

                if (jsonObject.has("partition")) {
                    if (shareMentionedGroupMap == null) {
                        shareMentionedGroupMap = new HashMap<>();
                    }
                    JSONObject groupObj = new JSONObject(jsonObject.getString("partition"));
                    String groupName = groupObj.getString("name");
                    String groupId = groupObj.getString("id");
                    shareMentionedGroupMap.put(groupName, groupId);
                    tagname = tagname + "'s in " + groupName;
                }
                try {
                    // Share maps go in only when non-empty; a null drops the key.
                    jsonObject1.put("shareText", tagname);
                    jsonObject1.put("shareMentionedUserMap", shareMentionedUserMap != null && shareMentionedUserMap.size() > 0 ? shareMentionedUserMap : null);
                    jsonObject1.put("shareMentionedGroupsMap", shareMentionedGroupMap != null && shareMentionedGroupMap.size() > 0 ? shareMentionedGroupMap : null);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                if (jsonSharedObject.has("content")) {
                    // Shared content starting with "[" is parsed as an array; anything else
                    // becomes a single text part.
                    JSONArray shareContentJson = jsonSharedObject.getString("content").startsWith("[") ? new JSONArray(jsonSharedObject.getString("content")) : new JSONArray().put(new JSONObject().put("text", jsonSharedObject.getString("content")));
                    try {
                        jsonObjectShareContent.put("htmlContent", shareContentJson);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                // The shared stream is parsed recursively on this instance, with no section, no
                // callback and view type 0. Its final reset nulls the share maps and the others.
                // The result already holds the map objects put above, and the reset assigns null
                // rather than clearing them, so those entries stay intact.
                jsonObject1.put("sharedStream", loadData("", jsonObject.getJSONObject("sharedStream"), null, 0));
            }

            // Blog sections take title and desc from the post itself, replacing survey, link or
            // search values.
            if (strPrevSection.equalsIgnoreCase("blog")) {
                if (jsonObject.has("title"))
                    jsonObject1.put("title", jsonObject.getString("title"));
                if (jsonObject.has("desc"))
                    jsonObject1.put("desc", jsonObject.getString("desc"));
            }
            if (jsonObject.has("canAnonymousComment")) {
                jsonObject1.put("canAnonymousComment", jsonObject.optBoolean("canAnonymousComment", false));
            }
            if (jsonObject.has("isAnonymousEnabled")) {
                jsonObject1.put("isAnonymousEnabled", jsonObject.optBoolean("isAnonymousEnabled", false));

            }
            if (jsonObject.has("showDisableGuestComments")) {
                jsonObject1.put("showDisableGuestComments", jsonObject.optBoolean("showDisableGuestComments", false));

            }
            if (jsonObject.has("hideDisableGuestComments")) {
                jsonObject1.put("hideDisableGuestComments", jsonObject.optBoolean("hideDisableGuestComments", false));
            }
            if (jsonObject.has("guestIndex")) {
                jsonObject1.put("guestIndex", jsonObject.getInt("guestIndex"));
            }
            if (jsonObject.has("isLastReply")) {
                jsonObject1.put("isLastReply", jsonObject.getBoolean("isLastReply"));
            }
            if (jsonObject.has("isThread")) {
                jsonObject1.put("isThread", jsonObject.getBoolean("isThread"));
            }
            // Whenever replies exist, repliesCount is stored and each reply object is marked
            // isThread. With a callback, the first reply goes out together with this item's result
            // (marked isThread) and later ones go with null; the last is also marked isLastReply.
            // For example, three replies give (r1, result), (r2, null), (r3 marked last, null). A
            // non-empty list then returns null with or without a callback, skipping the reset
            // below; an empty list continues normally.
            if (jsonObject.has("replies")) {
                JSONArray array = new JSONArray(jsonObject.getString("replies"));
                jsonObject1.put("repliesCount", array.length());
                if (array.length() > 0) {
                    for (int replyCount = 0; replyCount < array.length(); replyCount++) {
                        array.getJSONObject(replyCount).put("isThread", true);
                        if (replyCallBAck != null) {
                            if (replyCount == array.length() - 1)
                                array.getJSONObject(replyCount).put("isLastReply", true);
                            if (replyCount == 0) {
                                jsonObject1.put("isThread", true);
                                replyCallBAck.addReplyObj(array.getJSONObject(replyCount), jsonObject1);
                            } else {
                                replyCallBAck.addReplyObj(array.getJSONObject(replyCount), null);
                            }
                        }
                    }
                    return null;
                }
            }
            // Fields are cleared before a normal return so the next item starts without this one's
            // mentions. The early replies return and the catch skip this step, leaving the fields
            // set for the next call.
            botLinkUrl = null;
            mentionedUsersMap = null;
            mentionedGroupsMap = null;
            mentionedTagsMap = null;
            mentionedLinkMap = null;
            mentionedOrgUserMap = null;
            shareMentionedUserMap = null;
            embedImgList = null;
            shareMentionedGroupMap = null;
            return jsonObject1;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only after an exception, which has already been logged.
        return null;
    }

    /**
     * Overload without the blog flag; the last argument is passed on as the view type.
     */
    public JSONObject loadData(String strPrevSection, JSONObject jsonObject, ReplyCallBAck replyCallBAck, int whereFrom) throws Exception {
        return loadData(false, strPrevSection, jsonObject, replyCallBAck, whereFrom);
    }

    /**
     * Flattens a post's task into string fields. The task is read from its string form, so a
     * nested object or JSON text both work. Each field except taskId defaults to "", with
     * isCompleted and canEdit defaulting to "false", and booleans or numbers arrive as strings
     * such as "true" or "40". taskId is the first key written, so a task with no id, an
     * unparseable task, or a non-object userDetails, partition or section yields an empty object;
     * it never returns null.
     */
    public JSONObject taskStream(JSONObject jsonObjectPost) {
        JSONObject jsonObject1 = new JSONObject();
        try {
            JSONObject TaskObject = new JSONObject(jsonObjectPost.getString("task"));
            String title = TaskObject.has("title") ? TaskObject.getString("title") : "";
            String priority = TaskObject.has("priority") ? TaskObject.getString("priority") : "";
            String percentage = TaskObject.has("percentage") ? TaskObject.getString("percentage") : "";
            String enddatelong = TaskObject.has("endDateLong") ? TaskObject.getString("endDateLong") : "";
            String enddate = TaskObject.has("endDate") ? TaskObject.getString("endDate") : "";
            String startDate = TaskObject.has("startDate") ? TaskObject.getString("startDate") : "";
            String streamId = TaskObject.has("streamId") ? TaskObject.getString("streamId") : "";
            JSONObject userObject = TaskObject.has("userDetails") ? TaskObject.getJSONObject("userDetails") : new JSONObject("{}");
            String userName = userObject.has("name") ? userObject.getString("name") : "";
            // The creator id is read from the task user's "id" key, not "zuid".
            String taskCreatorId = userObject.has("id") ? userObject.getString("id") : "";
            String AssigneesCount = TaskObject.has("assigneesCount") ? TaskObject.getString("assigneesCount") : "";
            String isCompleted = TaskObject.has("isCompleted") ? TaskObject.getString("isCompleted") : "false";
            String canEdit = TaskObject.has("canEdit") ? TaskObject.getString("canEdit") : "false";

            JSONObject partitionObject = TaskObject.has("partition") ? TaskObject.getJSONObject("partition") : new JSONObject("{}");
            JSONObject sectionObect = TaskObject.has("section") ? TaskObject.getJSONObject("section") : new JSONObject("{}");
            String sectionName = sectionObect.has("name") ? sectionObect.getString("name") : "";
            String sectionId = sectionObect.has("id") ? sectionObect.getString("id") : "";
            String partitionName = partitionObject.has("name") ? partitionObject.getString("name") : "";
            String partitionId = partitionObject.has("id") ? partitionObject.getString("id") : "";

            jsonObject1.put("taskId", TaskObject.getString("id"));
            jsonObject1.put("partitionName", partitionName);
            jsonObject1.put("partitionId", partitionId);
            jsonObject1.put("sectionName", sectionName);
            jsonObject1.put("sectionId", sectionId);
            jsonObject1.put("title", title);
            jsonObject1.put("priority", priority);
            jsonObject1.put("percentage", percentage);
            jsonObject1.put("endDateLong", enddatelong);
            jsonObject1.put("startDate", startDate);
            jsonObject1.put("endDate", enddate);
            jsonObject1.put("streamId", streamId);
            jsonObject1.put("taskCreatorName", userName);
            jsonObject1.put("taskCreatorId", taskCreatorId);
            jsonObject1.put("assigneesCount", AssigneesCount);
            jsonObject1.put("isCompleted", isCompleted);
            jsonObject1.put("canEdit", canEdit);
            jsonObject1.put("taskAssignees", TaskObject.has("taskAssignees") ? TaskObject.getString("taskAssignees") : "");

            return jsonObject1;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return jsonObject1;
        }
    }
}
