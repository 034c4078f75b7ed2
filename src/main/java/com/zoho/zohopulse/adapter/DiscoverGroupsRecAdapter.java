/*
 * Binds a JSONArray of group entries to horizontally laid-out group cards, in one of two layouts
 * chosen by the list type the adapter was built with: ACTIVE_GROUPS uses the active-groups card,
 * and the recent, most-populated and popular types use the discover card. Each bind sizes and
 * spaces the card and fills in its icon, name, count label and join button. It also writes view
 * tags that the card and join-button click handlers read back later. A join or leave click calls
 * the server and, on success, updates the entry in the shared array and the cached all-groups
 * preferences, then tells the list-item listener. A successful join also removes the row after a
 * short delay. The array is shared with the caller and is changed in place, so positions can shift
 * after a join.
 */
package com.zoho.zohopulse.adapter;

import static com.zoho.zohopulse.apiUtils.ApiUtils.setBitmapImage;
import static com.zoho.zohopulse.commonUtils.CommonUtilUI.getPrimaryColorString;
import static com.zoho.zohopulse.commonUtils.CommonUtilUI.showToast;
import static com.zoho.zohopulse.commonUtils.CommonUtils.convertJSONToGroupModel;
import static com.zoho.zohopulse.commonUtils.CommonUtils.getEntryFromAllGroupsListPrefs;
import static com.zoho.zohopulse.commonUtils.CommonUtils.getScreenWidth;
import static com.zoho.zohopulse.commonUtils.CommonUtils.updateAllGroupsListFromPrefs;
import static com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack;
import static com.zoho.zohopulse.commonUtils.StringUtils.isEmpty;
import static com.zoho.zohopulse.commonUtils.Utils.int2dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.GroupListActivity;
import com.zoho.zohopulse.main.groups.GroupListAdapter;
import com.zoho.zohopulse.main.model.GroupsListModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverGroupsRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, dimensions, strings and API calls. The click paths also cast it to
     * BaseActivity to find the fragment shown in fragment_container.
     */
    Context mContext;
    /**
     * Fixed for the adapter's lifetime. It picks the inflated layout, which holder fields are
     * filled, which count label is shown and which join-button wiring is used.
     */
    StringConstants.GroupListType discoverGroupType;
    /**
     * Each element is a JSON object read by key (id, name, logoUrl, logo, bgColor, postsCount,
     * membersCount, canJoin, isJoined). Binding adds a "groupUrl" key, and join/leave callbacks
     * set "isJoined" or remove the element entirely.
     */
    private JSONArray groupsArray = null;
    /**
     * Palette used when an active-group entry has no bgColor. It stays null if loading from
     * resources failed.
     */
    private int[] colorList;
    /**
     * Scratch value carried between binds. It holds either the entry's logo URL or a small JSON
     * with the text logo and its colour, and is then copied into the entry's "groupUrl" key.
     */
    private String groupUrl = "";
    /**
     * Notified after a successful join or leave with the group converted to PartitionMainModel,
     * its position and the list type. It may be null, in which case that step is skipped.
     */
    private GroupListAdapter.OnGroupListItemClickListener groupListItemClickListener;


    /**
     * Keeps the caller's JSONArray itself rather than a copy, so the changes made here show up in
     * the caller's array and the reverse. The palette is loaded once at construction.
     */
    public DiscoverGroupsRecAdapter(Context mContext, StringConstants.GroupListType discoverGroupType, JSONArray groupList, GroupListAdapter.OnGroupListItemClickListener listener) {
        this.mContext = mContext;
        this.groupsArray = groupList;
        this.discoverGroupType = discoverGroupType;
        this.groupListItemClickListener = listener;
        setColorList();
    }

    /**
     * Reads the palette through the application context, not mContext. Any failure is only logged
     * and leaves colorList unchanged.
     */
    public void setColorList() {
        try {
            colorList = AppController.getInstance().applicationContext.getResources().getIntArray(R.array.article_icon_colors);
        } catch (Exception exce) {
            printStackTrack(exce);
        }
    }

    /**
     * Cycles through the palette by position. With a 6-colour palette, index 8 gives entry 8 % 6 =
     * 2. A negative index, a null palette (NullPointerException) or an empty one (division by zero
     * in %) all fall through to the fixed article_1 colour.
     */
    public int getGroupColorAtIndex(Context context, int index) {
        try {
            if (index > -1) {
                return getArticleColors()[index % getArticleColors().length];
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
        return context.getResources().getColor(R.color.article_1);
    }

    /**
     * Returns the loaded palette array itself, not a copy.
     */
    public int[] getArticleColors() {
        return colorList;
    }

    /**
     * Replaces the backing array without any notify call, so the RecyclerView only shows the new
     * data once it is told to refresh.
     */
    public void setGroupsArray(JSONArray array) {
        this.groupsArray = array;
    }

    public JSONArray getGroupsArray() {
        return this.groupsArray;
    }

    /**
     * viewType is ignored, so every row of one adapter uses the same layout. The first inflation
     * is the fallback: if the type check throws, for example on a null list type, the discover
     * layout is kept.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_groups_list_layout, parent, false);

        try {
            // Only the three discover types get the discover card. ACTIVE_GROUPS and any other
            // type get the active-groups card.
            if (discoverGroupType.equals(StringConstants.GroupListType.RECENT_GROUPS) || discoverGroupType.equals(StringConstants.GroupListType.MOST_POPULATED_GROUPS) || discoverGroupType.equals(StringConstants.GroupListType.POPULAR_GROUPS)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_groups_list_layout, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activegroups_list_layout, parent, false);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
        return new DiscoverGroupsHolder(view, discoverGroupType);
    }

    /**
     * Runs in a fixed order: card width and margins, background colour (active only), icon and
     * click tags, name, count label, join button state and handler, and finally the card click
     * handler. Any exception is logged and leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        try {
            // The cast holds because onCreateViewHolder only creates DiscoverGroupsHolder
            // instances.
            DiscoverGroupsHolder discoverGroupsHolder = (DiscoverGroupsHolder) holder;

            FrameLayout.LayoutParams dignLay = null;

            // With several groups each card gets a fixed width from dimens, so cards scroll side
            // by side. A lone card instead fills the screen width minus 32dp, which matches the
            // 16dp margins added on each side below.
            if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                if (groupsArray.length() > 1) {
                    dignLay = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.active_groups_layout_width),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    dignLay = new FrameLayout.LayoutParams(getScreenWidth(mContext) - int2dp(mContext, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (groupsArray.length() > 1) {
                    dignLay = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.discover_groups_layout_width),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    dignLay = new FrameLayout.LayoutParams(getScreenWidth(mContext) - int2dp(mContext, 32), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }

            // Margins give the row 16dp at both outer edges and 12dp between cards. With three
            // groups the spacing is 16 | card | 12 | card | 12 | card | 16. The start/end values
            // are set along with left/right so the spacing follows the layout direction.
            if (groupsArray.length() == 1) {
                dignLay.setMargins(int2dp(mContext, 16), int2dp(mContext, 12), int2dp(mContext, 16), 0);
                dignLay.setMarginStart(int2dp(mContext, 16));
                dignLay.setMarginEnd(int2dp(mContext, 16));
            } else if (position == 0) {
                dignLay.setMargins(int2dp(mContext, 16), int2dp(mContext, 12), 0, 0);
                dignLay.setMarginStart(int2dp(mContext, 16));
                dignLay.setMarginEnd(0);
            } else if (position == groupsArray.length() - 1) {
                dignLay.setMargins(int2dp(mContext, 12), int2dp(mContext, 12), int2dp(mContext, 16), 0);
                dignLay.setMarginStart(int2dp(mContext, 12));
                dignLay.setMarginEnd(int2dp(mContext, 16));
            } else {
                dignLay.setMargins(int2dp(mContext, 12), int2dp(mContext, 12), 0, 0);
                dignLay.setMarginStart(int2dp(mContext, 12));
                dignLay.setMarginEnd(0);
            }

            // Only the outer-layout field that matches the list type was looked up in the holder;
            // the other one is null.
            if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                discoverGroupsHolder.activeGroupOuterLayout.setLayoutParams(dignLay);
            } else {
                discoverGroupsHolder.discoverGroupsOuterLayout.setLayoutParams(dignLay);
            }

            int bgColor = 0;

            // bgColor is stored as hex without "#", so "3A7BD5" becomes "#3A7BD5". A value
            // parseColor rejects throws past the inner try and ends this bind early.
            if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                if (groupsArray.getJSONObject(position).has("bgColor")) {
                    bgColor = Color.parseColor("#" + groupsArray.getJSONObject(position).getString("bgColor"));
                } else {
                    bgColor = getGroupColorAtIndex(mContext, position);
                }

                discoverGroupsHolder.activeGroupsBG.setBackgroundColor(bgColor);
            }

            Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_img);
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(mContext.getResources(), src);
            dr.setCircular(true);

            try {
                // An image logo takes precedence over a text logo. An empty logoUrl string counts
                // as missing.
                if (groupsArray.getJSONObject(position).has("logoUrl") && !isEmpty(groupsArray.getJSONObject(position).getString("logoUrl"))) {
                    discoverGroupsHolder.groupIcon.setVisibility(View.VISIBLE);
                    discoverGroupsHolder.groupIconCap.setVisibility(View.GONE);
                    groupUrl = groupsArray.getJSONObject(position).getString("logoUrl");
                    // The card is tagged with its position, the visible icon view, the list type
                    // and a JSON string snapshot of the entry. groupClickListener reads all four
                    // back. The snapshot is taken before "groupUrl" is written below, so it only
                    // carries that key from an earlier bind of the same entry.
                    if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                        discoverGroupsHolder.setTags(discoverGroupsHolder.activeGroupOuterLayout, position, discoverGroupsHolder.groupIcon, discoverGroupType, groupsArray.getJSONObject(position).toString());
                    } else {
                        discoverGroupsHolder.setTags(discoverGroupsHolder.discoverGroupsOuterLayout, position, discoverGroupsHolder.groupIcon, discoverGroupType, groupsArray.getJSONObject(position).toString());
                    }
                    // no_img serves as both the placeholder and the error image while the logo
                    // loads.
                    setBitmapImage(groupsArray.getJSONObject(position).getString("logoUrl"), discoverGroupsHolder.groupIcon, R.drawable.no_img, R.drawable.no_img, true, null);
                } else {
                    if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                        discoverGroupsHolder.setTags(discoverGroupsHolder.activeGroupOuterLayout, position, discoverGroupsHolder.groupIconCap, discoverGroupType, groupsArray.getJSONObject(position).toString());
                    } else {

                        discoverGroupsHolder.setTags(discoverGroupsHolder.discoverGroupsOuterLayout, position, discoverGroupsHolder.groupIconCap, discoverGroupType, groupsArray.getJSONObject(position).toString());
                    }

                    discoverGroupsHolder.groupIcon.setVisibility(View.GONE);
                    discoverGroupsHolder.groupIconCap.setVisibility(View.VISIBLE);

                   // The cap shows the "logo" text on the entry's bgColor, or on the app primary
                   // colour when there is none. The logo JSON built here stores that colour with
                   // its "#" prefix already added, unlike the raw bgColor field.
                   if (groupsArray.getJSONObject(position).has("logo") && !isEmpty(groupsArray.getJSONObject(position).getString("logo"))) {
                        discoverGroupsHolder.groupIconCap.setText(groupsArray.getJSONObject(position).getString("logo"));
                        int color = 0;
                        if (groupsArray.getJSONObject(position).has("bgColor")) {
                            color = Color.parseColor("#" + groupsArray.getJSONObject(position).getString("bgColor"));
                        } else {
                            color = Color.parseColor(getPrimaryColorString());
                        }
                        discoverGroupsHolder.groupIconCap.setBgColor(color);

                        JSONObject logoJson = new JSONObject();
                        logoJson.put("logo", groupsArray.getJSONObject(position).getString("logo"));
                        logoJson.put("bgColor", groupsArray.getJSONObject(position).has("bgColor") ? "#" + groupsArray.getJSONObject(position).getString("bgColor") : getPrimaryColorString());
                        groupUrl = logoJson.toString();
                    }
                }
                // Written into the shared entry, so it also ends up in later tag snapshots and in
                // the objects handed to the listener.
                groupsArray.getJSONObject(position).put("groupUrl", groupUrl);

                if (groupsArray.getJSONObject(position).has("name")) {
                    discoverGroupsHolder.groupName.setVisibility(View.VISIBLE);
                    // The name is parsed as HTML in compact mode, so markup and entities in it are
                    // rendered rather than shown literally.
                    discoverGroupsHolder.groupName.setText(Html.fromHtml(groupsArray.getJSONObject(position).getString("name"), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    discoverGroupsHolder.groupName.setVisibility(View.GONE);
                }

                // ACTIVE and POPULAR lists show the post count, while MOST_POPULATED and RECENT
                // show the member count. Any other type, or an entry missing the key, leaves the
                // label empty, and the label is then hidden.
                String countText = "";
                if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS) || discoverGroupType.equals(StringConstants.GroupListType.POPULAR_GROUPS)) {
                    if (groupsArray.getJSONObject(position).has("postsCount")) {
                        countText = groupsArray.getJSONObject(position).getString("postsCount") + " Posts";
                    }
                } else if (discoverGroupType.equals(StringConstants.GroupListType.MOST_POPULATED_GROUPS) || discoverGroupType.equals(StringConstants.GroupListType.RECENT_GROUPS)) {
                    if (groupsArray.getJSONObject(position).has("membersCount")) {
                        countText = groupsArray.getJSONObject(position).getString("membersCount") + " Members";
                    }
                }

                if (!isEmpty(countText)) {
                    discoverGroupsHolder.memCount.setVisibility(View.VISIBLE);
                    discoverGroupsHolder.memCount.setText(countText);
                } else {
                    discoverGroupsHolder.memCount.setVisibility(View.GONE);
                }

                // A missing or false canJoin makes the button INVISIBLE, so it still takes up its
                // space. The click target is disabled too: the wrapping layout in the discover
                // card, or the button itself in the active card.
                if (groupsArray.getJSONObject(position).has("canJoin") && groupsArray.getJSONObject(position).getBoolean("canJoin")) {
                    discoverGroupsHolder.joinBtn.setVisibility(View.VISIBLE);
                    if (!discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                        discoverGroupsHolder.joinBtnLayout.setClickable(true);
                    } else {
                        discoverGroupsHolder.joinBtn.setClickable(true);
                    }
                } else {
                    discoverGroupsHolder.joinBtn.setVisibility(View.INVISIBLE);
                    if (!discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                        discoverGroupsHolder.joinBtnLayout.setClickable(false);
                    } else {
                        discoverGroupsHolder.joinBtn.setClickable(false);
                    }
                }

                // optBoolean treats a missing or non-boolean isJoined as false, so the button
                // reads Join.
                if (groupsArray.getJSONObject(position).optBoolean("isJoined")) {
                    discoverGroupsHolder.joinBtn.setText(mContext.getString(R.string.joined));
                } else {
                    discoverGroupsHolder.joinBtn.setText(mContext.getString(R.string.join));
                }

                // In the discover card the wrapping layout holds the click. Its list type goes
                // under tag1 and its position under the default tag, so these do not clash with
                // the card's own tag1 position.
                if (!discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                    discoverGroupsHolder.joinBtnLayout.setTag(R.id.tag1, discoverGroupType);
                    discoverGroupsHolder.joinBtnLayout.setTag(position);
                    discoverGroupsHolder.joinBtnLayout.setOnClickListener(view -> {
                        try {
                            Bundle bd = new Bundle();
                            bd.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            // The action is chosen from the label on the layout's first child,
                            // which must be a CustomTextView. Text equal to "JOIN" ignoring case
                            // joins; any other text leaves.
                            if (((CustomTextView) ((LinearLayout) view).getChildAt(0)).getText().toString().equalsIgnoreCase("JOIN")) {
                                // The position comes from the tag set at bind time. Because rows
                                // after a removal are rebound, that tag matches the current array
                                // index.
                                int posi = Integer.parseInt(view.getTag().toString());
                                bd.putString("partitionId", groupsArray.getJSONObject(posi).getString("id"));
                                // The label is switched to Joined before the request is sent, and
                                // the failure branch switches it back.
                                String url = ConnectAPIHandler.INSTANCE.getJoinGroupUrl(bd);
                                ((CustomTextView) ((LinearLayout) view).getChildAt(0)).setText(mContext.getString(R.string.joined));
                                ApiUtils.commonExecutionAPIMethod(mContext, "joinGroup", url, new CallBackJSONObject() {
                                    @Override
                                    public void getStringValue(JSONObject response) {
                                        try {
                                            // The reply is nested under "joinGroup". Only a
                                            // "result" equal to "success", ignoring case, counts
                                            // as a join.
                                            JSONObject jObj = response.getJSONObject("joinGroup");
                                            if (jObj.has("result") && jObj.getString("result").equalsIgnoreCase("success")) {
                                                groupsArray.getJSONObject(posi).put("isJoined", true);
                                                groupsArray.getJSONObject(posi).getString("id");

                                                // After 300 ms the joined entry is removed from this
                                                // list and rows from posi onward are refreshed. The
                                                // removed object is then handed to the listener with
                                                // its old position and the list type read from the
                                                // layout's tag1.
                                                new Handler().postDelayed(() -> {
                                                    try {
                                                        JSONObject reorderObject = (JSONObject) groupsArray.remove(posi);
                                                        // The rows from posi on are rebound so their
                                                        // position tags match the shortened array.
                                                        notifyItemRemoved(posi);
                                                        notifyItemRangeChanged(posi, groupsArray.length() - posi);
                                                        StringConstants.GroupListType groupType = null;
                                                        if (view.getTag(R.id.tag1) != null) {
                                                            groupType = (StringConstants.GroupListType) view.getTag(R.id.tag1);
                                                        }
                                                        if (groupListItemClickListener != null && groupType != null) {
                                                            PartitionMainModel partitionMainModel = new Gson().fromJson(reorderObject.toString(), PartitionMainModel.class);
                                                            groupListItemClickListener.onGroupItemClick(partitionMainModel, posi, groupType,null);
                                                        }

                                                    } catch (Exception e) {
                                                        printStackTrack(e);
                                                    }
                                                }, 300);

                                                // This runs right away, before the delayed removal,
                                                // so posi still points at the joined entry. The
                                                // cached preference entry stores "true" as strings,
                                                // not booleans.
                                                JSONObject groupListPrefEntry = getEntryFromAllGroupsListPrefs(groupsArray.getJSONObject(posi).getString("id"));
                                                if (groupListPrefEntry != null) {
                                                    groupListPrefEntry.put("isJoined", "true");
                                                    groupListPrefEntry.put("isUserGroup", "true");
                                                    updateAllGroupsListFromPrefs(groupListPrefEntry);
                                                }
                                            } else {
                                                ((CustomTextView) ((LinearLayout) view).getChildAt(0)).setText(mContext.getString(R.string.join));
                                                // The server's "reason" is shown when present, and a
                                                // generic message otherwise.
                                                String errorMsg = mContext.getString(R.string.something_went_wrong);
                                                errorMsg = jObj.optString("reason", errorMsg);
                                                showToast(errorMsg);
                                            }
                                            // Rebinding the row makes the label match the stored
                                            // isJoined, whether the call succeeded or failed.
                                            notifyItemChanged(posi);
                                        } catch (Exception exception) {
                                            printStackTrack(exception);
                                        }
                                    }
                                });
                            } else {
                                // Leaving mirrors joining, except the row is not removed. The
                                // listener gets the updated entry still at its position.
                                int posi = Integer.parseInt(view.getTag().toString());
                                bd.putString("partitionId", groupsArray.getJSONObject(posi).getString("id"));
                                String url = ConnectAPIHandler.INSTANCE.getLeaveGroupUrl(bd);
                                ((CustomTextView) ((LinearLayout) view).getChildAt(0)).setText(mContext.getString(R.string.join));
                                ApiUtils.commonExecutionAPIMethod(mContext, "leaveGroup", url, new CallBackJSONObject() {
                                    @Override
                                    public void getStringValue(JSONObject response) {
                                        try {
                                            JSONObject jObj = response.getJSONObject("leaveGroup");
                                            if (jObj.has("result") && jObj.getString("result").equalsIgnoreCase("success")) {
                                                // Marks the entry as no longer joined in the shared
                                                // array.
                                                groupsArray.getJSONObject(posi).put("isJoined", false);

                                                StringConstants.GroupListType groupType = null;
                                                if (view.getTag(R.id.tag1) != null) {
                                                    groupType = (StringConstants.GroupListType) view.getTag(R.id.tag1);
                                                }
                                                if (groupListItemClickListener != null && groupType != null) {
                                                    PartitionMainModel partitionMainModel = new Gson().fromJson(groupsArray.getJSONObject(posi).toString(), PartitionMainModel.class);
                                                    groupListItemClickListener.onGroupItemClick(partitionMainModel, posi, groupType,null);
                                                }

                                                // The cached preference entry gets "false" for both
                                                // isJoined and isUserGroup.
                                                JSONObject groupListPrefEntry = getEntryFromAllGroupsListPrefs(groupsArray.getJSONObject(posi).getString("id"));
                                                if (groupListPrefEntry != null) {
                                                    groupListPrefEntry.put("isJoined", "false");
                                                    groupListPrefEntry.put("isUserGroup", "false");
                                                    updateAllGroupsListFromPrefs(groupListPrefEntry);
                                                }
                                            } else {
                                                ((CustomTextView) ((LinearLayout) view).getChildAt(0)).setText(mContext.getString(R.string.joined));
                                                // As in the join path, "reason" overrides the
                                                // generic message when present.
                                                String errorMsg = mContext.getString(R.string.something_went_wrong);
                                                errorMsg = jObj.optString("reason", errorMsg);
                                                showToast(errorMsg);
                                            }
                                            notifyItemChanged(posi);
                                        } catch (Exception exception) {
                                            printStackTrack(exception);
                                        }
                                    }
                                });
                            }
                        } catch (Exception exce) {
                            printStackTrack(exce);
                        }
                    });
                } else {
                    // In the active card the button itself carries the position and type tags.
                    // Only a join is handled here; clicks while the label reads anything other
                    // than JOIN do nothing.
                    discoverGroupsHolder.joinBtn.setTag(position);
                    discoverGroupsHolder.joinBtn.setTag(R.id.tag1, discoverGroupType);
                    discoverGroupsHolder.joinBtn.setOnClickListener(view -> {
                        try {
                            if (((CustomTextView) view).getText().toString().equalsIgnoreCase("JOIN")) {
                                // The request URL is built from the current scope id and the
                                // entry's id as partitionId.
                                int posi = Integer.parseInt(view.getTag().toString());
                                Bundle bd = new Bundle();
                                bd.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                bd.putString("partitionId", groupsArray.getJSONObject(posi).getString("id"));
                                String url = ConnectAPIHandler.INSTANCE.getJoinGroupUrl(bd);
                                ((CustomTextView) view).setText(mContext.getString(R.string.joined));
                                ApiUtils.commonExecutionAPIMethod(mContext, "joinGroup", url, new CallBackJSONObject() {
                                    @Override
                                    public void getStringValue(JSONObject response) {
                                        try {
                                            // Success is judged the same way as in the discover
                                            // join path.
                                            JSONObject jObj = response.getJSONObject("joinGroup");
                                            if (jObj.has("result") && jObj.getString("result").equalsIgnoreCase("success")) {
                                                groupsArray.getJSONObject(posi).put("isJoined", true);
                                                groupsArray.getJSONObject(posi).getString("id");
                                                // After 300 ms the entry is removed. The listener is
                                                // called only when the fragment in
                                                // fragment_container is a GroupListActivity. If
                                                // mContext is not a BaseActivity the cast throws and
                                                // the exception is logged, after the removal has
                                                // already happened.
                                                new Handler().postDelayed(() -> {
                                                    try {
                                                        JSONObject reorderObject = (JSONObject) groupsArray.remove(posi);
                                                        notifyItemRemoved(posi);
                                                        notifyItemRangeChanged(posi, groupsArray.length() - posi);
                                                        if (((BaseActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GroupListActivity) {
                                                            StringConstants.GroupListType groupType = null;
                                                            if (view.getTag(R.id.tag1) != null) {
                                                                groupType = (StringConstants.GroupListType) view.getTag(R.id.tag1);
                                                            }
                                                            if (groupListItemClickListener != null && groupType != null) {
                                                                PartitionMainModel partitionMainModel = new Gson().fromJson(reorderObject.toString(), PartitionMainModel.class);
                                                                groupListItemClickListener.onGroupItemClick(partitionMainModel, posi, groupType,null);
                                                            }
                                                        }

                                                    } catch (Exception exception) {
                                                        printStackTrack(exception);
                                                    }
                                                }, 300);
                                                // Updated right away while posi still points at the
                                                // joined entry, as in the discover path.
                                                JSONObject groupListPrefEntry = getEntryFromAllGroupsListPrefs(groupsArray.getJSONObject(posi).getString("id"));
                                                if (groupListPrefEntry != null) {
                                                    groupListPrefEntry.put("isJoined", "true");
                                                    groupListPrefEntry.put("isUserGroup", "true");
                                                    updateAllGroupsListFromPrefs(groupListPrefEntry);
                                                }
                                            } else {
                                                ((CustomTextView) view).setText(mContext.getString(R.string.join));
                                                // Here the reason is read with getString, so a reply
                                                // without "reason" throws. The catch then logs it
                                                // and skips notifyItemChanged.
                                                showToast(response.getJSONObject("joinGroup").getString("reason"));
                                            }
                                            notifyItemChanged(posi);
                                        } catch (Exception exception) {
                                            printStackTrack(exception);
                                        }
                                    }
                                });
                            }
                        } catch (Exception exce) {
                            printStackTrack(exce);
                        }
                    });
                }

                // One shared listener serves every card; it tells rows apart only through the tags
                // set above.
                if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                    discoverGroupsHolder.activeGroupOuterLayout.setOnClickListener(groupClickListener);
                } else {
                    discoverGroupsHolder.discoverGroupsOuterLayout.setOnClickListener(groupClickListener);
                }
            } catch (Exception exce) {
                printStackTrack(exce);
            }
        } catch (Exception exce) {
            printStackTrack(exce);
        }
    }

    /**
     * The active and discover layouts share the ids for icon, cap, name, count and join button.
     * Only the outer container and the extra view differ between them.
     */
    class DiscoverGroupsHolder extends RecyclerView.ViewHolder {
        CardView activeGroupOuterLayout;
        RelativeLayout discoverGroupsOuterLayout;
        CircularImageView groupIcon;
        CustomTextView groupIconCap, groupName, memCount, joinBtn;
        View activeGroupsBG;
        LinearLayout joinBtnLayout;

        @SuppressLint("CutPasteId")
        public DiscoverGroupsHolder(@NonNull View itemView, StringConstants.GroupListType groupType) {
            super(itemView);

            try {

                // The same id resolves to a CardView in the active layout and a RelativeLayout in
                // the discover layout. This is why the lookup is split by type and why the lint
                // warning is suppressed.
                if (discoverGroupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                    activeGroupOuterLayout = itemView.findViewById(R.id.discover_groups_layout);
                } else {
                    discoverGroupsOuterLayout = itemView.findViewById(R.id.discover_groups_layout);
                }

                groupIcon = itemView.findViewById(R.id.discovergroups_icon);
                groupIconCap = itemView.findViewById(R.id.discovergroups_icon_cap);
                groupName = itemView.findViewById(R.id.discovergroups_name);
                memCount = itemView.findViewById(R.id.discovergroups_mem_cnt);
                joinBtn = itemView.findViewById(R.id.discovergroups_join_btn);

                // groupType is the same value as discoverGroupType, because onCreateViewHolder
                // passes that field in. The holder therefore fills either activeGroupsBG or
                // joinBtnLayout, never both.
                if (groupType.equals(StringConstants.GroupListType.ACTIVE_GROUPS)) {
                    activeGroupsBG = itemView.findViewById(R.id.active_groups_bg);
                } else {
                    joinBtnLayout = itemView.findViewById(R.id.discovergroups_join_btn_layout);
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        }

        /**
         * Stores under the fixed key R.id.tag1. On the card this is the position, which
         * groupClickListener parses back with toString.
         */
        public void setTag1(View v, Object obj) {
            try {
                v.setTag(R.id.tag1, obj);
            } catch (Exception exce) {
                printStackTrack(exce);
            }
        }


        /**
         * Key R.id.tag2 holds the icon view that is passed on as the shared view to the group
         * detail screen.
         */
        public void setTag2(View v, Object obj) {
            try {
                v.setTag(R.id.tag2, obj);
            } catch (Exception exce) {
                printStackTrack(exce);
            }
        }

        /**
         * Key R.id.tag3 holds the list type, which groupClickListener casts back to GroupListType.
         */
        public void setTag3(View v, Object obj) {
            try {
                v.setTag(R.id.tag3, obj);
            } catch (Exception exce) {
                printStackTrack(exce);
            }
        }

        /**
         * Key R.id.tag4 holds the entry's JSON string, which is parsed again when the card is
         * clicked.
         */
        public void setTag4(View v, Object obj) {
            try {
                v.setTag(R.id.tag4, obj);
            } catch (Exception exce) {
                printStackTrack(exce);
            }
        }

        // Stores position, icon view, list type and group JSON read back by groupClickListener
        public void setTags(View v, Object tag1, Object tag2, Object tag3, Object tag4) {
            try {
                setTag1(v, tag1);
                setTag2(v, tag2);
                setTag3(v, tag3);
                setTag4(v, tag4);
            } catch (Exception exce) {
                printStackTrack(exce);
            }
        }


    }

    /**
     * A null array, as set through setGroupsArray, counts as an empty list.
     */
    @Override
    public int getItemCount() {
        if (groupsArray != null) {
            return groupsArray.length();
        }
        return 0;
    }

    /**
     * Reads the four card tags back. The GroupsListModel comes from the JSON snapshot, while the
     * id and name come from the live array at the tagged position. It only acts when mContext is a
     * BaseActivity whose fragment_container holds a GroupListActivity; otherwise the click does
     * nothing.
     */
    View.OnClickListener groupClickListener = view -> {
        try {
            int posi = Integer.parseInt(view.getTag(R.id.tag1).toString());
            View groupImageView = (View) view.getTag(R.id.tag2);
            StringConstants.GroupListType groupListType = (StringConstants.GroupListType) view.getTag(R.id.tag3);
            JSONObject groupObject = new JSONObject(view.getTag(R.id.tag4).toString());
            GroupsListModel groupsListModel = convertJSONToGroupModel(groupObject);
            if (mContext instanceof BaseActivity) {
                // The group detail is opened through that fragment, passing the icon view, id,
                // name, list type, position, false and the parsed model.
                Fragment frag = ((BaseActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (frag instanceof GroupListActivity) {
                    if (groupsArray.length() >= posi) {
                        ((GroupListActivity)frag).onActivityGroupDetail(groupImageView, groupsArray.getJSONObject(posi).getString("id"),
                                groupsArray.getJSONObject(posi).getString("name"), groupListType, posi, false, groupsListModel);

                    }

                }
            }
        } catch (Exception exce) {
            printStackTrack(exce);
        }
    };

}
