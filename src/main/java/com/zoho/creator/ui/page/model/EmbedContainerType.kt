/*
 * Lists the two kinds of embed container: default and iframe.
 */
package com.zoho.creator.ui.page.model

enum class EmbedContainerType {
    DEFAULT,IFRAME
}
