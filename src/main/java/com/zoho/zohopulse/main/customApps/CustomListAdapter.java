/*
 * RecyclerView adapter that lists CustomAppModel items for CustomAppListActivity and handles their
 * row actions. During binding, each row's layout and its more icon are tagged with a JSON copy of
 * the model, including its position as "pos". Every click handler rebuilds its data by parsing
 * that tag. A row tap goes to startChat, which, unless openInApp is set, starts
 * CustomAppStartActivity with the JSON and request code 1. The more icon opens a full-screen popup
 * of options built by moreBottomOption. Picking an option either toggles the favourite through an
 * API call that updates the model at "pos" and refreshes the list, or creates a launcher shortcut.
 */
package com.zoho.zohopulse.main.customApps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.ShortCutUtils;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the context and startActivityForResult for launches from rows.
     */
    CustomAppListActivity activity;
    /**
     * Backing list; when null the adapter shows zero rows.
     */
    ArrayList<CustomAppModel> appModelArrayList;
    /**
     * Holds the most recent popup, replaced by each showPopup call; the option listener dismisses
     * it.
     */
    PopupWindow popup;
    RecyclerView list;

    public CustomListAdapter(CustomAppListActivity activity) {
        // Starting with no list gives an empty adapter until updateAdapter is called.
        this(activity,null);
    }
    public CustomListAdapter(CustomAppListActivity activity, ArrayList<CustomAppModel> appModelArrayList) {
        try{
            this.activity=activity;
            if(appModelArrayList != null) {
                // A shallow copy is stored, so later adds or removes on the caller's list do not
                // change the adapter; updateAdapter, by contrast, keeps the caller's own list.
                setappModelList(new ArrayList<>(appModelArrayList));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    //To update adapter data
    public void updateAdapter(ArrayList<CustomAppModel> appModelArrayList){
        try{
            // Every update rebinds all rows; there are no item-level change notices.
            this.appModelArrayList = appModelArrayList;
            notifyDataSetChanged();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setappModelList(ArrayList<CustomAppModel> resourceModelData) {
        this.appModelArrayList = resourceModelData;
    }


    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<CustomAppModel> getchannelModelList() {
        return appModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null if inflation or holder setup throws.
        RecyclerView.ViewHolder viewholder=null;
        try{
            View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.custom_app_item_layout, parent, false);
            viewholder = new ChannelHolder(view);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            if (holder instanceof ChannelHolder) {
                if (appModelArrayList != null && appModelArrayList.size() > 0) {
                    setChannelDetails((ChannelHolder) holder, position);
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setChannelDetails(ChannelHolder holder, final int position) {
        try{
            CustomAppModel customAppModel = getchannelModelList().get(position);
            // "pos" is the adapter position at bind time, and setFavUnFavCustomApp later uses it
            // as an index into appModelArrayList; the puts below write the same keys again.
            JSONObject customAppModelObject = convertModelToJSON(customAppModel,position);
            customAppModelObject.put("name",customAppModel.getAppName());
            customAppModelObject.put("id",customAppModel.getId());
            customAppModelObject.put("customAppId",customAppModel.getCustomAppId());
            customAppModelObject.put("creatorlinkurl",customAppModel.getCreatorLinkUrl());
            customAppModelObject.put("isFav",customAppModel.isFavourite());
            customAppModelObject.put("pos",position);
            customAppModelObject.put("createdBy",customAppModel.createdBy);
            holder.channelName.setText(customAppModel.getAppName());
            // Holders are recycled, so the description is hidden again on every row without a
            // creator.
            if(customAppModel.getCreatedBy() != null) {
                holder.channelDesc.setText(activity.getString(R.string.created_by_case_sensitive) + " " + customAppModel.getCreatedBy());
                holder.channelDesc.setVisibility(View.VISIBLE);
            }else{
                holder.channelDesc.setVisibility(View.GONE);
            }
            // The favourite state is shown as an end drawable; both branches set it so that a
            // recycled row never keeps the icon of the row it showed before.
            if(customAppModel.isFavourite()){
                holder.channelName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                        AppController.getInstance().applicationContext.getResources().getDrawable(R.drawable.ic_events_willnotgo,null),null);
            }else{
                holder.channelName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                        AppController.getInstance().applicationContext.getResources().getDrawable(R.drawable.ic_events_mayattend,null),null);
            }
            // Both views carry the same JSON, so a tap on the row or on the more icon can each
            // recover the model without a reference to the list.
            holder.channelItemLayout.setTag(customAppModelObject);
            holder.moreOption.setTag(customAppModelObject);
            // The divider is hidden only on the last row, so binding depends on the current item
            // count.
            holder.channelEndLine.setVisibility(position == (getItemCount()-1)?View.GONE:View.VISIBLE);

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * If a put throws, the exception is logged and a partly filled object is returned, not null.
     */
    public JSONObject convertModelToJSON(CustomAppModel model, int position){
        JSONObject customAppModelObject = new JSONObject();
        try{
            customAppModelObject.put("name",model.getAppName());
            customAppModelObject.put("id",model.getId());
            customAppModelObject.put("customAppId",model.getCustomAppId());
            customAppModelObject.put("creatorlinkurl",model.getCreatorLinkUrl());
            customAppModelObject.put("isFav",model.isFavourite());
            customAppModelObject.put("pos",position);
            customAppModelObject.put("createdBy",model.createdBy);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return customAppModelObject;
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {

        RelativeLayout channelItemLayout;
        CircularImageView channelLogo;
        CustomTextView channelName,channelDesc;
        ImageView moreOption;
        View channelEndLine;

        /**
         * Because the holder is an inner class, every row shares the adapter's two listener
         * instances, and those listeners tell rows apart only by the view tag.
         */
        public ChannelHolder(View itemView) {
            super(itemView);
            try{
                channelItemLayout=itemView.findViewById(R.id.channel_item_layout);
                channelItemLayout.setOnClickListener(startChatListener);
                channelLogo=itemView.findViewById(R.id.channel_logo);
                channelName=itemView.findViewById(R.id.channel_name);
                channelDesc=itemView.findViewById(R.id.channel_desc);
                moreOption=itemView.findViewById(R.id.channel_info_icon);
                channelEndLine=itemView.findViewById(R.id.channel_end_line);
                moreOption.setOnClickListener(moreOptionListener);
                // Starts hidden; setChannelDetails shows it only when a creator name exists.
                channelDesc.setVisibility(View.GONE);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

    }


    View.OnClickListener startChatListener = (view)->{
        try{
            // The tag is the row's JSON object, serialized back to a string for startChat.
            startChat(view.getTag().toString());
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Each tap is first logged with the current openInApp value. In openInApp mode the JSON is
     * parsed here and owner, site and name are read from it. Otherwise the start activity is
     * launched.
     */
    public void startChat(String tag) {
        try {
            JSONObject trackObj = new JSONObject();
            trackObj.put("openInApp",AppController.openInApp);
            JanalyticsUtil.trackEvent("isCreatorSDKEnabled","CustomApp",trackObj);
            if(AppController.openInApp){
                JSONObject customAppModel = new JSONObject(tag);
                if(customAppModel.has("creatorlinkurl") && !customAppModel.getString("creatorlinkurl").isEmpty()) {
                    String[] urlLinks = customAppModel.getString("creatorlinkurl").replace(BuildConstants.creator_URL,"").split("/");
                    if(urlLinks != null && urlLinks.length > 1) {
                        String ownerName = urlLinks[0];
                        String siteAccess = urlLinks[1];
                    }
                }
                String appName = customAppModel.optString("name","").trim();
            } else {
                // The JSON string becomes the "customAppObj" extra that CustomAppStartActivity
                // parses, and request code 1 returns the result to the list activity.
                Intent zptIntent = new Intent(activity.getContext(), CustomAppStartActivity.class);
                zptIntent.putExtra("customAppObj", tag);
                activity.startActivityForResult(zptIntent, 1);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    @Override
    public int getItemCount() {
        if (appModelArrayList != null) {
            return appModelArrayList.size();
        } else {
            return 0;
        }
    }

    View.OnClickListener moreOptionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // showPopup declares Exception, so the call is wrapped here.
                showPopup(v,v.getContext());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * The view passed in is the more icon, whose tag holds the row JSON. The shortcut reopens
     * CustomAppStartActivity with the same JSON. Its id falls back to "1" and its label to the
     * custom_apps string when those keys are missing.
     */
    private void addToShortCut(View tag){
        try{
            if(NetworkUtil.isInternetavailable(activity.getContext())){
                JSONObject chatObj = new JSONObject(tag.getTag().toString());
                Intent shortcutIntent = new Intent(tag.getContext(), CustomAppStartActivity.class);
                shortcutIntent.putExtra("customAppObj",chatObj.toString());
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                ShortCutUtils.createLauncherShortcut(tag.getContext(),shortcutIntent,R.drawable.creator_app_icon,
                        chatObj.optString("id","1"),
                        chatObj.optString("name",tag.getContext().getString(R.string.custom_apps)));
            }else{
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getResources().getString(R.string.network_not_available));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The first entry is the favourite toggle, labelled from "isFav". The shortcut entry is added
     * only when the running package name matches one of two string resources. For example, isFav
     * true with a matching package gives [remove_fav, add_to_shortcut]. Returns null if anything
     * throws.
     */
    public List<String> moreBottomOption(Context context, JSONObject customAppObject) {
        List<String> channelArrayList1 = null;
        try {
            channelArrayList1 = new ArrayList<>();
            if(customAppObject != null && customAppObject.has("isFav") && customAppObject.getBoolean("isFav")){
                channelArrayList1.add(context.getResources().getString(R.string.remove_fav));
            } else {
                channelArrayList1.add(context.getResources().getString(R.string.mark_as_fav));
            }
            if ((context.getPackageName().equals(context.getString(com.zoho.zohopulse.R.string.max_sampark))) || (context.getPackageName().equals(context.getString(com.zoho.zohopulse.R.string.max_sampark_debug)))) {
                channelArrayList1.add(context.getResources().getString(R.string.add_to_shortcut));
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return channelArrayList1;
    }



    /**
     * Shows the more-options popup for a custom app.
     *
     * @param tag     #view
     * @param context #context
     */

    public void showPopup(final View tag, final Context context) throws Exception {
        try {
            // The tag is the more icon, whose own tag is the row JSON set during binding.
            JSONObject customAppObj = new JSONObject(tag.getTag().toString());
            List<String> answerModelList = moreBottomOption(tag.getContext(),customAppObj);
            if (answerModelList != null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.feed_more_option_recview, null,false);
                // The popup fills the parent and is focusable; it is shown at 0,0 with NO_GRAVITY,
                // so it covers the window rather than sitting beside the icon.
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                list = (RecyclerView) popupView.findViewById(R.id.options_list);
                list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                RelativeLayout layout = (RelativeLayout) popupView.findViewById(R.id.main_layout);
                if (answerModelList.size() > 0) {
                    OptionArrayAdapter answerArrayAdapter = new OptionArrayAdapter(context, answerModelList, true);
                    // The option adapter is given this icon; the item listener later expects the
                    // clicked option view's tag to be that icon and reads the JSON from it.
                    answerArrayAdapter.setTagView(tag);
                    answerArrayAdapter.setListItemClickListener(getOptionItemClickListener(answerModelList,tag));
                    list.setAdapter(answerArrayAdapter);

                    int[] xyViewValues = new int[2];
                    tag.getLocationInWindow(xyViewValues);
                    Point point = new Point();
                    point.x = xyViewValues[0];
                    point.y = xyViewValues[1];

                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.showAtLocation(tag, Gravity.NO_GRAVITY, 0, 0);

                    Animation in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    in.setDuration(200);
                    layout.setAnimation(in);
                }
                layout.setVisibility(View.VISIBLE);
                // A tap on the background layout outside the options closes the popup.
                layout.setOnClickListener(view -> {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * An option is matched by comparing its label text with the string resources, so the labels
     * act as action keys; position indexes into answerModelList.
     */
    private AdapterView.OnItemClickListener getOptionItemClickListener(List<String> answerModelList, View tag) {
        return (adapterView, view, position, id) -> {
            try {
                // The popup is dismissed before the action runs, even if the option view has no
                // usable tag.
                popup.dismiss();
                if(view != null && view.getTag() instanceof View) {
                    if(answerModelList.get(position).equals(view.getContext().getString(R.string.remove_fav)) || answerModelList.get(position).equals(view.getContext().getString(R.string.mark_as_fav))){
                        setFavUnFavCustomApp((View) view.getTag());
                    } else if(answerModelList.get(position).equals(view.getContext().getString(R.string.add_to_shortcut))){
                        addToShortCut((View) view.getTag());
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };
    }

    /**
     * The scope id and the app's customAppId go into the request bundle. The current "isFav" value
     * decides between the unfavourite and favourite URL, and the matching tag string is also the
     * response key the callback checks.
     */
    private void setFavUnFavCustomApp(View view) {
        try {
            if(NetworkUtil.isInternetavailable(activity.getContext())){
                JSONObject customAppObj= new JSONObject(view.getTag().toString());
                final int posFav = customAppObj.getInt("pos");
                String url = "";
                String tag = "";
                final Bundle b = new Bundle();
                b.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                b.putString("tabId", customAppObj.getString("customAppId"));

                if(customAppObj.has("isFav") && customAppObj.getBoolean("isFav")){
                    url = ConnectAPIHandler.INSTANCE.getUnFavCustomAppUrl(b);
                    tag = "unFavouriteCustomApp";
                } else {
                    url = ConnectAPIHandler.INSTANCE.getFavCustomAppUrl(b);
                    tag = "favouriteCustomApp";
                }
                CallBackJSONObject callBackJSONObject = object -> {
                    try{
                        // Only a "result" equal to "success", ignoring case, under the key for
                        // this request changes the model at posFav.
                        if(object.has("favouriteCustomApp")){
                            if(object.getJSONObject("favouriteCustomApp").has("result") && object.getJSONObject("favouriteCustomApp").getString("result").equalsIgnoreCase("success")){
                                appModelArrayList.get(posFav).setFavourite(true);
                            }
                        } else if(object.has("unFavouriteCustomApp")){
                            if(object.getJSONObject("unFavouriteCustomApp").has("result") && object.getJSONObject("unFavouriteCustomApp").getString("result").equalsIgnoreCase("success")){
                                appModelArrayList.get(posFav).setFavourite(false);
                            }
                        }
                    } catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                    // The list refreshes even when the call failed or the response could not be
                    // parsed, so rows are rebound from the unchanged models.
                    notifyDataSetChanged();
                };
                // The request tag doubles as the key under which the response is read in the
                // callback.
                ApiUtils.commonExecutionAPIMethod(view.getContext(), tag, url, callBackJSONObject);
            }else{
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getResources().getString(R.string.network_not_available));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

}
