package com.zoho.creator.framework.model.components

/**
 * What a form component carries in a section list or app menu: the titles of its add and edit
 * screens and whether it is a stateless form.
 */
class FormComponentInfo(val addRecordTitle: String?, val editRecordTitle: String?, val isStatelessForm: Boolean) : ComponentTypeSpecificInfo
