/*
 * Wraps a list of subform rows, each a ZCRecordForm, as one field value.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue

class SubformFieldValue(var subFormEntries: List<ZCRecordForm>) : FormFieldValue()
