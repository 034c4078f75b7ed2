/*
 * Stand-in for the CustomFontHtml library's font loader interface (info.degois.damien.android),
 * which is not served. Written for this build from the creator reports' calls only.
 */
package info.degois.damien.android.CustomFontHtml;

import android.graphics.Typeface;

public interface ICustomFontLoader {
    Typeface getTypeFace(String typefaceName);
}
