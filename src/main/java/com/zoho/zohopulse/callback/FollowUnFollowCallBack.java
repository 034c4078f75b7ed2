/*
 * Callback reporting a single int follow or favorite state through followUnFollowCount.
 */
package com.zoho.zohopulse.callback;

public interface FollowUnFollowCallBack {
    public void followUnFollowCount(int isfavorite);
}
