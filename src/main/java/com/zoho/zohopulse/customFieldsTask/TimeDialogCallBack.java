/*
 * Time picker result: the chosen time as a String, or the value was cleared.
 */
package com.zoho.zohopulse.customFieldsTask;

public interface TimeDialogCallBack {
    void onFinishDialog(String time);
    void onClearDialog();
}
