/*
 * Queues URL-open requests aimed at a popup's embedded containers, matched by container type and
 * name against the fixed list given at construction. postEmbedContainerOpenUrl creates the pending
 * list on first use. It then replaces a queued request for the same container, or appends a new
 * one only when a matching container exists in embedContainers. Callers later read the queue
 * through getPendingContainerOpenUrls.
 */
package com.zoho.creator.ui.page

import com.zoho.creator.ui.page.model.EmbedContainerData
import com.zoho.creator.ui.page.model.EmbedContainerOpenUrl
import com.zoho.creator.ui.page.model.EmbedContainerType

class EmbedContainerHelperForPopup(private val embedContainers: List<EmbedContainerData>) {


    /**
     * Stays null until the first post. A non-null list only means something was posted; it can
     * still be empty if every posted container was unavailable.
     */
    internal var pendingContainerOpenUrls: ArrayList<EmbedContainerOpenUrl>? = null

    fun postEmbedContainerOpenUrl(
        openUrl: EmbedContainerOpenUrl
    ): Boolean {

        if (pendingContainerOpenUrls == null) {
            pendingContainerOpenUrls = ArrayList()
        }

        pendingContainerOpenUrls?.let { openUrls ->
            val size = openUrls.size
            for (i in 0 until size) {
                val containerOpenUrl = openUrls[i]
                // Replace an already pending URL for the same container
                if (containerOpenUrl.containerType === openUrl.containerType &&
                    containerOpenUrl.containerName == openUrl.containerName) {
                    openUrls[i] = openUrl
                    return true
                }
            }
            // Replacements above do not repeat this check. An unknown container returns false and
            // leaves the list unchanged.
            if (isEmbedContainerAvailable(
                    openUrl.containerName,
                    openUrl.containerType
                )
            )
                return openUrls.add(openUrl)
        }
        return false
    }

    fun getPendingContainerOpenUrls(): ArrayList<EmbedContainerOpenUrl>? {
        return pendingContainerOpenUrls
    }

    fun isEmbedContainerAvailable(
        containerName: String,
        containerType: EmbedContainerType
    ): Boolean {
        for (containerData in embedContainers) {
            if (containerType === containerData.containerType &&
                    containerData.containerName == containerName
            ) return true
        }
        return false
    }

    /**
     * Returns the type of the first container with this name, so if one name appears under several
     * types, the later entries are never returned.
     */
    fun findContainerTypeIfAvailable(containerName: String): EmbedContainerType? {
        for (containerData in embedContainers) {
            if (containerData.containerName == containerName) return containerData.containerType
        }
        return null
    }
}
