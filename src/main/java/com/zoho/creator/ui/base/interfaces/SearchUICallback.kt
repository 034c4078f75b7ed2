package com.zoho.creator.ui.base.interfaces

/**
 * Events sent from the shared search bar to the fragment that currently holds it.
 */
interface SearchUICallback {
    /**
     * Called whenever the back icon was pressed in the search UI
     */
    fun onBackIconPressed()

    /**
     * Called whenever the keyboard "done" button was pressed
     */
    fun onEditorActionPerformed()

    /**
     * Called whenever the text in search edittext has been changed
     *
     * @param searchString text which contain in edittext
     */
    fun onTextChanged(searchString: String)
}
