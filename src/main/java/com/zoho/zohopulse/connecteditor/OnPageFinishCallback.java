/*
 * Single hook that is called once a page finishes loading.
 */
package com.zoho.zohopulse.connecteditor;

public interface OnPageFinishCallback {

        void onLoadCompleted();

}
