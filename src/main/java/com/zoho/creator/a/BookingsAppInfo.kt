/*
 * Holds a Creator application with its optional menu sections and a flag telling whether the UI
 * should refresh.
 */
package com.zoho.creator.a

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection

data class BookingsAppInfo(val zcApplication: ZCApplication, val zcSetions: List<AppMenuSection>?,val refreshUI:Boolean)
