/*
 * Command meta that gives ICustomizedFieldMeta its title and fields, IStatus its status list and
 * IIcon an Int icon.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

data class CustomizedCommandMeModule(
   override val title: SimpleFieldMeta,
   override val fields: List<SimpleFieldMeta>,
   override val status: List<SimpleFieldMeta>,
   override val icon: Int
): ICustomizedFieldMeta, IStatus, IIcon
