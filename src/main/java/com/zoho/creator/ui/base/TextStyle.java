package com.zoho.creator.ui.base;

/**
 * A named text style (weight/slant). TextStyleExtractor looks styles up by this name and
 * TypefaceManager resolves the typeface for it.
 */
public interface TextStyle {

	String getName();
}
