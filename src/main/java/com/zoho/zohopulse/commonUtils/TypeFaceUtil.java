/*
 * Loads typefaces from the assets folder under fonts/<name> and keeps them in a static map keyed
 * by font name, so each font is created only once while the process lives. A cache hit returns at
 * once; a blank name returns null and adds nothing to the map; a load failure is logged and
 * returns null without adding a map entry.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypeFaceUtil {

    private static final String TAG = TypeFaceUtil.class.getCanonicalName();
    private static HashMap<String, Typeface> fontTypeFaceMap = new HashMap<>();

    public static Typeface getFontFromAssets(Context context, String fontName){
        Typeface typeface = null;
        try {
            typeface = fontTypeFaceMap.get(fontName);
            if (typeface != null) {
            return typeface;
        }
        try {
            if(!StringUtils.isEmpty(fontName)) {
                String path = "fonts/" + fontName;
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                fontTypeFaceMap.put(fontName, typeface);
                return typeface;
            }
        }catch (Exception ignore){PrintStackTrack.printStackTrack(ignore);}
        }catch (Exception ignore){ PrintStackTrack.printStackTrack(ignore); }
        return typeface;
    }
}
