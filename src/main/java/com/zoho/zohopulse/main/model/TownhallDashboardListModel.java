/*
 * Groups town-hall items into live, upcoming and completed lists, each paired with a flag saying
 * whether more items of that kind are available. Lists are held by reference as passed to the
 * setters, so later changes to a passed list show up here. Until they are set, lists are null and
 * flags are false.
 */
package com.zoho.zohopulse.main.model;

import java.util.ArrayList;

public class TownhallDashboardListModel {
    private ArrayList<TownhallViewModel> liveArray;
    private ArrayList<TownhallViewModel> upcomingArray;
    private ArrayList<TownhallViewModel> completedArray;
    /**
     * Each flag is independent of its list's size; an empty list with the flag true can be stored.
     */
    private boolean hasMoreLive;
    private boolean hasMoreUpcoming;
    private boolean hasMoreCompleted;


    public ArrayList<TownhallViewModel> getLiveArray() {
        return liveArray;
    }

    public void setLiveArray(ArrayList<TownhallViewModel> liveArray) {
        this.liveArray = liveArray;
    }

    public ArrayList<TownhallViewModel> getUpcomingArray() {
        return upcomingArray;
    }

    public void setUpcomingArray(ArrayList<TownhallViewModel> upcomingArray) {
        this.upcomingArray = upcomingArray;
    }

    public ArrayList<TownhallViewModel> getCompletedArray() {
        return completedArray;
    }

    public void setCompletedArray(ArrayList<TownhallViewModel> completedArray) {
        this.completedArray = completedArray;
    }


    public boolean isHasMoreLive() {
        return hasMoreLive;
    }

    public void setHasMoreLive(boolean hasMoreLive) {
        this.hasMoreLive = hasMoreLive;
    }

    public boolean isHasMoreUpcoming() {
        return hasMoreUpcoming;
    }

    public void setHasMoreUpcoming(boolean hasMoreUpcoming) {
        this.hasMoreUpcoming = hasMoreUpcoming;
    }

    public boolean isHasMoreCompleted() {
        return hasMoreCompleted;
    }

    public void setHasMoreCompleted(boolean hasMoreCompleted) {
        this.hasMoreCompleted = hasMoreCompleted;
    }
}
