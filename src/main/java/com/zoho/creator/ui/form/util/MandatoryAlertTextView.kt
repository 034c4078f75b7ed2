/*
 * Text view for mandatory-field alerts that sets its colour at construction, plus extra-small body
 * typography under the new theme, or a form resource colour otherwise.
 */
package com.zoho.creator.ui.form.util

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R

class MandatoryAlertTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ZCCustomTextView(context, attrs) {

    /**
     * Whether a new-theme config exists for this context picks the branch, and it is checked only
     * once, when the view is built.
     */
    private val isNewTheme: Boolean = getZCNewThemeConfig(context) != null
    init {
        if(isNewTheme){
            setTextColor(getZCNewThemeConfig(context)!!.warningColor.surface.default)
            setTextStyleForNewTheme(getZCNewThemeConfig(context)!!.typography.bodyExtraSmall.regular)
        }else{
            setTextColor(ContextCompat.getColor(context, R.color.form_mandatory_fields_alert_color))
        }
    }

}
