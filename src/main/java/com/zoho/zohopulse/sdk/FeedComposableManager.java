/*
 * Builds a FeedMainActivity instance and fills its arguments bundle for a feed screen. The three
 * narrower factory methods forward to createFeedFragment with nulls for the values they do not
 * take. createFeedFragmentWithCustomParams builds its bundle separately, so its rules differ: it
 * adds a partition name and a scope id, and it sets no default activity type. In every method,
 * null or empty strings are left out of the bundle rather than stored.
 */
package com.zoho.zohopulse.sdk;

import android.os.Bundle;

import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.volley.AppController;

public class FeedComposableManager {

    /**
     * Only non-empty strings are stored, so a missing key means "not given". The two booleans are
     * always written.
     */
    public static FeedMainActivity createFeedFragment(String itemId, String selectedPartitionId, String activityType, String tagName, boolean canCreateStatus, boolean canShowFilter) {
        FeedMainActivity signalFragment = new  FeedMainActivity();

        Bundle args = new Bundle();

        if (itemId != null && !itemId.isEmpty()) {
            args.putString("itemId", itemId);
        }

        if (selectedPartitionId != null  && !selectedPartitionId.isEmpty()) {
            args.putString("selectedPartitionId", selectedPartitionId);
        }

        if (activityType != null && !activityType.isEmpty()) {
            args.putString("activity_type", activityType);
        } else {
            // A null or empty activityType falls back to "RECENT_STREAM". For example,
            // createFeedFragmentWithPartitionID("p1", true, false) stores selectedPartitionId
            // "p1", activity_type "RECENT_STREAM", canCreateStatus true and canShowFilter false.
            args.putString("activity_type", "RECENT_STREAM");
        }

        if (tagName != null  && !tagName.isEmpty()) {
            args.putString("tag_name", tagName);
        }

        args.putBoolean("canCreateStatus", canCreateStatus);
        args.putBoolean("canShowFilter", canShowFilter);
        signalFragment.setArguments(args);
        return signalFragment;
    }


    public static FeedMainActivity createFeedFragmentWithItemID(String itemId, boolean canCreateStatus, String activityType, boolean canShowFilter) {
        return createFeedFragment(itemId, null, activityType, null, canCreateStatus, canShowFilter);
    }


    public static FeedMainActivity createFeedFragmentWithPartitionID(String partitionID, boolean canCreateStatus, boolean canShowFilter) {
        return createFeedFragment(null, partitionID, null, null, canCreateStatus, canShowFilter);
    }


    public static FeedMainActivity createFeedFragmentWithBoth(String itemId, String partitionID, boolean canCreateStatus, boolean canShowFilter) {
        return createFeedFragment(itemId, partitionID, null, null, canCreateStatus, canShowFilter);
    }


    public static FeedMainActivity createFeedFragmentWithCustomParams(String itemId,
                                                                 String partitionID,
                                                                 String partitionName,
                                                                 String activityType,
                                                                 String tagName,
                                                                 boolean canCreateStatus,
                                                                 boolean canShowFilter) {
        FeedMainActivity signalFragment = new FeedMainActivity();
        Bundle args = new Bundle();

        if (itemId != null && !itemId.isEmpty()) {
            args.putString("itemId", itemId);
        }

        if (partitionID != null && !partitionID.isEmpty()) {
            args.putString("selectedPartitionId", partitionID);
        }

        if (partitionName != null && !partitionName.isEmpty()) {
            args.putString("selectedPartitionName", partitionName);
        }

        // Unlike createFeedFragment, no default is written here, so an empty activityType leaves
        // the key absent.
        if (activityType != null && !activityType.isEmpty()) {
            args.putString("activity_type", activityType);
        }

        if (tagName != null && !tagName.isEmpty()) {
            args.putString("tag_name", tagName);
        }

        args.putBoolean("canCreateStatus", canCreateStatus);
        args.putBoolean("canShowFilter", canShowFilter);
        // scopeID is always put, using whatever the current application scope holds at creation
        // time.
        args.putString("scopeID", getDefaultScopeID());

        signalFragment.setArguments(args);
        return signalFragment;
    }


    /**
     * Reads the scope id from the AppController singleton; any exception during that lookup gives
     * an empty string instead.
     */
    private static String getDefaultScopeID() {
        try {
            return AppController.getInstance().currentScopeId;
        } catch (Exception e) {
            return "";
        }
    }
}
