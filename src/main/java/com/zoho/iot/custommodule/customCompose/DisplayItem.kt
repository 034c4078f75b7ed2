/*
 * Carries an optional section and an optional named group of subform sections, defaulting to null
 * and a blank name.
 */
package com.zoho.iot.custommodule.customCompose

import com.zoho.iot.custommodule.custommodulemodel.SectionData

data class DisplayItem(
    val normalSection: SectionData? = null,
    val subFormGroup: List<SectionData>? = null,
    val subFormGroupName: String = ""
)
