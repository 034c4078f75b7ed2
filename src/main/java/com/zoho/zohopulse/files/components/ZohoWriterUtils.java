package com.zoho.zohopulse.files.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

/**
 * Hands a document attachment to the Zoho Writer app when it is installed (written from its
 * callers: checkZohoWriter before openWriterDocument, with the file's resource id). The app is
 * started through its launch intent with the document in the extras.
 */
public class ZohoWriterUtils {

    static final String ZOHO_WRITER_PACKAGE = "com.zoho.writer";

    public static boolean checkZohoWriter(Context context) {
        return context != null && CommonUtils.isPackageInstalled(ZOHO_WRITER_PACKAGE, context.getPackageManager());
    }

    public static void openWriterDocument(Context context, String resourceId, String fileName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(ZOHO_WRITER_PACKAGE);
            Bundle bundle = new Bundle();
            bundle.putString("resource_id", resourceId);
            bundle.putString("file_name", fileName);
            intent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
