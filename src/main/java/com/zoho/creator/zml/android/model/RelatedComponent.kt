/*
 * Names a component in an app by link names, with a type code and owner id that default to -1.
 * RelatedElement entries are added in order. getRelatedElements hands back the same backing list,
 * so later additions show up in it.
 */
package com.zoho.creator.zml.android.model

class RelatedComponent(
    val type: Int = -1, val appLinkName: String,
    val componentLinkName: String, private val ownerZUID: Long = -1
) {

    private val relatedElements: ArrayList<RelatedElement> = ArrayList<RelatedElement>()
    var environment: String = ""

    fun addRelatedElement(relatedElement: RelatedElement) {
        relatedElements.add(relatedElement)
    }

    fun getRelatedElements(): List<RelatedElement> {
        return relatedElements
    }

    companion object {
        const val FORM_RELATED_ELEMENT = 5000
        const val REPORT_RELATED_ELEMENT = 5001
    }

}
