package com.zoho.zohopulse.main.blog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.R.ViewIds;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    RecyclerView list;
    PopupWindow popup;
    private Context mContext;
    JSONArray pulseJsonArray;
    String userId = "";

    public void showPopup(View view) throws Exception {
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int rank = Integer.parseInt(view.getTag(ViewIds.tag1).toString());
            // The tag holds the row position and is parsed back from its string form. A missing
            // tag throws and is only logged, so no popup appears. The more_img view gets the
            // bottom options; every other view gets the stream actions list.
            List<String> selectItemList = view.getId() == ViewIds.more_img ? moreBottomOption(pulseJsonArray.getJSONObject(rank), rank) : streamActionsList(pulseJsonArray.getJSONObject(rank), rank);
            // A null list means the JSON could not be read, so no popup is built. An empty list
            // still builds the popup but never shows it.
            if (selectItemList != null) {
                View viewpop_more = inflater.inflate(R.layout.feed_more_option_recview, null, false);
                popup = new PopupWindow(viewpop_more, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
                this.list = viewpop_more.findViewById(ViewIds.options_list);
                list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                RelativeLayout mainLayout = viewpop_more.findViewById(ViewIds.main_layout);
                if (selectItemList.size() > 0) {
                    OptionArrayAdapter customAdapter = new OptionArrayAdapter(mContext, selectItemList, true);
                    customAdapter.setTagView(view);
                    customAdapter.setListItemClickListener(getItemClicklistener(view, selectItemList));
                    list.setAdapter(customAdapter);

                    int OFFSET_X = 0;
                    int OFFSET_Y = 0;
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    Point point = new Point();
                    point.x = location[0];
                    point.y = location[1];
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    // The popup fills the window at offset 0,0. The computed anchor point is not
                    // used for placement.
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    animation.setDuration(200);
                    mainLayout.setAnimation(animation);
                }
                mainLayout.setVisibility(View.VISIBLE);
                // A tap on the dimmed full-screen layout outside the list closes the popup.
                mainLayout.setOnClickListener(view1 -> {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    AdapterView.OnItemClickListener getItemClicklistener(View view, List<String> selectItemList) {
        // The popup is dismissed before the action runs, even if the tapped row has no tag. The
        // action runs only when the row view's tag is the view that opened the menu, which
        // OptionArrayAdapter.setTagView supplies.
        return (adapterView, view1, rank, l) -> {
            try {
                popup.dismiss();
                if (view1 != null && view1.getTag() instanceof View) {
                    streamActions(selectItemList.get(rank), (View) view1.getTag());
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };
    }

    /**
     * Builds the option labels for the row at rank. Returns null if streamObj is null or the JSON
     * cannot be read, so callers must handle null separately from an empty list. Rows with
     * viewType 16 or 17 get comment options; all others get post options. The labels are localized
     * strings, and the action handler matches on them, so order and wording here drive behaviour.
     */
    public List streamActionsList(JSONObject streamObj, int rank) throws Exception {
        List<String> selectItemList = null;
        try {
            if (streamObj != null) {
                selectItemList = new ArrayList<>();
                // getInt throws when viewType is present but not numeric. That is caught below and
                // the method returns null.
                if (streamObj.has("viewType") && (streamObj.getInt("viewType") == 16
                        || streamObj.getInt("viewType") == 17)) {

                    if (streamObj.optBoolean("canEdit")) {
                        selectItemList.add(mContext.getResources().getString(R.string.edit));
                    }
                    selectItemList.add(mContext.getResources().getString(R.string.copy_url));
                    // Copy text is offered only when the comment has non-empty htmlContent and
                    // copying is enabled app-wide.
                    if (streamObj.has("htmlContent") && streamObj.getString("htmlContent").length() > 0 && AppController.enableCopy) {
                        selectItemList.add(mContext.getResources().getString(R.string.copy_text));
                    }

                    if (streamObj.optBoolean("canPinComment", false)) {
                        if (streamObj.optBoolean("isPinnedComment", false)) {
                            selectItemList.add(mContext.getResources().getString(R.string.unpin_comment));
                        } else {
                            selectItemList.add(mContext.getResources().getString(R.string.pin_comment));
                        }
                    }
                    // has plus getBoolean is used here instead of optBoolean. A non-boolean value
                    // throws and discards the whole list.
                    if (streamObj.has("canReportSpam") && streamObj.getBoolean("canReportSpam")) {
                        selectItemList.add(mContext.getResources().getString(R.string.report_comment));
                    }
                    if (streamObj.optBoolean("canDelete", false)) {
                        selectItemList.add(mContext.getResources().getString(R.string.delete));
                    }
                } else {

                    selectItemList.add(mContext.getString(R.string.copy_forum_url));
                    if (streamObj.optBoolean("canFollow", false)) {
                        if (streamObj.optBoolean("isFollowing", false)) {
                            selectItemList.add(mContext.getString(R.string.unfollow_post));
                        } else {
                            selectItemList.add(mContext.getString(R.string.follow_post));
                        }
                    }

                    // The bookmark toggle is always added for posts, so the post list is never
                    // empty.
                    if (streamObj.optBoolean("isBookmarked", false)) {
                        selectItemList.add(mContext.getString(R.string.remove_bookmark));
                    } else {
                        selectItemList.add(mContext.getString(R.string.bookmark_post));
                    }

                    if (streamObj.has("canPinPost") && streamObj.getBoolean("canPinPost")) {
                        if (streamObj.has("isPinnedPost") && streamObj.getBoolean("isPinnedPost")) {
                            selectItemList.add(mContext.getResources().getString(R.string.remove_pin_post));
                        } else {
                            selectItemList.add(mContext.getResources().getString(R.string.pin_post));
                        }
                    }
                    if (streamObj.optBoolean("canLock", false)) {
                        if (streamObj.optBoolean("isLocked", false)) {
                            selectItemList.add(mContext.getString(R.string.enable_comments));
                        } else {
                            selectItemList.add(mContext.getString(R.string.disable_comments));
                        }
                        // The guest-comment toggle appears only under canLock, and only when
                        // hideDisableGuestComments is not set.
                        if (!streamObj.optBoolean("hideDisableGuestComments", false)) {
                            if (streamObj.optBoolean("canAnonymousComment", false)) {
                                selectItemList.add(mContext.getResources().getString(R.string.disable_anonymous_comment));
                            } else {
                                selectItemList.add(mContext.getResources().getString(R.string.enable_anonymous_comment));
                            }
                        }
                    }

                    if (streamObj.optBoolean("canDelete", false)) {
                        selectItemList.add(mContext.getString(R.string.delete));
                    }
                    if (streamObj.has("canReportSpam") && streamObj.getBoolean("canReportSpam")) {
                        selectItemList.add(mContext.getResources().getString(R.string.report_post));
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return selectItemList;
    }

    public void redirectingToSelectedGroup(String activityType, String streamId, String streamName) {
        try {
            Intent intent = new Intent(mContext, GroupDetailTabActivity.class);
            intent.putExtra("partitionstreamId", streamId);
            intent.putExtra("partitionstream", streamName);
            intent.putExtra("activity_type", activityType);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void redirectToTagStream(String tagName) {
        try {
            Intent intent = new Intent(mContext, BaseActivity.class);
            intent.putExtra("fragmentToOpen", FeedMainActivity.class.getName());
            intent.putExtra("tag_name", tagName);
            intent.putExtra("shouldHideFragment", true);
            intent.putExtra("activity_type", "hash_tag");
            intent.putExtra("isClickedFromStream", true);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setCurrentUserOrGroupIdProfile(String userId) {
        this.userId = userId;
    }

    public void openDialog(String msg, int pos, String streamId) {
        try {
            String title = null, positiveButton = mContext.getString(R.string.yes), msgStr = msg, negativeButton = mContext.getString(R.string.no);

            // The dialog message doubles as the action key: it is compared against the localized
            // Delete label. Renaming that string resource changes which dialog text and buttons
            // appear.
            if (msg.equals(mContext.getResources().getString(R.string.delete))) {
                title = mContext.getString(R.string.delete_post_title);
                positiveButton = mContext.getString(R.string.delete);
                negativeButton = mContext.getString(R.string.dialog_button_cancel);
                msgStr = mContext.getResources().getString(R.string.delete_warning_msg);
            }
            CommonUtils.showAlertDialog(mContext, msgStr, title, positiveButton, negativeButton, false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    try {
                        if (NetworkUtil.isInternetavailable(mContext)) {
                            ProgressDialog progressDialog = null;
                            // Only the Delete option makes a network request. For any other
                            // message, confirming does nothing beyond the network check.
                            if (msg.equals(mContext.getResources().getString(R.string.delete))) {
                                // This inner check always holds inside this branch, so dialogMsg
                                // is always the "deleting" text.
                                String dialogMsg = msg.equals(mContext.getResources().getString(R.string.delete)) ? mContext.getResources().getString(R.string.deleting) : null;
                                progressDialog = CommonUtilUI.showProgressDialog(mContext, true, null, dialogMsg);
                                String url = "";
                                String message = "";
                                /* delete the comment or the stream */
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    // Rows whose viewType is 16 or 17 are deleted through the
                                    // comment endpoint with a commentId. Every other row goes
                                    // through the stream endpoint with a streamId. The same check
                                    // decides the menu in streamActionsList.
                                    if (pulseJsonArray.getJSONObject(pos).has("viewType") && (pulseJsonArray.getJSONObject(pos).getInt("viewType") == 16 || pulseJsonArray.getJSONObject(pos).getInt("viewType") == 17)) {
                                        bundle.putString("commentId", streamId);
                                        url = ConnectAPIHandler.INSTANCE.deleteComment(bundle);
                                        message = "deleteComment";
                                    } else {
                                        bundle.putString("streamId", streamId);
                                        url = ConnectAPIHandler.INSTANCE.deleteStream(bundle);
                                        message = "deleteStream";
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                                // The lambda needs an effectively final copy of the dialog so both
                                // callbacks can hide it.
                                ProgressDialog finalProgressDialog = progressDialog;
                                apiCallMethod(message, url, new RestRequestCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // The reply counts as a success only if its JSON text
                                        // contains the exact sequence "result":"success" with no
                                        // spaces. Any other formatting of the same field shows the
                                        // error toast.
                                        if (response.toString().contains("\"result\":\"success\"")) {
                                            CommonUtilUI.hideProgressDialog(finalProgressDialog);
                                            if (mContext instanceof ForumDetailActivity) {
                                                Intent intent = new Intent();
                                                ((ForumDetailActivity) mContext).setResult(11, intent);
                                                ((ForumDetailActivity) mContext).finish();
                                            }
                                        } else {
                                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.something_went_wrong));
                                            CommonUtilUI.hideProgressDialog(finalProgressDialog);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.something_went_wrong));
                                        CommonUtilUI.hideProgressDialog(finalProgressDialog);
                                    }
                                });
                            }
                        } else {
                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.network_not_available));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onCancelClickedCallback() {
                }

                @Override
                public void negativeCallback() {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setReplyAction(ViewHolder viewHolder, JSONObject streamObj, int rank) {
        try {
            // Pinned-list rows and replies never show a reply action, which keeps threads to one
            // level.
            if (streamObj.optBoolean("isPinnedList", false) || (streamObj.has("isReply") && streamObj.getBoolean("isReply"))) {

                viewHolder.commentReplyActionLayout.setVisibility(View.GONE);
            } else {
                // replying depends on whether the main post allows comments
                if (pulseJsonArray.getJSONObject(0).has("canComment") && pulseJsonArray.getJSONObject(0).getBoolean("canComment")) {
                    viewHolder.commentReplyActionLayout.setVisibility(View.VISIBLE);
                } else {

                    viewHolder.commentReplyActionLayout.setVisibility(View.GONE);
                }

            }

            // The holder is stored as the tag so replyCommentListener can find the row that was
            // tapped.
            viewHolder.commentReplyActionLayout.setTag(viewHolder);
            viewHolder.commentReplyTxt.setTag(viewHolder);
            viewHolder.commentReplyActionLayout.setOnClickListener(replyCommentListener);
            viewHolder.commentReplyTxt.setOnClickListener(replyCommentListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds a comment row. Only viewType 16 or 17 makes the layout visible; any other type hides
     * it. The whole bind stops at the first JSON error, so later fields keep the values of
     * whichever row used the view before.
     */
    public void bindCommentSectionDetailView(ViewHolder viewHolder, JSONObject streamObj, int rank) {
        try {
            if (streamObj.has("viewType") && (streamObj.getInt("viewType") == 16
                    || streamObj.getInt("viewType") == 17)) {
                viewHolder.streamParentLay.setVisibility(View.VISIBLE);

                String commentImage = streamObj.has("imgstream") ? streamObj.getString("imgstream") : "";


                // The position is stored on the view because the click handler reads fresh data by
                // index, so the lambda does not hold a row object.
                viewHolder.commentProfileImg.setTag(ViewIds.tag1, rank);
                // The placeholder is reset first so a recycled view does not briefly show the
                // previous row's avatar.
                viewHolder.commentProfileImg.setImageResource(R.drawable.no_img);
                viewHolder.commentProfileImg.setOnClickListener(view -> {
                    try {
                        int rank1 = (int) view.getTag(ViewIds.tag1);
                        // Opening a profile needs a non-empty authorId other than "-1" and a
                        // non-empty namestream. Otherwise the tap is ignored.
                        if (pulseJsonArray.getJSONObject(rank1).has("authorId") && !(pulseJsonArray.getJSONObject(rank1).getString("authorId").equalsIgnoreCase("-1")) && !StringUtils.isEmpty(pulseJsonArray.getJSONObject(rank1).getString("authorId")) && pulseJsonArray.getJSONObject(rank1).has("namestream") && !StringUtils.isEmpty(pulseJsonArray.getJSONObject(rank1).getString("namestream"))) {
                            String authorId = pulseJsonArray.getJSONObject(rank1).getString("authorId");
                            String streamName = pulseJsonArray.getJSONObject(rank1).getString("namestream");
                            loadProfileActivity(authorId, streamName, view);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });


                if (streamObj.optBoolean("isGuest", false)) {
                    viewHolder.commentProfileImg.setVisibility(View.GONE);
                    viewHolder.guestImage.setVisibility(View.VISIBLE);
                } else {
                    // A remote avatar is loaded only when there is a real author and an image URL.
                    // Otherwise the placeholder stays.
                    if (!StringUtils.isEmpty(streamObj.optString("authorId", "")) && !(streamObj.optString("authorId", "").equalsIgnoreCase("-1")) && !StringUtils.isEmpty(commentImage)) {
                        viewHolder.commentProfileImg.setVisibility(View.VISIBLE);
                        viewHolder.guestImage.setVisibility(View.GONE);
                        ApiUtils.setBitmapImage(commentImage, viewHolder.commentProfileImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                viewHolder.commentProfileImg.setImageResource(R.drawable.no_img);
                            }
                        }, false);
                    } else {
                        viewHolder.commentProfileImg.setVisibility(View.VISIBLE);
                        viewHolder.guestImage.setVisibility(View.GONE);
                        viewHolder.commentProfileImg.setImageResource(R.drawable.no_img);
                    }
                }
                if (streamObj.has("guest_bgcolor")) {
                    // guest_bgcolor is stored without the leading '#'. Color.parseColor throws on
                    // an invalid value, and that skips the rest of the bind.
                    viewHolder.guestImage.setBackgroundColor(Color.parseColor("#" + streamObj.getString("guest_bgcolor")));
                } else {
                    viewHolder.guestImage.clearColorFilter();
                }
                // Rows with postProfileReason get a clickable span. LinkMovementMethod is needed
                // for those links to respond to taps.
                if (streamObj.has("postProfileReason"))
                    viewHolder.commentUserNameText.setText(shareClickableSpan(rank, streamObj.has("postProfileReason") ? streamObj.getString("postProfileReason") : "", streamObj, false));
                else
                    viewHolder.commentUserNameText.setText(streamObj.has("namestream") ? streamObj.getString("namestream") : "");

                viewHolder.commentUserNameText.setMovementMethod(LinkMovementMethod.getInstance());
                String temStr = streamObj.has("datestream") ? streamObj.getString("datestream") : "";
                viewHolder.commentPostedTimeBeforeText.setText(temStr);

                setLikeResult(viewHolder, streamObj, rank);

                setReplyAction(viewHolder, streamObj, rank);

                // The options button shows only for comments the user can delete, even though the
                // menu can hold other entries.
                if ((streamObj.getInt("viewType") == 16 || streamObj.getInt("viewType") == 17) && streamObj.has("canDelete") && streamObj.getBoolean("canDelete")) {
                    viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                } else {

                    viewHolder.commentStreamOption.setVisibility(View.GONE);
                }
                viewHolder.commentStreamOption.setTag(ViewIds.tag1, rank);
                viewHolder.commentStreamOption.setOnClickListener(view -> {
                    try {
                        showPopup(view);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
                // The last row hides its divider lines. They are not made visible again here, so a
                // recycled view keeps them hidden.
                if (rank == getItemCount() - 1) {
                    viewHolder.commentListViewLine.setVisibility(View.GONE);
                    viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                }
            } else {
                viewHolder.streamParentLay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Joins each element's text and then its linkUrl, in order, with no separator. For example,
     * {"text":"See "},{"linkUrl":"u"} gives "See u". A null element throws, and the text built so
     * far is returned.
     */
    private String copyText(JSONArray linkArray) {
        String htmlDetailText = "";
        try {
            for (int jj = 0; jj < linkArray.length(); jj++) {
                JSONObject jsonObject = linkArray.optJSONObject(jj);
                if (jsonObject.has("text")) {
                    htmlDetailText = htmlDetailText + jsonObject.getString("text");

                }
                if (jsonObject.has("linkUrl")) {
                    htmlDetailText = htmlDetailText + jsonObject.getString("linkUrl");

                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return htmlDetailText;
    }

    public void updateFeedJsonObject(JSONObject jsonObject) {
        try {
            // Index 0 always holds the main post, and this replaces it in place.
            pulseJsonArray.put(0, jsonObject);
            notifyDataSetChangedWithHandler();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setToastMessage(String msg) {
        try {
            // Only the "post unpinned" message in the detail screen uses the snackbar. Every other
            // message is a toast.
            if (mContext instanceof ForumDetailActivity && msg.equalsIgnoreCase(mContext.getResources().getString(R.string.post_unpinned))) {
                ((ForumDetailActivity) mContext).toastMsgSnackBar(msg);
            } else {
                CommonUtilUI.showToast(msg);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns a height value by view type: 130 for type 17, 90 for type 16, and 50 for anything
     * else or on error.
     */
    public int getViewTypeDimen(int position) {
        int value;
        try {
            value = getItemViewType(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return 50;
        }
        switch (value) {

            case 17:
                return 130;

            case 16:
                return 90;

        }
        return 50;
    }

    void notifyDataSetChangedWithHandler() {
        try {
            // Posting to the main looper lets background callbacks refresh the list safely. The
            // refresh runs later, not immediately.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }
    }

    void notifyItemChangedWithHandler(int position) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // If posting fails, the fallback refreshes the whole list, not just one item.
            notifyDataSetChanged();
        }
    }

    void notifyItemRemovedWithHandler(int position) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRemoved(position);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first index whose "src" matches value, ignoring case. It returns 0 both when
     * element 0 matches and when nothing matches. Elements that are not objects are skipped.
     */
    public int getPostUsingString(String value, JSONArray array) {
        int ranking = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                if (value.equalsIgnoreCase(array.getJSONObject(i).optString("src"))) {
                    return i;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return ranking;
    }

    /**
     * Returns null for an index out of range or a non-object entry, after logging the exception.
     */
    public JSONObject getObjUsingPos(int rank) {
        try {
            if (pulseJsonArray.getJSONObject(rank) != null)
                return pulseJsonArray.getJSONObject(rank);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


}
