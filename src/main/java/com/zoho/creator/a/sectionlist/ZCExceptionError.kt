/*
 * Pairs a ZCException with its AsyncProperties as section-list ErrorData.
 */
package com.zoho.creator.a.sectionlist

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.AsyncProperties

class ZCExceptionError(val exception: ZCException, val asyncProperties: AsyncProperties) : ErrorData
