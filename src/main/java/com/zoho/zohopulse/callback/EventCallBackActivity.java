/*
 * Callback that passes a CallBackEmpty listener along with a position to the implementer.
 */
package com.zoho.zohopulse.callback;

public interface EventCallBackActivity {

    public void onMethodCallback(CallBackEmpty listener, int position);

}
