package com.zoho.creator.framework.model.components.form.recordValue

/**
 * Base of the value models that a form field's record value holds (text, choices, name,
 * address, phone number, files ...).
 */
abstract class FormFieldValue
