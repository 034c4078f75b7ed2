/*
 * Page element that keeps an ordered list of children and points each child's parent link at
 * itself when the child is added or swapped in. Null arguments are ignored. Children can be read
 * by position, by count or by iterator, and the list is created on first use.
 */
package com.zoho.creator.zml.android.model

open class PageElementContainer(elementType: Int) : PageElement(elementType) {

    private val childElements by lazy {
        mutableListOf<PageElement>()
    }

    fun addChildElement(pageElement: PageElement?) {
        pageElement?.run {
            setParentElement(this@PageElementContainer)
            childElements.add(this)
        }
    }

    /**
     * targetElement must already be a child; if it is not, indexOf returns -1 and the assignment
     * throws IndexOutOfBoundsException.
     */
    fun updateChildElement(updatedElement: PageElement?, targetElement: PageElement) {
        updatedElement?.run {
            setParentElement(this@PageElementContainer)
            childElements[childElements.indexOf(targetElement)] = this
        }
    }

    fun getChildElement(position: Int): PageElement? {
        return childElements.getOrNull(position)
    }

    fun getChildCount(): Int {
        return childElements.size
    }

    /**
     * Calling remove on this iterator removes the child from the container itself.
     */
    fun getChildIterator(): MutableIterator<PageElement> {
        return childElements.iterator()
    }


}
