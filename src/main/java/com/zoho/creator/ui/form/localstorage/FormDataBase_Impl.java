/*
 * Gives FormDataBase its concrete SQLite database for saving form field state and field values. It
 * creates, drops and validates eleven tables and hands out eleven lazily built DAO objects. Room
 * calls the open delegate from createOpenDelegate for three jobs: building the schema on first
 * use, checking an existing file against the expected layout, and turning on foreign keys each
 * time a connection opens. Three state tables act as parents: form fields, subform records and
 * subform fields. Eight value tables each hold one kind of field value and link to a parent field
 * row through one of two nullable foreign keys with cascading deletes.
 */
package com.zoho.creator.ui.form.localstorage;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.zoho.creator.ui.form.staterestoration.db.dao.AddressFieldValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.AddressFieldValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.FieldStateInfoDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.FieldStateInfoDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.FileValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.FileValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.MultiChoiceValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.MultiChoiceValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.NameFieldValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.NameFieldValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.PhoneNumberValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.PhoneNumberValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.SingleChoiceValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.SingleChoiceValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformFieldValueStateInfoDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformFieldValueStateInfoDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformRecordStateInfoDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformRecordStateInfoDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.TextFieldValueDAO;
import com.zoho.creator.ui.form.staterestoration.db.dao.TextFieldValueDAO_Impl;
import com.zoho.creator.ui.form.staterestoration.db.dao.URLFieldValueDao;
import com.zoho.creator.ui.form.staterestoration.db.dao.URLFieldValueDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass of FormDataBase. It supplies the schema callbacks the Room base class calls and
 * the abstract DAO accessors, and every DAO it builds is given this same instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormDataBase_Impl extends FormDataBase {
  // Cached DAO for field state rows, null until fieldStateInfoDAO() first runs. It is volatile so
  // a thread reading it outside the lock sees either null or a fully constructed object.
  private volatile FieldStateInfoDAO _fieldStateInfoDAO;

  // Holds the text value DAO once textFieldValueDAO() builds it. It follows the same
  // null-until-first-use rule as _fieldStateInfoDAO.
  private volatile TextFieldValueDAO _textFieldValueDAO;

  // Lazily set by nameFieldValueDAO() and never reset by any code in this class.
  private volatile NameFieldValueDAO _nameFieldValueDAO;

  // Lazily set by addressFieldValueDAO(). Volatile, like every DAO cache here.
  private volatile AddressFieldValueDAO _addressFieldValueDAO;

  // Lazily set by phoneNumberValueDAO().
  private volatile PhoneNumberValueDAO _phoneNumberValueDAO;

  // Lazily set by urlFieldValueDao(). The field keeps the capitalisation of its type name, unlike
  // the accessor.
  private volatile URLFieldValueDao _uRLFieldValueDao;

  // Lazily set by singleChoiceValueDAO().
  private volatile SingleChoiceValueDAO _singleChoiceValueDAO;

  // Lazily set by multiChoiceValueDAO().
  private volatile MultiChoiceValueDAO _multiChoiceValueDAO;

  // Lazily set by fileValueDAO().
  private volatile FileValueDAO _fileValueDAO;

  // Lazily set by subformRecordStateInfoDAO().
  private volatile SubformRecordStateInfoDAO _subformRecordStateInfoDAO;

  // Lazily set by subformFieldValueStateInfoDAO().
  private volatile SubformFieldValueStateInfoDAO _subformFieldValueStateInfoDAO;

  // Builds the object Room drives whenever it opens this database: create on an empty file,
  // validate an existing one, and configure each connection. All schema knowledge of the class
  // sits in this one anonymous delegate.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 and two hash strings. The first string is the same literal that
    // createAllTables writes into room_master_table, so a file created here carries the value the
    // delegate was built with.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "7e84d66cd9b1325af628f21fbf7b8319", "5e1f7f2a6072e2842081850d1538e300") {
      // Creates the whole schema on an empty database, parents first. field_state_info and
      // subform_record_state_info come first, then subform_field_state_info, which refers to
      // subform records, then the eight value tables, which refer to either field table. IF NOT
      // EXISTS lets the statements run against an existing table without failing.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Top-level field state, keyed by INTEGER fieldId; value tables point at this key through
        // baseFormFieldValueDbId. Every flag column and rowID is NOT NULL, so each insert must
        // supply all eight columns.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `field_state_info` (`fieldId` INTEGER NOT NULL, `fieldLinkName` TEXT NOT NULL, `fieldValueType` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `isHidden` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `isSubFormBaseField` INTEGER NOT NULL, `rowID` INTEGER NOT NULL, PRIMARY KEY(`fieldId`))");
        // One row per subform record, keyed by TEXT recordId. subform_field_state_info rows attach
        // to it through their own recordId column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `subform_record_state_info` (`recordId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `baseSubFieldLinkName` TEXT NOT NULL, `recordIndex` INTEGER NOT NULL, PRIMARY KEY(`recordId`))");
        // Subform field state, keyed by TEXT fieldId, unlike the INTEGER key of field_state_info.
        // Deleting a subform record removes its field rows through ON DELETE CASCADE, and that
        // delete cascades again into value rows whose subformFieldValueDbId names one of those
        // fields.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `subform_field_state_info` (`fieldId` TEXT NOT NULL, `fieldLinkName` TEXT NOT NULL, `fieldValueType` TEXT NOT NULL, `isHidden` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `rowID` INTEGER NOT NULL, `recordId` TEXT NOT NULL, PRIMARY KEY(`fieldId`), FOREIGN KEY(`recordId`) REFERENCES `subform_record_state_info`(`recordId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Every value table shares this shape: its own columns, a TEXT recordValueID primary key,
        // and two nullable links. baseFormFieldValueDbId is INTEGER and points to
        // field_state_info; subformFieldValueDbId is TEXT and points to subform_field_state_info.
        // Since SQLite skips the foreign-key check when a link column is NULL, the schema does not
        // by itself force a row to name any field.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `text_field_values` (`value` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Name values keep prefix, first name, last name and suffix as four NOT NULL TEXT columns,
        // so an insert needs a non-null string for each part.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `name_field_values` (`prefix` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `suffix` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Address values, eleven columns. Latitude and longitude are TEXT, so coordinates are read
        // back as strings, and any numeric use needs parsing by the caller.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `address_field_values` (`addressLine1` TEXT NOT NULL, `addressLine2` TEXT NOT NULL, `districtCity` TEXT NOT NULL, `stateProvince` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `country` TEXT NOT NULL, `latitude` TEXT NOT NULL, `longitude` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Phone values store dial code, number and selected region code as three separate NOT NULL
        // TEXT columns.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `phonenumber_field_values` (`dialCode` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `selectedRegionCode` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // URL values keep the address, its title and a link name, all NOT NULL TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `url_field_values` (`url` TEXT NOT NULL, `urlTitle` TEXT NOT NULL, `urlLinkName` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A single-choice value is one TEXT column named choice.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `singlechoice_field_values` (`choice` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Several choices share the one TEXT column choices, so the list has to be packed into a
        // single string before insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `multichoice_field_values` (`choices` TEXT NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // File values, sixteen columns. size is REAL while filesize is INTEGER, and
        // isVideoFileCompressed is a NOT NULL INTEGER. The remaining file metadata columns are all
        // NOT NULL TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `file_field_values` (`filePath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `fileValueId` TEXT NOT NULL, `annotateJson` TEXT NOT NULL, `tempAnnotateJson` TEXT NOT NULL, `fileUploaderThreadId` TEXT NOT NULL, `orgFilePath` TEXT NOT NULL, `uriString` TEXT NOT NULL, `fileValueString` TEXT NOT NULL, `size` REAL NOT NULL, `fileType` TEXT NOT NULL, `filesize` INTEGER NOT NULL, `isVideoFileCompressed` INTEGER NOT NULL, `recordValueID` TEXT NOT NULL, `baseFormFieldValueDbId` INTEGER, `subformFieldValueDbId` TEXT, PRIMARY KEY(`recordValueID`), FOREIGN KEY(`baseFormFieldValueDbId`) REFERENCES `field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`subformFieldValueDbId`) REFERENCES `subform_field_state_info`(`fieldId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Bookkeeping table used by Room itself. It sits outside the eleven entity tables and is
        // left alone by dropAllTables and clearAllTables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at id 42 and overwrites it if createAllTables runs
        // again. The stored string is the first hash passed to the delegate above.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e84d66cd9b1325af628f21fbf7b8319')");
      }

      // Removes the eleven entity tables in the same order createAllTables made them. IF EXISTS
      // lets the call finish even when some tables are already gone.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // The two top-level parents are dropped first.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `field_state_info`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `subform_record_state_info`");
        // The subform field table is dropped next; it is a parent of every value table and a child
        // of subform_record_state_info.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `subform_field_state_info`");
        // The value tables follow in creation order: text, name, address, phone, URL, single
        // choice, multi choice, file.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `text_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `name_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `address_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `phonenumber_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `url_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `singlechoice_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `multichoice_field_values`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `file_field_values`");
      }

      // Empty on purpose: table setup lives entirely in createAllTables, and nothing extra runs
      // after a fresh create.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs for every connection opened, whether the file was just created, migrated or already
      // current.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Hooks this connection into the tracker built by createInvalidationTracker, so writes to
        // the eleven tables can notify observers.
        internalInitInvalidationTracker(connection);
      }

      // Called before a migration runs on this database.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears Room's FTS sync triggers before migrating. None of the tables declared in this
        // class are FTS tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No post-migration step is defined.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks an existing file table by table, in creation order. For each table it builds the
      // expected TableInfo, reads the live one with TableInfo.read, and compares them with equals.
      // The first mismatch returns a failed result whose message names the table and its entity
      // class and prints both descriptions; later tables are not checked. Success comes only after
      // all eleven match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Map capacity equals the column count, 8 here. Each Column takes, in order: name, SQL
        // type, NOT NULL flag, position in the primary key (1 for the first key column, 0 for a
        // non-key), default value (none), and its source.
        final Map<String, TableInfo.Column> _columnsFieldStateInfo = new HashMap<String, TableInfo.Column>(8);
        // fieldId is the only key column, at position 1, matching PRIMARY KEY(`fieldId`) in the
        // CREATE statement.
        _columnsFieldStateInfo.put("fieldId", new TableInfo.Column("fieldId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("fieldLinkName", new TableInfo.Column("fieldLinkName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("fieldValueType", new TableInfo.Column("fieldValueType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("isSubFormBaseField", new TableInfo.Column("isSubFormBaseField", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFieldStateInfo.put("rowID", new TableInfo.Column("rowID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // field_state_info is only ever referenced, so it declares no foreign keys of its own.
        final Set<TableInfo.ForeignKey> _foreignKeysFieldStateInfo = new HashSet<TableInfo.ForeignKey>(0);
        // No index is expected for this or any other table in the schema.
        final Set<TableInfo.Index> _indicesFieldStateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFieldStateInfo = new TableInfo("field_state_info", _columnsFieldStateInfo, _foreignKeysFieldStateInfo, _indicesFieldStateInfo);
        // Reads the table's columns, foreign keys and indices as they stand on this connection.
        final TableInfo _existingFieldStateInfo = TableInfo.read(connection, "field_state_info");
        // Any difference in name, type, nullability, key position or foreign keys makes the
        // descriptions unequal and stops validation at this table.
        if (!_infoFieldStateInfo.equals(_existingFieldStateInfo)) {
          // The message starts with the table name and its entity class, then prints Expected and
          // Found, so the differing column or key can be spotted side by side.
          return new RoomOpenDelegate.ValidationResult(false, "field_state_info(com.zoho.creator.framework.model.components.form.stateRestoration.FieldStateInfo).\n"
                  + " Expected:\n" + _infoFieldStateInfo + "\n"
                  + " Found:\n" + _existingFieldStateInfo);
        }
        // Four columns, keyed by the TEXT recordId at position 1.
        final Map<String, TableInfo.Column> _columnsSubformRecordStateInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsSubformRecordStateInfo.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformRecordStateInfo.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformRecordStateInfo.put("baseSubFieldLinkName", new TableInfo.Column("baseSubFieldLinkName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformRecordStateInfo.put("recordIndex", new TableInfo.Column("recordIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A parent only, like field_state_info, so it has an empty foreign-key set.
        final Set<TableInfo.ForeignKey> _foreignKeysSubformRecordStateInfo = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSubformRecordStateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubformRecordStateInfo = new TableInfo("subform_record_state_info", _columnsSubformRecordStateInfo, _foreignKeysSubformRecordStateInfo, _indicesSubformRecordStateInfo);
        final TableInfo _existingSubformRecordStateInfo = TableInfo.read(connection, "subform_record_state_info");
        if (!_infoSubformRecordStateInfo.equals(_existingSubformRecordStateInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "subform_record_state_info(com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordStateInfo).\n"
                  + " Expected:\n" + _infoSubformRecordStateInfo + "\n"
                  + " Found:\n" + _existingSubformRecordStateInfo);
        }
        // Seven columns. fieldId here is TEXT where field_state_info uses INTEGER, which is why
        // the two link columns in every value table differ in type.
        final Map<String, TableInfo.Column> _columnsSubformFieldStateInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsSubformFieldStateInfo.put("fieldId", new TableInfo.Column("fieldId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformFieldStateInfo.put("fieldLinkName", new TableInfo.Column("fieldLinkName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformFieldStateInfo.put("fieldValueType", new TableInfo.Column("fieldValueType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformFieldStateInfo.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformFieldStateInfo.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubformFieldStateInfo.put("rowID", new TableInfo.Column("rowID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // recordId is an ordinary NOT NULL column here, not part of the key; it carries the link
        // to the subform record.
        _columnsSubformFieldStateInfo.put("recordId", new TableInfo.Column("recordId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSubformFieldStateInfo = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments run: referenced table, ON DELETE action, ON UPDATE action, local
        // columns, referenced columns. CASCADE and NO ACTION must match the clause in
        // createAllTables; changing either place alone makes validation fail.
        _foreignKeysSubformFieldStateInfo.add(new TableInfo.ForeignKey("subform_record_state_info", "CASCADE", "NO ACTION", Arrays.asList("recordId"), Arrays.asList("recordId")));
        final Set<TableInfo.Index> _indicesSubformFieldStateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubformFieldStateInfo = new TableInfo("subform_field_state_info", _columnsSubformFieldStateInfo, _foreignKeysSubformFieldStateInfo, _indicesSubformFieldStateInfo);
        final TableInfo _existingSubformFieldStateInfo = TableInfo.read(connection, "subform_field_state_info");
        if (!_infoSubformFieldStateInfo.equals(_existingSubformFieldStateInfo)) {
          return new RoomOpenDelegate.ValidationResult(false, "subform_field_state_info(com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo).\n"
                  + " Expected:\n" + _infoSubformFieldStateInfo + "\n"
                  + " Found:\n" + _existingSubformFieldStateInfo);
        }
        // Four columns: the value itself, the recordValueID key and the two links.
        final Map<String, TableInfo.Column> _columnsTextFieldValues = new HashMap<String, TableInfo.Column>(4);
        _columnsTextFieldValues.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The nullable flag (false) on both link columns matches the missing NOT NULL in the
        // CREATE statement. Adding NOT NULL to only one side would fail the check.
        _columnsTextFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Capacity 2, because every value table expects the same pair of cascading links, one per
        // parent field table.
        final Set<TableInfo.ForeignKey> _foreignKeysTextFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        // Link to a top-level field: baseFormFieldValueDbId refers to field_state_info.fieldId.
        _foreignKeysTextFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        // Link to a subform field: subformFieldValueDbId refers to
        // subform_field_state_info.fieldId.
        _foreignKeysTextFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesTextFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTextFieldValues = new TableInfo("text_field_values", _columnsTextFieldValues, _foreignKeysTextFieldValues, _indicesTextFieldValues);
        final TableInfo _existingTextFieldValues = TableInfo.read(connection, "text_field_values");
        if (!_infoTextFieldValues.equals(_existingTextFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "text_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue).\n"
                  + " Expected:\n" + _infoTextFieldValues + "\n"
                  + " Found:\n" + _existingTextFieldValues);
        }
        // Seven columns: four name parts, the key, and the two links.
        final Map<String, TableInfo.Column> _columnsNameFieldValues = new HashMap<String, TableInfo.Column>(7);
        _columnsNameFieldValues.put("prefix", new TableInfo.Column("prefix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNameFieldValues.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNameFieldValues.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNameFieldValues.put("suffix", new TableInfo.Column("suffix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNameFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNameFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNameFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysNameFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysNameFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysNameFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesNameFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNameFieldValues = new TableInfo("name_field_values", _columnsNameFieldValues, _foreignKeysNameFieldValues, _indicesNameFieldValues);
        final TableInfo _existingNameFieldValues = TableInfo.read(connection, "name_field_values");
        if (!_infoNameFieldValues.equals(_existingNameFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "name_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues).\n"
                  + " Expected:\n" + _infoNameFieldValues + "\n"
                  + " Found:\n" + _existingNameFieldValues);
        }
        // Eleven columns, the widest table after file_field_values.
        final Map<String, TableInfo.Column> _columnsAddressFieldValues = new HashMap<String, TableInfo.Column>(11);
        _columnsAddressFieldValues.put("addressLine1", new TableInfo.Column("addressLine1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("addressLine2", new TableInfo.Column("addressLine2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("districtCity", new TableInfo.Column("districtCity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("stateProvince", new TableInfo.Column("stateProvince", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("postalCode", new TableInfo.Column("postalCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Coordinates are validated as TEXT, so a numeric column type in an existing file would
        // count as a mismatch.
        _columnsAddressFieldValues.put("latitude", new TableInfo.Column("latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("longitude", new TableInfo.Column("longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAddressFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysAddressFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysAddressFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesAddressFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressFieldValues = new TableInfo("address_field_values", _columnsAddressFieldValues, _foreignKeysAddressFieldValues, _indicesAddressFieldValues);
        final TableInfo _existingAddressFieldValues = TableInfo.read(connection, "address_field_values");
        if (!_infoAddressFieldValues.equals(_existingAddressFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "address_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues).\n"
                  + " Expected:\n" + _infoAddressFieldValues + "\n"
                  + " Found:\n" + _existingAddressFieldValues);
        }
        // Six columns: dial code, number, region code, key and links.
        final Map<String, TableInfo.Column> _columnsPhonenumberFieldValues = new HashMap<String, TableInfo.Column>(6);
        _columnsPhonenumberFieldValues.put("dialCode", new TableInfo.Column("dialCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhonenumberFieldValues.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhonenumberFieldValues.put("selectedRegionCode", new TableInfo.Column("selectedRegionCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhonenumberFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhonenumberFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhonenumberFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPhonenumberFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPhonenumberFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysPhonenumberFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesPhonenumberFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhonenumberFieldValues = new TableInfo("phonenumber_field_values", _columnsPhonenumberFieldValues, _foreignKeysPhonenumberFieldValues, _indicesPhonenumberFieldValues);
        final TableInfo _existingPhonenumberFieldValues = TableInfo.read(connection, "phonenumber_field_values");
        if (!_infoPhonenumberFieldValues.equals(_existingPhonenumberFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "phonenumber_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue).\n"
                  + " Expected:\n" + _infoPhonenumberFieldValues + "\n"
                  + " Found:\n" + _existingPhonenumberFieldValues);
        }
        // Six columns, the same count and key layout as phone values.
        final Map<String, TableInfo.Column> _columnsUrlFieldValues = new HashMap<String, TableInfo.Column>(6);
        _columnsUrlFieldValues.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrlFieldValues.put("urlTitle", new TableInfo.Column("urlTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrlFieldValues.put("urlLinkName", new TableInfo.Column("urlLinkName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrlFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrlFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrlFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUrlFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUrlFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysUrlFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesUrlFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUrlFieldValues = new TableInfo("url_field_values", _columnsUrlFieldValues, _foreignKeysUrlFieldValues, _indicesUrlFieldValues);
        final TableInfo _existingUrlFieldValues = TableInfo.read(connection, "url_field_values");
        if (!_infoUrlFieldValues.equals(_existingUrlFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "url_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue).\n"
                  + " Expected:\n" + _infoUrlFieldValues + "\n"
                  + " Found:\n" + _existingUrlFieldValues);
        }
        // Four columns; choice holds the single selected option.
        final Map<String, TableInfo.Column> _columnsSinglechoiceFieldValues = new HashMap<String, TableInfo.Column>(4);
        _columnsSinglechoiceFieldValues.put("choice", new TableInfo.Column("choice", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSinglechoiceFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSinglechoiceFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSinglechoiceFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSinglechoiceFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSinglechoiceFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysSinglechoiceFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesSinglechoiceFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSinglechoiceFieldValues = new TableInfo("singlechoice_field_values", _columnsSinglechoiceFieldValues, _foreignKeysSinglechoiceFieldValues, _indicesSinglechoiceFieldValues);
        final TableInfo _existingSinglechoiceFieldValues = TableInfo.read(connection, "singlechoice_field_values");
        if (!_infoSinglechoiceFieldValues.equals(_existingSinglechoiceFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "singlechoice_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue).\n"
                  + " Expected:\n" + _infoSinglechoiceFieldValues + "\n"
                  + " Found:\n" + _existingSinglechoiceFieldValues);
        }
        // Four columns; choices is one NOT NULL TEXT column for the whole selection.
        final Map<String, TableInfo.Column> _columnsMultichoiceFieldValues = new HashMap<String, TableInfo.Column>(4);
        _columnsMultichoiceFieldValues.put("choices", new TableInfo.Column("choices", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichoiceFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichoiceFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultichoiceFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysMultichoiceFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysMultichoiceFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysMultichoiceFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesMultichoiceFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultichoiceFieldValues = new TableInfo("multichoice_field_values", _columnsMultichoiceFieldValues, _foreignKeysMultichoiceFieldValues, _indicesMultichoiceFieldValues);
        final TableInfo _existingMultichoiceFieldValues = TableInfo.read(connection, "multichoice_field_values");
        if (!_infoMultichoiceFieldValues.equals(_existingMultichoiceFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "multichoice_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue).\n"
                  + " Expected:\n" + _infoMultichoiceFieldValues + "\n"
                  + " Found:\n" + _existingMultichoiceFieldValues);
        }
        // Sixteen columns, the largest table. Each must match name, type and nullability exactly.
        final Map<String, TableInfo.Column> _columnsFileFieldValues = new HashMap<String, TableInfo.Column>(16);
        _columnsFileFieldValues.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("fileValueId", new TableInfo.Column("fileValueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("annotateJson", new TableInfo.Column("annotateJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("tempAnnotateJson", new TableInfo.Column("tempAnnotateJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("fileUploaderThreadId", new TableInfo.Column("fileUploaderThreadId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("orgFilePath", new TableInfo.Column("orgFilePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("uriString", new TableInfo.Column("uriString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("fileValueString", new TableInfo.Column("fileValueString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL here and INTEGER for filesize below. Swapping the types in either the CREATE
        // statement or this description would fail validation.
        _columnsFileFieldValues.put("size", new TableInfo.Column("size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("filesize", new TableInfo.Column("filesize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An INTEGER NOT NULL column, like the is-prefixed flags in the state tables.
        _columnsFileFieldValues.put("isVideoFileCompressed", new TableInfo.Column("isVideoFileCompressed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("recordValueID", new TableInfo.Column("recordValueID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("baseFormFieldValueDbId", new TableInfo.Column("baseFormFieldValueDbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileFieldValues.put("subformFieldValueDbId", new TableInfo.Column("subformFieldValueDbId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFileFieldValues = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysFileFieldValues.add(new TableInfo.ForeignKey("field_state_info", "CASCADE", "NO ACTION", Arrays.asList("baseFormFieldValueDbId"), Arrays.asList("fieldId")));
        _foreignKeysFileFieldValues.add(new TableInfo.ForeignKey("subform_field_state_info", "CASCADE", "NO ACTION", Arrays.asList("subformFieldValueDbId"), Arrays.asList("fieldId")));
        final Set<TableInfo.Index> _indicesFileFieldValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileFieldValues = new TableInfo("file_field_values", _columnsFileFieldValues, _foreignKeysFileFieldValues, _indicesFileFieldValues);
        final TableInfo _existingFileFieldValues = TableInfo.read(connection, "file_field_values");
        if (!_infoFileFieldValues.equals(_existingFileFieldValues)) {
          return new RoomOpenDelegate.ValidationResult(false, "file_field_values(com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue).\n"
                  + " Expected:\n" + _infoFileFieldValues + "\n"
                  + " Found:\n" + _existingFileFieldValues);
        }
        // Reached only after all eleven comparisons pass; the message is null on success.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // The same delegate object serves create, open, migrate and validate for this database.
    return _openDelegate;
  }

  // Builds the change tracker for this database.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty map: no table here has shadow tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty map: no views are defined, so no view depends on these tables.
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Table names must match those used in createAllTables. A table missing from this list would
    // not notify observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "field_state_info",
        "subform_record_state_info", "subform_field_state_info", "text_field_values","name_field_values","address_field_values","phonenumber_field_values","url_field_values","singlechoice_field_values","multichoice_field_values","file_field_values");
  }

  // Deletes every row in all eleven tables but keeps the schema and room_master_table.
  @Override
  public void clearAllTables() {
    // Passing true tells performClear that the schema has foreign keys, since value and subform
    // field rows reference other tables in this same list.
    super.performClear(true, "field_state_info","subform_record_state_info","subform_field_state_info", "text_field_values","name_field_values","address_field_values","phonenumber_field_values","url_field_values","singlechoice_field_values","multichoice_field_values","file_field_values");
  }

  // Reports, for each DAO interface, the converter classes returned by its implementation's
  // getRequiredConverters. There are eleven entries, one per accessor below.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are the interfaces the accessors return; values come from the matching _Impl classes
    // those accessors construct.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FieldStateInfoDAO.class, FieldStateInfoDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(TextFieldValueDAO.class, TextFieldValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NameFieldValueDAO.class, NameFieldValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(AddressFieldValueDAO.class, AddressFieldValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhoneNumberValueDAO.class, PhoneNumberValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(URLFieldValueDao.class, URLFieldValueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SingleChoiceValueDAO.class, SingleChoiceValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MultiChoiceValueDAO.class, MultiChoiceValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileValueDAO.class, FileValueDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubformRecordStateInfoDAO.class, SubformRecordStateInfoDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubformFieldValueStateInfoDAO.class, SubformFieldValueStateInfoDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty set on each call.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Reports the automatic migrations for this schema.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns a new empty list and ignores the specs map it is given, so no automatic migration is
    // defined.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy getter. It reads the volatile field without a lock, and only if that is
  // null takes the lock and checks again before constructing. Two threads racing on first use
  // still end with one FieldStateInfoDAO_Impl, and every later caller shares it.
  @Override
  public FieldStateInfoDAO fieldStateInfoDAO() {
    // Common path once the DAO exists: no lock is taken.
    if (_fieldStateInfoDAO != null) {
      return _fieldStateInfoDAO;
    } else {
      // Locks on the database object itself. Every DAO getter uses this same monitor, so
      // first-time creation of different DAOs is serialized.
      synchronized(this) {
        // Recheck, because another thread may have stored the DAO between the unlocked read and
        // acquiring the lock.
        if(_fieldStateInfoDAO == null) {
          // The implementation receives this database instance, which it then works through.
          _fieldStateInfoDAO = new FieldStateInfoDAO_Impl(this);
        }
        // Returned while still holding the lock, so the caller gets whichever instance was stored
        // first.
        return _fieldStateInfoDAO;
      }
    }
  }

  // Same lazy, locked pattern as fieldStateInfoDAO, caching into _textFieldValueDAO.
  @Override
  public TextFieldValueDAO textFieldValueDAO() {
    if (_textFieldValueDAO != null) {
      return _textFieldValueDAO;
    } else {
      synchronized(this) {
        if(_textFieldValueDAO == null) {
          // Built at most once per database instance.
          _textFieldValueDAO = new TextFieldValueDAO_Impl(this);
        }
        return _textFieldValueDAO;
      }
    }
  }

  // Same lazy pattern, caching the name value DAO in _nameFieldValueDAO.
  @Override
  public NameFieldValueDAO nameFieldValueDAO() {
    if (_nameFieldValueDAO != null) {
      return _nameFieldValueDAO;
    } else {
      synchronized(this) {
        if(_nameFieldValueDAO == null) {
          _nameFieldValueDAO = new NameFieldValueDAO_Impl(this);
        }
        return _nameFieldValueDAO;
      }
    }
  }

  // Same lazy pattern for address values.
  @Override
  public AddressFieldValueDAO addressFieldValueDAO() {
    if (_addressFieldValueDAO != null) {
      return _addressFieldValueDAO;
    } else {
      synchronized(this) {
        if(_addressFieldValueDAO == null) {
          // Constructed only on the first call that finds the cache still null under the lock.
          _addressFieldValueDAO = new AddressFieldValueDAO_Impl(this);
        }
        return _addressFieldValueDAO;
      }
    }
  }

  // Same lazy pattern for phone number values.
  @Override
  public PhoneNumberValueDAO phoneNumberValueDAO() {
    if (_phoneNumberValueDAO != null) {
      return _phoneNumberValueDAO;
    } else {
      synchronized(this) {
        if(_phoneNumberValueDAO == null) {
          _phoneNumberValueDAO = new PhoneNumberValueDAO_Impl(this);
        }
        return _phoneNumberValueDAO;
      }
    }
  }

  // Same lazy pattern. The accessor is urlFieldValueDao while its cache field is
  // _uRLFieldValueDao.
  @Override
  public URLFieldValueDao urlFieldValueDao() {
    if (_uRLFieldValueDao != null) {
      return _uRLFieldValueDao;
    } else {
      synchronized(this) {
        if(_uRLFieldValueDao == null) {
          _uRLFieldValueDao = new URLFieldValueDao_Impl(this);
        }
        return _uRLFieldValueDao;
      }
    }
  }

  // Same lazy pattern for single-choice values.
  @Override
  public SingleChoiceValueDAO singleChoiceValueDAO() {
    if (_singleChoiceValueDAO != null) {
      return _singleChoiceValueDAO;
    } else {
      synchronized(this) {
        if(_singleChoiceValueDAO == null) {
          _singleChoiceValueDAO = new SingleChoiceValueDAO_Impl(this);
        }
        return _singleChoiceValueDAO;
      }
    }
  }

  // Same lazy pattern for multi-choice values.
  @Override
  public MultiChoiceValueDAO multiChoiceValueDAO() {
    if (_multiChoiceValueDAO != null) {
      return _multiChoiceValueDAO;
    } else {
      synchronized(this) {
        if(_multiChoiceValueDAO == null) {
          _multiChoiceValueDAO = new MultiChoiceValueDAO_Impl(this);
        }
        return _multiChoiceValueDAO;
      }
    }
  }

  // Same lazy pattern for file values.
  @Override
  public FileValueDAO fileValueDAO() {
    if (_fileValueDAO != null) {
      return _fileValueDAO;
    } else {
      synchronized(this) {
        if(_fileValueDAO == null) {
          _fileValueDAO = new FileValueDAO_Impl(this);
        }
        return _fileValueDAO;
      }
    }
  }

  // Same lazy pattern for subform record state.
  @Override
  public SubformRecordStateInfoDAO subformRecordStateInfoDAO() {
    if (_subformRecordStateInfoDAO != null) {
      return _subformRecordStateInfoDAO;
    } else {
      synchronized(this) {
        if(_subformRecordStateInfoDAO == null) {
          // Created against this database like the others, so deletes it performs can cascade into
          // subform field and value rows.
          _subformRecordStateInfoDAO = new SubformRecordStateInfoDAO_Impl(this);
        }
        return _subformRecordStateInfoDAO;
      }
    }
  }

  // Same lazy pattern for subform field state, the last of the eleven accessors.
  @Override
  public SubformFieldValueStateInfoDAO subformFieldValueStateInfoDAO() {
    if (_subformFieldValueStateInfoDAO != null) {
      return _subformFieldValueStateInfoDAO;
    } else {
      synchronized(this) {
        if(_subformFieldValueStateInfoDAO == null) {
          // Once stored, this instance is returned by every later call on this database object.
          _subformFieldValueStateInfoDAO = new SubformFieldValueStateInfoDAO_Impl(this);
        }
        return _subformFieldValueStateInfoDAO;
      }
    }
  }
}
