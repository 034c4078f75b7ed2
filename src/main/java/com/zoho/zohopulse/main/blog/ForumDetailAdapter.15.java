package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {
    private Context mContext;
    public boolean enableListener = true;
    String userId = "";

/**
 * View holder for forum item
 * */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout moderationLay;
        LinearLayout deleteModeration;
        LinearLayout acceptModeration;
        LinearLayout editModeration;
        CustomTextView acceptActionModeration;
        CustomTextView editActionModeration;
        CustomTextView deleteActionModeration;
        LinearLayout moderationActionLay;
        LinearLayout replyCommentLl;
        LinearLayout followUserLayout;

        LinearLayout blogCardView;
        CustomTextView titleText;
        CustomTextView shortDescText;
        ImageView streamTypeImg;
        LinearLayout contentLayout;
        FlexboxLayout blogCategories;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private void setModerationView(View itemView) {
            try {
                moderationLay = itemView.findViewById(R.ViewIds.moderation_layout);
                deleteModeration = itemView.findViewById(R.ViewIds.delete_moderation);
                acceptModeration = itemView.findViewById(R.ViewIds.accept_moderation);
                editModeration = itemView.findViewById(R.ViewIds.edit_moderation);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        private void setModerationActionView(View itemView) {
            try {
                moderationActionLay = itemView.findViewById(R.ViewIds.moderation_action_lay);
                acceptActionModeration = itemView.findViewById(R.ViewIds.approve_txt);
                deleteActionModeration = itemView.findViewById(R.ViewIds.delete_txt);
                editActionModeration = itemView.findViewById(R.ViewIds.edit_txt);
                replyCommentLl = itemView.findViewById(R.ViewIds.reply_comment_rl);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        private void setForumView(View itemView) {
            try {
                blogCategories = itemView.findViewById(R.ViewIds.categories_flexbox);
                blogCardView = itemView.findViewById(R.ViewIds.blog_card_view);
                titleText = itemView.findViewById(R.ViewIds.title_text);
                shortDescText = itemView.findViewById(R.ViewIds.short_desc_text);
                streamTypeImg = itemView.findViewById(R.ViewIds.stream_type_img);
                contentLayout = itemView.findViewById(R.ViewIds.content_layout);

            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        private void setFollowUser(View itemView) {
            try {
                followUserLayout = itemView.findViewById(R.ViewIds.follow_user_layout);
            }catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    public class JavasciptIf {
        @JavascriptInterface
        public void loadImg(String url) {
            // Only payloads that look like a JSON object are handled; any other string is silently
            // ignored.
            if (url.startsWith("{")) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(url);
                    String currentArraySrc = json.optString("currentImgUrl", "");
                    // The fileId pass runs only when the first image has no fileId. The first
                    // entry is taken as representative of the whole array, so a mixed array whose
                    // first entry already has a fileId is left untouched.
                    if(json.has("imgArray") && json.getJSONArray("imgArray").length() > 0
                            && !json.getJSONArray("imgArray").getJSONObject(0).has("fileId")) {
                        for (int ii = 0; ii < json.getJSONArray("imgArray").length(); ii++) {
                            JSONObject jsonObject = json.getJSONArray("imgArray").getJSONObject(ii);
                            // Entries with an empty or missing src are skipped and reach the
                            // viewer without fileId or downloadUrl.
                            if (!StringUtils.isEmpty(jsonObject.optString("src", ""))) {
                                String modifiedUrl = "";
                                Uri uri = Uri.parse(jsonObject.getString("src"));
                                // The fileId comes from the src query string. For example, a src
                                // ending in "?fileId=abc" gives fileId "abc", and downloadUrl is
                                // built from it. A src without that parameter leaves the entry
                                // unchanged.
                                if (uri.getQueryParameter("fileId") != null) {
                                    String fileId = uri.getQueryParameter("fileId");
                                    modifiedUrl = ApiUtils.getOriginalImageUrl(fileId, false);
                                    json.getJSONArray("imgArray").getJSONObject(ii).put("fileId", fileId);
                                    json.getJSONArray("imgArray").getJSONObject(ii).put("downloadUrl", modifiedUrl);
                                }
                            }
                        }
                    }
                    // The array is read after the loop, so the viewer sees the entries that were
                    // enriched in place above.
                    JSONArray imgArray = json.optJSONArray("imgArray");
                    if (imgArray != null && imgArray.length() > 0) {
                        // The context is cast to Activity. Creating the adapter with a
                        // non-Activity context makes this throw, and the exception is only logged.
                        new AttachmentUtils((Activity) mContext).imageViewer(imgArray, getPostUsingString(currentArraySrc, imgArray), null, false, false, false, null);
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
        }

        @JavascriptInterface
        public void loadVideo(String url) {
            // Same contract as loadImg: only JSON-object strings are parsed, and no fileId
            // enrichment is done for videos.
            if (url.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(url);
                    String currentArraySrc = json.optString("currentVideoUrl", "");
                    JSONArray videoArray = json.optJSONArray("videoArray");
                    if (videoArray != null && videoArray.length() > 0) {
                        new AttachmentUtils((Activity) mContext).imageViewer(videoArray, getPostUsingString(currentArraySrc, videoArray), null, true, false, false, null);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }

        @JavascriptInterface
        public void loadEmbedFileAndAudio(String fileUrl) {
            if (fileUrl.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(fileUrl);
                    // optJSONObject gives null when "current" is absent, and that null is passed
                    // straight to downloadFile.
                    JSONObject fileObj = json.optJSONObject("current");
                    CommonUtils.downloadFile(mContext, fileObj, false);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }

        @JavascriptInterface
        public void copyCodeText(String codeText) {
            // Empty text is ignored, so no clip is written and no toast is shown.
            if (!StringUtils.isEmpty(codeText)) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", codeText);
                    clipboard.setPrimaryClip(clip);
                    CommonUtilUI.showToast(mContext.getString(R.string.code_copy_msg));
                }catch(Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    class InternalURLSpan extends ClickableSpan {

        private String mentionedTagsMap;
        private String mentionedUsersMap;
        private String mentionedLinkMap;
        private String mentionedGroupsMap;
        private String shareMentionedGroupsMap;
        private String mode;
        private String usersIdMap;
        private String mentionedOrgUserMap;
        private int pos;
        private String botLinkUrl;
        private String text;
        private String clickableType;

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the underline is dropped and the text keeps the paint's own
            // colour instead of the link colour.
            ds.setUnderlineText(false); // set to false to remove underline
        }

        @Override
        public void onClick(View widget) {
            try {

                // The mode selects which field holds the click target. A null or unknown mode
                // falls to the final branch and does nothing.
                if (this.mode != null && this.mode.equals("mentionedLinkMap")) {
                    // Only the link, tag and mentioned-group branches clear enableListener. Every
                    // other branch leaves it unchanged.
                    enableListener = false;
                    CommonUtilUI.loadDeepLinking(mentionedLinkMap, (Activity) mContext);
                    return;
                } else if (this.mode != null && this.mode.equals("mentionedTagsMap")) {
                    enableListener = false;
                    redirectToTagStream(mentionedTagsMap);
                    return;
                } else if (this.mode != null && this.mode.equals("mentionedGroupsMap")) {
                    enableListener = false;
                    // When the group id equals userId, no redirect happens and control falls out
                    // of the chain without returning.
                    if (!mentionedGroupsMap.equalsIgnoreCase(userId)) {
                        redirectingToSelectedGroup(clickableType,mentionedGroupsMap, text);
                        return;
                    }

                } else if (this.mode != null && this.mode.equals("shareMentionedGroupsMap")) {
                    if (!shareMentionedGroupsMap.equalsIgnoreCase(userId)) {
                        redirectingToSelectedGroup(clickableType,shareMentionedGroupsMap, text);
                        return;
                    }
                }  else if (this.mode != null && (this.mode.equalsIgnoreCase("poll") || this.mode.equalsIgnoreCase("status"))) {
                    // For "poll" and "status" modes, usersIdMap carries the stream id rather than
                    // a user id.
                    Intent intent = new Intent(mContext,ForumDetailActivity.class);
                    intent.putExtra("viewType","Details");
                    intent.putExtra("streamId",usersIdMap);
                    intent.putExtra("singleStreamType","My feed");
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                    return;
                } else if (this.mode != null && this.mode.equalsIgnoreCase("username")) {
                    // Clicks on the current user or on the id "-1" are ignored.
                    if (usersIdMap.equalsIgnoreCase(userId) || usersIdMap.equalsIgnoreCase("-1")) {
                        return;
                    } else {
                        loadProfileActivity(usersIdMap,text,widget);
                    }

                } else if (this.mode != null && this.mode.equalsIgnoreCase("mentionedUsersMap")) {
                    // Unlike the "username" branch, this one does not skip the current user.
                    loadProfileActivity(mentionedUsersMap,text,widget);
                    return;
                } else if (this.mode != null && this.mode.equalsIgnoreCase("group")) {
                    // As in the group branches above, a match with userId falls through without a
                    // redirect.
                    if (!usersIdMap.equalsIgnoreCase(userId)) {
                        redirectingToSelectedGroup(clickableType,usersIdMap, text);
                        return;
                    }
                } else if (this.mode != null && (this.mode.equalsIgnoreCase("count"))) {
                    // Liked-member lists open only when the adapter lives in a
                    // ForumDetailActivity. In any other host the click does nothing.
                    if (mContext instanceof ForumDetailActivity) {
                        ((ForumDetailActivity) mContext).loadLikedListMembers(usersIdMap, clickableType);
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Draws a span's text inside a rounded outline. The outline, its second stroke and the text
     * all use the same colour resource.
     */
    public static class BorderedSpan extends ReplacementSpan {

        final Paint mPaintBorder = new Paint();
        final Paint mPaintBackground = new Paint();
        Resources resources;
        int mWidth;
        int mTextColor;

        public BorderedSpan(Context context) {
            super();
            try {
                mPaintBorder.setStyle(Paint.Style.STROKE);
                mPaintBorder.setStrokeWidth(4f);
                mPaintBorder.setAntiAlias(true);

                // This paint is a stroke, not a fill, so the second drawRoundRect outlines the
                // same rect again rather than painting a background.
                mPaintBackground.setStyle(Paint.Style.STROKE);
                mPaintBackground.setAntiAlias(true);

                resources = context.getResources();

                mPaintBackground.setColor(resources.getColor(R.color.event_started_color, null));
                mPaintBorder.setColor(resources.getColor(R.color.event_started_color, null));
                // If a colour lookup throws, the remaining fields keep their defaults: colour 0
                // and a null resources reference.
                mTextColor = resources.getColor(R.color.event_started_color, null);

            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            try {
                // The width is only the measured text width; no padding is added. If measuring
                // throws, the width from the previous call is returned.
                mWidth = (int) paint.measureText(text, start, end);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            try {
                // The rect starts 10px right of x and ends at x + mWidth. For a measured width of
                // 60, it spans x+10 to x+60.
                canvas.drawRoundRect(x + 10, top, x + mWidth, bottom, 2f, 2f, mPaintBorder);
                canvas.drawRoundRect(x + 10, top, x + mWidth, bottom, 2f, 2f, mPaintBackground);

                // This changes the shared Paint passed in, so its colour and size stay changed
                // after this call.
                paint.setColor(mTextColor);
                paint.setTextSize(resources.getDimensionPixelSize(R.dimen.comment_label_size));
                // The text starts at x+15, which is 5px inside the left edge of the outline. It is
                // drawn 2px above the baseline.
                canvas.drawText(text, start, end, x + 15, y - 2, paint);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
