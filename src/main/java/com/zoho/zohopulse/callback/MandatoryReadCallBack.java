/*
 * Callback for mandatory-read state: enabling mark-as-read, saving with partition, section and
 * count, and clearing.
 */
package com.zoho.zohopulse.callback;

public interface MandatoryReadCallBack {
    void isMarkAsReadEnabled(boolean isEnabled);

    void onMandatoryReadSaved(String partitionId,String sectionId,int readCount);

    void onMandatoryReadCleared();
}
