/*
 * Shows a list of stream posts held in a JSONArray as RecyclerView rows, with one extra progress
 * row at the end while the footer is enabled. onBindViewHolder fills each post row from its JSON
 * object (or the post it shares) and attaches named actions to its buttons; FeedItemClickListener
 * receives those taps and calls back into the like, reply, share, task and menu methods here.
 * Those methods look the post up by position or by stream id, edit the JSON in place and redraw
 * the row. Draft and moderation flags, set by the host, hide sharing and task creation and choose
 * between the two item-click callbacks. updateData swaps the array without notifying the adapter.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.volley.AppController;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.commonUtils.AttachmentDownloadKt;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fragment.SharePostFragment;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.main.mandatoryReadPost.MandatoryReadListActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack;
import com.zoho.zohopulse.main.translate.TranslateContent;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stream list: one row per post of pulseJsonArray (author, title, text, attachments, share and
 * add-task actions, a more-options menu) and a loading row at the end while the footer is on.
 * Callers swap the array with updateData and notify the adapter themselves.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types: the progress footer is type 0 and a post is type 1.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;

    /**
     * The JSON objects in this array are edited in place by the like, translate, read-later and
     * highlight methods, so a caller holding the same array sees those changes.
     */
    public JSONArray pulseJsonArray;
    public boolean isFooterEnabled = false;
    /**
     * Row taps reach the click callback only when this is true; it can be set only through the
     * four-argument constructor.
     */
    public boolean canClick = false;
    public boolean isTranslateLoadedForInitialTime = false;

    private final Context mContext;
    private RecyclerView.LayoutManager layoutManager;
    private ClickCallBack clickCallBack;
    private final FeedItemClickListener feedItemClickListener = new FeedItemClickListener(this);
    private boolean isDraftFeed = false;
    private boolean isFromModerationFeed = false;
    private String moderationType;
    private String userOrGroupId;
    private int viewType = 0;

    public FeedListAdapter(Context context) {
        this(new JSONArray(), context, null);
    }

    public FeedListAdapter(Context context, int viewType) {
        this(new JSONArray(), context, null);
        this.viewType = viewType;
    }

    /**
     * The layout manager may be null; the shorter constructors pass null and start with an empty
     * array.
     */
    public FeedListAdapter(JSONArray pulseJsonArray, Context context, RecyclerView.LayoutManager layoutManager) {
        this.pulseJsonArray = pulseJsonArray;
        this.mContext = context;
        this.layoutManager = layoutManager;
    }

    public FeedListAdapter(boolean canClick, JSONArray pulseJsonArray, Context context, RecyclerView.LayoutManager layoutManager) {
        this(pulseJsonArray, context, layoutManager);
        this.canClick = canClick;
    }

    /**
     * Only the reference is replaced; the caller must call a notify method, or the list keeps
     * drawing the old row count.
     */
    public void updateData(JSONArray pulseJsonArray) {
        this.pulseJsonArray = pulseJsonArray;
    }

    public void setFooterEnabled(boolean isFooterEnabled) {
        this.isFooterEnabled = isFooterEnabled;
    }

    public void setClickCallback(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setIsDraftFeed() {
        isDraftFeed = true;
    }

    public void setIsFromModerationFeed() {
        isFromModerationFeed = true;
    }

    public void setModerationType(String moderationType) {
        this.moderationType = moderationType;
    }

    public void setCurrentUserOrGroupIdProfile(String userOrGroupId) {
        this.userOrGroupId = userOrGroupId;
    }

    /**
     * A null array counts as empty, so the adapter still works before any data is set.
     */
    private int dataCount() {
        return pulseJsonArray == null ? 0 : pulseJsonArray.length();
    }

    @Override
    public int getItemCount() {
        // For example, 10 posts with the footer on give 11 rows; row 10 is the progress row.
        return dataCount() + (isFooterEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or after the last post is the footer, which is also how getObjUsingPos
        // comes to return null for it.
        return position >= dataCount() ? VIEW_PROG : VIEW_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pulse_feed_list_item, parent, false);
        return new FeedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Progress rows need no binding.
        if (!(holder instanceof FeedHolder)) {
            return;
        }
        try {
            FeedHolder feedHolder = (FeedHolder) holder;
            JSONObject obj = getObjUsingPos(position);
            if (obj == null) {
                return;
            }
            // A shared post is shown through the post it shares.
            JSONObject shown = obj.optBoolean("getSharedStream", false) && obj.optJSONObject("sharedStream") != null ? obj.optJSONObject("sharedStream") : obj;
            JSONObject userDetails = shown.optJSONObject("userDetails");
            feedHolder.userName.setText(userDetails != null ? userDetails.optString("name", "") : "");
            setTextOrHide(feedHolder.title, shown.optString("title", ""));
            JSONArray htmlContent = shown.optJSONArray("htmlContent");
            if (htmlContent != null) {
                feedHolder.content.setText(new ConnectContentBuilder().updateContent(htmlContent, feedHolder.content, 2, false, mContext, this, "", null), TextView.BufferType.SPANNABLE);
                // The row is hidden when the built text comes out empty, for example when every
                // part of htmlContent is blank.
                feedHolder.content.setVisibility(feedHolder.content.length() == 0 ? View.GONE : View.VISIBLE);
            } else {
                // Plain content is used when present, else desc; the HTML is reduced to its text
                // and trimmed, so markup with no visible text hides the row.
                String content = shown.optString("content", shown.optString("desc", ""));
                setTextOrHide(feedHolder.content, TextUtils.isEmpty(content) ? "" : Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT).toString().trim());
            }
            // A row is tinted when the shown post carries highlightCommentId, or when its own id
            // equals the highlightCommentId that setAndHighlightComment stored on the first row;
            // with no such key on the first row, the fallback is null, and equals(null) is false.
            if (shown.has("highlightCommentId") || obj.optString("id").equals(pulseJsonArray.optJSONObject(0) != null ? pulseJsonArray.optJSONObject(0).optString("highlightCommentId", null) : null)) {
                feedHolder.itemView.setBackgroundColor(android.graphics.Color.parseColor("#FFF8E1"));
            } else {
                // The background is cleared explicitly because a recycled holder would otherwise
                // keep the tint from the post it showed before.
                feedHolder.itemView.setBackground(null);
            }
            bindImageAttachments(feedHolder, position, shown, feedHolder.imageAttachments);
            bindFileAttachments(feedHolder, shown, position, feedHolder.fileAttachments);

            // Each button carries its row position and an action name as tags, and all buttons
            // share one listener instance.
            setAction(feedHolder.moreOption, position, "showpopup");
            setAction(feedHolder.share, position, "sharepost");
            setAction(feedHolder.addTask, position, "addtask");
            setAction(feedHolder.like, position, "like");
            setAction(feedHolder.reply, position, "reply");
            setAction(feedHolder.likeCount, position, "likedmembers");
            // The count is hidden when it is zero or missing, since setTextOrHide hides empty
            // text.
            setTextOrHide(feedHolder.likeCount, obj.optInt("thumbtvNo", 0) > 0 ? String.valueOf(obj.optInt("thumbtvNo", 0)) : "");
            feedHolder.like.setText(shown.optBoolean("liketv", false) ? R.string.liked : R.string.like);
            // Sharing and adding a task are offered only in the ordinary stream, not for drafts or
            // moderation rows.
            feedHolder.share.setVisibility(isDraftFeed || isFromModerationFeed ? View.GONE : View.VISIBLE);
            feedHolder.addTask.setVisibility(isDraftFeed || isFromModerationFeed ? View.GONE : View.VISIBLE);
            // The position is read when the tap happens, not when the row was bound, so the tap
            // still finds the right post after rows are added or removed above it.
            feedHolder.itemView.setOnClickListener(v -> onItemClicked(feedHolder.getBindingAdapterPosition()));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Empty text and a hidden view always go together, so no empty gap is left in the row.
     */
    private void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setAction(View view, int position, String action) {
        // showPopup reads tag1 back as the row position, so it must hold the position as an int.
        view.setTag(R.id.tag1, position);
        view.setTag(R.id.tag3, action);
        view.setOnClickListener(feedItemClickListener);
    }

    /**
     * Rows open only once the list allows clicks; a draft row opens the draft for editing.
     */
    private void onItemClicked(int position) {
        JSONObject obj = getObjUsingPos(position);
        // Taps are ignored while clicks are off, with no callback set, or on the footer or a stale
        // position.
        if (!canClick || clickCallBack == null || obj == null) {
            return;
        }
        if (isDraftFeed) {
            clickCallBack.onDraftEditClick(obj, position);
        } else {
            clickCallBack.onClickItem(obj, position);
        }
    }

    public JSONObject getObjUsingPos(int position) {
        // Returns null for a negative position, the footer position, a position past the end, or
        // an entry that is not a JSON object.
        if (pulseJsonArray == null || position < 0 || position >= pulseJsonArray.length()) {
            return null;
        }
        return pulseJsonArray.optJSONObject(position);
    }

    /**
     * Returns the first post whose id matches, ignoring case, or -1 when there is none; it scans
     * linearly, so each call is linear in the list length.
     */
    public int getPosUsingStreamId(String streamId) {
        for (int i = 0; i < dataCount(); i++) {
            JSONObject streamObject = pulseJsonArray.optJSONObject(i);
            if (streamObject != null && streamObject.optString("id").equalsIgnoreCase(streamId)) {
                return i;
            }
        }
        return -1;
    }

    public void removeItemUsingPos(int position) {
        if (position >= 0 && position < dataCount()) {
            // JSONArray.remove shifts every later post down by one, which notifyItemRemoved tells
            // the RecyclerView so the rows below move up.
            pulseJsonArray.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setAndHighlightComment(String commentId, int position) {
        try {
            // The id is stored on the first post, where onBindViewHolder looks for it; on an empty
            // array getJSONObject throws and the change is only logged.
            pulseJsonArray.getJSONObject(0).put("highlightCommentId", commentId);
            notifyItemChanged(position);
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only the post with this stream id is affected, and nothing happens when it is not in the
     * list.
     */
    public void changeReadLaterStatus(String streamId) {
        try {
            int pos = getPosUsingStreamId(streamId);
            if (pos != -1) {
                pulseJsonArray.getJSONObject(pos).put("isReadLater", false);
                notifyItemChanged(pos);
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Keeps the people and groups a private post is shared with (userCount + groupCount of the
     * count object) on the post.
     */
    public void addPrivateSharedList(int position, JSONObject countObj) {
        try {
            JSONObject obj = getObjUsingPos(position);
            if (obj != null && countObj != null) {
                // For example, a userCount of 3 and a groupCount of 2 store 5; a missing count is
                // read as 0.
                obj.put("privateSharedCount", countObj.optInt("userCount") + countObj.optInt("groupCount"));
                obj.put("privateSharedList", countObj);
                notifyItemChanged(position);
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Detects the language of the post at pos once; the row is redrawn when it differs from the
     * user's language.
     */
    public void translateViewCallUsingPos(int pos) {
        try {
            JSONObject obj = getObjUsingPos(pos);
            // canTranslate marks a post whose language was already detected, so a row is checked
            // only once even when it is bound many times.
            if (obj == null || obj.optBoolean("canTranslate")) {
                return;
            }
            new TranslateContent().detectContentLanguageForPost(mContext, obj, new DetectLanguageCallBack() {
                @Override
                public void onLanguageDetected(String languageCode, String postId) {
                    try {
                        // The post is looked up again by id because the list may have changed
                        // while detection ran.
                        int position = getPosUsingStreamId(postId);
                        if (position != -1) {
                            // The flag is set even when no language came back, so detection is not
                            // repeated for that post.
                            pulseJsonArray.getJSONObject(position).put("canTranslate", true);
                            // Both an empty code and the literal text "null" mean nothing was
                            // detected, and the row is left as it is.
                            if (!TextUtils.isEmpty(languageCode) && !languageCode.equalsIgnoreCase("null")) {
                                pulseJsonArray.getJSONObject(position).put("isTranslateDetected", true);
                                pulseJsonArray.getJSONObject(position).put("translateLangCode", languageCode);
                                // The row is redrawn only for a language other than the user's
                                // own; a post already in that language only keeps the stored code.
                                if (!languageCode.equalsIgnoreCase(CommonUtils.getUserLanguage())) {
                                    notifyItemChanged(position);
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
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The row's menu: edit and delete, reported by their labels through onclickMenu.
     */
    public void showPopup(View view) {
        // The position comes from the tag that setAction stored on the button.
        int position = Integer.parseInt(view.getTag(R.id.tag1).toString());
        JSONObject obj = getObjUsingPos(position);
        if (obj == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        // Edit appears unless the post sets canEdit to false; delete is always present.
        if (obj.optBoolean("canEdit", true)) {
            popupMenu.getMenu().add(view.getContext().getString(R.string.edit_post));
        }
        popupMenu.getMenu().add(view.getContext().getString(R.string.delete));
        popupMenu.setOnMenuItemClickListener(item -> {
            if (clickCallBack != null) {
                // The callback tells the items apart by their localised titles, so the labels here
                // must match the strings it compares against.
                clickCallBack.onclickMenu(obj, position, item.getTitle().toString());
            }
            return true;
        });
        popupMenu.show();
    }

    public void callShareFragment(JSONObject selectedObj) {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        // Screens that host their own share panel are checked first, in this order, and open it
        // themselves; only other fragment activities get a new fragment.
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).currentFragment instanceof FeedMainActivity) {
            ((FeedMainActivity) ((BaseActivity) mContext).currentFragment).loadSharePostFragment(false, selectedObj);
            return;
        }
        if (mContext instanceof ConversationActivity) {
            ((ConversationActivity) mContext).loadSharePostFragment(false, selectedObj);
            return;
        }
        // the mandatory reads keep their panel too, so its back button (exitShareFragment) closes it
        if (mContext instanceof MandatoryReadListActivity) {
            ((MandatoryReadListActivity) mContext).loadSharePostFragment(false, selectedObj);
            return;
        }
        // The fallback passes the post as a JSON string and adds the fragment over
        // android.R.id.content on the back stack, so the back button removes it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("canMove", false);
        bundle.putString("selectedObj", selectedObj.toString());
        SharePostFragment sharePostFragment = new SharePostFragment();
        sharePostFragment.setArguments(bundle);
        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, sharePostFragment)
                .addToBackStack(null)
                .commit();
    }

    public void startAddTaskIntent(int position) {
        JSONObject obj = getObjUsingPos(position);
        if (obj == null) {
            return;
        }
        Intent intent = new Intent(mContext, ConnectSingleTaskActivity.class);
        // The new task is created against this post, identified by its url and id.
        intent.putExtra("streamBaseUrl", obj.optString("url"));
        intent.putExtra("streamBaseId", obj.optString("id"));
        intent.putExtra("createMode", true);
        mContext.startActivity(intent);
    }

    /** Likes the post, or takes the like back when the user has liked it already. */
    public void likeStream(int position) {
        JSONObject obj = getObjUsingPos(position);
        boolean liked = obj.optBoolean("liketv", false);
        Bundle params = new Bundle();
        params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        params.putString("streamId", obj.optString("id"));
        // The current like state picks both the url and the request name: a liked post is unliked,
        // otherwise it is liked.
        String url = liked ? ConnectAPIHandler.INSTANCE.getUnLikeStreamUrl(params) : ConnectAPIHandler.INSTANCE.getLikeStreamUrl(params);
        new JsonRequest().requestPost(mContext, liked ? "unlikeStream" : "likeStream", url, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The stored state flips only after the server succeeds, so a failed request
                    // leaves the row unchanged and shows the error message.
                    obj.put("liketv", !liked);
                    notifyItemChanged(position);
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String message) {
                CommonUtilUI.showToast(message);
            }
        });
    }

    /** Comments on the post: in its conversation the comment box opens, elsewhere the conversation. */
    public void replyToStream(int position) {
        JSONObject obj = getObjUsingPos(position);
        if (mContext instanceof ConversationActivity) {
            ((ConversationActivity) mContext).replyAndCmntBtnClick("Comment", "", obj.optString("id"), position, obj);
        } else {
            // Outside a conversation, replying falls back to the same handling as a row tap, which
            // is dropped when clicks are off.
            onItemClicked(position);
        }
    }

    /** Who liked the post: listed over its conversation, elsewhere the conversation opens. */
    public void showLikedMembers(int position) {
        JSONObject obj = getObjUsingPos(position);
        if (mContext instanceof ConversationActivity) {
            ((ConversationActivity) mContext).loadLikedListMembers(obj.optString("id"), obj.optInt("viewType") == 16 || obj.optInt("viewType") == 17 ? "commentLikedMembers" : "streamLikedMembers");
        } else {
            onItemClicked(position);
        }
    }

    public void redirectToTagStream(String tagName) {
        // Opens the stream again filtered to the given tag, with the marker extras the main screen
        // uses for a tag stream.
        Intent mainIntent = new Intent(mContext, BaseActivity.class);
        mainIntent.putExtra("fragmentToOpen", FeedMainActivity.class.getName());
        mainIntent.putExtra("tag_name", tagName);
        mainIntent.putExtra("shouldHideFragment", true);
        mainIntent.putExtra("activity_type", "hash_tag");
        mainIntent.putExtra("isClickedFromStream", true);
        mContext.startActivity(mainIntent);
    }

    public void imageViewerEmbed(JSONArray images, int position, View sharedView, boolean isComment) {
        try {
            JSONArray imageArray = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                JSONObject jsonObject = images.getJSONObject(i);
                // The content type, worked out from each image's name, is written into the
                // original image objects, not into copies, before they are handed to the viewer.
                jsonObject.put("contentType", CommonUtils.getMimeType(jsonObject.optString("name", ""), mContext));
                imageArray.put(jsonObject);
            }
            // The context is cast to Activity here; any failure while building or opening the
            // viewer is only logged.
            new AttachmentUtils((Activity) mContext, isComment).imageViewer(imageArray, position, sharedView, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * One line per image of "streamImages" (or "images"); a tap opens the viewer at that image.
     */
    public void bindImageAttachments(RecyclerView.ViewHolder holder, int position, JSONObject itemObj, View rootView) {
        // Anything other than a LinearLayout, including a missing view, leaves the row without
        // image lines.
        if (!(rootView instanceof LinearLayout)) {
            return;
        }
        LinearLayout layout = (LinearLayout) rootView;
        // Old lines are removed first, since a recycled row would otherwise show the images of
        // earlier posts as well.
        layout.removeAllViews();
        // streamImages wins over images when both are present; with neither, the layout simply
        // stays empty.
        JSONArray images = itemObj.optJSONArray("streamImages");
        if (images == null) {
            images = itemObj.optJSONArray("images");
        }
        if (images == null) {
            return;
        }
        final JSONArray imageList = images;
        for (int i = 0; i < imageList.length(); i++) {
            // Each line keeps its own index so a tap opens the viewer at that image.
            final int index = i;
            TextView nameView = attachmentRow(layout, imageList.optJSONObject(i));
            nameView.setOnClickListener(v -> imageViewerEmbed(imageList, index, v, false));
        }
    }

    /**
     * One line per file of "attachments"; a tap downloads and opens it.
     */
    public void bindFileAttachments(RecyclerView.ViewHolder holder, JSONObject itemObj, int position, View rootView) {
        if (!(rootView instanceof LinearLayout)) {
            return;
        }
        LinearLayout layout = (LinearLayout) rootView;
        // As with images, earlier lines are removed so a recycled row does not pile up files.
        layout.removeAllViews();
        JSONArray files = itemObj.optJSONArray("attachments");
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length(); i++) {
            final JSONObject file = files.optJSONObject(i);
            TextView nameView = attachmentRow(layout, file);
            // Each line captures its own file object; a missing entry shows an empty name and is
            // still passed to the download.
            nameView.setOnClickListener(v -> AttachmentDownloadKt.downloadAttachment(v.getContext(), file, false));
        }
    }

    private TextView attachmentRow(LinearLayout layout, JSONObject file) {
        TextView nameView = new TextView(layout.getContext());
        // The name is read from name, else fileName; a null entry shows empty text.
        nameView.setText(file != null ? file.optString("name", file.optString("fileName", "")) : "");
        // setPadding takes raw pixels, so the spacing looks smaller on denser screens.
        nameView.setPadding(0, 8, 0, 8);
        layout.addView(nameView);
        return nameView;
    }

    /**
     * The views are looked up once when the holder is created, and every bind reuses them.
     */
    static class FeedHolder extends RecyclerView.ViewHolder {
        final TextView userName;
        final TextView title;
        final TextView content;
        final View moreOption;
        final TextView share;
        final TextView addTask;
        final TextView like;
        final TextView likeCount;
        final TextView reply;
        final LinearLayout imageAttachments;
        final LinearLayout fileAttachments;

        FeedHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.feed_user_name);
            title = itemView.findViewById(R.id.feed_title);
            content = itemView.findViewById(R.id.feed_content);
            moreOption = itemView.findViewById(R.id.feed_more_option);
            share = itemView.findViewById(R.id.feed_share);
            addTask = itemView.findViewById(R.id.feed_add_task);
            like = itemView.findViewById(R.id.feed_like);
            likeCount = itemView.findViewById(R.id.feed_like_count);
            reply = itemView.findViewById(R.id.feed_reply);
            imageAttachments = itemView.findViewById(R.id.feed_image_attachments);
            fileAttachments = itemView.findViewById(R.id.feed_file_attachments);
        }
    }

    /**
     * The footer's layout is static, so the holder keeps no views.
     */
    static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
        }
    }
}
