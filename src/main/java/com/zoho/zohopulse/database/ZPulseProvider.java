/*
 * ContentProvider that routes each request to one SQLite table in the database opened through
 * DBHelper. The static UriMatcher maps a URI path to a code, getTableName turns the code into a
 * table name, and query, insert, update and delete then run on that table. Writes notify the
 * content resolver and query cursors watch their URI, so open cursors learn of changes. Apart from
 * getType, every operation catches its errors, prints them and returns 0 or null rather than
 * throwing.
 */
package com.zoho.zohopulse.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.database.DBContract.Table;

public class ZPulseProvider extends ContentProvider {


    /**
     * Filled once in the static block at class load; it maps the five bare table paths to the int
     * codes below.
     */
    private static UriMatcher sUriMatcher;

    private static final int ORGUSERS = 1;
    private static final int MENTION_USERS = 2;
    private static final int ALL_GROUPS = 3;
    private static final int BOARDS = 4;
    private static final int DRAFTS = 5;
    
	/**
	 * Set in onCreate and static, so it is shared by every instance of this provider in the
	 * process.
	 */
	public static DBHelper dbHelper;

    /**
     * Returns the number of rows removed, or 0 on an unknown URI or a database error. Listeners on
     * the given URI are notified even when no row matched.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        try {
            String tableName = getTableName(uri);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int affected = db.delete(tableName, where, whereArgs);

            // Notify all registered listeners that the database is changed
            getContext().getContentResolver().notifyChange(uri, null);

            return affected;
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return 0;
    }

    /**
     * Unknown URIs throw inside the try and are caught at once, so callers get null rather than an
     * exception.
     */
    private String getTableName(Uri uri) {
        String tableName=null;
        try {
            switch (sUriMatcher.match(uri)) {
                case ORGUSERS:
                    tableName = Table.ORGUSERS_TABLE;
                    break;
                case MENTION_USERS:
                    tableName = Table.MENTION_USERS_TABLE;
                    break;
                case ALL_GROUPS:
                    tableName = Table.ALL_GROUPS_TABLE;
                    break;
                case DRAFTS:
                    tableName = Table.DRAFT_TABLE;
                    break;
                case BOARDS:
                    tableName = Table.BOARDS_TABLE;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return tableName;
    }

    /**
     * Every table maps to the same directory MIME type. An unknown URI is not swallowed here: the
     * inner throw is caught and printed, then a new IllegalArgumentException leaves the method.
     */
    @Override
    public String getType(Uri uri) {
        try {
            switch (sUriMatcher.match(uri)) {
                case ORGUSERS:
                    return DBContract.CONTENT_TYPE;
                case MENTION_USERS:
                    return DBContract.CONTENT_TYPE;
                case ALL_GROUPS:
                    return DBContract.CONTENT_TYPE;
                case DRAFTS:
                    return DBContract.CONTENT_TYPE;
                case BOARDS:
                    return DBContract.CONTENT_TYPE;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            ContentValues initialValues;
            // The caller's values are copied, and null becomes an empty set, before the insert.
            if (values != null) {
                initialValues = new ContentValues(values);
            } else {
                initialValues = new ContentValues();
            }

            String tableName = getTableName(uri);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            long rowId = db.insert(tableName, null, initialValues);

            // SQLiteDatabase.insert returns -1 on failure; any id not above zero throws, and the
            // catch turns that into a null result.
            if (rowId > 0) {
                Uri resultUri = ContentUris.withAppendedId(uri, rowId);
                // Notify all registered listeners that the database is changed
                getContext().getContentResolver().notifyChange(resultUri, null);

                return resultUri;
            }

            throw new SQLException("Failed to insert row into " + uri);
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return null;
    }

	@Override
	public boolean onCreate() {
		try {
            // Only builds the helper; the file is opened later by the first get*Database call.
            // True is returned even when this fails, leaving dbHelper unset so that later
            // operations return 0 or null.
            dbHelper = new DBHelper(getContext());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return true;
	}

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            String tableName = getTableName(uri);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

            // Registering the URI lets notifyChange from delete, update and insert reach this
            // cursor; insert notifies a child such as .../draft/7, which also reaches a cursor on
            // .../draft.
            c.setNotificationUri(getContext().getContentResolver(), uri);

            return c;
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        try {
            String tableName = getTableName(uri);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int affected = db.update(tableName, values, where, whereArgs);

            // Notifies even when zero rows changed.
            getContext().getContentResolver().notifyChange(uri, null);

            return affected;
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return 0;
    }

	static {

		try {
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            sUriMatcher.addURI(DBContract.AUTHORITY, Table.ORGUSERS_TABLE, ORGUSERS);
            sUriMatcher.addURI(DBContract.AUTHORITY, Table.MENTION_USERS_TABLE, MENTION_USERS);
            sUriMatcher.addURI(DBContract.AUTHORITY, Table.ALL_GROUPS_TABLE, ALL_GROUPS);
            sUriMatcher.addURI(DBContract.AUTHORITY, Table.DRAFT_TABLE, DRAFTS);
            sUriMatcher.addURI(DBContract.AUTHORITY, Table.BOARDS_TABLE, BOARDS);

        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
	}

}
