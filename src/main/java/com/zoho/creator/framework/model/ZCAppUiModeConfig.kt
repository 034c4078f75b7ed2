/*
 * Groups the light and dark app themes with the preferred theme option.
 */
package com.zoho.creator.framework.model

class ZCAppUiModeConfig(val lightTheme : ZCAppTheme, val darkTheme : ZCAppTheme,val prefTheme:
ThemeOptions){

}
