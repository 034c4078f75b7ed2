/*
 * An SQLite helper that creates one table for each kind of stored data and owns a DAO for each,
 * all built on this same helper. Engagement, crash and non-fatal rows refer to device and user
 * rows by row id. Those rows and feedback rows each carry a sync_failed_counter. Crashes and
 * non-fatals share one DAO class and one column layout and differ only in table name.
 */
package com.zoho.apptics.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zoho.apptics.core.device.DeviceDao;
import com.zoho.apptics.core.engage.EngagementDao;
import com.zoho.apptics.core.exceptions.CrashDao;
import com.zoho.apptics.core.exceptions.ExceptionDaoImpl;
import com.zoho.apptics.core.exceptions.NonFatalDao;
import com.zoho.apptics.core.feedback.FeedbackDao;
import com.zoho.apptics.core.user.UserDao;
import com.zoho.apptics.core.user.UserDaoImpl;

/**
 * The SDK's local store: users, the device, engagements, crashes, non-fatals and queued feedback.
 */
public class AppticsDB extends SQLiteOpenHelper {

    /**
     * Schema version passed to the helper; the tables are built in onCreate only when the database
     * file is first created.
     */
    private static final int VERSION = 1;

    private final UserDao userDao = new UserDaoImpl(this);
    private final DeviceDao deviceDao = new DeviceDao(this);
    private final EngagementDao engagementDao = new EngagementDao(this);
    /**
     * One class serves both the crash and the non-fatal table, so the name given here must match a
     * table created in onCreate.
     */
    private final ExceptionDaoImpl crashDao = new ExceptionDaoImpl(this, "CrashStats");
    private final ExceptionDaoImpl nonFatalDao = new ExceptionDaoImpl(this, "NonFatalStats");
    private final FeedbackDao feedbackDao = new FeedbackDao(this);

    public AppticsDB(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // org_id defaults to empty text instead of NULL, so UNIQUE(user_id, org_id) also holds for
        // users without an org, since SQLite treats NULLs as distinct. The same user id may still
        // appear once per org.
        db.execSQL("CREATE TABLE AppticsUserInfo (rowid INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, "
                + "org_id TEXT NOT NULL DEFAULT '', apptics_id TEXT NOT NULL DEFAULT '', apptics_org_id TEXT NOT NULL DEFAULT '', "
                + "is_current_user INTEGER NOT NULL DEFAULT 0, properties TEXT, UNIQUE(user_id, org_id))");
        db.execSQL("CREATE TABLE AppticsDeviceInfo (rowid INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT NOT NULL, "
                + "anonymous_id TEXT NOT NULL, map_id TEXT, apid TEXT, framework_id TEXT, app_version_id TEXT, "
                + "app_version TEXT, os_version TEXT, model TEXT)");
        // type is stored next to the data text so rows can be told apart without parsing the data.
        db.execSQL("CREATE TABLE EngagementStats (rowid INTEGER PRIMARY KEY AUTOINCREMENT, device_row_id INTEGER NOT NULL, "
                + "user_row_id INTEGER NOT NULL, type TEXT NOT NULL, data TEXT NOT NULL, sync_failed_counter INTEGER NOT NULL DEFAULT 0)");
        for (String table : new String[]{"CrashStats", "NonFatalStats"}) {
            db.execSQL("CREATE TABLE " + table + " (rowid INTEGER PRIMARY KEY AUTOINCREMENT, device_row_id INTEGER NOT NULL, "
                    + "user_row_id INTEGER NOT NULL, data TEXT NOT NULL, sync_failed_counter INTEGER NOT NULL DEFAULT 0, "
                    + "first_attempt_timestamp INTEGER NOT NULL DEFAULT 0, last_attempt_timestamp INTEGER NOT NULL DEFAULT 0)");
        }
        // Feedback rows keep user and org ids as text, which may be NULL, instead of user row ids.
        db.execSQL("CREATE TABLE FeedbackStats (rowid INTEGER PRIMARY KEY AUTOINCREMENT, device_row_id INTEGER NOT NULL, "
                + "user_id TEXT, org_id TEXT, guest_mam TEXT, feed_info TEXT NOT NULL, logs TEXT, diagnostics TEXT, "
                + "attachments TEXT NOT NULL, sync_failed_counter INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public EngagementDao getEngagementDao() {
        return engagementDao;
    }

    public CrashDao getCrashDao() {
        return crashDao;
    }

    public NonFatalDao getNonFatalDao() {
        return nonFatalDao;
    }

    public FeedbackDao getFeedbackDao() {
        return feedbackDao;
    }

    /** Drops every stored row, as after a data-centre switch. */
    public void clearAllTables() {
        // Opens the database, creating it if needed, on the calling thread.
        SQLiteDatabase db = getWritableDatabase();
        for (String table : new String[]{"AppticsUserInfo", "AppticsDeviceInfo", "EngagementStats",
                "CrashStats", "NonFatalStats", "FeedbackStats"}) {
            // A null where clause deletes every row; the AUTOINCREMENT counters in sqlite_sequence
            // are not reset by this.
            db.delete(table, null, null);
        }
    }
}
