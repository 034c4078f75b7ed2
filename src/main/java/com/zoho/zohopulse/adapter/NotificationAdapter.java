/*
 * Binds a JSON array of notifications to a RecyclerView list. Each row gets avatars chosen from
 * usersDetails, a message whose user placeholder tokens are replaced by styled names, a type icon,
 * optional title, board, poll or reaction strips, and a tap route to the matching detail screen.
 * The adapter keeps its own copy of the array. updateNotificationArray diffs that copy against new
 * data by notificationId and a fixed set of fields, then swaps in a copy of the new data. Taps and
 * follow toggles edit the JSON objects in the copy and post the change to the server; a read can
 * also be handed to the host fragment and the cached list. When footerEnabled is set, one extra
 * trailing row shows a progress spinner.
 */
package com.zoho.zohopulse.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.ManualDetailActivity;
import com.zoho.zohopulse.main.NotificationsListActivity;
import com.zoho.zohopulse.main.blog.ForumDetailActivity;
import com.zoho.zohopulse.main.channels.ChannelChatActivity;
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.login.WebViewActivity;
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionActivity;
import com.zoho.zohopulse.main.survey.TakeSurveyWebView;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity;
import com.zoho.zohopulse.main.townhall.TownhallQuestionActivity;
import com.zoho.zohopulse.viewutils.CircleLinearLayout;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each adapter position maps to the same index in notfnArray, except that when footerEnabled is
 * true one extra position past the last item holds the loading footer. Callers supply data through
 * updateNotificationArray or the context-only constructor and read the live array back with
 * getNotfnArray. Taps and follow toggles write into the JSON objects of that array directly. So
 * the returned array can show local edits such as isUnread=false before the server has answered.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder>{



    /**
     * Filter the host list is showing. It is read only in the mark-as-read success callback. There
     * the cached notifications in shared preferences are overwritten with notfnArray only when
     * this equals ALL, so under any other filter, or while it is still null, the cache is left
     * alone.
     */
    private NotificationsListActivity.notificationType filterType;
    /**
     * setAnimation gates the one-time swipe hint on the first row. footerEnabled adds the trailing
     * progress row to getItemCount and getItemViewType. canSwipeItem is written as the tag of
     * every bound row's itemView and is not reassigned anywhere in this class, so every row is
     * tagged true.
     */
    private boolean setAnimation = false, footerEnabled, canSwipeItem = true;
    /**
     * Adapter-owned copy of the notifications. The constructor and updateNotificationArray build
     * it by serialising the incoming array and parsing it back, so later changes to the caller's
     * array do not reach it. Edits made here, such as isUnread, isFollowing or an appended liker
     * entry, stay in it until the next update replaces it.
     */
    private JSONArray notfnArray = null;
    /**
     * Holder most recently passed to onBindViewHolder. setNotftnClickEnabled acts on this one row
     * only, so its effect depends on which row RecyclerView bound last, not on any particular
     * position.
     */
    private Holder holderObj = null;
    /**
     * Number of poll option slots before truncation. With more options than this, only
     * morePollCount - 1 option rows are drawn and a '+N more' line stands for the rest. With 7
     * options and a value of 5 that gives 4 rows and '+3'.
     */
    private int morePollCount = 5;
    /**
     * First key of the most recently parsed usersDetails object. It is shared across binds and is
     * overwritten only when a row has usersDetails. The FOLLOW_PARTITION branch reads isFollowing
     * under this key.
     */
    private String userDetailKey = "";

    /**
     * View references for one row. Item rows fill every field from notification_item_layout.
     * Footer rows fill only progressBar, so all other fields stay null on footer holders, and
     * onViewRecycled relies on that through its user_img null check.
     */
    class Holder extends RecyclerView.ViewHolder{
       CircularImageView user_img;
        ShapeableImageView guest_img;
       ImageView notftn_type_img;
       CustomTextView notftn_msg, notftn_time, notftn_summary,notftn_follow_btn;
       RelativeLayout mainLayout;
       LinearLayout peopleListLayout,muteLayout,gestureLayout,titleLayout,boardDetailLayout;
       CustomTextView boardDetailText,inText,postTitleView;
        ProgressBar progressBarFollow;
        LinearLayout gamificationLayout;
        CircularImageView badgeImg;
        CustomTextView badgeNameTxt;
        ProgressBar progressBar;
        CircleLinearLayout user_img_two_part, user_img_three_part;
        ShapeableImageView reminder_img;


        /**
         * viewType is compared with the adapter's itemView constant, so only value 1 looks up the
         * item views. Any other type, including the footer's 0, takes the footer path. A lookup
         * failure is logged and leaves the remaining fields null.
         */
        Holder(View view, int viewType) {
            super(view);
            try {
                if (viewType == NotificationAdapter.this.itemView) {
                    user_img = (CircularImageView) view.findViewById(R.id.notftn_user_img);
                    guest_img = (ShapeableImageView) view.findViewById(R.id.notftn_guest_img);
                    reminder_img = (ShapeableImageView) view.findViewById(R.id.reminder_icon);
                    user_img_two_part = (CircleLinearLayout) view.findViewById(R.id.two_part_notftn_user_img);
                    user_img_three_part = (CircleLinearLayout) view.findViewById(R.id.three_part_notftn_user_img);
                    notftn_type_img = (ImageView) view.findViewById(R.id.notftn_typ_img);
                    notftn_msg = (CustomTextView) view.findViewById(R.id.notftn_msg);
                    notftn_summary = (CustomTextView) view.findViewById(R.id.notftn_summary);
                    notftn_time = (CustomTextView) view.findViewById(R.id.notftn_time);
                    notftn_follow_btn = (CustomTextView) view.findViewById(R.id.notftn_follow_btn);
                    mainLayout = (RelativeLayout) view.findViewById(R.id.notftn_main_layout);
                    progressBarFollow = (ProgressBar) view.findViewById(R.id.progressBarFollow);
                    peopleListLayout = (LinearLayout) view.findViewById(R.id.like_people_list_layout);
                    muteLayout = (LinearLayout) view.findViewById(R.id.mute_img_layout);
                    gestureLayout = (LinearLayout) view.findViewById(R.id.read_gesture_layout);
                    titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
                    boardDetailLayout = (LinearLayout) view.findViewById(R.id.board_details_layout);
                    boardDetailText = (CustomTextView) view.findViewById(R.id.board_detail_text);
                    inText = (CustomTextView) view.findViewById(R.id.in_text);
                    postTitleView = (CustomTextView) view.findViewById(R.id.title_content);
                    gamificationLayout = (LinearLayout) view.findViewById(R.id.gamification_notification_lay);
                    badgeImg = (CircularImageView) view.findViewById(R.id.badge_image);
                    badgeNameTxt = (CustomTextView) view.findViewById(R.id.badge_name_txt);
                } else {
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    }

    /**
     * Copies the array by round-tripping it through its string form; a null or empty input gives a
     * fresh empty array. The context is used for inflation, resources, preferences and starting
     * activities. Some tap paths cast it to BaseActivity or Activity, so those paths need it to be
     * one.
     */
    private NotificationAdapter(Context context, JSONArray notfnArray) {
       try {
           this.context = context;
           if(notfnArray!=null && notfnArray.length()>0)
           {
               this.notfnArray = new JSONArray(notfnArray.toString());
           }
           else{
               this.notfnArray = new JSONArray();
           }
       }
       catch (Exception e){
           PrintStackTrack.printStackTrack(e);
       }
    }
    /**
     * Public entry point. It starts with an empty list, and data arrives later through
     * updateNotificationArray.
     */
    public NotificationAdapter(Context context){
        this(context,new JSONArray());
    }

    public void setFilterType(NotificationsListActivity.notificationType filterType){
        this.filterType = filterType;
    }

    /**
     * Must be true before row 0 binds for the swipe hint to play. It is read only when position 0
     * binds and AppController.isSwipeShown is still false.
     */
    public void setSetAnimation(boolean setAnimation){
        this.setAnimation = setAnimation;
    }
    public JSONArray getNotfnArray(){
        return this.notfnArray;
    }
    /**
     * This only flips the flag. getItemCount and getItemViewType read it on their next call, so
     * the footer appears or disappears once RecyclerView next queries counts and types.
     */
    public void setFooterEnabled(boolean footerEnabled){
        this.footerEnabled = footerEnabled;
    }
    /**
     * View type codes and a request code. footerView (0) and itemView (1) are returned by
     * getItemViewType and compared in the Holder constructor. notificationView (8) is the request
     * code passed to startActivityForResult when a tap opens conversation, event or question
     * screens.
     */
    private int footerView = 0, itemView = 1,notificationView = 8;
    /**
     * Notification types whose postTitle is shown as a bold 'Title:' line, checked together with
     * the two lists below. Membership is an exact, case-sensitive match on the type string. A type
     * found in any one of the three lists is enough, so a type listed twice has no extra effect.
     */
    private ArrayList<String> taskTitleAppendNotifyType  = new ArrayList<>(Arrays.asList("NEW_TASK_COMMENT","MENTION_COMMENT","COMMENT_AFTER_YOURS",
            "CHECKLIST_ASSIGNED","TASK_FOLLOW","NEW_TASK_FOLLOW_COMMENT","TASK_ASSIGNED_OTHERS","CHECKLIST_ASSIGNED_OTHERS","CHECKLIST_DUEDATE_CHANGED",
            "CHECKLIST_ASSIGNEE_REMOVED","MENTION_GROUP_COMMENT"));

    /**
     * Types that switch a TASK stream's icon from the plain task icon to the checklist icon; the
     * match is exact.
     */
    private ArrayList<String> checklistNotifyType  = new ArrayList<>(Arrays.asList("REOPENED_CHECK_LIST","ADDED_CHECK_LIST","COMPLETED_CHECK_LIST"));
    /**
     * Second list checked by the postTitle rule. LIKE_COMMENT also appears in
     * otherTitleAppendNotifyType, which changes nothing because the lists are combined with OR.
     */
    private ArrayList<String> postTitleAppendNotifyType  = new ArrayList<>(Arrays.asList("NEW_COMMENT","NEW_COMMENT_IN_GROUP","NEW_COMMENT_IN_GROUP_PUSH",
            "LIKE_COMMENT","MENTION_COMMENT","MENTION_GROUP_COMMENT","COMMENT_AFTER_YOURS","NEW_REPLY", "MODERATION_COMMENT", "BEST_COMMENT", "NEW_PRIVATE_MESSAGE_COMMENT"));

    private ArrayList<String> otherTitleAppendNotifyType  = new ArrayList<>(Arrays.asList("LIKE_STREAM","LIKE_COMMENT"));
    /**
     * Types for which the board name line is shown. The row also needs a non-empty board value.
     */
    private ArrayList<String> boardNameAppendNotifyType  = new ArrayList<>(Arrays.asList("TASK_REMINDER"));

    Context context;


    /**
     * Computes the changes between the current copy and the new array with DiffCallback and
     * dispatches them to RecyclerView. It then stores a copy of the new array, or an empty array
     * for null or empty input. Items are matched by notificationId, so an item that keeps its id
     * but changes a watched field is rebound in place instead of being removed and reinserted.
     */
    public void updateNotificationArray(JSONArray newNotfnArray) {
        try {
            // calculateDiff runs on the calling thread, so its cost grows with the size of both
            // lists.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(notfnArray, newNotfnArray));
            diffResult.dispatchUpdatesTo(this);
            // The stored copy is made from the string form, so the caller can keep changing
            // newNotfnArray without affecting the adapter.
            if(newNotfnArray!=null && newNotfnArray.length()>0)
            {
                this.notfnArray = new JSONArray(newNotfnArray.toString());
            }
            else{
                this.notfnArray = new JSONArray();
            }

        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * DiffUtil callback over two JSONArrays. An item's identity is its notificationId string, and
     * content equality checks a fixed set of nine fields. An entry that cannot be read as an
     * object makes both checks return false, so DiffUtil treats it as a different item.
     */
    class DiffCallback extends DiffUtil.Callback {
        JSONArray oldItems;
        JSONArray newItems;

        DiffCallback(JSONArray oldItems, JSONArray newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.length();
        }

        @Override
        public int getNewListSize() {
            return newItems.length();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            try {
                // optString returns an empty string for a missing id, so two entries that both
                // lack notificationId count as the same item.
                return oldItems.getJSONObject(oldItemPosition).optString("notificationId").equals(newItems.getJSONObject(newItemPosition).optString("notificationId"));
            }
            catch (JSONException e){
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Returns false at the first field that differs, checking in order isUnread,
            // isNotifDisabled, canTurnOffNotification, content, postTitle, formatedTime,
            // eventTypeName, board and msg. Missing values default to false or to an empty string
            // on both sides. Fields outside this set, such as usersDetails or isFollowing, do not
            // trigger a rebind. Example: an item whose isUnread goes from true to false returns
            // false here and is redrawn with the white background.
            try {
                if(oldItems.getJSONObject(oldItemPosition).optBoolean("isUnread",false)!=newItems.getJSONObject(newItemPosition).optBoolean("isUnread",false)){
                    return false;
                }
                else if(oldItems.getJSONObject(oldItemPosition).optBoolean("isNotifDisabled",false)!=newItems.getJSONObject(newItemPosition).optBoolean("isNotifDisabled",false)){
                    return false;
                }
                else if(oldItems.getJSONObject(oldItemPosition).optBoolean("canTurnOffNotification",false)!=newItems.getJSONObject(newItemPosition).optBoolean("canTurnOffNotification",false)){
                    return false;
                }
                else if(!oldItems.getJSONObject(oldItemPosition).optString("content","").equals(newItems.getJSONObject(newItemPosition).optString("content",""))){
                    return false;
                }
                else if(!oldItems.getJSONObject(oldItemPosition).optString("postTitle","").equals(newItems.getJSONObject(newItemPosition).optString("postTitle",""))){
                    return false;
                }
                else if(!oldItems.getJSONObject(oldItemPosition).optString("formatedTime","").equals(newItems.getJSONObject(newItemPosition).optString("formatedTime",""))){
                    return false;
                }
                else if(!oldItems.getJSONObject(oldItemPosition).optString("eventTypeName","").equals(newItems.getJSONObject(newItemPosition).optString("eventTypeName",""))){
                    return false;
                }
                else if(!oldItems.getJSONObject(oldItemPosition).optString("board","").equals(newItems.getJSONObject(newItemPosition).optString("board",""))){
                    return false;
                }
                else if(!oldItems.getJSONObject(oldItemPosition).optString("msg","").equals(newItems.getJSONObject(newItemPosition).optString("msg",""))){
                    return false;
                }
                else{
                    return true;
                }
            }
            catch (JSONException e){
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }

    }


    @Override
    public long getItemId(int position) {
        try {
            if(this.notfnArray!=null && this.notfnArray.length()>position) {
                if (this.notfnArray.getJSONObject(position).has("notificationId")) {
                    return this.notfnArray.getJSONObject(position).optLong("notificationId");
                }
            }
        }
        catch (Exception e){
            JanalyticsUtil.addZanalyticsException(new Throwable(e.getMessage()),null);
        }
        return super.getItemId(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
       try {
           LayoutInflater inflater = LayoutInflater.from(context);
           // Both layouts are inflated, and the one that matches viewType goes into the Holder.
           View view = inflater.inflate(R.layout.notification_item_layout, parent, false);
           View footerView = inflater.inflate(R.layout.recyclerview_footer_progress, parent, false);
           if (viewType == this.footerView) {
               return new Holder(footerView, viewType);
           } else {
               return new Holder(view, viewType);
           }
       }
       catch (Exception e){
           PrintStackTrack.printStackTrack(e);
       }
       return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to notfnArray.length() becomes the footer, and only while
        // footerEnabled is true. Example: 20 notifications with the footer on give 21 positions,
        // and position 20 is the footer. With the footer off, every position is an item.
        if (footerEnabled && position == notfnArray.length())
            return footerView;
        else
            return itemView;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        try {
            // Remembered for setNotftnClickEnabled; each bind overwrites it.
            this.holderObj = holder;
            // Every bound row's itemView carries canSwipeItem as its tag, so any code reading that
            // tag sees the current flag.
            holder.itemView.setTag(canSwipeItem);

            if (getItemViewType(position) == itemView) {
                // Static preferences file that records whether the swipe hint has been shown.
                SharedPreferences prefs = context.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);

                // The hint is tied to position 0 and to the process-wide
                // AppController.isSwipeShown flag. The flag is set and the preference written
                // before the animation starts, so rebinding row 0 while the animation runs does
                // not start a second run.
                if (position == 0 && !AppController.isSwipeShown) {

                    if (setAnimation) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean(PulseConstants.SHARED_PREFS_NOTIF_SWIPE_SHOWN, true);
                        edit.apply();
                        AppController.isSwipeShown = true;

                        // The gesture overlay is shown for the hint. Nothing in the animation
                        // chain hides it again, so it stays visible until row 0 is rebound and
                        // takes the else branch below.
                        holderObj.gestureLayout.setVisibility(View.VISIBLE);
                        // Four 500 ms translations run one after another through onAnimationEnd.
                        // translateLevtX moves to +20% of the screen width, translateCenter
                        // returns to 0, translateRightX moves to -20%, and translateCenterX
                        // returns to 0, about 2 seconds in all. On a 1080 px wide screen the row
                        // slides to 216 px, back, to -216 px, and back. The animators are built in
                        // reverse order because each listener starts one that must already exist.
                        final ObjectAnimator translateCenterX = ObjectAnimator.ofFloat(holder.mainLayout, "translationX", 0f);
                        translateCenterX.setDuration(500);
                        translateCenterX.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        // Third step; its end starts translateCenterX, the last step.
                        final ObjectAnimator translateRightX = ObjectAnimator.ofFloat(holder.mainLayout, "translationX", (float) (CommonUtils.getScreenWidth(context) * -0.2));
                        translateRightX.setDuration(500);
                        translateRightX.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                translateCenterX.start();

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                        // Second step; its end starts translateRightX.
                        final ObjectAnimator translateCenter = ObjectAnimator.ofFloat(holder.mainLayout, "translationX", 0f);
                        translateCenter.setDuration(500);
                        translateCenter.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                translateRightX.start();

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        // First step; its end starts translateCenter.
                        final ObjectAnimator translateLevtX = ObjectAnimator.ofFloat(holder.mainLayout, "translationX", (float) (CommonUtils.getScreenWidth(context) * 0.2));
                        translateLevtX.setDuration(500);
                        translateLevtX.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                translateCenter.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                        // Only the first animator is started directly; the other three follow
                        // through the listeners.
                        translateLevtX.start();

                    }

                } else {
                    // Rows other than the first, and row 0 once the hint has been shown, hide the
                    // gesture overlay, so a recycled view that carried it stops showing it. When
                    // row 0 binds with the hint pending but setAnimation false, neither branch
                    // runs and the overlay keeps the visibility the view already had.
                    holderObj.gestureLayout.setVisibility(View.GONE);
                }
                // From here the row is read from the JSON entry at this position. type is read
                // with getString, so an entry without type throws, and the outer catch ends the
                // rest of this bind.
                JSONObject jObj = notfnArray.getJSONObject(position);
                String streamId = "";
                // Entry id, or an empty string. It is reused below as taskListId, the fallback
                // group id.
                if (jObj.has("id")) {
                    streamId = notfnArray.getJSONObject(position).getString("id");
                }

                String type = notfnArray.getJSONObject(position).getString("type");
                JSONObject usersDetails = new JSONObject();
                if (notfnArray.getJSONObject(position).has("usersDetails")) {
                    // usersDetails is parsed again from its string form into a separate object
                    // that supplies key names. The first key its iterator returns becomes
                    // userDetailKey.
                    usersDetails = new JSONObject(notfnArray.getJSONObject(position).optString("usersDetails", ""));
                    Iterator<String> iterator = usersDetails.keys();

                    if (iterator.hasNext()) {
                        userDetailKey = iterator.next();
                    }
                }
                String msg = jObj.optString("msg", "");


                String taskListId = streamId;
                //Fetching ids(zuids) in msg using RegEx pattern
	            	final Pattern pattern = Pattern.compile("(\\*\\^\\$@_USERNAME_\\*\\^\\$@_)[0-9]+");
	            	// The matcher scans msg as it is at this point; later replacements create new
	            	// strings and do not change what it scans. Each match is a fixed marker
	            	// followed by digits, so guest tokens that end in -1 are not matched here and
	            	// are handled by the guest loop below.
	            	final Matcher matcher = pattern.matcher(msg);
                // Maps 'name$username' to the user's id for each substituted name. The span loop
                // below splits the key on '$' to get the text to style and the span kind.
                final HashMap<String, String> map = new HashMap<String, String>();


                // Resets the avatar views first, because this holder may still show another row's
                // images or reminder icon.
                holder.user_img.setImageResource(R.drawable.no_img);
                holder.guest_img.setVisibility(View.GONE);

                holder.reminder_img.setVisibility(View.GONE);
                holder.user_img_two_part.setVisibility(View.GONE);
                holder.user_img_three_part.setVisibility(View.GONE);
                // Target image view inside the two-part or three-part avatar for the current
                // match.
                ImageView otherUserImg = null;

                // Users are rendered when type is empty, when type does not contain REMINDER, or
                // when msg contains at least one usersDetails key. Only a reminder whose text
                // names no listed user falls to the else branch and shows the reminder icon alone.
                // Example: a MUST_READ_REMINDER whose msg contains a usersDetails key enters this
                // branch, and its avatar logic runs.
                if (StringUtils.isEmpty(type) || !type.toUpperCase().contains("REMINDER") || checkIfKeyExistsInJSONArray(usersDetails.names(), jObj.optString("msg", ""))) {
                    // Avatars need a non-empty usersDetails object. The user count picks the
                    // frame: 1 user uses the single circle, 2 the two-part circle and 3 the
                    // three-part one. With 4 or more users none of these three branches matches,
                    // and the per-token code below shows the single circle.
                    if (jObj.has("usersDetails") && jObj.getJSONObject("usersDetails").length() > 0) {
                        holder.reminder_img.setVisibility(View.GONE);

                        // Single circle only. The split frames are hidden so a recycled view does
                        // not keep a two-user or three-user layout.
                        if(jObj.getJSONObject("usersDetails").length() == 1){
                            holder.user_img.setVisibility(View.VISIBLE);
                            holder.user_img_two_part.setVisibility(View.GONE);
                            holder.user_img_three_part.setVisibility(View.GONE);
                        }
                        else if(jObj.getJSONObject("usersDetails").length() == 2) {
                            holder.user_img.setVisibility(View.GONE);
                            holder.user_img_two_part.setVisibility(View.VISIBLE);
                            holder.user_img_three_part.setVisibility(View.GONE);
                        }
                        else if(jObj.getJSONObject("usersDetails").length() == 3){
                            holder.user_img.setVisibility(View.GONE);
                            holder.user_img_two_part.setVisibility(View.GONE);
                            holder.user_img_three_part.setVisibility(View.VISIBLE);
                        }
                        // Index of the current token among matched users. It picks the slot in a
                        // split avatar and gates the first-user branches.
                        int j = 0;
                        while (matcher.find()) {
                            // Bot users get ' [BOT]' after the token, or after the token's
                            // possessive "'s" when msg has one. After name substitution, "TOKEN's
                            // post" therefore reads "Name's [BOT] post". String.replace changes
                            // every occurrence of that token at once. A token with no usersDetails
                            // entry makes getJSONObject throw and ends the bind in the outer
                            // catch.
                            if(jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).has("isBot") && jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).getBoolean("isBot")) {
                                if(msg.contains(matcher.group() + "'s")) {
                                    msg = msg.replace(matcher.group() + "'s", matcher.group() + "'s [BOT]");
                                }
                                else {
                                    msg = msg.replace(matcher.group(), matcher.group() + " [BOT]");
                                }
                            }
                            // Id used for avatar URLs: zuid if present, else id, else -1. A value
                            // of -1 marks a guest.
                            String zuid = jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).optString("zuid", jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).optString("id", "-1"));
                            boolean hasCustomImg = jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).optBoolean("hasCustomImg", false);
                            String imageId = "";
                            int botService = 0;
                            // Only entries flagged isBot carry imageId and botService. A missing
                            // value keeps its empty default.
                            if(jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).has("isBot")) {
                                imageId = jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).optString("imageId", "");
                                botService = jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).optInt("botService", 0);

                            }


                            // The guest drawable is reset for each token so the guest frame does
                            // not show a stale image.
                            holder.guest_img.setImageResource(R.drawable.ic_guest_default);
                            // Reminder types other than MUST_READ_REMINDER replace every avatar
                            // with the reminder icon even though users were matched; names are
                            // still substituted below. Because the type is upper-cased first,
                            // equalsIgnoreCase here compares exactly against the upper-case
                            // constant.
                            if (!StringUtils.isEmpty(type) && type.toUpperCase().contains("REMINDER") && !type.toUpperCase().equalsIgnoreCase("MUST_READ_REMINDER")) {
                                holder.reminder_img.setVisibility(View.VISIBLE);
                                holder.guest_img.setVisibility(View.GONE);
                                holder.user_img.setVisibility(View.GONE);
                                holder.user_img_two_part.setVisibility(View.GONE);
                                holder.user_img_three_part.setVisibility(View.GONE);
                            }
                            else if (jObj.getJSONObject("usersDetails").length() == 1 && j == 0) {
                                if (!StringUtils.isEmpty(zuid) && !zuid.equalsIgnoreCase("-1")) {
                                    ApiUtils.setBitmapImage((hasCustomImg)?CommonUtils.getCustomUserImage(zuid):CommonUtils.getZohoUserImage(zuid), holder.user_img, R.drawable.no_img, R.drawable.no_img,
                                            false, new EmptyCallback() {
                                                @Override
                                                public void onError() {
                                                    holder.user_img.setImageResource(R.drawable.no_img);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                    holder.guest_img.setVisibility(View.GONE);
                                    holder.reminder_img.setVisibility(View.GONE);
                                    holder.user_img.setVisibility(View.VISIBLE);
                                    holder.user_img_two_part.setVisibility(View.GONE);
                                    holder.user_img_three_part.setVisibility(View.GONE);
                                }
                                else if(!imageId.equalsIgnoreCase("")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    bundle.putString("imageId", imageId);
                                    bundle.putInt("botService", botService);
                                    ApiUtils.setBitmapImage(ConnectAPIHandler.INSTANCE.getViewTpImageUrl(bundle), holder.user_img, R.drawable.no_img, R.drawable.no_img,
                                            false, new EmptyCallback() {
                                                @Override
                                                public void onError() {
                                                    holder.user_img.setImageResource(R.drawable.no_img);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                    holder.guest_img.setVisibility(View.GONE);
                                    holder.reminder_img.setVisibility(View.GONE);
                                    holder.user_img.setVisibility(View.VISIBLE);
                                    holder.user_img_two_part.setVisibility(View.GONE);
                                    holder.user_img_three_part.setVisibility(View.GONE);
                                }
                                else if (zuid != null && zuid.equalsIgnoreCase("-1")) {
                                    holder.guest_img.setVisibility(View.VISIBLE);
                                    holder.reminder_img.setVisibility(View.GONE);
                                    holder.user_img.setVisibility(View.GONE);
                                    holder.user_img_two_part.setVisibility(View.GONE);
                                    holder.user_img_three_part.setVisibility(View.GONE);
                                } else {
                                    holder.user_img.setImageResource(R.drawable.no_img);
                                    holder.guest_img.setVisibility(View.GONE);
                                    holder.reminder_img.setVisibility(View.GONE);
                                    holder.user_img.setVisibility(View.VISIBLE);
                                    holder.user_img_two_part.setVisibility(View.GONE);
                                    holder.user_img_three_part.setVisibility(View.GONE);
                                }


                            } else {
                                // Reached for split avatars and for later tokens. Single-circle,
                                // guest and reminder views are hidden first, then the frame
                                // matching the user count is shown.
                                holder.guest_img.setVisibility(View.GONE);
                                holder.reminder_img.setVisibility(View.GONE);
                                holder.user_img.setVisibility(View.GONE);

                                // Two users: the j-th child of the two-part frame receives the
                                // j-th token's image, so token order in msg decides which half
                                // each user fills.
                                if(jObj.getJSONObject("usersDetails").length() == 2) {
                                    holder.user_img_two_part.setVisibility(View.VISIBLE);
                                    holder.user_img_three_part.setVisibility(View.GONE);
                                    otherUserImg = (ImageView) holder.user_img_two_part.getChildAt(j);

                                    final ImageView finalOtherUserImg = otherUserImg;
                                    ApiUtils.setBitmapImage((hasCustomImg)? CommonUtils.getCustomUserImage(zuid):CommonUtils.getZohoUserImage(zuid), otherUserImg, R.drawable.no_img, R.drawable.no_img,
                                            false, new EmptyCallback() {
                                                @Override
                                                public void onError() {
                                                    finalOtherUserImg.setImageResource(R.drawable.no_img);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                }
                                else if(jObj.getJSONObject("usersDetails").length() == 3) {
                                    holder.user_img_two_part.setVisibility(View.GONE);
                                    holder.user_img_three_part.setVisibility(View.VISIBLE);
                                    // Three users: the first token fills the frame's first child.
                                    // Later tokens go into the nested layout at child index 1, at
                                    // position j - 1. Example: j = 2 loads into the nested
                                    // layout's second child.
                                    if(j == 0) {
                                        otherUserImg = (ImageView) holder.user_img_three_part.getChildAt(j);
                                        final ImageView finalOtherUserImg1 = otherUserImg;
                                        ApiUtils.setBitmapImage((hasCustomImg)? CommonUtils.getCustomUserImage(zuid):CommonUtils.getZohoUserImage(zuid), otherUserImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                                            @Override
                                            public void onError() {
                                                finalOtherUserImg1.setImageResource(R.drawable.no_img);
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                                    }
                                    else {
                                        LinearLayout threePartLayout = (LinearLayout) holder.user_img_three_part.getChildAt(1);
                                        otherUserImg = (ImageView) threePartLayout.getChildAt(j - 1);
                                        final ImageView finalOtherUserImg2 = otherUserImg;
                                        ApiUtils.setBitmapImage((hasCustomImg)?CommonUtils.getCustomUserImage(zuid):CommonUtils.getZohoUserImage(zuid), otherUserImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                                            @Override
                                            public void onError() {
                                                finalOtherUserImg2.setImageResource(R.drawable.no_img);
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                                    }

                                }
                                else {
                                    // Four or more users, or a repeated token in a one-user row,
                                    // reuse the single circle. Each such token starts its own load
                                    // against that same view, using the same zuid, bot image or
                                    // placeholder order as the single-user case.
                                    holder.user_img_two_part.setVisibility(View.GONE);
                                    holder.user_img_three_part.setVisibility(View.GONE);
                                    holder.user_img.setVisibility(View.VISIBLE);

                                    if(!StringUtils.isEmpty(zuid) && !zuid.equalsIgnoreCase("-1"))
                                    {
                                        ApiUtils.setBitmapImage((hasCustomImg)? CommonUtils.getCustomUserImage(zuid):CommonUtils.getZohoUserImage(zuid), holder.user_img, R.drawable.no_img, R.drawable.no_img,
                                                false, new EmptyCallback() {
                                                    @Override
                                                    public void onError() {
                                                        holder.user_img.setImageResource(R.drawable.no_img);
                                                    }

                                                    @Override
                                                    public void onSuccess() {

                                                    }
                                                });
                                    }
                                    else if(!imageId.equalsIgnoreCase("")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                        bundle.putString("imageId", imageId);
                                        bundle.putInt("botService", botService);
                                        ApiUtils.setBitmapImage(ConnectAPIHandler.INSTANCE.getViewTpImageUrl(bundle), holder.user_img, R.drawable.no_img, R.drawable.no_img,
                                                false, new EmptyCallback() {
                                                    @Override
                                                    public void onError() {
                                                        holder.user_img.setImageResource(R.drawable.no_img);
                                                    }

                                                    @Override
                                                    public void onSuccess() {

                                                    }
                                                });
                                    }
                                    else{
                                        holder.user_img.setImageResource(R.drawable.no_img);
                                    }

                                }

                            }
                            // The token is swapped for the display name after the image is chosen,
                            // and all occurrences go in one call. A second user with the same name
                            // overwrites the earlier map entry. Only the stored id changes,
                            // because styling searches by name.
                            msg = msg.replace(matcher.group(), jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).getString("name"));
                            map.put(jObj.getJSONObject("usersDetails").getJSONObject(matcher.group()).getString("name") + "$" + "username", zuid);
                            j++;
                        }

                        // Second pass for guest tokens, the marker followed by -1, scanned on the
                        // rewritten msg. j goes from 0 to 1 only when no registered token matched,
                        // and it is not incremented in this loop. The avatar branch therefore runs
                        // for every guest when j starts at 0 or 1.
                        final Pattern guestPattern = Pattern.compile	("(\\*\\^\\$@_USERNAME_\\*\\^\\$@_-1)");
                        final Matcher guestMatcher = guestPattern.matcher(msg);

                        while (guestMatcher.find()) {
                            if (j == 0) {
                                j++;
                            }
                            if (j == 1)// Only for the first user
                            {
                                // zuid is read with getString here, unlike the optString fallback
                                // above, so a guest entry without zuid throws and ends the bind.
                                String zuid = jObj.getJSONObject("usersDetails").getJSONObject(guestMatcher.group()).getString("zuid");
                                boolean hasCustomImg = jObj.getJSONObject("usersDetails").getJSONObject(guestMatcher.group()).optBoolean("hasCustomImg", false);
                                if (!StringUtils.isEmpty(zuid) && !zuid.equalsIgnoreCase("-1")) {
                                    ApiUtils.setBitmapImage(hasCustomImg ? CommonUtils.getCustomUserImage(zuid) : CommonUtils.getZohoUserImage(zuid), holder.user_img, R.drawable.no_img, R.drawable.no_img,
                                            false, new EmptyCallback() {
                                                @Override
                                                public void onError() {
                                                    holder.user_img.setImageResource(R.drawable.no_img);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                } else {
                                    holder.user_img.setImageResource(R.drawable.no_img);
                                }
                            }
                            // The guest token is replaced by its name, and the name is registered
                            // for bold styling like other users.
                            msg = msg.replace(guestMatcher.group(), jObj.getJSONObject("usersDetails").getJSONObject(guestMatcher.group()).getString("name"));
                            map.put(jObj.getJSONObject("usersDetails").getJSONObject(guestMatcher.group()).getString("name") + "$" + "username", jObj.getJSONObject("usersDetails").getJSONObject(guestMatcher.group()).getString("zuid"));
                        }

                        // For guest user
                        if (jObj.getJSONObject("usersDetails").length() == 1 && j == 0) {
                            // Fallback when no token matched at all (j still 0) in a one-user row:
                            // the only usersDetails entry decides. An id of -1 shows the guest
                            // frame on the accent colour. Any other id leaves the single circle
                            // with the placeholder, so no profile image is loaded in this case.
                            String zuid = jObj.getJSONObject("usersDetails").getJSONObject(jObj.getJSONObject("usersDetails").names().getString(0)).optString("zuid", jObj.getJSONObject("usersDetails").getJSONObject(jObj.getJSONObject("usersDetails").names().getString(0)).optString("id", "-1"));
                            if (zuid != null && zuid.equalsIgnoreCase("-1")) {
                                holder.guest_img.setVisibility(View.VISIBLE);
                                holder.guest_img.setBackgroundColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)));
                                holder.user_img.setVisibility(View.GONE);
                                holder.reminder_img.setVisibility(View.GONE);
                            } else {
                                holder.user_img.setImageResource(R.drawable.no_img);
                            }
                        }
                    }
                }
                else{
                    // Reminder whose msg names no usersDetails user: only the reminder icon shows.
                    // The split frames were already hidden at the top of the bind.
                    holder.reminder_img.setVisibility(View.VISIBLE);
                    holder.guest_img.setVisibility(View.GONE);
                    holder.user_img.setVisibility(View.GONE);
                }

                // Reaction avatars take priority over poll options, and an empty usersOptedValues
                // array falls through to the poll check. Each helper clears peopleListLayout
                // before building, so a recycled row never shows two strips.
                if (jObj.has("usersOptedValues") && jObj.getJSONArray("usersOptedValues").length() > 0) {
                    holder.peopleListLayout.setVisibility(View.VISIBLE);
                    setPeopleListLayout(holder, jObj.optJSONArray("usersOptedValues"), jObj.optInt("likeCount", 0));
                } else if (jObj.has("pollOptions")) {
                    holder.peopleListLayout.setVisibility(View.VISIBLE);
                    setPollGroupOptionsLayout(holder, jObj.getJSONArray("pollOptions"));
                } else {
                    holder.peopleListLayout.setVisibility(View.GONE);
                }

                // Spans are applied to the final msg, after every token has become a name. Each
                // map key gives the name to find and the span kind.
                SpannableString spannableString = new SpannableString(msg);
                for (HashMap.Entry<String, String> entry : map.entrySet()) {
                    String[] keys = entry.getKey().split("\\$");
                    String spannedNameToSearch = keys[0];
                    String spanType = keys[1];

                    // Search the displayed msg, and apply spans.
                    final Pattern pat1 = Pattern.compile(Pattern.quote(spannedNameToSearch));
                    // Pattern.quote makes names containing regex characters such as '.' or '('
                    // match literally. Every occurrence is styled, including the same text inside
                    // other words.
                    final Matcher mat1 = pat1.matcher(spannableString);
                    while (mat1.find()) {
                        int st = mat1.start();
                        int ed = mat1.end();

                        if(spanType.equalsIgnoreCase("username")) {
                            // Only the style bits of the asset typeface are used, wrapped in a
                            // StyleSpan. The name is then set to 95% size and given the username
                            // colour. The typeface is loaded again for every match.
                            final Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.bold_font));
                            CharacterStyle cs = new StyleSpan(bold.getStyle());
                            spannableString.setSpan(cs, st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            CharacterStyle cRelSize = new RelativeSizeSpan(0.95f);
                            spannableString.setSpan(cRelSize, st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            CharacterStyle cColor = new ForegroundColorSpan(context.getResources().getColor(R.color.feed_username, null));
                            spannableString.setSpan(cColor, st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // An empty msg hides the line. The summary's top padding below depends on the same
                // test.
                if(!StringUtils.isEmpty(msg)) {
                    holder.notftn_msg.setText(spannableString);
                    holder.notftn_msg.setVisibility(View.VISIBLE);
                }
                else{
                    holder.notftn_msg.setVisibility(View.GONE);
                }

                holder.notftn_follow_btn.setVisibility(View.GONE);
                // Unread rows get the blockquote background. Tapping a row paints the view white
                // directly, before the model changes.
                if (notfnArray.getJSONObject(position).has("isUnread") && notfnArray.getJSONObject(position).getBoolean("isUnread")) {
                    holder.mainLayout.setBackgroundColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.blockquote_bg_color)));
                }
                else{
                    holder.mainLayout.setBackgroundColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.white)));
                }

                // Stream id for navigation: stream_Id, else id, else null. It is copied into
                // several final variables for the tap listener below.
                String stream_id = jObj.optString("stream_Id", jObj.optString("id", null));
                if (StringUtils.isEmpty(msg)) {
                    // With no message line above, the summary loses its 10 dp top gap so it starts
                    // at the row's top.
                    holder.notftn_summary.setPaddingRelative(0, 0, 0, 0);
                } else {
                    holder.notftn_summary.setPaddingRelative(0, Utils.int2dp(context, 10), 0, 0);
                }
                // title takes priority over content. content is rendered as HTML after smiley
                // parsing, while title is shown as text.
                if (jObj.has("title")) {
                    holder.notftn_summary.setVisibility(View.VISIBLE);
                    holder.notftn_summary.setText(ApiUtils.parseSmileys(jObj.getString("title")));
                } else if (jObj.has("content")) {
                    holder.notftn_summary.setVisibility(View.VISIBLE);
                    holder.notftn_summary.setText(Html.fromHtml(ApiUtils.parseSmileys(jObj.getString("content"))));
                } else {
                    holder.notftn_summary.setVisibility(View.GONE);
                }
                // Title line precedence: postTitle for listed types, then a badge praise message,
                // then the event type name for EVENT_REMINDER. Example: type LIKE_STREAM with
                // postTitle set shows 'Title: ' in bold followed by the post title. The same type
                // without postTitle but with badgePraiseMessage shows that message instead.
                if (jObj.has("postTitle") && (taskTitleAppendNotifyType.contains(jObj.optString("type", "")) ||postTitleAppendNotifyType.contains(jObj.optString("type", "")) || otherTitleAppendNotifyType.contains(jObj.optString("type", "")))) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.postTitleView.setText(Html.fromHtml("<b>" + context.getString(R.string.title_text) + ": " + "</b>" + jObj.getString("postTitle")));
                } else if (jObj.has("badgePraiseMessage")) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.postTitleView.setText(ApiUtils.parseSmileys(jObj.getString("badgePraiseMessage")));
                } else if (!StringUtils.isEmpty(jObj.optString("eventTypeName", "")) && !StringUtils.isEmpty(jObj.optString("type", ""))  && jObj.optString("type", "").equalsIgnoreCase("EVENT_REMINDER")) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.postTitleView.setText(Html.fromHtml("<b>" + context.getString(R.string.event_type_text) + ": " + "</b>" + jObj.getString("eventTypeName")));
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
                // Board line only for TASK_REMINDER rows with a non-empty board. For English users
                // the lower-cased 'in' label is shown and a space is put before the name. Other
                // languages show the name alone.
                if(!StringUtils.isEmpty(jObj.optString("board","")) && boardNameAppendNotifyType.contains(jObj.optString("type", "")))
                {
                    String boardName = jObj.getString("board");
                    if (CommonUtils.getUserLanguage() != null && (CommonUtils.getUserLanguage().equals(Locale.ENGLISH.getLanguage()))) {
                        holder.inText.setText(context.getString(R.string.in).toLowerCase());
                        holder.inText.setVisibility(View.VISIBLE);
                        boardName = " " + jObj.getString("board");
                    }else{
                        holder.inText.setVisibility(View.GONE);
                    }
                    holder.boardDetailLayout.setVisibility(View.VISIBLE);
                    holder.boardDetailText.setText(boardName);
                }
                else{
                    holder.boardDetailLayout.setVisibility(View.GONE);
                }

                // Fields that choose the type icon; ptype and streamType may be empty. The icon
                // starts as the article icon on a default circle, and each branch below overrides
                // it.
                String ptype = notfnArray.getJSONObject(position).optString("ptype", "");
                final String streamType = notfnArray.getJSONObject(position).optString("streamType", "");
                String notifType = notfnArray.getJSONObject(position).optString("type", "");
                String commentId = notfnArray.getJSONObject(position).optString("commentId", "");
                String parentCommentId = jObj.optString("parentCommentId", "");
                holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));

                // The first match wins: MENTION, then LIKE, then MUST_READ_POST, then any
                // commentId, then PRIVATE_MESSAGE, then streamType, then ptype. The checks use
                // contains. So MENTION_COMMENT takes the mention icon even when it has a
                // commentId, and a LIKE type takes the like icon unless ptype is TOWNHALL.
                if (type.contains("MENTION")) {
                    holder.notftn_type_img.setImageResource(R.drawable.ic_notifymentions);
                    holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#e063a3", "", Color.WHITE));
                } else if (type.contains("LIKE")) {
                    if(!StringUtils.isEmpty(ptype) && ptype.equals("TOWNHALL")){
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notificationtownhall);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#4DC9CA", "", Color.WHITE));
                    }
                    else {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notifylike);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#e25a5a", "", Color.WHITE));
                    }
                }
                else if(type.equals("MUST_READ_POST")){
                    holder.notftn_type_img.setImageResource(R.drawable.ic_notify_mandatory_read);
                    holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#febb2c", "", Color.WHITE));
                }
                else if (!StringUtils.isEmpty(commentId)) {
                    holder.notftn_type_img.setImageResource(R.drawable.ic_notifycomment);
                    holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#df7457", "", Color.WHITE));
                } else if(type.contains("PRIVATE_MESSAGE")){

                    holder.notftn_type_img.setImageResource(R.drawable.ic_notifyprivatemessage);
                    holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#E17452", "", Color.WHITE));
                }
                else if (!StringUtils.isEmpty(streamType)) {

                    // A TASK stream picks the checklist icon only for the exact types in
                    // checklistNotifyType.
                    if (streamType.equals("TASK")) {
                        if(checklistNotifyType.contains(notifType)){
                            holder.notftn_type_img.setImageResource(R.drawable.ic_checklist_notify);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#97d465", "", Color.WHITE));
                        }
                        else {
                            holder.notftn_type_img.setImageResource(R.drawable.ic_notifytask);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#bb84e5", "", Color.WHITE));
                        }
                    } else if (streamType.equals("ANNOUNCEMENT")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notifyannouncement);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                    } else if (streamType.equals("BROADCAST")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_broadcast_notification);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#ea6656", "", Color.WHITE));
                    } else if (streamType.equals("MSMEETING")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_microsoft_teams_notification);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, CommonUtils.getHtmlColorCodeFromColor(context,R.color.transparent), "", Color.WHITE));
                    } else if (streamType.equals("ZOOM_MEETING")) {
                        // This branch sets only the image, so the background stays the default
                        // circle set before the chain.
                        holder.notftn_type_img.setImageResource(R.drawable.ic_zoom_meeting_notification);
                    } else if (streamType.equals("POLL")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notifypoll);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#bb84e5", "", Color.WHITE));
                    } else if (streamType.equals("PAGE")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                    } else if (streamType.equals("TOWNHALL")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notificationtownhall);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#4DC9CA", "", Color.WHITE));
                    } else if (streamType.equals("ZOHOSURVEY")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notify_survey);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#4DC9CA", "", Color.WHITE));
                    } else if (streamType.equals("QUESTION")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notify_question);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#97d465", "", Color.WHITE));
                    } else if (streamType.equals("IDEA")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notify_idea);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#ff824c", "", Color.WHITE));
                    } else if (!type.contains("REMINDER") && (streamType.equals("EVENT") || streamType.equals("SHOWTIME_EVENT"))) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notifyevent);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                    } else if (!type.contains("REMINDER") && streamType.equals("MEETING_EVENT")) {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notify_start_a_meeting);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#F19358", "", Color.WHITE));
                    } else {
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                    }
                } else if (!StringUtils.isEmpty(ptype)) {
                    // Reached only when streamType is empty. A ptype not listed in the switch
                    // keeps the default icon.
                    switch (ptype) {
                        case "DEFAULT":
                            if(type.contains("CONFIGURATION")) {
                                holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                                holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                            }
                            else {
                                holder.notftn_type_img.setImageResource(R.drawable.ic_notifygroupmention);
                                holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#e063a3", "", Color.WHITE));
                            }
                            break;

                        case "GROUP":
                            if(type.contains("CONFIGURATION")) {
                                holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                                holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                            }
                            else {
                                holder.notftn_type_img.setImageResource(R.drawable.ic_notifygroupmention);
                                holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#e063a3", "", Color.WHITE));
                            }
                            break;

                        case "PROJECT":
                           holder.notftn_type_img.setImageResource(R.drawable.ic_notifytask);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#bb84e5", "", Color.WHITE));
                            break;

                        case "PAGE":
                            holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                            break;

                        case "TOWNHALL":
                            holder.notftn_type_img.setImageResource(R.drawable.ic_notificationtownhall);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#4DC9CA", "", Color.WHITE));
                            break;

                        case "FORUMS":
                            holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#4DC9CA", "", Color.WHITE));
                            break;

                        case "MEMBER":
                            holder.notftn_type_img.setImageResource(R.drawable.ic_notifyremovedto);
                            holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#e6bc4c", "", Color.WHITE));
                            break;
                    }
                    // ARTICLE_EXPORT overrides both the user circle, which gets the export
                    // drawable, and the type icon. It sits inside the ptype branch, so it applies
                    // only to export rows with a non-empty ptype and no earlier match.
                    if(!TextUtils.isEmpty(notifType) && notifType.equals("ARTICLE_EXPORT")){
                        holder.user_img.setImageResource(R.drawable.ic_notify_exportpdf);
                        holder.notftn_type_img.setImageResource(R.drawable.ic_notify_thumbnail_export);
                        holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                    }
                } else {
                    holder.notftn_type_img.setImageResource(R.drawable.ic_notifyarticle);
                    holder.notftn_type_img.setBackground(CommonUtils.customBackgroundDrawable("circle", Color.TRANSPARENT, "#45c6db", "", Color.WHITE));
                }
                // Colons in the server-formatted time are shown as dots. formatedTime is required:
                // a missing value throws and stops the bind.
                holder.notftn_time.setText(jObj.getString("formatedTime").replace(":", "."));

                // The mute indicator follows isNotifDisabled. DiffCallback also watches that
                // field, so a change to it rebinds the row.
                if(notfnArray.getJSONObject(holder.getAdapterPosition()).optBoolean("isNotifDisabled", false)) {
                    holder.muteLayout.setVisibility(View.VISIBLE);
                }
                else{
                    holder.muteLayout.setVisibility(View.GONE);
                }

                // Badge rows show the badge title in quotes and load the badge logo from a URL
                // built from the current scope and the entry's id. Other rows hide the
                // gamification block so recycled views do not keep it.
                if(type.equals("BADGE_AWARDED")) {
                    holder.gamificationLayout.setVisibility(View.VISIBLE);
                    holder.badgeNameTxt.setText("\"" + jObj.optString("badgeTitle", "") + "\"");
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                    bundle.putString("badgeId", jObj.optString("id", ""));
                    ApiUtils.setBitmapImage(ConnectAPIHandler.INSTANCE.badgeLogo(bundle), holder.badgeImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                        @Override
                        public void onError() {
                            holder.badgeImg.setImageResource(R.drawable.no_img);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    }, true);
                }
                else{
                    holder.gamificationLayout.setVisibility(View.GONE);
                }

                // The follow button is hidden in SDK builds. Its state is still set first, and
                // the SDK check then hides it.
                if (type.equals("FOLLOW_PARTITION")) {
                    // isFollowing is read from the usersDetails entry under userDetailKey, the
                    // first key parsed above. The button was hidden earlier for every row, so only
                    // FOLLOW_PARTITION rows can show it.
                    setFollowButton(holder, notfnArray.getJSONObject(position).getJSONObject("usersDetails").getJSONObject(userDetailKey).optBoolean("isFollowing", false));
                    if ("SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client_debug))) {
                        holder.notftn_follow_btn.setVisibility(View.GONE);
                    } else {
                        holder.notftn_follow_btn.setVisibility(View.VISIBLE);
                    }

                }
                // The holder is stored as the tag so the listener reads the row's position at
                // click time instead of the position at bind time.
                holder.notftn_follow_btn.setTag(holder);
                holder.notftn_follow_btn.setOnClickListener(view -> {
                    try {
                        if (view.getTag() instanceof Holder) {
                            final Holder holder1 = (Holder) view.getTag();
                            int pos = ((Holder) view.getTag()).getBindingAdapterPosition();
                            // usersDetails is parsed again only to find its first key. Reads and
                            // writes then go through the live entry in notfnArray, so the toggle
                            // state is stored in the adapter's copy.
                            JSONObject usersObj = new JSONObject(notfnArray.getJSONObject(pos).getString("usersDetails"));
                            Iterator<String> keys = usersObj.keys();
                            String key = "";

                            if (keys.hasNext()) {
                                key = keys.next(); //get the key
                            }
                            final String finalKey = key;
                            String url = "";
                            final String mode;
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                            bundle.putString("userId", notfnArray.getJSONObject(pos).getJSONObject("usersDetails").getJSONObject(key).getString("id"));

                            // The current isFollowing picks the call: true sends unfollowUser and
                            // false sends followUser. mode names both the request and the response
                            // key checked on success.
                            if (notfnArray.getJSONObject(pos).getJSONObject("usersDetails").getJSONObject(key).optBoolean("isFollowing", false)) {
                                mode = "unfollowUser";
                                url = ConnectAPIHandler.INSTANCE.unfollowUser(bundle);
                            } else {
                                mode = "followUser";
                                url = ConnectAPIHandler.INSTANCE.followUser(bundle);
                            }
                            JsonRequest request = new JsonRequest();
                            // Taps while offline do nothing and show no message. The button
                            // changes only after a success response, so a failed request leaves
                            // both the model and the button as they were.
                            if (NetworkUtil.isInternetavailable(context)) {
                                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        try {
                                            // Success means the result string under the mode key
                                            // contains 'success'. The entry is updated only if it
                                            // still exists at the clicked position, so the button
                                            // and the model flip together.
                                            if (response.getJSONObject(mode).getString("result").contains("success")) {
                                                if (mode.equalsIgnoreCase("followUser")) {
                                                    if (notfnArray.getJSONObject(pos).has("usersDetails") && notfnArray.getJSONObject(pos).getJSONObject("usersDetails").has(finalKey)) {
                                                        notfnArray.getJSONObject(pos).getJSONObject("usersDetails").getJSONObject(finalKey).put("isFollowing", true);
                                                        setFollowButton(holder1, true);
                                                    }

                                                } else {
                                                    if (notfnArray.getJSONObject(pos).has("usersDetails") && notfnArray.getJSONObject(pos).getJSONObject("usersDetails").has(finalKey)) {
                                                        notfnArray.getJSONObject(pos).getJSONObject("usersDetails").getJSONObject(finalKey).put("isFollowing", false);
                                                        setFollowButton(holder1, false);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                };
                                request.requestPost(context, mode, url, restRequestCallback);

                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

                final String finalStreamId = stream_id;
                final String finalTaskListId = taskListId;
                final String finalParentCommentId = parentCommentId;
                final String finalStream_id = stream_id;
                final String finalStreamId1 = stream_id;
                final String finalCommentId1 = commentId;
                holder.mainLayout.setTag(holder);

                holder.mainLayout.setOnClickListener(view -> {
                    try {
                        // The position is read at click time through the holder tag, so inserts or
                        // removals since binding do not change which item opens.
                        final int position1 = ((Holder) view.getTag()).getBindingAdapterPosition();
                        final JSONObject notificationItem = notfnArray.getJSONObject(position1);
                        // The tapped view is painted white immediately, before any request, so the
                        // read state shows at once.
                        view.setBackgroundColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.white)));


                        // Marking as read happens locally first: isUnread is cleared, the host
                        // fragment gets the updated array, and then the server is asked. The
                        // request goes out only when notificationId is non-empty. Its failure is
                        // ignored, so the item stays read locally either way.
                        if(notificationItem.optBoolean("isUnread", false)) {
                            notificationItem.put("isUnread", false);
                            // The array goes back through updateNotifications only when the
                            // context is a BaseActivity whose fragment_container holds a
                            // NotificationsListActivity.
                            if(context instanceof BaseActivity) {
                                Fragment fragment = ((BaseActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                if (fragment instanceof NotificationsListActivity) {
                                    ((NotificationsListActivity) fragment).updateNotifications(notfnArray,false);
                                }
                            }
                            if (!StringUtils.isEmpty(notificationItem.optString("notificationId", ""))) {
                                Bundle bundle = new Bundle();
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                bundle.putString("notificationId", notificationItem.optString("notificationId", ""));
                                String url = ConnectAPIHandler.INSTANCE.getMarkAsReadUnReadUrl("markNotificationAsRead", bundle);
                                JsonRequest request = new JsonRequest();
                                RestRequestCallback callback = new RestRequestCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        try {
                                            // On a success result the item is marked read again.
                                            // When the list shows ALL and a cached copy exists,
                                            // the whole notfnArray replaces the notifications
                                            // field of the cached JSON, so the cache takes in
                                            // every local edit, not only this read flag.
                                            if (response != null && response.has("markNotificationAsRead")) {
                                                if (response.getJSONObject("markNotificationAsRead").optString("result", "failure").equals("success")) {
                                                    notificationItem.put("isUnread", false);
                                                    SharedPreferences sharedPreferences = context.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    if (!StringUtils.isEmpty(sharedPreferences.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, "")) && filterType == NotificationsListActivity.notificationType.ALL) {
                                                        JSONObject object = new JSONObject(sharedPreferences.getString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, ""));
                                                        object.put("notifications", notfnArray);
                                                        editor.putString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, object.toString());
                                                        editor.apply();
                                                    }

                                                }
                                            }
                                        } catch (JSONException e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                };
                                request.requestPost(context, "markNotificationAsRead", url, callback);
                            }
                            // The badge count goes down when an unread item is tapped. At zero or
                            // below the badge is removed.
                            AppController.appNotificationCount--;
                            if(AppController.appNotificationCount >0)
                                ShortcutBadger.applyCount(context, AppController.appNotificationCount);
                            else
                                ShortcutBadger.removeCount(context);
                        }

                        // Routing reads type, ptype, stream type and comment id from the live
                        // entry. Several branches also use the copies captured at bind time for
                        // stream and comment ids.
                        String finalNotificationType = notificationItem.getString("type");
                        String finalNotifType = notificationItem.optString("ptype", "");
                        String finalStreamType2 = notificationItem.optString("streamType", "");
                        String finalCommentId = notificationItem.optString("commentId", "");

                        // Navigation needs a connection. Offline taps still mark the item read and
                        // lower the badge count above, and then only show a toast.
                        if (NetworkUtil.isInternetavailable(context)) {
                            // Branch order: ARTICLE_EXPORT, then private comment types, then
                            // channel types, then BADGE_AWARDED, then ptype. A type that matches
                            // an earlier test never reaches the ptype switch.
                            if (finalNotificationType.contains("ARTICLE_EXPORT")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("exportId", notificationItem.optString("id"));
                                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                String url = ConnectAPIHandler.INSTANCE.exportToPdf(bundle);
                                DownloadManagerFile downloadManager = new DownloadManagerFile();
                                // Export downloads a PDF named from the board field plus '.pdf'.
                                // The entry's id serves as both the exportId and the download id.
                                downloadManager.downloadFile(notificationItem.optString("id"), url, context, notificationItem.optString("board") + ".pdf", null, false, false, false);
                            } else if (finalNotificationType.contains("NEW_PRIVATE_COMMENT") || finalNotificationType.contains("NEW_PRIVATE_REPLY") || finalNotificationType.contains("LIKE_PRIVATE_COMMENT") || finalNotificationType.contains("MENTION_PRIVATE_COMMENT") || finalNotificationType.contains("PRIVATE_COMMENT_MEMBER_ADDED")) {
                                // Private comment types open the private comment screen in
                                // deep-link mode, passing the link, stream type and stream id.
                                Intent i = new Intent(context, PrivateCommentsActivity.class);
                                i.putExtra("activity_type", "PRIVATE_COMMENT");
                                i.putExtra("fromDeepLink", true);
                                i.putExtra("linkUrl", notificationItem.optString("linkUrl"));
                                i.putExtra("streamType", notificationItem.optString("streamType"));
                                i.putExtra("streamId", notificationItem.optString("stream_Id"));
                                // 'userDetails' is forwarded as a JSON string only when the entry
                                // has it. A non-empty commentId adds loadRecentlyCommentedItem and
                                // passes the id as singleStreamId.
                                if(notificationItem.has("userDetails")) {
                                    i.putExtra("userDetails",notificationItem.optJSONObject("userDetails").toString());
                                }
                                if (!StringUtils.isEmpty(finalCommentId)) {
                                    i.putExtra("loadRecentlyCommentedItem", true);
                                    i.putExtra("singleStreamId", finalCommentId);
                                }
                                context.startActivity(i);
                            } else if (PulseConstants.CHANNEL_NOTIFICATION_TYPES.contains(finalNotificationType) || finalNotificationType.contains("CHANNEL")) {
                                // Channel notifications need both id and chatId. getString throws
                                // if either is missing, and the tap ends in the catch.
                                Intent intent = new Intent(context, ChannelChatActivity.class);
                                JSONObject object = new JSONObject();
                                object.put("id", notificationItem.getString("id"));
                                object.put("chatId", notificationItem.getString("chatId"));
                                intent.putExtra("channelObj", object.toString());
                                context.startActivity(intent);
                            } else if (finalNotificationType.equals("BADGE_AWARDED")) {
                                // A badge award opens the conversation only when stream_Id exists;
                                // otherwise the tap does nothing beyond marking the item read.
                                if (notificationItem.has("stream_Id")) {
                                    Intent intent = new Intent(context, ConversationActivity.class);
                                    intent.putExtra("streamId", notificationItem.getString("stream_Id"));
                                    intent.putExtra("from", "Notifications");
                                    intent.putExtra("singleStreamType", notificationItem.optString("badgeType",""));
                                    intent.putExtra("viewType", "Details");
                                    context.startActivity(intent);
                                }
                            } else if (!StringUtils.isEmpty(finalNotifType)) {
                                switch (finalNotifType) {
                                    case "PROJECT":
                                        // PROJECT rows: a TASK stream opens the single task
                                        // screen, another non-empty stream type opens nothing, and
                                        // an empty stream type opens the board sections for
                                        // partitionId.
                                        if (!StringUtils.isEmpty(finalStreamType2)) {

                                            if (finalStreamType2.equals("TASK")) {
                                                Intent intent3 = new Intent(context, ConnectSingleTaskActivity.class);
                                                intent3.putExtra("createMode", false);
                                                intent3.putExtra("streamId", finalStream_id);
                                                // A non-empty commentId adds
                                                // loadRecentlyCommentedItem and passes the comment
                                                // as singleStreamId.
                                                if (notificationItem.has("commentId") && !notificationItem.getString("commentId").equalsIgnoreCase("")) {
                                                    intent3.putExtra("loadRecentlyCommentedItem", true);
                                                    intent3.putExtra("singleStreamId", notificationItem.getString("commentId"));
                                                }
                                                context.startActivity(intent3);
                                            }
                                        } else {
                                            Intent intent4 = new Intent(context, BoardSectionsActivity.class);
                                            // partitionId is read with getString, so a missing
                                            // value throws and ends the tap.
                                            intent4.putExtra("id", notificationItem.getString("partitionId"));
                                            context.startActivity(intent4);
                                        }
                                        break;

                                    case "PAGE":
                                        if (!StringUtils.isEmpty(finalStreamType2)) {
                                            // PAGE rows with a PAGE stream open the conversation
                                            // for a result when there is a comment id, otherwise
                                            // the web view when nativeUrl is present.
                                            if (finalStreamType2.equals("PAGE")) {
                                                if (!StringUtils.isEmpty(finalCommentId)) {
                                                    Intent intent3 = new Intent(context, ConversationActivity.class);
                                                    intent3.putExtra("streamId", finalStream_id);
                                                    intent3.putExtra("from", "Notifications");
                                                    intent3.putExtra("singleStreamType", notificationItem.getString("streamType"));
                                                    if (notificationItem.has("commentId") && !notificationItem.getString("commentId").equalsIgnoreCase("")) {
                                                        intent3.putExtra("loadRecentlyCommentedItem", true);
                                                        intent3.putExtra("singleStreamId", notificationItem.getString("commentId"));
                                                        intent3.putExtra("viewType", "commentDetails");
                                                    } else {
                                                        intent3.putExtra("viewType", "Details");
                                                    }
                                                    ((BaseActivity) context).startActivityForResult(intent3,notificationView);
                                                } else if (notificationItem.has("nativeUrl")) {
                                                    Intent webIntent = new Intent(context, WebViewActivity.class);
                                                    // The first character of nativeUrl is dropped before
                                                    // it is appended to the API base URL. For '/a/b',
                                                    // the appended part is 'a/b'.
                                                    webIntent.putExtra("nativeUrl", PulseConstants.pULSE_API_URL + notificationItem.getString("nativeUrl").substring(1));

                                                    webIntent.putExtra("activity_type", "pages");
                                                    webIntent.putExtra("from", "Notifications");
                                                    webIntent.putExtra("openBrowser", true);
                                                    context.startActivity(webIntent);
                                                }
                                            }
                                        } else if (notificationItem.has("partitionId")) {
                                            // With no stream type, a partitionId opens the manual
                                            // detail screen with that id and the ptype.
                                            Intent intent4 = new Intent(context, ManualDetailActivity.class);
                                            JSONObject obj = new JSONObject();
                                            obj.put("id", notificationItem.getString("partitionId"));
                                            obj.put("type", notificationItem.getString("ptype"));
                                            intent4.putExtra("manualObject", obj.toString());
                                            context.startActivity(intent4);
                                        }
                                        break;


                                    case "TOWNHALL":
                                        // Three townhall lifecycle types open the townhall itself;
                                        // the id extra is left out when the stream id is empty.
                                        // Every other type opens the question screen with the
                                        // stream id and, when present, the comment id.
                                        if(finalNotificationType.equals("NEW_TOWNHALL") || finalNotificationType.equals("TOWNHALL_STARTED") || finalNotificationType.equals("ADD_PANEL_MEMBER_TO_TOWNHALL")){
                                            Intent intent3 = new Intent(context, TownhallDetailActivity.class);
                                            if( !StringUtils.isEmpty(finalStreamId)) {
                                                intent3.putExtra("id", finalStreamId);
                                            }
                                            context.startActivity(intent3);
                                        }else if (finalStreamType2.equals("QUESTION")|| finalNotificationType.contains("COMMENT")) {
                                            Intent intent3 = new Intent(context, TownhallQuestionActivity.class);
                                            intent3.putExtra("streamId", finalStream_id);
                                            intent3.putExtra("from", "Notifications");
                                            if (!StringUtils.isEmpty(finalCommentId)) {
                                                intent3.putExtra("commentId", finalCommentId1);
                                            }
                                            context.startActivity(intent3);

                                        } else {
                                            Intent intent3 = new Intent(context, TownhallQuestionActivity.class);
                                            intent3.putExtra("streamId", finalStream_id);
                                            intent3.putExtra("from", "Notifications");
                                            if (!StringUtils.isEmpty(finalCommentId)) {
                                                intent3.putExtra("commentId", finalCommentId1);
                                            }
                                            context.startActivity(intent3);
                                        }
                                        break;

                                    case "FORUMS":
                                        // Forum rows open the forum detail, using the bind-time
                                        // stream id as blogId.
                                        Intent intent5 = new Intent(context, ForumDetailActivity.class);
                                        intent5.putExtra("blogId", finalStream_id);
                                        intent5.putExtra("from", "Notifications");
                                        context.startActivity(intent5);
                                        break;

                                    case "DEFAULT":
                                    case "GROUP":
                                        // DEFAULT and GROUP share one path. A stream type picks
                                        // the screen: an event kind, a broadcast-style meeting, a
                                        // question, a survey, or else the conversation. Each
                                        // intent gets the stream id, the type and the
                                        // 'Notifications' origin, and is started for a result with
                                        // notificationView.
                                        if (!StringUtils.isEmpty(finalStreamType2)) {
                                            Intent intent = null;

                                            if (finalStreamType2.equals("EVENT")) {
                                                intent = new Intent(context, ConnectEventSingleViewActivity.class);
                                                intent.putExtra("createMode", false);

                                            } else if (finalStreamType2.equals("BROADCAST") || finalStreamType2.equals("MSMEETING") || finalStreamType2.equals("ZOOM_MEETING")) {
                                                intent = new Intent(context, BroadcastRedirectActivity.class);
                                            } else if (finalStreamType2.equals("SHOWTIME_EVENT")) {
                                                intent = new Intent(context, ConnectShowtimeEventActivity.class);
                                                intent.putExtra("createMode", false);
                                            } else if (finalStreamType2.equals("MEETING_EVENT")) {
                                                intent = new Intent(context, ConnectMeetingEventActivity.class);
                                                intent.putExtra("createMode", false);
                                            } else if (finalStreamType2.equals("QUESTION")) {
                                                intent = new Intent(context, StreamQuestionActivity.class);
                                            } else if (finalStreamType2.equalsIgnoreCase("ZOHOSURVEY")) {
                                                intent = new Intent(context, TakeSurveyWebView.class);
                                                // The survey link is passed only when the survey
                                                // object has a non-empty publishUrl.
                                                if(notificationItem.has("survey") && !StringUtils.isEmpty(notificationItem.getJSONObject("survey").optString("publishUrl", ""))) {
                                                    intent.putExtra("link_url", notificationItem.getJSONObject("survey").optString("publishUrl", ""));
                                                }
                                            } else {
                                                intent = new Intent(context, ConversationActivity.class);
                                            }
                                            intent.putExtra("singleStreamType", finalStreamType2);

                                            // If commentId is not empty, load from the comment; else normal flow
                                            intent.putExtra("streamId", finalStream_id);
                                            // viewType is set to Details here and set again below:
                                            // commentDetails when there is a comment id, Details
                                            // otherwise.
                                            intent.putExtra("viewType", "Details");

                                            if (!StringUtils.isEmpty(finalCommentId)) {
                                                intent.putExtra("loadRecentlyCommentedItem", true);
                                                intent.putExtra("singleStreamId", finalCommentId);
                                                intent.putExtra("viewType", "commentDetails");
                                            } else {
                                                intent.putExtra("viewType", "Details");
                                            }
                                            // parentId is added only when parentCommentId is
                                            // non-empty.
                                            if (!StringUtils.isEmpty(finalParentCommentId)) {
                                                intent.putExtra("parentId", finalParentCommentId);
                                            }
                                            // Starting for a result needs the context to be a
                                            // BaseActivity. Any other context makes the cast throw
                                            // and the catch log it, after the read state has
                                            // already been updated.
                                            intent.putExtra("from", "Notifications");
                                            ((BaseActivity) context).startActivityForResult(intent, notificationView);
                                        } else if (notificationItem.has("partitionId")) {
                                            // With no stream type, a partitionId opens the group
                                            // detail. Otherwise a CONFIGURATION type follows its
                                            // url as a deep link.
                                            Intent intent = new Intent(context, GroupDetailTabActivity.class);
                                            intent.putExtra("activity_type", "group");
                                            intent.putExtra("partitionstreamId", notificationItem.optString("partitionId", finalTaskListId));
                                            context.startActivity(intent);
                                        } else if (finalNotificationType.contains("CONFIGURATION")) {
                                            // The deep-link parser needs an Activity context, and
                                            // url is read with getString, so it is required.
                                            CommonUtilUI.parseDeeplinkingUrl((Activity) context, notificationItem.getString("url"), false);
                                        }
                                        break;


                                    case "MEMBER":
                                        if (StringUtils.isEmpty(finalStreamType2)) {
                                            // Without a stream type, open the notifier's profile
                                            String notifierId = notificationItem.optString("notifier", "");

                                            // An empty or -1 notifier opens nothing. The return
                                            // leaves the whole listener, so the swiped-item
                                            // recovery at the end is skipped for this tap.
                                            if (TextUtils.isEmpty(notifierId) || notifierId.equals("-1")) {
                                                return;
                                            }

                                            Intent intent = new Intent(context, ProfileDetailActivity.class);
                                            intent.putExtra("user_id", notifierId);
                                            context.startActivity(intent);
                                        } else {
                                            // MEMBER rows with a stream type choose the screen
                                            // much like the GROUP path, but also handle BLOG and
                                            // TASK. Every intent gets createMode false.
                                            Intent intent = null;
                                            if (finalStreamType2.equals("EVENT")) {
                                                intent = new Intent(context, ConnectEventSingleViewActivity.class);
                                                intent.putExtra("createMode", false);

                                            } else if (finalStreamType2.equals("BROADCAST") || finalStreamType2.equals("MSMEETING") || finalStreamType2.equals("ZOOM_MEETING")) {
                                                intent = new Intent(context, BroadcastRedirectActivity.class);
                                            } else if (finalStreamType2.equals("SHOWTIME_EVENT")) {
                                                intent = new Intent(context, ConnectShowtimeEventActivity.class);
                                                intent.putExtra("createMode", false);
                                            } else if (finalStreamType2.equals("MEETING_EVENT")) {
                                                intent = new Intent(context, ConnectMeetingEventActivity.class);
                                                intent.putExtra("createMode", false);
                                            } else if (finalStreamType2.equals("BLOG")) {
                                                intent = new Intent(context, ForumDetailActivity.class);
                                                // BLOG opens the forum detail with the stream id as
                                                // blogId, together with the shared extras added
                                                // below.
                                                intent.putExtra("blogId", finalStreamId1);
                                            } else if (finalStreamType2.equals("QUESTION")) {
                                                intent = new Intent(context, StreamQuestionActivity.class);
                                            } else if (finalStreamType2.equals("TASK")) {
                                                intent = new Intent(context, ConnectSingleTaskActivity.class);
                                            } else {
                                                intent = new Intent(context, ConversationActivity.class);
                                            }
                                            intent.putExtra("createMode", false);
                                            intent.putExtra("singleStreamType", finalStreamType2);
                                            intent.putExtra("streamId", finalStreamId1);
                                            // Unlike the GROUP path, a comment id leaves viewType
                                            // unset here; viewType is Details only when there is
                                            // no comment.
                                            if (!StringUtils.isEmpty(finalCommentId)) {
                                                intent.putExtra("loadRecentlyCommentedItem", true);
                                                intent.putExtra("singleStreamId", finalCommentId);
                                            } else {
                                                intent.putExtra("viewType", "Details");
                                            }
                                            if (!StringUtils.isEmpty(finalParentCommentId)) {
                                                intent.putExtra("parentId", finalParentCommentId);
                                            }
                                            intent.putExtra("from", "Notifications");
                                            // Task screens start normally. All others start for a
                                            // result with notificationView, which needs a
                                            // BaseActivity context.
                                            if(finalStreamType2.equals("TASK"))
                                                context.startActivity(intent);
                                            else
                                                ((BaseActivity)context).startActivityForResult(intent, notificationView);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        } else {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
                        }
                        // After any routing, or the offline toast, the host fragment restores rows
                        // that were swiped. This runs only for a BaseActivity host whose container
                        // holds the notifications fragment.
                        if(context instanceof BaseActivity) {
                            Fragment fragment = ((BaseActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (fragment instanceof NotificationsListActivity) {
                                ((NotificationsListActivity) fragment).recoverSwipedItems();
                            }
                        }
                    }
                    catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                });



            }
            else{
                 // Footer rows only show a spinner and carry no data. holderObj was just set to
                 // this holder, so this is the footer's own progress bar.
                 holderObj.progressBar.setIndeterminate(true);
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Shows the button and styles it for the given state: upper-case 'following' text with the
     * following background, or 'follow' with the grey border. Callers that need the button hidden
     * set its visibility after this call, as the SDK check does.
     */
    private void setFollowButton(Holder holder, boolean isFollowed) {
       try{
           holder.notftn_follow_btn.setVisibility(View.VISIBLE);

        if (isFollowed) {
            holder.notftn_follow_btn.setText(context.getString(R.string.following).toUpperCase());
            holder.notftn_follow_btn.setTextColor(ContextCompat.getColor(context, R.color.logo_text_color));
            holder.notftn_follow_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_corner_radius_following));
        } else {
            holder.notftn_follow_btn.setText(context.getString(R.string.follow));
            holder.notftn_follow_btn.setTextColor(ContextCompat.getColor(context, R.color.status_text_color));
            holder.notftn_follow_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.border_gray_white_bg));
        }
       }catch (Exception e){
           PrintStackTrack.printStackTrack(e);
       }

    }


    /**
     * Builds a vertical list of poll options inside peopleListLayout. Each option has a
     * voter-avatar column followed by a bordered box that holds a percentage bar behind the option
     * text and the vote count. The layout is cleared first, so repeated binds do not stack
     * options. A null or empty options array hides the strip.
     */
    private void setPollGroupOptionsLayout(Holder holder, JSONArray optionsArray) {
        // All sizes derive from a 22 dp avatar.
        int baseImageSize = Utils.dp2px(context.getResources(), 22);
        try {
            if (optionsArray != null && optionsArray.length() > 0) {
                holder.peopleListLayout.setVisibility(View.VISIBLE);
                holder.peopleListLayout.removeAllViews();

                LinearLayout votedPeopleLayout = new LinearLayout(context);
                votedPeopleLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams votedPeopleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                votedPeopleLayout.setLayoutParams(votedPeopleLayoutParams);
                // Voter column width: 2 × 22 dp − 5 dp = 39 dp, in pixels. The '+N more' line is
                // indented by that plus 3 dp so it lines up with the option boxes.
                int progressBarDpstartMargin = (2 * baseImageSize) - Utils.dp2px(context.getResources(), 5);
                for (int i = 0; i < optionsArray.length(); i++) {
                    // Truncation rule: once the option count exceeds morePollCount, index
                    // morePollCount - 1 is replaced by the '+N more' line and the loop stops. With
                    // 5 options all five are drawn; with 6, four are drawn and '+2' follows.
                    if (optionsArray.length() > morePollCount && i >= (morePollCount - 1))
                    {
                        CustomTextView other = new CustomTextView(context);
                        other.setText("+" + (optionsArray.length() - morePollCount + 1)+ context.getString(R.string.more_dot));

                        other.setTextColor(context.getResources().getColor(R.color.grp_notfn_more_color));
                        other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        other.setPaddingRelative(Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5));

                        LinearLayout.LayoutParams optionLayoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        optionLayoutParams3.topMargin = Utils.dp2px(context.getResources(), 8);
                        optionLayoutParams3.setMarginStart(progressBarDpstartMargin + Utils.dp2px(context.getResources(), 3));
                        other.setLayoutParams(optionLayoutParams3);
                        votedPeopleLayout.addView(other);
                        break;
                    }

                    LinearLayout optionLayout = new LinearLayout(context);

                    LinearLayout peopleListLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams peopleLayoutParams = new LinearLayout.LayoutParams(progressBarDpstartMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
                    peopleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    peopleLayoutParams.setMarginEnd(Utils.dp2px(context.getResources(), 8));
                    peopleListLayout.setLayoutParams(peopleLayoutParams);

                    // A lone voter is indented by 22 − 5 = 17 dp, so it ends at the column's edge,
                    // where answers[0] sits in a pair. Two or more voters use no padding, and an
                    // option without an answers array gets none either.
                    if (optionsArray.getJSONObject(i).optJSONArray("answers") != null && optionsArray.getJSONObject(i).optJSONArray("answers").length() <= 1) {
                        peopleListLayout.setPaddingRelative(baseImageSize - Utils.dp2px(context.getResources(), 5), 0, 0, 0);
                    } else {
                        peopleListLayout.setPaddingRelative(0, 0, 0, 0);
                    }

                    RelativeLayout progressBarLayout = new RelativeLayout(context);
                    LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressBarLayout.setLayoutParams(progressBarLayoutParams);


                    CustomTextView optionContent = new CustomTextView(context);
                    CustomTextView optionCount = new CustomTextView(context);
                    optionContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    optionCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    optionContent.setTextColor(context.getResources().getColor(R.color.list_title_font));
                    optionCount.setTextColor(context.getResources().getColor(R.color.list_title_font));
                    optionContent.setId(R.id.poll_content);
                    optionCount.setId(R.id.poll_option_count);
                    optionContent.setPaddingRelative(Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5));
                    optionCount.setPaddingRelative(Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 5), Utils.dp2px(context.getResources(), 8), Utils.dp2px(context.getResources(), 5));

                    // RelativeLayout rules stretch the bar from the option text's left and top to
                    // the count's right and bottom, so it fills the box behind both texts.
                    ProgressBar pollProgressBar = new ProgressBar(context, null, android.R.style.Widget_DeviceDefault_Light_ProgressBar_Horizontal);
                    pollProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.poll_background));

                    pollProgressBar.setPaddingRelative(Utils.dp2px(context.getResources(), .5f), Utils.dp2px(context.getResources(), .5f), Utils.dp2px(context.getResources(), .5f), Utils.dp2px(context.getResources(), .5f));
                    RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressBarParams.addRule(RelativeLayout.ALIGN_LEFT, optionContent.getId());
                    progressBarParams.addRule(RelativeLayout.ALIGN_TOP, optionContent.getId());
                    progressBarParams.addRule(RelativeLayout.ALIGN_RIGHT, optionCount.getId());
                    progressBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, optionCount.getId());
                    pollProgressBar.setLayoutParams(progressBarParams);

                    RelativeLayout.LayoutParams optionContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The option text takes the width left of the right-aligned count.
                    optionContentParams.addRule(RelativeLayout.LEFT_OF, optionCount.getId());

                    optionContent.setLayoutParams(optionContentParams);

                    RelativeLayout.LayoutParams optionCountParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    optionCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    optionCount.setLayoutParams(optionCountParams);

                    // Options with votes show the bar at their percentage, against the bar's
                    // default maximum of 100, and the top result gets the highlight drawable.
                    // mutate() gives each bar its own drawable state, so setting progress on one
                    // bar does not change others that share the resource.
                    if (optionsArray.getJSONObject(i).optInt("voteCount", 0) > 0) {
                        pollProgressBar.setVisibility(View.VISIBLE);
                        if (optionsArray.getJSONObject(i).optBoolean("isTopResult", false)) {
                            pollProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.max_poll_background, null).mutate());
                        } else {
                            pollProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.poll_background, null).mutate());
                        }
                        pollProgressBar.setProgress(optionsArray.getJSONObject(i).optInt("percentage", 0));
                    } else {
                        pollProgressBar.setVisibility(View.GONE);
                    }

                    if (optionsArray.getJSONObject(i).optJSONArray("answers") != null && optionsArray.getJSONObject(i).optJSONArray("answers").length() > 0) {
                        // Show at most two voter images
                        if (optionsArray.getJSONObject(i).getJSONArray("answers").length() >= 2) {
                            // Two voters are drawn from index 1 down to 0, so answers[0] is added
                            // last, and its -5 dp start margin makes it overlap the earlier image.
                            // Voters beyond the first two are not drawn.
                            for (int j = 1; j >= 0; j--) {
                                CircularImageView imageView = new CircularImageView(context);
                                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(baseImageSize, baseImageSize);
                                imageView.setBorderColor(context.getResources().getColor(R.color.white));
                                imageView.setBorderWidth(Utils.dp2px(context.getResources(), 2));
                                // The voter's userId is kept in the tag1 slot and read back by the
                                // click listener.
                                imageView.setTag(R.id.tag1, optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(j).optString("userId", ""));
                                if (j == 0) {
                                    imageLayoutParams.setMarginStart(Utils.dp2px(context.getResources(), -5));
                                }
                                imageView.setLayoutParams(imageLayoutParams);


                                if (optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(j).optBoolean("hasCustomImg", false)) {

                                    ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(j).optString("userId", ""))
                                            , imageView, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                                                @Override
                                                public void onError() {
                                                    imageView.setImageResource(R.drawable.no_img);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                } else {
                                    ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(j).optString("userId", ""))
                                            , imageView, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                                                @Override
                                                public void onError() {
                                                    imageView.setImageResource(R.drawable.no_img);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                }

                                // Tapping a voter opens that profile with a shared-element
                                // transition named profileImage; an id of -1 opens nothing. The
                                // cast needs an Activity context.
                                imageView.setOnClickListener(view -> {


                                    try {
                                        if (view.getTag(R.id.tag1).toString().equals("-1")) {
                                            return;
                                        }
                                        final Intent intent = new Intent(context, ProfileDetailActivity.class);

                                        intent.putExtra("user_id",
                                                view.getTag(R.id.tag1).toString());
                                        context.startActivity(intent, ActivityOptions
                                                .makeSceneTransitionAnimation((Activity) context, view, "profileImage")
                                                .toBundle());
                                    }
                                    catch (Exception e){
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                });
                                peopleListLayout.addView(imageView);

                            }
                        } else {
                            CircularImageView imageView = new CircularImageView(context);
                            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(baseImageSize, baseImageSize);
                            imageView.setBorderColor(context.getResources().getColor(R.color.white));
                            imageView.setBorderWidth(Utils.dp2px(context.getResources(), 2));

                            // A single voter always comes from answers[0] and gets no start
                            // margin.
                            imageView.setTag(R.id.tag1, optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(0).optString("userId", ""));
                            imageView.setLayoutParams(imageLayoutParams);

                            if (optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(0).optBoolean("hasCustomImg", false)) {
                                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(0).optString("userId", ""))
                                        , imageView, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                                            @Override
                                            public void onError() {
                                                imageView.setImageResource(R.drawable.no_img);
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                            } else {
                                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(optionsArray.getJSONObject(i).getJSONArray("answers").getJSONObject(0).optString("userId", ""))
                                        , imageView, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                                            @Override
                                            public void onError() {
                                                imageView.setImageResource(R.drawable.no_img);
                                            }

                                            @Override
                                            public void onSuccess() {

                                            }
                                        });
                            }


                            imageView.setOnClickListener(view -> {
                                try {
                                    if (view.getTag(R.id.tag1).toString().equals("-1")) {
                                        return;
                                    }
                                    final Intent intent = new Intent(context, ProfileDetailActivity.class);
                                    intent.putExtra("user_id",
                                            view.getTag(R.id.tag1).toString());
                                    context.startActivity(intent, ActivityOptions
                                            .makeSceneTransitionAnimation((Activity) context, view, "profileImage")
                                            .toBundle());
                                }
                                catch (Exception e){
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                            peopleListLayout.addView(imageView);
                        }
                        peopleListLayout.setVisibility(View.VISIBLE);
                    } else {
                        // No voters: an invisible placeholder keeps the column's width so the
                        // option box lines up with options that show avatars.
                        CircularImageView imageView = new CircularImageView(context);
                        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(baseImageSize, baseImageSize);
                        imageView.setLayoutParams(imageLayoutParams);
                        peopleListLayout.addView(imageView);
                        peopleListLayout.setVisibility(View.INVISIBLE);
                    }

                    optionContent.setText(optionsArray.getJSONObject(i).optString("option", ""));
                    // The vote count is read as a string and defaults to '0'.
                    optionCount.setText(optionsArray.getJSONObject(i).optString("voteCount", "0"));

                    progressBarLayout.setBackground(CommonUtils.customBackgroundDrawable("rectangle",3,CommonUtils.getHtmlColorCodeFromColor(context,R.color.white),CommonUtils.getHtmlColorCodeFromColor(context,R.color.task_checklist_line),1));

                    progressBarLayout.addView(pollProgressBar);
                    progressBarLayout.addView(optionContent);
                    progressBarLayout.addView(optionCount);


                    optionLayout.addView(peopleListLayout);
                    optionLayout.addView(progressBarLayout);

                    votedPeopleLayout.addView(optionLayout);

                    LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Rows after the first get a 12 dp gap.
                    if (i > 0) {
                        optionLayoutParams.topMargin = Utils.dp2px(context.getResources(), 12);
                    } else {
                        optionLayoutParams.topMargin = 0;
                    }
                    optionLayout.setLayoutParams(optionLayoutParams);
                }
                // The finished list is added to the holder in one step after the loop.
                holder.peopleListLayout.addView(votedPeopleLayout);
            } else {
                holder.peopleListLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows a row of reactor avatars sized to the screen width, each with a reaction badge, and a
     * '+N' circle when they do not all fit. The row is cleared first and hidden when the array is
     * null or empty.
     */
    private void setPeopleListLayout(Holder holder, JSONArray likedUsersArray, int likeCount) {
        if (holder != null) {
            try {
                // All sizes are pixels converted from dp: a 6 dp gap, a 25 dp avatar, 64 dp of
                // fixed row padding plus a 16 dp margin, and a 15 dp badge placed 12 dp in. offset
                // is |25 − 15 − 12| dp = 2 dp, the distance the badge reaches past the avatar, and
                // it widens each slot so the badge fits.
                int padding = Utils.dp2px(context.getResources(), 6);
                int imageWidth = Utils.dp2px(context.getResources(), 25);
                int leftRightPadding = Utils.dp2px(context.getResources(), 64);
                int margin = Utils.dp2px(context.getResources(), 16);

                int moreLayoutMargin = Utils.dp2px(context.getResources(), 15);
                int moreLayoutMarginStart = Utils.dp2px(context.getResources(), 12);
                int offset = Math.abs(imageWidth - moreLayoutMargin - moreLayoutMarginStart);

                if (likedUsersArray != null && likedUsersArray.length() > 0) {
                    holder.peopleListLayout.setVisibility(View.VISIBLE);

                    // Slots = usable width / (25 + 6 + 2) dp. Worked at 1 px per dp on a 372 px
                    // screen: 372 − 80 = 292, and 292 / 33 = 8 with remainder 28. Since 28 ≥ 25
                    // one more avatar fits, so the count is 9. On a 360 px screen the remainder is
                    // 16, and the count stays 8.
                    int allowedImageCount = (CommonUtils.getScreenWidth(context) - leftRightPadding - margin) / (imageWidth + padding + offset);
                    // This adds one more avatar when the remainder can still hold a full image.
                    // The remainder is taken modulo the slot width.
                    if ((CommonUtils.getScreenWidth(context) - leftRightPadding - margin) % (imageWidth + padding + offset) >= imageWidth) {
                        allowedImageCount += 1;
                    }

                    // Clearing first keeps rebinds of a recycled row from stacking avatars.
                    holder.peopleListLayout.removeAllViews();

                    // When the server list is exactly one short of likeCount, the signed-in user
                    // is appended as the missing liker. The array is the entry's own
                    // usersOptedValues, so the added entry stays in notfnArray. On the next bind
                    // the lengths match and nothing is added again.
                    if (likedUsersArray.length() + 1 == likeCount) {
                        final JSONObject user = new JSONObject();
                        user.put("userId", CommonUtils.getUserId());
                        likedUsersArray.put(user);
                    }

                    // The loop walks the whole array. When there are more likers than slots, it
                    // returns after index allowedImageCount − 2. Example: 9 slots, 12 likers and a
                    // likeCount of 12 draw 8 avatars, then a '+4' circle (12 − 7 − 1) fills the
                    // ninth slot.
                    for (int i=0; (likedUsersArray.length() > allowedImageCount && i<(allowedImageCount-1)) || i<likedUsersArray.length(); i++) {
                        RelativeLayout tempLayout = new RelativeLayout(context);
                        LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tempLayoutParams.setMarginEnd(padding);
                        tempLayout.setLayoutParams(tempLayoutParams);

                        CircularImageView commentUserImage = new CircularImageView(context);
                        commentUserImage.setId(R.id.imageView);

                        // Index captured for the click listener, which reads the user again from
                        // likedUsersArray when tapped.
                        final int userIndex = i;
                        commentUserImage.setOnClickListener(view -> {
                            try {
                                String currentUserId = likedUsersArray.getJSONObject(userIndex).optString("userId", "");
                                // Empty or -1 user ids open nothing. A null view opens the profile
                                // without the transition.
                                if (!TextUtils.isEmpty(currentUserId) && !likedUsersArray.getJSONObject(userIndex).optString("userId", "").equals("-1")) {
                                    final Intent intent = new Intent(context, ProfileDetailActivity.class);

                                    intent.putExtra("user_id", currentUserId);
                                    if(view == null){
                                        context.startActivity(intent);
                                        return;
                                    }
                                    context.startActivity(intent, ActivityOptions
                                            .makeSceneTransitionAnimation((Activity) context, view, "profileImage")
                                            .toBundle());
                                }
                            }
                            catch (Exception e){
                                PrintStackTrack.printStackTrack(e);
                            }
                        });

                        RelativeLayout.LayoutParams commentImageParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                        commentUserImage.setLayoutParams(commentImageParams);


                        // Entries without userId keep an empty circle. hasCustomImg chooses
                        // between the custom and the default profile image URL.
                        if (likedUsersArray.getJSONObject(i).has("userId")) {

                            if (likedUsersArray.getJSONObject(i).optBoolean("hasCustomImg", false)) {
                                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(likedUsersArray.getJSONObject(i).getString("userId")), commentUserImage, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                                    @Override
                                    public void onError() {
                                        commentUserImage.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                }, false);
                            } else {
                                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(likedUsersArray.getJSONObject(i).getString("userId")), commentUserImage, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                                    @Override
                                    public void onError() {
                                        commentUserImage.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                }, false);
                            }

                        }


                        // Reaction badge: a small white circle 15 dp wide, placed 12 dp down and
                        // 12 dp in from the avatar's top-start corner.
                        ImageView commentUserImageMore = new ImageView(context);

                        commentUserImageMore.setBackground(CommonUtils.customBackgroundDrawable("circle", 50, CommonUtils.getHtmlColorCodeFromColor(context, R.color.white), "", Color.WHITE));
                        commentUserImageMore.setPaddingRelative(Utils.dp2px(context.getResources(),1), Utils.dp2px(context.getResources(),1), Utils.dp2px(context.getResources(),1), Utils.dp2px(context.getResources(),1));
                        RelativeLayout.LayoutParams commentMoreImageParams = new RelativeLayout.LayoutParams(moreLayoutMargin, moreLayoutMargin);
                        commentMoreImageParams.topMargin = moreLayoutMarginStart;
                        commentMoreImageParams.setMarginStart(moreLayoutMarginStart);
                        commentUserImageMore.setLayoutParams(commentMoreImageParams);


                        RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tempParams.addRule(RelativeLayout.RIGHT_OF, commentUserImage.getId());
                        tempParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

                        tempLayout.addView(commentUserImage);
                        // The badge is added only when the entry has a non-empty value. Entries
                        // without one show the bare avatar.
                        if (!StringUtils.isEmpty(likedUsersArray.getJSONObject(i).optString("value", ""))) {
                            tempLayout.addView(commentUserImageMore);

                            // Known reaction values map to their drawables, ignoring case. Any
                            // other non-empty value, such as LIKE, shows the like drawable.
                            if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("LOVE")) {
                                commentUserImageMore.setImageResource(R.drawable.love_tap);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("WOW")) {
                                commentUserImageMore.setImageResource(R.drawable.wow_tap);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("HAHA")) {
                                commentUserImageMore.setImageResource(R.drawable.haha_tap);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("SAD")) {
                                commentUserImageMore.setImageResource(R.drawable.sad_tap);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("ANGRY")) {
                                commentUserImageMore.setImageResource(R.drawable.angry_tap);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("DISLIKE")) {
                                commentUserImageMore.setImageResource(R.drawable.dislike_tap);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("UPVOTE")) {
                                commentUserImageMore.setImageResource(R.drawable.ic_notification_react_upvote);
                            } else if (likedUsersArray.getJSONObject(i).optString("value", "").equalsIgnoreCase("DOWNVOTE")) {
                                commentUserImageMore.setImageResource(R.drawable.ic_notification_react_downvote);
                            } else {
                                commentUserImageMore.setImageResource(R.drawable.like_tap);
                            }
                        }

                        holder.peopleListLayout.addView(tempLayout);

                        tempLayout.setGravity(Gravity.CENTER_VERTICAL);
                        // At slot allowedImageCount − 2 with overflow, the count circle is added
                        // and the method returns. Its number is likeCount minus the i + 1 avatars
                        // drawn, so it counts from likeCount, not from the array's length.
                        if(likedUsersArray.length() > allowedImageCount && i==(allowedImageCount-2)){
                            CustomTextView moreCountTextView = new CustomTextView(context);
                            moreCountTextView.setBackground(CommonUtils.customBackgroundDrawable("circle", 50, CommonUtils.getHtmlColorCodeFromColor(context, R.color.notification_more_bg_color), CommonUtils.getHtmlColorCodeFromColor(context, R.color.white), 1));
                            moreCountTextView.setTextColor(context.getResources().getColor(R.color.logo_text_color));
                            moreCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            moreCountTextView.setGravity(Gravity.CENTER);
                            moreCountTextView.setFont(context, context.getResources().getString(R.string.black_font));
                            LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
                            moreCountTextView.setLayoutParams(moreParams);
                            holder.peopleListLayout.setOrientation(LinearLayout.HORIZONTAL);
                            moreCountTextView.setText("+" + (likeCount - i - 1));
                            holder.peopleListLayout.addView(moreCountTextView);
                            return;
                        }
                    }
                } else {
                    holder.peopleListLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Changes clickability of the last-bound row only, and returns true when the state actually
     * changed. Before any bind holderObj is null; the resulting exception is logged and false is
     * returned.
     */
    public boolean setNotftnClickEnabled(Boolean val){
        try {
            if(holderObj.mainLayout.isClickable() != val) {
                holderObj.mainLayout.setClickable(val);
                holderObj.mainLayout.setEnabled(val);
                return true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;

    }
    @Override
    public int getItemCount() {
        try{
            int returnVal = 0;
            if(notfnArray!=null)
            {
                // One extra position for the footer when it is enabled. A null array counts as
                // zero, and the footer is not counted in that case.
                returnVal = footerEnabled ? notfnArray.length()+1 : notfnArray.length();
            }
            return returnVal;
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return 0;
        }

    }

    @Override
    public void onViewRecycled(Holder holder) {
        super.onViewRecycled(holder);

        // Clears any Glide request on user_img so a late load for the old row cannot appear in the
        // recycled view. At recycle time the adapter position can be -1; getItemViewType then
        // returns the item type, and footer holders are still excluded because their user_img is
        // null.
        if(holder != null && holder.itemView != null && getItemViewType(holder.getAdapterPosition()) == itemView && holder.user_img != null) {
            Glide.with(holder.itemView.getContext()).clear(holder.user_img);
        }
    }

    /**
     * True when msg contains any key from the list as a plain substring. Null or empty keys, or an
     * empty msg, give false, and a JSON read failure is logged and also gives false. Callers pass
     * usersDetails.names(), which is null for an empty object.
     */
    boolean checkIfKeyExistsInJSONArray(JSONArray userKeys, String msg)
    {
        try {
            if (userKeys != null && userKeys.length() != 0 && !StringUtils.isEmpty(msg)) {
                for (int i = 0; i < userKeys.length(); i++) {
                    String key = userKeys.getString(i);
                    if (msg.contains(key)) {
                        return true;
                    }
                }
            }
        }
        catch (JSONException e){
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }
}
