/*
 * Turns a JSON array of blog posts into RecyclerView rows, with an optional loading row at the end
 * for paging. getItemCount and getItemViewType read the static footer flag to add one progress row
 * after the last post. onCreateViewHolder inflates either a post row or that footer.
 * onBindViewHolder fills a post row's avatar, title, counts, date and category chips from the
 * post's JSON, and picks between two row styles by the blogType string given to the constructor.
 * Stable ids come from each post's numeric id, and taps on a row or its like area pass the post's
 * position or id back to the hosting screen.
 */
package com.zoho.zohopulse.adapter;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BlogListActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Fragment context;
    BlogListActivity blogListActivity;
    //===== These properties are used for paging scroll ====
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    /**
     * Static, so every instance of this adapter shares one footer flag. Turning it on for one list
     * also adds a progress row to any other list using this class.
     */
    public static boolean isFooterEnabled = false;
    ProgressDialog pDialog;
    /**
     * Reassigned at the start of every post bind, so it only points at the row currently being
     * filled. Code that runs later, such as the posted runnable below, must not rely on it.
     */
    Holder holderObj;
    /**
     * Static holder for the post the user last tapped. It is set just before the details screen is
     * opened, so it stays readable after this adapter is gone.
     */
    public static JSONObject blogSelectedObj = null;
    JSONArray blogPulseArray;
    /**
     * Stays empty until the first onCreateViewHolder fills it. It is only indexed during category
     * binding, which always runs after at least one holder has been created.
     */
    Integer[] colorList = {};
    /**
     * Compared against six literal values. The four feed types show author avatars and names, and
     * the two per-user types ("userActiveBlogs", "myDraftBlogs") show a forum icon instead.
     */
    String blogType;

    public BlogListAdapter(Fragment context, String blogType, JSONArray burstData) {
        // With stable ids on, RecyclerView keys rows by getItemId, so each post must map to a
        // distinct long there.
        setHasStableIds(true);
        blogPulseArray = burstData;
        this.context = context;
        blogListActivity = (BlogListActivity) context;
        this.blogType = blogType;
    }

    /**
     * Only swaps the array reference and does not notify the RecyclerView. The caller has to issue
     * a notify call before the rows reflect the new data.
     */
    public void updateData(JSONArray burstData) {
        blogPulseArray = burstData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rebuilt on every holder creation from four theme colors, in the order red, green, dark
        // blue, orange. Category chips without their own bgColor cycle through this order.
        colorList = new Integer[]{context.getResources().getColor(R.color.event_red, null), context.getResources().getColor(R.color.event_green, null), context.getResources().getColor(R.color.dark_blue, null), context.getResources().getColor(R.color.event_orange, null)};
        // Only two types are ever returned by getItemViewType, so in practice one of these two
        // branches is taken.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_layout, parent, false);
            pDialog = new ProgressDialog(context.getContext(), R.style.ProgressDialogStyle);
            return new Holder(viewType, view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Guards the footer position and any index past the array, so only real posts reach
            // the row-filling code. Everything else falls through to the progress branch.
            if (getItemViewType(position) == VIEW_ITEM && blogPulseArray != null && position < blogPulseArray.length() && blogPulseArray.get(position) != null) {
                holderObj = (Holder) holder;
                JSONObject blogPost = (JSONObject) blogPulseArray.get(position);
                if (blogPost.has("userDetails")) {
                    // Avatars are only set for the four feed list types. For the two per-user
                    // types, both images are hidden further down.
                    if ((blogType.equals("recentBlogs") || blogType.equals("blogPostsIFollow") || blogType.equals("blogInterestedTopics") || blogType.equals("bookmarkedBlogs"))
                            && !StringUtils.isEmpty(blogPost.getJSONObject("userDetails").optString("id", blogPost.getJSONObject("userDetails").optString("zuid")))) {
                        // The author id is read from "id", falling back to "zuid". An id of "-1"
                        // marks a guest author, who gets the plain guest image instead of a
                        // fetched profile picture.
                        if (blogPost.getJSONObject("userDetails").optString("id", blogPost.getJSONObject("userDetails").optString("zuid")).equalsIgnoreCase("-1")) {
                            ((Holder) holder).guest_img.setVisibility(View.VISIBLE);
                            ((Holder) holder).profile_img.setVisibility(View.GONE);
                            // bgColor is stored without the leading '#'. The prefix is added
                            // before parsing, so a value like "3A7BD5" becomes "#3A7BD5".
                            if (blogPost.getJSONObject("userDetails").has("bgColor")) {
                                ((Holder) holder).guest_img.setBackgroundColor(Color.parseColor("#" + blogPost.getJSONObject("userDetails").getString("bgColor")));
                            } else {
                                ((Holder) holder).guest_img.clearColorFilter();
                            }
                        } else {
                            ((Holder) holder).guest_img.setVisibility(View.GONE);
                            ((Holder) holder).profile_img.setVisibility(View.VISIBLE);
                            // Connect bot authors use the imageUrl given in the post. If that is
                            // absent they get the no_img placeholder instead of a per-user image
                            // lookup.
                            if (blogPost.getJSONObject("userDetails").has("botType") && blogPost.getJSONObject("userDetails").optString("botType").equalsIgnoreCase("Connect")) {
                                if (blogPost.getJSONObject("userDetails").has("imageUrl")) {
                                    ApiUtils.setBitmapImage(blogPost.getJSONObject("userDetails").getString("imageUrl"), ((Holder) holder).profile_img, R.drawable.no_img, R.drawable.no_img, false, null);
                                } else {
                                    ((Holder) holder).profile_img.setImageResource(R.drawable.no_img);
                                }
                            // Users that are not "Connect" bots get their custom or default
                            // profile image.
                            } else if (blogPost.getJSONObject("userDetails").optBoolean("hasCustomImg", false)) {
                                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(blogPost.getJSONObject("userDetails").optString("id", blogPost.getJSONObject("userDetails").optString("zuid"))), ((Holder) holder).profile_img, R.drawable.no_img, R.drawable.no_img, false, null);
                            } else {
                                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(blogPost.getJSONObject("userDetails").optString("id", blogPost.getJSONObject("userDetails").optString("zuid"))), ((Holder) holder).profile_img, R.drawable.no_img, R.drawable.no_img, false, null);
                            }
                        }
                    }
                    // The name is set whenever present, even for list types where profile_name is
                    // hidden later in this bind.
                    if (blogPost.getJSONObject("userDetails").has("name")) {
                        holderObj.profile_name.setText(blogPost.getJSONObject("userDetails").getString("name"));
                    }
                }
                // Posts flagged isNew get the unread background. A recycled row is explicitly
                // reset to white otherwise, so one unread row's color never carries over to
                // another post.
                if (blogPost.optBoolean("isNew", false)) {
                    holderObj.blogLayout.setBackgroundColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context.requireContext(), R.color.unread_forum_bg)));
                } else {
                    holderObj.blogLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                holderObj.blog_title_text.setText(blogPost.getString("title").trim());
                // First style, for feed lists: author details are shown, the forum icon is hidden,
                // and title and date use the forum-list text sizes.
                if (blogType.equals("recentBlogs") || blogType.equals("blogPostsIFollow") || blogType.equals("blogInterestedTopics") || blogType.equals("bookmarkedBlogs")) {
                    holderObj.blogIconLayout.setVisibility(View.GONE);
                    holderObj.blogUserDetailsLayout.setVisibility(View.VISIBLE);
                    holderObj.profile_name.setVisibility(View.VISIBLE);
                    holderObj.blog_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.forum_list_title_size));
                    holderObj.date_of_blog.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.forum_list_date_size));
                    holderObj.dateDot.setVisibility(View.VISIBLE);
                    holderObj.date_of_blog.setVisibility(View.VISIBLE);
                    ((Holder) holder).forumImgLayout.setBackground(null);
                } else if (blogType.equals("userActiveBlogs") || blogType.equals("myDraftBlogs")) {
                    holderObj.profile_img.setVisibility(View.GONE);
                    holderObj.guest_img.setVisibility(View.GONE);
                    holderObj.blogIconLayout.setVisibility(View.VISIBLE);
                    holderObj.blogIconLayout.setBackground(CommonUtils.customBackgroundDrawable("circle", -1, CommonUtils.getHtmlColorCodeFromColor(context.requireActivity(), R.color.forum_icon_bgcolor), "", -1));
                    holderObj.blogUserDetailsLayout.setVisibility(View.VISIBLE);
                    holderObj.profile_name.setVisibility(View.GONE);
                    holderObj.blog_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.group_list_title_size));
                    holderObj.date_of_blog.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.group_list_type_size));
                    holderObj.dateDot.setVisibility(View.GONE);
                    holderObj.date_of_blog.setVisibility(View.VISIBLE);
                }
                // The row is copied into a local so the posted runnable works on this row, even
                // though holderObj will have been reassigned by later binds when it runs.
                Holder rowHolder = holderObj;
                // Line count is only known after the title has been laid out, so the gravity
                // choice is posted to run after layout.
                holderObj.blog_title_text.post(() -> {
                    if (blogType.equals("userActiveBlogs") || blogType.equals("myDraftBlogs")) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rowHolder.blogContentLayout.getLayoutParams();
                        // Single-line titles are centred vertically beside the icon, while titles
                        // that wrap to two or more lines are pinned to the top.
                        if (rowHolder.blog_title_text.getLineCount() <= 1) {
                            lp.gravity = Gravity.CENTER_VERTICAL;
                        } else {
                            lp.gravity = Gravity.TOP;
                        }
                        rowHolder.blogContentLayout.setLayoutParams(lp);
                    }
                });
                if (blogPost.has("isLiked") && blogPost.getBoolean("isLiked")) {
                    holderObj.blog_like.setImageResource(R.drawable.ic_forum_like);
                } else {
                    holderObj.blog_like.setImageResource(R.drawable.ic_forum_like);
                }
                if (blogPost.has("isPinnedPost") && blogPost.getBoolean("isPinnedPost")) {
                    holderObj.pinPostImg.setVisibility(View.VISIBLE);
                } else {
                    holderObj.pinPostImg.setVisibility(View.GONE);
                }
                // The holder is stored as a tag so the like-area click listener can find the row's
                // current adapter position when tapped.
                holderObj.blogLikeLL.setTag(holder);
                try {
                    // getInt throws if likeCount is not numeric. The local catch keeps that from
                    // skipping the rest of the bind, such as comments, date and categories.
                    if (blogPost.has("likeCount") && blogPost.getInt("likeCount") > 0) {
                        holderObj.blog_like.setVisibility(View.VISIBLE);
                        holderObj.blog_like_count.setVisibility(View.VISIBLE);
                        holderObj.blog_like_count.setText(blogPost.getString("likeCount"));
                    } else {
                        holderObj.blog_like.setVisibility(View.GONE);
                        holderObj.blog_like_count.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                try {
                    if (blogPost.has("commentCount") && blogPost.getInt("commentCount") > 0) {
                        holderObj.blog_comment.setVisibility(View.VISIBLE);
                        holderObj.blog_comment_count.setVisibility(View.VISIBLE);
                        holderObj.blog_comment_count.setText(blogPost.getString("commentCount"));
                    } else {
                        holderObj.blog_comment.setVisibility(View.GONE);
                        holderObj.blog_comment_count.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                try {

                    // optInt treats a missing or unparsable count as 0. The whole stats section is
                    // hidden only when both likes and comments are zero.
                    if (blogPost.optInt("likeCount", 0) > 0 || blogPost.optInt("commentCount", 0) > 0) {
                        holderObj.blogRecentPostsCommentSection.setVisibility(View.VISIBLE);
                    } else {
                        holderObj.blogRecentPostsCommentSection.setVisibility(View.GONE);
                    }
                    if (blogPost.optInt("viewCount", 0) > 0) {
                        holderObj.blogViewLL.setTag(holderObj);
                        holderObj.blogViewLL.setVisibility(View.VISIBLE);
                        holderObj.blog_view_count.setText(blogPost.optString("viewCount"));
                    } else {
                        holderObj.blogViewLL.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                // formatedTime is shown as given. Without it the date is hidden, overriding the
                // visibility set by the style branch above.
                if (blogPost.has("formatedTime")) {
                    holderObj.date_of_blog.setText(blogPost.getString("formatedTime"));
                    holderObj.date_of_blog.setVisibility(View.VISIBLE);
                } else {
                    holderObj.date_of_blog.setVisibility(View.GONE);
                }
                // Categories are read through the holder's adapter position rather than the
                // position argument.
                if (blogPulseArray.getJSONObject(holder.getAdapterPosition()).has("categories") && blogPulseArray.getJSONObject(holder.getAdapterPosition()).getJSONArray("categories").length() > 0) {
                    holderObj.categoriesFlexBox.setVisibility(View.VISIBLE);
                    // Recycled rows still hold the previous post's chips, so they are cleared
                    // before adding new ones. Without this, chips would pile up on every rebind.
                    holderObj.categoriesFlexBox.removeAllViews();

                    for (int i = 0; i < blogPulseArray.getJSONObject(holder.getAdapterPosition()).getJSONArray("categories").length(); i++) {
                        CustomTextView tv = new CustomTextView(context.getContext());
                        // Category names may contain HTML entities. They are decoded to plain text
                        // and upper-cased, so "R&amp;D" shows as "R&D".
                        tv.setText(Html.fromHtml(blogPulseArray.getJSONObject(holder.getAdapterPosition()).getJSONArray("categories").getJSONObject(i).getString("name"), Html.FROM_HTML_MODE_COMPACT).toString().toUpperCase());
                        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp);
                        // The first chip has no start padding so it lines up with the row's text
                        // edge. Later chips get 3dp on all sides.
                        if (i == 0) {
                            tv.setPaddingRelative(0, Utils.int2dp(context.getContext(), 3), Utils.int2dp(context.getContext(), 3), Utils.int2dp(context.getContext(), 3));
                        } else {
                            tv.setPaddingRelative(Utils.int2dp(context.getContext(), 3), Utils.int2dp(context.getContext(), 3), Utils.int2dp(context.getContext(), 3), Utils.int2dp(context.getContext(), 3));
                        }
                        if (blogPulseArray.getJSONObject(holder.getAdapterPosition()).getJSONArray("categories").getJSONObject(i).has("bgColor")) {
                            tv.setTextColor(Color.parseColor("#" + blogPulseArray.getJSONObject(holder.getAdapterPosition()).getJSONArray("categories").getJSONObject(i).getString("bgColor")));
                        } else {
                            // Falls back to the palette by index, so chip 5 gets 5 % 4 = 1, which
                            // is green.
                            tv.setTextColor(colorList[i % colorList.length]);
                        }
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        if (blogPulseArray.getJSONObject(position).getJSONArray("categories").getJSONObject(i).has("bgColor")) {
                            // mutate gives this chip its own drawable state, so setting its stroke
                            // does not change the shared border_background used by other chips.
                            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.border_background, null).mutate();
                            // "#1F" is prepended as an alpha byte. For bgColor "FF0000" the stroke
                            // is "#1FFF0000", the same red at 31/255 opacity, while the text uses
                            // the full colour.
                            drawable.setStroke(Utils.int2dp(context.getContext(), 1), Color.parseColor("#1F" + blogPulseArray.getJSONObject(position).getJSONArray("categories").getJSONObject(i).getString("bgColor")));
                            tv.setBackground(drawable);
                        }
                        holderObj.categoriesFlexBox.addView(tv);
                        // A 1×9 dp divider goes between chips but not after the last one. For
                        // example, 3 categories produce 3 chips and 2 dividers, which is 5 child
                        // views.
                        if (i != blogPulseArray.getJSONObject(holder.getAdapterPosition()).getJSONArray("categories").length() - 1) {
                            CustomTextView divider = new CustomTextView(context.getContext());
                            FlexboxLayout.LayoutParams lp2 = new FlexboxLayout.LayoutParams(Utils.int2dp(context.getContext(), 1), Utils.int2dp(context.getContext(), 9));
                            lp2.setMargins(Utils.int2dp(context.getContext(), 5), 0, Utils.int2dp(context.getContext(), 5), 0);
                            lp2.setMarginStart(Utils.int2dp(context.getContext(), 5));
                            lp2.setMarginEnd(Utils.int2dp(context.getContext(), 5));
                            lp2.setAlignSelf(AlignSelf.CENTER);
                            divider.setLayoutParams(lp2);
                            divider.setVisibility(View.VISIBLE);
                            divider.setBackgroundColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context.requireContext(), R.color.list_divider_color)));
                            holderObj.categoriesFlexBox.addView(divider);
                        }
                    }

                } else {
                    holderObj.categoriesFlexBox.setVisibility(View.GONE);
                }
                holderObj.blogParentLayout.setTag(holder);
                // The position is read from the tagged holder at tap time rather than captured at
                // bind time, so it stays correct if rows were inserted or removed since.
                holderObj.blogParentLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            int pos = ((Holder) v.getTag()).getAdapterPosition();
                            blogSelectedObj = (JSONObject) blogPulseArray.get(pos);
                            // Dropping isNew and rebinding the row switches its background from
                            // the unread colour to white before the details screen opens.
                            blogPulseArray.getJSONObject(pos).remove("isNew");
                            notifyItemChanged(pos);
                            blogListActivity.startActivityForResultUpdateFeed("Details", pos);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
                // The listener is one shared instance. It finds the tapped post through the holder
                // tag set on blogLikeLL earlier in this bind.
                holderObj.blogLikeLL.setOnClickListener(likedMemberListener);
            } else {
                if (getItemViewType(position) == VIEW_PROG && holder instanceof ProgressHolder) {
                    ((ProgressHolder) holder).progressBar.setIndeterminate(true);
                }
            }
        } catch (Exception exception) {
            // Any JSON or cast failure in the bind is logged, and the row is left with whatever
            // was set before the failure.
            PrintStackTrack.printStackTrack(exception);
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds exactly one row after the posts. For example, 5 posts with the footer on
        // gives 6 rows, and position 5 becomes the progress row.
        if (isFooterEnabled) {
            if (blogPulseArray != null) {
                return blogPulseArray.length() + 1;
            } else {
                return 1;
            }
        } else {
            if (blogPulseArray != null) {
                return blogPulseArray.length();
            } else {
                return 0;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // Only positions that hold a JSONObject with an "id" get a derived id. The footer row
            // and malformed entries fall back to super.getItemId.
            if (blogPulseArray != null && position < blogPulseArray.length() && blogPulseArray.get(position) instanceof JSONObject) {
                if (blogPulseArray.getJSONObject(position).has("id")) {
                    if (blogPulseArray.getJSONObject(position).optBoolean("isPinnedList", false)) {
                        // Pinned-list copies are shifted down by 10000, so a post shown both
                        // pinned and unpinned gets two distinct ids. For example, id "12345"
                        // pinned becomes 2345.
                        return Long.parseLong(blogPulseArray.getJSONObject(position).getString("id")) - 10000;
                    } else {
                        return Long.parseLong(blogPulseArray.getJSONObject(position).getString("id"));
                    }
                }
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.getItemId(position);
    }

    /**
     * Shows or hides the loading footer row.
     */
    public void setFooterEnabled(boolean value) {
        isFooterEnabled = value;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the post count is the footer while paging is on. With the footer
        // off, every position is a post row.
        if (isFooterEnabled && position >= blogPulseArray.length()) {
            return VIEW_PROG;
        }
        return VIEW_ITEM;
    }

    /**
     * Caches the child views of blog_list_layout. Views are only looked up for VIEW_ITEM, so for
     * any other type every field stays null.
     */
    public class Holder extends RecyclerView.ViewHolder {
        FlexboxLayout blogUserDetailsLayout;
        LinearLayout blogLayout;
        LinearLayout blogContentLayout;
        RelativeLayout forumImgLayout;
        LinearLayout blogIconLayout;
        ImageView forumListIcon;
        RelativeLayout blogParentLayout;
        CircularImageView profile_img;
        ShapeableImageView guest_img;
        CustomTextView profile_name;
        CustomTextView blog_title_text;
        CustomTextView date_of_blog;
        CustomTextView dateDot;
        ImageView blog_view;
        ImageView blog_comment;
        ImageView blog_like;
        LinearLayout blogLikeLL;
        LinearLayout blogViewLL;
        LinearLayout blogCommentLL;
        CustomTextView blog_like_count;
        CustomTextView blog_comment_count;
        CustomTextView blog_view_count;
        LinearLayout blogRecentPostsCommentSection;
        ImageView pinPostImg;
        FlexboxLayout categoriesFlexBox;

        public Holder(int viewType, View v) {
            super(v);
            if (viewType == VIEW_ITEM) {
                blogUserDetailsLayout = v.findViewById(R.id.user_details_layout_flex);
                blogParentLayout = (RelativeLayout) v.findViewById(R.id.blog_parent_layout);
                pinPostImg = v.findViewById(R.id.pin_post_img);
                forumImgLayout = (RelativeLayout) v.findViewById(R.id.forum_profile_img_layout);
                blogRecentPostsCommentSection = (LinearLayout) v.findViewById(R.id.blog_comment_section);
                profile_img = (CircularImageView) v.findViewById(R.id.user_img);
                guest_img = (ShapeableImageView) v.findViewById(R.id.comment_guest_img);
                // forumListIcon is assigned inside the call's argument, and then tinted with
                // forum_list_icon_tint once, when the holder is created.
                CommonUtils.setTintColor(forumListIcon = v.findViewById(R.id.forum_list_icon), CommonUtils.getHtmlColorCodeFromColor(v.getContext(), R.color.forum_list_icon_tint), null);
                profile_name = v.findViewById(R.id.user_name);
                dateDot = v.findViewById(R.id.blog_time_dot);
                blog_title_text = (CustomTextView) v.findViewById(R.id.blog_list_title);
                date_of_blog = (CustomTextView) v.findViewById(R.id.date_of_blog);
                blog_like_count = (CustomTextView) v.findViewById(R.id.blog_like_count);
                blog_comment_count = (CustomTextView) v.findViewById(R.id.blog_comment_count);
                blog_view_count = (CustomTextView) v.findViewById(R.id.blog_view_count);
                blog_comment = (ImageView) v.findViewById(R.id.blog_comment);
                blog_like = (ImageView) v.findViewById(R.id.blog_like);
                blog_view = (ImageView) v.findViewById(R.id.blog_view);
                blogLikeLL = (LinearLayout) v.findViewById(R.id.blog_recent_like_ll);
                blogCommentLL = (LinearLayout) v.findViewById(R.id.blog_recent_cmnt_ll);
                blogViewLL = (LinearLayout) v.findViewById(R.id.blog_recent_view_ll);
                blogContentLayout = (LinearLayout) v.findViewById(R.id.blog_content_layout);
                blogLayout = (LinearLayout) v.findViewById(R.id.blog_layout);
                blogIconLayout = v.findViewById(R.id.forum_icon_layout);
                categoriesFlexBox = v.findViewById(R.id.category_flexbox);

            }
        }
    }

    /**
     * Holds only the spinner of the paging footer. It is bound by setting the spinner to
     * indeterminate.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Passes the tapped post's id to the host, with "blogLikedMembers" as the list type, to show
     * who liked it. The position comes from the Holder tag on blogLikeLL.
     */
    View.OnClickListener likedMemberListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ((BlogListActivity) context).loadLikedListMembers(blogPulseArray.getJSONObject(((Holder) v.getTag()).getAdapterPosition()).getString("id"), "blogLikedMembers");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
}
