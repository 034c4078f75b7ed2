/*
 * Persists font metadata in the fonts table and per-style download URLs in the font_styles table,
 * and reads them back through Room. The constructor builds five statement adapters: fonts can be
 * inserted with conflicts ignored or aborting and updated by font_name, while font styles are
 * inserted aborting on conflict and updated by the pair of font_name and style. Each write method
 * runs one adapter inside a blocking read-write transaction on the shared database, and the
 * insertOrUpdate variants run the superclass logic inside one such transaction. The queries check
 * whether styles exist for a font name and version, fetch one font row, and fetch one or all style
 * URLs of a font.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zoho.creator.a.localstorage.impl.db.user.entities.FontStylesTable;
import com.zoho.creator.a.localstorage.impl.db.user.entities.FontsTable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class FontInfoDao_Impl extends FontInfoDao {
  // Single database handle shared by every method; each call gets its connection through
  // DBUtil.performBlocking.
  private final RoomDatabase database;

  private final EntityInsertAdapter<FontsTable> fontsInsertAdapter;

  private final EntityInsertAdapter<FontStylesTable> fontStylesInsertAdapter;

  private final EntityInsertAdapter<FontsTable> fontsInsertOrFailAdapter;

  private final EntityDeleteOrUpdateAdapter<FontsTable> fontsUpdateAdapter;

  private final EntityDeleteOrUpdateAdapter<FontStylesTable> fontStylesUpdateAdapter;

  public FontInfoDao_Impl(final RoomDatabase database) {
    this.database = database;
    this.fontsInsertAdapter = new EntityInsertAdapter<FontsTable>() {
      @Override
      protected String createQuery() {
        // OR IGNORE skips a row that breaks a table constraint without an error, so insert and
        // insertAll keep an existing conflicting font row as it is.
        return "INSERT OR IGNORE INTO `fonts` (`font_name`,`font_version`,`is_custom_font`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FontsTable entity) {
        if (entity.getFontName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFontName());
        }
        if (entity.getFontVersion() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFontVersion());
        }
        // The boolean is stored as 1 or 0 in is_custom_font; the readers below turn any non-zero
        // value back into true.
        final int _tmp = entity.isCustomFont() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.fontStylesInsertAdapter = new EntityInsertAdapter<FontStylesTable>() {
      @Override
      protected String createQuery() {
        // Font styles have only this aborting insert, so both insert(List) and insertFontStyles
        // throw on a constraint conflict instead of skipping the row.
        return "INSERT OR ABORT INTO `font_styles` (`font_name`,`style`,`download_url`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FontStylesTable entity) {
        if (entity.getFontName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFontName());
        }
        if (entity.getStyle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getStyle());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDownloadUrl());
        }
      }
    };
    this.fontsInsertOrFailAdapter = new EntityInsertAdapter<FontsTable>() {
      @Override
      protected String createQuery() {
        // Same binding as the ignoring fonts insert, but a conflict fails the statement with an
        // exception, which insertOrFail passes to its caller.
        return "INSERT OR ABORT INTO `fonts` (`font_name`,`font_version`,`is_custom_font`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FontsTable entity) {
        if (entity.getFontName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFontName());
        }
        if (entity.getFontVersion() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFontVersion());
        }
        final int _tmp = entity.isCustomFont() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.fontsUpdateAdapter = new EntityDeleteOrUpdateAdapter<FontsTable>() {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `fonts` SET `font_name` = ?,`font_version` = ?,`is_custom_font` = ? WHERE `font_name` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FontsTable entity) {
        if (entity.getFontName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFontName());
        }
        if (entity.getFontVersion() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getFontVersion());
        }
        final int _tmp = entity.isCustomFont() ? 1 : 0;
        statement.bindLong(3, _tmp);
        // The fourth placeholder is the WHERE key and gets the same name as the SET value, so an
        // update never renames a font; a null name matches no row because = NULL is never true.
        if (entity.getFontName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFontName());
        }
      }
    };
    this.fontStylesUpdateAdapter = new EntityDeleteOrUpdateAdapter<FontStylesTable>() {
      @Override
      protected String createQuery() {
        // Rows are matched on the pair of font_name and style, so one font can hold several styles
        // and each is updated on its own.
        return "UPDATE OR ABORT `font_styles` SET `font_name` = ?,`style` = ?,`download_url` = ? WHERE `font_name` = ? AND `style` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FontStylesTable entity) {
        if (entity.getFontName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getFontName());
        }
        if (entity.getStyle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getStyle());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDownloadUrl());
        }
        // Placeholders 4 and 5 repeat the name and style for the WHERE clause, so in effect only
        // download_url can change for the matched row.
        if (entity.getFontName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFontName());
        }
        if (entity.getStyle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getStyle());
        }
      }
    };
  }

  @Override
  public long insert(final FontsTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      return this.fontsInsertAdapter.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insert(final List<FontStylesTable> fontStyles) {
    if (fontStyles == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // All styles are written in one transaction, so a conflict on any element throws and rolls
      // back the elements written before it in the same call.
      this.fontStylesInsertAdapter.insert(_connection, fontStyles);
      return null;
    });
  }

  @Override
  public long insertOrFail(final FontsTable obj) {
    if (obj == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      return this.fontsInsertOrFailAdapter.insertAndReturnId(_connection, obj);
    });
  }

  @Override
  public void insertAll(final List<? extends FontsTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // Uses the ignoring adapter, so conflicting fonts in the list are skipped and the rest are
      // inserted.
      this.fontsInsertAdapter.insert(_connection, objList);
      return null;
    });
  }

  @Override
  public long insertFontStyles(final FontStylesTable fontStyle) {
    if (fontStyle == null) throw new NullPointerException();
    return DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      return this.fontStylesInsertAdapter.insertAndReturnId(_connection, fontStyle);
    });
  }

  @Override
  public void update(final FontsTable obj) {
    if (obj == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // A font whose name matches no row changes nothing and raises no error.
      this.fontsUpdateAdapter.handle(_connection, obj);
      return null;
    });
  }

  @Override
  public void updateAll(final List<? extends FontsTable> objList) {
    if (objList == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // Each entity is matched by font_name on its own; entities with no matching row are passed
      // over silently.
      this.fontsUpdateAdapter.handleMultiple(_connection, objList);
      return null;
    });
  }

  @Override
  public void updateFontStyles(final FontStylesTable fontStyle) {
    if (fontStyle == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      this.fontStylesUpdateAdapter.handle(_connection, fontStyle);
      return null;
    });
  }

  @Override
  public void updateFontStyles(final List<FontStylesTable> fontStyles) {
    if (fontStyles == null) throw new NullPointerException();
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      // Each style is matched by name and style; unmatched entries change nothing.
      this.fontStylesUpdateAdapter.handleMultiple(_connection, fontStyles);
      return null;
    });
  }

  @Override
  public <TG> void insertOrUpdateGeneric(final TG obj) {
    // The superclass body runs inside this one write transaction, so its steps commit or roll back
    // together; the lambda returns Unit because it must produce a value.
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      super.insertOrUpdateGeneric(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final List<? extends FontsTable> list) {
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      super.insertOrUpdate(list);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertOrUpdate(final FontsTable obj) {
    DBUtil.performBlocking(this.database, false, true, (_connection) -> {
      super.insertOrUpdate(obj);
      return Unit.INSTANCE;
    });
  }

  @Override
  public boolean isFontStylesAvailableInCache(final String fontName, final String fontVersion) {
    // count(...) > 0 yields 1 when at least one style row joins a fonts row with the given name
    // and version, else 0. For example, fonts holding (Roboto, 2) with three styles gives count 3,
    // so 1 for version 2, but 0 for version 1, so cached styles of another version count as
    // missing.
    final String _sql = "SELECT count(font_styles.font_name) > 0 as isExists FROM font_styles INNER JOIN fonts ON fonts.font_name=font_styles.font_name  WHERE fonts.font_name=? AND fonts.font_version=? "
            +" limit 1";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (fontName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fontName);
        }
        _argIndex = 2;
        if (fontVersion == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fontVersion);
        }
        final boolean _result;
        // An aggregate query returns one row even when nothing matches, so the count is always
        // read here; a null name or version never matches and yields false.
        if (_stmt.step()) {
          final int _tmp;
          // Column 0 is the isExists expression, read as a number and turned into a boolean.
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp != 0;
        } else {
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public FontsTable getFontConfigInfo(final String fontName) {
    final String _sql = "SELECT * FROM fonts WHERE font_name=?";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (fontName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fontName);
        }
        // Column positions are looked up by name because SELECT * does not fix them in the query
        // text.
        final int _columnIndexOfFontName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "font_name");
        final int _columnIndexOfFontVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "font_version");
        final int _columnIndexOfIsCustomFont = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_custom_font");
        final FontsTable _result;
        // Only the first row is read; an unknown font name gives null.
        if (_stmt.step()) {
          final String _tmpFontName;
          if (_stmt.isNull(_columnIndexOfFontName)) {
            _tmpFontName = null;
          } else {
            _tmpFontName = _stmt.getText(_columnIndexOfFontName);
          }
          final String _tmpFontVersion;
          if (_stmt.isNull(_columnIndexOfFontVersion)) {
            _tmpFontVersion = null;
          } else {
            _tmpFontVersion = _stmt.getText(_columnIndexOfFontVersion);
          }
          final boolean _tmpIsCustomFont;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCustomFont));
          _tmpIsCustomFont = _tmp != 0;
          _result = new FontsTable(_tmpFontName,_tmpFontVersion,_tmpIsCustomFont);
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
  public String getFontStyleDownloadUrl(final String fontName, final String style) {
    final String _sql = "SELECT download_url FROM font_styles WHERE font_name=? AND style=?";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (fontName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fontName);
        }
        _argIndex = 2;
        if (style == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, style);
        }
        final String _result;
        // Null comes back both when no style row matches and when its download_url is NULL, so
        // callers cannot tell the two cases apart.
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
  public Map<String, String> getFontStyleDownloadUrl(final String fontName) {
    final String _sql = "SELECT style, download_url FROM font_styles WHERE font_name=?";
    return DBUtil.performBlocking(this.database, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (fontName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fontName);
        }
        final int _columnIndexOfStyle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "style");
        final int _columnIndexOfDownloadUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "download_url");
        // LinkedHashMap keeps styles in the order the rows arrive; a font with no style rows gives
        // an empty map, never null.
        final Map<String, String> _result = new LinkedHashMap<String, String>();
        while (_stmt.step()) {
          final String _key;
          // A NULL style column becomes a null key, which LinkedHashMap accepts.
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _key = null;
          } else {
            _key = _stmt.getText(_columnIndexOfStyle);
          }
          // A null download URL always replaces any earlier value for the style.
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _result.put(_key, null);
            // Skipping the rest of the body bypasses the first-value check below, which is what
            // lets a null URL overwrite.
            continue;
          }
          final String _value;
          if (_stmt.isNull(_columnIndexOfDownloadUrl)) {
            _value = null;
          } else {
            _value = _stmt.getText(_columnIndexOfDownloadUrl);
          }
          // Otherwise the first non-null URL seen for a style is kept. Rows (bold, a) then (bold,
          // b) map bold to a; (bold, a) then (bold, NULL) map it to null; (bold, NULL) then (bold,
          // a) also map it to null, since the key is already present.
          if (!_result.containsKey(_key)) {
            _result.put(_key, _value);
          }
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: columns are text, and the boolean is bound and read as an
    // integer.
    return Collections.emptyList();
  }
}
