/*
 * Wraps a form as a UI model holder; updates reassign form in place.
 */
package com.zoho.creator.ui.form.base.zcmodelsession.model

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder

class FormUIModelHolder(var form: ZCForm): ZCComponentUIModelHolder {
}
