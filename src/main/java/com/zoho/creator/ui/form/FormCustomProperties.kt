/*
 * Form-specific ComponentCustomProperties subtype that adds no members.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.ui.base.ComponentCustomProperties

class FormCustomProperties : ComponentCustomProperties(){
}
