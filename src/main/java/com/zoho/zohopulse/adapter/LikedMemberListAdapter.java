/*
 * Binds a JSON array of member entries to a RecyclerView of people rows, with an optional trailing
 * progress row as a footer. Each row shows a name, an avatar or initials, a guest badge, a
 * reaction and a read time. It also shows either a follow toggle or a send-reminder button,
 * depending on whether an action type was given, and taps open a group or profile screen. Two
 * arrays are kept: copyArrayObj is the full list and likedMemberArrayObj is the shown list, which
 * getFilter narrows by name or email through updateAdapterValues. Follow and reminder taps edit
 * the row's JSON in place, redraw the row and post a request whose success only shows a toast or
 * snackbar.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.FollowUnFollowCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikedMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Context context;
    /**
     * Row view type. It is never assigned, so it keeps the int default 0, which differs from the
     * footer type 1 returned by getItemViewType.
     */
    private static int listItem;
    /**
     * Shared request helper used by followOrUnfollowApi; the reminder click builds its own
     * JsonRequest instead.
     */
    final JsonRequest jsonRequest = new JsonRequest();
    /**
     * Array the rows are bound from, possibly narrowed by the filter; every position in binding
     * and in click handlers indexes into it.
     */
    public JSONArray likedMemberArrayObj;
    public CallBackJSONObject callBackJSONObject;
    /**
     * Unfiltered source that performFiltering searches. The constructors point it at the same
     * array as likedMemberArrayObj, and updateAdapterValues with isFiltering false replaces it
     * with a separate copy.
     */
    public JSONArray copyArrayObj;
    /**
     * When true, getItemCount adds one row and getItemViewType returns the footer type for that
     * extra position.
     */
    private boolean canEnableFooter;
    /**
     * When true, the follow button stays hidden even for entries that allow following.
     */
    public boolean isViewUsersList;
    /**
     * A non-empty actionType switches rows from follow mode to reminder mode; streamId is sent
     * with each reminder request.
     */
    public String actionType, streamId;
    /**
     * Optional listener told -1 or +1 on each follow toggle; it is null-checked before use.
     */
    public FollowUnFollowCallBack followUnFollowCallBack;

    /**
     * Follow-mode constructor: actionType stays null, so rows show the follow toggle.
     * callBackJSONObject receives the filter's isEmpty result. Both arrays share the caller's
     * array until updateAdapterValues replaces them.
     */
    public LikedMemberListAdapter(JSONArray likedMemberArrayObj1, Context context1, CallBackJSONObject callBackJSONObject1, boolean isViewUsersList) {
        this.callBackJSONObject = callBackJSONObject1;
        this.likedMemberArrayObj = likedMemberArrayObj1;
        this.copyArrayObj = likedMemberArrayObj1;
        this.context = context1;
        this.isViewUsersList = isViewUsersList;
        setHasStableIds(true);

    }

    /**
     * Reminder-mode constructor: a non-empty actionType hides the follow toggle. It leaves
     * callBackJSONObject unset and isViewUsersList false.
     */
    public LikedMemberListAdapter(JSONArray likedMemberArrayObj1, Context context1, String actionType, String streamId) {
        this.actionType = actionType;
        this.streamId = streamId;
        this.likedMemberArrayObj = likedMemberArrayObj1;
        this.copyArrayObj = likedMemberArrayObj1;
        this.context = context1;
        setHasStableIds(true);
    }

    public void setFollowUnFollowCallBack(FollowUnFollowCallBack callBack) {
        followUnFollowCallBack = callBack;
    }


    /**
     * Replaces the shown list with a copy made by a string round trip, so later edits to the
     * caller's array do not reach the adapter. With isFiltering true, copyArrayObj is left alone
     * so the full list survives for the next query. No notify is issued; callers refresh the view
     * themselves, as publishResults does.
     */
    public void updateAdapterValues(JSONArray likedMemberArrayObj1, boolean isFiltering) {
        try {
            this.likedMemberArrayObj = new JSONArray(likedMemberArrayObj1.toString());
            if (!isFiltering) {
                this.copyArrayObj = new JSONArray(likedMemberArrayObj1.toString());
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Changes getItemCount by one, so the list has to be refreshed after calling this for the
     * footer to appear or vanish.
     */
    public void setFooterEnabled(boolean canEnableFooter) {
        this.canEnableFooter = canEnableFooter;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the member. With stable ids on, a holder is matched to an
        // index even after filtering reorders the entries.
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on every call. Its performFiltering reads copyArrayObj, and its
        // publishResults writes likedMemberArrayObj.
        return new Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                JSONArray filterList = new JSONArray();
                try {
                    // A null or empty query restores a copy of the full list.
                    if (charSequence == null || charSequence.toString().isEmpty()) {
                        filterList = new JSONArray(copyArrayObj.toString());
                    } else {
                        // An entry matches if its name contains the query, ignoring case, and
                        // otherwise if its emailId does. The else-if adds each entry at most once.
                        // For example, query "an" keeps name "Dana", and it keeps name "Bob" if
                        // his emailId contains "an".
                        for (int i = 0; i < copyArrayObj.length(); i++) {
                            String filterPattern = charSequence.toString();
                            if (filterPattern.equalsIgnoreCase(copyArrayObj.getJSONObject(i).optString("name", ""))
                                    ||
                                    copyArrayObj.getJSONObject(i).optString("name", "").
                                            toLowerCase().contains(filterPattern.toLowerCase())) {
                                filterList.put(copyArrayObj.getJSONObject(i));
                            } else if (filterPattern.equalsIgnoreCase(copyArrayObj.getJSONObject(i).optString("emailId", ""))
                                    ||
                                    copyArrayObj.getJSONObject(i).optString("emailId", "").
                                            toLowerCase().contains(filterPattern.toLowerCase())) {
                                filterList.put(copyArrayObj.getJSONObject(i));
                            }

                        }

                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                // The count later decides the isEmpty flag sent to the host callback.
                FilterResults filterResults = new FilterResults();
                filterResults.count = filterList.length();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // performFiltering always returns a JSONArray, so the else branch only runs for
                // null or foreign results.
                if (filterResults != null && filterResults.values instanceof JSONArray) {
                    try {
                        // The result is copied again and passed with isFiltering true, so
                        // copyArrayObj keeps the unfiltered list.
                        JSONArray filterArray = new JSONArray(((JSONArray) filterResults.values).toString());
                        updateAdapterValues(filterArray, true);
                        notifyDataSetChanged();
                        // Tells the host whether the query left no rows, for example so it can
                        // show an empty state.
                        JSONObject object = new JSONObject();
                        object.put("isEmpty", filterResults.count == 0);
                        callBackJSONObject.getStringValue(object);

                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                } else {
                    // Falls back to showing the full list.
                    updateAdapterValues(copyArrayObj, true);
                    notifyDataSetChanged();
                }
            }
        };

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Any view type other than the row type inflates the progress footer.
        if (viewType == listItem) {
            View vs = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_list_view, parent, false);
            return new Holder(vs);
        } else {
            View vs = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(vs);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position1) {
        try {
            // Footer positions and non-row holders go to the progress branch at the end.
            if (getItemViewType(position1) == listItem && holder1 instanceof Holder) {

                JSONObject childObj1 = likedMemberArrayObj.getJSONObject(position1);

                // The id falls back to "zuid". getString throws if neither key exists, and the
                // outer catch then leaves the row partly bound.
                String entryId = "";
                if (childObj1.has("id")) {
                    entryId = childObj1.getString("id");
                } else {
                    entryId = childObj1.getString("zuid");
                }
                // The follow state is captured at bind time; the follow click handler below relies
                // on this snapshot.
                boolean isFollowing = childObj1.has("isFollowing") && childObj1.getBoolean("isFollowing");

                String entryName = "";
                if (childObj1.has("name")) {
                    entryName = childObj1.getString("name");
                }
                String reactionType = "";
                if (childObj1.has("reactionType")) {
                    reactionType = childObj1.getString("reactionType");
                }

                ((Holder) holder1).userName.setTag(R.id.tag1, entryId);
                ((Holder) holder1).userName.setTag(R.id.tag2, entryName);
                ((Holder) holder1).userName.setTag(R.id.tag3, childObj1);

                ((Holder) holder1).userImage.setTag(R.id.tag1, entryId);
                ((Holder) holder1).userImage.setTag(R.id.tag2, entryName);
                ((Holder) holder1).userImage.setTag(R.id.tag3, childObj1);

                ((Holder) holder1).peopleOuterLayout.setTag(R.id.tag1, entryId);
                ((Holder) holder1).peopleOuterLayout.setTag(R.id.tag2, entryName);
                ((Holder) holder1).peopleOuterLayout.setTag(R.id.tag3, childObj1);

                // When the first entry is flagged as organiser, every later row gets the panelist
                // dot and the first row does not.
                if (position1 > 0 && likedMemberArrayObj.getJSONObject(0).optBoolean("isOrganiser"))
                    ((Holder) holder1).panelistDot.setVisibility(View.VISIBLE);
                else
                    ((Holder) holder1).panelistDot.setVisibility(View.GONE);

                // The guest badge is shown only when neither client-name string resource equals
                // "SDK". Type "CL" and type "RC" get different icons, and any other type hides the
                // badge.
                if (!"SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client_debug))
                        && !"SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client))) {
                    if (childObj1.optString("type", "").equals("CL")) {
                        ((Holder) holder1).guestImage.setImageResource(R.drawable.ic__guests_sm);
                        ((Holder) holder1).guestImage.setVisibility(View.VISIBLE);
                    } else if (childObj1.optString("type", "").equals("RC")) {
                        ((Holder) holder1).guestImage.setImageResource(R.drawable.ic_restrictedguests_sm);
                        ((Holder) holder1).guestImage.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) holder1).guestImage.setVisibility(View.GONE);
                    }
                } else {
                    ((Holder) holder1).guestImage.setVisibility(View.GONE);
                }
                ((Holder) holder1).userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The three click listeners share this logic. They read the id, name
                            // and entry JSON from the tapped view's tags instead of captured
                            // locals. Entries with isPartition open the group screen with type
                            // defaulting to "GROUP"; all others open the profile screen.
                            String entryIdforRedirection = v.getTag(R.id.tag1).toString();
                            String entryNameforRedirection = v.getTag(R.id.tag2).toString();
                            JSONObject jsonObject = new JSONObject(v.getTag(R.id.tag3).toString());
                            if (jsonObject.optBoolean("isPartition")) {
                                redirectingToSelectedGroup(jsonObject.optString("type", "GROUP"), entryIdforRedirection, entryNameforRedirection);
                            } else {
                                loadProfileActivity(entryIdforRedirection, entryNameforRedirection);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });

                ((Holder) holder1).userImage.setOnClickListener(view -> {
                    try {
                        String entryIdforRedirection = view.getTag(R.id.tag1).toString();
                        String entryNameforRedirection = view.getTag(R.id.tag2).toString();
                        JSONObject jsonObject = new JSONObject(view.getTag(R.id.tag3).toString());
                        if (jsonObject.optBoolean("isPartition")) {
                            redirectingToSelectedGroup(jsonObject.optString("type", "GROUP"), entryIdforRedirection, entryNameforRedirection);
                        } else {
                            loadProfileActivity(entryIdforRedirection, entryNameforRedirection);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });

                ((Holder) holder1).peopleOuterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String entryIdforRedirection = v.getTag(R.id.tag1).toString();
                            String entryNameforRedirection = v.getTag(R.id.tag2).toString();
                            JSONObject jsonObject = new JSONObject(v.getTag(R.id.tag3).toString());
                            if (jsonObject.optBoolean("isPartition")) {
                                redirectingToSelectedGroup(jsonObject.optString("type", "GROUP"), entryIdforRedirection, entryNameforRedirection);
                            } else {
                                loadProfileActivity(entryIdforRedirection, entryNameforRedirection);
                            }
                        } catch (Exception e1) {
                            PrintStackTrack.printStackTrack(e1);
                        }
                    }
                });

                // A reaction icon is shown only when reactions are enabled app-wide and the entry
                // has a reaction type other than UPVOTE or DOWNVOTE.
                if (AppController.canShowReactions && !TextUtils.isEmpty(reactionType) && !reactionType.equals("UPVOTE") && !reactionType.equals("DOWNVOTE")) {
                    ((Holder) holder1).reactionImg.setVisibility(View.VISIBLE);
                    ReactionViewMenu.setReactionType(((Holder) holder1).reactionImg, reactionType, context, 0);
                } else {
                    ((Holder) holder1).reactionImg.setVisibility(View.GONE);
                }

                ((Holder) holder1).userImage.setImageResource(R.drawable.no_img);
                ((Holder) holder1).userName.setText(entryName);
                ((Holder) holder1).userName.setTag(position1);


                // The image URL is a partition image for group entries and a custom or default
                // user image by zuid otherwise. The error image likewise switches between the
                // group and person placeholders.
                String url = "";
                int errorImg = R.drawable.no_img;
                if (likedMemberArrayObj.getJSONObject(position1).optBoolean("isPartition")) {
                    url = CommonUtils.getPartitionImage(entryId);
                    errorImg = R.drawable.no_grp;
                } else {
                    if (likedMemberArrayObj.getJSONObject(position1).optBoolean("hasCustomImg", false)) {
                        url = CommonUtils.getCustomUserImage(likedMemberArrayObj.getJSONObject(position1).optString("zuid"));
                    } else {
                        url = CommonUtils.getZohoUserImage(likedMemberArrayObj.getJSONObject(position1).optString("zuid"));
                    }
                }


                // Visibility is reset before loading because a recycled holder may still show the
                // initials fallback from an earlier group row.
                try {
                    ((Holder) holder1).userImage.setVisibility(View.VISIBLE);
                    ((Holder) holder1).groupLogoText.setVisibility(View.GONE);
                    String finalEntryName = entryName;
                    // On load failure, group rows swap the image for the initials of the name. The
                    // entry is looked up by the holder's current adapter position, so it reflects
                    // what the holder shows now rather than at bind time.
                    ApiUtils.setBitmapImage(url, ((Holder) holder1).userImage, errorImg, errorImg, false, new EmptyCallback() {
                        @Override
                        public void onError() {
                            try {
                                if (likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).optBoolean("isPartition")) {

                                    ((Holder) holder1).userImage.setVisibility(View.GONE);
                                    ((Holder) holder1).groupLogoText.setVisibility(View.VISIBLE);
                                    ((Holder) holder1).groupLogoText.setText(CommonUtils.getNameLogo(finalEntryName));
                                }
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });


                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                //Set Follow Or unfollow

                if(TextUtils.isEmpty(actionType)){
                    ((Holder) holder1).setReminder.setVisibility(View.GONE);
                    // The follow button is visible only when the entry has canFollow, is neither
                    // the current user nor a group, and the list is not in view-users mode.
                    if (likedMemberArrayObj.getJSONObject(position1).optBoolean("canFollow", false)) {
                        if (CommonUtils.getUserId().equalsIgnoreCase(entryId) ||
                                likedMemberArrayObj.getJSONObject(position1).optBoolean("isPartition", false)) {
                            ((Holder) holder1).canFollowImg.setVisibility(View.GONE);
                        } else {
                            if (isViewUsersList) {
                                ((Holder) holder1).canFollowImg.setVisibility(View.GONE);
                            } else {
                                ((Holder) holder1).canFollowImg.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((Holder) holder1).canFollowImg.setVisibility(View.GONE);
                    }

                    // The icon reflects isFollowing, and a missing key counts as not following.
                    if (likedMemberArrayObj.getJSONObject(position1).has("isFollowing")) {
                        if (likedMemberArrayObj.getJSONObject(position1).getBoolean("isFollowing")) {
                            ((Holder) holder1).canFollowImg.setImageResource(R.drawable.ic_grp_joined);
                        } else {
                            ((Holder) holder1).canFollowImg.setImageResource(R.drawable.ic_grp_join);
                        }
                    } else {
                        ((Holder) holder1).canFollowImg.setImageResource(R.drawable.ic_grp_join);
                    }

                    // These snapshots are taken at bind time. A click flips the JSON flag and
                    // calls notifyItemChanged, which rebinds the row and captures the new state.
                    // Example: bound with isFollowing false, a click stores true, reports +1 and
                    // sends followUser; after the rebind, the next click sends unfollowUser.
                    boolean finalIsFollowing = isFollowing;
                    String finalEntryId = entryId;
                    ((Holder) holder1).canFollowImg.setOnClickListener(view -> {
                        try {
                            boolean isfollowing;
                            // The flag is toggled on the entry at the holder's current position,
                            // not the position captured at bind time.
                            if (likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).has("isFollowing")) {
                                if (likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).getBoolean("isFollowing")) {
                                    likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).put("isFollowing", false);
                                    isfollowing = false;
                                } else {
                                    likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).put("isFollowing", true);
                                    isfollowing = true;
                                }
                            } else {
                                likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).put("isFollowing", true);
                                isfollowing = true;
                            }
                            // Rebinding redraws the icon and refreshes the captured follow state
                            // for the next click.
                            notifyItemChanged(holder1.getAdapterPosition());

                            // Mirrors the new state into the stored mention-users entry under the
                            // lowercase key "isfollowing".
                            CommonUtils.getEntryFromMentionUsersListPrefs(finalEntryId).put("isfollowing", isfollowing);
                            String apiName = "followUser";
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                            bundle.putString("userId", finalEntryId);

                            String url1;
                            // The request direction and the count change come from the bind-time
                            // state, which is the state before this click's toggle.
                            if (finalIsFollowing) {
                                if (followUnFollowCallBack != null) {
                                    followUnFollowCallBack.followUnFollowCount(-1);
                                }
                                apiName = "unfollowUser";
                                url1 = ConnectAPIHandler.INSTANCE.unfollowUser(bundle);
                            } else {
                                if (followUnFollowCallBack != null) {
                                    followUnFollowCallBack.followUnFollowCount(1);
                                }
                                url1 = ConnectAPIHandler.INSTANCE.followUser(bundle);
                            }
                            // The toggle is already shown before the request completes; the
                            // response only triggers a toast.
                            followOrUnfollowApi(apiName, url1);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    });
                } else {
                    ((Holder) holder1).canFollowImg.setVisibility(View.GONE);

                    // Only the "unreadusers" action shows the reminder control; any other action
                    // hides both controls.
                    if (actionType.equalsIgnoreCase("unreadusers")) {
                        ((Holder) holder1).setReminder.setVisibility(View.VISIBLE);

                        // Notified rows show a plain label, and the listener is cleared so a
                        // recycled holder does not keep an old click handler.
                        if (likedMemberArrayObj.getJSONObject(position1).has("notified") && likedMemberArrayObj.getJSONObject(position1)
                                .optBoolean("notified", false)) {
                            ((Holder) holder1).setReminder.setOnClickListener(null);
                            ((Holder) holder1).setReminder.setText(context.getString(R.string.notified));

                        } else {
                            ((Holder) holder1).setReminder.setText(context.getString(R.string.send_reminder));

                            ((Holder) holder1).setReminder.setOnClickListener(view1 -> {
                                try {

                                    String apiName = "remindMustReadUsers";
                                    String url2 = "";
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    bundle.putString("streamId", streamId);
                                    // The user id comes from position1, captured at bind time,
                                    // while onSuccess marks the entry at the holder's current
                                    // position.
                                    bundle.putString("userId", likedMemberArrayObj.getJSONObject(position1).optString("zuid"));
                                    url2 = ConnectAPIHandler.INSTANCE.remindMustReadUsers(bundle);
                                    JsonRequest jsonRequest = new JsonRequest();

                                    // When offline, a toast is shown and no request is sent.
                                    if (NetworkUtil.isInternetavailable(context)) {
                                        RestRequestCallback restRequestCallback = new RestRequestCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                try {
                                                    // Only a "success" result marks the row. onError
                                                    // does nothing, so the button stays available for
                                                    // another try.
                                                    if (result.has("remindMustReadUsers") &&
                                                            result.getJSONObject("remindMustReadUsers").optString("result", "")
                                                                    .equalsIgnoreCase("success")
                                                    ) {
                                                        ((Holder) holder1).setReminder.setText(context.getString(R.string.notified));
                                                        // The flag is stored in the row JSON so that later
                                                        // rebinds keep showing the notified label.
                                                        likedMemberArrayObj.getJSONObject(holder1.getAdapterPosition()).put("notified", true);
                                                        Utils.toastMsgSnackBarPinPost(context,
                                                                context.getString(R.string.user_notified),
                                                                context instanceof ParentActivity ? ((ParentActivity) context).parentContainer : null,
                                                                R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_info);

                                                        // Redraws every row so the bound labels and
                                                        // listeners match the stored flag.
                                                        notifyDataSetChanged();
                                                    }
                                                } catch (Exception e) {
                                                    try {
                                                        PrintStackTrack.printStackTrack(e);
                                                    } catch (Exception e1) {
                                                        PrintStackTrack.printStackTrack(e1);
                                                    }

                                                }
                                            }

                                            @Override
                                            public void onError(String error) {

                                            }
                                        };
                                        // Posts with an empty JSON body; all parameters travel in
                                        // the URL built from the bundle.
                                        jsonRequest.requestPost(context, apiName, new JSONObject(), 1, url2, restRequestCallback);
                                    } else {
                                        CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
                                    }

                                } catch (JSONException e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        }


                    } else {
                        ((Holder) holder1).setReminder.setVisibility(View.GONE);
                    }

                }




                //Set read time info

                if (likedMemberArrayObj.getJSONObject(position1).has("formattedReadTime")) {
                    ((Holder) holder1).subItem.setVisibility(View.VISIBLE);
                    ((Holder) holder1).subItem.setText(likedMemberArrayObj.getJSONObject(position1).getString("formattedReadTime"));
                } else {
                    ((Holder) holder1).subItem.setVisibility(View.GONE);

                }
            } else {
                ((ProgressHolder) holder1).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            // Any failure while binding leaves this row only partly updated.
            PrintStackTrack.printStackTrack(e);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only positions at or past the data length become the footer, and only while the footer
        // is enabled.
        if (canEnableFooter && position >= likedMemberArrayObj.length()) {
            return 1;
        }
        return listItem;
    }

    @Override
    public int getItemCount() {
        try {
            if (canEnableFooter) {
                // Example: 20 entries with the footer give 21 rows. A null array gives 1 row with
                // the footer and 0 without it.
                return likedMemberArrayObj != null ? likedMemberArrayObj.length() + 1 : 1;
            } else {
                return likedMemberArrayObj != null ? likedMemberArrayObj.length() : 0;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * An inner, non-static class, because its constructor needs the adapter's context to style the
     * panelist dot.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public TextView groupName, subItem;

        ImageView userImage;

        public TextView userName;
        RelativeLayout peopleOuterLayout;
        CustomTextView groupLogoText, setReminder;

        ImageView panelistDot, guestImage, reactionImg, canFollowImg;

        Holder(View itemView) {

            super(itemView);
            try {
                peopleOuterLayout = itemView.findViewById(R.id.tagPplLayout);
                groupName = itemView.findViewById(R.id.userDesignation);
                subItem = itemView.findViewById(R.id.designation);
                userName = itemView.findViewById(R.id.userName);
                userImage = itemView.findViewById(R.id.userImage);
                guestImage = itemView.findViewById(R.id.guest_img);
                groupLogoText = itemView.findViewById(R.id.icon_group_cap);
                panelistDot = itemView.findViewById(R.id.panelist_dot);
                // The dot background is built once per holder from the panelist and white colors
                // with a 1dp size. It starts hidden, and binding decides whether to show it.
                panelistDot.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, CommonUtils.getHtmlColorCodeFromColor(context, R.color.panelist_color), CommonUtils.getHtmlColorCodeFromColor(context, R.color.white), Utils.int2dp(context, 1)));
                panelistDot.setVisibility(View.GONE);
                reactionImg = itemView.findViewById(R.id.reaction_img);
                canFollowImg = itemView.findViewById(R.id.can_follow_img);
                setReminder = itemView.findViewById(R.id.set_reminder_img);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    }

    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * The request is posted only when a network is available; otherwise nothing is sent and
     * nothing is shown. The success toast depends on which of the "followUser" or "unfollowUser"
     * keys the response carries.
     */
    private void followOrUnfollowApi(String apiName, String url) {
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            if (result.has("followUser")
                                    && (result.getJSONObject("followUser").optString("result", "")).equals("success")) {
                                Toast.makeText(context, context.getString(R.string.follow_user), Toast.LENGTH_SHORT).show();
                            } else if (result.has("unfollowUser")
                                    && (result.getJSONObject("unfollowUser").optString("result", "")).equals("success")) {
                                Toast.makeText(context, context.getString(R.string.unfollow_user), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                };

                // Uses the shared jsonRequest with no body, unlike the reminder post.
                jsonRequest.requestPost(context, apiName, url, restRequestCallback);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the group detail screen. The cast requires the context to be an Activity; otherwise
     * the cast throws after startActivity has already run, and the catch only logs it.
     */
    public void redirectingToSelectedGroup(String typeofActivity, String partitionStreamId, String partitionName) {

        try {
            Intent intent = new Intent(context, GroupDetailTabActivity.class);
            intent.putExtra("partitionstreamId", partitionStreamId);
            intent.putExtra("partitionstream", partitionName);
            intent.putExtra("activity_type", typeofActivity);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    private void loadProfileActivity(String zuid, String name) {
        try {
            // An id of "-1" opens nothing.
            if (zuid.equals("-1")) {
                return;
            }
            Intent profileIntent = new Intent(context, ProfileDetailActivity.class);
            profileIntent.putExtra("user_id", zuid);
            profileIntent.putExtra("selectedPartitionName", name);
            context.startActivity(profileIntent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks every shown entry as notified and redraws. It changes copyArrayObj's entries only
     * while that field still refers to the same array, as it does right after construction.
     */
    public void setReminderNotifyAll(){
        if (likedMemberArrayObj != null && likedMemberArrayObj.length() > 0) {
            for (int i = 0;i<likedMemberArrayObj.length();i++){
                try {
                    likedMemberArrayObj.getJSONObject(i).put("notified", true);
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            notifyDataSetChanged();
        }
    }

}
