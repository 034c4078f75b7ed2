/*
 * Reads and deletes an application's section list, which is cached as a JSON file keyed by owner
 * and app link name. isCacheAvailable guards both getSectionList and removeSectionListCache. The
 * cache counts only for apps in the production environment whose file exists.
 */
package com.zoho.creator.a.localstorage.legacy.file

import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

class SectionListFileLocalDataSourceImpl {

    /**
     * Any other environment returns false without touching the file system. appOwner and
     * appLinkName must be non-null past that check, or !! throws.
     */
    fun isCacheAvailable(zcApp: ZCApplication): Boolean {
        if (zcApp.currentEnvironment != ZCEnvironment.PRODUCTION) {
            return false
        }

        val applicationOwner = zcApp.appOwner!!
        val applicationLinkName = zcApp.appLinkName!!
        val file = ZCFileUtil.getSectionListMetaJSONFile(applicationOwner, applicationLinkName)
        return file.exists()
    }

    suspend fun getSectionList(zcApp: ZCApplication): SectionListInfo? {
        if (!isCacheAvailable(zcApp)) {
            return null
        }


        val applicationOwner = zcApp.appOwner!!
        val applicationLinkName = zcApp.appLinkName!!

        val file = ZCFileUtil.getSectionListMetaJSONFile(applicationOwner, applicationLinkName)
        // An unreadable file gives null here, and the method returns null instead of parsing.
        val sectionListMetaJSONString = ZOHOCreator.readResponseFromFile(file) ?: return null
        return JSONParserNew.parseForSectionListV2(sectionListMetaJSONString, zcApp)
    }

    /**
     * For a non-production app nothing is deleted, even if a file exists at that path.
     */
    fun removeSectionListCache(zcApp: ZCApplication) {
        if (!isCacheAvailable(zcApp)) {
            return
        }

        val applicationOwner = zcApp.appOwner!!
        val applicationLinkName = zcApp.appLinkName!!
        val file = ZCFileUtil.getSectionListMetaJSONFile(applicationOwner, applicationLinkName)
        file.delete()
    }
}
