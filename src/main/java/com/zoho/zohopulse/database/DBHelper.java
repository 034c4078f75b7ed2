/*
 * Creates and versions the local SQLite file ZPulse.db that ZPulseProvider reads and writes. On
 * first creation it builds five tables from DBContract.Table names. On an upgrade it drops them
 * all, resets the stored people-last-updated JSON in shared preferences and rebuilds them empty,
 * so cached rows are not carried across versions. Each open of a writable connection switches on
 * SQLite foreign key checks. Every step catches and prints its own exceptions instead of passing
 * them to the caller.
 */
package com.zoho.zohopulse.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.database.DBContract.Table;

import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ZPulse.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
	 * every cached row.
	 */
	private static final int DB_VERSION = 10;
	/**
	 * Kept so onUpgrade can reach shared preferences.
	 */
	private Context mContext;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		try {
			if (!db.isReadOnly()) {
				// Enable foreign key constraints
				db.execSQL("PRAGMA foreign_keys=ON;");
			}
		} catch(Exception e) {
			PrintStackTrack.printStackTrack(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops and recreates all tables
		try {
			Log.w("Zoho Pulse",
					"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Dropping uses IF EXISTS, so an upgrade also runs on a database that lacks some of
			// the tables.
			dropTables(db);
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The stored value becomes the empty JSON object {} at the same time the user tables
			// are emptied.
			editor.putString(PulseConstants.SHARED_PREFS_PEOPLE_LAST_UPDATED_JSON, new JSONObject().toString());
			// commit writes synchronously, so the reset is on disk before the tables are
			// recreated.
			editor.commit();
			// Reuses the first-install path, so fresh and upgraded databases get the same schema.
			onCreate(db);
		} catch(Exception e) {
			// A failure here is only printed, and the database may be left with some tables
			// dropped and not recreated.
			PrintStackTrack.printStackTrack(e);
		}
		
	}
	
	
	/**
	 * All five CREATE statements share one try, so a failing statement stops every table after it
	 * from being made. Each table except draft has a UNIQUE key with ON CONFLICT REPLACE:
	 * inserting a second row with, say, zuid 42 deletes the old zuid 42 row and adds the new one
	 * under a fresh _id.
	 */
	private void createTables(SQLiteDatabase db) {
		try {
			//Org Users Table
			db.execSQL("CREATE TABLE " + DBContract.Table.ORGUSERS_TABLE + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Table.ORGUSER_ZUID + " INTEGER NOT NULL,"
					+ Table.ORGUSER_DISPLAYNAME + " TEXT NOT NULL,"
					+ Table.ORGUSER_EMAILID + " TEXT,"
					+ Table.ORGUSER_MOBILE + " INTEGER,"
					+ Table.ORGUSER_ISFOLLOWING + " TEXT,"

					+ Table.SCOPE_ID + " TEXT,"
					+ "UNIQUE (" + Table.ORGUSER_ZUID + ") ON CONFLICT REPLACE"
					+ ")");

			//mention Users table
			db.execSQL("CREATE TABLE " + DBContract.Table.MENTION_USERS_TABLE + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Table.ORGUSER_ZUID + " INTEGER NOT NULL,"
					+ Table.ORGUSER_DISPLAYNAME + " TEXT NOT NULL,"
					+ Table.TYPE + " TEXT NOT NULL,"
					+ Table.ORGUSER_EMAILID + " TEXT,"
					+ Table.ORGUSER_MOBILE + " INTEGER,"
					+ Table.ORGUSER_ISFOLLOWING + " TEXT,"

					+ Table.SCOPE_ID + " TEXT,"
					+ "UNIQUE (" + Table.ORGUSER_ZUID + ") ON CONFLICT REPLACE"
					+ ")");

			// Groups table: group_id is the unique key, and its flags and counts are stored as
			// TEXT.
			db.execSQL("CREATE TABLE " + DBContract.Table.ALL_GROUPS_TABLE + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Table.GROUP_ID + " TEXT NOT NULL,"
					+ Table.GROUP_DISPLAYNAME + " TEXT NOT NULL,"
					+ Table.GROUP_PARTITION_URL + " TEXT,"
					+ Table.GROUP_URL + " TEXT,"
					+ Table.GROUP_STATUS + " TEXT,"
					+ Table.TYPE + " TEXT,"
					+ Table.TYPE_ORD + " INTEGER,"
					+ Table.GROUP_DESC + " TEXT,"
					+ Table.GROUP_ADMIN + " TEXT,"
					+ Table.GROUP_ADMIN_NAMES + " TEXT,"
					+ Table.GROUP_LOGO_URL + " TEXT,"
					+ Table.GROUP_LOGO + " TEXT,"
					+ Table.GROUP_BG_COLOR + " TEXT,"
					+ Table.IS_USER_FOLLOW + " TEXT,"
					+ Table.IS_GROUP + " TEXT,"

					+ Table.IS_ORG_GROUP + " TEXT,"
					+ Table.IS_PRIVATE + " TEXT,"
					+ Table.IS_USER_GROUP + " TEXT,"
					+ Table.IS_CLOSED + " TEXT,"

					+ Table.IS_JOINED + " TEXT,"
					+ Table.CAN_JOIN + " TEXT,"
					+ Table.POSTS_COUNT + " TEXT,"
					+ Table.MEM_COUNT + " TEXT,"
					+ Table.SCOPE_ID + " TEXT,"
					+ "UNIQUE (" + Table.GROUP_ID + ") ON CONFLICT REPLACE"
					+ ")");

			//Draft Table
			db.execSQL("CREATE TABLE " + DBContract.Table.DRAFT_TABLE + " ("
					+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Table.DRAFT_ID + " " + " TEXT " + ","
					+ Table.DRAFT_TYPE + " "  + " TEXT " + "DEFAULT '" + "DRAFT" + "',"
					+ Table.DRAFT_NAME + " " + " TEXT " + ","
					+ Table.OFFLINE_DATA + " " + " TEXT " + ","
					+ Table.DRAFT_CONTENT + " " + "TEXT " + ","
					+ Table.DRAFT_FROM + " " + "TEXT " + ","
					+ Table.DRAFT_SCOPE + " " + "TEXT " + ","
					+ Table.DRAFT_TIME + " " + "DATETIME DEFAULT CURRENT_TIMESTAMP "
					+ ")");


			//Main Boards Table
			db.execSQL("CREATE TABLE " + DBContract.Table.BOARDS_TABLE + " ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Table.BOARD_ID + " TEXT NOT NULL,"
					+ Table.BOARD_NAME + " TEXT NOT NULL,"
					+ Table.BOARD_PARTITION_URL + " TEXT,"
					+ Table.BOARD_URL + " TEXT,"
					+ Table.BOARD_STATUS + " TEXT,"
					+ Table.BOARD_TYPE + " TEXT,"
					+ Table.BOARD_TYPE_ORD + " INTEGER,"
					+ Table.BOARD_FOLLOW + " TEXT,"
					+ Table.SCOPE_ID + " TEXT,"
					+ "UNIQUE (" + Table.BOARD_ID + ") ON CONFLICT REPLACE"
					+ ")");

		} catch(Exception e) {
			PrintStackTrack.printStackTrack(e);
		}

	}
	
	/**
	 * Drops the same five tables that createTables makes, so a new table must be added to both
	 * lists.
	 */
	private void dropTables(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + DBContract.Table.ORGUSERS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DBContract.Table.MENTION_USERS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DBContract.Table.ALL_GROUPS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DBContract.Table.DRAFT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DBContract.Table.BOARDS_TABLE);			
		} catch(Exception e) {
			PrintStackTrack.printStackTrack(e);
		}
	}
}
