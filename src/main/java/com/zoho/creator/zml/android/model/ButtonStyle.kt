/*
 * A TextStyle with a background color added, which defaults to opaque black.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

class ButtonStyle(var backgroundColor: Int = Color.BLACK) : TextStyle() {

}
