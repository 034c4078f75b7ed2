/*
 * Viewer input for a form context, adding an optional form field that stays null until set.
 */
package com.zoho.creator.ui.base.ar.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField

class FormARViewerInputData(zcComponent: ZCComponent): ARViewerInputData(zcComponent) {
    var arField: ZCField? = null
}
