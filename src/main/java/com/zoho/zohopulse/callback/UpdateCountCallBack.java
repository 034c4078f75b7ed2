/*
 * Callback carrying updated read and dismiss counts together.
 */
package com.zoho.zohopulse.callback;

public interface UpdateCountCallBack {
    void updateReadCount(int updatedReadCount, int updatedDismissCount);
}
