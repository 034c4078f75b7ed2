package com.zoho.zohopulse.viewutils.richtexteditor;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts between the network's rich content (a JSON array of text pieces and start/end
 * markers: b, i, u, s, bq, ol, ul, linkUrl) and HTML, which the editor web view and plain text
 * views show.
 */
public class RichEditorParser {

    private static final String[][] MARKERS = {
            {"b", "b"}, {"i", "i"}, {"u", "u"}, {"s", "strike"}, {"bq", "blockquote"}, {"ol", "ol"}, {"ul", "ul"}
    };

    /**
     * The content as HTML: each marker pair becomes its tag, a link its anchor and text is escaped
     * with line breaks kept. The HTML is the same for a post, a comment (isComment) and the editor
     * (isEditor).
     */
    public static String getRichEditorHtmlContent(JSONArray contentArray, boolean isComment, boolean isEditor) {
        StringBuilder html = new StringBuilder();
        if (contentArray == null) {
            return "";
        }
        try {
            for (int index = 0; index < contentArray.length(); index++) {
                JSONObject piece = contentArray.optJSONObject(index);
                if (piece == null) {
                    String plain = contentArray.optString(index, "");
                    html.append(escape(plain));
                    continue;
                }
                boolean marker = false;
                for (String[] pair : MARKERS) {
                    String value = piece.optString(pair[0]);
                    if ("start".equals(value)) {
                        html.append('<').append(pair[1]).append('>');
                        marker = true;
                    } else if ("end".equals(value)) {
                        html.append("</").append(pair[1]).append('>');
                        marker = true;
                    }
                }
                if (marker) {
                    continue;
                }
                String text = piece.optString("text", "");
                String linkUrl = piece.optString("linkUrl", "");
                if (!TextUtils.isEmpty(linkUrl)) {
                    html.append("<a href=\"").append(escape(linkUrl)).append("\">")
                            .append(escape(TextUtils.isEmpty(text) ? linkUrl : text)).append("</a>");
                } else if (piece.has("zuid") && !TextUtils.isEmpty(text)) {
                    html.append(escape(text.startsWith("@") ? text : "@" + text));
                } else {
                    html.append(escape(text));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return html.toString();
    }

    /**
     * HTML as styled text for a text view.
     */
    public static Spanned fromHtml(String html, Context context, CustomTextView customTextView) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_COMPACT);
    }

    private static String escape(String text) {
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
