/*
 * Serves the app-menu cache by passing every query and store to a single
 * AppDetailsLocalDataSourceHelper built on the same database. Reads return the helper's answer
 * unchanged. Each store call wraps the helper's save in a database transaction, so a failed save
 * rolls back its writes, and then returns the helper's Boolean result. The dashboard check treats
 * the data as cached only when both the section list and the app-menu config are present.
 */
package com.zoho.creator.a.localstorage.impl.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.SectionListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuInfo
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse

class AppMenuLocalDataSourceImpl(private val database: ZCDatabase) : AppMenuLocalDataSource {

    /**
     * The helper writes through the same database object, which is why its saves can run inside
     * the transactions opened by the store methods below.
     */
    private val helper = AppDetailsLocalDataSourceHelper(database)

    override fun isAppDetailsAvailableInCache(zcApp: ZCApplication): Boolean {
        return helper.isAppDetailsAvailableInCache(zcApp)
    }

    /**
     * True only when both parts are cached. The section-list check runs first, and if it fails the
     * config check is skipped.
     */
    override fun isAppMenuDashboardInfoAvailableInCache(zcApp: ZCApplication): Boolean {
        return helper.isSectionListAvailableInCache(zcApp) && helper.isAppMenuConfigAvailableInCache(zcApp)
    }

    override fun isAppMenuFeatureEnabled(appId: String): Boolean {
        return helper.isAppMenuFeatureEnabled(appId)
    }

    override fun isAppMenuConfigAvailableInCache(zcApp: ZCApplication): Boolean {
        return helper.isAppMenuConfigAvailableInCache(zcApp)
    }

    override fun isDefaultSpaceInfoAvailableInCache(zcApp: ZCApplication): Boolean {
        return helper.isDefaultSpaceInfoAvailableInCache(zcApp)
    }

    override fun isSpaceInfoAvailable(zcApp: ZCApplication, spaceId: String): Boolean {
        return helper.isSpaceDetailsAvailableInCache(zcApp, spaceId)
    }

    override fun getAppDetailsInfo(zcApp: ZCApplication): AppDetailsWithoutSections? {
        return helper.getAppInfo(zcApp)
    }

    override fun getAppMenuInfo(zcApp: ZCApplication): AppMenuInfo? {
        return helper.getAppMenuInfo(zcApp)
    }

    override fun getDefaultSpaceInfo(zcApp: ZCApplication): AppSpace? {
        return helper.getDefaultSpaceInfo(zcApp)
    }

    /**
     * The dashboard info is the section list held by the helper.
     */
    override fun getAppMenuDashboardInfo(zcApp: ZCApplication): SectionListInfo? {
        return helper.getSectionInfo(zcApp)
    }

    override fun getSpaceInfo(zcApp: ZCApplication, spaceId: String): AppSpace? {
        return helper.getSpaceInfo(zcApp, spaceId)
    }

    /**
     * The response parameter is nullable, but a null value throws NullPointerException at the !!
     * inside the transaction, before anything is saved. The transaction's result is cast to
     * Boolean before it is returned.
     */
    override fun storeAppDetailsInfo(
        zcApp: ZCApplication,
        appInfoRes: NetworkResponse<AppDetailsWithoutSections>?
    ): Boolean {
        return database.runInTransaction<Boolean> {
            helper.saveAppInfo(zcApp, appInfoRes!!)
        } as Boolean
    }

    /**
     * This overload takes already unwrapped details and an explicit networkInitiatedTime instead
     * of a NetworkResponse.
     */
    override fun storeAppDetailsInfo(
        zcApp: ZCApplication,
        appInfoWithoutSections: AppDetailsWithoutSections,
        networkInitiatedTime: Long
    ): Boolean {
        return database.runInTransaction<Boolean> {
            helper.saveAppInfo(zcApp, appInfoWithoutSections, networkInitiatedTime)
        } as Boolean
    }

    override fun storeAppMenuInfo(
        zcApp: ZCApplication,
        appMenuInfoRes: NetworkResponse<AppMenuInfo>?
    ): Boolean {
        return database.runInTransaction<Boolean> {
            helper.saveAppMenuInfo(zcApp, appMenuInfoRes!!)
        } as Boolean
    }

    override fun storeAppMenuDashboardInfo(
        zcApp: ZCApplication,
        sectionListInfoRes: NetworkResponse<SectionListInfo>?
    ): Boolean {
        return database.runInTransaction<Boolean> {
            helper.saveSectionListInfo(zcApp, sectionListInfoRes!!)
        } as Boolean
    }

    /**
     * The isDefaultSpace flag is passed to saveSpace unchanged, inside the same kind of
     * transaction as the other store methods.
     */
    override fun storeSpaceInfo(
        zcApp: ZCApplication,
        spaceInfoRes: NetworkResponse<AppSpace>?,
        isDefaultSpace: Boolean
    ): Boolean {
        return database.runInTransaction<Boolean> {
            helper.saveSpace(zcApp, spaceInfoRes!!, isDefaultSpace)
        } as Boolean
    }
}
