package com.zoho.iot.models.bottomBarModels

/**
 * A bottom menu's custom view is the common custom view model.
 */
typealias CustomView = com.zoho.iot.models.commonModel.CustomView
