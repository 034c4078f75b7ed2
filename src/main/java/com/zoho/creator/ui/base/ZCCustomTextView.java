package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView of the creator UI: its typeface follows a TextStyle (from the fontFamily attribute or
 * setTextStyle) in the app's font, and its size follows the app's font scaling unless it is
 * marked fixed.
 */
public class ZCCustomTextView extends AppCompatTextView {

	private TextStyle textStyle;

	private boolean isFixedFontSize = false;

	public ZCCustomTextView(Context context) {
		this(context, null);
	}

	public ZCCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ZCCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}
		TypefaceManager.Companion.getINSTANCE().applyTypeface(this, context, attrs);
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
		TypefaceManager.Companion.getINSTANCE().applyTypeface(this, textStyle);
	}

	public boolean getIsFixedFontSize() {
		return isFixedFontSize;
	}

	public void setIsFixedFontSize(boolean isFixedFontSize) {
		this.isFixedFontSize = isFixedFontSize;
	}
}
