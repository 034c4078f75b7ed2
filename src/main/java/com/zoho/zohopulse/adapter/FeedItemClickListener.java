/*
 * Routes a click on a feed item to the matching FeedListAdapter action, chosen by the string in
 * the view's tag3 and applied to the feed position in tag1.
 */
package com.zoho.zohopulse.adapter;

import android.view.View;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

class FeedItemClickListener implements android.view.View.OnClickListener {
    final FeedListAdapter feedListAdapter;

    FeedItemClickListener(final FeedListAdapter feedListAdapter) {
        this.feedListAdapter = feedListAdapter;
    }

    @Override
    public void onClick(View view) {
        try {
            // tag1 holds the feed position, tag3 the action to perform
            int position = Integer.parseInt(view.getTag(R.id.tag1).toString());
            // Action names are compared ignoring case, and an unknown name does nothing. A missing
            // tag or a non-numeric position throws, and the catch only logs it.
            if (view.getTag(R.id.tag3).toString().equalsIgnoreCase("showpopup")) {
                // The popup action gets the view itself, not the position.
                feedListAdapter.showPopup(view);
            } else if (view.getTag(R.id.tag3).toString().equalsIgnoreCase("sharepost")) {
                // Only the share action reads the feed entry here. getJSONObject throws
                // JSONException when the position is outside pulseJsonArray.
                feedListAdapter.callShareFragment(feedListAdapter.pulseJsonArray.getJSONObject(position));
            } else if (view.getTag(R.id.tag3).toString().equalsIgnoreCase("addtask")) {
                feedListAdapter.startAddTaskIntent(position);
            } else if (view.getTag(R.id.tag3).toString().equalsIgnoreCase("like")) {
                feedListAdapter.likeStream(position);
            } else if (view.getTag(R.id.tag3).toString().equalsIgnoreCase("likedmembers")) {
                feedListAdapter.showLikedMembers(position);
            } else if (view.getTag(R.id.tag3).toString().equalsIgnoreCase("reply")) {
                feedListAdapter.replyToStream(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
