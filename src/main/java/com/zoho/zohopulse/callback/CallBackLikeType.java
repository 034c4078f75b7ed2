/*
 * Callback reporting an action type with its RecyclerView holder, and toggling scrolling.
 */
package com.zoho.zohopulse.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface CallBackLikeType {
    void actionType(int actionType, RecyclerView.ViewHolder holder);
    void scrollEnableRecyclerView(boolean isEnable);
}
