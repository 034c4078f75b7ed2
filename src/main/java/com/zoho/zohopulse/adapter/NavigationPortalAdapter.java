/*
 * Binds the user's portals into RecyclerView rows with the same styling as the more-menu portal
 * list, but without click handling. Each row shows the title, an intranet suffix for private
 * portals taken from a string resource, and bold disabled styling for the external network title.
 * It also applies the model's colour and size and a notification badge capped at the ninty_nine
 * string. The list is held by reference: setPortalAdapterData swaps it and delete removes one
 * entry in place.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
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
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.GroupsListModel;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;

import java.util.ArrayList;

public class NavigationPortalAdapter extends RecyclerView.Adapter<NavigationPortalAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied, so the caller's changes show up only after a notify
     * call.
     */
    public ArrayList<GroupsListModel> data;
    private Context context;


    public NavigationPortalAdapter(Context context, ArrayList<GroupsListModel> data) {
        try {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.data = data;
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }



    public void setPortalAdapterData(ArrayList<GroupsListModel> groupList) {
        // Only replaces the reference; the caller has to trigger a notify method for the
        // RecyclerView to redraw.
        this.data = groupList;
    }

    public void delete(int position) {
        try {
            // Removal shifts the later items down, and notifyItemRemoved updates just that row. An
            // out-of-range position throws and is only logged, leaving the list unchanged.
            data.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view;
            view = inflater.inflate(R.layout.portal_list, parent, false);
            return new MyViewHolder(view);
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        try {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.portalItemLayout.getLayoutParams();
            // Only the first row gets the top margin returned by Utils.int2dp for 16; resetting
            // other rows to zero undoes that margin on holders recycled from position 0.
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
            viewHolder.portalItemLayout.setEnabled(true);


            if (data.get(position).getIsPrivate()) {
                // The suffix comes from a string resource, so its length follows the translation.
                // With a resource value of "Intranet" and title "HR", the text is "HR (Intranet)"
                // and the spans cover 2 to 13.
                String privateValueStr = " (" + context.getResources().getString(R.string.intranet) + ")";
                SpannableString privateTitle = new SpannableString(data.get(position).getTitle() + privateValueStr);
                privateTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mention_txt_color)), privateTitle.toString().indexOf(privateValueStr), privateTitle.toString().indexOf(privateValueStr) + privateValueStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // StyleSpan receives only the style flags of the bold asset font, not the typeface
                // itself.
                Typeface papyrusPlain = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.bold_font));
                privateTitle.setSpan(new StyleSpan(papyrusPlain.getStyle()), privateTitle.toString().indexOf(privateValueStr), privateTitle.toString().indexOf(privateValueStr) + privateValueStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privateTitle.setSpan(new RelativeSizeSpan(0.8f), privateTitle.toString().indexOf(privateValueStr), privateTitle.toString().indexOf(privateValueStr) + privateValueStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.title.setText(privateTitle);
            } else {
                viewHolder.title.setText(data.get(position).getTitle());
                if(data.get(position).getTitle().equalsIgnoreCase(context.getString(R.string.external_network))){
                    // Disabled for the external network row; every row is re-enabled above before
                    // binding, so a recycled row does not stay disabled.
                    viewHolder.portalItemLayout.setEnabled(false);
                    viewHolder.title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.bold_font)));
                }else {
                    viewHolder.title.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getResources().getString(R.string.regular_font)));
                }

            }
            viewHolder.title.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, data.get(position).getTextColor())));
            // The model holds a dimension resource id; getDimensionPixelSize turns it into pixels,
            // which is why the unit is COMPLEX_UNIT_PX.
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(data.get(position).getTextSize()));
            // Badge example: "7" shows 7, "250" shows the ninty_nine string, and an empty or zero
            // count hides the badge. A count that is not an integer throws, and the catch logs it
            // with the badge left as it was.
            if (!StringUtils.isEmpty(data.get(position).getNotificationCount()) && Integer.parseInt(data.get(position).getNotificationCount()) > 0) {
                viewHolder.portalNotificationCountTxt.setVisibility(View.VISIBLE);
                if (Integer.parseInt(data.get(position).getNotificationCount()) < 100) {
                    viewHolder.portalNotificationCountTxt.setText(data.get(position).getNotificationCount());
                } else {
                    viewHolder.portalNotificationCountTxt.setText(context.getString(R.string.ninty_nine));
                }
                viewHolder.portalNotificationCountTxt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.portalNotificationCountTxt.setVisibility(View.GONE);
            }
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    @Override
    public int getItemCount() {
        try {
            // A null list reports zero rows instead of failing.
            return data != null ? data.size() : 0;
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return 0;
        }
    }

    /**
     * Looks up the title, badge and row container in portal_list by id; a failed cast is logged
     * and leaves the later fields null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        EqualWidthHeightTextview portalNotificationCountTxt;
        RelativeLayout portalItemLayout;

        public MyViewHolder(View itemView) {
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
