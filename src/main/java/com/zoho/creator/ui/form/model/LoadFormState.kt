/*
 * Works out how the form should open, then loads it with or without saved-state restoration. For
 * entry type 1, it parses the component's query string for a view link name and a record link id.
 * When both are present, it switches to entry type 3 to edit that record. The loaded form is then
 * marked with whether restoration is supported, and true is always returned.
 */
package com.zoho.creator.ui.form.model

internal suspend fun FormViewModel.loadFormState(): Boolean {
    checkIsAccessedComponent()
    // Dummy values
    var tmpAngularName: String? = "-1"
    var shortCutLinkName: String? = null
    if (formEntryType == 1) {
        val component = zcComponent
        if (component != null) {
            queryString = component.queryString
            if (queryString != null && queryString!!.length > 0) {
                // Only the first "?" is replaced, so the text before and after it split alike. For
                // example, "viewLinkName=v?recLinkID=7" becomes "viewLinkName=v&recLinkID=7".
                if (queryString!!.contains("?")) {
                    val deviderIndex: Int = queryString!!.indexOf("?")
                    val parameters = queryString!!.substring(0, deviderIndex)
                    val values = queryString!!.substring(deviderIndex + 1, queryString!!.length)
                    queryString = "$parameters&$values"
                }
                val queryValues: Array<String> = queryString!!.split("&").toTypedArray()
                var shortCutLinkId = false
                var getRecord = false
                try {
                    loop@ for (i in queryValues.indices) {
                        val keyValue = queryValues[i].split("=").toTypedArray()
                        // Pieces without exactly one "=" are skipped, and empty values are ignored
                        // below.
                        if (keyValue.size != 2) {
                            continue@loop
                        }
                        if (keyValue[0].equals("viewLinkName", ignoreCase = true)) {
                            if (keyValue[1].length > 0) {
                                shortCutLinkId = true
                                shortCutLinkName = keyValue[1]
                            }
                        } else if (keyValue[0].equals("recLinkID", ignoreCase = true)) {
                            if (keyValue[1].length > 0) {
                                tmpAngularName = keyValue[1]
                                getRecord = true
                                // The record id is kept as soon as it is seen, even if the switch
                                // to edit below does not happen.
                                openurl_edit_record_id = tmpAngularName
                            }
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Stop parsing and keep what was read so far
                }
                // Open the record for edit only when both the view link name and the record id were given
                if (shortCutLinkId && getRecord) {
                    openurleditRecord = true
                    formEntryType = 3
                    intent_view_link_name = shortCutLinkName!!
                }
            }
        }
    }
    // Without restoration, the form loads plainly. With restoration, a form coming back from
    // restore reloads its saved state and marks the UI as restoring; otherwise, the load goes
    // through the state-saving path.
    loadedForm = if (!restorationEnabled) {
        loadForm(false)
    } else {
        if (isFormLoadedFromRestore) {
            isUIRestoringFromSavedState = true
            loadFormAndRestoreState()
        } else {
            loadFormAndSaveState()
        }
    }
    if (loadedForm != null) {
        loadedForm!!.setRestorationSupported(restorationEnabled)
    }
    return true
}
