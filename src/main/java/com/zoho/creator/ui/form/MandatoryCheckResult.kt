/*
 * Holds the outcome of a mandatory check: a success flag, the failing field and its message.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.ZCField

class MandatoryCheckResult(var isMandatoryCheckSuccessful: Boolean, var mandatoryErrorField: ZCField?, var mandatoryErrorMessage: String?)
