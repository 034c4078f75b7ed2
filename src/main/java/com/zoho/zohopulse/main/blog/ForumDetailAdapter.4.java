package com.zoho.zohopulse.main.blog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.CallBackLikeType;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.OnOneOffClickListener;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.ReactionLikedListActivity;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the forum detail list: the post itself and its comments,
 * with their like, reaction and comment controls.
 */
public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {
    public static JSONObject pulseItemObj;
    private JSONObject feedJsonObj;
    RecyclerView list;
    JSONArray pulseJsonArray;
    private Context mContext;
    WrapContentLinearLayoutManager linearLayoutManager;

    /**
     * Collects the row indexes that belong to selectedCommentId: the row whose "id" matches and,
     * when markElseDefault is true, every row whose "parentCommentId" matches. All id checks
     * ignore case. The result pairs that index list with (pinPosition, childCount).
     */
    private Pair<ArrayList<Integer>, Pair<Integer, Integer>> getChildAndPinCommentPosition(String selectedCommentId, String pinCommentId, boolean markElseDefault, boolean pinCheckNeed) {
        int pinPosition = -1;
        int childCount = 0;
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < pulseJsonArray.length(); i++) {
            try {
                // pinPosition stays -1 unless pinCheckNeed is true and pinCommentId is non-empty
                // and equals selectedCommentId. Once set, the pinPosition == -1 guard keeps the
                // first value for the rest of the loop.
                if (pinCheckNeed && pinPosition == -1 && !StringUtils.isEmpty(pinCommentId) && pinCommentId.equalsIgnoreCase(selectedCommentId)) {
                    pinPosition = i;
                }
                if ((markElseDefault && pulseJsonArray.getJSONObject(i).optString("parentCommentId", "").equalsIgnoreCase(selectedCommentId)) ||
                        pulseJsonArray.getJSONObject(i).optString("id", "").equalsIgnoreCase(selectedCommentId)) {
                    // Child rows from the pinned list are still added to the index list but left
                    // out of childCount. Only children shown in the normal thread are counted.
                    if (markElseDefault && pulseJsonArray.getJSONObject(i).optString("parentCommentId", "").equalsIgnoreCase(selectedCommentId) &&
                            !pulseJsonArray.getJSONObject(i).optBoolean("isPinnedList", false)) {
                        childCount++;
                    }
                    arrayList.add(i);
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return Pair.create(arrayList, Pair.create(pinPosition, childCount));
    }

    /**
     * Removes one row. Positions outside 0..length-1 and an empty or null array do nothing.
     */
    private void deleteComment(int position) {
        try {
            if (pulseJsonArray != null && pulseJsonArray.length() > 0 && position >= 0 && position < pulseJsonArray.length()) {
                JSONObject data = pulseJsonArray.getJSONObject(position);
                // When the last row of the pinned block is removed, the "last pin" marker moves to
                // the row just above. This only happens when that row is itself a pinned comment
                // row (viewType 16 or 17), so the pinned block still has an end marker.
                if (data.optBoolean("isPinnedList", false) && data.optBoolean("isLastPinComment", false)) {
                    int prevPosition = position - 1;
                    if (prevPosition >= 0 && prevPosition < pulseJsonArray.length()) {
                        JSONObject prevData = pulseJsonArray.getJSONObject(prevPosition);
                        if ((prevData.optInt("viewType") == 16 || prevData.optInt("viewType") == 17) && prevData.optBoolean("isPinnedList", false)) {
                            pulseJsonArray.getJSONObject(prevPosition).put("isLastPinComment", true);
                        }
                    }
                }
                // JSONArray.remove shifts every later row down by one. Indexes taken before this
                // call are off by one past the removed position.
                pulseJsonArray.remove(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the like, reaction and count controls of one row. Comment rows (viewType 16 or 17) use
     * the small comment controls and return early. Every other row falls through to the post-level
     * like button and the like and comment counters.
     */
    private void setLikeResult(final ViewHolder holder, final JSONObject jsonstream, final int pos) {
        try {
            // The like count comes from "thumbtvNo", falls back to "likeCount", and then to 0.
            final int COUNT = jsonstream.optInt("thumbtvNo", jsonstream.optInt("likeCount", 0));
            final Boolean canUserLike = jsonstream.optBoolean("liketv", false);
            final int commentCnt = jsonstream.optInt("commenttvNo", 0);

            JSONObject common = new JSONObject();
            common.put("name", "Comment");
            common.put("position", pos);
            /**
             *  a new comment carries PROF_TYPE "NEW_COMMENT"; it is handled
             *  with the common like controls below
             */
            if (jsonstream.has("viewType") && (jsonstream.getInt("viewType") == 16 || jsonstream.getInt("viewType") == 17)
                    && (!feedJsonObj.has("PROF_TYPE") || !feedJsonObj.getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT"))) {
                holder.commentLikeActionLayout.setTag(common);
                holder.commentLikeTxt.setTag(common);
                if (canUserLike) {
                    holder.commentLikeTxt.setText(mContext.getString(R.string.liked));
                    holder.commentLikeTxt.setTextColor(CommonUtils.getColor(mContext, R.color.colorAccent));
                    holder.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small_filled);
                } else {
                    holder.commentLikeTxt.setText(mContext.getString(R.string.like));
                    holder.commentLikeTxt.setTextColor(CommonUtils.getColor(mContext, R.color.feed_bottom_footer_content_color));
                    holder.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small);
                }
                if (AppController.canShowReactions) {
                    holder.reactionViewLay.setVisibility(View.VISIBLE);
                    holder.commentLikeImg.setVisibility(View.GONE);
                    if (jsonstream.has("reactions")) {
                        holder.reactionViewLay.setVisibility(View.VISIBLE);
                        holder.commentLikeCount.setTag(jsonstream.optString("id", ""));
                        holder.commentLikeCount.setOnClickListener(likedMemberListClick);
                        holder.reactionViewLay.setTag(jsonstream.optString("id", ""));
                        holder.reactionViewLay.setOnClickListener(likedMemberListClick);
                        JSONArray arrayView = new JSONArray(jsonstream.getString("reactions"));
                        if (arrayView.length() > 0) {
                            holder.reactionViewLay.setVisibility(View.VISIBLE);
                            ReactionViewMenu.addViewToLayLikeReaction(arrayView, holder.reactionViewLay, mContext);
                        } else {
                            holder.reactionViewLay.setVisibility(View.GONE);
                            holder.reactionViewLay.removeAllViews();
                        }
                    } else {
                        holder.reactionViewLay.setVisibility(View.GONE);
                    }
                    if (jsonstream.has("reactionType") && canUserLike) {
                        String reactionType = jsonstream.getString("reactionType");
                        // A missing reactionType, or the literal text "null" from the server, is
                        // shown as a plain like.
                        if (StringUtils.isEmpty(reactionType) || reactionType.equals("null")) {
                            holder.commentLikeTxt.setText(mContext.getString(R.string.liked));
                            holder.commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", mContext));
                        } else {
                            // "like" maps to the localized "Liked" string. Any other type is shown
                            // as its own name in capitalized form, for example "LOVE" becomes
                            // "Love".
                            holder.commentLikeTxt.setText(reactionType.equalsIgnoreCase("like") ? mContext.getString(R.string.liked) : CommonUtils.capitalize(reactionType.toLowerCase()));
                            holder.commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType(reactionType, mContext));
                        }
                    } else {
                        holder.commentLikeTxt.setText(mContext.getString(R.string.like));
                        holder.commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType("default", mContext));
                    }
                    holder.commentLikeTxt.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            try {

                                if (linearLayoutManager != null) {
                                    // List scrolling is turned off while the reaction popup is
                                    // open, so a finger dragging across reactions does not scroll
                                    // the list. The popup turns it back on through
                                    // scrollEnableRecyclerView.
                                    linearLayoutManager.setScrollEnabled(false);
                                }

                                holder.reactionViewMenu.showPopup(view, false, holder, mContext, new CallBackLikeType() {
                                    @Override
                                    public void actionType(int reactionPos, RecyclerView.ViewHolder viewHolder) {
                                        try {
                                            likeReactionView(view, holder, jsonstream, pos, reactionPos);
                                        } catch (Exception e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }

                                    @Override
                                    public void scrollEnableRecyclerView(boolean swipeAble) {
                                        if (linearLayoutManager != null) {
                                            linearLayoutManager.setScrollEnabled(swipeAble);
                                        }
                                    }
                                });
                                // The touch listener that forwards motion events to the popup is
                                // attached 1000 ms after the long press. It returns false so the
                                // text view still gets its normal touch handling.
                                new Handler().postDelayed(() -> holder.commentLikeTxt.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        holder.reactionViewMenu.onTouchMotion(event);
                                        return false;
                                    }
                                }), 1000);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                            // Returning false leaves the long press unconsumed for the comment
                            // text. The post like button below returns true instead.
                            return false;
                        }
                    });
                } else {
                    holder.reactionViewLay.setVisibility(View.GONE);
                    holder.commentLikeImg.setVisibility(View.VISIBLE);
                    // Without reactions, tapping the count opens the liked-members list. The row
                    // is looked up by its current binding position at click time, so a list that
                    // has shifted since binding still resolves the right comment.
                    if (COUNT > 0) {
                        holder.commentLikeCountLayout.setVisibility(View.VISIBLE);
                        holder.commentLikeCount.setText("" + COUNT);
                        holder.commentLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (mContext instanceof ForumDetailActivity) {
                                        ((ForumDetailActivity) mContext).loadLikedListMembers(pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"), "commentLikedMembers");
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        });
                    } else {
                        holder.commentLikeCountLayout.setVisibility(View.GONE);
                    }
                    holder.commentLikeActionLayout.setOnClickListener(view -> {
                        likeStreamAction(view, holder, jsonstream, pos, -1);
                    });
                }
                // The count is shown for both the reaction and the plain-like paths, so it is set
                // again here after either branch.
                if (COUNT > 0) {
                    holder.commentLikeCountLayout.setVisibility(View.VISIBLE);
                    holder.commentLikeCount.setText("" + COUNT);
                } else {
                    holder.commentLikeCountLayout.setVisibility(View.GONE);
                }
                holder.commentLikeTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeStreamAction(view, holder, jsonstream, pos, -1);
                    }
                });

                return;
            }
            holder.likeBtn.setVisibility(View.VISIBLE);
            // The same tag object is reused with the name "common", which marks this as the
            // post-level like instead of a comment like.
            common.put("name", "common");
            common.put("position", pos);
            holder.likeBtn.setTag(common);
            if (canUserLike) {
                holder.likeBtn.setImageResource(R.drawable.ic_feed_like_filled);
            } else {
                holder.likeBtn.setImageResource(R.drawable.ic_feed_like);
            }
            if (AppController.canShowReactions) {
                if (jsonstream.has("reactionType")) {
                    String reactionType = jsonstream.getString("reactionType");
                    // The like button image is replaced by the user's chosen reaction. The final
                    // argument is passed through unchanged to ReactionViewMenu.
                    ReactionViewMenu.setReactionType(holder.likeBtn, reactionType, mContext, 4);
                }
                if (jsonstream.has("reactions")) {
                    holder.reactionViewLay.setVisibility(View.VISIBLE);
                    JSONArray arrayView = new JSONArray(jsonstream.getString("reactions"));
                    // Tapping the reaction strip opens the reactors list for the row at its
                    // current binding position, not the position captured at bind time.
                    holder.reactionViewLay.setOnClickListener(view -> {
                        try {
                            Intent intent = new Intent(mContext, ReactionLikedListActivity.class);
                            intent.putExtra("streamId", pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"));
                            intent.putExtra("action_type", "streamLikedMembers");
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    });
                    if (arrayView.length() > 0) {
                        holder.reactionViewLay.setVisibility(View.VISIBLE);
                        ReactionViewMenu.addViewToLayLikeReaction(arrayView, holder.reactionViewLay, mContext);
                    } else {
                        holder.reactionViewLay.setVisibility(View.GONE);
                        holder.reactionViewLay.removeAllViews();
                    }
                } else {
                    holder.reactionViewLay.setVisibility(View.GONE);
                }

                holder.likeBtn.setOnLongClickListener(view -> {
                    try {

                        if (linearLayoutManager != null) {
                            linearLayoutManager.setScrollEnabled(false);
                        }

                        holder.reactionViewMenu.showPopup(view, true, holder, mContext, new CallBackLikeType() {
                            @Override
                            public void actionType(int reactionPos, RecyclerView.ViewHolder viewholder) {
                                try {
                                    // The loaded animation is not started or kept here.
                                    AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                                    String reaction_Type = holder.reactionViewMenu.reactionTypeUsingPos(reactionPos, mContext);
                                    // The tapped reaction is shown on the button at once, before
                                    // likeReactionView is called.
                                    ReactionViewMenu.setReactionType((ImageView) view, reaction_Type.toUpperCase(), mContext, 4);
                                    likeReactionView(view, holder, jsonstream, pos, reactionPos);
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void scrollEnableRecyclerView(boolean list_swipe_able) {
                                if (linearLayoutManager != null) {
                                    linearLayoutManager.setScrollEnabled(list_swipe_able);
                                }
                            }
                        });
                        new Handler().postDelayed(() -> holder.likeBtn.setOnTouchListener((v, event) -> {
                            holder.reactionViewMenu.onTouchMotion(event);
                            return false;
                        }), 1000);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                    // Returning true consumes the long press, so the normal click listener does
                    // not fire as well.
                    return true;
                });
            }
            if (COUNT > 0) {
                holder.likesCountsText.setVisibility(View.VISIBLE);
                String likeText = COUNT + "";
                // Without reactions the label carries its own noun, singular only for exactly 1:
                // "1 Like", "3 Likes". With reactions only the number is shown, next to the
                // reaction icons, so the start padding drops from 16 dp to 5 dp.
                if (!AppController.canShowReactions) {
                    holder.reactionViewLay.setVisibility(View.GONE);
                    if (COUNT == 1) {
                        likeText = likeText + " " + mContext.getString(R.string.like);
                    } else {
                        likeText = likeText + " " + mContext.getString(R.string.likes);
                    }
                    holder.likesCountsText.setPaddingRelative(Utils.int2dp(mContext, 16), holder.likesCountsText.getPaddingTop(), holder.likesCountsText.getPaddingEnd(), holder.likesCountsText.getPaddingBottom());
                } else {
                    holder.likesCountsText.setPaddingRelative(Utils.int2dp(mContext, 5), holder.likesCountsText.getPaddingTop(), holder.likesCountsText.getPaddingEnd(), holder.likesCountsText.getPaddingBottom());
                }
                SpannableString ss1 = new SpannableString(likeText);
                ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_bottom_footer_count_color, null)), 0, likeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.likesCountsText.setText(ss1);
            } else {
                holder.likesCountsText.setVisibility(View.GONE);
            }
            if (commentCnt > 0) {
                holder.commentCountsText.setVisibility(View.VISIBLE);
                String commentText = commentCnt + "";
                // Same singular and plural rule as likes: "1 Comment", "2 Comments".
                if (commentCnt == 1) {
                    commentText = commentText + " " + mContext.getString(R.string.comment);
                } else {
                    commentText = commentText + " " + mContext.getString(R.string.comments);
                }
                SpannableString ss1 = new SpannableString(commentText);
                ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_bottom_footer_count_color, null)), 0, commentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.commentCountsText.setText(ss1);
            } else {
                holder.commentCountsText.setVisibility(View.GONE);
            }
            // The counts bar and its divider are hidden only when both counts are zero.
            if (commentCnt > 0 || COUNT > 0) {
                holder.commentLikeMainLay.setVisibility(View.VISIBLE);
                holder.commentLikeDividerNew.setVisibility(View.VISIBLE);
            } else {
                holder.commentLikeMainLay.setVisibility(View.GONE);
                holder.commentLikeDividerNew.setVisibility(View.GONE);
            }
            holder.likeBtn.setOnClickListener(view -> {
                try {
                    ((ImageView) view).setImageResource(R.drawable.like_active);
                    likeStreamAction(view, holder, jsonstream, pos, -1);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            holder.likesCountsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The instance call result is unused. Only the static canShowReactions
                        // flag decides which list opens.
                        AppController.getInstance();
                        if (AppController.canShowReactions) {
                            Intent intent = new Intent(mContext, ReactionLikedListActivity.class);
                            intent.putExtra("streamId", pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"));
                            intent.putExtra("action_type", "streamLikedMembers");
                            mContext.startActivity(intent);
                        } else {
                            // The fallback liked-members list only opens when the context is a
                            // ForumDetailActivity. Any other context does nothing here.
                            if (mContext instanceof ForumDetailActivity) {
                                ((ForumDetailActivity) mContext).loadLikedListMembers(pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"), "streamLikedMembers");
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the comment button only when "canComment" is present and true. Otherwise the button is
     * hidden.
     */
    private void setCommentAction(final ViewHolder holder, final JSONObject jsonstream, final int position) {
        try {
            if (jsonstream.has("canComment") && jsonstream.getBoolean("canComment")) {
                holder.commentBtn.setVisibility(View.VISIBLE);
                // The tag holds the bind-time position, but the click handler reads the row again
                // by its current binding position.
                holder.commentBtn.setTag(position);
                // OnOneOffClickListener handles the tap through onOneClick. reset() at the end
                // re-enables it for the next tap.
                holder.commentBtn.setOnClickListener(new OnOneOffClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        if (mContext instanceof ForumDetailActivity) {
                            try {
                                // The tapped row is kept in the static pulseItemObj, so it stays
                                // readable after the click handler returns.
                                pulseItemObj = pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition());
                                // Locked posts, with "isLocked" true, do not open the reply box. A
                                // missing flag counts as unlocked.
                                if (!pulseItemObj.has("isLocked") || !pulseItemObj.getBoolean("isLocked")) {

                                    ((ForumDetailActivity) mContext).replyAndCmntBtnClick("Comment", pulseItemObj.has("namestream") ? pulseItemObj.getString("namestream") : "", pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"), holder.getBindingAdapterPosition());
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                        // reset() runs after every tap, even when the post is locked, the lookup
                        // fails or the context is not a ForumDetailActivity.
                        reset();
                    }
                });
            } else {
                holder.commentBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
