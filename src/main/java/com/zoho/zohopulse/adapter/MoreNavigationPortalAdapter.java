/*
 * Shows the user's portals as RecyclerView rows and switches the app to the portal that is tapped.
 * onBindViewHolder styles each row from its GroupsListModel: private portals get an intranet
 * suffix, the external network title is bold and disabled, and each row gets its colour, its size
 * and a notification badge capped at 99+. A tap runs portalListClick, which checks the network,
 * cancels pending JSON requests and clears per-portal notifications, preferences and WorkManager
 * work. changeCurrentScope then writes the chosen item id into the AppController singleton, and
 * goToSelectedPortal restarts the app in a fresh task. The tap path indexes
 * UserGroupControllerValue's portal list rather than the adapter's own copy, so both lists must be
 * in the same order.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.UserGroupControllerValue;
import com.zoho.zohopulse.main.login.LoginActivity;
import com.zoho.zohopulse.main.model.GroupsListModel;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class MoreNavigationPortalAdapter extends RecyclerView.Adapter<MoreNavigationPortalAdapter.PortalViewHolder> {
    private LayoutInflater inflater;
    /**
     * A shallow copy of the list passed to the constructor, so later changes to the caller's list
     * do not reach the adapter; rows are read from here only when binding.
     */
    public ArrayList<GroupsListModel> portalData;
    private Context context;
    /**
     * Set to true by portalListClick just before goToSelectedPortal reads it to pick
     * LoginActivity; nothing in this class resets it.
     */
    boolean shouldNavigateToHome;

    public MoreNavigationPortalAdapter(ArrayList<GroupsListModel> data, Context context) {
        try {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.portalData = new ArrayList<>(data);
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view;
            // Inflating against the parent with attachToRoot false gives the row RecyclerView
            // layout params, which onBindViewHolder casts and edits.
            view = inflater.inflate(R.layout.portal_list, parent, false);
            return new PortalViewHolder(view);
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(PortalViewHolder viewHolder, int position) {
        try {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.portalItemLayout.getLayoutParams();
            // The position is stored as the tag and read back in the click listener, so a tap
            // reports the position from this holder's latest bind.
            viewHolder.portalItemLayout.setTag(position);
            viewHolder.portalItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    portalListClick(Integer.parseInt(v.getTag().toString()));
                }
            });
            // Only the first row gets a top margin, the value Utils.int2dp returns for 16; the
            // else branch resets margins to zero because a recycled holder keeps the params from
            // an earlier first row.
            if (position == 0) {
                layoutParams.setMargins(0, Utils.int2dp(context, 16), 0, 0);
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
            }
            viewHolder.portalItemLayout.setLayoutParams(layoutParams);
            // Re-enabled on each bind so that a holder reused from the external network row, which
            // is disabled below, becomes clickable again.
            viewHolder.portalItemLayout.setEnabled(true);

            if (portalData.get(position).getIsPrivate()) {
                // Example: title "Sales" becomes "Sales (Intranet)"; indexOf finds the
                // 11-character suffix at 5, so the colour, style and 0.8 size spans cover 5 to 16
                // and leave the title itself unstyled.
                SpannableString privateTitle = new SpannableString(portalData.get(position).getTitle() + " (Intranet)");
                privateTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mention_txt_color)), privateTitle.toString().indexOf(" (Intranet)"), privateTitle.toString().indexOf(" (Intranet)") + " (Intranet)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Typeface papyrusPlain = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.bold_font));
                // StyleSpan receives only the style flags of the bold font asset, not the asset
                // typeface itself.
                privateTitle.setSpan(new StyleSpan(papyrusPlain.getStyle()), privateTitle.toString().indexOf(" (Intranet)"), privateTitle.toString().indexOf(" (Intranet)") + " (Intranet)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privateTitle.setSpan(new RelativeSizeSpan(0.8f), privateTitle.toString().indexOf(" (Intranet)"), privateTitle.toString().indexOf(" (Intranet)") + " (Intranet)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.title.setText(privateTitle);
            }else{
                viewHolder.title.setText(portalData.get(position).getTitle());
                // A non-private row whose title matches the external network string, ignoring
                // case, is shown bold and disabled so it cannot be tapped; portalListClick also
                // refuses that title.
                if(portalData.get(position).getTitle().equalsIgnoreCase(context.getString(R.string.external_network))){
                    viewHolder.portalItemLayout.setEnabled(false);
                    viewHolder.title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.bold_font)));
                }else {
                    viewHolder.title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.regular_font)));
                }
            }
            viewHolder.title.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, portalData.get(position).getTextColor())));
            // The model holds a dimension resource id, and getDimensionPixelSize already yields
            // pixels, so the size is set in pixel units to avoid scaling it again.
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(portalData.get(position).getTextSize()));
            // Badge example: "5" shows 5, "150" shows 99+, and an empty or zero count hides the
            // badge. A count that is not an integer throws NumberFormatException, which ends this
            // bind in the empty catch below.
            if (!StringUtils.isEmpty(portalData.get(position).getNotificationCount()) && Integer.parseInt(portalData.get(position).getNotificationCount()) > 0) {
                viewHolder.portalNotificationCountTxt.setVisibility(View.VISIBLE);
                if (Integer.parseInt(portalData.get(position).getNotificationCount()) < 100) {
                    viewHolder.portalNotificationCountTxt.setText(portalData.get(position).getNotificationCount());
                } else {
                    viewHolder.portalNotificationCountTxt.setText("99+");
                }
                viewHolder.portalNotificationCountTxt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.portalNotificationCountTxt.setVisibility(View.GONE);
            }
        } catch (Exception e){
        }
    }

    /**
     * When offline it only shows a toast. When online it first cancels any pending JSON requests.
     * Unless the portal list is empty or the tapped entry is the external network, it then clears
     * notifications, preferences and WorkManager work before the scope changes and the app
     * restarts.
     */
    private void portalListClick(int position) {
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                new JsonRequest().cancelAllJsonRequest();
                if (UserGroupControllerValue.getUserPortalList() != null && UserGroupControllerValue.getUserPortalList().size()>0  && !((GroupsListModel) UserGroupControllerValue.getUserPortalList().get(position)).getTitle().equalsIgnoreCase(context.getString(R.string.external_network))) {
                    shouldNavigateToHome = true;
                    CommonUtils.clearPortalNotifications(context);
                    CommonUtils.clearPrefForNetworkChange(context);
                    CommonUtils.cancelWorkManagerRequest(context);
                    changeCurrentScope(position);
                    // The flag is set before navigation starts, so it is already true when the
                    // next activity is created.
                    AppController.getInstance().isPortalChanged = true;
                    goToSelectedPortal();
                }
            } else {
                CommonUtilUI.showToast(context.getString(R.string.no_network_connection));
            }
        } catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    private void changeCurrentScope(int position) {
        try {
            // Both scopeID and currentScopeId get the item id at this position in
            // UserGroupControllerValue's list; a bad position throws on the first read and is only
            // logged, which leaves both fields unchanged.
            AppController.getInstance().scopeID = ((GroupsListModel) UserGroupControllerValue.getUserPortalList().get(position)).getItemId();
            AppController.getInstance().currentScopeId = ((GroupsListModel) UserGroupControllerValue.getUserPortalList().get(position)).getItemId();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void goToSelectedPortal() {
        try {
            // With shouldNavigateToHome true, as portalListClick sets it, LoginActivity starts;
            // otherwise the current activity's class, taken from AppController, is started again.
            Class resumeActivity = shouldNavigateToHome ? LoginActivity.class : AppController.getInstance().getCurrentActivity().getClass();
            Intent intent = new Intent(context, resumeActivity);
            // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
            // so both are added and the old task is cleared; the calling activity is also
            // finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("from", "NavigationDrawerFragment");
            context.startActivity(intent);
            ((Activity)context).finish();
        } catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as zero rows.
            return portalData != null ? portalData.size() : 0;
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return 0;
        }
    }

    /**
     * Finds the title, badge and clickable container in portal_list by id; a failed cast is logged
     * and leaves the remaining fields null.
     */
    class PortalViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        EqualWidthHeightTextview portalNotificationCountTxt;
        RelativeLayout portalItemLayout;

        PortalViewHolder(View itemView) {
            super(itemView);
            try {
                title = (TextView) itemView.findViewById(R.id.title);
                portalNotificationCountTxt = (EqualWidthHeightTextview) itemView.findViewById(R.id.portal_notification_count_txt);
                portalItemLayout = (RelativeLayout) itemView.findViewById(R.id.portal_layout);
            } catch (Exception e){

                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
