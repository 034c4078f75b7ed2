package com.zoho.creator.ui.base;

/**
 * The text styles the creator UI uses. The name is the value a layout gives in the fontFamily
 * attribute of a ZCCustomTextView / ZCCustomEditText.
 */
public enum ZCCustomTextStyle implements TextStyle {
	NORMAL("Regular"),
	LIGHT("Light"),
	BOLD("Bold"),
	ITALIC("Italic"),
	MEDIUM("Medium"),
	BLACK("Black"),
	BOLD_ITALIC("BoldItalic"),
	EXTRA_BLACK("ExtraBlack"),
	EXTRA_BOLD("ExtraBold"),
	EXTRA_LIGHT("ExtraLight"),
	LIGHT_ITALIC("LightItalic"),
	SEMI_BOLD("SemiBold"),
	SEMI_BOLD_ITALIC("SemiBoldItalic"),
	THIN("Thin");

	private final String name;

	ZCCustomTextStyle(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
