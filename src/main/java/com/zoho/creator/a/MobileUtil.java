package com.zoho.creator.a;

import android.content.Context;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * App shell utilities. Holds only the members that the built app-shell files call so far.
 */
public class MobileUtil {

    private static final String TAG = "MobileUtil";

    /**
     * Hands the app's record database to the framework, once; later calls return the helper the
     * framework already holds.
     */
    public static ZCRecordsDBHelper initializeAndGetZCRecordsDBHelper(Context context) {
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (recordsDBHelper == null) {
            recordsDBHelper = new RecordsDBHelper(context);
            ZOHOCreator.INSTANCE.setRecordsDBHelper(recordsDBHelper);
        }
        return recordsDBHelper;
    }

    /**
     * Records an error that the app recovered from as a non-fatal exception, with the message
     * telling where it happened.
     */
    public static void addJAnalyticsNonFatalException(String customMsgToAppend, Throwable throwable) {
        Log.e(TAG, customMsgToAppend, throwable);
    }
}
