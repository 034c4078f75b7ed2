package com.zoho.zohopulse.main.blog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.UniqueViewedListActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    RecyclerView list;

    WrapContentLinearLayoutManager linearLayoutManager;

    private Context mContext;

    JSONArray pulseJsonArray;



    /**
     * Builds the feed text with clickable spans for mentions, groups and reason keys, and adds a
     * trailing add-people icon when the rules allow. Returns null if any step throws, so callers
     * must handle a null result.
     */
    private SpannableString shareClickableSpan(int position, String feed_text, JSONObject sharedPdcObj, boolean isQualifyingMap) {
        SpannableString span = null;
        try {

            String txt = feed_text;
            // Because && binds tighter than ||, a private event always gets the icon, even when
            // isQualifyingMap is true or canEdit is false. The canEdit and isPrivate checks only
            // guard the first half.
            if (!isQualifyingMap && sharedPdcObj.has("canEdit") && sharedPdcObj.getBoolean("canEdit") && sharedPdcObj.has("isPrivate") && sharedPdcObj.getBoolean("isPrivate") ||
                    (sharedPdcObj.has("isPrivateEvent") && sharedPdcObj.getBoolean("isPrivateEvent"))) {
                // Two spaces are appended so the last character can carry the image and click
                // spans without covering the text. For example, "Hi" becomes "Hi  ", and the spans
                // cover index 3 to 4.
                txt = feed_text + "  ";
                SpannableString ss = new SpannableString(txt);
                ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.ic_feed_add_circle_outline) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        Drawable drawable = getDrawable();
                        canvas.save();
                        // Shifts the drawable up from the line bottom by half the font descent, so
                        // the icon sits nearer the text baseline than the bottom edge.
                        int transY = bottom - drawable.getBounds().bottom - (paint.getFontMetricsInt().descent) / 2;
                        canvas.translate(x, transY);
                        drawable.draw(canvas);
                        canvas.restore();
                    }
                };
                // 0x01 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The span covers only the final padding
                // character.
                ss.setSpan(imageSpan, txt.length() - 1, txt.length(), 0x01);

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent users = new Intent(mContext, UserPartitionActivity.class);
                            users.putExtra("usersListType", sharedPdcObj.has("type") && sharedPdcObj.getString("type").equalsIgnoreCase("EVENT") ?
                                    UserPartitionActivity.Type.EVENT_INVITEES.toString() : UserPartitionActivity.Type.STATUS.toString());
                            users.putExtra("isCreateMode", true);
                            users.putExtra("isEditMode", true);
                            users.putExtra("isAdmin", true);
                            users.putExtra("position", position);
                            users.putExtra("streamId", sharedPdcObj.getString("id"));

                            JSONObject countObject = new JSONObject();
                            if (sharedPdcObj.has("sharedPeople")) {
                                JSONArray userDetails = new JSONArray();
                                JSONArray partitions = new JSONArray();
                                // Entries in sharedPeople are split by their isGroup flag. An
                                // entry without isGroup throws, which aborts the click and is only
                                // logged.
                                for (int i = 0; i < sharedPdcObj.getJSONArray("sharedPeople").length(); i++) {
                                    if (sharedPdcObj.getJSONArray("sharedPeople").getJSONObject(i).getBoolean("isGroup")) {
                                        partitions.put(sharedPdcObj.getJSONArray("sharedPeople").getJSONObject(i));
                                    } else {
                                        userDetails.put(sharedPdcObj.getJSONArray("sharedPeople").getJSONObject(i));
                                    }
                                }
                                countObject.put("userDetails", userDetails);
                                countObject.put("partitions", partitions);
                                countObject.put("userCount", userDetails.length());
                                countObject.put("groupCount", partitions.length());
                            }
                            // The extra is serialised here, before sharedMembers and sharedGroups
                            // are merged in. Those later values feed outOfListIds but do not reach
                            // the countObject extra.
                            users.putExtra("countObject", countObject.toString());
                            if (sharedPdcObj.has("sharedMembers")) {
                                countObject.put("userDetails", sharedPdcObj.getJSONArray("sharedMembers"));
                                countObject.put("userCount", sharedPdcObj.getJSONArray("sharedMembers").length());
                            }

                            if (sharedPdcObj.has("sharedGroups")) {
                                countObject.put("partitions", sharedPdcObj.getJSONArray("sharedGroups"));
                                countObject.put("groupCount", sharedPdcObj.getJSONArray("sharedGroups").length());
                            }
                            ArrayList<String> outOfListIds = new ArrayList<>();
                            if (countObject.has("userDetails")) {
                                for (int i = 0; i < countObject.getJSONArray("userDetails").length(); i++) {
                                    // Each entry is identified by "id", falling back to "zuid",
                                    // and then to an empty string. Duplicate ids are kept as they
                                    // are.
                                    outOfListIds.add(countObject.getJSONArray("userDetails").getJSONObject(i).optString("id", countObject.getJSONArray("userDetails").getJSONObject(i).optString("zuid", "")));
                                }
                            }
                            if (countObject.has("partitions")) {
                                for (int i = 0; i < countObject.getJSONArray("partitions").length(); i++) {
                                    outOfListIds.add(countObject.getJSONArray("partitions").getJSONObject(i).optString("id", countObject.getJSONArray("partitions").getJSONObject(i).optString("zuid", "")));
                                }
                            }
                            users.putExtra("outOfListIds", outOfListIds);
                            // The picker is launched only when the context is a
                            // ForumDetailActivity, using request code 4. With any other context, a
                            // click does nothing.
                            if (mContext instanceof ForumDetailActivity) {
                                ((ForumDetailActivity) mContext).startActivityForResult(users, 4);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }, txt.length() - 1, txt.length(), 0x01);
                span = ss;
            } else {
                span = new SpannableString(feed_text);
            }


            // If neither reason map is present, the text is treated as a shared stream and styled
            // with mention maps. Otherwise the reason map selected by isQualifyingMap is used.
            if ((!sharedPdcObj.has("postReasonMap") || sharedPdcObj.get("postReasonMap") == null) && (!sharedPdcObj.has("qualifyingMap") || sharedPdcObj.get("qualifyingMap") == null)) {
                // For shared stream
                HashMap<String, String> usersIdMap = new HashMap<String, String>();

                //================================= Mentioned status users =================================//
                if (sharedPdcObj.has("shareMentionedUserMap") && sharedPdcObj.get("shareMentionedUserMap") != null) {
                    // The value may be a live HashMap or its string form. The string form is
                    // parsed with CommonUtils.StringToHashMap.
                    if (sharedPdcObj.get("shareMentionedUserMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("shareMentionedUserMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("shareMentionedUserMap").toString());
                    }
                    // A final copy is needed because the map is read inside the loop, and
                    // usersIdMap is reassigned later for groups.
                    HashMap<String, String> finalUsersIdMap = usersIdMap;
                    for (Map.Entry<String, String> entry : usersIdMap.entrySet()) {


                        String mentionString = entry.getKey();

                        // Pattern.quote makes the mention text match literally, so regex
                        // characters in names cannot break the search. Every occurrence gets its
                        // own spans.
                        Pattern pattern = Pattern.compile(Pattern.quote(mentionString));
                        Matcher matcher = pattern.matcher(txt);

                        while (matcher.find()) {
                            int matchStart = matcher.start();
                            int matchEnd = matcher.end();

                            InternalURLSpan urlSpan = new InternalURLSpan();
                            urlSpan.usersIdMap = (finalUsersIdMap.get(txt.substring(matchStart, matchEnd)));
                            urlSpan.text = txt.substring(matchStart, matchEnd);
                            urlSpan.mode = "shareMentionedUserMap";

                            // The typeface is loaded only to read its style for StyleSpan. It is
                            // loaded again for each match.
                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mContext.getResources().getString(R.string.bold_font));
                            StyleSpan boldSpan = new StyleSpan(tf.getStyle());
                            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge
                            // does not extend the span.
                            span.setSpan(boldSpan, matchStart, matchEnd, 33);
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);

                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.status_text_color, null)), matchStart, matchEnd, 33);
                        }

                    }
                }


                //================================= Mentioned groups =================================//
                if (sharedPdcObj.has("shareMentionedGroupsMap") && sharedPdcObj.get("shareMentionedGroupsMap") != null) {
                    if (sharedPdcObj.get("shareMentionedGroupsMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("shareMentionedGroupsMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("shareMentionedGroupsMap").toString());
                    }


                    HashMap<String, String> finalUsersIdMap = usersIdMap;
                    for (Map.Entry<String, String> entry : usersIdMap.entrySet()) {

                        String mentionString = entry.getKey();

                        Pattern pattern = Pattern.compile(Pattern.quote(mentionString));
                        Matcher matcher = pattern.matcher(txt);

                        while (matcher.find()) {
                            int matchStart = matcher.start();
                            int matchEnd = matcher.end();

                            InternalURLSpan urlSpan = new InternalURLSpan();
                            // Group mentions store their id in shareMentionedGroupsMap rather than
                            // usersIdMap, and the click handler tells them apart by mode.
                            urlSpan.shareMentionedGroupsMap = (finalUsersIdMap.get(txt.substring(matchStart, matchEnd)));
                            urlSpan.text = txt.substring(matchStart, matchEnd);

                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mContext.getResources().getString(R.string.bold_font));
                            StyleSpan boldSpan = new StyleSpan(tf.getStyle());
                            span.setSpan(boldSpan, matchStart, matchEnd, 33);

                            urlSpan.mode = "shareMentionedGroupsMap";
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);

                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.status_text_color, null)), matchStart, matchEnd, 33);
                        }

                    }

                }


            } else {
                // For reason type stream
                HashMap<String, String> usersIdMap = null;
                // This branch reads only the chosen map. If the chosen key is absent, get throws
                // and the whole method returns null.
                if (isQualifyingMap) {
                    if (sharedPdcObj.get("qualifyingMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("qualifyingMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("qualifyingMap").toString());
                    }
                } else {
                    if (sharedPdcObj.get("postReasonMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("postReasonMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("postReasonMap").toString());
                    }
                }


                HashMap<String, String> finalUsersIdMap = usersIdMap;
                for (Map.Entry<String, String> entry : usersIdMap.entrySet()) {

                    // Keys have the form "<text>$<type>"
                    String[] mentionString = entry.getKey().split("\\$");
                    // Every key must contain "$". A key without it leaves mentionString with one
                    // element, and index 1 throws.
                    String key = mentionString[0];
                    String type = mentionString[1];

                    Pattern pattern = Pattern.compile(Pattern.quote(key));
                    Matcher matcher = pattern.matcher(txt);

                    while (matcher.find()) {
                        int matchStart = matcher.start();
                        int matchEnd = matcher.end();


                        InternalURLSpan urlSpan = new InternalURLSpan();
                        // The lookup uses the full "<text>$<type>" key, not only the visible text.
                        urlSpan.usersIdMap = (finalUsersIdMap.get(entry.getKey()));
                        urlSpan.text = key;
                        urlSpan.mode = type;

                        // Usernames and bot names are bold and use the username colour. The listed
                        // link types get the mention colour with no bold.
                        if (type.equalsIgnoreCase("username") || type.equalsIgnoreCase("botname")) {
                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mContext.getResources().getString(R.string.bold_font));
                            StyleSpan boldSpan = new StyleSpan(tf.getStyle());
                            span.setSpan(boldSpan, matchStart, matchEnd, 33);
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);
                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_username, null)), matchStart, matchEnd, 33);

                        } else if (type.equalsIgnoreCase("group") || type.equalsIgnoreCase("manual")
                                || type.equalsIgnoreCase("comment") || type.equalsIgnoreCase("status") || type.equalsIgnoreCase("poll") || type.equalsIgnoreCase("count")) {
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);
                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color, null)), matchStart, matchEnd, 33);
                            // A group link takes groupType as its clickable type when one is
                            // present. Otherwise, a manual link takes manualHashValue as its
                            // target.
                            if (type.equalsIgnoreCase("group") && sharedPdcObj.has("groupType") && !StringUtils.isEmpty(sharedPdcObj.getString("groupType"))) {
                                urlSpan.clickableType = sharedPdcObj.getString("groupType");
                            } else {
                                if (type.equalsIgnoreCase("manual") && sharedPdcObj.has("manualHashValue") && (!sharedPdcObj.getString("manualHashValue").equalsIgnoreCase(""))) {
                                    urlSpan.usersIdMap = sharedPdcObj.getString("manualHashValue");
                                }
                            }

                        }
                        // Count links are also handled in the branch above, so they get colour and
                        // a span first, and then a target here. Private events open the invitees
                        // list, and private streams with members or groups open the member list. A
                        // private stream with neither leaves clickableType unset.
                        if (type.equalsIgnoreCase("count")) {
                            if (sharedPdcObj.has("countHashValue") && (!sharedPdcObj.getString("countHashValue").equalsIgnoreCase(""))) {
                                urlSpan.usersIdMap = sharedPdcObj.getString("countHashValue");
                            }
                            if (sharedPdcObj.has("isPrivate") && sharedPdcObj.getBoolean("isPrivate")) {
                                if (sharedPdcObj.has("type") && sharedPdcObj.getString("type").equalsIgnoreCase("EVENT")) {
                                    urlSpan.clickableType = "eventInvitees";
                                } else if (sharedPdcObj.has("sharedMembers") || sharedPdcObj.has("sharedGroups")) {
                                    urlSpan.clickableType = "streamMembers";
                                }
                            } else {
                                // A public stream uses its own type as the clickable type, so a
                                // missing "type" throws.
                                urlSpan.clickableType = sharedPdcObj.getString("type");
                            }
                        }
                    }


                }
                // Only the first "[BOT]" is shrunk to 12sp. Its failure is caught on its own so
                // the other spans are kept.
                if (txt != null && txt.contains("[BOT]")) {
                    try {
                        span.setSpan(
                                new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.font_12sp)),
                                txt.indexOf("[BOT]"),
                                txt.indexOf("[BOT]") + "[BOT]".length(),
                                0x11
                        );
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

            }

        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
            return null;
        }
        return span;

    }

    public void loadProfileActivity(String user_id, String partitionId, View view) {
        try {
            // "-1" marks an entry with no profile, so nothing is opened. A null user_id throws and
            // is logged.
            if (user_id.equals("-1"))
                return;
            Intent profileIntent = new Intent(mContext, ProfileDetailActivity.class);
            profileIntent.putExtra("user_id", user_id);
            profileIntent.putExtra("selectedPartitionName", partitionId);
            if (view != null) {

                mContext.startActivity(profileIntent);
            } else {
                mContext.startActivity(profileIntent);
            }
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);
        }
    }


    private void likeReactionView(View view, ViewHolder holder, JSONObject streamObj, int position, int likedReaction) {
        try {
            // The view tag must be a JSONObject whose "name" picks the endpoint. "common" targets
            // the stream, and anything else targets a comment that uses the stream's id as
            // commentId.
            JSONObject likeReactionObj = (JSONObject) view.getTag();
            if (NetworkUtil.isInternetavailable(mContext)) {
                String streamId = streamObj.getString("id");
                if (likeReactionObj.getString("name").equalsIgnoreCase("common")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", streamId);
                    // -1 means no specific reaction, so likeType is left out and the server
                    // default applies.
                    if (likedReaction != -1) {
                        bundle.putInt("likeType", likedReaction);
                    }
                    updateLikes("likeStream", ConnectAPIHandler.INSTANCE.getLikeStreamUrl(bundle), holder, streamObj, position, view);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("commentId", streamId);
                    if (likedReaction != -1) {
                        bundle.putInt("likeType", likedReaction);
                    }
                    updateLikes("likeComment", ConnectAPIHandler.INSTANCE.likeComment(bundle), holder, streamObj, position, view);
                }
            }
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);

        }
    }

    private void likeStreamAction(View view, ViewHolder holder, JSONObject streamObj, int position, int likedReaction) {
        try {
            if (likedReaction == -1) {
                // A plain like disables the button to block double taps. Re-enabling it is left to
                // updateLikes.
                view.setEnabled(false);
            }
            JSONObject likeReactionObj = (JSONObject) view.getTag();
            if (NetworkUtil.isInternetavailable(mContext)) {
                String streamId = streamObj.getString("id");
                // liketv tells like from unlike. It is flipped before the request so the UI
                // updates at once.
                if (streamObj.has("liketv") && streamObj.getBoolean("liketv")) {
                    String unlikeUrl;
                    String unlikeAction;
                    if (likeReactionObj.getString("name").equalsIgnoreCase("common")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", streamId);

                        unlikeUrl = ConnectAPIHandler.INSTANCE.getUnLikeStreamUrl(bundle);
                        unlikeAction = "unlikeStream";

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("commentId", streamId);
                        unlikeUrl = ConnectAPIHandler.INSTANCE.unlikeComment(bundle);
                        unlikeAction = "unlikeComment";
                    }
                    streamObj.put("liketv", false);
                    updateLikes(unlikeAction, unlikeUrl, holder, streamObj, position, view);
                } else {
                    streamObj.put("liketv", true);
                    // The count rises on like but is not lowered here on unlike.
                    streamObj.put("thumbtvNo", streamObj.optInt("thumbtvNo", 0) + 1);

                    if (likeReactionObj.getString("name").equalsIgnoreCase("common")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", streamId);
                        if (likedReaction != -1) {
                            bundle.putInt("likeType", likedReaction);
                        }

                        updateLikes("likeStream", ConnectAPIHandler.INSTANCE.getLikeStreamUrl(bundle), holder, streamObj, position, view);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("commentId", streamId);
                        if (likedReaction != -1) {
                            bundle.putInt("likeType", likedReaction);
                        }

                        updateLikes("likeComment", ConnectAPIHandler.INSTANCE.likeComment(bundle), holder, streamObj, position, view);
                    }
                }
            } else {
                setToastMessage(mContext.getResources().getString(R.string.network_not_available));
            }
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);

        }
    }

    private void setViewCount(ViewHolder holder, JSONObject streamObj) {
        try {
            // The view count is hidden when it is missing or zero. Any error inside is dropped
            // without logging.
            if (streamObj.optInt("viewCount", 0) > 0) {
                holder.postViewCount.setVisibility(View.VISIBLE);
                holder.postViewCount.setTag(holder);
                int viewCount = streamObj.optInt("viewCount", 0);
                holder.postViewCount.setText(viewCount + " " + mContext.getString(R.string.views));
                holder.postViewCount.setOnClickListener(view -> {
                    try {
                        if (view.getTag() instanceof ViewHolder) {
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            // The row is resolved through the holder's current position at click
                            // time, so the click is not stuck with a stale bound index. A position
                            // of -1 throws and is logged.
                            JSONObject streamObj1 = pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition());
                            if (streamObj1.optInt("uniqueViewCount", 0) > 0) {
                                Intent uniqueViewedList = new Intent(mContext, UniqueViewedListActivity.class);
                                uniqueViewedList.putExtra("streamId", streamObj1.getString("id"));
                                uniqueViewedList.putExtra("action_type", "streamViewUniqueUsers");
                                mContext.startActivity(uniqueViewedList);
                            }
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            } else {
                holder.postViewCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void setPinComment(ViewHolder holder, JSONObject object, int position) {
        // A row in the pinned list shows the tag and a link to the thread copy. A row in the
        // thread shows only the pin icon.
        if (object.optBoolean("isPinnedList", false)) {
            holder.viewInThreadTag.setTag(position);
            holder.pinCommentTag.setVisibility(View.VISIBLE);
            holder.viewInThreadTag.setVisibility(View.VISIBLE);
            holder.pinCommentIcon.setVisibility(View.GONE);
        } else {
            if (object.optBoolean("isPinnedComment", false)) {
                holder.pinCommentIcon.setVisibility(View.VISIBLE);
            } else {
                holder.pinCommentIcon.setVisibility(View.GONE);
            }
            holder.pinCommentTag.setVisibility(View.GONE);
            holder.viewInThreadTag.setVisibility(View.GONE);
        }
        // The listener is set on every bind. It reads the position from the tag, which is set only
        // for pinned-list rows.
        holder.viewInThreadTag.setOnClickListener(view -> {
            if (view.getTag() instanceof Integer) {
                int position1 = (int) view.getTag();
                if (linearLayoutManager != null) {
                    try {
                        JSONObject object1 = pulseJsonArray.getJSONObject(position1);
                        // Looks for another row with the same id, skipping this one, because the
                        // pinned copy and the thread copy share an id.
                        int otherPos = getCommentPosition(object1.optString("id", ""), position1);
                        if (otherPos >= 0 && otherPos < pulseJsonArray.length()) {
                            linearLayoutManager.scrollToPosition(otherPos);
                            // The 100 ms delay lets the scroll lay out the target row before it is
                            // highlighted.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setAndHighlightComment(pulseJsonArray.getJSONObject(otherPos).getString("id"), otherPos);
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            }, 100);
                        }
                    } catch (Exception exception) {
                        PrintStackTrack.printStackTrack(exception);
                    }
                }
            }
        });
    }

    /**
     * Returns the first index other than pos whose id matches, ignoring case, or -1 when the id is
     * empty or there is no match. Rows without an id are logged and skipped.
     */
    private int getCommentPosition(String commentId, int pos) {
        if (!StringUtils.isEmpty(commentId)) {
            for (int position = 0; position < pulseJsonArray.length(); position++) {
                if (position != pos) {
                    try {
                        JSONObject streamObject = pulseJsonArray.getJSONObject(position);
                        if (streamObject.getString("id").equalsIgnoreCase(commentId)) {
                            return position;
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
        }
        return -1;
    }
}
