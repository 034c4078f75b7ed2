/*
 * Shows one channel's details: its name, description, member count and rows of admin and member
 * profile images, with links to chat, member management, settings, editing and deletion. The
 * channel object arrives as a JSON string in the launching intent, is shown as a placeholder, and
 * is then replaced by the server copy fetched in onCreate, which fillValues renders. Member data
 * flows through parseMemberArray into addedMembers and userIds, and from there into the image rows
 * and the member list screen. Child screens report back through onActivityResult with request
 * codes 4 (settings) and 8 (members), and this activity reports deletion or exit to its caller
 * through setResult.
 */
package com.zoho.zohopulse.main.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.ChannelListActivity;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelViewActivity extends ParentActivity {

    AppBarLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;

    CollapsingToolbarLayout collapsingToolbarLayout;
    NestedScrollView scrollView;
    CustomTextView channelName;
    LinearLayout progressLayout;
    LinearLayout startChatLayout;
    CustomTextView channelDesc;
    CustomTextView memberCount;
    CustomTextView titleAnimationText;

    LinearLayout descLayout;
    LinearLayout adminImages;
    LinearLayout memberImages;

    Context context;
    JSONObject channelObj = new JSONObject();
    Toolbar toolbar;
    /**
     * Fallback admin row capacity, kept only if calculateMemberImageCount throws before it sets a
     * measured value.
     */
    int adminImagesMaxCount = 5;

    /**
     * Zuids of every member in the last parsed array; setUserIds stores a copy, not the caller's
     * list.
     */
    ArrayList<String>userIds = new ArrayList<>();
    /**
     * Last member array received from the server or the member list screen; getIdsFromArray has
     * already added imageurl, isAdded and isGroup to each entry.
     */
    JSONArray addedMembers = new JSONArray();
    PopupWindow popupWindow;
    View popUpView;

    MenuItem settings;

    /**
     * Set only from the channel's role in fillValues; it decides which popup menu entries exist
     * and is passed to the member list screen.
     */
    boolean isAdmin = false;
    Menu menu;

    String name,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The application context, not the activity, is used for unit conversion and the
            // network check.
            context = AppController.getInstance().applicationContext;
            getLayoutInflater().inflate(R.layout.channel_info_layout,parentContainer);
            // Runs before the views exist because it only needs the window metrics;
            // drawMembersImages later reads the stored capacity.
            calculateMemberImageCount();
            // Must precede initViewIDs, which tags the chat button with channelObj, and the fetch,
            // which reads its id; if the extra is missing or not valid JSON, channelObj stays an
            // empty object and the inner try catches the failing id lookup, so no fetch runs.
            getIntentData();
            initViewIDs();
            isAdmin = false;
            // The fetch hides the scroll view and shows the progress layout, so it must come after
            // initViewIDs has bound them.
            try{fetchChannelInfo(channelObj.getString("id"));}catch (Exception e){PrintStackTrack.printStackTrack(e);}
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void calculateMemberImageCount() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Side padding is the text_size_16dp dimension in pixels, subtracted once for each
            // side of the screen.
            int dp20px = (int) getResources().getDimension(R.dimen.text_size_16dp);
            int screenWidth = metrics.widthPixels - (dp20px * 2);
            int maxCount = 33; //33 dp imageview size
            // Capacity is the padded width divided by one image slot (33 plus 5 converted by
            // Utils.int2dp). For example, if the width is 1080 px, the dimension is 48 px and
            // int2dp returns 99 and 15, then (1080 - 96) / 114 = 8 images.
            maxCount = screenWidth / (Utils.int2dp(context, maxCount) + Utils.int2dp(context, 5));
            setAdminImagesMaxCount(maxCount);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public int getAdminImagesMaxCount() {
        return adminImagesMaxCount;
    }

    public void setAdminImagesMaxCount(int adminImagesMaxCount) {
        this.adminImagesMaxCount = adminImagesMaxCount;
    }

    /**
     * Rebuilds both image rows from addedMembers, clearing them first so a second call after a
     * member change does not duplicate images.
     */
    public void addMemberImages() {
        try {
            adminImages.removeAllViews();
            memberImages.removeAllViews();
            ArrayList<String> members = new ArrayList<>(getRoleIds("MEMBER"));
            ArrayList<String> admins = new ArrayList<>(getRoleIds("ADMIN"));
            // The member row shows at most the first five members and never gets a "+n" tile,
            // unlike the admin row.
            if(members.size() > 5) {
                members = new ArrayList<>(members.subList(0, 5));
            }
            // A negative margin of 5 dp makes member images overlap; admins get a positive 5 dp
            // gap and switch to overflow mode once they exceed the measured capacity.
            drawMembersImages(members,false,-5,memberImages);
            drawMembersImages(admins,admins.size() > getAdminImagesMaxCount() ? true : false,5,adminImages);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Linear scan of addedMembers keeping the zuid of each entry whose role exactly matches; an
     * entry missing role or zuid throws, ending the scan, and the ids collected before it are
     * returned.
     */
    ArrayList<String> getRoleIds(String role) {
        ArrayList<String> userIds = new ArrayList<>();
        try {
            for (int i = 0; i < getAddedMembers().length(); i++) {
                 JSONObject object = getAddedMembers().getJSONObject(i);
                 if(object.getString("role").equals(role))
                 {
                     userIds.add(object.getString("zuid"));
                 }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return userIds;
    }

    /**
     * Opens the member list screen under request code 8, passing the current members wrapped as
     * countObject.userDetails, the same shape onActivityResult reads back. isCreate is true only
     * from the "Add members" menu entry.
     */
    void viewMembersActivity(boolean isCreate) {
        try {
            Intent memberListIntent = new Intent(ChannelViewActivity.this, UserPartitionActivity.class);
            memberListIntent.putExtra("usersListType", UserPartitionActivity.Type.CHANNEL.toString());
            memberListIntent.putExtra("isCreateMode", isCreate);
            memberListIntent.putExtra("channelId", channelObj.getString("id"));
            memberListIntent.putExtra("isEditMode", true);
            memberListIntent.putExtra("isAdmin", isAdmin);
            JSONObject countObject = new JSONObject();
            try {
                countObject.put("userDetails", getAddedMembers());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            memberListIntent.putExtra("countObject", countObject.toString());
            memberListIntent.putExtra("activity_type", "addMemberToChannel");
            startActivityForResult(memberListIntent,8);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public ArrayList<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(ArrayList<String> userIds) {
        // Copied so later changes to the caller's list do not reach this field.
        this.userIds = new ArrayList<>(userIds);

    }

    public JSONArray getAddedMembers() {
        return addedMembers;
    }

    public void setAddedMembers(JSONArray addedMembers) {
        this.addedMembers = addedMembers;
    }

    /**
     * Single entry point for new member data, used both by fillValues and by the result from the
     * member list screen.
     */
    public void parseMemberArray(JSONArray membersJsonArray)
    {
        try {
            // The count includes every entry in the array, while the image rows may omit the
            // signed-in user and cut the list short.
            memberCount.setText(membersJsonArray.length() + " Members");
            // Stores the same array object that getIdsFromArray then edits in place, so the added
            // image and flag keys show up in addedMembers too.
            setAddedMembers(membersJsonArray);
            setUserIds(getIdsFromArray(membersJsonArray));
            addMemberImages();
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Collects each entry's zuid and, as a side effect, writes into each entry an imageurl (custom
     * image when hasCustomImg is true, otherwise the default user image) plus isAdded true and
     * isGroup false. An entry without zuid stops the loop and returns the ids gathered so far.
     */
    public ArrayList<String> getIdsFromArray(JSONArray membersJsonArray) {
        ArrayList<String> memberIds = new ArrayList<>();
        try {
            for (int i = 0; i < membersJsonArray.length(); i++) {
                memberIds.add(membersJsonArray.getJSONObject(i).getString("zuid"));

                if(membersJsonArray.getJSONObject(i).optBoolean("hasCustomImg",false))
                {
                    String imageUrl = CommonUtils.getCustomUserImage(membersJsonArray.getJSONObject(i).getString("zuid"));
                    membersJsonArray.getJSONObject(i).put("imageurl", imageUrl);
                }
                else {
                    String imageUrl = CommonUtils.getZohoUserImage(membersJsonArray.getJSONObject(i).getString("zuid"));
                    membersJsonArray.getJSONObject(i).put("imageurl", imageUrl);
                }

                membersJsonArray.getJSONObject(i).put("isAdded",true);
                membersJsonArray.getJSONObject(i).put("isGroup",false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return memberIds;
    }

    /**
     * Inflates one circular image per id into container, then optionally a "+n" tile. With isMore
     * the loop stops one short of the capacity so the tile takes the last slot: capacity 8 and 12
     * admins draws indexes 0 to 6 and a "+5" tile.
     */
    public void drawMembersImages(ArrayList<String> members,boolean isMore,int leftMargin,LinearLayout container)
    {
        try {
            // Without isMore every id is drawn, so callers cap the list first (members) or only
            // pass isMore false when the list fits (admins).
            int adminMemberCount = isMore ? getAdminImagesMaxCount() - 1 : members.size();
            // Converts the dp margin to pixels for this device; the same LayoutParams object is
            // shared by every image except the first.
            int imgLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams imgLayoutPs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLayoutPs.setMargins(imgLeftMargin, 0, 0, 0);
            imgLayoutPs.setMarginStart(imgLeftMargin);
            imgLayoutPs.setMarginEnd(0);

            for (int i = 0; i < adminMemberCount; i++) {
                // skip the signed-in user
                if(!members.get(i).equals(CommonUtils.getUserId())) {
                    View imageLayout = getLayoutInflater().inflate(R.layout.channel_member_image,null,false);
                    // The first image gets no leading margin so the row starts flush with its
                    // container.
                    if(i != 0) {
                        imageLayout.setLayoutParams(imgLayoutPs);
                    }
                    try {
                        CircularImageView profileImage = (CircularImageView) imageLayout.findViewById(R.id.member_image);
                        // Every image here uses the default user image URL, even for members whose
                        // entries carry a custom imageurl.
                        ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(members.get(i)), profileImage, R.drawable.no_img, R.drawable.no_img, false, null, false);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                    // Each image opens the member list, as do the row containers and the count
                    // label.
                    imageLayout.setOnClickListener(viewMembers);
                    container.addView(imageLayout);
                }
            }
            if (isMore) {
                View imageLayout = getLayoutInflater().inflate(R.layout.channel_member_image,null, false);
                imageLayout.setLayoutParams(imgLayoutPs);
                // The overflow tile reuses the image layout but hides the picture and shows only
                // the remaining count text.
                imageLayout.findViewById(R.id.member_image).setVisibility(View.GONE);
                int rem = members.size() - adminMemberCount;
                ((CustomTextView)imageLayout.findViewById(R.id.more_member_count)).setText("+" + rem);
                imageLayout.findViewById(R.id.more_member_count).setVisibility(View.VISIBLE);
                imageLayout.setOnClickListener(viewMembers);

                container.addView(imageLayout);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getIntentData() {
        try {
            // getStringExtra returns null when the extra is absent, and the JSONObject constructor
            // then throws; the catch leaves the empty default object in place.
            channelObj = new JSONObject(getIntent().getStringExtra("channelObj"));

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    View.OnClickListener viewMembers = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                viewMembersActivity(false);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public void fillValues() {
        try {
            // Only the role string ADMIN grants admin menu entries; a missing role gives an empty
            // string and so non-admin.
            isAdmin = channelObj.optString("role").equals("ADMIN") ? true : false;
            channelName.setText(channelObj.getString("name"));
            titleAnimationText.setText(channelObj.getString("name"));

            // Without a desc key the whole description block is hidden; the "-" text is only set
            // on the hidden view.
            if (channelObj.has("desc")) {
                channelDesc.setText(channelObj.getString("desc"));
                descLayout.setVisibility(View.VISIBLE);
            } else {
                channelDesc.setText("-");
                descLayout.setVisibility(View.GONE);

            }
            // When the server copy has no members key, the count and image rows keep whatever an
            // earlier parse drew.
            if (channelObj != null && channelObj.has("members")) {
                parseMemberArray(channelObj.getJSONArray("members"));
            }
            // Swaps the progress layout back to the content that fetchChannelInfo hid before the
            // request.
            scrollView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // Re-tags the chat button with the fetched object, replacing the intent copy set in
            // initViewIDs, so chat opens with server data.
            startChatLayout.setTag(channelObj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener startChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent i = new Intent(ChannelViewActivity.this, ChannelChatActivity.class);
                // The tag is a JSONObject, so toString sends its JSON text as the channelObj extra
                // expected by the chat screen.
                i.putExtra("channelObj",v.getTag().toString());
                startActivityForResult(i,1);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 4 is the settings screen, which can report a deletion; this activity
            // then closes with the same deleted result as the menu's delete entry.
            if (requestCode == 4 && data != null && data.hasExtra("isDeleted") && data.getBooleanExtra("isDeleted", false)) {
                setChannelDeleted();
            } else if (requestCode == 8 && data != null && data.getStringExtra("countObject") != null) {
                JSONObject countObject = new JSONObject(data.getStringExtra("countObject"));
                parseMemberArray(countObject.getJSONArray("userDetails"));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Posts a channel request for the current scope and the given id. On success the nested
     * channel.channel object replaces channelObj and is rendered; if the inner object is absent,
     * the activity closes after one second with result code 1.
     */
    void fetchChannelInfo(String id) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
            bundle.putString("channelId", id);
            String requestString = ConnectAPIHandler.INSTANCE.channel(bundle);
            // Content is hidden and the spinner shown before the network check; the offline branch
            // hides the spinner again through snackBar.
            scrollView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            if (NetworkUtil.isInternetavailable(context)) {
                new JsonRequest().requestPost(ChannelViewActivity.this, "channel", requestString, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("channel");
                            if (data.has("channel")) {
                                channelObj = data.getJSONObject("channel");
                                fillValues();
                            }else {
                                // The one second delay runs on a Handler bound to the main
                                // thread's looper, then finishes with a slide-out animation.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setResult(1);
                                            finish();
                                            overridePendingTransition(0, R.anim.push_right_out);
                                        } catch (Exception e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }
                                },1000);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }

                    @Override
                    public void onError(String error) {
                    }
                });


            } else {
                snackBar();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the views and attaches listeners; nothing is filled with channel data except the chat
     * button's tag, which waits for fillValues.
     */
    void initViewIDs() {
        try {
            toolbar = findViewById(R.id.channel_info_toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            //Define all view IDs
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.channel_info_coordinator_layout);
            appBarLayout = (AppBarLayout) findViewById(R.id.channel_info_appbar_layout);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.channel_detail_collapsing_toolbar);
            // A single space keeps the collapsing toolbar from drawing its own title, because
            // titleAnimationText plays that role.
            collapsingToolbarLayout.setTitle(" ");

            channelName = (CustomTextView) findViewById(R.id.channel_name);
            scrollView = (NestedScrollView) findViewById(R.id.channel_scroll_view);
            memberCount = (CustomTextView)findViewById(R.id.member_count);
            memberCount.setOnClickListener(viewMembers);
            titleAnimationText = (CustomTextView) findViewById(R.id.channel_toolbar_title);
            descLayout = (LinearLayout) findViewById(R.id.channel_desc_layout);
            channelDesc = (CustomTextView) findViewById(R.id.channel_desc);
            adminImages = (LinearLayout) findViewById(R.id.admin_images);
            memberImages = (LinearLayout) findViewById(R.id.member_images);
            adminImages.setOnClickListener(viewMembers);
            memberImages.setOnClickListener(viewMembers);
            progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
            // The offset listener toggles between the large header (name and member images) and
            // the small toolbar title as the app bar collapses.
            appBarLayout.addOnOffsetChangedListener(toggleToolbarTitle);
            startChatLayout = (LinearLayout) findViewById(R.id.start_chat_layout);
            startChatLayout.setTag(channelObj);
            startChatLayout.setOnClickListener(startChatListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Tracks which header state is shown so each animation runs once per transition, not on every
     * offset callback.
     */
    boolean isTitleVisible = false;

    AppBarLayout.OnOffsetChangedListener toggleToolbarTitle = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            try {
                // verticalOffset is 0 when the app bar is fully expanded and grows more negative
                // as it collapses, so anything above -5 counts as expanded.
                if (verticalOffset > -5) {
                    //hide toolbar
                     if(isTitleVisible) {
                         // The toolbar title slides down out of view only if it was showing; the
                         // large name and member images are restored either way.
                         titleAnimationText.animate().translationY(150f).setDuration(500);
                     }
                     isTitleVisible = false;
                     memberImages.setVisibility(View.VISIBLE);
                     channelName.setText(channelObj.getString("name"));
                     channelName.setVisibility(View.VISIBLE);
                } else {
                    if(!isTitleVisible)
                    {
                        isTitleVisible = true;
                        titleAnimationText.setVisibility(View.VISIBLE);
                        titleAnimationText.setText(channelObj.getString("name"));
                        // Runs only on the first collapsed callback after an expanded state,
                        // sliding the title into place and hiding the large header parts.
                        titleAnimationText.animate().translationY(-5f).setDuration(400);
                        memberImages.setVisibility(View.GONE);
                        channelName.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    void snackBar() {
        try {
            progressLayout.setVisibility(View.GONE);
            // The Retry action repeats the fetch with the same channel id, which again hides
            // content and checks the network.
            Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "Retry", new SnackBarCallBack() {
                @Override
                public void onClick(View v) {
                    try {
                        fetchChannelInfo(channelObj.getString("id"));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            },coordinatorLayout);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Positions follow the list order built in setPopupView, so non-admins, who see only
     * "Settings", can only reach position 0.
     */
    AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickView, int position, long id) {
            try {
                // The popup is dismissed before acting so it does not stay open over a new screen
                // or a finishing activity.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
                switch (position) {
                    case 0:
                        openSettingsActivity();
                        break;
                    case 1:
                        editChannel();
                        break;
                    case 2:
                        viewMembersActivity(true);
                        break;
                    case 3:
                        // Deletion here only returns the deleted result to the caller and
                        // finishes; this class sends no delete request.
                        setChannelDeleted();
                        break;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the app's current one each time it comes to the foreground.
        AppController.getInstance().setCurrentActivity(ChannelViewActivity.this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.channel_menu,menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Builds the popup entries from isAdmin, creates a fresh popup and anchors it to the settings
     * menu item's view. Nothing happens if the menu item is null.
     */
    void setPopupView(MenuItem settings) {
        if (settings != null) {
            try {
                List<String> item = new ArrayList<>();
                item.add("Settings");
                if (isAdmin) {
                    item.add("Edit");
                    item.add("Add members");
                    item.add("Delete this channel");
                }

                ImageView moreImageView = new ImageView(ChannelViewActivity.this);
                // The tag 0 on the throwaway ImageView is passed to showPopup alongside the entry
                // list.
                moreImageView.setTag(0);
                setPopupWindow();
                CommonUtilUI.showPopup(ChannelViewActivity.this, moreImageView, popupWindow, popUpView, item, findViewById(R.id.channel_menu_settings), menuItemClickLis, false, false, -1);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Inflates a new list view and wraps it in a new PopupWindow on each call, replacing any
     * earlier one.
     */
    public void setPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(ChannelViewActivity.this, popUpView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // previousActivity sets the result and finishes before the default back handling runs.
            previousActivity();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onBackPressed();
    }

    void previousActivity() {
        try {
            // -1 is the value of Activity.RESULT_OK, with no data intent, so the caller sees a
            // plain successful return.
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.exit_to_right, R.anim.exit_to_right);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the create screen in edit mode under request code 0 with the current channel JSON;
     * onActivityResult has no branch for code 0, so edits do not refresh this screen.
     */
    void editChannel() {
        try {
            Intent i = new Intent(ChannelViewActivity.this, CreateChannelActivity.class);
            i.putExtra("isEditMode",true);
            i.putExtra("channelObj",channelObj.toString());
            startActivityForResult(i,0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            final int id = item.getItemId();
            // The toolbar's up arrow behaves like back but skips the default back handling.
            if (id == android.R.id.home) {
                previousActivity();
            } else if (id == R.id.channel_menu_settings) {
                try {
                    setPopupView(item);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens module settings as type 4 under request code 4, whose deleted result is handled in
     * onActivityResult. Admin status here comes from the channel's isAdmin key, not from the role
     * field used for the menu.
     */
    public void openSettingsActivity() {
        try {
            Intent i = new Intent(ChannelViewActivity.this,ModuleSettingsActivity.class);
            i.putExtra("type",4);
            i.putExtra("id",channelObj.getString("id"));
            i.putExtra("isAdmin",channelObj.has("isAdmin") ? channelObj.getBoolean("isAdmin") : false);
            i.putExtra("name",channelObj.getString("name"));
            // A missing description is sent as an empty string rather than left out.
            i.putExtra("desc",channelObj.has("desc") ? channelObj.getString("desc") : "");
            startActivityForResult(i,4);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns RESULT_OK with a deleted flag and the name of the channel list class to open; the
     * intent's BaseActivity component is only carried as result data, not started here.
     */
    public void setChannelDeleted() {
        try {
            Intent intent = new Intent(ChannelViewActivity.this, BaseActivity.class);
            intent.putExtra("isDeleted", true);
            intent.putExtra("fragmentToOpen", ChannelListActivity.class.getName());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }
}
