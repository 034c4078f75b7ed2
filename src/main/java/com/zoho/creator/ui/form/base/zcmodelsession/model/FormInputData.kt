/*
 * Empty InputData marker for forms; the form helper only casts it.
 */
package com.zoho.creator.ui.form.base.zcmodelsession.model

import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData

class FormInputData: InputData {
}
