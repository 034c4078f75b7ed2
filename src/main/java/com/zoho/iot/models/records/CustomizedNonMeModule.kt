/*
 * Carries a title, fields, status fields and an image string, exposed through three separately
 * implemented interfaces.
 */
package com.zoho.iot.models.records

import com.zoho.iot.settings.SimpleFieldMeta

data class CustomizedNonMeModule(
    override val title: SimpleFieldMeta,
    override val fields: List<SimpleFieldMeta>,
    override val status: List<SimpleFieldMeta>,
    override val image: String
) : ICustomizedFieldMeta, IStatus, IImage
