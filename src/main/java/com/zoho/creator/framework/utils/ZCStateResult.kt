/*
 * Holds an immutable state value together with its accompanying message.
 */
package com.zoho.creator.framework.utils

class ZCStateResult<T>(val state: T, val message: String)
