package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.login.WebViewActivity;
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    private Context mContext;
    JSONArray pulseJsonArray;
    RecyclerView list;
    boolean isFromModeration = false;
    String moderationType;

    private void notModerationView(ViewHolder viewHolder) {
        try {
            viewHolder.replyCommentLl.setVisibility(View.VISIBLE);
            // For comments (types 16 and 17), the option menu appears when the user can delete, or
            // when there is non-empty htmlContent. Other types depend only on htmlContent. Any
            // exception, such as a missing "viewType" or a stale position, leaves the views as
            // they were.
            if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getInt("viewType") == 16 || pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getInt("viewType") == 17) {
                if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).has("canDelete") && pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getBoolean("canDelete")) {
                    viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                } else {
                    if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).has("htmlContent") &&
                            pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getString("htmlContent").length() > 0) {
                        viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.commentStreamOption.setVisibility(View.GONE);
                    }
                }
            } else {
                if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).has("htmlContent") &&
                        pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getString("htmlContent").length() > 0) {
                    viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.commentStreamOption.setVisibility(View.GONE);
                }
            }
            viewHolder.moderationLay.setVisibility(View.GONE);
            viewHolder.moderationActionLay.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    private void setModerationAction(View moderationLay, View approveLay, View deleteLay, View editLay, ViewHolder holder, JSONObject clickObj) {
        try {
            moderationLay.setVisibility(View.VISIBLE);
            approveLay.setVisibility(View.VISIBLE);
            editLay.setVisibility(View.GONE);
            // Approve stays visible only when the item allows moderation. Edit starts hidden and
            // is only turned on in the other branch.
            if ((clickObj.has("canModerate") && clickObj.getBoolean("canModerate"))) {
                approveLay.setVisibility(View.VISIBLE);
                approveLay.setOnClickListener(view -> {
                    try {
                        int adapterPosition = holder.getBindingAdapterPosition();
                        JSONObject streamObj = pulseJsonArray.getJSONObject(adapterPosition);
                        // The view type is taken from the bound clickObj, but the id comes from
                        // the row at the current binding position. Both are expected to be the
                        // same item. Types 16 and 17 are comments and go to approveComment.
                        // Everything else is treated as a stream.
                        int viewType = clickObj.optInt("viewType");
                        if (viewType == 16 || viewType == 17) {
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            bundle.putString("commentId", streamObj.getString("id"));
                            String finalReqJSON = ConnectAPIHandler.INSTANCE.approveComment(bundle);
                            executeModerationActionAPI(adapterPosition, "approveComment", finalReqJSON, streamObj.getString("id"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            bundle.putString("streamId", streamObj.getString("id"));
                            String finalReqJSON = ConnectAPIHandler.INSTANCE.approveStream(bundle);
                            executeModerationActionAPI(adapterPosition, "approveStream", finalReqJSON, streamObj.getString("id"));
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            } else {
                // Editing is offered when the item says canEdit, or when the list is the user's
                // own moderation items, or when the detail screen carries any moderation type.
                // Approve is hidden on this path.
                if (((clickObj.has("canEdit") && clickObj.getBoolean("canEdit")) || (moderationType != null && moderationType.equalsIgnoreCase("userModerationItems") || isFromUpdateModeration()))) {
                    editLay.setVisibility(View.VISIBLE);
                    editLay.setOnClickListener(view -> {
                        editPost(clickObj, holder.getBindingAdapterPosition());
                    });
                } else {
                    editLay.setVisibility(View.GONE);
                }
                approveLay.setVisibility(View.GONE);
            }

            // Delete is wired on both paths. It only asks for confirmation through
            // moderationPrivateAlert, and the comment title is built by replacing the app-type
            // placeholder with the "comment" string.
            deleteLay.setOnClickListener(view -> {

                try {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    JSONObject streamObj = pulseJsonArray.getJSONObject(adapterPosition);
                    int viewType = streamObj.getInt("viewType");
                    if (viewType == 16 || viewType == 17) {
                        String deleteCommentTitle = mContext.getResources().getString(R.string.delete_general_title).
                                replace("*^$@_APPTYPE_*^$@", mContext.getResources().getString(R.string.comment));
                        moderationPrivateAlert(mContext.getResources().getString(R.string.comment_delete_warning_msg), adapterPosition, deleteCommentTitle);
                    } else {
                        moderationPrivateAlert(mContext.getResources().getString(R.string.delete_warning_msg), adapterPosition,
                                mContext.getResources().getString(R.string.delete_post_title));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * This is true only when hosted in a ForumDetailActivity that carries a non-empty moderation
     * type.
     */
    boolean isFromUpdateModeration() {
        return mContext instanceof ForumDetailActivity && !TextUtils.isEmpty(((ForumDetailActivity) mContext).getModerationType());
    }

    public void setIsFromModerationFeed() {
        isFromModeration = true;
    }

    public void setModerationType(String type) {
        moderationType = type;
    }


    private void executeModerationActionAPI(int position, String requestType, String finalReqJSON, String id) {
        ApiUtils.commonExecutionAPIMethod(mContext, "", finalReqJSON, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The response is keyed by the request name. For example, an "approveStream"
                    // call is read from jsonObject["approveStream"]["result"] and compared with
                    // "success" ignoring case. Errors and non-success results change nothing.
                    if (jsonObject.has(requestType)) {
                        JSONObject responseObj = jsonObject.getJSONObject(requestType);
                        if (responseObj.has("result")) {
                            String result = responseObj.getString("result");
                            if (result.equalsIgnoreCase("success")) {
                                if (isFromModeration) {
                                    // The position is the one captured when the row was clicked.
                                    // If the list changed while the call was in flight, a
                                    // different row may be removed.
                                    removeItemUsingPos(position);
                                } else {
                                    // This inner isFromModeration check is always true at this
                                    // point, because the outer branch already excluded moderation
                                    // feeds. A delete of an unapproved item drops the row locally.
                                    // Any other success refreshes the detail screen, or elsewhere
                                    // marks the item approved in place.
                                    if (!isFromModeration && (requestType.equalsIgnoreCase("deleteUnapprovedComment") || requestType.equalsIgnoreCase("deleteUnapprovedStream"))) {
                                        if (mContext instanceof ForumDetailActivity) {
                                            removeItemUsingType(id);
                                        }
                                        removeItemUsingPos(position);
                                    } else if (mContext instanceof ForumDetailActivity) {
                                        ((ForumDetailActivity) mContext).pullRefresh();
                                    } else {
                                        pulseJsonArray.getJSONObject(position).put("isApproved", true);
                                        pulseJsonArray.getJSONObject(position).put("canModerate", false);
                                        notifyDataSetChanged();
                                    }
                                }
                                // When the screen is a ForumDetailActivity, the id is recorded
                                // after every successful action. A delete therefore records it
                                // twice, once above and once here. It is added again even after
                                // the row was removed.
                                if (mContext instanceof ForumDetailActivity) {
                                    removeItemUsingType(id);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Moderated ids are stored in AppController under the detail screen's moderation type. Only
     * "moderationItems" and "userModerationItems" are recorded, and any other or empty type is
     * ignored. The caller must ensure mContext is a ForumDetailActivity, because the cast here is
     * unchecked.
     */
    private void removeItemUsingType(String id) {
        String type = ((ForumDetailActivity) mContext).getModerationType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("moderationItems")) {
                AppController.getInstance().addRemovedModerationId(id);
            } else if (type.equalsIgnoreCase("userModerationItems")) {
                AppController.getInstance().addUserRemovedModerationId(id);
            }
        }
    }

    /**
     * The removal is applied to the JSON array first and then announced through the handler
     * helper. The order matters, because notifying before removing would leave the counts out of
     * step.
     */
    private void removeItemUsingPos(int position) {
        pulseJsonArray.remove(position);
        notifyItemRemovedWithHandler(position);
    }

    /**
     * The returned list may be empty. It is null only when building it throws, so callers need to
     * handle both cases.
     */
    public List<String> moreBottomOption(JSONObject commentObj, int position) {

        List<String> optionsList = new ArrayList<>();
        try {

            if (AppController.canShowTask && commentObj.optBoolean("canAddTask", false)) {
                optionsList.add(mContext.getResources().getString(R.string.add_task));
            }
            if (commentObj.optBoolean("canShare", false)) {
                optionsList.add(mContext.getResources().getString(R.string.share_post));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return optionsList;

    }

    public void setCommentHeaderVisibility(ViewHolder viewHolder, JSONObject streamObject, int position) {
        try {
            // The comment header is shown only when the item has a positive "commenttvNo" and the
            // list holds more than the head item.
            if (streamObject.has("commenttvNo") && streamObject.getInt("commenttvNo") > 0 && getItemCount() > 1) {
                viewHolder.commentHeaderLayout.setVisibility(View.VISIBLE);
                viewHolder.commentHeadingLayout.setVisibility(View.VISIBLE);
                viewHolder.commentHeaderLayout.setBackgroundColor(CommonUtils.getColor(mContext, R.color.comment_background));
            } else {
                viewHolder.commentHeaderLayout.setVisibility(View.GONE);
                viewHolder.commentHeadingLayout.setVisibility(View.GONE);
                // The background follows the private comment count of item 0. It is white when
                // there are private comments, because privateCommentViewLayout then shows the
                // header anyway.
                if (pulseJsonArray.getJSONObject(0).optInt("privateCommentCount", 0) > 0) {
                    viewHolder.commentHeaderLayout.setBackgroundColor(CommonUtils.getColor(mContext, R.color.white));
                } else {
                    viewHolder.commentHeaderLayout.setBackgroundColor(CommonUtils.getColor(mContext, R.color.comment_background));
                }
            }
            privateCommentViewLayout(viewHolder);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void privateCommentViewLayout(ViewHolder viewHolder) {
        try {
            // Everything here reads item 0 as the parent post. On an empty array, getJSONObject(0)
            // throws and is caught, which leaves the views unchanged rather than hidden.
            if (pulseJsonArray != null && pulseJsonArray.getJSONObject(0) != null) {
                int privateCommentCount = pulseJsonArray.getJSONObject(0).optInt("privateCommentCount", 0);
                if (privateCommentCount > 0) {
                    viewHolder.commentHeaderLayout.setVisibility(View.VISIBLE);
                    viewHolder.commentHeaderBottomLine.setVisibility(View.VISIBLE);
                    viewHolder.privateCommentView.setVisibility(View.VISIBLE);
                    // The label reads, for example, "<private_txt> - 3" for three private
                    // comments.
                    viewHolder.privateCommentView.setText(mContext.getString(R.string.private_txt) + " - " + privateCommentCount);
                    viewHolder.privateCommentView.setOnClickListener(view -> {
                        try {
                            Intent intent = new Intent(mContext, PrivateCommentsActivity.class);
                            intent.putExtra("activity_type", "PRIVATE_COMMENT");
                            intent.putExtra("streamType", pulseJsonArray.getJSONObject(0).optString("type"));
                            intent.putExtra("streamId", pulseJsonArray.getJSONObject(0).optString("id"));
                            if (pulseJsonArray.getJSONObject(0).has("userDetails")) {
                                intent.putExtra("userDetails", pulseJsonArray.getJSONObject(0).optJSONObject("userDetails").toString());
                            }
                            ((Activity) mContext).startActivityForResult(intent, 48);
                        } catch (JSONException e) {
                            // Unlike the rest of this class, a JSON failure here is rethrown and
                            // not just logged.
                            throw new RuntimeException(e);
                        }
                        JanalyticsUtil.trackEvent("Private_comment_clicked", "PrivateComments");
                    });
                } else {
                    viewHolder.privateCommentView.setVisibility(View.GONE);
                    viewHolder.commentHeaderBottomLine.setVisibility(View.GONE);
                }
            } else {
                viewHolder.privateCommentView.setVisibility(View.GONE);
                viewHolder.commentHeaderBottomLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void bindGroupBotView(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            if (clickObj.has("type")) {
                try {
                    if (clickObj.getString("type").equalsIgnoreCase("STATUS_FOR_MEMBER_LEFT")) {
                        viewHolder.groupBotBgType.setImageResource(R.drawable.bg_leavebot);
                    } else {
                        viewHolder.groupBotBgType.setImageResource(R.drawable.bg_joinbot);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                // Missing "imgstream" or "datestream" values fall back to empty strings. A missing
                // "postProfileReason" throws and skips the rest of the bind.
                ApiUtils.setBitmapImage(clickObj.has("imgstream") ? clickObj.getString("imgstream") : "",
                        viewHolder.groupBotDp, R.drawable.no_img, -1, false, null);
                viewHolder.groupBotText.setText(shareClickableSpan(position, clickObj.getString("postProfileReason"), clickObj, false));
                viewHolder.groupBotText.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.groupBotTimeTxt.setText(splitDateFormat(clickObj.has("datestream") ? clickObj.getString("datestream") : ""));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setTitle(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            if (viewHolder.titleFeedsText != null) {
                if (clickObj.has("title") && clickObj.getString("title").trim().length() > 0) {
                    try {
                        viewHolder.titleFeedsText.setVisibility(View.VISIBLE);
                        viewHolder.titleFeedsText.setText(clickObj.getString("title"));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                } else {
                    viewHolder.titleFeedsText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void commonCodeForUserDetailAndBottomView(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            // Margins are cleared each time because holders are recycled. Padding is then set per
            // case, with 16dp added at the bottom only on the last row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.streamParentLay.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.setMarginStart(0);
            params.setMarginEnd(0);
            if (clickObj.has("viewType") && clickObj.getString("viewType").equalsIgnoreCase("16")) {
                if (position == getItemCount() - 1) {
                    viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, Utils.int2dp(mContext, 16));
                } else {
                    viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, 0);
                }
                // Pinned comments override the last-row padding set above, so they never get
                // bottom padding.
                if (clickObj.optBoolean("isPinnedList", false)) {
                    viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, 0);
                    if (clickObj.optBoolean("isLastPinComment", false)) {
                        viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                        viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                    if (clickObj.has("isApproved") && !clickObj.getBoolean("isApproved")) {
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        if (clickObj.has("isThread") && clickObj.getBoolean("isThread")) {
                            viewHolder.commentListViewLine.setVisibility(View.GONE);
                            if (clickObj.has("repliesCount") && clickObj.getInt("repliesCount") > 0) {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (position == getItemCount() - 1 && mContext instanceof WebViewActivity) {
                                viewHolder.commentListViewLine.setVisibility(View.GONE);
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                                viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (clickObj.has("viewType") && clickObj.getString("viewType").equalsIgnoreCase("17")) {
                if (clickObj.optBoolean("isPinnedList", false)) {
                    if (clickObj.optBoolean("isLastPinComment", false)) {
                        viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                        viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clickObj.has("isApproved") && !clickObj.getBoolean("isApproved")) {
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        if (clickObj.has("isThread") && clickObj.getBoolean("isThread")) {
                            viewHolder.commentListViewLine.setVisibility(View.GONE);
                            // Only the presence of "isLastReply" is checked here, not its value.
                            if (clickObj.has("isLastReply")) {
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                            }

                            // Threaded replies are indented 56dp from the start edge, compared
                            // with 16dp for top-level comments.
                            if (position == getItemCount() - 1) {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 56), Utils.int2dp(mContext, 24), 0, Utils.int2dp(mContext, 16));
                            } else {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 56), Utils.int2dp(mContext, 24), 0, 0);
                            }
                        } else {
                            if (position == getItemCount() - 1 && mContext instanceof WebViewActivity) {
                                viewHolder.commentListViewLine.setVisibility(View.GONE);
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                                viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                            }
                            if (position == getItemCount() - 1) {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, Utils.int2dp(mContext, 16));
                            } else {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, 0);
                            }
                        }
                    }
                }
            }

            viewHolder.streamParentLay.setLayoutParams(params);
            // The position tag is read back by click handlers, so it must be reset on every bind.
            viewHolder.streamParentLay.setTag(position);
            // Unapproved items are colored differently depending on the source. Without a
            // moderation type the whole row shows the selected color. In a moderation list the
            // content stays white on the comment background.
            if (clickObj.has("isApproved") && !clickObj.getBoolean("isApproved")) {
                if (TextUtils.isEmpty(moderationType)) {
                    setColorToView(viewHolder.itemView, R.color.comment_selected_color);
                } else {
                    setColorToView(viewHolder.streamParentLay, R.color.feed_white_bg);
                    setColorToView(viewHolder.itemView, R.color.comment_background);
                }
            } else if (!clickObj.optBoolean("isPinnedList", false) && pulseJsonArray.getJSONObject(0).has("highlightCommentId")) {
                // Highlight the linked comment briefly, then restore the normal background.
                Handler handler = new Handler();
                // Only the row whose "id" matches the first item's "highlightCommentId" gets the
                // selected color, but every non-pinned row is reset to the plain background after
                // 2000 ms. The handler is not cancelled, so a recycled view can still be repainted
                // by a callback posted for its earlier row.
                if (clickObj.has("id") && clickObj.getString("id").equalsIgnoreCase(pulseJsonArray.getJSONObject(0).getString("highlightCommentId"))) {
                    setColorToView(viewHolder.itemView, R.color.comment_selected_color);
                }
                handler.postDelayed(() -> setColorToView(viewHolder.itemView, R.color.comment_background), 2000);
            } else {
                if (clickObj.has("viewType") && (clickObj.getString("viewType").equalsIgnoreCase("16") || clickObj.getString("viewType").equalsIgnoreCase("17"))) {
                    setColorToView(viewHolder.streamParentLay, R.color.comment_background);
                    setColorToView(viewHolder.itemView, R.color.comment_background);
                } else {
                    setColorToView(viewHolder.itemView, R.color.comment_background);
                }

            }

            hideFooterAndOptions(viewHolder);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The color argument is a color resource id, not a color value.
     */
    public void setColorToView(View view, int color) {
        view.setBackgroundColor(mContext.getResources().getColor(color, null));
    }

    public void bindQualifyingLayout(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            viewHolder.qualifyingLay.setVisibility(View.VISIBLE);
            viewHolder.qualifyingLine.setVisibility(View.VISIBLE);
            // The detail screen never shows the qualifying row. Elsewhere it is shown only when
            // "qualifyReason" exists, and the text comes from "qualifyingText", defaulting to an
            // empty string.
            if (mContext instanceof ForumDetailActivity) {
                viewHolder.qualifyingLay.setVisibility(View.GONE);
                viewHolder.qualifyingLine.setVisibility(View.GONE);
            } else {
                if (clickObj.has("qualifyReason")) {
                    viewHolder.qualifyingLay.setVisibility(View.VISIBLE);
                    String qualifyingText = clickObj.has("qualifyingText") ? clickObj.getString("qualifyingText") : "";
                    viewHolder.qualifyingTxt.setText(shareClickableSpan(position, qualifyingText, pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()), true), TextView.BufferType.SPANNABLE);
                    viewHolder.qualifyingTxt.setTag(position);
                    viewHolder.qualifyingTxt.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    viewHolder.qualifyingLay.setVisibility(View.GONE);
                    viewHolder.qualifyingLine.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
