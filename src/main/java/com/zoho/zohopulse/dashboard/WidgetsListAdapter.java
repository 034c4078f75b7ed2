/*
 * Binds a list of quick-link models to RecyclerView cards in one of three layouts: featured, slide
 * or grid. Two constructor flags pick the layout and never change for the adapter's life.
 * onCreateViewHolder inflates the layout, the inner ViewHolder looks up the views that layout
 * holds, and onBindViewHolder fills them through bindValue, sizes and spaces each card, and wires
 * a click that opens the link by deep linking. The flags must agree across all three steps,
 * because the holder only looks up the image view and counters its layout is expected to have.
 */
package com.zoho.zohopulse.dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class WidgetsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Stored by reference. getItemCount treats null as empty, but binding and clicks index into it
     * directly.
     */
    ArrayList<QuickLinksDashboardModel> mQuickLinksArrayList;
    /**
     * Wherever both flags are checked, isFeatured wins over isSlideView. When both are false, the
     * grid layout with a circular image is used.
     */
    boolean isSlideView;
    boolean isFeatured;

    public WidgetsListAdapter(Context context, ArrayList<QuickLinksDashboardModel> quickLinksArrayList,boolean isSlideView,boolean isFeatured) {
        this.mContext = context;
        this.mQuickLinksArrayList = quickLinksArrayList;
        this.isFeatured = isFeatured;
        this.isSlideView = isSlideView;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every item in one adapter gets the same layout.
        if(isFeatured){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_dashboard_item_layout, parent, false);
            return new ViewHolder(v);
        }else if(isSlideView){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_dashboard_layout, parent, false);
            return new ViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_dashboard_layout, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final QuickLinksDashboardModel model = mQuickLinksArrayList.get(position);
            // Slide and featured cards hold a plain ImageView, and grid cards hold a
            // CircularImageView. The holder only filled in the field that matches the flags, so
            // the other one is null.
            if(isSlideView || isFeatured) {
                bindValue(((ViewHolder) holder), model,((ViewHolder) holder).feedImage);
            }else{
                bindValue(((ViewHolder) holder), model,((ViewHolder) holder).circularFeedImage);
            }
            // Width comes from a dimension resource and height wraps the content. Featured and
            // slide cards share the same width resource.
            FrameLayout.LayoutParams params;
            if (isFeatured) {
                params = new FrameLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.featured_layout_height) , FrameLayout.LayoutParams.WRAP_CONTENT);
            }else if(isSlideView){
                params = new FrameLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.featured_layout_height) , FrameLayout.LayoutParams.WRAP_CONTENT);
            }else{
                params = new FrameLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.grid_layout_height), FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Every card gets 12dp start and top spacing, and only the last card also gets 16dp at
            // the end. With 3 links, position 2 gets the 16dp end margin while positions 0 and 1
            // get 0. The relative start and end margins are set alongside the absolute ones so
            // right-to-left layouts get the same spacing.
            if(position == mQuickLinksArrayList.size()-1){
                params.setMargins(Utils.int2dp(mContext,12),Utils.int2dp(mContext,12),Utils.int2dp(mContext,16),0);
                params.setMarginStart(Utils.int2dp(mContext,12));
                params.setMarginEnd(Utils.int2dp(mContext,16));
            }else{
                params.setMargins(Utils.int2dp(mContext,12),Utils.int2dp(mContext,12),0,0);
                params.setMarginStart(Utils.int2dp(mContext,12));
                params.setMarginEnd(0);
            }
            holder.itemView.setLayoutParams(params);
            ((ViewHolder) holder).widgetNameText.setText(model.getLinkName());
            ((ViewHolder) holder).itemView.setTag(position);
            ((ViewHolder) holder).itemView.setOnClickListener(v -> {
                // The position is read back from the tag at click time, so it is the position from
                // the last bind of this view. The cast needs mContext to be an Activity. An
                // exception here is not caught by the surrounding try, which only covers binding.
                int pos = (int) v.getTag();
                QuickLinksDashboardModel linksModel = mQuickLinksArrayList.get(pos);
                // Featured links open their url field, while slide and grid links open linkUrl.
                if(isFeatured){
                    CommonUtilUI.loadDeepLinking(linksModel.getUrl(), (Activity) mContext);
                }else {
                    CommonUtilUI.loadDeepLinking(linksModel.getLinkUrl(), (Activity) mContext);
                }
            });
        }catch (Exception e){
           // A binding failure is only logged, which can leave the card partly bound.
           PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Picks the card's picture in priority order. A non-empty image modified time loads the link's
     * own image by link id. Otherwise a non-empty thumbnail id loads that file. Otherwise the
     * image is hidden and a text logo built from the link name is shown. Image URLs carry the
     * current scope id, and load errors are logged so the counters below are still set.
     */
    private void bindValue(ViewHolder holder, QuickLinksDashboardModel model, ImageView image) {
        if (!TextUtils.isEmpty(model.getImageModifiedTime())) {
            holder.feedsTextLayout.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Bundle b = new Bundle();
            b.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            b.putString("linkId",model.getLinkId());
            String dp = ConnectAPIHandler.INSTANCE.quickLinkImage(b);
            try{
                ApiUtils.setBitmapImage(dp, image,-1, -1, false,null,false);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        } else if (!TextUtils.isEmpty(model.getThumbNailId())) {
            holder.feedsTextLayout.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Bundle b = new Bundle();
            b.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            b.putString("fileId",model.getThumbNailId());
            String dp = ConnectAPIHandler.INSTANCE.linkImage(b);
            try{
                ApiUtils.setBitmapImage(dp, image,-1, -1, false,null,false);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        } else {
            holder.feedsTextLayout.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            holder.feedText.setText(CommonUtils.getNameLogo(model.getLinkName()));
        }

        // Counter views exist only in the featured layout, so they are filled only then. The
        // empty-string prefix turns each int into text.
        if(isFeatured) {
            holder.viewCount.setText("" + model.getViewCount());
            holder.commentCount.setText("" + model.getCommentCount());
            holder.likeCount.setText("" + model.getLikeCount());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (this.mQuickLinksArrayList != null) ? this.mQuickLinksArrayList.size() : 0;
    }


    /**
     * Inner, non-static class so it can read the adapter's flags. The same feed_img id is stored
     * in a different field depending on the layout, and the counters stay null outside the
     * featured layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView widgetNameText,viewCount,commentCount,likeCount,feedText;
        ImageView feedImage;
        CircularImageView circularFeedImage;
        RelativeLayout feedsTextLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            if(isFeatured || isSlideView){
                feedImage = itemView.findViewById(R.id.feed_img);
            }else{
                circularFeedImage = itemView.findViewById(R.id.feed_img);
            }
            feedsTextLayout = itemView.findViewById(R.id.feeds_text_layout);
            feedText = itemView.findViewById(R.id.feed_text);
            widgetNameText =  itemView.findViewById(R.id.widget_name_text);
            if(isFeatured) {
                viewCount = itemView.findViewById(R.id.view_count);
                commentCount = itemView.findViewById(R.id.comment_count);
                likeCount = itemView.findViewById(R.id.like_count);
            }

        }
    }

}
