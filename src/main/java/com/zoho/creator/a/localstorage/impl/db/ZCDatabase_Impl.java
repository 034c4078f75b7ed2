/*
 * Defines the on-device SQLite schema for cached account data: users, workspaces, applications and
 * their details, spaces, sections, components, themes, translations, favourites, fonts, logos and
 * AI app creation records. A delegate built in createOpenDelegate creates the tables on a new
 * database, turns on foreign keys and starts invalidation tracking each time a connection opens,
 * and checks every table against an expected column, foreign key and index layout. The same 25
 * table names recur in createAllTables, dropAllTables, onValidateSchema, the invalidation tracker
 * and clearAllTables, so a table added or renamed must change in all five places. DAO objects are
 * created lazily, one per database instance, and each receives this database.
 */
package com.zoho.creator.a.localstorage.impl.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.zoho.creator.a.localstorage.impl.db.common.dao.UserDao;
import com.zoho.creator.a.localstorage.impl.db.common.dao.UserDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.AIAppCreationDetailsDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.AIAppCreationDetailsDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.AccessibleEnvironmentDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.AccessibleEnvironmentDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.CompanyLogosDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.CompanyLogosDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.FontInfoDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.FontInfoDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.WorkSpaceDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.WorkSpaceDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppLogoDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppLogoDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouriteComponentsDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouriteComponentsDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouritesListInfoDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouritesListInfoDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.AppMenuConfigDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.AppMenuConfigDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ProductionAppMappingDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ProductionAppMappingDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppDetailsDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppDetailsDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppPortalInfoDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppPortalInfoDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppSpaceDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppSpaceDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppThemeInfoDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppThemeInfoDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppTranslationDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppTranslationDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppTranslationLanguagesDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppTranslationLanguagesDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCComponentDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCComponentDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCCreatorComponentDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCCreatorComponentDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCDesignComponentDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCDesignComponentDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCFormComponentInfoDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCFormComponentInfoDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCSectionDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCSectionDao_Impl;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.state.ZCSectionStateCacheDao;
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.state.ZCSectionStateCacheDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind ZCDatabase. The warning suppression covers the raw and deprecated
 * library types used in the schema code below, and the class is final because all of its behaviour
 * is fixed here rather than extended.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCDatabase_Impl extends ZCDatabase {
  // Cached DAO, null until userDao() first runs. Like every DAO field below it is volatile so that
  // a thread reading it outside the lock sees either null or a fully constructed instance, never a
  // half-built one.
  private volatile UserDao _userDao;

  // Filled by workspaceDao(); the getter name differs from the type's spelling, which matters when
  // searching for callers.
  private volatile WorkSpaceDao _workSpaceDao;

  private volatile CompanyLogosDao _companyLogosDao;

  // Filled by appDao(), not by a method named after the type.
  private volatile ZCAppDao _zCAppDao;

  // Filled by accessibleEnvironmentsDao(), a plural name for a singular type.
  private volatile AccessibleEnvironmentDao _accessibleEnvironmentDao;

  // Filled by getFontsInfoDao(), one of the few getters here that carries a get prefix.
  private volatile FontInfoDao _fontInfoDao;

  // Filled by getApplicationLogoDao().
  private volatile ZCAppLogoDao _zCAppLogoDao;

  // Filled by appDetailsDao().
  private volatile ZCAppDetailsDao _zCAppDetailsDao;

  private volatile ZCAppPortalInfoDao _zCAppPortalInfoDao;

  private volatile ProductionAppMappingDao _productionAppMappingDao;

  private volatile AppMenuConfigDao _appMenuConfigDao;

  // Filled by appSpacesDao().
  private volatile ZCAppSpaceDao _zCAppSpaceDao;

  private volatile ZCSectionDao _zCSectionDao;

  private volatile ZCComponentDao _zCComponentDao;

  private volatile ZCCreatorComponentDao _zCCreatorComponentDao;

  private volatile ZCDesignComponentDao _zCDesignComponentDao;

  private volatile ZCFormComponentInfoDao _zCFormComponentInfoDao;

  // Filled by themeInfoDao().
  private volatile ZCAppThemeInfoDao _zCAppThemeInfoDao;

  private volatile ZCAppTranslationDao _zCAppTranslationDao;

  private volatile ZCAppTranslationLanguagesDao _zCAppTranslationLanguagesDao;

  // Filled by favouritesDao(), while the next field is filled by favouritesInfoDao(); the two
  // names are easy to swap.
  private volatile FavouriteComponentsDao _favouriteComponentsDao;

  private volatile FavouritesListInfoDao _favouritesListInfoDao;

  // Filled by sectionsStateCache(), the only getter here without a Dao suffix.
  private volatile ZCSectionStateCacheDao _zCSectionStateCacheDao;

  private volatile AIAppCreationDetailsDao _aIAppCreationDetailsDao;

  // Builds the object the base class consults whenever it opens the file: it creates or drops
  // tables, prepares each new connection and decides whether the stored schema is acceptable. The
  // same delegate instance is returned for the life of the database.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The arguments are the schema version, the identity hash and a legacy hash. A stored database
    // whose version differs from 19 needs a migration, and when the identity hash stored in
    // room_master_table does not equal the second argument the open is rejected. The identity hash
    // must also match the string written at the end of createAllTables.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(19, "7406846856593a8f31a8a0912d4c30e9", "e9344c7230ef2338eaac3abdb368bb14") {
      // Runs on a new database and after a destructive reset. Every statement uses IF NOT EXISTS,
      // so running it against tables that already exist leaves them and their rows unchanged.
      // SQLite resolves a foreign key's target table only when rows are written, so a child such
      // as zc_app_favourites_components can be created before its parent
      // zc_app_favourites_list_info.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // zuid is the only key. The two time columns default to -1, so a row inserted without them
        // reads back as -1 rather than null, and gender falls back to 0.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `users` (`zuid` TEXT NOT NULL, `email_id` TEXT, `mobile_number` TEXT, `full_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `gender` INTEGER NOT NULL DEFAULT 0, `country` TEXT, `language` TEXT, `timezone` TEXT, `default_workspace_id` TEXT, `my_workspace_id` TEXT, `is_c6_account` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `workspace_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`zuid`))");
        // A unique index on a nullable column lets any number of users have a null email_id,
        // because SQLite treats each null as distinct, while two rows sharing the same non-null
        // email_id are rejected.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_users_email_id` ON `users` (`email_id`)");
        // Follows the same rule as the email index: many null mobile numbers may coexist, but
        // duplicate non-null numbers fail the insert.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_users_mobile_number` ON `users` (`mobile_number`)");
        // Every flag column defaults to 0 and sequence_number and the time columns default to -1,
        // so a partial insert still satisfies NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `workspaces` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `is_install_app` INTEGER NOT NULL DEFAULT 0, `is_c6_workspace` INTEGER NOT NULL DEFAULT 0, `is_ai_app_creation_enabled` INTEGER NOT NULL DEFAULT 0, `is_multi_modal_supported` INTEGER NOT NULL DEFAULT 0, `sequence_number` INTEGER NOT NULL DEFAULT -1, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `app_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`))");
        // Workspace names must be unique across all rows, not just within one user; a second
        // workspace with an existing name fails to insert.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_workspaces_name` ON `workspaces` (`name`)");
        // workspace_id is both the key and the foreign key, so a workspace has at most one company
        // logo row. Deleting the workspace deletes the logo, and changing a workspace id rewrites
        // it here.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `company_logos` (`workspace_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, PRIMARY KEY(`workspace_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // This plain index on the key column is part of the layout that onValidateSchema expects,
        // so dropping it would fail validation.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_company_logos_workspace_id` ON `company_logos` (`workspace_id`)");
        // Applications hang off workspaces with cascading delete and update, so removing a
        // workspace removes its applications, and that in turn cascades or is blocked by the
        // children declared below. logo_preference defaults to 1, and the two mobile app columns
        // default to 0 and 1.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_applications` (`application_id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, `is_owner` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_text` TEXT, `logo_preference` INTEGER NOT NULL DEFAULT 1, `icon_foreground_color` TEXT, `icon_background_color` TEXT, `creation_date` INTEGER, `shared_group_name` TEXT, `date_format` TEXT, `timezone` TEXT, `created_by` TEXT, `current_environment` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `app_type` INTEGER, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `zc_mobile_app_type` INTEGER NOT NULL DEFAULT 0, `zc_mobile_app_status` INTEGER NOT NULL DEFAULT 1, `is_app_menu_enabled` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`application_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Link names are unique only within a workspace. For example, ('w1','crm') and
        // ('w2','crm') can both exist, but a second ('w1','crm') is rejected.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_applications_workspace_id_link_name` ON `zc_applications` (`workspace_id`, `link_name`)");
        // The key is the pair (environment, app_id), so one application can list several
        // environments, each once. The separate app_id index serves lookups and cascades by
        // application alone, which the leading environment column of the key cannot serve.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `accessible_app_environments` (`environment` TEXT NOT NULL, `app_id` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`environment`, `app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_accessible_app_environments_app_id` ON `accessible_app_environments` (`app_id`)");
        // Fonts are keyed by name alone, so storing a new version of a font replaces or conflicts
        // with the old row rather than adding a second one.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `fonts` (`font_name` TEXT NOT NULL, `font_version` TEXT NOT NULL, `is_custom_font` INTEGER NOT NULL, PRIMARY KEY(`font_name`))");
        // Styles are keyed by (font_name, style). There is no foreign key to fonts, so the schema
        // does not remove styles when a font row is deleted; keeping the two tables consistent is
        // left to whoever writes them.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `font_styles` (`font_name` TEXT NOT NULL, `style` TEXT NOT NULL, `download_url` TEXT NOT NULL, PRIMARY KEY(`font_name`, `style`))");
        // Holds one row per application because app_id is both the key and a cascading foreign
        // key. section_list_cache_last_updated_time defaults to -1 like the other timestamp
        // columns.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_details` (`app_id` TEXT NOT NULL, `app_display_name` TEXT NOT NULL, `layout_type` INTEGER NOT NULL, `is_custom_color_enabled` INTEGER NOT NULL, `theme_color` INTEGER NOT NULL, `is_connection_referenced` INTEGER NOT NULL, `font_name` TEXT, `is_offline_supported` INTEGER NOT NULL, `is_connection_deprecated` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `section_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Both app_id and production_app_id reference zc_applications with cascade, so deleting
        // either the mapped application or its production application deletes the mapping row.
        // app_id as key limits each application to one mapping.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_production_app_mapping` (`app_id` TEXT NOT NULL, `environment` TEXT NOT NULL, `production_app_id` TEXT NOT NULL, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`production_app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexes the second foreign key column so cascades from a deleted production application
        // can find rows without a full scan; app_id needs no extra index because it is the key.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_zc_app_production_app_mapping_production_app_id` ON `zc_app_production_app_mapping` (`production_app_id`)");
        // One menu configuration per application. default_space_id is plain text with no foreign
        // key to zc_app_spaces, so it may name a space that is not stored.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_menu_config` (`app_id` TEXT NOT NULL, `show_space_icons` INTEGER NOT NULL, `show_section_icons` INTEGER NOT NULL, `show_component_icons` INTEGER NOT NULL, `icon_type` TEXT, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `default_space_id` TEXT, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The key is (id, app_id), so the same space id may appear under different applications.
        // Deleting an application cascades to its spaces.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_spaces` (`app_id` TEXT NOT NULL, `id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `icon_class` TEXT, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`, `app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The unique index has the reverse column order of the key, (app_id, id), which serves
        // queries that filter by app_id first. Uniqueness is already implied by the key.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_app_spaces_app_id_id` ON `zc_app_spaces` (`app_id`, `id`)");
        // Sections are keyed by id alone, so a section id is unique across all applications.
        // space_id is plain text with no foreign key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_sections` (`id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_class` TEXT, `icon_unicode_value` TEXT, `space_id` TEXT, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Since id alone is unique, (app_id, id) is unique as well; the index exists to serve
        // lookups by application.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_sections_app_id_id` ON `zc_sections` (`app_id`, `id`)");
        // Deleting an application is refused while any component still references it, because of
        // ON DELETE RESTRICT; a cascade from workspaces that reaches such an application fails the
        // same way. Deleting a section does not delete its components but sets their section_id to
        // null, which is why that column is nullable.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_components` (`id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `section_id` TEXT, `sequence_number` INTEGER NOT NULL DEFAULT -1, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`section_id`) REFERENCES `zc_sections`(`id`) ON UPDATE CASCADE ON DELETE SET NULL )");
        // Gives lookups by (app_id, id) an index that starts with app_id.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_components_app_id_id` ON `zc_components` (`app_id`, `id`)");
        // Serves listing the components of one section within one application, for example app
        // 'a1' and section 's3'.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_zc_components_app_id_section_id` ON `zc_components` (`app_id`, `section_id`)");
        // Lets the ON DELETE SET NULL action on zc_sections find affected components by section_id
        // without scanning the table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_zc_components_section_id` ON `zc_components` (`section_id`)");
        // Extra details for a component, keyed by the component id. The cascade means deleting a
        // zc_components row removes its detail row here too, so components should be written
        // before their details.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_creator_components` (`comp_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `type` INTEGER NOT NULL, `sub_type` INTEGER, `is_hidden` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_class` TEXT, `icon_unicode_value` TEXT, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Same one-to-one cascade from zc_components as the previous table; text may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_design_component_info` (`comp_id` TEXT NOT NULL, `text` TEXT, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One form row per component, removed with its component; is_stateless must always be set.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_form_component_info` (`comp_id` TEXT NOT NULL, `add_record_title` TEXT, `edit_record_title` TEXT, `is_stateless` INTEGER NOT NULL, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The key (app_id, mode) allows one theme row per mode per application, for instance a row
        // for mode 0 and a row for mode 1 under the same app.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_theme_info` (`app_id` TEXT NOT NULL, `mode` INTEGER NOT NULL, `theme_color_code` INTEGER NOT NULL, `text_color_on_theme` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`, `mode`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One translation header per application, removed when the application is removed.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_translation_info` (`app_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `default_language` TEXT NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The key (app_id, language_code) lets an application list many languages, each once, in
        // sequence_number order.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_translation_languages` (`app_id` TEXT NOT NULL, `language_code` TEXT NOT NULL, `is_rtl_allowed` INTEGER NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`app_id`, `language_code`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One portal row per application; from_email may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_portal_info` (`app_id` TEXT NOT NULL, `from_email` TEXT, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // A favourite has three foreign keys. The component and the application cannot be deleted
        // while a favourite references them (RESTRICT), but deleting the app's row in
        // zc_app_favourites_list_info cascades and removes every favourite of that app. This makes
        // the list-info row the parent to delete first when clearing an app's favourites.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_favourites_components` (`comp_id` TEXT NOT NULL, `app_id` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`comp_id`), FOREIGN KEY(`comp_id`) REFERENCES `zc_components`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE RESTRICT , FOREIGN KEY(`app_id`) REFERENCES `zc_app_favourites_list_info`(`app_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // comp_id is already the key, so a component can be a favourite only once in total; the
        // (app_id, comp_id) index mainly speeds listing by application.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_app_favourites_components_app_id_comp_id` ON `zc_app_favourites_components` (`app_id`, `comp_id`)");
        // An application cannot be deleted while its favourites list info row exists, because of
        // RESTRICT. last_sequence_number, cache_last_updated_time and sync_type carry no defaults
        // and must be supplied.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_favourites_list_info` (`app_id` TEXT NOT NULL, `last_sequence_number` INTEGER NOT NULL, `cache_last_updated_time` INTEGER NOT NULL, `sync_type` INTEGER NOT NULL, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE RESTRICT )");
        // Per-section UI state keyed by section id and removed with the section. is_expanded is
        // nullable, so a row can exist with no stored choice.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_sections_state_cache` (`section_id` TEXT NOT NULL, `is_expanded` INTEGER, PRIMARY KEY(`section_id`), FOREIGN KEY(`section_id`) REFERENCES `zc_sections`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One logo row per application, removed with it. Unlike most tables here,
        // row_data_updated_time has no default, so every insert must set it, and validation
        // expects no default.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_application_logos` (`app_id` TEXT NOT NULL, `download_url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `row_data_updated_time` INTEGER NOT NULL, PRIMARY KEY(`app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The only integer-keyed table: AUTOINCREMENT gives each row a new id that SQLite never
        // reuses, even after deletes. Deleting the workspace cascades here, but changing a
        // workspace id takes NO ACTION, unlike the CASCADE updates used elsewhere.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ai_app_creation_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workspace_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `app_link_name` TEXT NOT NULL, `bg_color` TEXT, `status` INTEGER NOT NULL DEFAULT -1, `app_creation_initiated_time` INTEGER NOT NULL DEFAULT -1, FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Bookkeeping table in which the library keeps the identity hash of the schema that
        // created the file.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash under a fixed row id, so running this again replaces that row
        // instead of adding another. The value must equal the constructor's identity hash, or the
        // next open treats the schema as different.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7406846856593a8f31a8a0912d4c30e9')");
      }

      // Drops each of the 25 tables but not room_master_table, so the hash row survives until
      // createAllTables rewrites it. IF EXISTS keeps this from failing on tables that are already
      // gone.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `users`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `workspaces`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `company_logos`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_applications`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `accessible_app_environments`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `fonts`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `font_styles`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_details`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_production_app_mapping`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_menu_config`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_spaces`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_sections`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_components`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_creator_components`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_design_component_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_form_component_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_theme_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_translation_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_translation_languages`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_portal_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_favourites_components`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_favourites_list_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_sections_state_cache`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_application_logos`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ai_app_creation_details`");
      }

      // Has nothing to do after the tables are created; all per-open setup lives in onOpen.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs for each opened connection, after creation or migration, before the database is
      // handed to callers.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // SQLite leaves foreign key enforcement off unless each connection turns it on. Without
        // this line none of the CASCADE, RESTRICT or SET NULL rules above take effect, and
        // orphaned child rows are accepted.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection so the tracker built in
        // createInvalidationTracker can report writes to the 25 observed tables.
        internalInitInvalidationTracker(connection);
      }

      // Runs before migrations. DBUtil.dropFtsSyncTriggers removes any full-text sync triggers so
      // a migration can alter tables freely.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Has no work after migrations, since no FTS triggers need to be rebuilt.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks the stored file against the expected layout, one table at a time in the order the
      // tables are created. For each table it builds the expected columns, foreign keys and
      // indices, reads the actual ones with TableInfo.read, and returns a failed result at the
      // first table that differs, naming the entity class and showing expected and found. Only
      // after all 25 match does it return success. Each block must change in step with the CREATE
      // statement it mirrors.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each Column is (name, SQL type, not null, position in the primary key, default text,
        // origin). Position 0 means not part of the key; zuid has 1 because it is the sole key
        // column. The map size is only a capacity hint.
        final Map<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(14);
        _columnsUsers.put("zuid", new TableInfo.Column("zuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("email_id", new TableInfo.Column("email_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("mobile_number", new TableInfo.Column("mobile_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("full_name", new TableInfo.Column("full_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Defaults are compared as text as SQLite reports them, so the entity's default of 0
        // appears here as "0" and must match the DEFAULT clause exactly.
        _columnsUsers.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("default_workspace_id", new TableInfo.Column("default_workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("my_workspace_id", new TableInfo.Column("my_workspace_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("is_c6_account", new TableInfo.Column("is_c6_account", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The -1 default written in the CREATE statement is expected here as the string "-1";
        // changing one without the other fails validation.
        _columnsUsers.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("workspace_list_cache_last_updated_time", new TableInfo.Column("workspace_list_cache_last_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        // users has no foreign keys, so an empty set is expected; a stored table that had gained a
        // foreign key would not match.
        final Set<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(2);
        // Each Index is (name, unique, columns, sort orders), with one "ASC" per column; index
        // names must match the CREATE INDEX names exactly.
        _indicesUsers.add(new TableInfo.Index("index_users_email_id", true, Arrays.asList("email_id"), Arrays.asList("ASC")));
        _indicesUsers.add(new TableInfo.Index("index_users_mobile_number", true, Arrays.asList("mobile_number"), Arrays.asList("ASC")));
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads what the connection's database actually holds for this table, to compare against
        // the expected description.
        final TableInfo _existingUsers = TableInfo.read(connection, "users");
        // A mismatch ends validation at once with a message that names the table and the entity
        // class, then prints the expected and found layouts for diagnosis.
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenDelegate.ValidationResult(false, "users(com.zoho.creator.a.localstorage.impl.db.common.entities.UserTable).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // workspaces has nine columns; every flag defaults to "0" and the ordinal and time columns
        // to "-1", matching its CREATE statement.
        final Map<String, TableInfo.Column> _columnsWorkspaces = new HashMap<String, TableInfo.Column>(9);
        _columnsWorkspaces.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("is_install_app", new TableInfo.Column("is_install_app", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("is_c6_workspace", new TableInfo.Column("is_c6_workspace", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("is_ai_app_creation_enabled", new TableInfo.Column("is_ai_app_creation_enabled", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("is_multi_modal_supported", new TableInfo.Column("is_multi_modal_supported", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkspaces.put("app_list_cache_last_updated_time", new TableInfo.Column("app_list_cache_last_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        // workspaces has no foreign keys; its only constraint beyond the key is the unique name
        // index that follows.
        final Set<TableInfo.ForeignKey> _foreignKeysWorkspaces = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWorkspaces = new HashSet<TableInfo.Index>(1);
        _indicesWorkspaces.add(new TableInfo.Index("index_workspaces_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoWorkspaces = new TableInfo("workspaces", _columnsWorkspaces, _foreignKeysWorkspaces, _indicesWorkspaces);
        final TableInfo _existingWorkspaces = TableInfo.read(connection, "workspaces");
        if (!_infoWorkspaces.equals(_existingWorkspaces)) {
          return new RoomOpenDelegate.ValidationResult(false, "workspaces(com.zoho.creator.a.localstorage.impl.db.user.entities.WorkSpaceTable).\n"
                  + " Expected:\n" + _infoWorkspaces + "\n"
                  + " Found:\n" + _existingWorkspaces);
        }
        final Map<String, TableInfo.Column> _columnsCompanyLogos = new HashMap<String, TableInfo.Column>(2);
        _columnsCompanyLogos.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyLogos.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCompanyLogos = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are (parent table, on delete, on update, child columns, parent
        // columns). Here both actions are CASCADE, from workspace_id to workspaces.id.
        _foreignKeysCompanyLogos.add(new TableInfo.ForeignKey("workspaces", "CASCADE", "CASCADE", Arrays.asList("workspace_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesCompanyLogos = new HashSet<TableInfo.Index>(1);
        // The false flag marks this index as non-unique, matching the plain CREATE INDEX
        // statement.
        _indicesCompanyLogos.add(new TableInfo.Index("index_company_logos_workspace_id", false, Arrays.asList("workspace_id"), Arrays.asList("ASC")));
        final TableInfo _infoCompanyLogos = new TableInfo("company_logos", _columnsCompanyLogos, _foreignKeysCompanyLogos, _indicesCompanyLogos);
        final TableInfo _existingCompanyLogos = TableInfo.read(connection, "company_logos");
        if (!_infoCompanyLogos.equals(_existingCompanyLogos)) {
          return new RoomOpenDelegate.ValidationResult(false, "company_logos(com.zoho.creator.a.localstorage.impl.db.user.entities.CompanyLogosTable).\n"
                  + " Expected:\n" + _infoCompanyLogos + "\n"
                  + " Found:\n" + _existingCompanyLogos);
        }
        // zc_applications expects 24 columns, and the count, nullability and defaults must all
        // match. For example, logo_preference expects default "1" and zc_mobile_app_status also
        // expects "1".
        final Map<String, TableInfo.Column> _columnsZcApplications = new HashMap<String, TableInfo.Column>(24);
        _columnsZcApplications.put("application_id", new TableInfo.Column("application_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("link_name", new TableInfo.Column("link_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("is_editable", new TableInfo.Column("is_editable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("is_owner", new TableInfo.Column("is_owner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_type", new TableInfo.Column("icon_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_text", new TableInfo.Column("icon_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("logo_preference", new TableInfo.Column("logo_preference", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_foreground_color", new TableInfo.Column("icon_foreground_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("icon_background_color", new TableInfo.Column("icon_background_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("shared_group_name", new TableInfo.Column("shared_group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("date_format", new TableInfo.Column("date_format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("current_environment", new TableInfo.Column("current_environment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("app_type", new TableInfo.Column("app_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("zc_mobile_app_type", new TableInfo.Column("zc_mobile_app_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("zc_mobile_app_status", new TableInfo.Column("zc_mobile_app_status", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplications.put("is_app_menu_enabled", new TableInfo.Column("is_app_menu_enabled", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // One foreign key to workspaces with cascading delete and update.
        final Set<TableInfo.ForeignKey> _foreignKeysZcApplications = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcApplications.add(new TableInfo.ForeignKey("workspaces", "CASCADE", "CASCADE", Arrays.asList("workspace_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesZcApplications = new HashSet<TableInfo.Index>(1);
        // Composite index: both columns and both sort orders are listed in the same order as in
        // the CREATE INDEX statement.
        _indicesZcApplications.add(new TableInfo.Index("index_zc_applications_workspace_id_link_name", true, Arrays.asList("workspace_id", "link_name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoZcApplications = new TableInfo("zc_applications", _columnsZcApplications, _foreignKeysZcApplications, _indicesZcApplications);
        final TableInfo _existingZcApplications = TableInfo.read(connection, "zc_applications");
        if (!_infoZcApplications.equals(_existingZcApplications)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_applications(com.zoho.creator.a.localstorage.impl.db.user.entities.ZCAppTable).\n"
                  + " Expected:\n" + _infoZcApplications + "\n"
                  + " Found:\n" + _existingZcApplications);
        }
        // Key positions make the composite key explicit: environment is position 1 and app_id
        // position 2, matching PRIMARY KEY(environment, app_id). Swapping them would fail
        // validation.
        final Map<String, TableInfo.Column> _columnsAccessibleEnvironments = new HashMap<String, TableInfo.Column>(4);
        _columnsAccessibleEnvironments.put("environment", new TableInfo.Column("environment", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessibleEnvironments.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessibleEnvironments.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessibleEnvironments.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAccessibleEnvironments = new HashSet<TableInfo.ForeignKey>(1);
        // Cascading foreign key from app_id to zc_applications.application_id.
        _foreignKeysAccessibleEnvironments.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesAccessibleEnvironments = new HashSet<TableInfo.Index>(1);
        _indicesAccessibleEnvironments.add(new TableInfo.Index("index_accessible_app_environments_app_id", false, Arrays.asList("app_id"), Arrays.asList("ASC")));
        final TableInfo _infoAccessibleEnvironments = new TableInfo("accessible_app_environments", _columnsAccessibleEnvironments, _foreignKeysAccessibleEnvironments, _indicesAccessibleEnvironments);
        final TableInfo _existingAccessibleEnvironments = TableInfo.read(connection, "accessible_app_environments");
        if (!_infoAccessibleEnvironments.equals(_existingAccessibleEnvironments)) {
          return new RoomOpenDelegate.ValidationResult(false, "accessible_app_environments(com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable).\n"
                  + " Expected:\n" + _infoAccessibleEnvironments + "\n"
                  + " Found:\n" + _existingAccessibleEnvironments);
        }
        // fonts and font_styles expect no foreign keys and no indices, so an empty set is given
        // for each.
        final Map<String, TableInfo.Column> _columnsFonts = new HashMap<String, TableInfo.Column>(3);
        _columnsFonts.put("font_name", new TableInfo.Column("font_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFonts.put("font_version", new TableInfo.Column("font_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFonts.put("is_custom_font", new TableInfo.Column("is_custom_font", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFonts = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFonts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFonts = new TableInfo("fonts", _columnsFonts, _foreignKeysFonts, _indicesFonts);
        final TableInfo _existingFonts = TableInfo.read(connection, "fonts");
        if (!_infoFonts.equals(_existingFonts)) {
          return new RoomOpenDelegate.ValidationResult(false, "fonts(com.zoho.creator.a.localstorage.impl.db.user.entities.FontsTable).\n"
                  + " Expected:\n" + _infoFonts + "\n"
                  + " Found:\n" + _existingFonts);
        }
        final Map<String, TableInfo.Column> _columnsFontStyles = new HashMap<String, TableInfo.Column>(3);
        _columnsFontStyles.put("font_name", new TableInfo.Column("font_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // style carries key position 2, making (font_name, style) the composite key.
        _columnsFontStyles.put("style", new TableInfo.Column("style", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontStyles.put("download_url", new TableInfo.Column("download_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFontStyles = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFontStyles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFontStyles = new TableInfo("font_styles", _columnsFontStyles, _foreignKeysFontStyles, _indicesFontStyles);
        final TableInfo _existingFontStyles = TableInfo.read(connection, "font_styles");
        if (!_infoFontStyles.equals(_existingFontStyles)) {
          return new RoomOpenDelegate.ValidationResult(false, "font_styles(com.zoho.creator.a.localstorage.impl.db.user.entities.FontStylesTable).\n"
                  + " Expected:\n" + _infoFontStyles + "\n"
                  + " Found:\n" + _existingFontStyles);
        }
        // Eleven columns, with font_name as the only nullable text besides none; both time columns
        // expect "-1".
        final Map<String, TableInfo.Column> _columnsZcAppDetails = new HashMap<String, TableInfo.Column>(11);
        _columnsZcAppDetails.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("app_display_name", new TableInfo.Column("app_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("layout_type", new TableInfo.Column("layout_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("is_custom_color_enabled", new TableInfo.Column("is_custom_color_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("theme_color", new TableInfo.Column("theme_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("is_connection_referenced", new TableInfo.Column("is_connection_referenced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("font_name", new TableInfo.Column("font_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("is_offline_supported", new TableInfo.Column("is_offline_supported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("is_connection_deprecated", new TableInfo.Column("is_connection_deprecated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppDetails.put("section_list_cache_last_updated_time", new TableInfo.Column("section_list_cache_last_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        // app_id is the key and also the foreign key, which is how the one-row-per-application
        // rule is checked.
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppDetails = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppDetails.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppDetails = new TableInfo("zc_app_details", _columnsZcAppDetails, _foreignKeysZcAppDetails, _indicesZcAppDetails);
        final TableInfo _existingZcAppDetails = TableInfo.read(connection, "zc_app_details");
        if (!_infoZcAppDetails.equals(_existingZcAppDetails)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_details(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppDetailsTable).\n"
                  + " Expected:\n" + _infoZcAppDetails + "\n"
                  + " Found:\n" + _existingZcAppDetails);
        }
        final Map<String, TableInfo.Column> _columnsZcAppProductionAppMapping = new HashMap<String, TableInfo.Column>(3);
        _columnsZcAppProductionAppMapping.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppProductionAppMapping.put("environment", new TableInfo.Column("environment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppProductionAppMapping.put("production_app_id", new TableInfo.Column("production_app_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two entries that point to the same parent table but differ in child column; the set
        // holds both because they are not equal.
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppProductionAppMapping = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysZcAppProductionAppMapping.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        _foreignKeysZcAppProductionAppMapping.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("production_app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppProductionAppMapping = new HashSet<TableInfo.Index>(1);
        // Only production_app_id gets an index, since app_id is already the key.
        _indicesZcAppProductionAppMapping.add(new TableInfo.Index("index_zc_app_production_app_mapping_production_app_id", false, Arrays.asList("production_app_id"), Arrays.asList("ASC")));
        final TableInfo _infoZcAppProductionAppMapping = new TableInfo("zc_app_production_app_mapping", _columnsZcAppProductionAppMapping, _foreignKeysZcAppProductionAppMapping, _indicesZcAppProductionAppMapping);
        final TableInfo _existingZcAppProductionAppMapping = TableInfo.read(connection, "zc_app_production_app_mapping");
        if (!_infoZcAppProductionAppMapping.equals(_existingZcAppProductionAppMapping)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_production_app_mapping(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppToProductionAppMappingTable).\n"
                  + " Expected:\n" + _infoZcAppProductionAppMapping + "\n"
                  + " Found:\n" + _existingZcAppProductionAppMapping);
        }
        // Seven columns; icon_type here is TEXT, unlike the INTEGER icon_type columns in other
        // tables, and default_space_id is nullable.
        final Map<String, TableInfo.Column> _columnsZcAppMenuConfig = new HashMap<String, TableInfo.Column>(7);
        _columnsZcAppMenuConfig.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppMenuConfig.put("show_space_icons", new TableInfo.Column("show_space_icons", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppMenuConfig.put("show_section_icons", new TableInfo.Column("show_section_icons", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppMenuConfig.put("show_component_icons", new TableInfo.Column("show_component_icons", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppMenuConfig.put("icon_type", new TableInfo.Column("icon_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppMenuConfig.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppMenuConfig.put("default_space_id", new TableInfo.Column("default_space_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppMenuConfig = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppMenuConfig.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppMenuConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppMenuConfig = new TableInfo("zc_app_menu_config", _columnsZcAppMenuConfig, _foreignKeysZcAppMenuConfig, _indicesZcAppMenuConfig);
        final TableInfo _existingZcAppMenuConfig = TableInfo.read(connection, "zc_app_menu_config");
        if (!_infoZcAppMenuConfig.equals(_existingZcAppMenuConfig)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_menu_config(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.AppMenuConfigTable).\n"
                  + " Expected:\n" + _infoZcAppMenuConfig + "\n"
                  + " Found:\n" + _existingZcAppMenuConfig);
        }
        // For spaces, id has key position 1 and app_id position 2, following PRIMARY KEY(id,
        // app_id), while the unique index below lists app_id first; both orders are checked.
        final Map<String, TableInfo.Column> _columnsZcAppSpaces = new HashMap<String, TableInfo.Column>(7);
        _columnsZcAppSpaces.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSpaces.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSpaces.put("link_name", new TableInfo.Column("link_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSpaces.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSpaces.put("icon_class", new TableInfo.Column("icon_class", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSpaces.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSpaces.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppSpaces = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppSpaces.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppSpaces = new HashSet<TableInfo.Index>(1);
        // Expects the unique (app_id, id) index in that column order.
        _indicesZcAppSpaces.add(new TableInfo.Index("index_zc_app_spaces_app_id_id", true, Arrays.asList("app_id", "id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoZcAppSpaces = new TableInfo("zc_app_spaces", _columnsZcAppSpaces, _foreignKeysZcAppSpaces, _indicesZcAppSpaces);
        final TableInfo _existingZcAppSpaces = TableInfo.read(connection, "zc_app_spaces");
        if (!_infoZcAppSpaces.equals(_existingZcAppSpaces)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_spaces(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppSpaceTable).\n"
                  + " Expected:\n" + _infoZcAppSpaces + "\n"
                  + " Found:\n" + _existingZcAppSpaces);
        }
        // Sections expect twelve columns; id alone is the key, and space_id is nullable with no
        // foreign key.
        final Map<String, TableInfo.Column> _columnsZcSections = new HashMap<String, TableInfo.Column>(12);
        _columnsZcSections.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("link_name", new TableInfo.Column("link_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("icon_type", new TableInfo.Column("icon_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("icon_class", new TableInfo.Column("icon_class", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("icon_unicode_value", new TableInfo.Column("icon_unicode_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSections.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcSections = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcSections.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcSections = new HashSet<TableInfo.Index>(1);
        // Expects the unique (app_id, id) index used for per-application lookups.
        _indicesZcSections.add(new TableInfo.Index("index_zc_sections_app_id_id", true, Arrays.asList("app_id", "id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoZcSections = new TableInfo("zc_sections", _columnsZcSections, _foreignKeysZcSections, _indicesZcSections);
        final TableInfo _existingZcSections = TableInfo.read(connection, "zc_sections");
        if (!_infoZcSections.equals(_existingZcSections)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_sections(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCSectionTable).\n"
                  + " Expected:\n" + _infoZcSections + "\n"
                  + " Found:\n" + _existingZcSections);
        }
        // Components expect six columns; section_id is nullable, which the SET NULL delete rule
        // needs.
        final Map<String, TableInfo.Column> _columnsZcComponents = new HashMap<String, TableInfo.Column>(6);
        _columnsZcComponents.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcComponents.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcComponents.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcComponents.put("section_id", new TableInfo.Column("section_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcComponents.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsZcComponents.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcComponents = new HashSet<TableInfo.ForeignKey>(2);
        // On delete RESTRICT and on update CASCADE, matching the zc_applications clause of the
        // CREATE statement.
        _foreignKeysZcComponents.add(new TableInfo.ForeignKey("zc_applications", "RESTRICT", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        // On delete SET NULL and on update CASCADE for the section link.
        _foreignKeysZcComponents.add(new TableInfo.ForeignKey("zc_sections", "SET NULL", "CASCADE", Arrays.asList("section_id"), Arrays.asList("id")));
        // Expects three indices: one unique and two plain.
        final Set<TableInfo.Index> _indicesZcComponents = new HashSet<TableInfo.Index>(3);
        _indicesZcComponents.add(new TableInfo.Index("index_zc_components_app_id_id", true, Arrays.asList("app_id", "id"), Arrays.asList("ASC", "ASC")));
        _indicesZcComponents.add(new TableInfo.Index("index_zc_components_app_id_section_id", false, Arrays.asList("app_id", "section_id"), Arrays.asList("ASC", "ASC")));
        _indicesZcComponents.add(new TableInfo.Index("index_zc_components_section_id", false, Arrays.asList("section_id"), Arrays.asList("ASC")));
        final TableInfo _infoZcComponents = new TableInfo("zc_components", _columnsZcComponents, _foreignKeysZcComponents, _indicesZcComponents);
        final TableInfo _existingZcComponents = TableInfo.read(connection, "zc_components");
        if (!_infoZcComponents.equals(_existingZcComponents)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_components(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCComponentTable).\n"
                  + " Expected:\n" + _infoZcComponents + "\n"
                  + " Found:\n" + _existingZcComponents);
        }
        // Nine detail columns keyed by comp_id; sub_type, icon_class and icon_unicode_value are
        // the nullable ones.
        final Map<String, TableInfo.Column> _columnsZcCreatorComponents = new HashMap<String, TableInfo.Column>(9);
        _columnsZcCreatorComponents.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("link_name", new TableInfo.Column("link_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("sub_type", new TableInfo.Column("sub_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("icon_type", new TableInfo.Column("icon_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("icon_class", new TableInfo.Column("icon_class", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcCreatorComponents.put("icon_unicode_value", new TableInfo.Column("icon_unicode_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcCreatorComponents = new HashSet<TableInfo.ForeignKey>(1);
        // The cascade from zc_components is what removes this detail row when its component goes.
        _foreignKeysZcCreatorComponents.add(new TableInfo.ForeignKey("zc_components", "CASCADE", "CASCADE", Arrays.asList("comp_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesZcCreatorComponents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcCreatorComponents = new TableInfo("zc_creator_components", _columnsZcCreatorComponents, _foreignKeysZcCreatorComponents, _indicesZcCreatorComponents);
        final TableInfo _existingZcCreatorComponents = TableInfo.read(connection, "zc_creator_components");
        if (!_infoZcCreatorComponents.equals(_existingZcCreatorComponents)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_creator_components(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCCreatorComponentTable).\n"
                  + " Expected:\n" + _infoZcCreatorComponents + "\n"
                  + " Found:\n" + _existingZcCreatorComponents);
        }
        // Two columns; text is nullable.
        final Map<String, TableInfo.Column> _columnsZcDesignComponentInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsZcDesignComponentInfo.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcDesignComponentInfo.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcDesignComponentInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcDesignComponentInfo.add(new TableInfo.ForeignKey("zc_components", "CASCADE", "CASCADE", Arrays.asList("comp_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesZcDesignComponentInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcDesignComponentInfo = new TableInfo("zc_design_component_info", _columnsZcDesignComponentInfo, _foreignKeysZcDesignComponentInfo, _indicesZcDesignComponentInfo);
        final TableInfo _existingZcDesignComponentInfo = TableInfo.read(connection, "zc_design_component_info");
        if (!_infoZcDesignComponentInfo.equals(_existingZcDesignComponentInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_design_component_info(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCDesignComponentTable).\n"
                  + " Expected:\n" + _infoZcDesignComponentInfo + "\n"
                  + " Found:\n" + _existingZcDesignComponentInfo);
        }
        // Four columns; only is_stateless is required.
        final Map<String, TableInfo.Column> _columnsZcFormComponentInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsZcFormComponentInfo.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcFormComponentInfo.put("add_record_title", new TableInfo.Column("add_record_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcFormComponentInfo.put("edit_record_title", new TableInfo.Column("edit_record_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcFormComponentInfo.put("is_stateless", new TableInfo.Column("is_stateless", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcFormComponentInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcFormComponentInfo.add(new TableInfo.ForeignKey("zc_components", "CASCADE", "CASCADE", Arrays.asList("comp_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesZcFormComponentInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcFormComponentInfo = new TableInfo("zc_form_component_info", _columnsZcFormComponentInfo, _foreignKeysZcFormComponentInfo, _indicesZcFormComponentInfo);
        final TableInfo _existingZcFormComponentInfo = TableInfo.read(connection, "zc_form_component_info");
        if (!_infoZcFormComponentInfo.equals(_existingZcFormComponentInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_form_component_info(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCFormComponentInfoTable).\n"
                  + " Expected:\n" + _infoZcFormComponentInfo + "\n"
                  + " Found:\n" + _existingZcFormComponentInfo);
        }
        // mode carries key position 2, so the key is (app_id, mode).
        final Map<String, TableInfo.Column> _columnsZcAppThemeInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsZcAppThemeInfo.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppThemeInfo.put("mode", new TableInfo.Column("mode", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppThemeInfo.put("theme_color_code", new TableInfo.Column("theme_color_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppThemeInfo.put("text_color_on_theme", new TableInfo.Column("text_color_on_theme", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppThemeInfo.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppThemeInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppThemeInfo.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppThemeInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppThemeInfo = new TableInfo("zc_app_theme_info", _columnsZcAppThemeInfo, _foreignKeysZcAppThemeInfo, _indicesZcAppThemeInfo);
        final TableInfo _existingZcAppThemeInfo = TableInfo.read(connection, "zc_app_theme_info");
        if (!_infoZcAppThemeInfo.equals(_existingZcAppThemeInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_theme_info(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppThemeTable).\n"
                  + " Expected:\n" + _infoZcAppThemeInfo + "\n"
                  + " Found:\n" + _existingZcAppThemeInfo);
        }
        // One header row per application with a required default_language.
        final Map<String, TableInfo.Column> _columnsZcAppTranslationInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsZcAppTranslationInfo.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationInfo.put("default_language", new TableInfo.Column("default_language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationInfo.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppTranslationInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppTranslationInfo.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppTranslationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppTranslationInfo = new TableInfo("zc_app_translation_info", _columnsZcAppTranslationInfo, _foreignKeysZcAppTranslationInfo, _indicesZcAppTranslationInfo);
        final TableInfo _existingZcAppTranslationInfo = TableInfo.read(connection, "zc_app_translation_info");
        if (!_infoZcAppTranslationInfo.equals(_existingZcAppTranslationInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_translation_info(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationTable).\n"
                  + " Expected:\n" + _infoZcAppTranslationInfo + "\n"
                  + " Found:\n" + _existingZcAppTranslationInfo);
        }
        // language_code carries key position 2, giving the (app_id, language_code) key.
        final Map<String, TableInfo.Column> _columnsZcAppTranslationLanguages = new HashMap<String, TableInfo.Column>(5);
        _columnsZcAppTranslationLanguages.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationLanguages.put("language_code", new TableInfo.Column("language_code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationLanguages.put("is_rtl_allowed", new TableInfo.Column("is_rtl_allowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationLanguages.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppTranslationLanguages.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppTranslationLanguages = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppTranslationLanguages.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppTranslationLanguages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppTranslationLanguages = new TableInfo("zc_app_translation_languages", _columnsZcAppTranslationLanguages, _foreignKeysZcAppTranslationLanguages, _indicesZcAppTranslationLanguages);
        final TableInfo _existingZcAppTranslationLanguages = TableInfo.read(connection, "zc_app_translation_languages");
        if (!_infoZcAppTranslationLanguages.equals(_existingZcAppTranslationLanguages)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_translation_languages(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationLanguageTable).\n"
                  + " Expected:\n" + _infoZcAppTranslationLanguages + "\n"
                  + " Found:\n" + _existingZcAppTranslationLanguages);
        }
        // Two columns; from_email may be null.
        final Map<String, TableInfo.Column> _columnsZcAppPortalInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsZcAppPortalInfo.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppPortalInfo.put("from_email", new TableInfo.Column("from_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppPortalInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcAppPortalInfo.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppPortalInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppPortalInfo = new TableInfo("zc_app_portal_info", _columnsZcAppPortalInfo, _foreignKeysZcAppPortalInfo, _indicesZcAppPortalInfo);
        final TableInfo _existingZcAppPortalInfo = TableInfo.read(connection, "zc_app_portal_info");
        if (!_infoZcAppPortalInfo.equals(_existingZcAppPortalInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_portal_info(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppPortalInfoTable).\n"
                  + " Expected:\n" + _infoZcAppPortalInfo + "\n"
                  + " Found:\n" + _existingZcAppPortalInfo);
        }
        // Four columns keyed by comp_id alone, with app_id required.
        final Map<String, TableInfo.Column> _columnsZcAppFavouritesComponents = new HashMap<String, TableInfo.Column>(4);
        _columnsZcAppFavouritesComponents.put("comp_id", new TableInfo.Column("comp_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppFavouritesComponents.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppFavouritesComponents.put("sequence_number", new TableInfo.Column("sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppFavouritesComponents.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        // Expects three foreign keys: RESTRICT deletes toward zc_components and zc_applications,
        // and a CASCADE delete from zc_app_favourites_list_info keyed on app_id to app_id.
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppFavouritesComponents = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysZcAppFavouritesComponents.add(new TableInfo.ForeignKey("zc_components", "RESTRICT", "CASCADE", Arrays.asList("comp_id"), Arrays.asList("id")));
        _foreignKeysZcAppFavouritesComponents.add(new TableInfo.ForeignKey("zc_applications", "RESTRICT", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        _foreignKeysZcAppFavouritesComponents.add(new TableInfo.ForeignKey("zc_app_favourites_list_info", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("app_id")));
        final Set<TableInfo.Index> _indicesZcAppFavouritesComponents = new HashSet<TableInfo.Index>(1);
        // Expects the unique (app_id, comp_id) index.
        _indicesZcAppFavouritesComponents.add(new TableInfo.Index("index_zc_app_favourites_components_app_id_comp_id", true, Arrays.asList("app_id", "comp_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoZcAppFavouritesComponents = new TableInfo("zc_app_favourites_components", _columnsZcAppFavouritesComponents, _foreignKeysZcAppFavouritesComponents, _indicesZcAppFavouritesComponents);
        final TableInfo _existingZcAppFavouritesComponents = TableInfo.read(connection, "zc_app_favourites_components");
        if (!_infoZcAppFavouritesComponents.equals(_existingZcAppFavouritesComponents)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_favourites_components(com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouritesTable).\n"
                  + " Expected:\n" + _infoZcAppFavouritesComponents + "\n"
                  + " Found:\n" + _existingZcAppFavouritesComponents);
        }
        // Four required columns, none with defaults, so inserts must supply each value.
        final Map<String, TableInfo.Column> _columnsZcAppFavouritesListInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsZcAppFavouritesListInfo.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppFavouritesListInfo.put("last_sequence_number", new TableInfo.Column("last_sequence_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppFavouritesListInfo.put("cache_last_updated_time", new TableInfo.Column("cache_last_updated_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppFavouritesListInfo.put("sync_type", new TableInfo.Column("sync_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppFavouritesListInfo = new HashSet<TableInfo.ForeignKey>(1);
        // RESTRICT on delete: an application with a list-info row cannot be deleted until this row
        // is removed.
        _foreignKeysZcAppFavouritesListInfo.add(new TableInfo.ForeignKey("zc_applications", "RESTRICT", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcAppFavouritesListInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcAppFavouritesListInfo = new TableInfo("zc_app_favourites_list_info", _columnsZcAppFavouritesListInfo, _foreignKeysZcAppFavouritesListInfo, _indicesZcAppFavouritesListInfo);
        final TableInfo _existingZcAppFavouritesListInfo = TableInfo.read(connection, "zc_app_favourites_list_info");
        if (!_infoZcAppFavouritesListInfo.equals(_existingZcAppFavouritesListInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_favourites_list_info(com.zoho.creator.a.localstorage.impl.db.user.entities.favourites.FavouriteListInfoTable).\n"
                  + " Expected:\n" + _infoZcAppFavouritesListInfo + "\n"
                  + " Found:\n" + _existingZcAppFavouritesListInfo);
        }
        // is_expanded is expected as a nullable INTEGER.
        final Map<String, TableInfo.Column> _columnsZcSectionsStateCache = new HashMap<String, TableInfo.Column>(2);
        _columnsZcSectionsStateCache.put("section_id", new TableInfo.Column("section_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcSectionsStateCache.put("is_expanded", new TableInfo.Column("is_expanded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcSectionsStateCache = new HashSet<TableInfo.ForeignKey>(1);
        // Cascading delete from zc_sections.
        _foreignKeysZcSectionsStateCache.add(new TableInfo.ForeignKey("zc_sections", "CASCADE", "CASCADE", Arrays.asList("section_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesZcSectionsStateCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcSectionsStateCache = new TableInfo("zc_sections_state_cache", _columnsZcSectionsStateCache, _foreignKeysZcSectionsStateCache, _indicesZcSectionsStateCache);
        final TableInfo _existingZcSectionsStateCache = TableInfo.read(connection, "zc_sections_state_cache");
        if (!_infoZcSectionsStateCache.equals(_existingZcSectionsStateCache)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_sections_state_cache(com.zoho.creator.a.localstorage.impl.db.user.entities.sections.state.ZCSectionStateCacheTable).\n"
                  + " Expected:\n" + _infoZcSectionsStateCache + "\n"
                  + " Found:\n" + _existingZcSectionsStateCache);
        }
        // row_data_updated_time here expects no default, unlike the "-1" used in the other tables,
        // matching its CREATE statement.
        final Map<String, TableInfo.Column> _columnsZcApplicationLogos = new HashMap<String, TableInfo.Column>(4);
        _columnsZcApplicationLogos.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplicationLogos.put("download_url", new TableInfo.Column("download_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplicationLogos.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcApplicationLogos.put("row_data_updated_time", new TableInfo.Column("row_data_updated_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcApplicationLogos = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysZcApplicationLogos.add(new TableInfo.ForeignKey("zc_applications", "CASCADE", "CASCADE", Arrays.asList("app_id"), Arrays.asList("application_id")));
        final Set<TableInfo.Index> _indicesZcApplicationLogos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZcApplicationLogos = new TableInfo("zc_application_logos", _columnsZcApplicationLogos, _foreignKeysZcApplicationLogos, _indicesZcApplicationLogos);
        final TableInfo _existingZcApplicationLogos = TableInfo.read(connection, "zc_application_logos");
        if (!_infoZcApplicationLogos.equals(_existingZcApplicationLogos)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_application_logos(com.zoho.creator.a.localstorage.impl.db.user.entities.ZCApplicationLogosTable).\n"
                  + " Expected:\n" + _infoZcApplicationLogos + "\n"
                  + " Found:\n" + _existingZcApplicationLogos);
        }
        // Seven columns, with status and app_creation_initiated_time expecting "-1" defaults.
        final Map<String, TableInfo.Column> _columnsAiAppCreationDetails = new HashMap<String, TableInfo.Column>(7);
        // The AUTOINCREMENT id is expected as an INTEGER with key position 1.
        _columnsAiAppCreationDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAiAppCreationDetails.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAiAppCreationDetails.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAiAppCreationDetails.put("app_link_name", new TableInfo.Column("app_link_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAiAppCreationDetails.put("bg_color", new TableInfo.Column("bg_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAiAppCreationDetails.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsAiAppCreationDetails.put("app_creation_initiated_time", new TableInfo.Column("app_creation_initiated_time", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAiAppCreationDetails = new HashSet<TableInfo.ForeignKey>(1);
        // Delete CASCADE but update NO ACTION, the reverse pairing of the other workspace links;
        // the argument order is delete first, then update.
        _foreignKeysAiAppCreationDetails.add(new TableInfo.ForeignKey("workspaces", "CASCADE", "NO ACTION", Arrays.asList("workspace_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesAiAppCreationDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAiAppCreationDetails = new TableInfo("ai_app_creation_details", _columnsAiAppCreationDetails, _foreignKeysAiAppCreationDetails, _indicesAiAppCreationDetails);
        final TableInfo _existingAiAppCreationDetails = TableInfo.read(connection, "ai_app_creation_details");
        if (!_infoAiAppCreationDetails.equals(_existingAiAppCreationDetails)) {
          return new RoomOpenDelegate.ValidationResult(false, "ai_app_creation_details(com.zoho.creator.a.localstorage.impl.db.user.entities.AIAppCreationDetailsTable).\n"
                  + " Expected:\n" + _infoAiAppCreationDetails + "\n"
                  + " Found:\n" + _existingAiAppCreationDetails);
        }
        // Reached only when all 25 tables matched; null is the message because there is nothing to
        // report.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // The anonymous delegate is returned to the base class, which keeps it for every later open.
    return _openDelegate;
  }

  // Builds the tracker that watches the 25 tables for writes so observers can be told when data
  // they read changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS tables exist, so no table has a shadow content table to map.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views, so no view has underlying tables to map.
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // The observed table names must match the real table names exactly; a table left out here
    // would never notify its observers of changes.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "users","workspaces","company_logos","zc_applications","accessible_app_environments","fonts","font_styles","zc_app_details","zc_app_production_app_mapping","zc_app_menu_config","zc_app_spaces","zc_sections","zc_components","zc_creator_components","zc_design_component_info","zc_form_component_info","zc_app_theme_info","zc_app_translation_info","zc_app_translation_languages","zc_app_portal_info","zc_app_favourites_components","zc_app_favourites_list_info","zc_sections_state_cache","zc_application_logos","ai_app_creation_details");
  }

  // Deletes every row from every table while keeping the tables themselves.
  @Override
  public void clearAllTables() {
    // The true flag tells the base class the schema has foreign keys, so it can account for the
    // constraints between the listed tables while it deletes from each of them.
    super.performClear(true, "users","workspaces","company_logos","zc_applications","accessible_app_environments","fonts","font_styles","zc_app_details","zc_app_production_app_mapping","zc_app_menu_config","zc_app_spaces","zc_sections","zc_components","zc_creator_components","zc_design_component_info","zc_form_component_info","zc_app_theme_info","zc_app_translation_info","zc_app_translation_languages","zc_app_portal_info","zc_app_favourites_components","zc_app_favourites_list_info","zc_sections_state_cache","zc_application_logos","ai_app_creation_details");
  }

  // Maps each DAO interface to the converter classes its implementation reports it needs, so the
  // base class can check that converters were supplied. The map holds 24 entries, one per DAO.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Asks UserDao_Impl for its converter list without creating a DAO instance.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WorkSpaceDao.class, WorkSpaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompanyLogosDao.class, CompanyLogosDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppDao.class, ZCAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccessibleEnvironmentDao.class, AccessibleEnvironmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FontInfoDao.class, FontInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppLogoDao.class, ZCAppLogoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppDetailsDao.class, ZCAppDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppPortalInfoDao.class, ZCAppPortalInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductionAppMappingDao.class, ProductionAppMappingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppMenuConfigDao.class, AppMenuConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppSpaceDao.class, ZCAppSpaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCSectionDao.class, ZCSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCComponentDao.class, ZCComponentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCCreatorComponentDao.class, ZCCreatorComponentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCDesignComponentDao.class, ZCDesignComponentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCFormComponentInfoDao.class, ZCFormComponentInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppThemeInfoDao.class, ZCAppThemeInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppTranslationDao.class, ZCAppTranslationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCAppTranslationLanguagesDao.class, ZCAppTranslationLanguagesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavouriteComponentsDao.class, FavouriteComponentsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavouritesListInfoDao.class, FavouritesListInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZCSectionStateCacheDao.class, ZCSectionStateCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AIAppCreationDetailsDao.class, AIAppCreationDetailsDao_Impl.getRequiredConverters());
    // A new map is built on each call; nothing here caches it.
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so this always returns an empty set.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations exist, so the supplied spec map is never read and an empty list comes back;
  // upgrades from an older version cannot come from here.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Lazily creates the user DAO with double-checked locking. The unlocked read handles the common
  // case once the DAO exists; otherwise the thread locks on this database and checks again, so two
  // threads arriving together still end up sharing one instance.
  @Override
  public UserDao userDao() {
    // Fast path that takes no lock once the field is set.
    if (_userDao != null) {
      return _userDao;
    } else {
      // Locks on the database object itself, shared by every getter below, so creating one DAO
      // briefly blocks creation of the others.
      synchronized(this) {
        // The second check is what prevents a duplicate: a thread that waited for the lock finds
        // the field already filled by the thread ahead of it.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        // Returns from inside the lock so the value read is the one this thread just saw or wrote.
        return _userDao;
      }
    }
  }

  // Same lazy creation, filling _workSpaceDao; the DAO is built with this database so it runs on
  // its connections.
  @Override
  public WorkSpaceDao workspaceDao() {
    if (_workSpaceDao != null) {
      return _workSpaceDao;
    } else {
      synchronized(this) {
        if(_workSpaceDao == null) {
          _workSpaceDao = new WorkSpaceDao_Impl(this);
        }
        return _workSpaceDao;
      }
    }
  }

  @Override
  public CompanyLogosDao companyLogosDao() {
    if (_companyLogosDao != null) {
      return _companyLogosDao;
    } else {
      synchronized(this) {
        if(_companyLogosDao == null) {
          _companyLogosDao = new CompanyLogosDao_Impl(this);
        }
        return _companyLogosDao;
      }
    }
  }

  // Returns the application DAO, created once on first use under the shared lock.
  @Override
  public ZCAppDao appDao() {
    if (_zCAppDao != null) {
      return _zCAppDao;
    } else {
      synchronized(this) {
        if(_zCAppDao == null) {
          _zCAppDao = new ZCAppDao_Impl(this);
        }
        return _zCAppDao;
      }
    }
  }

  // Returns the single accessible-environment DAO; the unlocked check skips the lock after the
  // first call.
  @Override
  public AccessibleEnvironmentDao accessibleEnvironmentsDao() {
    if (_accessibleEnvironmentDao != null) {
      return _accessibleEnvironmentDao;
    } else {
      synchronized(this) {
        if(_accessibleEnvironmentDao == null) {
          _accessibleEnvironmentDao = new AccessibleEnvironmentDao_Impl(this);
        }
        return _accessibleEnvironmentDao;
      }
    }
  }

  // Returns the font DAO, created on first call and reused after.
  @Override
  public FontInfoDao getFontsInfoDao() {
    if (_fontInfoDao != null) {
      return _fontInfoDao;
    } else {
      synchronized(this) {
        if(_fontInfoDao == null) {
          _fontInfoDao = new FontInfoDao_Impl(this);
        }
        return _fontInfoDao;
      }
    }
  }

  // Returns the logo DAO; once created it lives as long as this database instance.
  @Override
  public ZCAppLogoDao getApplicationLogoDao() {
    if (_zCAppLogoDao != null) {
      return _zCAppLogoDao;
    } else {
      synchronized(this) {
        if(_zCAppLogoDao == null) {
          _zCAppLogoDao = new ZCAppLogoDao_Impl(this);
        }
        return _zCAppLogoDao;
      }
    }
  }

  // Returns the application details DAO through the same check, lock and recheck sequence.
  @Override
  public ZCAppDetailsDao appDetailsDao() {
    if (_zCAppDetailsDao != null) {
      return _zCAppDetailsDao;
    } else {
      synchronized(this) {
        if(_zCAppDetailsDao == null) {
          _zCAppDetailsDao = new ZCAppDetailsDao_Impl(this);
        }
        return _zCAppDetailsDao;
      }
    }
  }

  // Returns the portal DAO, built lazily with this database passed in.
  @Override
  public ZCAppPortalInfoDao appPortalInfoDao() {
    if (_zCAppPortalInfoDao != null) {
      return _zCAppPortalInfoDao;
    } else {
      synchronized(this) {
        if(_zCAppPortalInfoDao == null) {
          _zCAppPortalInfoDao = new ZCAppPortalInfoDao_Impl(this);
        }
        return _zCAppPortalInfoDao;
      }
    }
  }

  // Returns the production mapping DAO, created at most once per database.
  @Override
  public ProductionAppMappingDao productionAppMappingDao() {
    if (_productionAppMappingDao != null) {
      return _productionAppMappingDao;
    } else {
      synchronized(this) {
        if(_productionAppMappingDao == null) {
          _productionAppMappingDao = new ProductionAppMappingDao_Impl(this);
        }
        return _productionAppMappingDao;
      }
    }
  }

  // Returns the menu configuration DAO; the recheck inside the lock guards against two creators.
  @Override
  public AppMenuConfigDao appMenuConfigDao() {
    if (_appMenuConfigDao != null) {
      return _appMenuConfigDao;
    } else {
      synchronized(this) {
        if(_appMenuConfigDao == null) {
          _appMenuConfigDao = new AppMenuConfigDao_Impl(this);
        }
        return _appMenuConfigDao;
      }
    }
  }

  // Returns the spaces DAO, created on first request.
  @Override
  public ZCAppSpaceDao appSpacesDao() {
    if (_zCAppSpaceDao != null) {
      return _zCAppSpaceDao;
    } else {
      synchronized(this) {
        if(_zCAppSpaceDao == null) {
          _zCAppSpaceDao = new ZCAppSpaceDao_Impl(this);
        }
        return _zCAppSpaceDao;
      }
    }
  }

  // Returns the section DAO, shared by all callers after the first.
  @Override
  public ZCSectionDao sectionDao() {
    if (_zCSectionDao != null) {
      return _zCSectionDao;
    } else {
      synchronized(this) {
        if(_zCSectionDao == null) {
          _zCSectionDao = new ZCSectionDao_Impl(this);
        }
        return _zCSectionDao;
      }
    }
  }

  // Returns the component DAO through the same lazy pattern.
  @Override
  public ZCComponentDao componentDao() {
    if (_zCComponentDao != null) {
      return _zCComponentDao;
    } else {
      synchronized(this) {
        if(_zCComponentDao == null) {
          _zCComponentDao = new ZCComponentDao_Impl(this);
        }
        return _zCComponentDao;
      }
    }
  }

  // Returns the creator component DAO, created once under the lock.
  @Override
  public ZCCreatorComponentDao creatorComponentDao() {
    if (_zCCreatorComponentDao != null) {
      return _zCCreatorComponentDao;
    } else {
      synchronized(this) {
        if(_zCCreatorComponentDao == null) {
          _zCCreatorComponentDao = new ZCCreatorComponentDao_Impl(this);
        }
        return _zCCreatorComponentDao;
      }
    }
  }

  // Returns the design component DAO, built on first access.
  @Override
  public ZCDesignComponentDao designComponentDao() {
    if (_zCDesignComponentDao != null) {
      return _zCDesignComponentDao;
    } else {
      synchronized(this) {
        if(_zCDesignComponentDao == null) {
          _zCDesignComponentDao = new ZCDesignComponentDao_Impl(this);
        }
        return _zCDesignComponentDao;
      }
    }
  }

  // Returns the form details DAO, reused after first creation.
  @Override
  public ZCFormComponentInfoDao formComponentInfoDao() {
    if (_zCFormComponentInfoDao != null) {
      return _zCFormComponentInfoDao;
    } else {
      synchronized(this) {
        if(_zCFormComponentInfoDao == null) {
          _zCFormComponentInfoDao = new ZCFormComponentInfoDao_Impl(this);
        }
        return _zCFormComponentInfoDao;
      }
    }
  }

  // Returns the theme DAO; the field stays null until this first runs.
  @Override
  public ZCAppThemeInfoDao themeInfoDao() {
    if (_zCAppThemeInfoDao != null) {
      return _zCAppThemeInfoDao;
    } else {
      synchronized(this) {
        if(_zCAppThemeInfoDao == null) {
          _zCAppThemeInfoDao = new ZCAppThemeInfoDao_Impl(this);
        }
        return _zCAppThemeInfoDao;
      }
    }
  }

  // Returns the translation header DAO, created lazily.
  @Override
  public ZCAppTranslationDao translationDao() {
    if (_zCAppTranslationDao != null) {
      return _zCAppTranslationDao;
    } else {
      synchronized(this) {
        if(_zCAppTranslationDao == null) {
          _zCAppTranslationDao = new ZCAppTranslationDao_Impl(this);
        }
        return _zCAppTranslationDao;
      }
    }
  }

  // Returns the translation languages DAO, created on first request.
  @Override
  public ZCAppTranslationLanguagesDao translationLanguagesDao() {
    if (_zCAppTranslationLanguagesDao != null) {
      return _zCAppTranslationLanguagesDao;
    } else {
      synchronized(this) {
        if(_zCAppTranslationLanguagesDao == null) {
          _zCAppTranslationLanguagesDao = new ZCAppTranslationLanguagesDao_Impl(this);
        }
        return _zCAppTranslationLanguagesDao;
      }
    }
  }

  // Returns the favourite components DAO; favouritesInfoDao() below returns the separate list-info
  // DAO.
  @Override
  public FavouriteComponentsDao favouritesDao() {
    if (_favouriteComponentsDao != null) {
      return _favouriteComponentsDao;
    } else {
      synchronized(this) {
        if(_favouriteComponentsDao == null) {
          _favouriteComponentsDao = new FavouriteComponentsDao_Impl(this);
        }
        return _favouriteComponentsDao;
      }
    }
  }

  // Returns the favourites list-info DAO, created once and shared.
  @Override
  public FavouritesListInfoDao favouritesInfoDao() {
    if (_favouritesListInfoDao != null) {
      return _favouritesListInfoDao;
    } else {
      synchronized(this) {
        if(_favouritesListInfoDao == null) {
          _favouritesListInfoDao = new FavouritesListInfoDao_Impl(this);
        }
        return _favouritesListInfoDao;
      }
    }
  }

  // Returns the section state DAO despite the getter's name lacking a Dao suffix.
  @Override
  public ZCSectionStateCacheDao sectionsStateCache() {
    if (_zCSectionStateCacheDao != null) {
      return _zCSectionStateCacheDao;
    } else {
      synchronized(this) {
        if(_zCSectionStateCacheDao == null) {
          _zCSectionStateCacheDao = new ZCSectionStateCacheDao_Impl(this);
        }
        return _zCSectionStateCacheDao;
      }
    }
  }

  // Returns the AI app creation DAO, the last of the 24 lazily built DAOs, following the same
  // locking sequence as the others.
  @Override
  public AIAppCreationDetailsDao aiAppCreationDetailsDao() {
    if (_aIAppCreationDetailsDao != null) {
      return _aIAppCreationDetailsDao;
    } else {
      synchronized(this) {
        if(_aIAppCreationDetailsDao == null) {
          _aIAppCreationDetailsDao = new AIAppCreationDetailsDao_Impl(this);
        }
        return _aIAppCreationDetailsDao;
      }
    }
  }
}
