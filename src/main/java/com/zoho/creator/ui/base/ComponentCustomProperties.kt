/*
 * Open and empty: it declares no members, and subclasses may extend it.
 */
package com.zoho.creator.ui.base

open class ComponentCustomProperties
