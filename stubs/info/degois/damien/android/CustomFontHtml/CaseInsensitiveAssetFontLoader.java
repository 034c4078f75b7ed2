/*
 * Stand-in for the CustomFontHtml library's asset font loader (info.degois.damien.android), which
 * is not served. Written for this build from the creator reports' calls only: it finds a font in
 * the app's "fonts" assets by name, ignoring case, and keeps the loaded fonts.
 */
package info.degois.damien.android.CustomFontHtml;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CaseInsensitiveAssetFontLoader implements ICustomFontLoader {

    private final Context context;
    private final Map<String, Typeface> loaded = new HashMap<>();

    public CaseInsensitiveAssetFontLoader(Context context) {
        this.context = context;
    }

    @Override
    public Typeface getTypeFace(String typefaceName) {
        if (typefaceName == null) {
            return null;
        }
        String key = typefaceName.toLowerCase();
        if (loaded.containsKey(key)) {
            return loaded.get(key);
        }
        Typeface typeface = null;
        try {
            String[] files = context.getAssets().list("fonts");
            if (files != null) {
                for (String file : files) {
                    String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
                    if (name.toLowerCase().equals(key)) {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
                        break;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        loaded.put(key, typeface);
        return typeface;
    }
}
