package com.zoho.creator.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of the creator UI: like ZCCustomTextView, its typeface follows the fontFamily attribute
 * in the app's font, and its size follows the app's font scaling unless it is marked fixed.
 */
public class ZCCustomButton extends AppCompatButton {

	private boolean isFixedFontSize = false;

	public ZCCustomButton(Context context) {
		this(context, null);
	}

	public ZCCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ZCCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}
		TypefaceManager.Companion.getINSTANCE().applyTypeface(this, context, attrs);
	}

	public boolean getIsFixedFontSize() {
		return isFixedFontSize;
	}

	public void setIsFixedFontSize(boolean isFixedFontSize) {
		this.isFixedFontSize = isFixedFontSize;
	}
}
