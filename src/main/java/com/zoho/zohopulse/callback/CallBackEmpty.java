/*
 * Callback with one no-argument hook, onClickBack, for a back action.
 */
package com.zoho.zohopulse.callback;

public interface CallBackEmpty {

    void onClickBack();

}
