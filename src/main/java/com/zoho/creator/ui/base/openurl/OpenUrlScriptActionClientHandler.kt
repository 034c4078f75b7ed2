/*
 * Single callback through which a client reacts to a script refresh action.
 */
package com.zoho.creator.ui.base.openurl

interface OpenUrlScriptActionClientHandler {

    fun handleScriptRefreshAction()
}
