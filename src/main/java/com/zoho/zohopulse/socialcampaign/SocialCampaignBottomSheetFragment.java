/*
 * Shows a bottom sheet with Facebook, Twitter and LinkedIn share buttons for a campaign passed as
 * a JSON string under "campaignDetails". onViewCreated finds the views, attaches the click
 * listener, parses the arguments and then sets button visibility, in that order, because each step
 * uses what the previous one set up. Each click fills a share-URL template from the parsed
 * campaign, opens it in a browser and dismisses the sheet.
 */
package com.zoho.zohopulse.socialcampaign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONObject;

public class SocialCampaignBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    CustomTextView facebookShare, twitterShare, linkedinShare;
    JSONObject campaignObj;

    public SocialCampaignBottomSheetFragment(){}
    public static SocialCampaignBottomSheetFragment newInstance(){
        return new SocialCampaignBottomSheetFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom bottom-sheet theme before the dialog is created, which is why it is
        // done in onCreate.
        int style = BottomSheetDialogFragment.STYLE_NORMAL;
        int theme = R.style.CustomBottomSheetDialogTheme;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_campaign_bottomsheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initClick();
        getBundleValue();
        enableSocialSharePlatform();
    }

    public void initView(View view){
        facebookShare = view.findViewById(R.id.facebook_share);
        twitterShare = view.findViewById(R.id.twitter_share);
        linkedinShare = view.findViewById(R.id.linkedin_share);
    }
    public void initClick(){
        facebookShare.setOnClickListener(this);
        twitterShare.setOnClickListener(this);
        linkedinShare.setOnClickListener(this);
    }
    /**
     * With no arguments, or with JSON that fails to parse, the exception is logged and campaignObj
     * stays null, which turns off both the visibility rules and all click actions.
     */
    public void getBundleValue(){
        try {
            if(getArguments().containsKey("campaignDetails")){
                campaignObj =new JSONObject(getArguments().getString("campaignDetails"));
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * When campaignObj is null nothing is changed, so all three buttons keep the visibility set in
     * the layout.
     */
    public void enableSocialSharePlatform(){
        if(campaignObj!=null){
            // optBoolean also returns false for a missing key, so a platform is shown only when
            // its flag is true; a false, absent or non-boolean value hides it.
            if(campaignObj.has("isFacebookEnabled") && campaignObj.optBoolean("isFacebookEnabled")){
                facebookShare.setVisibility(View.VISIBLE);
            }else{
                facebookShare.setVisibility(View.GONE);
            }

            if(campaignObj.has("isTwitterEnabled") && campaignObj.optBoolean("isTwitterEnabled")){
                twitterShare.setVisibility(View.VISIBLE);
            }else{
                twitterShare.setVisibility(View.GONE);
            }
            if(campaignObj.has("isLinkedInEnabled") && campaignObj.optBoolean("isLinkedInEnabled")){
                linkedinShare.setVisibility(View.VISIBLE);
            }else{
                linkedinShare.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing and the sheet stays open while campaignObj is null.
        if(view.getId() == R.id.facebook_share){
            if(campaignObj!=null){
                String facebookShareUrl ="https://www.facebook.com/sharer.php?u=$URL$";
                String shareUrl = facebookShareUrl.replace("$URL$",campaignObj.optString("campaignUrl",""));
                CommonUtils.openInBrowser(getActivity(),shareUrl);
                dismiss();
            }
        }else if(view.getId()== R.id.twitter_share){
            if(campaignObj!=null){
                String twitterShareURL ="https://twitter.com/intent/tweet?url=$URL$&text=$TEXT$";
                // Both the URL and the campaign text are substituted; a missing value becomes an
                // empty string.
                String shareUrl = twitterShareURL.replace("$URL$",campaignObj.optString("campaignUrl","")).replace("$TEXT$",campaignObj.optString("campaignContent",""));
                CommonUtils.openInBrowser(getActivity(),shareUrl);
                dismiss();
            }
        }else if(view.getId()== R.id.linkedin_share){
            if(campaignObj!=null){
                String linkedinShareURL ="https://www.linkedin.com/shareArticle?mini=true&url=$URL$";
                String shareUrl = linkedinShareURL.replace("$URL$",campaignObj.optString("campaignUrl",""));
                CommonUtils.openInBrowser(getActivity(),shareUrl);
                dismiss();
            }
        }
    }
}
