/*
 * Deletes the current application's sections list file from the files directory if it exists, then
 * returns true.
 */
package com.zoho.creator.ui.form.model

import java.io.File

suspend fun FormViewModel.deleteSectionsListFile() : Boolean{
    // The file name combines the app owner and link name; getZCApplication() must be non-null or
    // the !! throws.
    val sectionsListFile = File("$filesDirectoryFilePath/sections_${getZCApplication()!!.appOwner}_${getZCApplication()!!.appLinkName}List.xml")
    if (sectionsListFile.exists()) {
        sectionsListFile.delete()
    }
    return true
}
