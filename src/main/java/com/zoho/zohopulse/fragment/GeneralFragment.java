/*
 * Shows and edits the general settings of one partition (a group, manual, channel or board): its
 * name, its description and, for groups, its privacy. The hosting ModuleSettingsActivity supplies
 * the type, id, admin flag and a cached response. onCreate copies these first, onCreateView then
 * binds the views and attaches the watchers, and onActivityCreated finally applies the hints and
 * limits and fills the fields from the response. Edits to the text fields only show or hide the
 * activity's update menu. A privacy change is posted at once, and the radio selection is reverted
 * if the request fails.
 */
package com.zoho.zohopulse.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextInputEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

public class GeneralFragment extends SettingsFragment {


    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * View references bound in initAllViews; any method below that runs before onCreateView fails
     * on them and only logs the exception.
     */
    CircularImageView cameraImage,partitionImage;
    RelativeLayout partitionImgParent,partitionDescImgParent;
    CustomTextView partitionLogo;

    CustomTextInputEditText partitionName,partitionDesc;
    TextInputLayout partitionNameLayout,partitionDescLayout;
    RadioGroup privacyGroup;
    RadioButton openGroup,closedPublicGroup,privateGroup;
    CustomTextView openGroupDesc,closedPublicGroupDesc,privateGroupDesc;
    CustomTextView privacyTitle,privacyDesc;
    ImageView privacyIcon,nameIcon,descIcon;

    LinearLayout groupPrivacyLayout;
    LinearLayout loadingLayout;
    ModuleSettingsActivity activity;

    NestedScrollView scrollView;
    View rootView;

    Typeface boldTypeFace,semiboldTypeFace;
    /**
     * Hint and length limits default to a generic partition; setTypeRelValues overwrites them per
     * type before they are applied to the inputs.
     */
    String nameHint = "";
    String descHint = "";
    int minLength = 1,maxLength=50,maxDesc=200;

    /**
     * Starts at -1, meaning not yet known, and is replaced in onCreate by the activity's type and
     * again by parseResponse with the type from the response.
     */
    int type = - 1;
    boolean isAdmin;
    /**
     * Index of this tab in the activity, read from the "position" argument; watchers compare it
     * with activity.getCurrentItem() so only the visible tab can toggle the shared update menu.
     */
    int position = 0;
    /**
     * Privacy currently confirmed by the server, using 0 for open, 1 for closed public and 2 for
     * private; it changes only through setSelectedPrivacy.
     */
    int selectedPrivacy = 0;
    String partitionId = null;
    String name = null, desc = null;
    
    /**
     * Last name text seen by nameWatcher, which getUpdateInfo sends as the new name.
     */
    String tempName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity cast and the reads of "position" are inside the try, so a missing argument
        // bundle or another host activity only logs and leaves the defaults in place.
        super.onCreate(savedInstanceState);
        try {
            activity=((ModuleSettingsActivity)getActivity());
            setType(activity.getType());
            setPartitionId(activity.getPartitionId());
            setAdmin(activity.isAdmin());
            Bundle bundle=getArguments();
            position=bundle.getInt("position");
            boldTypeFace = TypeFaceUtil.getFontFromAssets(activity,getResources().getString(R.string.bold_font));
            semiboldTypeFace = TypeFaceUtil.getFontFromAssets(activity,getResources().getString(R.string.semibold_font));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Picks the hint texts and the name and description limits for the current type; the limits
     * come from numeric string resources parsed with Integer.parseInt. If a parse throws, the
     * fields set before it keep their new values and the rest keep their old ones.
     */
    void setTypeRelValues(){
        try {
            // 2 = group, 3 = manual, 4 = channel, 5 = board
            switch (getType()) {
                case 5:
                    nameHint = getString(R.string.board_name);
                    descHint = getString(R.string.board_description);
                    minLength = 3;
                    maxLength = Integer.parseInt(getString(R.string.board_title_limit));
                    maxDesc = Integer.parseInt(getString(R.string.board_desc_limit));
                    break;
                case 4:
                    nameHint = getString(R.string.channel_name);
                    descHint = getString(R.string.channel_description);
                    minLength = 4;
                    maxLength = Integer.parseInt(getString(R.string.channel_title_limit));
                    maxDesc = Integer.parseInt(getString(R.string.channel_desc_limit));
                    break;
                // Manuals use fixed limits of 500 for both name and description instead of
                // resource values.
                case 3:
                    nameHint = getString(R.string.manual_name);
                    descHint = getString(R.string.manual_description);
                    minLength = 3;
                    maxLength = 500;
                    maxDesc = 500;
                    break;
                case 2:
                    nameHint = getString(R.string.group_name);
                    descHint = getString(R.string.moderation_item_title);
                    minLength = 1;
                    maxLength = Integer.parseInt(getString(R.string.group_name_limit));
                    maxDesc = Integer.parseInt(getString(R.string.group_desc_limit));
                    break;
                default:
                    nameHint = getString(R.string.name_text);
                    descHint = getString(R.string.description);
                    minLength = 1;
                    maxLength = Integer.parseInt(getString(R.string.group_name_limit));
                    maxDesc = Integer.parseInt(getString(R.string.group_desc_limit));
                    break;
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Must run after the views are bound, because it writes the hints and the max lengths straight
     * into the input layouts and fields.
     */
    void setHintNames(){
        try {
            setTypeRelValues();
            partitionNameLayout.setHint(nameHint);
            partitionDescLayout.setHint(descHint);

            partitionNameLayout.setTypeface(boldTypeFace);
            partitionDescLayout.setTypeface(semiboldTypeFace);

            CommonUtilUI.setMaxLengthEditText(partitionName,maxLength);
            CommonUtilUI.setMaxLengthEditText(partitionDesc,maxDesc);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Hints use the type copied from the activity in onCreate; parseResponse may set a new
            // type afterwards, but the hints are not recomputed for it.
            setHintNames();
            showHideViews();
            parseResponse(activity.getPartitionGenResponse());
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    boolean isClosedUpdate,isPrivateUpdate;
    void setPrivacyValues(boolean isPrivate,boolean isClosed){
        try {
            isClosedUpdate = isClosed;
            isPrivateUpdate = isPrivate;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads partitionGeneralInfo from the cached response. The admin flag defaults to false when
     * absent and is applied to the controls before the partition fields are filled, so the privacy
     * section is built with the admin state from the response.
     */
    void parseResponse(JSONObject object){
        try {
            JSONObject generalInfo = object.getJSONObject("partitionGeneralInfo");
            setAdmin(generalInfo.has("isAdmin") ? generalInfo.getBoolean("isAdmin") : false);
            showHideViews();
            setType(generalInfo.getInt("partitionType"));
            setPartitionResponse(generalInfo.getJSONObject("partition"));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fills the fields from the partition object and lays out the read-only state. Because
     * nameWatcher is already attached, setText runs afterTextChanged: name equals the text, so the
     * update menu stays hidden, and tempName becomes the loaded name.
     */
    void setPartitionResponse(JSONObject partition){
        try {
            setName(partition.getString("name"));
            partitionName.setText(partition.getString("name"));

            // For non-admins the name icon gets a top margin of 14dp when the name is empty and
            // none when it is filled, matching the logic in nameWatcher.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameIcon.getLayoutParams();
            if (!isAdmin) {
                if (partitionName.getText().toString().length() > 0) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, Utils.int2dp(getContext(), 14), 0, 0);
                }
                params.setMarginStart(0);
                params.setMarginEnd(0);
                nameIcon.setLayoutParams(params);
            }

            String desc =  partition.has("desc") ? partition.getString("desc") : "";
            setDesc(desc);
            // descWatcher is detached around setText so loading the saved description does not
            // count as an edit and cannot show the update menu.
            partitionDesc.removeTextChangedListener(descWatcher);
            partitionDesc.setText(desc);
            partitionDesc.addTextChangedListener(descWatcher);

            if(!isAdmin) {
                RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) descIcon.getLayoutParams();
                if (partitionDesc.getText().toString().length() > 0) {
                    descParams.setMargins(0, 0, 0, 0);
                } else {
                    descParams.setMargins(0, Utils.int2dp(getContext(), 14), 0, 0);
                }
                descParams.setMarginStart(0);
                descParams.setMarginEnd(0);
                descIcon.setLayoutParams(descParams);
            }

            // The description row stays visible for admins, who can fill it; for others it is
            // hidden when there is no description to read.
            partitionDescImgParent.setVisibility(isAdmin() || (desc != null && desc.length() > 0) ? View.VISIBLE : View.GONE);

            // Absent isPrivate or isClosed keys default to false, which resolves to an open group.
            checkAndSetPrivacy(partition.has("isPrivate") ? partition.getBoolean("isPrivate") : false,partition.has("isClosed") ? partition.getBoolean("isClosed") : false);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only type 2 shows the privacy section. Admins get the radio group with the current value
     * checked. Everyone else gets an icon, title and description chosen in order: private first,
     * then closed, otherwise open.
     */
    void checkAndSetPrivacy(boolean isPrivate,boolean isClosed){
        try {
            if (getType() == 2) {
                if(isAdmin()) {
                    privacyIcon.setImageResource(R.drawable.ic_taskcreate);
                    privacyTitle.setText(getString(R.string.access));
                    privacyDesc.setVisibility(View.GONE);
                    setPrivacyValue(isPrivate, isClosed);
                    privacyGroup.setVisibility(View.VISIBLE);
                }else{
                    if (isPrivate) {
                        privacyIcon.setImageResource(R.drawable.ic_grpdetail_private_lg);
                    } else if (isClosed) {
                        privacyIcon.setImageResource(R.drawable.ic_grpdetail_closedpublic_lg);
                    } else {
                        privacyIcon.setImageResource(R.drawable.ic_grpdetail_public_lg);
                    }

                    // Only the private title is lowercased; the closed public and open titles are
                    // used as stored.
                    String title = isPrivate ? getString(R.string.private_txt).toLowerCase() : getString(isClosed ? R.string.closed_public : R.string.open);
                    int desc = isPrivate ? R.string.private_desc : (isClosed ? R.string.closed_public_desc : R.string.open_group_desc);

                    privacyTitle.setText(title);
                    privacyDesc.setText(getContext().getResources().getString(desc));
                    privacyDesc.setVisibility(View.VISIBLE);
                    privacyGroup.setVisibility(View.GONE);
                }

                groupPrivacyLayout.setVisibility(View.VISIBLE);
            } else {
                groupPrivacyLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setPrivacyValue(boolean isPrivate,boolean isClosed){
        // 0 = open, 1 = closed public, 2 = private
        int privacy = isPrivate ? 2 : (isClosed ? 1 : 0);

        try {
            setSelectedPrivacy(privacy);
            groupPrivacyLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Enables or disables the name, description and all three privacy options together according
     * to the admin flag, then returns the scroll to the top.
     */
    void showHideViews(){
        try {
            if (isAdmin()) {
                partitionName.setEnabled(true);
                partitionDesc.setEnabled(true);
                openGroup.setEnabled(true);
                closedPublicGroup.setEnabled(true);
                privateGroup.setEnabled(true);
            } else {
                partitionName.setEnabled(false);
                partitionDesc.setEnabled(false);
                openGroup.setEnabled(false);
                closedPublicGroup.setEnabled(false);
                privateGroup.setEnabled(false);
            }
            scrollView.scrollTo(0,0);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Watches the name field: keeps the non-admin icon aligned with the text and decides whether
     * the update menu can be shown.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameIcon.getLayoutParams();
                if(!isAdmin) {
                    if (partitionName.getText().toString().length() > 0) {
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.setMargins(0, Utils.int2dp(getContext(), 14), 0, 0);
                    }
                    params.setMarginStart(0);
                    params.setMarginEnd(0);
                    nameIcon.setLayoutParams(params);
                }
            } catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Menu shows only for the current tab, for admins, when the text meets minLength
                // and differs from the loaded name; for a channel (minLength 4), "abc" hides it
                // and "abcd" shows it.
                activity.showHideUpdateMenu(activity.getCurrentItem() == position && isAdmin() && s.length() >= minLength && getName() != null && !getName().contentEquals(s));
                tempName = s.toString();
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Watches the description field; unlike nameWatcher it stores every change into desc right
     * away.
     */
    TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if(!isAdmin) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descIcon.getLayoutParams();
                    if (partitionDesc.getText().toString().length() > 0) {
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.setMargins(0, Utils.int2dp(getContext(), 14), 0, 0);
                    }
                    params.setMarginStart(0);
                    params.setMarginEnd(0);
                    descIcon.setLayoutParams(params);
                }
            } catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            setDesc(s.toString());
            // Requires both the name length and the new description length to reach minLength;
            // with minLength 3 an empty description keeps the menu hidden.
            activity.showHideUpdateMenu(activity.getCurrentItem() == position && isAdmin() && partitionName.getText().length() >= minLength && getDesc().length() >= minLength);
        }
    };

    /**
     * Binds every view, wires the touch, click and text listeners, and hides the privacy options
     * the user is not allowed to create, based on two boolean flags in shared preferences that
     * default to false.
     */
    void initAllViews(View view){
        try {
            rootView = view;
            scrollView = view.findViewById(R.id.general_settings_parent);
            // The scroll listener is added to the scroll view's observer here and is removed in
            // onDestroyView.
            scrollView.scrollTo(0,0);

            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

            partitionImgParent = view.findViewById(R.id.group_logo_layout);
            cameraImage = partitionImgParent.findViewById(R.id.camera_img);
            partitionLogo = partitionImgParent.findViewById(R.id.partition_logo);
            partitionImage = partitionImgParent.findViewById(R.id.partition_img);

            privacyIcon = view.findViewById(R.id.privacy_icon);
            privacyTitle = view.findViewById(R.id.privacy_title);
            privacyDesc = view.findViewById(R.id.privacy_desc);

            groupPrivacyLayout = view.findViewById(R.id.group_privacy_layout);
            // Hidden until checkAndSetPrivacy or setPrivacyValue decides the partition is a group.
            groupPrivacyLayout.setVisibility(View.GONE);

            partitionNameLayout = view.findViewById(R.id.partition_name_layout);
            nameIcon = view.findViewById(R.id.name_icon);
            descIcon = view.findViewById(R.id.desc_icon);
            partitionDescLayout = view.findViewById(R.id.partition_desc_layout);
            partitionDescImgParent =view.findViewById(R.id.partition_desc_img_parent);
            partitionName = view.findViewById(R.id.partition_name);
            partitionDesc = view.findViewById(R.id.partition_desc);
            partitionName.setOnTouchListener(disableScrollLis);
            partitionDesc.setOnTouchListener(disableScrollLis);


            privacyGroup = view.findViewById(R.id.privacy_radio_group);
            openGroup = view.findViewById(R.id.open_group);
            closedPublicGroup = view.findViewById(R.id.closed_public_group);
            privateGroup = view.findViewById(R.id.private_group);
            // Both the radio buttons and their description texts route to updatePrivacyLis, so
            // tapping either one requests the same privacy change.
            openGroup.setOnClickListener(updatePrivacyLis);
            closedPublicGroup.setOnClickListener(updatePrivacyLis);
            privateGroup.setOnClickListener(updatePrivacyLis);
            openGroupDesc = view.findViewById(R.id.open_group_desc);
            closedPublicGroupDesc = view.findViewById(R.id.closed_public_group_desc);
            privateGroupDesc = view.findViewById(R.id.private_group_desc);
            openGroupDesc.setOnClickListener(updatePrivacyLis);
            closedPublicGroupDesc.setOnClickListener(updatePrivacyLis);
            privateGroupDesc.setOnClickListener(updatePrivacyLis);


            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PreferenceConstants.PREFS_FILE_NAME, 0);
            // Open and closed public options share one permission; without it both are hidden,
            // although setSelectedPrivacy shows whichever option is currently selected.
            if (sharedPreferences.getBoolean(PreferenceConstants.SHARED_PREFS_CAN_CREATE_PUBLICGRP, false)) {
                openGroup.setVisibility(View.VISIBLE);
                openGroupDesc.setVisibility(View.VISIBLE);
                closedPublicGroup.setVisibility(View.VISIBLE);
                closedPublicGroupDesc.setVisibility(View.VISIBLE);
            } else {
                openGroup.setVisibility(View.GONE);
                openGroupDesc.setVisibility(View.GONE);
                closedPublicGroup.setVisibility(View.GONE);
                closedPublicGroupDesc.setVisibility(View.GONE);
            }


            if (sharedPreferences.getBoolean(PreferenceConstants.SHARED_PREFS_CAN_CREATE_PVTGRP, false)) {
                privateGroup.setVisibility(View.VISIBLE);
                privateGroupDesc.setVisibility(View.VISIBLE);
            } else {
                privateGroup.setVisibility(View.GONE);
                privateGroupDesc.setVisibility(View.GONE);
            }

            loadingLayout= view.findViewById(R.id.loading_layout);

            // Watchers are attached last, after all views they touch are bound, so early text
            // events cannot reach unbound fields.
            partitionName.addTextChangedListener(nameWatcher);
            partitionDesc.addTextChangedListener(descWatcher);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_settings_layout, container, false);
        try {
            initAllViews(view);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // The view is already detached here, so the listener is removed from the window's
            // observer, which it joined when the view was attached.
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onDestroyView();
    }

    /**
     * Allows pull-to-refresh only while the scroll view is at the very top, both for this fragment
     * and for the activity at this tab's position.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                setRefreshEnabled(scrollView.getScrollY() == 0);
                activity.setRefreshEnabled(scrollView.getScrollY() == 0, position);
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * While a focused text field is touched, the parent is asked not to intercept the gesture, so
     * the field can scroll its own text; the request is released on ACTION_UP or when the field
     * has no focus.
     */
    View.OnTouchListener disableScrollLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (v.hasFocus()) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            } catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            // Returning false leaves the event unconsumed, so the field still handles the touch
            // for focus and cursor placement.
            return false;
        }
    };

    /**
     * Reads the privacy value from the tag of the view that was clicked, in the form privacy_N or
     * privacy_text_N.
     */
    View.OnClickListener updatePrivacyLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                String[] values = v.getTag().toString().split("_");
                // "privacy_1" splits into two parts and yields values[1] = 1; "privacy_text_2"
                // splits into three parts and yields values[2] = 2.
                int privacy = Integer.parseInt(values.length == 2 ? values[1] : values[2]);

                // Tapping the already selected option does nothing, so no request is sent for it.
                if(privacy != getSelectedPrivacy()){
                    activity.showHideUpdateMenu(activity.getCurrentItem() == position && isAdmin());
                    checkAndUpdatePrivacy(privacy);
                }
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public boolean isRefreshEnabled() {
        return super.isRefreshEnabled();
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled){
        super.setRefreshEnabled(refreshEnabled);
    }

    /**
     * Builds the name and description for the activity's update request; name is first replaced by
     * tempName, the latest text seen by nameWatcher. Returns null if building the JSON throws.
     */
    public JSONObject getUpdateInfo(){
        try{
            setName(tempName);
            JSONObject dataObj = new JSONObject();
            dataObj.put("name",getName());
            dataObj.put("desc",getDesc());

            return dataObj;
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Detaches the click listeners from all three options (values 0 to 2) so no second privacy
     * change can start while a request is pending.
     */
    public void nullifyAppTypeLis(){
        try{
            for(int i=0;i<3;i++){
                rootView.findViewWithTag("privacy_"+i).setOnClickListener(null);
                rootView.findViewWithTag("privacy_text_"+i).setOnClickListener(null);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reattaches updatePrivacyLis to the same six views that nullifyAppTypeLis cleared.
     */
    public void setAppTypeLis(){
        try{
            for(int i=0;i<3;i++){
                rootView.findViewWithTag("privacy_"+i).setOnClickListener(updatePrivacyLis);
                rootView.findViewWithTag("privacy_text_"+i).setOnClickListener(updatePrivacyLis);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public int getSelectedPrivacy() {
        return selectedPrivacy;
    }

    /**
     * Hides the keyboard and, when a network is available, blocks the options and posts the new
     * isClosed and isPrivate flags with the current scope and partition id. Without a network it
     * reverts at once with a message.
     */
    public void checkAndUpdatePrivacy(int privacy) {
        try{
            CommonUtilUI.hideKeyboard(activity);
            if(NetworkUtil.isInternetavailable(activity)){
                nullifyAppTypeLis();
                boolean isPrivate = false;
                boolean isClosed = false;

                // A value outside 0 to 2 leaves both flags false and is sent as open.
                switch (privacy){
                    case 0:
                        isPrivate = false;
                        isClosed = false;
                        break;
                    case 1:
                        isPrivate = false;
                        isClosed = true;
                        break;
                    case 2:
                        isPrivate = true;
                        isClosed = false;
                        break;
                }


                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().currentScopeId);
                params.putString("partitionId", getPartitionId());
                params.putBoolean("isClosed", isClosed);
                params.putBoolean("isPrivate", isPrivate);

                String url = ConnectAPIHandler.INSTANCE.getUpdatePartitonTypeUrl(params);
                // The callback closes over privacy and both flags, so the result is applied to the
                // value that was requested, even if the selection has changed since.
                new JsonRequest().requestPost(requireContext(),"updatePartitionType", url, getUpdateCallback(privacy,isPrivate,isClosed));
            }else{
                revertPrivacy(getString(R.string.no_network_connection));
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Restores the confirmed selection and re-enables the options, then reports msg through the
     * activity's snackbar.
     */
    public void revertPrivacy(String msg){
        try{
            revertPrivacy();
            activity.snackBar(msg);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void revertPrivacy(){
        try{
            // selectedPrivacy is still the confirmed value because clicks do not change it, so
            // reapplying it checks the confirmed radio button again in place of the one that was
            // tapped.
            setSelectedPrivacy(getSelectedPrivacy());
            setAppTypeLis();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the value first, then checks and marks the matching option and forces it and its
     * description visible. Any value other than 0 or 1 falls to the private option.
     */
    public void setSelectedPrivacy(int selectedPrivacy) {
        this.selectedPrivacy = selectedPrivacy;
        try{
            switch (selectedPrivacy){
                case 0:
                    openGroup.setChecked(true);
                    openGroup.setSelected(true);
                    openGroup.setVisibility(View.VISIBLE);
                    openGroupDesc.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    closedPublicGroup.setChecked(true);
                    closedPublicGroup.setSelected(true);
                    closedPublicGroup.setVisibility(View.VISIBLE);
                    closedPublicGroupDesc.setVisibility(View.VISIBLE);
                    break;
                default:
                    privateGroup.setChecked(true);
                    privateGroup.setSelected(true);
                    privateGroup.setVisibility(View.VISIBLE);
                    privateGroupDesc.setVisibility(View.VISIBLE);
                    break;
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Wraps the outcome of updatePartitionType. Only a result of "success", ignoring case, commits
     * the new privacy and tells the activity to refresh its privacy state and the other tabs. Any
     * other result, a parse failure or a request error reverts with a generic message.
     */
    public RestRequestCallback getUpdateCallback(int privacy,boolean isPrivate,boolean isClosed){
        try{
            return new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String result = response.getJSONObject("updatePartitionType").getString("result");
                        if (result.equalsIgnoreCase("success")) {
                            setSelectedPrivacy(privacy);
                            setAppTypeLis();

                            // The activity is marked as changed so it knows the partition was
                            // modified from this tab.
                            activity.isChanged = true;
                            activity.updatePrivacy(isPrivate,isClosed);
                            activity.checkAndSetPrivacy(isPrivate,isClosed);
                            activity.checkAndSetGroupTabs(response.getJSONObject("updatePartitionType"));
                            activity.updateOtherTabsWithPrivacy();
                        } else {
                            revertPrivacy(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                        revertPrivacy(getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onError(String errMsg) {
                    revertPrivacy(getResources().getString(R.string.something_went_wrong));
                }
            };
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only if creating the callback throws; requestPost then receives a null callback.
        return null;
    }
}
