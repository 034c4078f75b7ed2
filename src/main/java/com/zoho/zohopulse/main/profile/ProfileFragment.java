/*
 * Shows one user's profile: it reads the user id from the fragment arguments, asks the server for
 * that user's profile JSON, and fills in custom fields, social links, a reporting-to entry and a
 * list of direct reports. Three visibility helpers switch the screen between a network-error view,
 * an empty or blank-slate view, and the profile view with its progress bar. onViewCreated must
 * find the views and read userId before onActivityCreated starts the request. The response goes
 * through parseUserProfileResp, which builds editProfModel before bindSocialLinks reads it.
 * Tapping the network-error view retries the request.
 */
package com.zoho.zohopulse.main.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.customFieldsTask.CustomFieldsProfileBuilder;
import com.zoho.zohopulse.main.model.EditProfModel;
import com.zoho.zohopulse.main.model.SocialShareModel;
import com.zoho.zohopulse.main.peoplelist.PeopleListAdapter;
import com.zoho.zohopulse.main.peoplelist.PeopleListModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    RecyclerView reportingToRecycle;
    RecyclerView directReportRecycle;
    LinearLayout profileLay;
    LinearLayout noItemLay;
    ImageView blankSlateImg;
    CustomTextView blankStateText;
    ProgressBar progressBar;
    CustomTextView noNetworkLay;
    CustomTextView seeMoreLess;
    LinearLayout reportingToLay;
    LinearLayout directReportingLay;
    /**
     * Shared adapter for the direct-report list when it has more than five entries; it is created
     * on the first loadDirectReport call and then refilled, so switching between "see more" and
     * "see less" keeps one adapter.
     */
    PeopleListAdapter adapterDirectReport;
    LinearLayout socialShareLayout;
    LinearLayout customSocialShareLayout;
    LinearLayout customProfileLayout;
    String userId;
    /**
     * Created lazily on the first successful parse and then reused for later responses.
     */
    CustomFieldsProfileBuilder customFieldsProfileBuilder;
    /**
     * Built from the latest "userProfile" object; bindSocialLinks reads it, so it must be assigned
     * before that call.
     */
    EditProfModel editProfModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setBlankSlateImg writes to views that initView looks
        // up.
        initView(view);


        getbundleValue();
        setBlankSlateImg();
    }
    private void getbundleValue() {
        // The arguments must be present, or this throws; a missing "userId" key leaves userId
        // null, and that null then goes into the request URL.
        userId = getArguments().getString("userId");

    }

    /**
     * Loads the blank-slate drawable but keeps the image hidden, so only the error text shows when
     * noItemLay becomes visible.
     */
    private void setBlankSlateImg()
    {
        blankSlateImg.setImageDrawable(CommonUtils.getDrawable(getContext(),R.drawable.zc_blackslate_feeds));
        blankSlateImg.setVisibility(View.GONE);
        blankStateText.setText(getString(R.string.something_went_wrong));
    }

    private void initView(View view) {
        noNetworkLay = view.findViewById(R.id.network_error_layout);
        customProfileLayout = view.findViewById(R.id.custom_profile_fields);
        profileLay = view.findViewById(R.id.profile_layout);
        socialShareLayout = view.findViewById(R.id.social_share_layout);
        customSocialShareLayout = view.findViewById(R.id.custom_social_share_layout);
        noItemLay = view.findViewById(R.id.no_item_lay);
        blankSlateImg = view.findViewById(R.id.blank_state_image);
        blankStateText = view.findViewById(R.id.blank_state_text);
        progressBar = view.findViewById(R.id.progress_bar);
        seeMoreLess = (CustomTextView) view.findViewById(R.id.see_more_text_direct_report);
        reportingToLay = (LinearLayout) view.findViewById(R.id.reporting_to_lay);
        directReportingLay = (LinearLayout) view.findViewById(R.id.direct_report_lay);
        reportingToRecycle = (RecyclerView) view.findViewById(R.id.reporting_to_recycler);
        // Both lists scroll vertically without reversed order; each RecyclerView needs a layout
        // manager before any adapter is set.
        reportingToRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        directReportRecycle = view.findViewById(R.id.direct_report_recycler);
        directReportRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onViewCreated, so the views and userId are already set when
        // the first request is made.
        if (NetworkUtil.isInternetavailable(getActivity())) {
            loadUserProfile();
        } else {
            noNetworkVisibility();
            // The retry listener is only attached when the first load finds no network; the error
            // view is not clickable otherwise.
            noNetworkLay.setOnClickListener(this);
        }

    }

    /**
     * Each of the three state helpers sets the same four views, so exactly one of error, empty or
     * profile content ends up visible.
     */
    private void noItemAvailable() {
        noNetworkLay.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        profileLay.setVisibility(View.GONE);
        noItemLay.setVisibility(View.VISIBLE);
    }

    private void noNetworkVisibility() {
        noNetworkLay.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        profileLay.setVisibility(View.GONE);
        noItemLay.setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar together with the profile layout; parseUserProfileResp or the error
     * paths hide the progress bar later.
     */
    private void recyclerViewVisibility() {
        noNetworkLay.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        profileLay.setVisibility(View.VISIBLE);
        noItemLay.setVisibility(View.GONE);
    }

    private void executeCall() {
        loadUserProfile();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.network_error_layout:
                // The progress and profile views are shown first, so a request that finds no
                // network can still switch back to the error view.
                recyclerViewVisibility();
                executeCall();
                break;
        }
    }

    /**
     * The network is checked again here because this method is also the retry path from onClick;
     * if it is still offline, the error view is restored.
     */
    public void loadUserProfile() {
        try {
            JsonRequest jsonRequest = new JsonRequest();

            if (NetworkUtil.isInternetavailable(getActivity())) {
                String urlString;

                // The userId is appended to the query so that the server returns the profile of
                // the user being viewed.
                urlString = ApiUtils.generateUrl(getContext(), "v1", "/userProfile?version=1&userId=", userId);

                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Parse failures are logged and the view is left as it is, so the
                            // progress bar can stay visible if the parse throws early.
                            parseUserProfileResp(jsonObject);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String resp) {
                        try {
                            // Request errors show a toast and the blank state.
                            CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                            noItemAvailable();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
                // Only the response callbacks above update the view; this method returns without
                // changing any visibility.
                jsonRequest.requestPost(requireContext(), "userProfile", urlString, callback);
            } else {
                noNetworkVisibility();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void parseUserProfileResp(JSONObject response) {
        try {
            // A response without a "userProfile" object is shown as the empty state.
            if (response != null && response.has("userProfile")) {
                JSONObject profile_json = response.getJSONObject("userProfile");
                progressBar.setVisibility(View.GONE);
                // A "failure" result resets the blank-slate text and makes noItemLay visible.
                if (profile_json.optString("result", "").equalsIgnoreCase("failure")) {
                    setBlankSlateImg();
                    noItemAvailable();
                } else {
                    try {
                        editProfModel = new CommonUtils().constructEditProfileModel(profile_json,false);
                        // The container is cleared first so that a second successful load does not
                        // add the custom fields twice.
                        customProfileLayout.removeAllViews();
                        if(customFieldsProfileBuilder==null )
                        {
                            customFieldsProfileBuilder = new CustomFieldsProfileBuilder();
                            customFieldsProfileBuilder.customFieldParseAndSetValue(getContext(), customProfileLayout, editProfModel,false, false,userId);
                        }else {
                            customFieldsProfileBuilder.customFieldParseAndSetValue(getContext(), customProfileLayout, editProfModel, false, false, userId);
                        }
                        bindSocialLinks();
                        // A host ProfileDetailActivity also receives the raw profile object; other
                        // hosts get nothing.
                        if (getContext() instanceof ProfileDetailActivity){
                            ((ProfileDetailActivity)getContext()).setProfileDetail(profile_json);
                        }
                        if (profile_json.has("reportingTo")) {
                            reportingToLay.setVisibility(View.VISIBLE);
                            ArrayList<PeopleListModel> list = new ArrayList<>();
                            // "reportingTo" is a single object, so it is wrapped in a one-item
                            // list and given to a new adapter on each load.
                            list.add(parseUserDetailObj((profile_json.getJSONObject("reportingTo"))));
                            PeopleListAdapter reportingToAdapter = new PeopleListAdapter(list, getContext(),CommonUtils.canShowChatOption());
                            reportingToRecycle.setAdapter(reportingToAdapter);
                        } else {
                            reportingToLay.setVisibility(View.GONE);
                        }
                        if (profile_json.has("directReports")) {
                            JSONArray directReports = profile_json.getJSONArray("directReports");
                            if (directReports.length() > 0) {
                                directReportingLay.setVisibility(View.VISIBLE);
                                ArrayList<PeopleListModel> directReportModelList = new ArrayList<>();
                                for (int i = 0; i < directReports.length(); i++) {
                                    directReportModelList.add(parseUserDetailObj(directReports.getJSONObject(i)));
                                }
                                if (directReportModelList.size() > 0) {
                                    // With more than five reports, only the first five are shown
                                    // and the tag records the state; for example, 8 reports show 5
                                    // while "Collapsed", a tap shows all 8 and sets "Expanded",
                                    // and a second tap returns to 5.
                                    if (directReportModelList.size() > 5) {
                                        seeMoreLess.setTag("Collapsed");
                                        seeMoreLess.setVisibility(View.VISIBLE);
                                        // subList is only a view, so it is copied into a new list
                                        // before being handed to the adapter.
                                        ArrayList<PeopleListModel> directReportModelListFrom = new ArrayList<>(directReportModelList.subList(0, 5));
                                        loadDirectReport(directReportModelListFrom);
                                        seeMoreLess.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (view.getTag().equals("Collapsed")) {
                                                    seeMoreLess.setText(getString(R.string.see_less));
                                                    seeMoreLess.setTag("Expanded");
                                                    // The listener captures the full list from this
                                                    // response, so it always expands to the reports from
                                                    // the latest parse.
                                                    loadDirectReport(directReportModelList);
                                                } else {
                                                    seeMoreLess.setText(getString(R.string.see_more));
                                                    seeMoreLess.setTag("Collapsed");
                                                    ArrayList<PeopleListModel> directReportModelListFrom = new ArrayList<>(directReportModelList.subList(0, 5));
                                                    loadDirectReport(directReportModelListFrom);
                                                }
                                            }
                                        });
                                    } else {
                                        seeMoreLess.setVisibility(View.GONE);
                                        // Five or fewer reports get their own new adapter set
                                        // directly on the RecyclerView, without going through
                                        // loadDirectReport.
                                        PeopleListAdapter directReportAdapter = new PeopleListAdapter(directReportModelList, getContext(),CommonUtils.canShowChatOption());
                                        directReportRecycle.setAdapter(directReportAdapter);
                                    }
                                }
                            } else {
                                directReportingLay.setVisibility(View.GONE);
                            }
                        } else {
                            directReportingLay.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            } else {
                noItemAvailable();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The first call creates the adapter and attaches it; later calls pass the new list to
     * updateList on the same adapter.
     */
    public void loadDirectReport(ArrayList<PeopleListModel> modelList) {
        try {
            if (adapterDirectReport == null) {
                adapterDirectReport = new PeopleListAdapter(modelList, getContext(),CommonUtils.canShowChatOption());
                directReportRecycle.setAdapter(adapterDirectReport);

            } else {
                adapterDirectReport.updateList(modelList);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Missing "id", "name" or "type" become empty strings, and the image URL is built from the id.
     * If "designation" is present but is not an object, getJSONObject throws, and the model is
     * returned with id, name and image set but no designation or type.
     */
    PeopleListModel parseUserDetailObj(JSONObject userObj) {
        PeopleListModel peopleListModel = new PeopleListModel();
        try {
            String zuid = userObj.optString("id", "");
            peopleListModel.setZuid(zuid);
            peopleListModel.setName(userObj.optString("name", ""));
            peopleListModel.setImageUrl(CommonUtils.getZohoUserImage(zuid));
            if (userObj.has("designation")) {
                JSONObject objDesignation = userObj.getJSONObject("designation");
                peopleListModel.setDesignation(objDesignation.optString("value", ""));
            }
            peopleListModel.setType(userObj.optString("type", ""));
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
        return peopleListModel;
    }


    public void bindSocialLinks() {
        // The hidden flag takes priority: a non-empty social list stays hidden when
        // getIsSocialLinkHidden is true.
        if(editProfModel!=null && editProfModel.getSocialShare()!=null){
            if(this.editProfModel.getIsSocialLinkHidden())
            {
                socialShareLayout.setVisibility(View.GONE);
            }
            else if(editProfModel.getSocialShare().size()>0)
            {
                socialShareLayout.setVisibility(View.VISIBLE);
                bindSocialShare(editProfModel.getSocialShare());
            }
            else {
                socialShareLayout.setVisibility(View.GONE);
            }
        }
        else {
            socialShareLayout.setVisibility(View.GONE);
        }


    }

    public void bindSocialShare(final ArrayList<SocialShareModel> socialShareModels)
    {
        // Old rows are removed first so that rebinding replaces the list instead of adding to it.
        customSocialShareLayout.removeAllViews();
        for(int i=0; i<socialShareModels.size(); i++)
        {
            try {
                final SocialShareModel model = (SocialShareModel) socialShareModels.get(i);
                LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // socialShareLayout is passed only so the row gets its layout parameters; the row
                // is not attached there but added to customSocialShareLayout below.
                View view = inflater2.inflate(R.layout.prof_social_share_item, socialShareLayout, false);
                CustomTextView socialShareType = view.findViewById(R.id.user_label);
                final CustomTextView socialShareLink = view.findViewById(R.id.user_url_text);
                socialShareType.setText(model.getName());
                if(TextUtils.isEmpty(model.getUrl()))
                {
                    // An entry with an empty URL is skipped; later entries are still shown.
                    continue;
                }
                // The shown link is the prefix for the entry's type followed by the stored URL,
                // and the same text is kept as the tag for the click handler.
                socialShareLink.setText(CommonUtils.getUrlUsingSocialShareType(model.getType())+model.getUrl());
                socialShareLink.setTag(socialShareLink.getText());
                socialShareLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link only opens a browser when the combined text passes isValidURL;
                        // taps on other text do nothing.
                        if(CommonUtils.isValidURL((String) view.getTag()))
                        {
                            CommonUtils.openInBrowser(getActivity(), (String) view.getTag());
                        }
                    }
                });
                socialShareLink.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getDrawable(getActivity(),CommonUtils.getImgUsingSocialShareType(model.getType())),null,null,null);
                // Eight dp, converted to pixels for the screen, separate the type icon from the
                // link text.
                socialShareLink.setCompoundDrawablePadding(Utils.int2dp(getActivity(),8));
                customSocialShareLayout.addView(view);
            }
            catch (Exception e)
            {
                // A failure on one entry is logged, and the loop goes on with the remaining
                // entries.
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Keeps at most one entry per type by comparing types without case: for a list with types "a"
     * and "b", a model of type "B" replaces index 1, while a model of type "c" is appended. A null
     * list is left unchanged.
     */
    public void checkAndUpdateSocialList(SocialShareModel model, ArrayList<SocialShareModel> models)
    {
        if(models!=null){
            if(models.size()>0){
                for(int i=0; i<models.size(); i++)
                {
                    if(model.getType().equalsIgnoreCase(models.get(i).getType()))
                    {
                        models.set(i,model);
                        return;
                    }
                }
                models.add(model);
            }
            else {
                models.add(model);
            }
        }
    }

}
