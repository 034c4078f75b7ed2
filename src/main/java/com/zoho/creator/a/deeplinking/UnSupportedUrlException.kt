/*
 * Deep-link error for an unsupported link; its URL is also the exception message.
 */
package com.zoho.creator.a.deeplinking

class UnSupportedUrlException(val url: String) : DeepLinkingHandlerException(url)
