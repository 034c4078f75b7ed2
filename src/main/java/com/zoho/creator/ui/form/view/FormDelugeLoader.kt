/*
 * A progress bar whose background is set to the theme's light surface color when the context has a
 * new theme config; otherwise the background is not changed here.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.util.AttributeSet
import com.zoho.creator.ui.base.CustomProgressBar
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

class FormDelugeLoader : CustomProgressBar{

    constructor (context: Context) : super(context){
        // All three constructors repeat this step, so every creation path gets the themed
        // background.
        getZCNewThemeConfig(this.context)?.let {
            setBackgroundColor(it.neutralColor.surface.light)
        }
    }
    constructor (context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        getZCNewThemeConfig(this.context)?.let {
            setBackgroundColor(it.neutralColor.surface.light)
        }
    }
    constructor (context: Context, attributeSet: AttributeSet?, int: Int) : super(context, attributeSet, int){
        getZCNewThemeConfig(this.context)?.let {
            setBackgroundColor(it.neutralColor.surface.light)
        }
    }
}
