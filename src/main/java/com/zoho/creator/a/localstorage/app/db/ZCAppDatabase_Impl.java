/*
 * Implements the app's Room database over six SQLite tables: a table of named sequences, object
 * sessions with their references, and app sessions with their intents and nested fragments. Room
 * opens the file through the delegate built in createOpenDelegate. That delegate creates the
 * schema at version 2, turns on foreign keys and starts change tracking on every open, and checks
 * each existing table against the expected columns, keys and indices. The invalidation tracker
 * watches the same six tables, and clearAllTables empties them. Each DAO accessor builds its
 * implementation once, passes it this database, and caches it in a volatile field, with the
 * instance's own monitor as the shared lock.
 */
package com.zoho.creator.a.localstorage.app.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.zoho.creator.a.localstorage.app.db.dao.common.AppSequenceDao;
import com.zoho.creator.a.localstorage.app.db.dao.common.AppSequenceDao_Impl;
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionDao;
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionDao_Impl;
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionReferenceDao;
import com.zoho.creator.a.localstorage.app.db.dao.objectsession.ObjectSessionReferenceDao_Impl;
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsDao;
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsDao_Impl;
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsFragmentsDao;
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsFragmentsDao_Impl;
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsIntentsDao;
import com.zoho.creator.a.localstorage.app.db.dao.staterestoration.AppSessionsIntentsDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database whose abstract DAO accessors and schema hooks are filled in here, so callers
 * work only through the ZCAppDatabase type and the six DAO interfaces.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZCAppDatabase_Impl extends ZCAppDatabase {
  // Cached DAO instances stay null until their getter first runs. The fields are volatile so that
  // a thread reading a non-null reference outside the lock sees a fully constructed object. The
  // five fields below follow the same rule.
  private volatile AppSequenceDao _appSequenceDao;

  private volatile ObjectSessionDao _objectSessionDao;

  private volatile ObjectSessionReferenceDao _objectSessionReferenceDao;

  private volatile AppSessionsDao _appSessionsDao;

  private volatile AppSessionsIntentsDao _appSessionsIntentsDao;

  private volatile AppSessionsFragmentsDao _appSessionsFragmentsDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 2 plus two identity hashes. The first hash is the value written into
    // room_master_table in createAllTables, and Room compares the stored value with it when it
    // opens an existing file, to catch a schema that changed without a version change.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "27f08e00c7b703bb3a405b7cf940e54f", "841ea65a4d469235a15a84ca959ecd97") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The primary key on name allows one sequence row per name; seq is a NOT NULL integer, so
        // a row always carries a current value.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `zc_app_sequence` (`name` TEXT NOT NULL, `seq_prefix` TEXT NOT NULL, `seq` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // The unique index means no two sequence names can share a seq_prefix; an insert that
        // repeats a prefix breaks the index.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_app_sequence_seq_prefix` ON `zc_app_sequence` (`seq_prefix`)");
        // Object sessions form a tree through parent_obj_session_id. ON UPDATE CASCADE rewrites
        // child pointers when a parent id changes. ON DELETE NO ACTION makes deleting a parent
        // fail while children still point at it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `object_sessions` (`id` TEXT NOT NULL, `parent_obj_session_id` TEXT, `obj_data` TEXT NOT NULL, `initial_state` TEXT, `saved_state` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`parent_obj_session_id`) REFERENCES `object_sessions`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
        // Both actions are NO ACTION, so an object session cannot be deleted while any reference
        // row still names it in obj_id. The integer id is assigned by SQLite through
        // AUTOINCREMENT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `object_session_references` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `obj_id` TEXT NOT NULL, `reference_type` INTEGER NOT NULL, `reference_id` TEXT NOT NULL, FOREIGN KEY(`obj_id`) REFERENCES `object_sessions`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The unique index on (obj_id, reference_type, reference_id) rejects a second row with the
        // same triple, for example obj "A", type 1, ref "X" twice.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_object_session_references_obj_id_reference_type_reference_id` ON `object_session_references` (`obj_id`, `reference_type`, `reference_id`)");
        // freeze_type falls back to -1 when an insert omits it; the other freeze fields have no
        // default, and last_intent_id_on_freeze may be null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `app_sessions` (`id` TEXT NOT NULL, `android_task_id` TEXT NOT NULL, `is_activity_stack_freezed` INTEGER NOT NULL, `last_intent_id_on_freeze` TEXT, `freeze_type` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`))");
        // Unique android_task_id keeps at most one app session row per task id.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_app_sessions_android_task_id` ON `app_sessions` (`android_task_id`)");
        // Deleting or re-keying an app session cascades to its intents, so intents never outlive
        // their session; stack_order is required for every intent.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `app_session_intents` (`id` TEXT NOT NULL, `class_identifier` TEXT NOT NULL, `session_id` TEXT NOT NULL, `initial_data` TEXT, `stack_order` INTEGER NOT NULL, `saved_state` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`session_id`) REFERENCES `app_sessions`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `app_session_intent_fragments` (`id` TEXT NOT NULL, `class_identifier` TEXT NOT NULL, `view_container_id` TEXT NOT NULL, `parent_fragment_id` TEXT, `intent_id` TEXT NOT NULL, `initial_data` TEXT, `saved_state` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`intent_id`) REFERENCES `app_session_intents`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`parent_fragment_id`) REFERENCES `app_session_intent_fragments`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // room_master_table holds the schema identity hash that Room checks on later opens.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so running creation again
        // overwrites the hash rather than adding a row; the hash must equal the first one passed
        // to the delegate.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '27f08e00c7b703bb3a405b7cf940e54f')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops the six data tables and leaves room_master_table in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `zc_app_sequence`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `object_sessions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `object_session_references`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `app_sessions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `app_session_intents`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `app_session_intent_fragments`");
      }

      // No extra work after table creation; createAllTables already wrote every table, index and
      // the identity row.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Sets up the change tracking that createInvalidationTracker configures, on this
        // connection, so observers of the six tables are notified after writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration step and removes full-text-search sync triggers through Room's
        // helper.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Nothing to do after migration; validation of the resulting schema happens in
      // onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Builds the expected description of each table in turn, reads the real one from the file
      // and returns a failed result at the first mismatch, naming the table and showing expected
      // versus found. Only when all six match does it return success.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsZcAppSequence = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type, notNull, primary key position (1 for the single key
        // column, 0 otherwise), default value and origin. For example, name is TEXT, NOT NULL and
        // key column 1.
        _columnsZcAppSequence.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSequence.put("seq_prefix", new TableInfo.Column("seq_prefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZcAppSequence.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysZcAppSequence = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesZcAppSequence = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and sort orders; this must match the
        // unique ASC index on seq_prefix made in createAllTables.
        _indicesZcAppSequence.add(new TableInfo.Index("index_zc_app_sequence_seq_prefix", true, Arrays.asList("seq_prefix"), Arrays.asList("ASC")));
        final TableInfo _infoZcAppSequence = new TableInfo("zc_app_sequence", _columnsZcAppSequence, _foreignKeysZcAppSequence, _indicesZcAppSequence);
        // TableInfo.read inspects the live table; equals compares columns, foreign keys and
        // indices, so a missing unique index also fails validation.
        final TableInfo _existingZcAppSequence = TableInfo.read(connection, "zc_app_sequence");
        if (!_infoZcAppSequence.equals(_existingZcAppSequence)) {
          return new RoomOpenDelegate.ValidationResult(false, "zc_app_sequence(com.zoho.creator.a.localstorage.app.db.entities.common.AppSequenceTable).\n"
                  + " Expected:\n" + _infoZcAppSequence + "\n"
                  + " Found:\n" + _existingZcAppSequence);
        }
        final Map<String, TableInfo.Column> _columnsObjectSessions = new HashMap<String, TableInfo.Column>(5);
        _columnsObjectSessions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("parent_obj_session_id", new TableInfo.Column("parent_obj_session_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("obj_data", new TableInfo.Column("obj_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("initial_state", new TableInfo.Column("initial_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessions.put("saved_state", new TableInfo.Column("saved_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysObjectSessions = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns. Here that gives delete NO ACTION and update CASCADE,
        // matching the self-reference on parent_obj_session_id.
        _foreignKeysObjectSessions.add(new TableInfo.ForeignKey("object_sessions", "NO ACTION", "CASCADE", Arrays.asList("parent_obj_session_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesObjectSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObjectSessions = new TableInfo("object_sessions", _columnsObjectSessions, _foreignKeysObjectSessions, _indicesObjectSessions);
        final TableInfo _existingObjectSessions = TableInfo.read(connection, "object_sessions");
        if (!_infoObjectSessions.equals(_existingObjectSessions)) {
          return new RoomOpenDelegate.ValidationResult(false, "object_sessions(com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionTable).\n"
                  + " Expected:\n" + _infoObjectSessions + "\n"
                  + " Found:\n" + _existingObjectSessions);
        }
        final Map<String, TableInfo.Column> _columnsObjectSessionReferences = new HashMap<String, TableInfo.Column>(4);
        // The id column is INTEGER and primary key position 1, which matches the AUTOINCREMENT key
        // in the CREATE statement.
        _columnsObjectSessionReferences.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessionReferences.put("obj_id", new TableInfo.Column("obj_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessionReferences.put("reference_type", new TableInfo.Column("reference_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObjectSessionReferences.put("reference_id", new TableInfo.Column("reference_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysObjectSessionReferences = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are NO ACTION, matching the CREATE statement; a table whose obj_id link
        // cascades would not equal this description.
        _foreignKeysObjectSessionReferences.add(new TableInfo.ForeignKey("object_sessions", "NO ACTION", "NO ACTION", Arrays.asList("obj_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesObjectSessionReferences = new HashSet<TableInfo.Index>(1);
        _indicesObjectSessionReferences.add(new TableInfo.Index("index_object_session_references_obj_id_reference_type_reference_id", true, Arrays.asList("obj_id", "reference_type", "reference_id"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoObjectSessionReferences = new TableInfo("object_session_references", _columnsObjectSessionReferences, _foreignKeysObjectSessionReferences, _indicesObjectSessionReferences);
        final TableInfo _existingObjectSessionReferences = TableInfo.read(connection, "object_session_references");
        if (!_infoObjectSessionReferences.equals(_existingObjectSessionReferences)) {
          return new RoomOpenDelegate.ValidationResult(false, "object_session_references(com.zoho.creator.a.localstorage.app.db.entities.objectsession.ObjectSessionReferenceTable).\n"
                  + " Expected:\n" + _infoObjectSessionReferences + "\n"
                  + " Found:\n" + _existingObjectSessionReferences);
        }
        final Map<String, TableInfo.Column> _columnsAppSessions = new HashMap<String, TableInfo.Column>(5);
        _columnsAppSessions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessions.put("android_task_id", new TableInfo.Column("android_task_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessions.put("is_activity_stack_freezed", new TableInfo.Column("is_activity_stack_freezed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessions.put("last_intent_id_on_freeze", new TableInfo.Column("last_intent_id_on_freeze", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text "-1", so a table whose freeze_type column lacks DEFAULT
        // -1 fails this check even if the other columns match.
        _columnsAppSessions.put("freeze_type", new TableInfo.Column("freeze_type", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAppSessions = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAppSessions = new HashSet<TableInfo.Index>(1);
        _indicesAppSessions.add(new TableInfo.Index("index_app_sessions_android_task_id", true, Arrays.asList("android_task_id"), Arrays.asList("ASC")));
        final TableInfo _infoAppSessions = new TableInfo("app_sessions", _columnsAppSessions, _foreignKeysAppSessions, _indicesAppSessions);
        final TableInfo _existingAppSessions = TableInfo.read(connection, "app_sessions");
        if (!_infoAppSessions.equals(_existingAppSessions)) {
          return new RoomOpenDelegate.ValidationResult(false, "app_sessions(com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionTable).\n"
                  + " Expected:\n" + _infoAppSessions + "\n"
                  + " Found:\n" + _existingAppSessions);
        }
        final Map<String, TableInfo.Column> _columnsAppSessionIntents = new HashMap<String, TableInfo.Column>(6);
        _columnsAppSessionIntents.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntents.put("class_identifier", new TableInfo.Column("class_identifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntents.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntents.put("initial_data", new TableInfo.Column("initial_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntents.put("stack_order", new TableInfo.Column("stack_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntents.put("saved_state", new TableInfo.Column("saved_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAppSessionIntents = new HashSet<TableInfo.ForeignKey>(1);
        // Expects delete CASCADE and update CASCADE from session_id to app_sessions.id.
        _foreignKeysAppSessionIntents.add(new TableInfo.ForeignKey("app_sessions", "CASCADE", "CASCADE", Arrays.asList("session_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesAppSessionIntents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppSessionIntents = new TableInfo("app_session_intents", _columnsAppSessionIntents, _foreignKeysAppSessionIntents, _indicesAppSessionIntents);
        final TableInfo _existingAppSessionIntents = TableInfo.read(connection, "app_session_intents");
        if (!_infoAppSessionIntents.equals(_existingAppSessionIntents)) {
          return new RoomOpenDelegate.ValidationResult(false, "app_session_intents(com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionIntentsTable).\n"
                  + " Expected:\n" + _infoAppSessionIntents + "\n"
                  + " Found:\n" + _existingAppSessionIntents);
        }
        final Map<String, TableInfo.Column> _columnsAppSessionIntentFragments = new HashMap<String, TableInfo.Column>(7);
        _columnsAppSessionIntentFragments.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntentFragments.put("class_identifier", new TableInfo.Column("class_identifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntentFragments.put("view_container_id", new TableInfo.Column("view_container_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntentFragments.put("parent_fragment_id", new TableInfo.Column("parent_fragment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntentFragments.put("intent_id", new TableInfo.Column("intent_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntentFragments.put("initial_data", new TableInfo.Column("initial_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSessionIntentFragments.put("saved_state", new TableInfo.Column("saved_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAppSessionIntentFragments = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysAppSessionIntentFragments.add(new TableInfo.ForeignKey("app_session_intents", "CASCADE", "CASCADE", Arrays.asList("intent_id"), Arrays.asList("id")));
        // Second foreign key on the same table, the self-reference from parent_fragment_id; both
        // keys must be present for the set to compare equal.
        _foreignKeysAppSessionIntentFragments.add(new TableInfo.ForeignKey("app_session_intent_fragments", "CASCADE", "CASCADE", Arrays.asList("parent_fragment_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesAppSessionIntentFragments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppSessionIntentFragments = new TableInfo("app_session_intent_fragments", _columnsAppSessionIntentFragments, _foreignKeysAppSessionIntentFragments, _indicesAppSessionIntentFragments);
        final TableInfo _existingAppSessionIntentFragments = TableInfo.read(connection, "app_session_intent_fragments");
        if (!_infoAppSessionIntentFragments.equals(_existingAppSessionIntentFragments)) {
          return new RoomOpenDelegate.ValidationResult(false, "app_session_intent_fragments(com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionFragmentsTable).\n"
                  + " Expected:\n" + _infoAppSessionIntentFragments + "\n"
                  + " Found:\n" + _existingAppSessionIntentFragments);
        }
        // All six tables matched, so no error message is carried.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no shadow tables and no views; only the six
    // real tables are listed for tracking.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to any of these six tables notify observers registered on them through the tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "zc_app_sequence","object_sessions","object_session_references","app_sessions","app_session_intents","app_session_intent_fragments");
  }

  @Override
  public void clearAllTables() {
    // Empties the listed tables; the true flag tells Room the schema has foreign keys. Reference
    // rows are listed before object sessions, which their NO ACTION key requires.
    super.performClear(true, "zc_app_sequence", "object_session_references", "object_sessions", "app_sessions", "app_session_intents", "app_session_intent_fragments");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so Room can
    // check those converters are supplied when the database is built.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppSequenceDao.class, AppSequenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ObjectSessionDao.class, ObjectSessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ObjectSessionReferenceDao.class, ObjectSessionReferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppSessionsDao.class, AppSessionsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppSessionsIntentsDao.class, AppSessionsIntentsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppSessionsFragmentsDao.class, AppSessionsFragmentsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set, so no auto-migration spec classes need to be provided.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so any change to the schema version must come from migrations
    // supplied elsewhere.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AppSequenceDao appSequenceDao() {
    // Fast path without locking once the DAO exists; the volatile read makes this safe to race.
    if (_appSequenceDao != null) {
      return _appSequenceDao;
    } else {
      // All six getters lock on this same instance, so building one DAO briefly blocks first calls
      // to the others. The null check is repeated inside the lock so that two racing threads
      // create only one instance.
      synchronized(this) {
        if(_appSequenceDao == null) {
          _appSequenceDao = new AppSequenceDao_Impl(this);
        }
        return _appSequenceDao;
      }
    }
  }

  @Override
  public ObjectSessionDao objectSessionDao() {
    // Same lazy, locked single-instance pattern as appSequenceDao, for the object session DAO.
    if (_objectSessionDao != null) {
      return _objectSessionDao;
    } else {
      synchronized(this) {
        if(_objectSessionDao == null) {
          _objectSessionDao = new ObjectSessionDao_Impl(this);
        }
        return _objectSessionDao;
      }
    }
  }

  @Override
  public ObjectSessionReferenceDao objectSessionReferenceDao() {
    // Same lazy, locked single-instance pattern, for the object session reference DAO.
    if (_objectSessionReferenceDao != null) {
      return _objectSessionReferenceDao;
    } else {
      synchronized(this) {
        if(_objectSessionReferenceDao == null) {
          _objectSessionReferenceDao = new ObjectSessionReferenceDao_Impl(this);
        }
        return _objectSessionReferenceDao;
      }
    }
  }

  @Override
  public AppSessionsDao appSessionsDao() {
    // Same lazy, locked single-instance pattern, for the app sessions DAO.
    if (_appSessionsDao != null) {
      return _appSessionsDao;
    } else {
      synchronized(this) {
        if(_appSessionsDao == null) {
          _appSessionsDao = new AppSessionsDao_Impl(this);
        }
        return _appSessionsDao;
      }
    }
  }

  @Override
  public AppSessionsIntentsDao appSessionIntentsDao() {
    // Same pattern; the getter is named appSessionIntentsDao, while its field and implementation
    // use AppSessionsIntents.
    if (_appSessionsIntentsDao != null) {
      return _appSessionsIntentsDao;
    } else {
      synchronized(this) {
        if(_appSessionsIntentsDao == null) {
          _appSessionsIntentsDao = new AppSessionsIntentsDao_Impl(this);
        }
        return _appSessionsIntentsDao;
      }
    }
  }

  @Override
  public AppSessionsFragmentsDao appSessionFragmentsDao() {
    // Same pattern for the fragments DAO, which this database instance owns for its lifetime.
    if (_appSessionsFragmentsDao != null) {
      return _appSessionsFragmentsDao;
    } else {
      synchronized(this) {
        if(_appSessionsFragmentsDao == null) {
          _appSessionsFragmentsDao = new AppSessionsFragmentsDao_Impl(this);
        }
        return _appSessionsFragmentsDao;
      }
    }
  }
}
