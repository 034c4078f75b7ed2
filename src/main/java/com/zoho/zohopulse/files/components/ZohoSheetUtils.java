package com.zoho.zohopulse.files.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

/**
 * Hands a spreadsheet attachment to the Zoho Sheet app when it is installed (written from its
 * callers: checkZohoSheet before openZohoSheet, with the file's resource id). Like the chat hand-off
 * in ChannelChatActivity, the app is started through its launch intent with the file in the extras.
 */
public class ZohoSheetUtils {

    static final String ZOHO_SHEET_PACKAGE = "com.zoho.sheet.android";

    public static boolean checkZohoSheet(Context context) {
        return context != null && CommonUtils.isPackageInstalled(ZOHO_SHEET_PACKAGE, context.getPackageManager());
    }

    public static void openZohoSheet(Activity activity, boolean isZohoSheetFile, String resourceId, String fileName) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ZOHO_SHEET_PACKAGE);
            Bundle bundle = new Bundle();
            bundle.putString("resource_id", resourceId);
            bundle.putString("file_name", fileName);
            bundle.putBoolean("is_zoho_sheet_file", isZohoSheetFile);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
