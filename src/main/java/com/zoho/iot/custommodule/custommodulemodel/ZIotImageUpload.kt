/*
 * Holds one image-upload form field as an immutable ZIotCustom value, pairing the interface's
 * field metadata with an optional image Uri and Context, an image id and placeholder data.
 */
package com.zoho.iot.custommodule.custommodulemodel

import android.content.Context
import android.net.Uri

/**
 * Being a data class, equals, hashCode and copy cover every constructor property, Context and Uri
 * included.
 */
data class ZIotImageUpload(
    override val fieldLabel: String,
    override val id: String,
    override val uiType: Int,
    override val key: String,
    override val isRequired: Boolean,
    override val jsonType: String,
    override val dataType: String,
    override val dataTypeGroup: String,
    override val isEditable: Boolean,
    override val isShow: Boolean,
    override val permissionType: String,
    override val fieldValue: String,
    val imageUri: Uri?,
    val context: Context?,
    val imageId: String,
    override val showError: Boolean,
    override val showErrorMessage: String,
    override val apiName: String,
    val placeHolderData: PlaceHolderData
) : ZIotCustom
