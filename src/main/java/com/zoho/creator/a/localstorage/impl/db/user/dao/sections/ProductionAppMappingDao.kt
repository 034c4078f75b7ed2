/*
 * Room lookups on appToProdAppMappingTable, which links an app in one environment (owner name,
 * link name, envAppId) to its production app id. Lookups go both ways: from the environment
 * identity to the mapping or its envAppId, and from prodAppId plus environment back to the
 * environment app. Each single-row lookup returns null when no mapping matches.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppToProductionAppMappingTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.framework.model.ZCEnvironment

@Dao
abstract class ProductionAppMappingDao : BaseDao<ZCAppToProductionAppMappingTable>() {

    /**
     * Owner and link name are nullable, but SQL equality never matches NULL, so a null argument
     * returns no row. The envAppId lookup by owner and name behaves the same way.
     */
    @Query("SELECT * FROM appToProdAppMappingTable WHERE envAppOwnerName = :appOwnerName AND envAppName = :appLinkName AND environment = :environment")
    abstract fun getEnvironmentAppInfo(
        appOwnerName: String?,
        appLinkName: String?,
        environment: ZCEnvironment
    ): ZCAppToProductionAppMappingTable?

    @Query("SELECT * FROM appToProdAppMappingTable WHERE prodAppId = :prodAppId AND environment = :environment")
    abstract fun getProductionAppInfo(
        prodAppId: String,
        environment: ZCEnvironment
    ): ZCAppToProductionAppMappingTable?

    @Query("SELECT * FROM appToProdAppMappingTable WHERE envAppId = :envAppId")
    abstract fun getProductionAppInfoUsingEnvAppId(envAppId: String): ZCAppToProductionAppMappingTable?

    @Query("SELECT envAppId FROM appToProdAppMappingTable WHERE envAppOwnerName = :appOwnerName AND envAppName = :appLinkName AND environment = :environment")
    abstract fun getEnvironmentAppId(
        appOwnerName: String?,
        appLinkName: String?,
        environment: ZCEnvironment
    ): String?

    @Query("SELECT envAppId FROM appToProdAppMappingTable WHERE prodAppId = :prodAppId AND environment = :environment")
    abstract fun getEnvironmentAppId(
        prodAppId: String,
        environment: ZCEnvironment
    ): String?

    @Query("SELECT * FROM appToProdAppMappingTable WHERE prodAppId = :prodAppId")
    abstract fun getEnvironmentAppIds(prodAppId: String): List<ZCAppToProductionAppMappingTable>?
}
