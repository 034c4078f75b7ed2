package com.zoho.iot.models.commonModel

/**
 * An entry of a report category list: a single report or a group of reports.
 */
typealias CustomViewDataClass = CustomViewCategories
