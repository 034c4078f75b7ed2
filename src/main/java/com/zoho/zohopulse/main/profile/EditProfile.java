/*
 * Lets a user edit a profile: onCreate builds the toolbar and views, may replace userId from the
 * "user_id" intent extra while loading the current picture, sets up the picture-picker sheet, and
 * then fetches the editable fields from the editProfile endpoint. The response becomes an
 * EditProfModel that CustomFieldsProfileBuilder renders into custom_profile_fields, and the social
 * links are bound into their own editable rows. Tapping Update checks mandatory fields, builds one
 * saveUserProfile URL from the field models and the social list, and posts it; the int flag
 * ignores further taps until a callback or early exit resets it to 0. Picture and file-field
 * uploads go through GalleryRecAdapter instances kept in galleryRecAdapterObjects, which report
 * back through the GalleryMethodCallback methods. The isUploadStarted and profileUploadFlag pair,
 * set through two public setters, holds back saving and leaving while a picture upload is still
 * running.
 */
package com.zoho.zohopulse.main.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.GalleryRecAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.GalleryMethodCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel;
import com.zoho.zohopulse.customFieldsTask.CustomFieldsProfileBuilder;
import com.zoho.zohopulse.customFieldsTask.CustomFileUploadCallBack;
import com.zoho.zohopulse.main.model.EditProfModel;
import com.zoho.zohopulse.main.model.SocialShareModel;
import com.zoho.zohopulse.viewutils.AttachmentOptionBottomSheet;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the toolbar Update text, and it passes itself to each
 * GalleryRecAdapter it creates.
 */
public class EditProfile extends ParentActivity implements GalleryMethodCallback, View.OnClickListener {
    CircularImageView profilePicView;
    LinearLayout customProfileFields, toolbarClickLayout;
    LinearLayout customSocialShareLayout;
    RelativeLayout progressLayout, toolbarTitleLayout;
    RelativeLayout progressprofUpdateLayout;
    ProgressBar profileImageProgress;
    CustomTextView toolbarTitle;
    RecyclerView galleryRecView;
    View bottomSheet;
    /**
     * Camera, gallery, folder, permission and activity results are all routed to this adapter.
     * onActivityResult compares it with slot 0 to tell a profile-picture pick from a file-field
     * pick.
     */
    GalleryRecAdapter currentGalleryRecAdapter;
    /**
     * Slot 0 holds the profile-picture adapter built in initGalleryView.
     * addUploadFileForCustomFields grows the array by one for each file field and stores the new
     * index as tag2 on that field's upload button, so a click can find its adapter.
     */
    GalleryRecAdapter[] galleryRecAdapterObjects = new GalleryRecAdapter[1];

    Toolbar toolbar;
    ImageView toolbarItemIcon;
    CustomTextView toolbarActionText;
    /**
     * Saving and back navigation go ahead when isUploadStarted is false, or when it is true and
     * profileUploadFlag is also true. Each is set only through its own public setter further down.
     */
    boolean profileUploadFlag;
    boolean isUploadStarted;
    EditProfModel editProfModel;
    /**
     * Read once when the activity object is created. displayUserProfilePic may replace it with the
     * intent extra, and the fetch URL, the save URL and the file-field adapters use whatever value
     * it holds at that point.
     */
    String userId = CommonUtils.getUserId();
    /**
     * Assigned each time updateEditProfile(String) sends a save request.
     */
    RestRequestCallback restRequestCallback = null;
    CustomTextView loadingText;
    CustomFieldsProfileBuilder customFieldsProfileBuilder;
    ImageView uploadButton;
    /**
     * The list last passed to bindSocialShare. The row text watchers write into its models, and
     * updateEditProfile reads it to add one query parameter per social entry.
     */
    ArrayList<SocialShareModel> socialArray;
    /**
     * editProfile is the result code that finishActivity passes to setResult. flag is 0 when idle
     * and 1 while a save is being built or is in flight.
     */
    int editProfile = 7, flag = 0;
    LinearLayout socialShareLayout;
    boolean isIntranet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout goes into parentContainer, which comes from ParentActivity, not
        // straight into setContentView.
        this.getLayoutInflater().inflate(R.layout.edit_profile, parentContainer);
        AppController.getInstance().setCurrentActivity(this);
        // When AppController carries a time zone, it becomes the JVM default before any
        // date-bearing views or requests are set up.
        if (!StringUtils.isEmpty(AppController.getInstance().timeZone)) {
            TimeZone.setDefault(TimeZone.getTimeZone(AppController.getInstance().timeZone));
            Calendar.getInstance().setTimeZone(TimeZone.getDefault());
        }
        setToolbar();
        // initView must run before displayUserProfilePic and initGalleryView, because both use
        // profilePicView.
        initView();
        // This runs before getEditProfileValues because it may replace userId from the intent, and
        // the fetch URL is built from userId.
        displayUserProfilePic();
        initGalleryView();
        getEditProfileValues();
        initClick();
    }
    private void initClick() {
        toolbarActionText.setOnClickListener(this);
    }


    /**
     * Fetches the editable profile for userId and renders it. An empty id, an empty generated URL
     * or no network ends with a toast. The two callbacks are the only place that hide
     * progressLayout and show the Update action that setToolbar hid, so those early exits leave
     * both as they were.
     */
    void getEditProfileValues() {
        try {
            if (userId == null || userId.equalsIgnoreCase("")) {
                CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                return;
            }
            String url = ApiUtils.generateUrl(this, "", "editProfile?", "userId=" + userId);
            if (url == null || url.equalsIgnoreCase("")) {
                CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                return;
            }
            if (!NetworkUtil.isInternetavailable(this)) {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                return;
            }
            JsonRequest jsonRequest = new JsonRequest();
            // The request is posted under the tag "editUserProfile".
            jsonRequest.requestPost(this, "editUserProfile", url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    progressLayout.setVisibility(View.GONE);
                    toolbarClickLayout.setVisibility(View.VISIBLE);
                    // A response without an "editProfile" key still reveals Update. With no
                    // builder yet, a later tap then falls into updateEditProfile's null-builder
                    // branch and just resets.
                    if (response != null && response.has("editProfile")) {
                        try {
                            editProfModel = new CommonUtils().constructEditProfileModel(response.getJSONObject("editProfile"), true);
                            // The builder is created on the first response and reused afterwards.
                            // It must exist before bindSocialLinks runs, because bindSocialShare
                            // calls its setupUI on each social row.
                            if (customFieldsProfileBuilder == null) {
                                customFieldsProfileBuilder = new CustomFieldsProfileBuilder();
                                customFieldsProfileBuilder.customFieldParseAndSetValue(EditProfile.this, customProfileFields, editProfModel, false, true, userId);
                            } else {
                                customFieldsProfileBuilder.customFieldParseAndSetValue(EditProfile.this, customProfileFields, editProfModel, false, true, userId);
                            }
                            bindSocialLinks();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    } else {
                        CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                    }
                }

                // On error the spinner is hidden and Update is shown, but no message is given.
                @Override
                public void onError(String response) {
                    progressLayout.setVisibility(View.GONE);
                    toolbarClickLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows the social section only when the model has a social list, the list isn't marked
     * hidden, and it has at least one entry. For example, a visible list of two links gets two
     * rows, and a visible but empty list hides the section.
     */
    public void bindSocialLinks() {
        if (editProfModel != null && editProfModel.getSocialShare() != null) {
            if (editProfModel.getIsSocialLinkHidden()) {
                socialShareLayout.setVisibility(View.GONE);
                return;
            }
            if (editProfModel.getSocialShare().size() > 0) {
                socialShareLayout.setVisibility(View.VISIBLE);
                bindSocialShare(editProfModel.getSocialShare());
                return;
            }
            socialShareLayout.setVisibility(View.GONE);
        } else {
            socialShareLayout.setVisibility(View.GONE);
        }
    }
    private void initView() {
        profilePicView = findViewById(R.id.user_profile_pic);
        customProfileFields = findViewById(R.id.custom_profile_fields);
        progressLayout = findViewById(R.id.progress_in_layout);
        progressprofUpdateLayout = findViewById(R.id.progress_layout_prof_update);
        loadingText = findViewById(R.id.loading_text);
        profileImageProgress = findViewById(R.id.profile_img_loader);
        uploadButton = findViewById(R.id.upload_icon);
        uploadButton.setVisibility(View.GONE);
        socialShareLayout = findViewById(R.id.social_share_layout);
        customSocialShareLayout = findViewById(R.id.custom_social_share_layout);
    }
    /**
     * Rebuilds the social rows from scratch. The container is emptied first so that repeated
     * fetches don't duplicate rows, and then one prof_social_share_item_edit row is inflated per
     * entry. Each row is inflated with socialShareLayout as the layout-params parent but added to
     * customSocialShareLayout.
     */
    public void bindSocialShare(ArrayList<SocialShareModel> socialArray) {
        this.socialArray = socialArray;
         customSocialShareLayout.removeAllViews();
        for (int i = 0; i < socialArray.size(); i++) {
            try {
                SocialShareModel model = socialArray.get(i);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.prof_social_share_item_edit, socialShareLayout, false);
                customFieldsProfileBuilder.setupUI(convertView);
                CustomTextView user_label = convertView.findViewById(R.id.user_label);
                CustomTextView social_base_url = convertView.findViewById(R.id.social_base_url);
                CustomEditText user_url_text = convertView.findViewById(R.id.user_url_text);
                // User input for each link is capped at 100 characters.
                CommonUtilUI.setMaxLengthEditText(user_url_text,100);
                // The watcher is attached before setText below, so filling in the saved URL fires
                // afterTextChanged once and stores the same value back into the model.
                user_url_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each row's model is captured by the closure, so typing updates that
                        // entry's URL and then merges it into socialArray by type.
                        model.setUrl(s.toString());
                        checkAndUpdateSocialList(model);
                    }
                });
                user_label.setText(model.getName());
                user_url_text.setText(model.getUrl());
                // The fixed prefix shown next to the input is derived from the entry's type. Only
                // the part the user types is stored in the model.
                String url = CommonUtils.getUrlUsingSocialShareType(model.getType());
                social_base_url.setText(url);
                customSocialShareLayout.addView(convertView);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }


    /**
     * Replaces the first socialArray entry whose type matches the given model's type, ignoring
     * case, or appends the model when no type matches. The watchers pass models taken from this
     * same list, so normally the entry is replaced by itself. For example, editing the second of
     * [twitter, linkedin] sets index 1. Nothing happens while socialArray is null.
     */
    public void checkAndUpdateSocialList(SocialShareModel model) {
        if (socialArray != null) {
            if (socialArray.size() > 0) {
                for (int i = 0; i < socialArray.size(); i++) {
                    if (model.getType().equalsIgnoreCase(socialArray.get(i).getType())) {
                        socialArray.set(i, model);
                        return;
                    }
                }
                socialArray.add(model);
            } else {
                socialArray.add(model);
            }
        }
    }
    /**
     * Takes userId from a non-empty "user_id" extra and loads that user's picture into
     * profilePicView. The custom image URL is used only when "hasCustomImg" is true, and the other
     * CommonUtils image URL otherwise. setCompleteStatus calls this again to reload the picture
     * after a successful upload.
     */
    void displayUserProfilePic() {
        try {
            if (getIntent() != null && getIntent().hasExtra("user_id") && !StringUtils.isEmpty(getIntent().getStringExtra("user_id")))
                this.userId = getIntent().getStringExtra("user_id");

            if (!StringUtils.isEmpty(userId)) {
                if (getIntent().hasExtra("hasCustomImg") && getIntent().getBooleanExtra("hasCustomImg", false)) {
                    ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(userId), profilePicView, R.drawable.no_img, R.drawable.no_img, false, null,true);
                } else
                    ApiUtils.setBitmapImage((CommonUtils.getZohoUserImage(userId)), profilePicView, R.drawable.no_img, R.drawable.no_img, false, null,true);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Returns true at the first mandatory field whose current value counts as empty under
     * isCustomFieldsValueEmpty, and false for an empty list or when all mandatory fields are
     * filled.
     */
    public boolean isMandatoryAndFieldsIsEmpty(ArrayList<CustomFieldsModel> customFieldsModelArrayList) {
        for (int i = 0; i < customFieldsModelArrayList.size(); i++) {
            if (customFieldsModelArrayList.get(i).isMandatory() && isCustomFieldsValueEmpty(customFieldsModelArrayList.get(i))) {
                return true;
            }
            if (customFieldsModelArrayList.get(i).isMandatory() && isCustomFieldsValueEmpty(customFieldsModelArrayList.get(i)) && isNotEmptyMandatoryCheckWithUpdateCase(customFieldsModelArrayList.get(i))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Shows a local file in the picture view by prefixing "file:/" to the path. setCompleteStatus
     * calls it with an empty path after a failed upload.
     */
    public void setUserProfilePic(String fileName) {
        try {
            ApiUtils.setBitmapImage("file:/" + fileName, profilePicView, R.drawable.no_img, R.drawable.no_img, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Handles the Update tap. While flag is 1 a tap does nothing. Otherwise flag is set to 1, the
     * picture upload state and mandatory fields are checked, a saveUserProfile URL is built field
     * by field, and the URL is handed to the one-argument overload. Each early exit hides the
     * overlay and returns flag to 0.
     */
    public void updateEditProfile() {
        if(flag==0) {
            // For example, if an upload has started and not finished (started true, uploaded
            // false), the else branch shows image_upload_progress_msg and no request is built.
            if ((isUploadStarted && profileUploadFlag) || isUploadStarted == false) {
                flag = 1;
                // When the fetch never produced a builder or field list, the overlay is hidden and
                // flag is reset without any message.
                if (customFieldsProfileBuilder != null && customFieldsProfileBuilder.customFieldsModelArrayList != null) {
                    progressprofUpdateLayout.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                    progressprofUpdateLayout.setBackgroundColor(getResources().getColor(R.color.progress_color, null));
                    if (!isMandatoryAndFieldsIsEmpty(customFieldsProfileBuilder.customFieldsModelArrayList)) {
                        // The base URL carries the scope and user id. Every later parameter is
                        // appended with a leading "&", and values are URL-encoded as UTF-8.
                        String updatedString = PulseConstants.pULSE_API_URL + "saveUserProfile?scopeID=" + AppController.getInstance().currentScopeId + "&userId=" + userId;
                        ArrayList<CustomFieldsModel> customModelArray = new ArrayList<>();
                        for (int i = 0; i < customFieldsProfileBuilder.customFieldsModelArrayList.size(); i++) {
                            CustomFieldsModel customFieldsModel = customFieldsProfileBuilder.customFieldsModelArrayList.get(i);
                            // Custom fields are collected here and sent together as one
                            // customFields JSON parameter. Standard fields are matched by id,
                            // ignoring case, in the checks below.
                            if (customFieldsProfileBuilder.customFieldsModelArrayList.get(i).isCustom()) {
                                customModelArray.add(customFieldsModel);
                            }
                            try {
                                if (customFieldsModel.getId().equalsIgnoreCase("displayName") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&displayName=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("firstName") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&firstName=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("lastName") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&lastName=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                // The time zone is sent only when the field has a value, but the
                                // value sent is the selected option id, not the display value. The
                                // designation check below works the same way.
                                if (customFieldsModel.getId().equalsIgnoreCase("TIMEZONE") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&userTimeZone=" + URLEncoder.encode(customFieldsModel.getOptionID(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("interests") || customFieldsModel.getId().equalsIgnoreCase("skills")) {
                                    if (customFieldsModel.getValue() != null) {
                                        // The list is split on commas and each piece is encoded on
                                        // its own, so the joining commas stay literal separators
                                        // instead of becoming %2C. For example, "Java, Go" becomes
                                        // "Java,+Go".
                                        String[] intrest_split = customFieldsModel.getValue().split(",");
                                        String intrest_string = "";
                                        for (int split_i = 0; split_i < intrest_split.length; split_i++) {
                                            if (split_i != 0) {
                                                intrest_string = intrest_string + ",";
                                            }
                                            intrest_string = intrest_string + URLEncoder.encode(intrest_split[split_i], "UTF-8");
                                        }
                                        if (customFieldsModel.getId().equalsIgnoreCase("interests")) {
                                            updatedString = updatedString + "&interests=" + intrest_string;
                                        } else if (customFieldsModel.getId().equalsIgnoreCase("skills")) {
                                            updatedString = updatedString + "&skills=" + intrest_string;
                                        }
                                    }
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("departments")) {
                                    String departments = "";
                                    // Departments are read from the multi-select JSON only when
                                    // its text is bracketed. The "id" of each object is joined
                                    // with commas, so [{"id":"a"},{"id":"b"}] gives "a,b". This is
                                    // sent under the encoded key departments%5B%5D. If parsing
                                    // fails, the key is still sent with an empty value.
                                    if (customFieldsModel.getMultiSelectedOption() != null && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")) {
                                        try {
                                            JSONArray multiOptionsArr = new JSONArray(customFieldsModel.getMultiSelectedOption());
                                            if (multiOptionsArr.length() > 0) {
                                                for (int j = 0; j < multiOptionsArr.length(); j++) {
                                                    if (j == 0 || multiOptionsArr.length() == j - 1) {
                                                        departments = departments + multiOptionsArr.getJSONObject(j).optString("id");
                                                    } else {
                                                        departments = departments + "," + multiOptionsArr.getJSONObject(j).optString("id");
                                                    }
                                                }
                                            }
                                        } catch (JSONException je) {
                                            PrintStackTrack.printStackTrack(je);
                                        }
                                        updatedString = updatedString + "&" + URLEncoder.encode("departments[]", "UTF-8") + "=" + URLEncoder.encode(departments, "UTF-8");
                                    }
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("seatingLocation") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&seatingLocation=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("workLocation") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&workLocation=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("aboutMe") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&aboutMe=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("workPhoneExtension") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&workPhoneExtension=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("mobile") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&mobile=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if ((customFieldsModel.getId().equalsIgnoreCase("designation") || customFieldsModel.getId().equalsIgnoreCase("DESIGNATIONS")) && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&designation=" + URLEncoder.encode(customFieldsModel.getOptionID(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("birthDate") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&birthDate=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("JOININGDATE") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&joiningDate=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                                if (customFieldsModel.getId().equalsIgnoreCase("employeeId") && customFieldsModel.getValue() != null) {
                                    updatedString = updatedString + "&employeeId=" + URLEncoder.encode(customFieldsModel.getValue(), "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                        try {
                            // The date format returned by the fetch is sent back with the save.
                            if(editProfModel!=null && editProfModel.getScopeDateFormat()!=null) {
                                updatedString = updatedString + "&scopeDateFormat=" + URLEncoder.encode(editProfModel.getScopeDateFormat(), "UTF-8");
                            }
                            // Each custom field adds at most one JSON object through
                            // constructCustomFieldsAddTaskApiValue. The encoded array is appended
                            // only when at least one object was produced.
                            if (customModelArray.size() > 0) {
                                JSONArray fieldsArray = new JSONArray();
                                for (int i = 0; i < customModelArray.size(); i++) {
                                    constructCustomFieldsAddTaskApiValue(customModelArray.get(i), fieldsArray);
                                }
                                if (fieldsArray.length() > 0) {
                                    updatedString = updatedString + "&" + "customFields" + "=" + URLEncoder.encode(fieldsArray.toString(), "utf-8");
                                }
                            }
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                        // Each social entry becomes a parameter named after its type, with the
                        // URL-encoded link as its value.
                        if (socialArray != null && socialArray.size()>0) {
                            for (int i = 0; i < socialArray.size(); i++) {
                                String social_urls = "";
                                try {
                                    social_urls = URLEncoder.encode(socialArray.get(i).getUrl(), "utf-8");
                                    updatedString += "&" + socialArray.get(i).getType() + "=" + social_urls;
                                } catch (UnsupportedEncodingException e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        }
                        // flag stays 1 here. The overload's network check, its callbacks and its
                        // catch block are what reset it.
                        updateEditProfile(updatedString);
                    } else {
                        // A missing mandatory value stops the save before any request is sent. The
                        // overlay is hidden and flag is reset so the user can fix the field and
                        // tap again.
                        progressprofUpdateLayout.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                        flag = 0;
                        Toast.makeText(getApplicationContext(), getString(R.string.please_fill_mandatory), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressprofUpdateLayout.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    flag = 0;
                }
            } else {
                flag = 0;
                progressprofUpdateLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                CommonUtilUI.showToast(getResources().getString(R.string.image_upload_progress_msg));
            }
        }
    }
    /**
     * Appends one object per supported type to fieldsArray and returns the array's text;
     * updateEditProfile uses the filled array, not the return value. Text, number and textarea
     * fields send their value, SELECTBOX sends the option id, DATE and DATE_TIME send separate
     * year, month, date, hour and minute keys instead of a recordValue, and FILE sends the
     * uploaded file id. Any other type adds nothing.
     */
    public  String constructCustomFieldsAddTaskApiValue(CustomFieldsModel customFieldsModel, JSONArray fieldsArray){
        try{
            if (customFieldsModel.getType().equalsIgnoreCase("TEXTAREA") || customFieldsModel.getType().equalsIgnoreCase("NUMBER") || customFieldsModel.getType().equalsIgnoreCase("TEXT")) {
                fieldsArray.put(new JSONObject().put("recordValue", customFieldsModel.getValue()).put("fieldId", customFieldsModel.getId()));
            }else if (customFieldsModel.getType().equalsIgnoreCase("SELECTBOX")){
                fieldsArray.put(new JSONObject().put("recordValue", customFieldsModel.getOptionID()).put("fieldId", customFieldsModel.getId()));
            }else if (customFieldsModel.getType().equalsIgnoreCase("DATE_TIME") || customFieldsModel.getType().equalsIgnoreCase("DATE")) {
                JSONObject dateJson = new JSONObject();
                dateJson.put("year",customFieldsModel.getYear());
                dateJson.put("month", customFieldsModel.getMonth());
                dateJson.put("date",customFieldsModel.getDay());
                dateJson.put("hour",customFieldsModel.getHour());
                dateJson.put("minute", customFieldsModel.getMinute());
                dateJson.put("fieldId", customFieldsModel.getId());
                fieldsArray.put(dateJson);
            }else if (customFieldsModel.getType().equalsIgnoreCase("FILE")) {
                fieldsArray.put(new JSONObject().put("recordValue", customFieldsModel.getUploadFileId()).put("fieldId", customFieldsModel.getId()));

            }else if(customFieldsModel.getType().equalsIgnoreCase("MULTI_SELECTBOX")) {
                // A MULTI_SELECTBOX adds an object only when its selection is a non-empty
                // bracketed JSON array. optionIds is stored as the text of an array of ids. For
                // example, [{"id":"x y"}] gives "[\"x+y\"]", because each id is URL-encoded here
                // before updateEditProfile encodes the whole array text once more.
                try {
                    if (customFieldsModel.getMultiSelectedOption() != null && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")) {
                        JSONArray jsonArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                        if (jsonArray.length() > 0) {
                            JSONArray optionids = new JSONArray();
                            for(int i =0;i<jsonArray.length();i++){
                                optionids.put(URLEncoder.encode(jsonArray.optJSONObject(i).optString("id"),"utf-8"));
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("optionIds",optionids.toString());
                            jsonObject.put("fieldId", customFieldsModel.getId());
                            fieldsArray.put(jsonObject);
                        }
                    }
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return fieldsArray.toString();
    }
    /**
     * Sends the prepared save URL. With no network it hides the overlay, resets flag and shows a
     * message, so Update can be tapped again.
     */
    private void updateEditProfile(String url) {
        try {
            JsonRequest jsonRequest = new JsonRequest();

            if (!NetworkUtil.isInternetavailable(getApplicationContext())) {
                progressprofUpdateLayout.setVisibility(View.GONE);
                flag = 0;
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                return;
            }

            // Whatever the outcome, the overlay is hidden and flag reset first. Only a "success"
            // result, ignoring case, closes the screen. finish() is called directly, so this path
            // doesn't set the editProfile result code the way finishActivity does. A response
            // without saveUserProfile.result shows nothing.
            restRequestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    progressprofUpdateLayout.setVisibility(View.GONE);
                    flag = 0;
                    try {
                        if (response.has("saveUserProfile") && response.getJSONObject("saveUserProfile").has("result")) {
                            String result = response.getJSONObject("saveUserProfile").getString("result");
                            if (result.equalsIgnoreCase("success")) {
                                CommonUtilUI.showToast(getString(R.string.profile_update_successfully));
                                finish();
                            } else {
                                CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                            }
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String response) {
                    progressprofUpdateLayout.setVisibility(View.GONE);
                    flag = 0;
                    CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                }
            };
            // The save is posted under the tag "updateCustomFieldRecord".
            jsonRequest.requestPost(this, "updateCustomFieldRecord", url, restRequestCallback);
        } catch (Exception e) {
            // Any exception while sending also resets the overlay and flag, so Update stays
            // usable.
            progressprofUpdateLayout.setVisibility(View.GONE);
            flag = 0;
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Reports whether the field was filled when the profile loaded. Text, number, textarea, select
     * and file fields check their stored original value. A MULTI_SELECTBOX returns true only when
     * the original was empty and the current selection is a non-empty bracketed JSON array. Other
     * types, and any exception, give false.
     */
    public boolean isNotEmptyMandatoryCheckWithUpdateCase(CustomFieldsModel customFieldsModel) {
        try {
            if (customFieldsModel.getType().equalsIgnoreCase("TEXTAREA") || customFieldsModel.getType().equalsIgnoreCase("NUMBER") || customFieldsModel.getType().equalsIgnoreCase("TEXT")) {
                if (!StringUtils.isEmpty(customFieldsModel.getOriginalFieldValue())) {
                    return true;
                }
            } else if (customFieldsModel.getType().equalsIgnoreCase("SELECTBOX")) {
                if (!StringUtils.isEmpty(customFieldsModel.getOriginalOptionId())) {
                    return true;
                }
            } else if (customFieldsModel.getType().equalsIgnoreCase("FILE")) {
                if (!StringUtils.isEmpty(customFieldsModel.getOriginalUploadID())) {
                    return true;
                }
            }else if(customFieldsModel.getType().equalsIgnoreCase("MULTI_SELECTBOX")) {
                if(StringUtils.isEmpty(customFieldsModel.getOriginalMultiSelectedOption()) && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")){
                    JSONArray jsonArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                    if (jsonArray.length() > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }
    /**
     * Decides per type whether a field's current value is empty. Dates check their display value,
     * not the separate date parts. A MULTI_SELECTBOX is empty when its text is empty or parses to
     * "[]", and non-bracketed text counts as filled. Unknown types and exceptions give false, so
     * they never block a save.
     */
    public boolean isCustomFieldsValueEmpty(CustomFieldsModel customFieldsModel) {
        try {
            if (customFieldsModel.getType().equalsIgnoreCase("TEXTAREA") || customFieldsModel.getType().equalsIgnoreCase("NUMBER") || customFieldsModel.getType().equalsIgnoreCase("TEXT")) {
                if (StringUtils.isEmpty(customFieldsModel.getValue())) {
                    return true;
                }
            } else if (customFieldsModel.getType().equalsIgnoreCase("SELECTBOX")) {
                if (StringUtils.isEmpty(customFieldsModel.getOptionID())) {
                    return true;
                }
            } else if (customFieldsModel.getType().equalsIgnoreCase("DATE_TIME") || customFieldsModel.getType().equalsIgnoreCase("DATE")) {
                if (StringUtils.isEmpty(customFieldsModel.getValue())) {
                    return true;
                }
            } else if (customFieldsModel.getType().equalsIgnoreCase("FILE")) {
                if (StringUtils.isEmpty(customFieldsModel.getUploadFileId())) {
                    return true;
                }
            }else if (customFieldsModel.getType().equalsIgnoreCase("MULTI_SELECTBOX")) {
                if (StringUtils.isEmpty(customFieldsModel.getMultiSelectedOption())){
                    return true;
                }else if(customFieldsModel.getMultiSelectedOption() != null  && customFieldsModel.getMultiSelectedOption().startsWith("[") && customFieldsModel.getMultiSelectedOption().endsWith("]")){
                    JSONArray jsonArray = new JSONArray(customFieldsModel.getMultiSelectedOption());
                    if (jsonArray.length() == 0) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }
    /**
     * Builds the slot 0 adapter, which is tied to profilePicView, limited to images and marked for
     * the user profile, and makes it the current adapter. The sheet is made visible while it is
     * wired up and then collapsed at the end.
     */
    void initGalleryView() {
        try {
            bottomSheet = findViewById(R.id.attachment_outer_layout);
            bottomSheet.setVisibility(View.VISIBLE);
            // Any touch on the sheet hides it. Returning false lets the touch still reach the
            // views inside it.
            bottomSheet.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    bottomSheet.setVisibility(View.GONE);
                    return false;
                }
            });
            galleryRecView = findViewById(R.id.gallery_rec_view);
            galleryRecView.setLayoutManager(new LinearLayoutManager(this));
            // Slot 0 is the one compared against in onActivityResult, so it must be the
            // profile-picture adapter.
            galleryRecAdapterObjects[0] = new GalleryRecAdapter(this, profilePicView, new ArrayList<String>(), this, AttachmentOptionBottomSheet.FileType.IMAGE);
            galleryRecAdapterObjects[0].setForUserProfile(true);
            setCurrentGalleryRecAdapterObject(galleryRecAdapterObjects[0]);
            galleryRecView.setAdapter(galleryRecAdapterObjects[0]);
            collapseBottomSheet();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    void setCurrentGalleryRecAdapterObject(GalleryRecAdapter adapter) {
        currentGalleryRecAdapter = adapter;
    }
    /**
     * If bottomSheet has not been assigned yet, the resulting exception is caught and nothing
     * changes.
     */
    public void collapseBottomSheet() {
        try {
            bottomSheet.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The three picker actions forward to the current adapter and do nothing while no adapter is
     * set.
     */
    @Override
    public void openCamera() {
        if (currentGalleryRecAdapter != null)
            currentGalleryRecAdapter.openCamera();
    }

    @Override
    public void openGallery() {
        if (currentGalleryRecAdapter != null)
            currentGalleryRecAdapter.openGallery(false);
    }

    @Override
    public void openFolder() {
        try {
            if (currentGalleryRecAdapter != null)
                currentGalleryRecAdapter.openFolder(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Upload progress can be reported from outside the main thread, so the spinner is changed on
     * the UI thread. It is only shown here. The completion, error and uploaded callbacks are what
     * hide it.
     */
    @Override
    public void setProgress(String filePath, int progress, int p) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progress < 100) {
                    profileImageProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Request code 2 resumes the camera, 3 the gallery and 1 the folder picker on the current
     * adapter. The grants required depend on isTiramisuPlus(): the camera needs one grant when it
     * is true and otherwise three; the gallery needs one or two; the folder picker needs three or
     * two. Any other outcome opens the settings dialog with APP_NAME replaced, and unknown codes
     * go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            if (requestCode == 2) {
                // When isTiramisuPlus() is true but the first grant was denied, the three-grant
                // check below is still tried before the settings dialog is shown.
                if (PulseConstants.isTiramisuPlus() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    currentGalleryRecAdapter.openCamera();
                else if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter.openCamera();
                } else {
                    CommonUtilUI.sendToSettingsDialog(this, getString(R.string.permission_not_granted_camera).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
                }

            } else if (requestCode == 3) {
                if (PulseConstants.isTiramisuPlus() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    currentGalleryRecAdapter.openGallery(false);
                else if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter.openGallery(false);
                } else {
                    CommonUtilUI.sendToSettingsDialog(this, getString(R.string.permission_not_granted_gallery).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
                }
            } else if (requestCode == 1) {
                if (PulseConstants.isTiramisuPlus() && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
                    currentGalleryRecAdapter.openFolder(false);
                else if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    currentGalleryRecAdapter.openFolder(false);
                } else {
                    CommonUtilUI.sendToSettingsDialog(this, getString(R.string.permission_not_granted_gallery).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A failed upload still marks the upload as finished, so Update and back are no longer blocked
     * by it.
     */
    @Override
    public void onErrorUploadFile(String filePath, Exception e, final int type) {
        runOnUiThread(() -> {
            collapseBottomSheet();
            profileImageProgress.setVisibility(View.GONE);
            CommonUtilUI.showToast(getResources().getString(R.string.error_upload));
            setIsProfileImageUploaded(true);
        });
    }

    /**
     * Success is found by searching the raw response text for "result":"success" exactly as
     * written, with no spaces. Either way the sheet closes, the spinner hides and the upload is
     * marked finished. On success the picture is reloaded from the server; on failure the view
     * falls back to the placeholder.
     */
    @Override
    public void setCompleteStatus(String filePath, final int type, final String response, int status) {
        runOnUiThread(()->{
                collapseBottomSheet();
                profileImageProgress.setVisibility(View.GONE);
                if (response.contains("\"result\":\"success\"")) {
                    CommonUtilUI.showToast(getResources().getString(R.string.profile_pic_success_msg));
                    displayUserProfilePic();
                    setIsProfileImageUploaded(true);
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.profile_pic_failure_msg));
                    setUserProfilePic("");
                    setIsProfileImageUploaded(true);
                }
        });
    }
    /**
     * Update stays hidden here until a fetch callback shows it. The action gets a 16 dp right
     * margin and 8 dp by 5 dp text padding.
     */
    void setToolbar() {
        try {
            toolbar = findViewById(R.id.edit_profile_toolbar);
            toolbarClickLayout = findViewById(R.id.toolbar_click);
            toolbarItemIcon = findViewById(R.id.toolbar_click_img);
            toolbarActionText = findViewById(R.id.toolbar_click_text);
            Toolbar.LayoutParams toolbarParams = (Toolbar.LayoutParams) toolbarClickLayout.getLayoutParams();
            toolbarParams.rightMargin = Utils.int2dp(this, 16);
            toolbarClickLayout.setLayoutParams(toolbarParams);
            toolbarClickLayout.setPadding(0, 0, 0, 0);
            toolbarActionText.setPadding(Utils.int2dp(this, 8), Utils.int2dp(this, 5), Utils.int2dp(this, 8), Utils.int2dp(this, 5));
            toolbarTitleLayout = findViewById(R.id.toolbar_l);
            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarActionText.setText(getString(R.string.update));
            toolbarItemIcon.setVisibility(View.GONE);
            toolbarClickLayout.setVisibility(View.GONE);
            toolbarTitleLayout.setVisibility(View.VISIBLE);
            toolbarTitle.setText(getString(R.string.edit_prof));
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_appbar_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so the same sheet, upload and unsaved-change
        // checks apply.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only toolbarActionText is registered by initClick.
        if(id ==R.id.toolbar_click_text) {
            updateEditProfile();
        }
        else if(id == R.id.upload_icon){
            uploadFileClick();
        }
    }
    /**
     * Hides the keyboard and drops focus from the field that currently holds it.
     */
    private void clearCurrentFocus() {
        CommonUtilUI.hideKeyboard(EditProfile.this);
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
    }

    /**
     * After a 200 ms delay on a Handler, a hidden sheet makes slot 0 the current adapter and
     * scrolls the list to the top, while a visible sheet is collapsed.
     */
    private void uploadFileClick() {
        try {
            CommonUtilUI.hideKeyboard(EditProfile.this);
            clearCurrentFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bottomSheet.getVisibility() == View.GONE) {
                        setCurrentGalleryRecAdapterObject(galleryRecAdapterObjects[0]);
                        galleryRecView.smoothScrollToPosition(0);
                    } else {
                        collapseBottomSheet();
                    }
                }
            }, 200);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Back is checked in order. An open sheet is only closed. A started upload lets the user leave
     * only once it is flagged done, and shows a toast otherwise. Unsaved builder changes ask for
     * confirmation, and only Yes leaves. Otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction();
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            collapseBottomSheet();
            return;
        }
        if (isUploadStarted) {
            if (profileUploadFlag) {
                finishActivity();
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.image_upload_progress_msg));
            }
            return;
        }
        if (customFieldsProfileBuilder != null && customFieldsProfileBuilder.isChanged) {
            CommonUtils.showAlertDialog(EditProfile.this, getString(R.string.alert_msg_profile), "", getString(R.string.yes), getString(R.string.no), false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    finishActivity();
                }

                @Override
                public void negativeCallback() {

                }

                @Override
                public void onCancelClickedCallback() {

                }
            });
        } else {
            finishActivity();
        }
    }
    /**
     * Every exit that goes through this method returns the editProfile result code to the caller.
     */
    void finishActivity(){
        setResult(editProfile);
        finish();
    }
    /**
     * The parameter hides the int field flag, so only profileUploadFlag changes here. The spinner
     * hide is posted to the UI thread, while the boolean is set at once on the calling thread.
     */
    public void setIsProfileImageUploaded(boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profileImageProgress.setVisibility(View.GONE);
            }
        });
        profileUploadFlag = flag;
    }
    /**
     * The spinner visibility follows the argument on the UI thread, and isUploadStarted is set at
     * once on the calling thread.
     */
    public void setIsProfileImageUploadStarted(boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag) {
                    profileImageProgress.setVisibility(View.VISIBLE);
                }
                else {
                    profileImageProgress.setVisibility(View.GONE);
                }
            }
        });
        isUploadStarted = flag;

    }
    /**
     * Gives one file-type custom field its own adapter. The array is copied into one a slot
     * longer, and the new adapter goes at the old length, so the first file field gets index 1,
     * the next 2, and so on. A field that already has a record id starts with its upload button
     * hidden.
     */
    public void addUploadFileForCustomFields(RecyclerView galleryRecView, CustomTextView uploadImgClick, CustomFieldsModel customFieldsModel) {
        GalleryRecAdapter[] tempArray = galleryRecAdapterObjects.clone();
        galleryRecAdapterObjects = new GalleryRecAdapter[tempArray.length + 1];
        for (int i = 0; i < tempArray.length; i++) {
            galleryRecAdapterObjects[i] = tempArray[i];
        }
        if (!StringUtils.isEmpty(customFieldsModel.getFieldRecordId())) {
            uploadImgClick.setVisibility(View.GONE);
        }
        galleryRecAdapterObjects[tempArray.length] = new GalleryRecAdapter(this, galleryRecView, new ArrayList<String>(), false, this, customFieldsModel, new CustomFileUploadCallBack() {
            @Override
            public void visibleUploadFile() {
            }

            // A finished upload hides the button and stores the file id on the model. The id is
            // recorded, and the model handed to checkAndAddInUpdateList, only when the builder and
            // its update list exist.
            @Override
            public void uploadedFileId(String fileId, CustomFieldsModel model, View view) {
                uploadImgClick.setVisibility(View.GONE);
                if (customFieldsProfileBuilder != null && customFieldsProfileBuilder.customFieldsAddOrUpdateArrayList != null) {
                    model.setUploadFileId(fileId);
                    customFieldsProfileBuilder.checkAndAddInUpdateList(model);
                }
            }

            @Override
            public void uploadedFileDetails(String fileDetails, CustomFieldsModel model) {
            }

            // Deleting the file clears the model's upload id, value and record id, queues the
            // change on the builder, and shows the upload button again.
            @Override
            public void onDeleted(String fileId, CustomFieldsModel model, View view) {
                if (customFieldsProfileBuilder != null && customFieldsProfileBuilder.customFieldsAddOrUpdateArrayList != null) {
                    model.setUploadFileId("");
                    model.setValue("");
                    model.setFieldRecordId("");
                    customFieldsProfileBuilder.checkAndAddInUpdateList(model);
                }
                uploadImgClick.setVisibility(View.VISIBLE);
            }
        }, userId);
        galleryRecAdapterObjects[tempArray.length].isSingleSelection = true;
        // The index stored in tag2 is how the delayed click handler below finds this field's
        // adapter.
        uploadImgClick.setTag(R.id.tag2, tempArray.length);
        uploadImgClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtilUI.hideKeyboard(EditProfile.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a 100 ms delay, a hidden sheet is shown, the tagged adapter is
                            // set to single selection and made current, and the list scrolls to
                            // the top. A visible sheet is collapsed instead.
                            int tag = Integer.parseInt(v.getTag(R.id.tag2).toString());
                            if (bottomSheet.getVisibility() == View.GONE) {
                                bottomSheet.setVisibility(View.VISIBLE);
                                if (galleryRecAdapterObjects.length >= tag) {
                                    galleryRecAdapterObjects[tag].setSelectSingle(true);
                                    setCurrentGalleryRecAdapterObject(galleryRecAdapterObjects[tag]);
                                    EditProfile.this.galleryRecView.smoothScrollToPosition(0);
                                }
                            } else {
                                collapseBottomSheet();
                            }
                        }
                    }, 100);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and only while an adapter is current. The sheet is
        // closed first.
        if (resultCode == RESULT_OK && currentGalleryRecAdapter != null) {
            collapseBottomSheet();
            // Gallery (3) and folder (1) picks go to a file-field adapter's onPickFileResultCode.
            // For slot 0, the picked URI goes to cropPic.
            if (requestCode == 3) {
                if (currentGalleryRecAdapter != galleryRecAdapterObjects[0]) {
                    currentGalleryRecAdapter.onPickFileResultCode(data);
                } else {
                    if (data.getData() != null) {
                        cropPic(data.getData().toString(), requestCode);
                    }
                }
            } else if (requestCode == 2) {
                if (currentGalleryRecAdapter != galleryRecAdapterObjects[0]) {
                    currentGalleryRecAdapter.onCaptureImageResult(data);
                } else {
                    if (currentGalleryRecAdapter.getCurrentCapturedImageUri() != null) {
                        cropPic(currentGalleryRecAdapter.getCurrentCapturedImageUri().toString(), requestCode);
                    }
                }
            } else if (requestCode == 1) {
                if (currentGalleryRecAdapter == galleryRecAdapterObjects[0]) {
                    if (data.getData() != null)
                        cropPic(data.getData().toString(), requestCode);
                } else {
                    currentGalleryRecAdapter.onPickFileResultCode(data);
                }
            }
        }
    }

     void cropPic(String imageUri, int requestCode) {

    }
}
