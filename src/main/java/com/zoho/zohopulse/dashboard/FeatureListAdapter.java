/*
 * Binds a list of quick-link models to RecyclerView rows, each showing a link name, view, comment
 * and like counts, and an icon chosen from the item's stream type. The owner passes the list in
 * the constructor or through updateValue, and the adapter keeps that same list object rather than
 * a copy. getItemViewType chooses between an item row and a progress row, and onCreateViewHolder
 * and onBindViewHolder both switch on that type. Tapping an item row opens its URL through deep
 * linking, looked up in the list at tap time.
 */
package com.zoho.zohopulse.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class FeatureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the progress row; getItemViewType, onCreateViewHolder and onBindViewHolder
     * must all agree on these two values.
     */
    public static final int VIEW_PROG = 0;
    /**
     * Setting this alone does not redraw anything, so callers follow setFooterEnabled with
     * notifyDataSetChanged.
     */
    public boolean isFooterEnabled = false;
    public static final int VIEW_ITEM = 1;
    Context mContext;
    ArrayList<QuickLinksDashboardModel> mQuickLinksArrayList;

    public FeatureListAdapter(Context mContext, ArrayList<QuickLinksDashboardModel> quickLinksModelArray) {
        this.mContext = mContext;
        this.mQuickLinksArrayList = quickLinksModelArray;
    }

    /**
     * Reassigns the list reference instead of merging, then redraws every row, so passing back the
     * same list after adding to it also refreshes the view.
     */
    public void updateValue(ArrayList<QuickLinksDashboardModel> quickLinksModelArray) {
        this.mQuickLinksArrayList = quickLinksModelArray;
        notifyDataSetChanged();
    }

    public void setFooterEnabled(boolean isFooter) {
        this.isFooterEnabled = isFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_PROG gets the regular item layout.
        if (viewType == VIEW_PROG) {
            View loadingItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(loadingItem);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_list_item_layout, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_PROG) {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        } else {
            // Only item rows reach this branch, so position must be inside the list; concatenating
            // with an empty string turns each count into text whatever its type.
            QuickLinksDashboardModel quickLinksModel = mQuickLinksArrayList.get(position);
            ((ViewHolder) holder).feedText.setText(quickLinksModel.getLinkName());
            ((ViewHolder) holder).viewCount.setText("" + quickLinksModel.getViewCount());
            ((ViewHolder) holder).commentCount.setText("" + quickLinksModel.getCommentCount());
            ((ViewHolder) holder).likeCount.setText("" + quickLinksModel.getLikeCount());
            ((ViewHolder) holder).feedImage.setBackground(((ViewHolder) holder).defaultBackground);
            checkAndSetTypeIcon(quickLinksModel.getStreamType(), ((ViewHolder) holder).feedImage);
            ((ViewHolder) holder).itemView.setTag(position);
            ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    QuickLinksDashboardModel quickLinksModel = mQuickLinksArrayList.get(pos);
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context or a tap throws ClassCastException.
                    CommonUtilUI.loadDeepLinking(quickLinksModel.getUrl(), (Activity) mContext);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; the count covers list items only.
        return mQuickLinksArrayList != null ? mQuickLinksArrayList.size() : 0;
    }

    /**
     * Branches are tested in order and the first match wins. Any type containing the uppercase
     * substring TASK stops at the first branch, so an exact "TASK" never reaches the later TASK
     * test, while a lowercase "task" can, because contains is case-sensitive and equalsIgnoreCase
     * is not. A null feedType throws NullPointerException at the first test, and a type matching
     * nothing gets the comment icon tinted white.
     */
    private void checkAndSetTypeIcon(String feedType, ImageView feedImg) {

        if (feedType.contains("TASK") || feedType.equalsIgnoreCase("ADDED_CHECK_LIST") || PulseConstants.TASK_NOTIFICATION_TYPES.contains(feedType)) {
            feedImg.setImageResource(R.drawable.ic_sidemenu_tasks);
            CommonUtils.setTintColor(feedImg, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white), null);
        } else if (PulseConstants.PRIVATE_MSG_TYPES.contains(feedType)) {
            feedImg.setImageResource(R.drawable.ic_notifyprivatemessage);
            // This is the only branch that sets a background, a circle filled with a fixed color;
            // onBindViewHolder resets the background before each call.
            feedImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, "#E17452", "", -1));
        } else if (feedType.contains("MENTION")) {
            feedImg.setImageResource(R.drawable.ic_notifymentions);
        } else if (feedType.contains("COMMENT") || (feedType.contains("REPLY") || feedType.contains("STATUS"))) {
            feedImg.setImageDrawable(CommonUtils.getDrawable(mContext, R.drawable.ic_enablecommentpost));
            CommonUtils.setTintColor(feedImg, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white), null);
        } else if (PulseConstants.USER_NOTIFICATION_TYPES.contains(feedType)) {
            feedImg.setImageResource(R.drawable.ic_notifyremovedto);
        } else if (PulseConstants.GROUP_NOTIFICATION_TYPES.contains(feedType)) {
            feedImg.setImageResource(R.drawable.ic_notifygroupmention);
        } else if (feedType.equalsIgnoreCase("PAGE")) {
            feedImg.setImageResource(R.drawable.ic_sidemenu_manuals);
            CommonUtils.setTintColor(feedImg, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white), null);
        } else if (feedType.equalsIgnoreCase("TASK")) {
            feedImg.setImageResource(R.drawable.ic_sidemenu_tasks);
            CommonUtils.setTintColor(feedImg, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white), null);
        } else if (feedType.equalsIgnoreCase("ANNOUNCEMENT")) {
            feedImg.setImageResource(R.drawable.ic_main_announcement);
        } else if (feedType.equalsIgnoreCase("QUESTION")) {
            feedImg.setImageResource(R.drawable.ic_main_question);
        } else if (PulseConstants.MANUAL_NOTIFICATION_TYPES.contains(feedType)) {
            feedImg.setImageResource(R.drawable.ic_notifyarticle);
        } else if (feedType.equalsIgnoreCase("NEW_VOTE")) {
            feedImg.setImageResource(R.drawable.ic_notifypoll);
        } else if (feedType.equalsIgnoreCase("LINK")) {
            feedImg.setImageDrawable(CommonUtils.getDrawable(mContext, R.drawable.ic_copypost));
            CommonUtils.setTintColor(feedImg, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white), null);
        } else if (PulseConstants.NOTIFICATION_INTEGRATION_TYPES.contains(feedType)) {
            feedImg.setImageResource(R.drawable.ic_notifyarticle);
        } else if (feedType.equalsIgnoreCase("NEW_EVENT") || feedType.equalsIgnoreCase("SHOWTIME_EVENT") || feedType.equalsIgnoreCase("MEETING_EVENT") || feedType.equalsIgnoreCase("SESSION_START")) {
            feedImg.setImageResource(R.drawable.ic_notifyevent);
        } else {
            feedImg.setImageDrawable(CommonUtils.getDrawable(mContext, R.drawable.ic_enablecommentpost));
            CommonUtils.setTintColor(feedImg, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white), null);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions at or past the list size count as progress rows only while the footer flag is
        // on; with it off every position is an item and the list is not read, but with it on the
        // list must not be null.
        if (isFooterEnabled && position >= mQuickLinksArrayList.size()) {
            return VIEW_PROG;
        }
        return VIEW_ITEM;
    }

    /**
     * Looks up its child views once so each bind can set them without searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView feedImage;
        Drawable defaultBackground;
        CustomTextView feedText, viewCount, commentCount, likeCount;

        public ViewHolder(View itemView) {
            super(itemView);
            feedImage = itemView.findViewById(R.id.notftn_typ_img);
            // Keeps the layout's original background so each bind can restore it after
            // checkAndSetTypeIcon may have replaced it.
            defaultBackground = feedImage.getBackground();
            feedText = itemView.findViewById(R.id.feed_text);
            viewCount = itemView.findViewById(R.id.view_count);
            commentCount = itemView.findViewById(R.id.comment_count);
            likeCount = itemView.findViewById(R.id.like_count);
        }
    }

    /**
     * Holds only the spinner of the progress layout.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
