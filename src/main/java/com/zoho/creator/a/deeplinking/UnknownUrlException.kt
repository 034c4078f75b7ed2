/*
 * Deep-link error for an unknown link; its URL is also the exception message.
 */
package com.zoho.creator.a.deeplinking

class UnknownUrlException(val url: String) : DeepLinkingHandlerException(url)
