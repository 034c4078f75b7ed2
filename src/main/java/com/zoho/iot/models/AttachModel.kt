package com.zoho.iot.models

/**
 * The attachment that an image or PDF pick belongs to.
 */
typealias AttachModel = Attachment
