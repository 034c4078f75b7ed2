package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity;
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack;
import com.zoho.zohopulse.main.translate.TranslateContent;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    // context
    private Context mContext;

    /*The json data */
    JSONArray pulseJsonArray;

    @Override
    public long getItemId(int position) {
        try {
            // Stable ids come from the item's "id" only when the position is inside the array and
            // holds a JSONObject with that key; anything else falls back to the default id.
            if (pulseJsonArray != null && position < pulseJsonArray.length() && pulseJsonArray.get(position) instanceof JSONObject && pulseJsonArray.getJSONObject(position).has("id"))
            {
                if(pulseJsonArray.getJSONObject(position).optBoolean("isPinnedList",false)){
                    // Pinned copies of a post sit in the list alongside the same post, so their
                    // stable id is shifted down by 10000 to keep it distinct from the unpinned
                    // entry; a post with id 12345 pinned becomes 12345 - 10000 = 2345. A
                    // non-numeric id throws NumberFormatException, which the JSONException catch
                    // below does not handle.
                    return Long.parseLong(pulseJsonArray.getJSONObject(position).getString("id")) - 10000;
                }
                return Long.parseLong(pulseJsonArray.getJSONObject(position).getString("id"));
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }

        // Reached for out-of-range positions, non-object entries, entries without "id", and after
        // a JSONException.
        return super.getItemId(position);
    }

    /**
     * Holds the views for two layouts: viewType 1 is the post itself, 16 and 17 are comment rows.
     * Fields not looked up for the current view type stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Pulse feed view
        LinearLayout feedBottomLayout
                ,replyCommentLl,streamBottomView,streamParentLay,contentLay,commentStreamParentLay
                ,feedUserDetailLayout,customMessageLay,moderationLay,moderationActionLay,userNameLL,followUserLayout,commentLikeActionLayout,commentReplyActionLayout
                ,likeReactionCount, contentLayout, commentHeaderLayout, deleteModeration, acceptModeration, editModeration,reactionViewLay,commentLikeCountLayout;
        ConstraintLayout likeCommentActionLayout;
        RelativeLayout qualifyingLay, commentHeadingLayout, touchRelative, commentLikeMainLay, userInfoRl, mandatoryReadSubmitLayout,mandatoryReadBackgroundLayout;
        CustomTextView feedsText,likesCountsText,commentCountsText,postViewCount,viewInThreadTag,mandatoryReadUsers,mandatoryReadTop,mandatoryDescText,submitMandatoryRead
                ,commentUserNameText,titleText,commentPostedTimeBeforeText,postedTimeBeforeText,commentLikeTxt,commentReplyTxt,seeMoreText,pinCommentTag,commentLikeCount, commentLabel,privateCommentView,deleteActionModeration,acceptActionModeration,editActionModeration,groupBotText,groupBotTimeTxt,seeMoreTextCustomMsg,mandatoryReadAcknowledgeMessage,qualifyingTxt,bestAnsMark,bestAnsActionText
                ,blogTitle,shortDescText,titleFeedsText,userNameText;
        ImageView likeBtn,streamOption,privateMsgIcon,streamTypeImg,commentOldestFirstViewIcon,commentThreadViewIcon,commentRecentFirstViewIcon,commentStreamOption,bookMarkBtn,commentLikeImg,privateCommentImg,pinCommentIcon,groupBotBgType;
        CircularImageView profileImg,groupBotDp,commentProfileImg;
        View imageAttachmentView,fileAttachmentView,commentListViewLine,fileFeedAttachmentView,cardTopShadow,cardBottomShadow,qualifyingLine,commentThreadViewLine,commentLikeDivider,commentLikeDividerNew,commentHeaderBottomLine,conversationCommentLine;
        ImageButton commentBtn, moreBtn;
        WebView blogWebview;
        ProgressBar progressBar,blogProgressBar;
        LinearLayout blogCardView;
        FlexboxLayout blogCategories;
        LinearLayout translateView;
        ShapeableImageView guestImage;

        ReactionViewMenu reactionViewMenu;
        CustomCheckBox checkIconMandatoryRead;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            try {

                // The post row binds differently depending on the host: inside ForumDetailActivity
                // it gets the full forum content, attachments, categories, translate bar and
                // comment visibility, elsewhere only the compact forum view.
                if(viewType == 1){
                    setUserDetailView(itemView);
                    setBottomView(itemView);
                    setModerationActionView(itemView);
                    if (mContext instanceof ForumDetailActivity) {
                        setForumContentView(itemView);
                        setAttachmentsView(itemView);
                        blogCategories = itemView.findViewById(R.id.forum_categories_flex_layout);
                        translateView = itemView.findViewById(R.id.translate_view_layout);
                        setCommentViewVisibility(itemView);
                    } else {
                        setForumView(itemView);
                    }
                }else if(viewType == 16 || viewType == 17){
                    setCommentSectionDetailView(itemView);
                    setFeedContentView(itemView);
                    setAttachmentsView(itemView);
                    setModerationView(itemView);
                    setModerationActionView(itemView);
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        // --------------------------------------- setBottomView ----------------------------------------------
        private void setBottomView(View v){
            try{
                reactionViewMenu = new ReactionViewMenu();
                feedBottomLayout = v.findViewById(R.id.feed_bottom_layout);
                likeBtn = v.findViewById(R.id.like_img);
                privateCommentImg = v.findViewById(R.id.private_comment_img);
                touchRelative = v.findViewById(R.id.touch_relative);

                commentBtn =  v.findViewById(R.id.comment_img);
                moreBtn = v.findViewById(R.id.more_img);
                likeCommentActionLayout =  v.findViewById(R.id.like_cmnt_img_l);
                streamBottomView = v.findViewById(R.id.stream_bottom_view_layout);
                commentLikeDivider = v.findViewById(R.id.comment_like_divider);
                commentLikeDividerNew = v.findViewById(R.id.comment_like_divider_new);
                commentLikeMainLay = v.findViewById(R.id.comment_like_main_lay);

                reactionViewLay = v.findViewById(R.id.reaction_view);
                likeReactionCount = v.findViewById(R.id.like_reaction_count);
                postViewCount = v.findViewById(R.id.post_view_count);

                likesCountsText = v.findViewById(R.id.like_count_text);
                commentCountsText = v.findViewById(R.id.comment_text);
                conversationCommentLine = v.findViewById(R.id.conversation_comment_line);
                // In the forum detail screen the line under the post is shown only when at least
                // one more row (a comment) follows it; getItemCount() is read when the holder is
                // created, so later count changes do not update it here.
                if(mContext instanceof ForumDetailActivity) {
                    commentLikeDivider.setVisibility(View.GONE);
                    if(getItemCount() > 1)
                        conversationCommentLine.setVisibility(View.VISIBLE);
                    else
                        conversationCommentLine.setVisibility(View.GONE);
                } else {
                    commentLikeDivider.setVisibility(View.VISIBLE);
                    conversationCommentLine.setVisibility(View.GONE);
                }

                moderationLay = v.findViewById(R.id.moderation_layout);
                deleteModeration = v.findViewById(R.id.delete_moderation);
                acceptModeration = v.findViewById(R.id.accept_moderation);
                editModeration = v.findViewById(R.id.edit_moderation);

                // Applies the selectable background to each action icon so taps give visual
                // feedback.
                CommonUtils.setItemSelectableBackground(mContext,likeBtn);
                CommonUtils.setItemSelectableBackground(mContext,commentBtn);
                CommonUtils.setItemSelectableBackground(mContext,moreBtn);
                CommonUtils.setItemSelectableBackground(mContext,privateCommentImg);

                mandatoryReadSubmitLayout = v.findViewById(R.id.mandatory_read_submit_layout);
                mandatoryReadBackgroundLayout = v.findViewById(R.id.background_layout);
                checkIconMandatoryRead = v.findViewById(R.id.check_icon);
                mandatoryDescText = v.findViewById(R.id.mandatory_desc_text);
                submitMandatoryRead = v.findViewById(R.id.submit_mandatory_read);
                mandatoryReadAcknowledgeMessage = v.findViewById(R.id.mandatory_read_acknowledge_message);
            } catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Recursively sets the enabled state on the view and every descendant, so a whole section
         * can be switched off with one call.
         */
        public void enableDisableView(View view, boolean enabled) {
            try{
                view.setEnabled(enabled);
                if ( view instanceof ViewGroup ){
                    ViewGroup group = (ViewGroup)view;

                    for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ){
                        enableDisableView(group.getChildAt(idx), enabled);
                    }
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Shows one of three states for the must-read banner: the acknowledge form when
     * "canShowMustRead" is true, the acknowledged message when "canShowMustReadSuccess" is true,
     * or nothing. The first flag is checked first, so it wins when both are set.
     */
    private void setMandatoryReadView(ViewHolder holderReference, final JSONObject itemObj){
        try{
            if(itemObj.has("canShowMustRead") && itemObj.getBoolean("canShowMustRead")){
                // A one-element array so the checkbox listener and the submit listener, both
                // anonymous classes, can share a mutable flag. It starts false for every bind, so
                // a recycled row needs the box ticked again.
                boolean[] isRadioButtonChecked = new boolean[1];
                holderReference.mandatoryReadAcknowledgeMessage.setVisibility(View.GONE);
                holderReference.mandatoryReadSubmitLayout.setVisibility(View.VISIBLE);
                if(itemObj.has("mustRead")){
                    JSONObject mustReadObj = itemObj.getJSONObject("mustRead");
                    if(mustReadObj.has("buttonText")){
                        holderReference.submitMandatoryRead.setText(mustReadObj.getString("buttonText"));
                    }
                    if(mustReadObj.has("description")){
                        holderReference.mandatoryDescText.setText(mustReadObj.getString("description"));
                    }
                    JSONObject mandatoryReadColorCodes = CommonUtils.getMandatoryReadColorCodes();
                    if(mustReadObj.has("color")){
                        try{
                            // The server's "color" is 1-based while the color table keys are
                            // 0-based, so color 3 reads key "2". A missing "color" becomes -1 and
                            // the lookup throws, which is caught so the default colors remain.
                            String colorCode = mandatoryReadColorCodes.getString("" + (mustReadObj.optInt("color", 0)-1));
                            // The same hex color gets two alpha prefixes: E6 (about 90% opaque)
                            // for the button and 30 (about 19%) for the background tint.
                            int textColor = Color.parseColor("#E6" + colorCode);
                            int bgColor = Color.parseColor("#30" + colorCode);
                            holderReference.mandatoryReadBackgroundLayout.setBackgroundColor(bgColor);
                            holderReference.submitMandatoryRead.setBgColor(textColor);
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }

                holderReference.checkIconMandatoryRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        isRadioButtonChecked[0] = b;
                    }
                });

                holderReference.submitMandatoryRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Submission is allowed only after the checkbox is ticked; otherwise a
                        // toast asks the user to tick it.
                        if(isRadioButtonChecked[0]){
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            bundle.putString("streamId", itemObj.optString("id"));
                            String requestUrl = ConnectAPIHandler.INSTANCE.markStreamAsRead(bundle);

                            ApiUtils.commonExecutionAPIMethod(mContext, "markStreamAsRead",requestUrl,success -> {
                                try {
                                    // Only a body that looks like a JSON object is parsed; any
                                    // other response is ignored without feedback.
                                    if (success.startsWith("{") && success.endsWith("}")){
                                        JSONObject jsonObject = new JSONObject(success);
                                        try {
                                            if (jsonObject.has("markStreamAsRead") && jsonObject.getJSONObject("markStreamAsRead").optString("result","").equalsIgnoreCase("success")){
                                                // The row is found again by stream id because the
                                                // list may have shifted while the request was
                                                // running.
                                                int pos = getPosUsingStreamId(itemObj.optString("id"));
                                                if(pos >= 0 && pulseJsonArray != null && pulseJsonArray.length() > 0){
                                                    // Flipping both flags makes the next bind show the
                                                    // acknowledged message instead of the form.
                                                    pulseJsonArray.getJSONObject(pos).put("canShowMustReadSuccess", true);
                                                    pulseJsonArray.getJSONObject(pos).put("canShowMustRead", false);
                                                    notifyItemChangedWithHandler(pos);
                                                }
                                            }
                                        }catch (Exception e){
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.please_select_check_box), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (itemObj.has("canShowMustReadSuccess") && itemObj.getBoolean("canShowMustReadSuccess")){
                holderReference.mandatoryReadAcknowledgeMessage.setVisibility(View.VISIBLE);
                holderReference.mandatoryReadSubmitLayout.setVisibility(View.GONE);
            } else {
                // The null check covers holders whose mandatory-read views were never looked up.
                if (holderReference.mandatoryReadAcknowledgeMessage != null) {
                    holderReference.mandatoryReadAcknowledgeMessage.setVisibility(View.GONE);
                    holderReference.mandatoryReadSubmitLayout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The comment to highlight is stored on the first item, the post itself, and the caller
     * supplies which row to redraw.
     */
    public void setAndHighlightComment(String commentId, int pos){
        try {
            pulseJsonArray.getJSONObject(0).put("highlightCommentId", commentId);
            notifyItemChangedWithHandler(pos);
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    //API calling for detecting post language  using position
    public void translateViewCallUsingPos(final int pos){
        try {
            // -1 is the "not found" position and is ignored. Other out-of-range positions throw
            // and are only logged.
            if (pos == -1)
                return;
            //null check
            if(pulseJsonArray != null && pulseJsonArray.get(pos) instanceof JSONObject) {
                // "canTranslate" marks a post whose language has already been detected, so
                // detection runs at most once per post until the flag is cleared.
                if (!pulseJsonArray.getJSONObject(pos).optBoolean("canTranslate")){
                        TranslateContent content = new TranslateContent();
                        content.detectContentLanguageForPost(mContext, pulseJsonArray.getJSONObject(pos), new DetectLanguageCallBack() {
                            @Override
                            public void onLanguageDetected(String languageCode, String postId) {
                                try {
                                    // Looks the position up again by post id because the callback
                                    // may arrive after the list has changed.
                                    int pos = getPosUsingStreamId(postId);
                                    if (pos != -1) {
                                        pulseJsonArray.getJSONObject(pos).put("canTranslate", true);
                                        // A blank or literal "null" language code still marks the
                                        // post as checked but does not enable translation.
                                        if (!TextUtils.isEmpty(languageCode) && !languageCode.equalsIgnoreCase("null")) {
                                            pulseJsonArray.getJSONObject(pos).put("isTranslateDetected", true);
                                            pulseJsonArray.getJSONObject(pos).put("translateLangCode", languageCode);
                                            //check user default language and then refresh list item if only the value not equal to  user default
                                            if (!languageCode.equalsIgnoreCase(CommonUtils.getUserLanguage())) {
                                                notifyItemChanged(pos);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void onTranslationNotNeeded(String postId) {
                            }
                        });
                    }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setPrivateComment(ViewHolder holderReference, JSONObject jsonObject, int position) {
        try {
            // The private-comment icon appears only when the count is positive. A missing or zero
            // count hides it, so recycled rows are reset.
            if (jsonObject.has("privateCommentCount") && jsonObject.optInt("privateCommentCount", 0) > 0) {
                holderReference.privateCommentImg.setVisibility(View.VISIBLE);
                holderReference.privateCommentImg.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(mContext, PrivateCommentsActivity.class);
                        // The stream type and user details always come from item 0, the post,
                        // while the stream id comes from the row that was tapped.
                        intent.putExtra("streamType",pulseJsonArray.getJSONObject(0).optString("type"));
                        intent.putExtra("streamId", jsonObject.optString("id"));
                        if (pulseJsonArray.getJSONObject(0).has("userDetails")) {
                            intent.putExtra("userDetails", pulseJsonArray.getJSONObject(0).optJSONObject("userDetails").toString());
                        }
                        ((Activity) mContext).startActivityForResult(intent, 48);
                        JanalyticsUtil.trackEvent("Private_comment_clicked", "PrivateComments");
                    }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                });

            } else {
                holderReference.privateCommentImg.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
