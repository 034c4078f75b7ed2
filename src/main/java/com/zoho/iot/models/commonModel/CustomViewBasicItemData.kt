package com.zoho.iot.models.commonModel

/**
 * An entry of a custom view category list: a single view or a group of views.
 */
typealias CustomViewBasicItemData = CustomViewCategories
