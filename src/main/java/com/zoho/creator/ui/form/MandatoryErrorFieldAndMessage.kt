/*
 * Pairs a field that failed its mandatory check with its error message.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.ZCField

class MandatoryErrorFieldAndMessage(var mandatoryErrorFeild: ZCField?, var mandatoryErrorMessage: String?)
