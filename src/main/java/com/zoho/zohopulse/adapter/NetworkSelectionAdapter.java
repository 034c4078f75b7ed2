/*
 * Lists the user's portals (networks) in a RecyclerView and switches the app's active scope when a
 * row is tapped. Rows are drawn from the adapter's own copy of the list in portalData. Clicks
 * instead index UserGroupControllerValue.getUserPortalList() with the same position, so both lists
 * must share one order. Tapping a different portal clears notification prefs, stores the new id in
 * AppController, starts GetUserDetailService and reports the id through the callback. Tapping the
 * current one reports "sameNetwork". Most methods swallow exceptions silently.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.GetUserDetailService;
import com.zoho.zohopulse.main.UserGroupControllerValue;
import com.zoho.zohopulse.main.model.GroupsListModel;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class NetworkSelectionAdapter extends RecyclerView.Adapter<NetworkSelectionAdapter.PortalViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shallow copy of the list passed to the constructor, so later adds or removes on the caller's
     * list do not change what is shown until this field is replaced.
     */
    public ArrayList<GroupsListModel> portalData;
    /**
     * Receives either the literal "sameNetwork" or the item id of the newly chosen portal from
     * portalListClick.
     */
    CallBackString emptyCallback;
    boolean shouldNavigateToHome;

    public NetworkSelectionAdapter(ArrayList<GroupsListModel> portal_data, Context context, CallBackString emptyCallBack) {
        try {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // A null portal_data throws here and the catch leaves portalData null; getItemCount
            // then reports 0 rows instead of failing.
            this.portalData = new ArrayList<>(portal_data);
            emptyCallback = emptyCallBack;

        } catch (Exception e) {

        }
    }

    @Override
    public PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = inflater.inflate(R.layout.portal_network_list, parent, false);
            PortalViewHolder holder = new PortalViewHolder(view);
            return holder;
        } catch (Exception e) {

        }
        // Reached only when inflation or holder creation throws.
        return null;

    }

    @Override
    public void onBindViewHolder(final PortalViewHolder holder, final int position) {
        try {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.portalItemLayout.getLayoutParams();
            // The bind-time position is kept in the tag and parsed back in onClick, so a click
            // uses the position from the last bind.
            holder.portalItemLayout.setTag(position);
            holder.portalItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isInternetavailable(context)) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        portalListClick(pos);
                    } else {
                        Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Only the first row gets a 16dp top margin. The else branch resets it because holders
            // are recycled and may still carry the first row's margin.
            if (position == 0) {
                params.setMargins(0, Utils.int2dp(context, 16), 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            params.setMarginStart(0);
            params.setMarginEnd(0);
            holder.portalItemLayout.setLayoutParams(params);

            // Re-enabled on every bind because a recycled holder may have been disabled by the
            // external-network branch below.
            holder.portalItemLayout.setEnabled(true);
            if (portalData.get(position).getIsPrivate()) {
                // Private portals get a " (Intranet)" suffix, e.g. "Sales" becomes "Sales
                // (Intranet)". The three spans below cover indexes 5 to 16, so only the suffix is
                // coloured, styled and shrunk.
                SpannableString spannable = new SpannableString(portalData.get(position).getTitle() + " (Intranet)");

                //Attach a ForegroundColorSpan to the range
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mention_txt_color)), spannable.toString().indexOf(" (Intranet)"), spannable.toString().indexOf(" (Intranet)") + " (Intranet)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The asset font is loaded only to read its style flags. StyleSpan applies that
                // style value, not the typeface itself.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.bold_font));// font name, one of asset
                spannable.setSpan(new StyleSpan(font.getStyle()), spannable.toString().indexOf(" (Intranet)"), spannable.toString().indexOf(" (Intranet)") + " (Intranet)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Suffix is drawn at 80% of the title's text size.
                spannable.setSpan(new RelativeSizeSpan(0.8f), spannable.toString().indexOf(" (Intranet)"), spannable.toString().indexOf(" (Intranet)") + " (Intranet)".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //Set the TextView
                holder.title.setText(spannable);
            } else {
                holder.title.setText(portalData.get(position).getTitle());
                // The row titled as the external network works as a bold, non-clickable entry.
                // portalListClick also ignores that title in case a click still arrives.
                if (portalData.get(position).getTitle().equalsIgnoreCase(context.getString(R.string.external_network))) {
                    holder.portalItemLayout.setEnabled(false);
                    holder.title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.bold_font)));
                } else {
                    holder.title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.regular_font)));
                }

            }


            // The row whose id equals the current scopeID is highlighted and shows the check
            // image. Every other row resets to white because holders are reused.
            if (portalData.get(position).getItemId().equals(AppController.getInstance().scopeID)) {
                holder.portalItemLayout.setBackgroundColor(CommonUtils.getColor(context, R.color.card_view_bottom_shadow));
                holder.portalSelectedImg.setVisibility(View.VISIBLE);
            } else {
                holder.portalSelectedImg.setVisibility(View.GONE);
                holder.portalItemLayout.setBackgroundColor(CommonUtils.getColor(context, R.color.white));
            }


            // getTextColor holds a colour resource, converted to an HTML code string and parsed
            // back into a colour int. getTextSize holds a dimension resource id, applied as raw
            // pixels.
            holder.title.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, portalData.get(position).getTextColor())));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(portalData.get(position).getTextSize()));

            // The notification count badge is hidden on every row.
            holder.portalNotificationCountTxt.setVisibility(View.GONE);


        } catch (Exception e) {

        }

    }

    /**
     * position must be valid for UserGroupControllerValue.getUserPortalList(), not just for
     * portalData. An out-of-range index throws and is swallowed, so the click does nothing.
     */
    public void portalListClick(int position) {
        try {
            JsonRequest jsonRequest = new JsonRequest();
            // Pending JSON requests are cancelled first, so responses for the old portal do not
            // arrive after the switch.
            jsonRequest.cancelAllJsonRequest();
            // Nothing happens when the portal list is null or empty, or when the tapped entry is
            // the external network.
            if (UserGroupControllerValue.getUserPortalList() != null && !UserGroupControllerValue.getUserPortalList().isEmpty() && !UserGroupControllerValue.getUserPortalList().get(position).getTitle().equalsIgnoreCase(context.getString(R.string.external_network))) {
                shouldNavigateToHome = true;
                if (UserGroupControllerValue.getUserPortalList().get(position).getItemId().equals(AppController.getInstance().scopeID)) {
                    if (emptyCallback != null) {
                        emptyCallback.getStringValue("sameNetwork");
                    }
                } else {
                    // Notification prefs and network prefs are cleared before the scope changes.
                    // The user-details flag is then reset and the service started, so the service
                    // runs against the new scope.
                    clearPortalNotifications();
                    CommonUtils.clearPrefForNetworkChange(context);
                    changeCurrentScope(position);
                    // Marks user details as stale for the new scope before GetUserDetailService is
                    // started.
                    AppController.isUserDetailFetched = false;
                    Intent getGroupControllerValue = new Intent(context, GetUserDetailService.class);
                    context.startService(getGroupControllerValue);
                    if (emptyCallback != null) {
                        emptyCallback.getStringValue(UserGroupControllerValue.getUserPortalList().get(position).getItemId());
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both scopeID, used for the selection highlight, and currentScopeId are set to the same
     * portal id.
     */
    void changeCurrentScope(int position) {
        try {
            AppController appController = AppController.getInstance();
            appController.scopeID = UserGroupControllerValue.getUserPortalList().get(position).getItemId();
            appController.currentScopeId = UserGroupControllerValue.getUserPortalList().get(position).getItemId();
        } catch (Exception e) {

        }

    }

    /**
     * Resets the stored notifications to an empty string, the count to 0 and the dot flag to
     * false. apply() writes to disk asynchronously, but later reads in this process see the new
     * values at once.
     */
    void clearPortalNotifications() {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(PulseConstants.SHARED_PREFS_NOTIFICATIONS_ARRAY, "");
            editor.putInt(PulseConstants.NOTIFICATIONS_COUNT, 0);
            editor.putBoolean(PulseConstants.SHARED_PREFS_SHOW_NOTIFICATION_DOT, false);
            editor.apply();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        // Stays 0 when portalData is null.
        int count = 0;
        try {
            if (portalData != null) {
                count = portalData.size();
            }
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Caches the row's views once per inflated item so onBindViewHolder only updates them.
     */
    class PortalViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        EqualWidthHeightTextview portalNotificationCountTxt;
        RelativeLayout portalItemLayout;
        ImageView portalSelectedImg;

        public PortalViewHolder(View portalItem) {
            super(portalItem);
            try {
                title = (TextView) portalItem.findViewById(R.id.title);
                // Cast to the custom view type, so the layout's view with this id must be an
                // EqualWidthHeightTextview or the catch leaves the remaining fields null.
                portalNotificationCountTxt = (EqualWidthHeightTextview) portalItem.findViewById(R.id.portal_notification_count_txt);

                portalItemLayout = (RelativeLayout) portalItem.findViewById(R.id.portal_layout);
                portalSelectedImg = (ImageView) portalItem.findViewById(R.id.portal_selected_img);

            } catch (Exception e) {

            }
        }
    }
}
