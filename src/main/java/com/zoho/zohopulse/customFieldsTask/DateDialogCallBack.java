/*
 * Date picker result: either the chosen date or the value was cleared.
 */
package com.zoho.zohopulse.customFieldsTask;

import java.util.Date;

public interface DateDialogCallBack {
    void onFinishDialog(Date date);

    void onClearDialog();
}
