package com.zoho.zohopulse.viewutils.richtexteditor;

import android.content.Context;
import android.graphics.Color;
import android.text.style.QuoteSpan;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;

/**
 * A block quote in a post or comment, as the rich text editor writes it: the quote stripe in the
 * card's shadow colour (the colours RectBgQuoteSpan uses).
 */
public class RichEditorQuoteSpan extends QuoteSpan {

    public RichEditorQuoteSpan(Context context) {
        super(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.card_view_bottom_shadow)));
    }
}
