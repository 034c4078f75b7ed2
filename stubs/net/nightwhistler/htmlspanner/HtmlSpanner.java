/*
 * Stand-in for net.nightwhistler.htmlspanner:htmlspanner (HtmlSpanner), which is not served.
 * Written for this build from the creator reports' calls only: it turns HTML into styled text
 * through android.text.Html, loading images with the given image getter. It is not the library's code.
 */
package net.nightwhistler.htmlspanner;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class HtmlSpanner {

    private final Html.ImageGetter imageGetter;

    public HtmlSpanner(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    public Spannable fromHtml(String html) {
        return new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }
}
