package com.zoho.creator.a;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.zoho.creator.a.localstorage.legacy.recents.RecentsDatabaseDao;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.TypefaceManager;

import java.util.List;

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

    /**
     * The typeface for a section's icon given as a raw unicode value: those code points are the
     * glyphs of the app's own icon font.
     */
    public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, ZCSection section) {
        return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf");
    }

    /**
     * The typeface for a component's icon given as a raw unicode value, as for sections.
     */
    public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, NavigableComponent component) {
        return TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf");
    }

    /**
     * The recently opened components, as the recents database keeps them.
     */
    public static List<AccessedComponents> getRecentlyVisited(Context context) {
        return RecentsDatabaseDao.INSTANCE.getAccessedComponentList(context);
    }
}
