/*
 * Base exception for deep-link handling failures; its message may be null.
 */
package com.zoho.creator.a.deeplinking

open class DeepLinkingHandlerException(message: String? = null) : Exception(message)
