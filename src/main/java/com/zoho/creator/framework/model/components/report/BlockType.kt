package com.zoho.creator.framework.model.components.report

import androidx.annotation.IntDef

/**
 * Kind of a datablock: ZCDatablock.BLOCKTYPE_NATIVE or BLOCKTYPE_OTHER_REPORT.
 */
@IntDef(ZCDatablock.BLOCKTYPE_NATIVE, ZCDatablock.BLOCKTYPE_OTHER_REPORT)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class BlockType
