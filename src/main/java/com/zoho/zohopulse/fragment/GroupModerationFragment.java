/*
 * Shows and edits a group's moderation settings inside a settings pager page, loading everything
 * from one partition-moderation request issued once the view exists. The moderation switch, the
 * "everyone / outside members" radio pair and the moderator avatar strip are redrawn only from the
 * stored moderationDetails object, which server replies update in place. User actions send a POST
 * first and change the views when the reply arrives, or put the old state back on failure. Picking
 * moderators opens a user-list screen, and its result is written back into moderationDetails and
 * the avatar strip before the members page is asked to reload.
 */
package com.zoho.zohopulse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads its group id, type and pager position from the host ModuleSettingsActivity in onCreate, so
 * it must be hosted by that activity.
 */
public class GroupModerationFragment extends SettingsFragment {
    /**
     * Host activity cached in onCreate and used for network checks, snackbars, inflation, privacy
     * and refresh state.
     */
    ModuleSettingsActivity activity;
    Switch moderationSwitch;
    LinearLayout moderationEnabledLayout, addModeratorsParent, addModeratorText;
    LinearLayout membersLayout;
    RelativeLayout memberImagesParent;
    RadioGroup moderationRadioGroup;
    RadioButton everyoneButton, outsideMemberButton;
    LinearLayout moderationRadioGroupParent;
    /**
     * Starts at -1 and is overwritten from the host activity in onCreate.
     */
    int type = -1;
    String partitionId = null;
    /**
     * Index of this page in the host pager, sent with every refresh-state change so the activity
     * can tell which page reported it.
     */
    int position = 2;
    /**
     * Holds the value passed to setMaxImageCount minus two, and decides when the avatar strip ends
     * in a "+N" counter.
     */
    int maxImageCount = 0;
    NestedScrollView scrollView;
    /**
     * Starts empty so getModerationDetails never returns null, and is replaced by the server copy
     * in setModerationDetails; later updates change this same object.
     */
    JSONObject moderationDetails = new JSONObject();
    /**
     * Members arrive with the details response and are passed on as a string to the user-list
     * screen; moderators may become null when the details hold none.
     */
    JSONArray partitionMembers = new JSONArray(), moderators = new JSONArray();
    /**
     * Mirrors the radio pair and is changed only by setModerationRadioGroup, so it still holds the
     * last confirmed choice while a type change is in flight.
     */
    boolean isEveryoneChecked = true;

    /**
     * Used instead of a click listener because the switch is made non-clickable; the request asks
     * for the opposite of the current checked state, and the switch itself moves only when the
     * reply redraws the details.
     */
    View.OnTouchListener switchClickLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Offline, only a snackbar is shown and the switch keeps its state.
                if (NetworkUtil.isInternetavailable(activity))
                    changeGroupModerationStatus(!moderationSwitch.isChecked());
                else
                    activity.snackBar();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // Returning false leaves the touch event unconsumed.
            return false;
        }
    };

    /**
     * Pull-to-refresh is allowed only while the scroll view sits at its top, both in this fragment
     * and in the host for this page position.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                setRefreshEnabled(scrollView.getScrollY() == 0);
                activity.setRefreshEnabled(scrollView.getScrollY() == 0, position);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Button id 0 means moderate everyone and 1 means outside members; a tap on the
     * already-confirmed choice sends nothing.
     */
    View.OnClickListener updateModTypeLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int newGroupType = (v.getId() == everyoneButton.getId() ? 0 : 1);
                // Example: with isEveryoneChecked true, tapping the everyone button gives type 0
                // and returns, while tapping outside members gives 1 and sends the update.
                if ((isEveryoneChecked && newGroupType == 0) || (!isEveryoneChecked && newGroupType == 1))
                    return;
                else
                    updateGroupModerationType(newGroupType);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    /**
     * Shared by the "add moderators" row and every avatar, so any tap on the strip opens the
     * moderator picker.
     */
    View.OnClickListener viewMembers = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                viewMembersActivity();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the array reference as given, with no copy.
     */
    void setPartitionMembers(JSONArray partitionMembers) {
        this.partitionMembers = partitionMembers;
    }

    JSONArray getPartitionMembers() {
        return partitionMembers;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A host other than ModuleSettingsActivity throws here, and the catch leaves type,
            // partitionId and position at their defaults.
            activity = (ModuleSettingsActivity) getActivity();
            setType(activity.getType());
            setPartitionId(activity.getPartitionId());
            // Must run before calculateMemberImageCount only in the sense that both share the try;
            // a missing arguments bundle skips the image count as well.
            position = getArguments().getInt("position");
            calculateMemberImageCount();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the block of options that depend on moderation being on.
     */
    void enableModeration() {
        try {
            moderationSwitch.setChecked(true);
            moderationEnabledLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the options block when moderation is off.
     */
    void disableModeration() {
        try {
            moderationSwitch.setChecked(false);
            moderationEnabledLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends the requested on/off state; the switch is not changed here, only through
     * updateModerationDetails once the reply arrives.
     */
    void changeGroupModerationStatus(final boolean isEnable) {
        try {
            CommonUtilUI.hideKeyboard(activity);
            if (NetworkUtil.isInternetavailable(activity)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", getPartitionId());
                bundle.putBoolean("isenable", isEnable);
                String url = ConnectAPIHandler.INSTANCE.getGroupModStatus(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback moderationRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // The requested state is passed along because the reply is read only
                            // for its result and canModerateUserType.
                            updateModerationDetails(object, isEnable);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    // Errors are ignored, so the switch keeps its last confirmed position.
                    @Override
                    public void onError(String errorMsg) {

                    }
                };
                // The string tag names the request, and updateModerationDetails reads the reply
                // under the same key.
                jsonRequest.requestPost(requireContext(), "changeGroupModerationStatus", url, moderationRequestCallback);
            } else
                activity.snackBar(getString(R.string.no_network_connection));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Called after a radio button has already checked itself; every path except a success reply
     * calls setModerationRadioGroup(isEveryoneChecked) to put back the confirmed choice.
     */
    void updateGroupModerationType(final int type) {
        try {
            CommonUtilUI.hideKeyboard(activity);
            if (NetworkUtil.isInternetavailable(activity)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", getPartitionId());
                bundle.putInt("moderationType", type);
                String url = ConnectAPIHandler.INSTANCE.getUpdateGroupModType(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback moderationRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // Only a result of "success" (any case) commits the new type; a
                            // missing key throws and reverts in the catch.
                            if (object.getJSONObject("updateGroupModerationType").getString("result").equalsIgnoreCase("success")) {
                                setModerationRadioGroup(type == 0 ? true : false);
                                CommonUtilUI.showToast(getResources().getString(R.string.moderation_changed));
                            } else {
                                // isEveryoneChecked still holds the value from before the tap,
                                // because only setModerationRadioGroup changes it.
                                setModerationRadioGroup(isEveryoneChecked);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                            setModerationRadioGroup(isEveryoneChecked);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed request also restores the previous radio choice.
                        setModerationRadioGroup(isEveryoneChecked);
                    }
                };
                jsonRequest.requestPost(requireContext(), "updateGroupModerationType", url, moderationRequestCallback);
            } else {
                activity.snackBar(getResources().getString(R.string.network_not_available));
                // Offline taps are undone at once, since the radio button checked itself on click.
                setModerationRadioGroup(isEveryoneChecked);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The fetch starts after onCreateView has bound the views, so the reply handlers find the
     * switch and layouts in place.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            fetchModerationInfo();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the views and hooks up listeners; a failed lookup stops the remaining bindings and is
     * only logged.
     */
    void initAllViews(View view) {
        try {
            scrollView = view.findViewById(R.id.moderation_settings_parent);
            // Starts at the top so the refresh state reported by the scroll listener begins as
            // enabled.
            scrollView.scrollTo(0, 0);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            moderationSwitch = (Switch) view.findViewById(R.id.moderation_switch);
            moderationSwitch.setOnTouchListener(switchClickLis);
            // With clicks off, a touch does not flip the switch locally; switchClickLis sends the
            // request and the server reply sets the state.
            moderationSwitch.setClickable(false);
            moderationRadioGroupParent = view.findViewById(R.id.moderation_radio_group_parent);
            moderationEnabledLayout = (LinearLayout) view.findViewById(R.id.moderation_enabled_layout);
            moderationRadioGroup = view.findViewById(R.id.moderation_radio_group);
            everyoneButton = view.findViewById(R.id.everyone_button);
            outsideMemberButton = view.findViewById(R.id.outside_members_button);
            everyoneButton.setOnClickListener(updateModTypeLis);
            outsideMemberButton.setOnClickListener(updateModTypeLis);
            addModeratorsParent = view.findViewById(R.id.add_moderators_parent);
            addModeratorText = view.findViewById(R.id.add_moderator_text);
            addModeratorsParent.setOnClickListener(viewMembers);
            membersLayout = ((LinearLayout) view.findViewById(R.id.group_mem_ll));
            memberImagesParent = (RelativeLayout) view.findViewById(R.id.member_images_parent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Inflates the layout without attaching it to the container, as the fragment manager attaches
     * it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moderation_settings_layout, container, false);
        try {
            initAllViews(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // The view is already detached here, so the listener is removed from the window's
            // observer, which it joined when the view was attached.
            if (getActivity() != null)
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Listener removal is attempted before the superclass tears the view down.
        super.onDestroyView();
    }

    @Override
    public boolean isRefreshEnabled() {
        return super.isRefreshEnabled();
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        super.setRefreshEnabled(refreshEnabled);
    }

    /**
     * Works out how many avatars fit on one row: screen width minus twice the text_size_16dp
     * dimension, divided by a slot of Utils.int2dp(33) minus Utils.int2dp(5), which matches the
     * negative margin that overlaps avatars.
     */
    public void calculateMemberImageCount() {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The cast applies to getDimension before the multiply, so the truncated value is
            // doubled.
            int width = outMetrics.widthPixels - (int) getResources().getDimension(R.dimen.text_size_16dp) * 2;
            int imageWidth = Utils.int2dp(activity, 33) - Utils.int2dp(activity, 5);
            // Integer division drops the partial slot; for example a width of 984 over a slot of
            // 84 gives 11, and setMaxImageCount stores 9.
            setMaxImageCount(width / imageWidth);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public void setMaxImageCount(int maxImageCount) {
        // Two slots are kept back from the fitted count, so the value stored is always two less
        // than the one passed in.
        this.maxImageCount = maxImageCount - 2;
    }

    /**
     * Loads moderation details and group members for the current scope and partition; offline,
     * only a snackbar is shown.
     */
    public void fetchModerationInfo() {
        try {
            CommonUtilUI.hideKeyboard(activity);
            if (NetworkUtil.isInternetavailable(activity)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", getPartitionId());
                String url = ConnectAPIHandler.INSTANCE.getPartitionModDetails(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback moderationRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            parseResponse(object);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                };
                // The reply is handled by parseResponse, and errors are ignored, so the views keep
                // their inflated defaults.
                jsonRequest.requestPost(requireContext(), "partitionModerationDetails", url, moderationRequestCallback);
            } else
                activity.snackBar(getString(R.string.network_not_available));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Both keys are optional; a missing one keeps the earlier value, and details are applied
     * before members.
     */
    void parseResponse(JSONObject response) {
        try {
            JSONObject responseData = response.getJSONObject("partitionModerationDetails");
            // Setting the details also redraws the switch, radio and moderator views.
            if (responseData.has("moderationDetails"))
                setModerationDetails(responseData.getJSONObject("moderationDetails"));
            if (responseData.has("groupMemberDetails"))
                setPartitionMembers(responseData.getJSONArray("groupMemberDetails"));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Every redraw of the moderation views after a change passes through here, so the stored
     * object and the views stay in step.
     */
    void setModerationDetails(JSONObject moderationDetails) {
        try {
            this.moderationDetails = moderationDetails;
            setModerationDetailsUI(moderationDetails);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public JSONObject getModerationDetails() {
        return this.moderationDetails;
    }

    /**
     * Applies a status-change reply; a missing result key counts as success.
     */
    void updateModerationDetails(JSONObject response, boolean isEnabled) {
        try {
            JSONObject jsonObjData = response.getJSONObject("changeGroupModerationStatus");
            // On a non-success result the views are redrawn from the unchanged stored details,
            // which puts the switch back to its confirmed state.
            if (jsonObjData.has("result") && !jsonObjData.getString("result").equalsIgnoreCase("success")) {
                setModerationDetailsUI(getModerationDetails());
                return;
            }
            // This is the stored object itself, so the puts below change moderationDetails
            // directly before the redraw.
            JSONObject moderationDetails = getModerationDetails();
            moderationDetails.put("isModerationEnable", isEnabled);
            // An absent flag is stored as false, which hides the radio group in the next redraw.
            moderationDetails.put("canModerateUserType", jsonObjData.has("canModerateUserType") ? jsonObjData.getBoolean("canModerateUserType") : false);
            setModerationDetails(moderationDetails);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Needs isModerationEnable; if the key is missing getBoolean throws and the catch skips the
     * rest of the redraw, moderators included.
     */
    void setModerationDetailsUI(JSONObject moderationDetails) {
        try {
            // showHideModerationLayout first resets the radio to everyone, so the saved type below
            // must be applied after it.
            final boolean isModerationEnable = moderationDetails.getBoolean("isModerationEnable");
            showHideModerationLayout(isModerationEnable);
            if (isModerationEnable) {
                // The saved type is applied only when the host reports privacy 1; moderateEveryone
                // defaults to true.
                if (activity.getPrivacy() == 1) {
                    setModerationRadioGroup(moderationDetails.has("moderateEveryone") ? moderationDetails.getBoolean("moderateEveryone") : true);
                    moderationRadioGroupParent.setVisibility(View.VISIBLE);
                } else {
                    moderationRadioGroupParent.setVisibility(View.GONE);
                }
                // This runs after the privacy branch and sets the same radio-group visibility, so
                // canModerateUserType decides whether the group ends up shown.
                showHideModerators(moderationDetails.has("canModerateUserType") ? moderationDetails.getBoolean("canModerateUserType") : false);
            }
            // Moderators are drawn whether moderation is on or off, and a missing key is passed as
            // null to show the add prompt.
            setModerators(moderationDetails.has("moderators") ? moderationDetails.getJSONArray("moderators") : null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Enabling always resets the radio to everyone before the options block is shown.
     */
    void showHideModerationLayout(boolean enable) {
        try {
            if (enable) {
                // This sets isEveryoneChecked to true as well.
                setModerationRadioGroup(true);
                enableModeration();
            } else
                disableModeration();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void showHideModerators(boolean show) {
        try {
            moderationRadioGroupParent.setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Single place that changes isEveryoneChecked, keeping it in step with the checked button.
     */
    void setModerationRadioGroup(boolean isEveryone) {
        try {
            isEveryoneChecked = isEveryone;
            // Clearing first ensures the previously checked button does not stay checked next to
            // the new one.
            moderationRadioGroup.clearCheck();
            (isEveryone ? everyoneButton : outsideMemberButton).setChecked(true);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Null or empty shows the "add moderator" text and hides the avatar row; otherwise the row is
     * rebuilt.
     */
    void setModerators(JSONArray moderators) {
        try {
            this.moderators = moderators;
            if (moderators == null || moderators.length() == 0) {
                addModeratorText.setVisibility(View.VISIBLE);
                memberImagesParent.setVisibility(View.GONE);
            } else {
                addModeratorText.setVisibility(View.GONE);
                memberImagesParent.setVisibility(View.VISIBLE);
                // The "+N" counter is used once the moderator count is greater than
                // getMaxImageCount.
                drawMembersImages(moderators, moderators.length() > getMaxImageCount() ? true : false,
                        Utils.dp2px(this.getResources(), -5f), membersLayout);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rebuilds the avatar row from scratch, overlapping each avatar after the first by the margin
     * and optionally ending with a "+N" counter.
     */
    public void drawMembersImages(JSONArray dataArray, boolean showMoreMemberCountLayout, int margin, LinearLayout membersLayout) {
        try {
            membersLayout.removeAllViews();
            int maxImageCount;
            // With the counter, one slot goes to it; for example a max of 9 and 12 moderators
            // draws indexes 0 to 7 and shows "+4".
            if (showMoreMemberCountLayout) {
                maxImageCount = getMaxImageCount() - 1;
            } else {
                maxImageCount = dataArray.length();
            }

            // The margin passed in is already in pixels (dp2px of -5) and is used as is.
            int marginInPixel = margin;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(marginInPixel, 0, 0, 0);
            param.setMarginStart(marginInPixel);
            param.setMarginEnd(0);

            // Every avatar gets the same padding on each side, from Utils.int2dp of 2.
            int extraPadding = Utils.int2dp(getActivity(), 2);
            for (int memberIndex = 0; memberIndex < maxImageCount; memberIndex++) {
                try {
                    String userId = dataArray.getJSONObject(memberIndex).getString("zuid");
                    // The signed-in user is left out of the row, but its index still uses up one
                    // of the counted slots.
                    if (!userId.equals(CommonUtils.getUserId())) {
                        View view1 = activity.getLayoutInflater().inflate(R.layout.channel_member_image, null, false);

                        // The first avatar keeps its default layout params so it has no negative
                        // start margin; the rest share one params object.
                        if (memberIndex > 0)
                            view1.setLayoutParams(param);
                        try {
                            CircularImageView imageView = (CircularImageView) view1.findViewById(R.id.member_image);
                            imageView.setPaddingRelative(extraPadding, extraPadding, extraPadding, extraPadding);
                            // hasCustomImg, defaulting to false, chooses between the custom image
                            // URL and the default account image URL for the same zuid.
                            if (dataArray.getJSONObject(memberIndex).optBoolean("hasCustomImg", false)) {
                                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(userId), imageView, R.drawable.no_img, R.drawable.no_img, false, null);
                            } else {
                                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(userId), imageView, R.drawable.no_img, R.drawable.no_img, false, null);
                            }
                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                        }
                        view1.setOnClickListener(viewMembers);
                        membersLayout.addView(view1);
                    }
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }
            // The counter reuses the avatar layout with the image hidden and the count text shown,
            // and overlaps like the avatars after the first.
            if (showMoreMemberCountLayout) {
                try {
                    View moreMemberView = activity.getLayoutInflater().inflate(R.layout.channel_member_image, null, false);
                    moreMemberView.setLayoutParams(param);
                    moreMemberView.findViewById(R.id.member_image).setVisibility(View.GONE);
                    // The count is the total length minus the slots drawn, so a skipped signed-in
                    // user is still counted as shown.
                    int count = dataArray.length() - maxImageCount;
                    ((CustomTextView) moreMemberView.findViewById(R.id.more_member_count)).setText("+" + count);
                    moreMemberView.findViewById(R.id.more_member_count).setVisibility(View.VISIBLE);
                    membersLayout.addView(moreMemberView);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }

        } catch (IllegalStateException e) {
            // ignored
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Opens the user-list screen in editing, admin mode with the group's members, and passes the
     * current moderators so they can be preselected.
     */
    void viewMembersActivity() {
        try {
            Intent intent = new Intent(activity, UserPartitionActivity.class);
            intent.putExtra("usersListType", UserPartitionActivity.Type.MODERATION_SETTING.toString());
            intent.putExtra("isCreateMode", false);
            intent.putExtra("isEditMode", true);
            intent.putExtra("isAdmin", true);
            intent.putExtra("partitionMembers", getPartitionMembers().toString());
            intent.putExtra("partitionId", getPartitionId());
            // Moderators are sent wrapped under userDetails as countObject only when at least one
            // exists.
            if( moderators!=null && moderators.length() > 0)
            {
                try{
                    JSONObject obj = new JSONObject();
                    obj.put("userDetails",moderators);
                    intent.putExtra("countObject", obj.toString());
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }
            // Request code 0; the result comes back in onActivityResult.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles any returned intent, whatever the request or result code, as the new moderator list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                // A result without userDetails is read as an empty list, which clears all
                // moderators.
                JSONArray moderators = data.hasExtra("userDetails") ? new JSONArray(data.getStringExtra("userDetails")) : new JSONArray();
                // Stored in the shared details so later redraws from setModerationDetailsUI keep
                // the new list.
                getModerationDetails().put("moderators", moderators);
                setModerators(moderators);
                Fragment currentFragment = null;
                // Looks for the first pager page that is a MembersFragment so it can reload, since
                // a moderator change may affect what that page shows.
                if(getContext()!=null && getContext() instanceof ModuleSettingsActivity)
                    if(((ModuleSettingsActivity) getContext()).viewPager!=null && ((ModuleSettingsActivity) getContext()).viewPager.getAdapter()!=null && ((ModuleSettingsActivity) getContext()).viewPager.getAdapter().getCount()>0){
                        for(int i=0;i<((ModuleSettingsActivity) getContext()).viewPager.getAdapter().getCount();i++){
                            Object item = ((ModuleSettingsActivity) getContext()).viewPager.getAdapter().instantiateItem(((ModuleSettingsActivity) getContext()).viewPager, i);
                            if(item instanceof MembersFragment){
                                currentFragment = (Fragment) ((ModuleSettingsActivity) getContext()).viewPager.getAdapter().instantiateItem(((ModuleSettingsActivity) getContext()).viewPager, i);
                                break;
                            }
                        }
                    }

                // Stays null when the host has no pager, no adapter or no members page, and then
                // nothing is reloaded.
                if(currentFragment instanceof MembersFragment)
                    ((MembersFragment)currentFragment).fetchPartitionInfo();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
