package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zoho.creator.framework.model.theme.typography.FontStyle;
import com.zoho.creator.ui.base.util.newtheme.NewThemeTypographyAndroidViewUtil;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView of the creator UI: its typeface follows a TextStyle (from the fontFamily attribute or
 * setTextStyle) in the app's font, and its size follows the app's font scaling unless it is
 * marked fixed.
 */
public class ZCCustomTextView extends AppCompatTextView {

	private TextStyle textStyle;

	private boolean isFixedFontSize = false;

	private boolean isFontIcon = false;

	private Drawable supportForegroundDrawable;

	private int supportForegroundGravity;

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

	/**
	 * Applies a style of the new theme's typography: size, line height, letter spacing and weight.
	 */
	public void setTextStyleForNewTheme(FontStyle fontStyle) {
		NewThemeTypographyAndroidViewUtil.INSTANCE.applyToTextView(this, fontStyle);
	}

	public boolean isFontIcon() {
		return isFontIcon;
	}

	/**
	 * A font icon view shows its text (an icon code) in the app's icon font.
	 */
	public void setFontIcon(boolean isFontIcon) {
		this.isFontIcon = isFontIcon;
		if (isFontIcon) {
			TypefaceManager.Companion.getINSTANCE().applyFontIconTypeface(this);
		}
	}

	public boolean getIsFixedFontSize() {
		return isFixedFontSize;
	}

	public void setIsFixedFontSize(boolean isFixedFontSize) {
		this.isFixedFontSize = isFixedFontSize;
	}

	/**
	 * Draws the drawable over the text (a marker dot, for example) at the gravity given, in its own
	 * size; with no gravity it fills the view. Null removes it.
	 */
	public void setSupportForegroundDrawable(Drawable drawable, int gravity) {
		supportForegroundDrawable = drawable;
		supportForegroundGravity = gravity;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (supportForegroundDrawable != null) {
			Rect bounds = new Rect();
			int gravity = supportForegroundGravity == Gravity.NO_GRAVITY ? Gravity.FILL : supportForegroundGravity;
			Gravity.apply(gravity, Math.max(supportForegroundDrawable.getIntrinsicWidth(), 0), Math.max(supportForegroundDrawable.getIntrinsicHeight(), 0), new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()), bounds);
			supportForegroundDrawable.setBounds(bounds);
			supportForegroundDrawable.draw(canvas);
		}
	}
}
