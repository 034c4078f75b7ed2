/*
 * Stores and reads rows of the app_session_intent_fragments table, where each row holds a
 * fragment's class identifier, view container, parent fragment, owning intent, initial data and
 * saved state, all as text. The constructor builds five statement adapters once against the given
 * database. Each write method picks an adapter by its conflict policy and by whether saved_state
 * should be written, then runs it through DBUtil.performBlocking as a write inside a transaction.
 * Each read method prepares its own SELECT, binds the id it was given (or SQL NULL), maps the rows
 * to AppSessionFragmentsTable objects or Strings, and closes the statement before returning. The
 * three insertOrUpdate methods run the parent class's logic inside one write transaction opened
 * here.
 */
package com.zoho.creator.a.localstorage.app.db.dao.staterestoration;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionFragmentsTable;
import com.zoho.creator.a.localstorage.app.db.model.staterestoration.FragmentSessionWithoutState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public final class AppSessionsFragmentsDao_Impl extends AppSessionsFragmentsDao {
    /**
     * Inserts all seven columns with OR IGNORE, so a row that breaks a constraint is skipped
     * instead of raising an error. It backs insert and insertAll.
     */
    private final EntityInsertAdapter<AppSessionFragmentsTable> __insertAdapterOfAppSessionFragmentsTable0;
    /**
     * Same column list as the adapter above but with OR ABORT, so a conflicting row makes the
     * statement fail with an exception. Only insertOrFail uses it.
     */
    private final EntityInsertAdapter<AppSessionFragmentsTable> __insertAdapterOfAppSessionFragmentsTable1;
    /**
     * Inserts only the six columns other than saved_state, so a new row gets that column's default
     * value. It backs insertFragmentSession.
     */
    private final EntityInsertAdapter<FragmentSessionWithoutState> __insertAdapterOfFragmentSessionWithoutState;
    private final RoomDatabase __db;
    /**
     * Rewrites all seven columns of the row whose id matches the entity's id, with OR ABORT on
     * conflict.
     */
    private final EntityDeleteOrUpdateAdapter<AppSessionFragmentsTable> __updateAdapterOfAppSessionFragmentsTable;
    /**
     * Rewrites the six columns other than saved_state, matched by id with OR IGNORE, so any saved
     * state already stored survives the update.
     */
    private final EntityDeleteOrUpdateAdapter<FragmentSessionWithoutState> __updateAdapterOfFragmentSessionWithoutState;

    /**
     * Builds every adapter once here; each one only pairs a fixed SQL string with a bind routine,
     * so later calls reuse them against whatever connection performBlocking supplies.
     */
    public AppSessionsFragmentsDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfAppSessionFragmentsTable0 = new EntityInsertAdapter<AppSessionFragmentsTable>() {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `app_session_intent_fragments` (`id`,`class_identifier`,`view_container_id`,`parent_fragment_id`,`intent_id`,`initial_data`,`saved_state`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, AppSessionFragmentsTable entity) {
                // Placeholders are 1-based and follow the column list in createQuery; a null
                // property becomes SQL NULL rather than an empty string.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getClass_identifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getClass_identifier());
                }
                if (entity.getView_container_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getView_container_id());
                }
                if (entity.getParent_fragment_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getParent_fragment_id());
                }
                if (entity.getIntent_id() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getIntent_id());
                }
                if (entity.getInitial_data() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getInitial_data());
                }
                // saved_state is bound last, as placeholder 7, to match its place in the column
                // list.
                if (entity.getSaved_state() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getSaved_state());
                }
            }
        };
        this.__insertAdapterOfAppSessionFragmentsTable1 = new EntityInsertAdapter<AppSessionFragmentsTable>() {
            @Override
            protected String createQuery() {
                // The SQL differs from the OR IGNORE adapter only in its conflict clause, and the
                // bind routine below is identical.
                return "INSERT OR ABORT INTO `app_session_intent_fragments` (`id`,`class_identifier`,`view_container_id`,`parent_fragment_id`,`intent_id`,`initial_data`,`saved_state`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, AppSessionFragmentsTable entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getClass_identifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getClass_identifier());
                }
                if (entity.getView_container_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getView_container_id());
                }
                if (entity.getParent_fragment_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getParent_fragment_id());
                }
                if (entity.getIntent_id() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getIntent_id());
                }
                if (entity.getInitial_data() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getInitial_data());
                }
                if (entity.getSaved_state() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getSaved_state());
                }
            }
        };
        this.__insertAdapterOfFragmentSessionWithoutState = new EntityInsertAdapter<FragmentSessionWithoutState>() {
            @Override
            protected String createQuery() {
                // saved_state is absent from the column list, so the bind routine fills only
                // placeholders 1 to 6.
                return "INSERT OR IGNORE INTO `app_session_intent_fragments` (`id`,`class_identifier`,`view_container_id`,`parent_fragment_id`,`intent_id`,`initial_data`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, FragmentSessionWithoutState entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getClass_identifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getClass_identifier());
                }
                if (entity.getView_container_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getView_container_id());
                }
                if (entity.getParent_fragment_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getParent_fragment_id());
                }
                if (entity.getIntent_id() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getIntent_id());
                }
                if (entity.getInitial_data() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getInitial_data());
                }
            }
        };
        this.__updateAdapterOfAppSessionFragmentsTable = new EntityDeleteOrUpdateAdapter<AppSessionFragmentsTable>() {
            @Override
            protected String createQuery() {
                // Placeholder 8 in the WHERE clause takes the same id as placeholder 1, so SET id
                // only writes back the value it matched on and the key never changes.
                return "UPDATE OR ABORT `app_session_intent_fragments` SET `id` = ?,`class_identifier` = ?,`view_container_id` = ?,`parent_fragment_id` = ?,`intent_id` = ?,`initial_data` = ?,`saved_state` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, AppSessionFragmentsTable entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getClass_identifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getClass_identifier());
                }
                if (entity.getView_container_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getView_container_id());
                }
                if (entity.getParent_fragment_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getParent_fragment_id());
                }
                if (entity.getIntent_id() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getIntent_id());
                }
                if (entity.getInitial_data() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getInitial_data());
                }
                if (entity.getSaved_state() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getSaved_state());
                }
                // Binding the id a second time fills the WHERE placeholder. If the id is null,
                // WHERE id = NULL matches no row and the update changes nothing.
                if (entity.getId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getId());
                }
            }
        };
        this.__updateAdapterOfFragmentSessionWithoutState = new EntityDeleteOrUpdateAdapter<FragmentSessionWithoutState>() {
            @Override
            protected String createQuery() {
                // saved_state is not in the SET list, so this update leaves the stored state
                // alone; for example, a row with saved_state "S" still holds "S" afterwards.
                return "UPDATE OR IGNORE `app_session_intent_fragments` SET `id` = ?,`class_identifier` = ?,`view_container_id` = ?,`parent_fragment_id` = ?,`intent_id` = ?,`initial_data` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, FragmentSessionWithoutState entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getId());
                }
                if (entity.getClass_identifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getClass_identifier());
                }
                if (entity.getView_container_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getView_container_id());
                }
                if (entity.getParent_fragment_id() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getParent_fragment_id());
                }
                if (entity.getIntent_id() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getIntent_id());
                }
                if (entity.getInitial_data() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getInitial_data());
                }
                // Placeholder 7 is the WHERE id, since this statement has only six SET columns.
                if (entity.getId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getId());
                }
            }
        };
    }

    @Override
    public long insert(final AppSessionFragmentsTable obj) {
        // getClass() throws NullPointerException on a null argument, so a null entity fails before
        // any database work starts.
        obj.getClass();
        // The flags (false, true) ask for a writable connection inside a transaction. The returned
        // value is boxed, so it is cast to Number and unboxed to the long row id.
        return ((Number) DBUtil.performBlocking(__db, false, true,
                _connection -> __insertAdapterOfAppSessionFragmentsTable0.insertAndReturnId(_connection, obj))).longValue();
    }

    @Override
    public long insertOrFail(final AppSessionFragmentsTable obj) {
        obj.getClass();
        // Uses the OR ABORT adapter, so a conflicting row surfaces as an exception here instead of
        // being skipped.
        return ((Number) DBUtil.performBlocking(__db, false, true,
                _connection -> __insertAdapterOfAppSessionFragmentsTable1.insertAndReturnId(_connection, obj))).longValue();
    }

    @Override
    public void insertAll(final List<? extends AppSessionFragmentsTable> objList) {
        // Fails fast on a null list; an empty list reaches the adapter and inserts nothing.
        objList.getClass();
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // All rows go through the OR IGNORE adapter inside one transaction, so conflicting
            // rows are skipped while the others are still inserted.
            __insertAdapterOfAppSessionFragmentsTable0.insert(_connection, objList);
            return Unit.INSTANCE;
        });
    }

    @Override
    public long insertFragmentSession(final FragmentSessionWithoutState table) {
        table.getClass();
        // Inserts without saved_state, so a fresh row starts without stored state, and a
        // conflicting row is ignored rather than overwritten.
        return ((Number) DBUtil.performBlocking(__db, false, true,
                _connection -> __insertAdapterOfFragmentSessionWithoutState.insertAndReturnId(_connection, table))).longValue();
    }

    @Override
    public void update(final AppSessionFragmentsTable obj) {
        obj.getClass();
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // Matches by id and rewrites every column, saved_state included. A null saved_state on
            // the entity therefore clears the stored state.
            __updateAdapterOfAppSessionFragmentsTable.handle(_connection, obj);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void updateAll(final List<? extends AppSessionFragmentsTable> objList) {
        objList.getClass();
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // Each entity is updated by its own id within the single transaction; a row whose id
            // is missing from the table is simply not changed.
            __updateAdapterOfAppSessionFragmentsTable.handleMultiple(_connection, objList);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void updateFragmentSession(final FragmentSessionWithoutState table) {
        table.getClass();
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // Uses the adapter without saved_state, so any state already stored is kept.
            __updateAdapterOfFragmentSessionWithoutState.handle(_connection, table);
            return Unit.INSTANCE;
        });
    }

    // Runs the base implementation inside a write transaction.
    @Override
    public <TG> void insertOrUpdateGeneric(final TG obj) {
        // Only the transaction comes from here. The insert-or-update decision is made by the
        // parent class's implementation, which runs on this thread inside the block.
        DBUtil.performBlocking(__db, false, true, _connection -> {
            super.insertOrUpdateGeneric(obj);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void insertOrUpdate(final List<? extends AppSessionFragmentsTable> list) {
        // Wraps the parent class's list handling in one write transaction, so the statements it
        // issues for the whole list run inside it.
        DBUtil.performBlocking(__db, false, true, _connection -> {
            super.insertOrUpdate(list);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void insertOrUpdate(final AppSessionFragmentsTable obj) {
        // Same wrapping as above for a single entity: the parent method decides how the row is
        // written, and this method only provides the transaction.
        DBUtil.performBlocking(__db, false, true, _connection -> {
            super.insertOrUpdate(obj);
            return Unit.INSTANCE;
        });
    }

    @Override
    public boolean isFragmentIdExists(final String fragmentId) {
        // The flags (true, false) ask for a read-only connection without a transaction, which is
        // the pattern every SELECT in this class follows.
        return ((Boolean) DBUtil.performBlocking(__db, true, false, _connection -> {
            // count(*) > 0 always yields exactly one row holding 0 or 1, so step() returns true
            // even when no fragment matches.
            SQLiteStatement _stmt = _connection.prepare("SELECT count(*) > 0 FROM app_session_intent_fragments WHERE id=?");
            try {
                // A null id binds NULL, and id = NULL is never true, so a null argument always
                // gives false.
                if (fragmentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, fragmentId);
                }
                // The 0 or 1 result is read as a long and cast to int; any non-zero value means at
                // least one matching row.
                return _stmt.step() && ((int) _stmt.getLong(0)) != 0;
            } finally {
                _stmt.close();
            }
        })).booleanValue();
    }

    @Override
    public AppSessionFragmentsTable getFragmentInfo(final String fragmentId) {
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            SQLiteStatement _stmt = _connection.prepare("SELECT * FROM app_session_intent_fragments WHERE id=?");
            try {
                if (fragmentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, fragmentId);
                }
                // Column positions are looked up by name from SELECT *, so the mapping does not
                // depend on the column order in the table. A missing column throws.
                int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                int _columnIndexOfClassIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "class_identifier");
                int _columnIndexOfViewContainerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "view_container_id");
                int _columnIndexOfParentFragmentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_fragment_id");
                int _columnIndexOfIntentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent_id");
                int _columnIndexOfInitialData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_data");
                int _columnIndexOfSavedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saved_state");
                // Stays null when no row matches, so callers receive null for an unknown id.
                AppSessionFragmentsTable appSessionFragmentsTable = null;
                String _tmpSaved_state = null;
                // Only the first row is read; if more than one row shared the id, the rest would
                // be ignored.
                if (_stmt.step()) {
                    String _tmpId = _stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId);
                    String _tmpClass_identifier = _stmt.isNull(_columnIndexOfClassIdentifier) ? null : _stmt.getText(_columnIndexOfClassIdentifier);
                    String _tmpView_container_id = _stmt.isNull(_columnIndexOfViewContainerId) ? null : _stmt.getText(_columnIndexOfViewContainerId);
                    String _tmpParent_fragment_id = _stmt.isNull(_columnIndexOfParentFragmentId) ? null : _stmt.getText(_columnIndexOfParentFragmentId);
                    String _tmpIntent_id = _stmt.isNull(_columnIndexOfIntentId) ? null : _stmt.getText(_columnIndexOfIntentId);
                    String _tmpInitial_data = _stmt.isNull(_columnIndexOfInitialData) ? null : _stmt.getText(_columnIndexOfInitialData);
                    // The constructor takes only six values, so saved_state is applied afterwards
                    // through its setter.
                    appSessionFragmentsTable = new AppSessionFragmentsTable(_tmpId, _tmpClass_identifier, _tmpView_container_id, _tmpParent_fragment_id, _tmpIntent_id, _tmpInitial_data);
                    // A NULL saved_state leaves the temporary at null, and the setter then stores
                    // null explicitly.
                    if (!_stmt.isNull(_columnIndexOfSavedState)) {
                        _tmpSaved_state = _stmt.getText(_columnIndexOfSavedState);
                    }
                    appSessionFragmentsTable.setSaved_state(_tmpSaved_state);
                }
                return appSessionFragmentsTable;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<String> getFragmentIDsUsingSessionID(final String sessionId) {
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            // The inner join keeps only fragments whose intent_id names an intent in the given
            // session; results are sorted by the intent's stack_order, so a fragment of an intent
            // with stack_order 1 comes before one with 3. Fragments of the same intent have no set
            // order among themselves.
            SQLiteStatement _stmt = _connection.prepare("SELECT frag.id FROM app_session_intent_fragments as frag INNER JOIN app_session_intents as intent ON frag.intent_id=intent.id  WHERE intent.session_id=? ORDER BY intent.stack_order ASC");
            try {
                if (sessionId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, sessionId);
                }
                // An unknown or null session id gives an empty list, not null.
                List<String> _result = new ArrayList<>();
                while (_stmt.step()) {
                    String _item;
                    // A NULL id is added as a null entry rather than skipped, so the list size
                    // equals the number of matched rows.
                    if (_stmt.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _stmt.getText(0);
                    }
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<String> getFragmentIDsUsingIntentID(final String intentId) {
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            // The join still requires a matching row in app_session_intents, so fragments whose
            // intent_id has no intent row are not returned even when the id equals intentId.
            SQLiteStatement _stmt = _connection.prepare("SELECT frag.id FROM app_session_intent_fragments as frag INNER JOIN app_session_intents as intent ON frag.intent_id=intent.id  WHERE intent.id=? ORDER BY intent.stack_order ASC");
            try {
                if (intentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, intentId);
                }
                // Filled in row order; an empty list means no joined rows matched.
                List<String> _result = new ArrayList<>();
                while (_stmt.step()) {
                    String _item;
                    if (_stmt.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _stmt.getText(0);
                    }
                    _result.add(_item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<AppSessionFragmentsTable> getFragments(final String intentId) {
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            // Returns only top-level fragments of the intent, meaning those with no parent; nested
            // fragments are reached through getFragmentsUsingParentFragmentId.
            SQLiteStatement _stmt = _connection.prepare("SELECT * FROM app_session_intent_fragments WHERE intent_id=? AND parent_fragment_id is NULL");
            try {
                if (intentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, intentId);
                }
                int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                int _columnIndexOfClassIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "class_identifier");
                int _columnIndexOfViewContainerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "view_container_id");
                int _columnIndexOfParentFragmentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_fragment_id");
                int _columnIndexOfIntentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent_id");
                int _columnIndexOfInitialData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_data");
                int _columnIndexOfSavedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saved_state");
                // The list can be empty but is never null.
                List<AppSessionFragmentsTable> _result = new ArrayList<>();
                while (_stmt.step()) {
                    // Each nullable column is read through isNull before getText, so SQL NULL
                    // becomes a null String.
                    AppSessionFragmentsTable item = new AppSessionFragmentsTable(_stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId), _stmt.isNull(_columnIndexOfClassIdentifier) ? null : _stmt.getText(_columnIndexOfClassIdentifier), _stmt.isNull(_columnIndexOfViewContainerId) ? null : _stmt.getText(_columnIndexOfViewContainerId), _stmt.isNull(_columnIndexOfParentFragmentId) ? null : _stmt.getText(_columnIndexOfParentFragmentId), _stmt.isNull(_columnIndexOfIntentId) ? null : _stmt.getText(_columnIndexOfIntentId), _stmt.isNull(_columnIndexOfInitialData) ? null : _stmt.getText(_columnIndexOfInitialData));
                    // saved_state is set after construction because the six-argument constructor
                    // does not accept it.
                    item.setSaved_state(_stmt.isNull(_columnIndexOfSavedState) ? null : _stmt.getText(_columnIndexOfSavedState));
                    _result.add(item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public List<AppSessionFragmentsTable> getFragmentsUsingParentFragmentId(final String fragmentId) {
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            // Returns only the direct children of the given fragment; deeper descendants need one
            // call per level. A null id matches nothing, because parent_fragment_id = NULL is
            // never true.
            SQLiteStatement _stmt = _connection.prepare("SELECT * FROM app_session_intent_fragments WHERE parent_fragment_id=?");
            try {
                if (fragmentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, fragmentId);
                }
                // The same by-name column lookup as getFragmentInfo, repeated because each query
                // prepares its own statement.
                int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                int _columnIndexOfClassIdentifier = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "class_identifier");
                int _columnIndexOfViewContainerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "view_container_id");
                int _columnIndexOfParentFragmentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_fragment_id");
                int _columnIndexOfIntentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "intent_id");
                int _columnIndexOfInitialData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "initial_data");
                int _columnIndexOfSavedState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saved_state");
                List<AppSessionFragmentsTable> _result = new ArrayList<>();
                while (_stmt.step()) {
                    AppSessionFragmentsTable item = new AppSessionFragmentsTable(_stmt.isNull(_columnIndexOfId) ? null : _stmt.getText(_columnIndexOfId), _stmt.isNull(_columnIndexOfClassIdentifier) ? null : _stmt.getText(_columnIndexOfClassIdentifier), _stmt.isNull(_columnIndexOfViewContainerId) ? null : _stmt.getText(_columnIndexOfViewContainerId), _stmt.isNull(_columnIndexOfParentFragmentId) ? null : _stmt.getText(_columnIndexOfParentFragmentId), _stmt.isNull(_columnIndexOfIntentId) ? null : _stmt.getText(_columnIndexOfIntentId), _stmt.isNull(_columnIndexOfInitialData) ? null : _stmt.getText(_columnIndexOfInitialData));
                    item.setSaved_state(_stmt.isNull(_columnIndexOfSavedState) ? null : _stmt.getText(_columnIndexOfSavedState));
                    _result.add(item);
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public String getSavedState(final String fragmentId) {
        return DBUtil.performBlocking(__db, true, false, _connection -> {
            // The result is null in two cases: no row with this id exists, or the row's
            // saved_state is NULL. The caller cannot tell these apart without isFragmentIdExists.
            String _result;
            SQLiteStatement _stmt = _connection.prepare("SELECT saved_state FROM app_session_intent_fragments WHERE id=?");
            try {
                if (fragmentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, fragmentId);
                }
                // Only the first matching row is read.
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null;
                    } else {
                        _result = _stmt.getText(0);
                    }
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void updateSavedState(final String fragmentId, final String savedState) {
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // Writes just the saved_state column of one row and leaves every other column as it
            // is.
            SQLiteStatement _stmt = _connection.prepare("UPDATE app_session_intent_fragments SET saved_state=? WHERE id=?");
            try {
                // Placeholder 1 is the new state and placeholder 2 is the id, matching their order
                // in the SQL. A null savedState clears the stored value.
                if (savedState == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, savedState);
                }
                if (fragmentId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindText(2, fragmentId);
                }
                // If no row has this id, the update affects nothing and no error is raised.
                _stmt.step();
                _stmt.close();
                return Unit.INSTANCE;
            } catch (Throwable th) {
                _stmt.close();
                throw th;
            }
        });
    }

    @Override
    public void removeFragment(final String fragmentId) {
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // Deletes only the row whose id matches. Rows naming this fragment as
            // parent_fragment_id are not touched by this statement.
            SQLiteStatement _stmt = _connection.prepare("DELETE FROM app_session_intent_fragments WHERE id=?");
            try {
                if (fragmentId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, fragmentId);
                }
                // A missing id deletes nothing and raises no error.
                _stmt.step();
                _stmt.close();
                return Unit.INSTANCE;
            } catch (Throwable th) {
                _stmt.close();
                throw th;
            }
        });
    }

    /**
     * Returns an empty list because every column here is bound and read as plain text, with no
     * type conversion.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
