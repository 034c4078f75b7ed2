/*
 * Callback that hands a Thread object to the implementer.
 */
package com.zoho.zohopulse.callback;

public interface ThreadCallBack {
    public void setThread(Thread thread);
}
