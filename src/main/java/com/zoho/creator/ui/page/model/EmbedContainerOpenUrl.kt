/*
 * Carries a URL to open with its target container's name and type.
 */
package com.zoho.creator.ui.page.model

class EmbedContainerOpenUrl(val url:String, val containerName:String, val containerType: EmbedContainerType) {
}
