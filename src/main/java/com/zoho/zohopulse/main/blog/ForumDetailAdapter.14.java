package com.zoho.zohopulse.main.blog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;
import org.json.JSONObject;

/**
 * RecyclerView adapter for the forum detail screen. Its holders bind post, comment and attachment
 * views from one layout. The views each holder finds depend on which set* methods run.
 */
public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    private Context mContext;

    private JSONObject feedJsonObj;

    /**
     * Each set* method wraps its own lookups in a try block. A failure in one section is logged
     * and leaves the other sections bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView streamOption;
        LinearLayout streamParentLay,commentStreamParentLay,feedUserDetailLayout, commentHeaderLayout, userNameLL;

        ImageView privateMsgIcon, pinCommentIcon, commentRecentFirstViewIcon, commentOldestFirstViewIcon, commentStreamOption;
        CustomTextView pinCommentTag, commentUserNameText, commentLabel,privateCommentView;
        View cardTopShadow, cardBottomShadow, commentListViewLine, commentThreadViewLine,commentHeaderBottomLine;
        RelativeLayout userInfoRl, qualifyingLay, commentHeadingLayout;
        CustomTextView userNameText, titleFeedsText, feedsText, postedTimeBeforeText, seeMoreText, commentPostedTimeBeforeText, commentLikeCount, qualifyingTxt, seeMoreTextCustomMsg, mandatoryReadUsers, mandatoryReadTop;
        CircularImageView profileImg,commentProfileImg;
        ShapeableImageView guestImage;
        CustomTextView commentLikeTxt,commentReplyTxt, bestAnsActionText, bestAnsMark;
        LinearLayout commentLikeActionLayout,commentReplyActionLayout,  commentLikeCountLayout, customMessageLay, reactionViewLay;
        ReactionViewMenu reactionViewMenu;
        ImageView commentLikeImg, commentThreadViewIcon,bookMarkBtn;
        View qualifyingLine;
        View imageAttachmentView,fileAttachmentView,fileFeedAttachmentView;
        WebView blogWebview;
        ProgressBar blogProgressBar;
        CustomTextView blogTitle;
        CustomTextView viewInThreadTag;
        LinearLayout translateView;


        /**
         * Binds the comment header and its three view-mode icons, then applies the initial tint
         * and click handlers. If any lookup returns null, the exception is logged and the
         * remaining setup in this method is skipped. Header visibility is forced to VISIBLE
         * whenever this method runs.
         */
        private void setCommentViewVisibility(View itemView) {
            try {
                commentHeaderLayout = itemView.findViewById(R.id.comment_header_layout);
                commentHeadingLayout = itemView.findViewById(R.id.comment_heading_layout);
                commentHeaderLayout.setVisibility(View.VISIBLE);
                commentLabel = itemView.findViewById(R.id.comment_title);
                privateCommentView = itemView.findViewById(R.id.private_comment_view);
                commentHeaderBottomLine = itemView.findViewById(R.id.comment_header_bottom_line);
                commentThreadViewIcon = (ImageView) itemView.findViewById(R.id.thread_view_icon);
                commentRecentFirstViewIcon = (ImageView) itemView.findViewById(R.id.recent_first_icon);
                commentOldestFirstViewIcon = (ImageView) itemView.findViewById(R.id.old_first_icon);

                CommonUtils.setItemSelectableBackground(mContext, commentThreadViewIcon);
                CommonUtils.setItemSelectableBackground(mContext, commentRecentFirstViewIcon);
                CommonUtils.setItemSelectableBackground(mContext, commentOldestFirstViewIcon);

                // Exactly one of the three icons gets the accent colour: thread view when
                // isCommentDetailThreadView is set, otherwise recent-first or oldest-first
                // according to isCommentDetailRecentView. The thread flag takes precedence over
                // the recent flag. Outside ForumDetailActivity the icons are left untinted.
                if (mContext instanceof ForumDetailActivity) {

                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                }

                // The activity method runs first and updates the AppController flags. The tinting
                // below then reads those updated flags, so swapping the two steps would tint the
                // icons for the previous mode. The cast assumes the adapter's context is a
                // ForumDetailActivity. This lambda runs outside the surrounding try, so a
                // ClassCastException thrown here at click time is not caught.
                commentThreadViewIcon.setOnClickListener(v -> {
                    ((ForumDetailActivity) mContext).setThreadView();
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                });

                // Same order as the thread icon's listener: the activity changes the mode before
                // the icons are re-tinted from the flags. The clicked view is passed on,
                // presumably so the activity can tell the recent icon from the oldest icon, since
                // both listeners call the same method.
                commentRecentFirstViewIcon.setOnClickListener(v -> {
                    ((ForumDetailActivity) mContext).setRecentCommentView(v);
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                });

                // Calls the same activity method as the recent icon, passing this view. Any
                // difference between the two sort orders depends only on which view the activity
                // receives.
                commentOldestFirstViewIcon.setOnClickListener(v -> {
                    ((ForumDetailActivity) mContext).setRecentCommentView(v);
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                });
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        private void setCustomMessageView(View itemView) {
            try {
                customMessageLay = itemView.findViewById(R.id.custom_message_lay);
                seeMoreTextCustomMsg = itemView.findViewById(R.id.more_text_custom_msg);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        private void setFeedContentView(View itemView) {
            try {
                titleFeedsText = itemView.findViewById(R.id.title_feed_text);
                // Making the title and body focusable in touch mode lets them take focus on touch,
                // for example so text selection can work.
                titleFeedsText.setFocusable(true);
                titleFeedsText.setFocusableInTouchMode(true);

                seeMoreText = itemView.findViewById(R.id.more_text);
                feedsText = itemView.findViewById(R.id.feed_text);
                translateView = itemView.findViewById(R.id.translate_view_layout);
                feedsText.setFocusable(true);
                feedsText.setFocusableInTouchMode(true);

                // The custom-message views share the feed content layout, so they are bound
                // together with it.
                setCustomMessageView(itemView);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Binds the forum title, content WebView and progress bar, then applies dark-mode
         * settings. setDarkWebview must come after the WebView lookup because it reads
         * blogWebview.
         */
        private void setForumContentView(View view) {
            try {
                blogTitle = itemView.findViewById(R.id.forum_title);
                blogWebview = itemView.findViewById(R.id.forum_content);
                blogProgressBar = itemView.findViewById(R.id.progress_bar);
                // This is a static, process-wide switch. Calling it here turns off WebView remote
                // debugging for every WebView in the app, not only this one.
                WebView.setWebContentsDebuggingEnabled(false);
                setDarkWebview();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Asks the WebView to darken its content in two ways, because devices support different
         * WebView features. Newer WebViews honour algorithmic darkening, while older ones only
         * understand the FORCE_DARK setting. Both checks run independently, so a WebView that
         * supports both features gets both settings. This reads blogWebview, so
         * setForumContentView must look it up first.
         */
        private void setDarkWebview() {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(blogWebview.getSettings(), true);
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // Match the web content's forced dark mode to the current night mode
                int currentNightMode = mContext.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                // Only the night bits of uiMode are compared. An undefined night mode is treated
                // like day mode, so forced darkening stays off unless night mode is explicitly on.
                switch (currentNightMode)
                {
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        WebSettingsCompat.setForceDark(blogWebview.getSettings(),
                                WebSettingsCompat.FORCE_DARK_OFF);//0
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        WebSettingsCompat.setForceDark(blogWebview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);//2
                        // The strategy limits darkening to the WebView's own algorithm. It is set
                        // only in night mode and only where the strategy feature exists; otherwise
                        // the WebView's default strategy is kept.
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                            WebSettingsCompat.setForceDarkStrategy(blogWebview.getSettings(),
                                    WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                        }
                        break;
                }
            }

        }

        /**
         * Looks up the per-comment views, such as the pin, best-answer, like, reply and reaction
         * views. A new ReactionViewMenu is created for each holder, so menus are not shared
         * between rows.
         */
        private void setCommentSectionDetailView(View itemView) {
            try {
                pinCommentIcon = itemView.findViewById(R.id.pin_icon);
                pinCommentTag = itemView.findViewById(R.id.pin_comment_tag);
                viewInThreadTag = itemView.findViewById(R.id.view_in_thread_label);
                reactionViewMenu = new ReactionViewMenu();
                streamParentLay = itemView.findViewById(R.id.stream_parent_lay);
                commentStreamParentLay = itemView.findViewById(R.id.comment_stream_parent_lay);
                commentListViewLine = itemView.findViewById(R.id.comment_list_view);
                commentThreadViewLine = itemView.findViewById(R.id.comment_thread_view);

                commentProfileImg = itemView.findViewById(R.id.comment_profile_img);
                guestImage = itemView.findViewById(R.id.comment_guest_img);
                bestAnsActionText = itemView.findViewById(R.id.best_ans_option);
                bestAnsMark = itemView.findViewById(R.id.best_ans_mark);
                commentUserNameText = itemView.findViewById(R.id.comment_user_name_text);
                commentStreamOption = itemView.findViewById(R.id.comment_stream_option);
                // Adds a selectable background to the comment options icon so touches show
                // feedback.
                CommonUtils.setItemSelectableBackground(mContext, commentStreamOption);
                commentPostedTimeBeforeText = itemView.findViewById(R.id.comment_time_txt);

                commentLikeActionLayout = itemView.findViewById(R.id.comment_like_action_layout);
                commentLikeTxt = itemView.findViewById(R.id.comment_like_txt);

                commentReplyActionLayout = itemView.findViewById(R.id.comment_reply_action_layout);
                commentReplyTxt = itemView.findViewById(R.id.comment_reply_txt);

                commentLikeCount = itemView.findViewById(R.id.comment_like_count_txt);
                commentLikeCountLayout = itemView.findViewById(R.id.comment_like_count_layout);
                commentLikeImg = itemView.findViewById(R.id.comment_like_img);
                reactionViewLay = itemView.findViewById(R.id.reaction_view);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        private void setUserDetailView(View itemView) {
            try {
                feedUserDetailLayout = itemView.findViewById(R.id.feed_user_detail_layout);
                bookMarkBtn = itemView.findViewById(R.id.bookmark_img);
                mandatoryReadTop = itemView.findViewById(R.id.mandatory_read_top);
                mandatoryReadUsers = itemView.findViewById(R.id.mandatory_read_users);
                privateMsgIcon = itemView.findViewById(R.id.private_msg_icon);
                // streamParentLay is also assigned in setCommentSectionDetailView. Whichever of
                // the two methods runs last decides the stored reference.
                streamParentLay = itemView.findViewById(R.id.stream_parent_lay);
                cardTopShadow = itemView.findViewById(R.id.custom_cardview);
                cardBottomShadow = itemView.findViewById(R.id.bottom_line_view);
                // The card shadows are hidden only on the forum detail screen. The inner try keeps
                // a missing shadow view from aborting the rest of the user-detail binding.
                if (mContext instanceof ForumDetailActivity) {
                    try {
                        cardTopShadow.setVisibility(View.GONE);
                        cardBottomShadow.setVisibility(View.GONE);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                userInfoRl = itemView.findViewById(R.id.user_info_rl);
                profileImg = itemView.findViewById(R.id.profile_img);
                userNameText = itemView.findViewById(R.id.user_name_text);
                postedTimeBeforeText = itemView.findViewById(R.id.time_txt);

                streamOption = itemView.findViewById(R.id.stream_option);
                CommonUtils.setItemSelectableBackground(mContext, streamOption);
                userNameLL = itemView.findViewById(R.id.user_name_ll);

                qualifyingTxt = itemView.findViewById(R.id.qualifying_txt);
                qualifyingLay = itemView.findViewById(R.id.qualifying_lay);
                qualifyingLine = itemView.findViewById(R.id.qualifying_line);

                // Gives the profile image a transition name only when shown inside
                // ProfileDetailActivity. The name must match the one used by that shared-element
                // transition.
                if (mContext instanceof ProfileDetailActivity) {
                    profileImg.setTransitionName("profile");
                }

                // Nested try, so a bad or missing flag in feedJsonObj only skips the disabling
                // step and leaves the views bound above intact. Views are disabled only when
                // fromShareFragment is present and true. This needs feedJsonObj to be set before
                // the holder is built.
                try {
                    if (feedJsonObj.has("fromShareFragment") && feedJsonObj.getBoolean("fromShareFragment")) {
                        enableDisableView(itemView, false);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Binds the image and file attachment containers. Either may be null if the layout lacks
         * it.
         */
        private void setAttachmentsView(View itemView) {
            try{
                imageAttachmentView = itemView.findViewById(R.id.image_attachment_view);
                fileAttachmentView = itemView.findViewById(R.id.file_attachment_view);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }

        }
        /**
         * Kept separate from setAttachmentsView so feed-level file attachments can be bound on
         * their own.
         */
        private void setFileAttachmentsView(View itemView) {
            try{
                fileFeedAttachmentView = itemView.findViewById(R.id.file_feed_view);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }

        }


    }
}
