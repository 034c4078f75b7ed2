package com.zoho.creator.framework.model.components.report

import androidx.annotation.IntDef

/**
 * Layout of a datablock: ZCDatablock.LAYOUTTYPE_XML_REPORT, LAYOUTTYPE_CUSTOM or
 * LAYOUTTYPE_LEFT_RIGHT.
 */
@IntDef(ZCDatablock.LAYOUTTYPE_XML_REPORT, ZCDatablock.LAYOUTTYPE_CUSTOM, ZCDatablock.LAYOUTTYPE_LEFT_RIGHT)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class LayoutType
