/*
 * Stand-in for the CustomFontHtml library's CustomHtml (info.degois.damien.android), which is not
 * served. Written for this build from the creator reports' calls only: HTML becomes styled text
 * through android.text.Html with the given image getter and tag handler; the font loader is kept
 * for the callers' signature, and font faces are left to the default typeface.
 */
package info.degois.damien.android.CustomFontHtml;

import android.text.Html;
import android.text.Spanned;

public class CustomHtml {

    public static Spanned fromHtml(String source, int flags, ICustomFontLoader fontLoader, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source == null ? "" : source, flags, imageGetter, tagHandler);
    }
}
