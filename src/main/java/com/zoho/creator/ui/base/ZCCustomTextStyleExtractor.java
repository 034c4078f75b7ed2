package com.zoho.creator.ui.base;

/**
 * Hands the ZCCustomTextStyle values to TypefaceManager, so layouts can name them in fontFamily.
 */
public class ZCCustomTextStyleExtractor extends TextStyleExtractor {

	private static ZCCustomTextStyleExtractor instance;

	private ZCCustomTextStyleExtractor() {
	}

	public static synchronized ZCCustomTextStyleExtractor getInstance() {
		if (instance == null) {
			instance = new ZCCustomTextStyleExtractor();
		}
		return instance;
	}

	@Override
	public TextStyle[] getTextStyles() {
		return ZCCustomTextStyle.values();
	}
}
