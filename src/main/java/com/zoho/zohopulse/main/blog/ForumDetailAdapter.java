package com.zoho.zohopulse.main.blog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CustomMessageBuilder;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.ReactionLikedListActivity;
import com.zoho.zohopulse.main.search.SearchResultActivity;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    public static final int TYPE_COMMENT = 16;
    public static final int TYPE_REPLY = 17;
    private Context mContext;
    public static JSONObject pulseItemObj;
    private final JsonRequest jsonRequest = new JsonRequest();
    /**
     * Supporting Objects and variable declaration and initialization.
     */
    public static boolean isFooterEnabled;
    private static final int TYPE_BLOG = 1;
    private static final int VIEW_PROGRESS = 4;
    RecyclerView list;
    private String copyUrl;
    public boolean canClick = true;
    public boolean enableListener = true;
    private int currentViewType;
    private JSONObject feedJsonObj;
    CustomMessageBuilder customMessageBuilder;
    ClickCallBack clickCallBack;
    WrapContentLinearLayoutManager linearLayoutManager;
    ApiUtils apiUtils;
    private RestRequestCallback restRequestCallback = null;
    String moderationType;
    ConnectContentBuilder connectContentBuilder;
    PopupWindow popup;
    JSONArray pulseJsonArray;
    boolean isFromModeration = false;
    String userId = "";
    boolean isTranslateLoadedFirstTime = false;

    // Opens the list of members who liked the comment whose id is the view's tag
    View.OnClickListener likedMemberListClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String streamId = view.getTag().toString();
                if (!TextUtils.isEmpty(streamId)) {
                    Intent intent = new Intent(mContext, ReactionLikedListActivity.class);
                    intent.putExtra("streamId", streamId);
                    intent.putExtra("action_type", "commentLikedMembers");
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    private View.OnClickListener userProfileClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The position comes from the R.id.tag1 tag, which must be set on the view as an
                // Integer when it is bound.
                int position = (Integer) view.getTag(R.id.tag1);
                // An "authorId" of "-1" is skipped, so no profile opens for that author.
                if (!pulseJsonArray.getJSONObject(position).getString("authorId").equals("-1")) {
                    loadProfileActivity(pulseJsonArray.getJSONObject(position).getString("authorId"),
                            pulseJsonArray.getJSONObject(position).getString("namestream"), view);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    private View.OnClickListener replyCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            try {
                // The tapped item is stored in the static pulseItemObj so it can be read after the
                // reply screen returns.
                pulseItemObj = (JSONObject) pulseJsonArray.get(holder.getBindingAdapterPosition());
                if (mContext instanceof ForumDetailActivity) {
                    ((ForumDetailActivity) mContext).replyAndCmntBtnClick("Reply",
                            pulseItemObj.has("namestream") ? pulseItemObj.getString("namestream") : "",
                            pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"),
                            holder.getBindingAdapterPosition());
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public ForumDetailAdapter(JSONArray s, Context context, WrapContentLinearLayoutManager linearLayoutManager) {
        try {
            // Stable ids are requested, but getItemId is not overridden in this class.
            setHasStableIds(true);
            this.linearLayoutManager = linearLayoutManager;
            mContext = context;
            pulseJsonArray = s;
            apiUtils = new ApiUtils();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            holder.itemView.clearAnimation();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // isFooterEnabled is static, so enabling the footer on one adapter affects every
            // instance of this class.
            if (isFooterEnabled) {
                // This branch reads the array length without a null check; a null pulseJsonArray
                // lands in the catch and the count falls back to 0.
                return pulseJsonArray.length() + 1;
            } else if (pulseJsonArray != null && pulseJsonArray.length() > 0) {
                return pulseJsonArray.length();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {

            if (viewType == VIEW_PROGRESS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
                return new ViewHolder(view, viewType);
            } else {
                if (viewType == TYPE_BLOG) {
                    View view = null;
                    // The blog layout is inflated only inside ForumDetailActivity; elsewhere the
                    // holder is built with a null view.
                    if (mContext instanceof ForumDetailActivity)
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_detail_layout, parent, false);
                    return new ViewHolder(view, viewType);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_comment, parent, false);
                    return new ViewHolder(view, viewType);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // Returning null from here leaves RecyclerView without a holder, so inflation failures
            // are not contained by this catch.
            return null;
        }
    }

    public void setFeedJsonObj(int position) {

        try {
            // A shared item with "getSharedStream" true is bound from its nested "sharedStream"
            // object instead of the outer item.
            if (pulseJsonArray.get(position) instanceof JSONObject && pulseJsonArray.getJSONObject(position).has("getSharedStream") && pulseJsonArray.getJSONObject(position).getBoolean("getSharedStream"))
                feedJsonObj = pulseJsonArray.getJSONObject(position).getJSONObject("sharedStream");
            else
                feedJsonObj = (JSONObject) pulseJsonArray.get(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void hideFooterAndOptions(ViewHolder holder) {
        // Search results hide the stream option menu and bottom bar.
        if (mContext instanceof SearchResultActivity) {
            if (holder.streamOption != null) holder.streamOption.setVisibility(View.GONE);
            if (holder.streamBottomView != null) holder.streamBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            if (mContext instanceof ForumDetailActivity)
                ((ForumDetailActivity) mContext).itemChangelistener();
            if (holder != null) {
                if (pulseJsonArray != null && pulseJsonArray.length() > 0) {
                    // The adapter position is stored as the row's tag so click handlers can find
                    // the item in pulseJsonArray.
                    holder.itemView.setTag(holder.getBindingAdapterPosition());
                    currentViewType = getItemViewType(position);
                    if (currentViewType == TYPE_BLOG) {
                        setFeedJsonObj(position);
                        setTitle(holder, feedJsonObj, position);
                        holder.feedUserDetailLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_reverse));
                        holder.feedBottomLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_reverse));
                        // Drafts shown in the forum detail screen get "allowFooter" set to false
                        // on the item itself, so the change stays in the shared array.
                        if (mContext instanceof ForumDetailActivity && feedJsonObj.optBoolean("isDraft", false))
                            feedJsonObj.put("allowFooter", false);
                        // Items coming from the share fragment skip all detail binding and show
                        // only the title and background set above.
                        if (feedJsonObj.has("fromShareFragment") && feedJsonObj.getBoolean("fromShareFragment")) {
                        } else {
                            bindUserDetailView(holder, feedJsonObj, position);
                            bindQualifyingLayout(holder, feedJsonObj, position);
                            bindBottomView(holder, feedJsonObj, position);
                            commonCodeForUserDetailAndBottomView(holder, feedJsonObj, position);
                            setCommentHeaderVisibility(holder, feedJsonObj, position);
                            if (mContext instanceof ForumDetailActivity) {
                                // Translated items show the translated text instead of the
                                // original forum body; the translate toggle is bound either way.
                                if (feedJsonObj.has("isTranslated") && feedJsonObj.getBoolean("isTranslated"))
                                    bindTranslateContentToView(holder, feedJsonObj);
                                else bindForumContentView(holder, feedJsonObj, position);
                                bindTranslateView(holder, feedJsonObj, position);
                                bindImageAttachments(holder, position, feedJsonObj, holder.imageAttachmentView);
                                bindFileAttachments(holder, feedJsonObj, position, holder.fileAttachmentView);
                            } else bindBlogOrForumOrWikiView(holder, feedJsonObj);
                        }
                    } else if (currentViewType == TYPE_COMMENT) {
                        setFeedJsonObj(position);
                        // Comments bind content before the author/section details, while replies
                        // below do the reverse, and comments set moderation state before pinning
                        // whereas replies pin first.
                        bindContentView(holder, feedJsonObj, position);
                        bindViewIfIsTranslated(holder, feedJsonObj, position);
                        bindCommentSectionDetailView(holder, feedJsonObj, position);
                        bindImageAttachments(holder, position, feedJsonObj, holder.imageAttachmentView);
                        bindFileAttachments(holder, feedJsonObj, position, holder.fileAttachmentView);
                        commonCodeForUserDetailAndBottomView(holder, feedJsonObj, position);
                        setModerationCommentView(holder, feedJsonObj, position);
                        setPinComment(holder, feedJsonObj, position);
                    } else if (currentViewType == TYPE_REPLY) {
                        setFeedJsonObj(position);
                        bindCommentSectionDetailView(holder, feedJsonObj, position);
                        bindContentView(holder, feedJsonObj, position);
                        bindViewIfIsTranslated(holder, feedJsonObj, position);
                        bindImageAttachments(holder, position, feedJsonObj, holder.imageAttachmentView);
                        bindFileAttachments(holder, feedJsonObj, position, holder.fileAttachmentView);
                        commonCodeForUserDetailAndBottomView(holder, feedJsonObj, position);
                        setPinComment(holder, feedJsonObj, position);
                        setModerationCommentView(holder, feedJsonObj, position);

                    } else if (currentViewType == VIEW_PROGRESS) {
                        holder.progressBar.setIndeterminate(true);
                    }

                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    private void bindBlogOrForumOrWikiView(ViewHolder holder, JSONObject item) {
        try {
            holder.blogCardView.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.has("link_title") ? item.getString("link_title") : "");
            holder.blogCategories.setVisibility(View.GONE);
            if (item.has("desc") && !StringUtils.isEmpty(item.getString("desc"))) {
                holder.shortDescText.setText(item.getString("desc"));
                holder.shortDescText.setVisibility(View.VISIBLE);
            } else {
                holder.shortDescText.setVisibility(View.GONE);
            }
            // The layout is posted because getLineCount is only valid after the title has been
            // measured; a single-line title with no description is centred vertically, otherwise
            // it sits at the top.
            holder.titleText.post(() -> {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                if (holder.titleText.getLineCount() == 1 && holder.shortDescText.getVisibility() == View.GONE) {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    layoutParams.gravity = Gravity.TOP;
                }
                holder.contentLayout.setLayoutParams(layoutParams);
            });
             // Categories are shown only for items of type "BLOG" that have a non-empty
             // "categories" array; old category views are removed first so recycled rows do not
             // keep earlier chips.
             if (item.has("type") && item.getString("type").equalsIgnoreCase("BLOG")) {
                 holder.streamTypeImg.setImageResource(R.drawable.ic_forum);
                if (item.has("categories") && item.getJSONArray("categories").length() > 0) {
                    holder.blogCategories.setVisibility(View.VISIBLE);
                    holder. blogCategories.removeAllViews();
                    setCategoriesInFlexBox(item, holder.blogCategories);
                } else {
                    holder.blogCategories.setVisibility(View.GONE);
                }
              }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setFooterEnabled(boolean isFooterEnabled) {
        ForumDetailAdapter.isFooterEnabled = isFooterEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Positions at or past the end of the data are the loading footer, so with the footer
            // on getItemCount is one more than the array length and the last position never reads
            // the array.
            if (isFooterEnabled && position >= pulseJsonArray.length()) {
                return VIEW_PROGRESS;
            } else if (pulseJsonArray.get(position) != null) {
                // This writes the shared feedJsonObj field; onBindViewHolder calls getItemViewType
                // before setFeedJsonObj, so the bind methods always see the value set by
                // setFeedJsonObj, not this one.
                feedJsonObj = (JSONObject) pulseJsonArray.get(position);
                if (feedJsonObj != null) {
                  String type = feedJsonObj.has("type") ? feedJsonObj.getString("type") : "";
                    if (feedJsonObj.has("viewType") &&
                            feedJsonObj.getString("viewType").equalsIgnoreCase(String.valueOf(TYPE_COMMENT))) {
                        // The comparison is textual, so a "viewType" of "16" in the item is what
                        // marks a comment row; "17" marks a reply.
                        return currentViewType = TYPE_COMMENT;
                    } else if (feedJsonObj.has("viewType") &&
                            feedJsonObj.getString("viewType").equalsIgnoreCase(String.valueOf(TYPE_REPLY))) {
                        return currentViewType = TYPE_REPLY;
                    } else if ("BLOG".equals(type)) {
                        // When no branch matches, the previously stored currentViewType is
                        // returned, so an item with neither a known "viewType" nor type "BLOG"
                        // takes whatever type was computed for the last position asked about.
                        currentViewType = TYPE_BLOG;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return currentViewType;

    }

    public void updateData(JSONArray s) {

        try {
            // Only the reference is replaced; callers must notify the adapter themselves for the
            // list to redraw.
            pulseJsonArray = s;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Keeps the part before the first comma, or the first two space-separated words otherwise; for
     * example "Jan 5 2024 10:00" becomes "Jan 5". A string with one trailing space makes
     * splitDate[1] out of range, which is caught and the input returned unchanged.
     */
    public String splitDateFormat(String str) {
        try {
            if (str.contains(",")) {
                String[] splitDate = str.split(",");
                return splitDate[0];
            } else if (str.contains(" ")) {
                String[] splitDate = str.split(" ");
                str = splitDate[0] + " " + splitDate[1];
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return str;
    }

    public void setClickCallback(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

}
