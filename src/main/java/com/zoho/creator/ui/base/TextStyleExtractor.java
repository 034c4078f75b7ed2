/*
 * Looks up a TextStyle by name in the array a subclass supplies, returning the first whose name
 * equals the given one, or null.
 */
package com.zoho.creator.ui.base;

public abstract class TextStyleExtractor {
   
	
	public abstract TextStyle[] getTextStyles();
	
	public TextStyle getTextStyle(String styleName){
		TextStyle[] textStyles = getTextStyles();
		TextStyle gotTextStyle = null;
		for(int i=0;i<textStyles.length;i++){
			TextStyle textStyle = textStyles[i];
			if(textStyle.getName().equals(styleName)){
				gotTextStyle = textStyle;
				break;
			}
		}
		return gotTextStyle;
	}
}
