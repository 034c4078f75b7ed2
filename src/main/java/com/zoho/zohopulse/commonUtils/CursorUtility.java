/*
 * Wraps the app's content resolver and SQLite helper for queries, updates, deletes, offline feed
 * drafts and the stored group list. As an enum with one constant it is built once, when INSTANCE
 * is first used, and keeps the resolver from the application context for every later call. Every
 * method catches exceptions, logs them and falls back to null cursors, -1 row counts, or nothing
 * for inserts. insertRecentFeeds writes offline rows to the draft table and notifies DRAFT_URI;
 * getOfflineFeeds reads them back with a cursor registered on that URI, so observers refresh after
 * new inserts.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.database.DBContract;
import com.zoho.zohopulse.database.ZPulseProvider;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * this is singleton class to perform all the db operation.
 *
 */

public enum  CursorUtility {
    /**
     * Single instance; its constructor runs on first access and needs AppController's application
     * context to be set by then, or the constructor throws.
     */
    INSTANCE();
    private ContentResolver resolver = null;

    CursorUtility() {
        resolver = AppController.getInstance().applicationContext.getContentResolver();
    }

    /**
     * Queries through the resolver and returns the cursor already moved to its first row, so a
     * loop that calls moveToNext first would skip that row. Returns null if the query throws or
     * yields a null cursor, since moveToFirst then throws and is caught. The caller owns and must
     * close the cursor.
     */
    public Cursor getCursor(Uri uri, String[] projection, String selection,
                            String[] whereArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, whereArgs,
                    sortOrder);
            cursor.moveToFirst();
            // Registers the URI so the cursor is flagged when notifyChange is called on it, as
            // delete and the insert methods here do.
            cursor.setNotificationUri(resolver, uri);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return cursor;
    }


    /**
     * Runs raw SQL directly on the provider's readable database, bypassing the resolver; the
     * second argument is not passed on, so the query must carry its values inline. Returns null
     * when opening or querying fails.
     */
    public Cursor executeQuery(String sqlQuery, String[] argsssss) {
        SQLiteDatabase mDb = null;
        Cursor cursor = null;
        try {
            mDb = ZPulseProvider.dbHelper.getReadableDatabase();
            cursor =  mDb.rawQuery(sqlQuery, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return cursor;
    }

    /**
     * Returns the resolver's count of updated rows, or -1 if the update throws; no change
     * notification is sent here.
     */
    public int update(Uri uri, ContentValues args, String selection,
                      String[] selectionArgs) {
        int affectedRow = -1;
        try {
            affectedRow = resolver.update(uri, args, selection, selectionArgs);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return affectedRow;
    }


    /**
     * Deletes only after a probe query projecting scopeid returns a non-null cursor; otherwise
     * nothing is deleted and -1 is returned. The probe cursor is closed at once, since only its
     * existence matters. After a delete, observers of the URI are notified.
     */
    public int delete(Uri uri, String selection, String[] args) {
        int affectedRow = -1;
        try {
            Context context = AppController.getInstance().applicationContext;
            Cursor cursorOwner = context.getContentResolver().query(uri, new
                    String[]{"scopeid"}, null, null, null);
            if(cursorOwner!=null){
                cursorOwner.close();
                affectedRow = resolver.delete(uri, selection, args);
                resolver.notifyChange(uri, null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return affectedRow;
    }

    /**
     * Stores the whole response string as one draft row of type offline and notifies DRAFT_URI,
     * which marks cursors from getOfflineFeeds for refresh.
     */
    public void insertRecentFeeds(String stringResponse) {
        try {
            AppController appInstance = AppController.getInstance();
            Uri draftUri = DBContract.DRAFT_URI;
            ContentValues values = new ContentValues();
            values.put("draftType", "offline");
            values.put("offlineData", stringResponse);
            resolver.insert(draftUri, values);
            resolver.notifyChange(draftUri, null);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Turns a JSON array of groups into one batch of inserts on ALL_GROUPS_URI. The updated flag
     * in the all-groups preferences is committed as false first and set true only after applyBatch
     * succeeds, so the flag stays false if parsing or the batch fails.
     */
    public void insertAllGroups(JSONArray allGroupsResponseArr, Context context){
        try{
            // Passed to applyBatch, which takes its first argument as the authority of the
            // provider that receives the batch.
            final String RECORD_ACCOUNT_TYPE = "SDK.OrgProvider";

            AppController appInstance = AppController.getInstance();
            SharedPreferences sPrefs = context.getSharedPreferences(PulseConstants.PREFS_ALL_GROUPS_FILE_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sPrefs.edit();


            editor.putBoolean(PulseConstants.SHARED_PREFS_IS_ALL_GROUPS_INFO_UPDATED, false);
            editor.commit();
            ContentValues[] values = new ContentValues[allGroupsResponseArr.length()];
            Uri allGroupsUri = DBContract.ALL_GROUPS_URI;
            ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
            Uri uriForContentProviderOperation = allGroupsUri;
            for (int groupIndex = 0; groupIndex < allGroupsResponseArr.length(); groupIndex++) {
                // A group without an id makes getString throw; the outer catch then abandons the
                // whole batch, so no group is inserted and the flag stays false.
                JSONObject objectData = allGroupsResponseArr.getJSONObject(groupIndex);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uriForContentProviderOperation);
                builder.withValue("group_id", objectData.getString("id"));
                // Missing keys fall back to defaults: empty strings for text, -1 for typeOrd, the
                // string false for flags and the string 0 for counts, so flags and counts are
                // stored as strings.
                builder.withValue("group_display_name", objectData.has("name")?objectData.getString("name"):"");
                builder.withValue("partition_url", objectData.has("partitionUrl") ? objectData.getString("partitionUrl") : "");
                builder.withValue("group_url", objectData.has("url") ? objectData.getString("url") : "");
                builder.withValue("group_status", objectData.has("status")?objectData.getString("status"):"");
                builder.withValue("type", objectData.has("type") ? objectData.getString("type") : "");
                builder.withValue("type_ord", objectData.has("typeOrd") ? objectData.getInt("typeOrd") : -1);
                builder.withValue("group_desc", objectData.has("desc")?objectData.getString("desc"):"");
                builder.withValue("logo", (
                        objectData.has("logo") &&
                          !StringUtils.isEmpty(objectData.getString("logo")))?objectData.getString("logo"):"");
                // A non-empty color gets a # prefix, so ff8800 becomes #ff8800; a missing or empty
                // color is stored as an empty string.
                builder.withValue("group_bgColor", (
                        objectData.has("bgColor") &&
                                !StringUtils.isEmpty(objectData.getString("bgColor")))?"#"+objectData.getString("bgColor"):"");
                builder.withValue("isUserFollow", (
                        objectData.has("isUserFollow") &&
                                !StringUtils.isEmpty(objectData.getString("isUserFollow")))?objectData.getString("isUserFollow"):"");
                // Every row written here is marked as a group and not as an org group.
                builder.withValue("is_group", true);
                builder.withValue("is_org_group", false);
                builder.withValue("isPrivate", objectData.has("isPrivate")?objectData.getString("isPrivate"):"false");
                builder.withValue("isUserGroup", objectData.has("isUserGroup")?objectData.getString("isUserGroup"):"false");
                builder.withValue("isClosed", objectData.has("isClosed")?objectData.getString("isClosed"):"false");
                builder.withValue("isJoined", objectData.has("isJoined")?objectData.getString("isJoined"):"false");
                builder.withValue("canJoin", objectData.has("canJoin")?objectData.getString("canJoin"):"false");
                builder.withValue("postsCount", objectData.has("postsCount")?objectData.getString("postsCount"):"0");
                builder.withValue("membersCount", objectData.has("membersCount")?objectData.getString("membersCount"):"0");
                // Rows are tagged with the current scope id, the same scopeid column that delete
                // probes.
                builder.withValue("scopeid", appInstance.currentScopeId);
                // Admin zuids and names are stored as comma separated lists
                String adminUserDetails = "";
                String adminNames = "";
                // Two admins with zuids 11 and 22 and names A and B give 11,22 and A,B; a comma
                // follows every entry except the last, and with no admins both values stay empty.
                if(objectData.has("adminUsersDetails") && objectData.getJSONArray("adminUsersDetails").length()>0){
                    for(int k=0;k<objectData.getJSONArray("adminUsersDetails").length();k++){
                        adminUserDetails = adminUserDetails + objectData.getJSONArray("adminUsersDetails").getJSONObject(k).getString("zuid");
                        adminNames = adminNames + objectData.getJSONArray("adminUsersDetails").getJSONObject(k).getString("name");
                        if(k<objectData.getJSONArray("adminUsersDetails").length()-1 && objectData.getJSONArray("adminUsersDetails").length()>1) {
                            adminUserDetails = adminUserDetails + ",";
                            adminNames = adminNames+",";
                        }
                    }
                }
                builder.withValue("adminUsersDetails", adminUserDetails);
                builder.withValue("adminUsersNames", adminNames);
                cpo.add(builder.build());
            }

            // A failure here is only logged; the flag then stays false, yet the change
            // notification below still fires.
            try {
                resolver.applyBatch(RECORD_ACCOUNT_TYPE, cpo);
                editor.putBoolean(PulseConstants.SHARED_PREFS_IS_ALL_GROUPS_INFO_UPDATED, true);
                editor.commit();
            } catch (RemoteException e) {
                PrintStackTrack.printStackTrack(e);
            } catch (OperationApplicationException e) {
                PrintStackTrack.printStackTrack(e);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            resolver.notifyChange(uriForContentProviderOperation, null);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads every offline draft row by raw SQL and registers the cursor on DRAFT_URI so inserts
     * from insertRecentFeeds mark it for refresh. If executeQuery returns null, moveToFirst
     * throws, the exception is caught and null is returned. The cursor starts on its first row and
     * the caller must close it.
     */
    public Cursor getOfflineFeeds(Context context) {
        Cursor cursor = null;
        try {
            AppController appInstance = AppController.getInstance();
            String query = "SELECT * FROM draft where draftType='offline'";
            cursor = executeQuery(query, null);
            cursor.moveToFirst();
            cursor.setNotificationUri(appInstance.applicationContext
                    .getContentResolver(), DBContract.DRAFT_URI);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return cursor;
    }
}
