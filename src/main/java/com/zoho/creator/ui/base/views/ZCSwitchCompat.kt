/*
 * A SwitchCompat that tints itself with the app theme colour from its context, whether it is
 * created from code or from XML.
 */
package com.zoho.creator.ui.base.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

class ZCSwitchCompat : SwitchCompat {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ZCBaseUtil.setColorToSwitch(context, this, ZCBaseUtilKt.getAppThemeColorFromContext(context))
    }

}
