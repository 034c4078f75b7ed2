/*
 * Holds the theme color passed to SceneHandler, blue unless changed.
 */
package com.zoho.creator.ar

import android.graphics.Color

class ThemeConfigProperties{

    var themeColor=Color.BLUE
}
