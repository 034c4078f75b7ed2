/*
 * Room database that exposes DAOs for cached users, workspaces, applications, sections,
 * components, favourites and section state, plus a process-wide singleton. getRoomDatabase builds
 * it once on the application context under the name "zohocreator". The build allows main-thread
 * queries, registers a creation callback into legacy storage, and adds the MigrationUtil migration
 * chain, with every migration built from the same legacy storage object. isRoomTable lets callers
 * tell whether a table name is one of the Room-managed tables listed here. requireCurrentUserZuid
 * reads the signed-in user's id from global ZOHOCreator state.
 */
package com.zoho.creator.a.localstorage.impl.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.zoho.creator.a.RecordsDataBaseStorage
import com.zoho.creator.a.localstorage.impl.db.common.dao.UserDao
import com.zoho.creator.a.localstorage.impl.db.externalhelper.DatabaseTableHelper
import com.zoho.creator.a.localstorage.impl.db.user.dao.AIAppCreationDetailsDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.AccessibleEnvironmentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.CompanyLogosDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.FontInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.WorkSpaceDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppLogoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouriteComponentsDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouritesListInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.AppMenuConfigDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ProductionAppMappingDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppDetailsDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppPortalInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppSpaceDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppThemeInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppTranslationDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppTranslationLanguagesDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCCreatorComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCDesignComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCFormComponentInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCSectionDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.state.ZCSectionStateCacheDao
import com.zoho.creator.a.localstorage.impl.db.utils.MigrationUtil
import com.zoho.creator.a.localstorage.legacy.db.DatabaseTableHelperImpl
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Room generates the concrete subclass, and that generated code implements each abstract DAO
 * getter below.
 */
abstract class ZCDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun workspaceDao(): WorkSpaceDao
    abstract fun companyLogosDao(): CompanyLogosDao
    abstract fun appDao(): ZCAppDao
    abstract fun accessibleEnvironmentsDao(): AccessibleEnvironmentDao
    abstract fun getFontsInfoDao(): FontInfoDao
    abstract fun appDetailsDao(): ZCAppDetailsDao
    abstract fun productionAppMappingDao(): ProductionAppMappingDao
    abstract fun themeInfoDao(): ZCAppThemeInfoDao
    abstract fun translationDao(): ZCAppTranslationDao
    abstract fun translationLanguagesDao(): ZCAppTranslationLanguagesDao
    abstract fun appMenuConfigDao(): AppMenuConfigDao
    abstract fun appSpacesDao(): ZCAppSpaceDao
    abstract fun sectionDao(): ZCSectionDao
    abstract fun componentDao(): ZCComponentDao
    abstract fun creatorComponentDao(): ZCCreatorComponentDao
    abstract fun designComponentDao(): ZCDesignComponentDao
    abstract fun formComponentInfoDao(): ZCFormComponentInfoDao
    abstract fun appPortalInfoDao(): ZCAppPortalInfoDao
    abstract fun favouritesInfoDao(): FavouritesListInfoDao
    abstract fun favouritesDao(): FavouriteComponentsDao
    abstract fun getApplicationLogoDao(): ZCAppLogoDao
    abstract fun aiAppCreationDetailsDao(): AIAppCreationDetailsDao
    abstract fun sectionsStateCache(): ZCSectionStateCacheDao
    /**
     * A helper is created with each instance; reached through getRoomDatabase there is only one
     * instance, so there is one helper.
     */
    val databaseHelper: DatabaseTableHelper = DatabaseTableHelperImpl()

    /**
     * Throws NullPointerException when no current user is set or that user's zuId is null, so call
     * it only while a user with a zuId is present.
     */
    fun requireCurrentUserZuid(): String = ZOHOCreator.currentUser!!.zuId!!

    /**
     * isRoomTable matches these names exactly and case-sensitively, so a table added to or renamed
     * in the schema must also be changed here, or it will be reported as not a Room table.
     */
    private val tableNameList = arrayListOf(
        "users", "workspaces", "company_logos", "zc_applications",
        "accessible_app_environments", "fonts", "font_styles", "zc_app_details",
        "zc_app_production_app_mapping", "zc_app_theme_info", "zc_app_translation_info",
        "zc_app_translation_languages", "zc_app_menu_config", "zc_app_spaces", "zc_sections",
        "zc_components", "zc_creator_components", "zc_design_component_info",
        "zc_form_component_info", "zc_app_portal_info", "zc_app_favourites_components",
        "zc_app_favourites_list_info", "zc_application_logos", "ai_app_creation_details"
    )

    /**
     * The state-cache table is listed separately, but isRoomTable checks both lists, so it counts
     * as a Room table too.
     */
    private val stateCacheTableNameList = arrayListOf(
        "zc_sections_state_cache"
    )

    /**
     * For example, "zc_sections" and "zc_sections_state_cache" return true, while "ZC_SECTIONS"
     * returns false because contains compares with String equality.
     */
    fun isRoomTable(tableName: String): Boolean {
        return tableNameList.contains(tableName) || stateCacheTableNameList.contains(tableName)
    }

    companion object {
        /**
         * Shared by every caller of getRoomDatabase for the life of the process.
         */
        @Volatile
        private var singleton: ZCDatabase? = null

        /**
         * Only the first successful call uses context and oldDbObj; later calls return the
         * existing instance and ignore both arguments.
         */
        fun getRoomDatabase(context: Context, oldDbObj: RecordsDataBaseStorage): ZCDatabase {
            // Double-checked locking: the unsynchronized read skips the lock once built, and the
            // re-check inside stops two threads from both building a database. The field is
            // volatile, so the fast path only sees the reference once build() has returned.
            return singleton ?: synchronized(this) {
                if (singleton == null) {
                    // The application context keeps the database from holding an Activity;
                    // allowMainThreadQueries turns off Room's check that rejects queries on the
                    // main thread.
                    val builder = Room.databaseBuilder(context.applicationContext, ZCDatabase::class.java, "zohocreator")
                        .allowMainThreadQueries()
                        .addCallback(DBCallback(context.applicationContext, oldDbObj))
                    // The generic legacy migrations are registered together with the explicit
                    // step-by-step ones below, and each one is built from oldDbObj.
                    val genericOldMigrationList: Array<Migration> = MigrationUtil.getGenericOldMigrationList(oldDbObj)
                    // Room needs a registered path from the installed schema version to the
                    // current one and throws when it opens a database without one, so a version
                    // bump needs a matching step added to this chain.
                    singleton = builder.addMigrations(*genericOldMigrationList)
                        .addMigrations(MigrationUtil.getMigration7To8(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration8To9(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration9To10(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration10To11(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration11To12(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration12To13(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration13To14(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration14To15(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration15To16(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration16To17(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration17To18(oldDbObj))
                        .addMigrations(MigrationUtil.getMigration18to19(oldDbObj))
                        .build()
                }
                // Never null here: it was either assigned just above or set by another thread
                // before it released the lock.
                singleton!!
            }
        }
    }
}
