/*
 * Wraps one Android SharedPreferences file, named by the subclass through sharedPref, with string
 * and boolean get, put and remove helpers that commit synchronously. Every call reopens the file
 * through the stored Context in private mode (0). Two migrations are offered: copying listed keys
 * from another helper's file once, guarded by a MIGRATED marker, and moving the single
 * com.zoho.accounts.data entry under a key suffixed with the current portal ID.
 */
package com.zoho.accounts.externalportal.prefutil;

import android.content.Context;

import com.zoho.accounts.externalportal.IAMClientSDK;

import java.util.List;
import java.util.Set;

abstract class PrefHelper {
    /**
     * Assigned by subclass constructors after super() returns; every method reads it on each call.
     */
    String sharedPref;
    private Context context;

    public PrefHelper(Context context) {
        this.context = context;
    }

    public void setIntoStoredPref(String key, String value) {
        this.context.getSharedPreferences(sharedPref, 0).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key){
        this.context.getSharedPreferences(sharedPref, 0).edit().remove(key).commit();
    }

    /**
     * Overwrites every existing key that contains key as a substring, e.g. "token" updates both
     * "token.a" and "a.token"; no new key is added when nothing matches.
     */
    public void setIntoStoredPrefWithPartialKey(String key, String value) {
        Set<String> sharedKeySet = this.context.getSharedPreferences(sharedPref, 0).getAll().keySet();
        for(String sharedKey : sharedKeySet){
            if(sharedKey.contains(key)){
                this.context.getSharedPreferences(sharedPref, 0).edit().putString(sharedKey,value).commit();
            }
        }
    }

    public void setBooleanIntoStoredPref(String key, Boolean value) {
        this.context.getSharedPreferences(sharedPref, 0).edit().putBoolean(key, value).commit();
    }

    public String getFromStoredPref(String key, String deffaultValue) {
        return this.context.getSharedPreferences(sharedPref, 0).getString(key, deffaultValue);
    }

    public Boolean getBooleanFromStoredPref(String key, Boolean deffaultValue) {
        return  this.context.getSharedPreferences(sharedPref, 0).getBoolean(key, deffaultValue);
    }

    public String getFromStoredPref(String key) {
        return this.context.getSharedPreferences(sharedPref, 0).getString(key, null);
    }

    public Boolean getBooleanFromStoredPref(String key) {
        return this.context.getSharedPreferences(sharedPref, 0).getBoolean(key, false);
    }

    private void clear() {
        this.context.getSharedPreferences(sharedPref, 0).edit().clear().commit();
    }

    public void migrateIfNeeded(PrefHelper oldSharedPref, List<String> keysToMigrate) {
        if (keysToMigrate.isEmpty()) return;

        // The MIGRATED marker makes the copy run once, so later calls never overwrite newer
        // values.
        if (this.getFromStoredPref("MIGRATED") == null) {
            for (String key : keysToMigrate) {
                String value = oldSharedPref.getFromStoredPref(key);
                if (value != null) {
                    this.setIntoStoredPref(key, value);
                }
            }
            this.setIntoStoredPref("MIGRATED", "MIGRATED");
            // Wipes the whole old file, including keys not listed in keysToMigrate.
            oldSharedPref.clear();
        }
    }

    public void migrateToMultiPortalIfNeeded() {
        if (this.getFromStoredPref("com.zoho.accounts.data") == null){
            return;
        }
        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
        // Without a non-empty portal ID the legacy entry stays in place, so a later call can still
        // move it.
        if (iamClientSDK.getPortalID() != null && !iamClientSDK.getPortalID().isEmpty()){
            this.setIntoStoredPref("com.zoho.accounts.data" + "." + iamClientSDK.getPortalID(), this.getFromStoredPref("com.zoho.accounts.data"));
            this.removeFromSharedPref("com.zoho.accounts.data");
        }
    }
}
