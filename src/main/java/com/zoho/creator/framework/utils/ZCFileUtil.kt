/*
 * Resolves per-user cache and metadata files under one base directory, which must be set through
 * setUserPrivateDirectory or the userPrivateDirectory property before any getter runs. The getters
 * only compute paths and never create files or directories. Most names come either from fixed
 * constants or from owner, app and component link names joined by underscores. deleteStoredFiles
 * removes cached files from the app's files directory by name pattern, and uses
 * deleteFileOrDirectoryIfExists for the page-cache directory.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import com.zoho.creator.framework.network.ssl.TrustManagerUtil
import java.io.File
import java.io.FileNotFoundException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

object ZCFileUtil {

    /**
     * Base for every path below; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userBaseDir: File

    fun getUserPrivateDirectory(): File {
        return userBaseDir
    }

    /**
     * The JvmName annotations rename the accessors, because their default names would clash on the
     * JVM with the explicit getUserPrivateDirectory and setUserPrivateDirectory functions.
     */
    @get:JvmName("getUserPrivateDirectoryProperty")
    @set:JvmName("setUserPrivateDirectoryProperty")
    var userPrivateDirectory: File
        get() = getUserPrivateDirectory()
        set(value) = setUserPrivateDirectory(value)

    fun setUserPrivateDirectory(file: File) {
        userBaseDir = file
    }

    internal fun getKeyStoreFile(): File {
        return File(userBaseDir, KEYSTORE_FILE)
    }

    fun getUserInfoFile(): File {
        return File(userBaseDir, USER_INFO_FILE)
    }

    fun getUserInfoJSONFile(): File {
        return File(userBaseDir, USER_INFO_JSON_FILE)
    }

    fun getNotificationListFile(): File {
        return File(userBaseDir, NOTIFICATION_LIST_FILE)
    }

    fun getApplicationListFile(): File {
        return File(userBaseDir, ALL_APPS_LIST_FILE)
    }

    /**
     * For example, owner "o1" and app "crm" give sections_o1_crmList.xml; there is no separator
     * before "List", which is the suffix deleteStoredFiles matches.
     */
    fun getSectionListMetaFile(appOwner: String, appLinkName: String): File {
        return File(userBaseDir, "sections_" + appOwner + "_" + appLinkName + "List.xml")
    }

    fun getSectionListMetaJSONFile(appOwner: String, appLinkName: String): File {
        return File(userBaseDir, "sections_" + appOwner + "_" + appLinkName + "List.json")
    }

    /**
     * The order here is app, owner, component, unlike in getPageCacheMetaFile; for example, ("o",
     * "a", "c") gives a_o_c_meta.json.
     */
    fun getFormMetaFile(appOwnerName: String, appLinkName: String, componentLinkName: String): File {
        return File(userBaseDir, appLinkName + "_" + appOwnerName + "_" + componentLinkName + "_meta.json")
    }

    fun getPageCacheMetaFile(appOwnerName: String, appLinkName: String, componentLinkName: String): File {

        // The path lies inside a page-cache subdirectory, which this call does not create.
        return File(userBaseDir, "page-cache" + File.separator + appOwnerName + "_" + appLinkName + "_" + componentLinkName + "_pagezml.xml")
    }

    /**
     * The name has no extension and ends with the record id, for example form_photo_123, so it
     * fits the numeric-suffix branch of deleteStoredFiles.
     */
    fun getImageCacheFileForOffline(componentLinkName: String, fieldName: String, recId: String): File {
        return File(userBaseDir, componentLinkName + "_" + fieldName + "_" + recId)
    }

    /**
     * Returns true if either the XML or the JSON variant exists.
     */
    fun isSectionListMetaFileExists(appOwner: String, appLinkName: String): Boolean {
        if (getSectionListMetaFile(appOwner, appLinkName).exists()) {
            return true
        } else if (getSectionListMetaJSONFile(appOwner, appLinkName).exists()) {
            return true
        }
        return false
    }

    /**
     * Each format is checked and deleted on its own; delete results are ignored, so a failed
     * delete goes unreported.
     */
    fun deleteSectionListMetaFile(appOwner: String, appLinkName: String) {
        val sectionListMetaFile = getSectionListMetaFile(appOwner, appLinkName)
        if (sectionListMetaFile.exists()) {
            sectionListMetaFile.delete()
        }
        val sectionListMetaJSONFile = getSectionListMetaJSONFile(appOwner, appLinkName)
        if (sectionListMetaJSONFile.exists()) {
            sectionListMetaJSONFile.delete()
        }
    }

    /**
     * Scans only the top level of the files directory, and does nothing if listFiles returns null.
     * The branches are tested in order and the first match wins.
     */
    fun deleteStoredFiles(context: Context) {
        val filesDir = context.getFilesDir()
        val fileList = filesDir.listFiles()
        fileList?.let {

            for (file in it) {
                when {
                    file.name == NOTIFICATION_LIST_FILE -> file.delete()
                    file.name == ALL_APPS_LIST_FILE -> file.delete()
                    file.name == USER_INFO_JSON_FILE -> file.delete()
                    file.name == USER_INFO_FILE -> file.delete()
                    file.name == "personalAppList.json" -> file.delete()
                    file.name == "bookingsappdetails.json" -> file.delete()
                    file.name == "navList.xml" -> file.delete()
                    file.name.startsWith("sections_") && file.name.endsWith("List.xml") -> file.delete()
                    file.name.startsWith("sections_") && file.name.endsWith("List.json") -> file.delete()
                    // Also matches the form meta files built by getFormMetaFile.
                    file.name.endsWith("_meta.json") -> file.delete()
                    file.name.startsWith("zcViewOffline_") && file.name.endsWith(".json") -> file.delete()
                    file.name.startsWith("zcViewCache_") && file.name.endsWith(".json") -> file.delete()
                    // page-cache is a directory, and File.delete fails on a non-empty directory,
                    // so the recursive delete is needed here.
                    file.name == "page-cache" -> deleteFileOrDirectoryIfExists(file)
                    else -> {
                        // Takes the text after the last underscore, and a name with no underscore
                        // gives "", which keeps the file. For example, form_photo_123 gives "123",
                        // which parses, so the file is deleted. report_v1.json gives "v1.json",
                        // which has a dot, so it is kept. form_abc throws NumberFormatException
                        // and is kept.
                        val fileExtension = file.name.substringAfterLast("_","")
                        if (fileExtension.length > 0 && !fileExtension.contains(".")) { //common for offline and cache
                            try {
                                fileExtension.toLong()
                                file.delete()
                            } catch (e: NumberFormatException) {

                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Deletes depth-first, children before their directory, since File.delete removes only empty
     * directories; a null or missing input is a no-op.
     */
    fun deleteFileOrDirectoryIfExists(rootFile: File?) {
        if (rootFile != null && rootFile.exists()) {
            if (rootFile.isDirectory) {
                val fileList = rootFile.listFiles()
                fileList?.let {
                    for (file in it) {
                        deleteFileOrDirectoryIfExists(file)
                    }
                }
            }
            rootFile.delete()
        }
    }

    fun getBookingsAppDetailsFile(): File {
        return File(userBaseDir, "bookingsappdetails.json")
    }

    @Throws(FileNotFoundException::class, KeyManagementException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun clearCacheBeforeLogin() {
        // The only effect is this delegation, which clears the certificates from the trust store;
        // the declared checked exceptions make Java callers handle them.
        TrustManagerUtil.removeAllCertificateFromKeyStore()
    }

    /**
     * Used by getKeyStoreFile for the certificate trust store.
     */
    private const val KEYSTORE_FILE = "certificate_trust_store.keystore"

    private const val USER_INFO_JSON_FILE = "userInfo.json"

    private const val USER_INFO_FILE = "userInfo.xml"

    private const val NOTIFICATION_LIST_FILE = "notificationList.json"

    private const val ALL_APPS_LIST_FILE = "allAppsList.json"

    private const val BOOKINGS_APP_DETAILS_FILE = "bookingsappdetails.json"
}
