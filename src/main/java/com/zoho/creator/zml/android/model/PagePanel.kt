/*
 * Keeps a panel's related child elements in insertion order, so that later code can ask whether a
 * given element belongs to the panel.
 */
package com.zoho.creator.zml.android.model

open class PagePanel : PageElementContainer(3) {

    /**
     * Built on first use; an add or a non-null lookup creates the list, and duplicates are kept.
     */
    private val relatedChildElements: MutableList<RelatedElement> by lazy {
        ArrayList()
    }

    fun addRelatedChildElements(relatedChildElement: RelatedElement?) {
        if (relatedChildElement == null) {
            return
        }
        relatedChildElements.add(relatedChildElement)
    }

    fun hasRelatedChildElement(relatedChildElement: RelatedElement?): Boolean {
        if (relatedChildElement == null) {
            return false
        }
        return relatedChildElements.contains(relatedChildElement)
    }

}
