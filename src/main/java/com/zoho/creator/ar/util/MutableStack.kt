/*
 * Last-in, first-out stack that pushes and pops at the end of an ArrayList.
 */
package com.zoho.creator.ar.util

class MutableStack<E> {
    private val elements: ArrayList<E> = ArrayList()

    fun push(element: E) {
        elements.add(element)
    }

    fun peek(): E = elements.last()

    /**
     * On an empty stack this throws IndexOutOfBoundsException, and peek throws
     * NoSuchElementException.
     */
    fun pop(): E = elements.removeAt(elements.size - 1)

    fun isEmpty(): Boolean = elements.isEmpty()

    fun size(): Int = elements.size

    override fun toString(): String =
        "MutableStack(${elements.joinToString()})"
}
