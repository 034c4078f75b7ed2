/*
 * Extension on FormViewModel that builds File handles for personalAppList.json and navList.xml
 * under the files directory, then returns true.
 */
package com.zoho.creator.ui.form.model

import java.io.File

suspend fun FormViewModel.deletePersonalAppFiles(): Boolean {
    val personalAppListFile = File("$filesDirectoryFilePath/personalAppList.json")
    val personalAppNavListfile = File("$filesDirectoryFilePath/navList.xml")
    return true
}
