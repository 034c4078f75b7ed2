package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zoho.creator.framework.model.theme.typography.FontStyle;
import com.zoho.creator.ui.base.util.newtheme.NewThemeTypographyAndroidViewUtil;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText of the creator UI: typeface from a TextStyle like ZCCustomTextView, font scaling unless
 * fixed, and a switch that turns editing off while keeping the text shown.
 */
public class ZCCustomEditText extends AppCompatEditText {

	private TextStyle textStyle;

	private boolean isFixedFontSize = false;

	/** Whether the text is being typed by the user (false once it is set by the form). */
	private boolean isTyping = false;

	/** Text kept left-to-right whatever the locale (phone numbers, dial codes). */
	private boolean isAlwaysLTR = false;

	public ZCCustomEditText(Context context) {
		this(context, null);
	}

	public ZCCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ZCCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public void setTyping(boolean isTyping) {
		this.isTyping = isTyping;
	}

	public boolean isAlwaysLTR() {
		return isAlwaysLTR;
	}

	public void setAlwaysLTR(boolean alwaysLTR) {
		this.isAlwaysLTR = alwaysLTR;
		setTextDirection(alwaysLTR ? TEXT_DIRECTION_LTR : TEXT_DIRECTION_INHERIT);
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

	/**
	 * Applies a style of the new theme's typography: size, line height, letter spacing and weight.
	 */
	public void setTextStyleForNewTheme(FontStyle fontStyle) {
		NewThemeTypographyAndroidViewUtil.INSTANCE.applyToEditText(this, fontStyle);
	}

	public boolean getIsFixedFontSize() {
		return isFixedFontSize;
	}

	public void setIsFixedFontSize(boolean isFixedFontSize) {
		this.isFixedFontSize = isFixedFontSize;
	}

	/**
	 * When not editable the field takes no focus and shows no cursor, so it acts as a label or a
	 * tap target.
	 */
	public void setEditable(boolean editable) {
		setFocusable(editable);
		setFocusableInTouchMode(editable);
		setCursorVisible(editable);
		setLongClickable(editable);
	}

	/**
	 * A thin cursor in the context's accent colour.
	 */
	public static Drawable getCursorDrawable(Context context) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true);
		GradientDrawable cursorDrawable = new GradientDrawable();
		cursorDrawable.setColor(typedValue.data);
		cursorDrawable.setSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()), 0);
		return cursorDrawable;
	}
}
