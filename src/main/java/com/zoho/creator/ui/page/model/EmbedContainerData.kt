/*
 * Pairs an embed container's name with its type, default or iframe.
 */
package com.zoho.creator.ui.page.model

class EmbedContainerData(val containerType: EmbedContainerType,val containerName:String) {
}
