/*
 * Wraps Android SharedPreferences to give the library one place for plain, encrypted and
 * keystore-protected settings. Plain values live in the private "iamlib.properties" file.
 * Encrypted values go through EncryptedSharedPreferenceBuilder, and keystore secrets are stored as
 * JSON and decrypted with KeyStoreHelper. The "EncryptedPrefAndSharedPref" and
 * "EncryptedPrefOrSharedPref" helpers try the encrypted store first and fall back to the plain
 * file on a null result or any exception. migrateToEncryptedSharedPref moves one plain value into
 * the encrypted store.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zoho.accounts.zohoaccounts.constants.ResourceType;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class PreferenceHelper {

    /**
     * Cached preferences handle; when it is set, getStoredPref returns it instead of opening the
     * named file.
     */
    private static SharedPreferences sharedPreferences;

    private static final String SHARED_PREF = "iamlib.properties";

    /**
     * Every plain read and write below goes through here, so all of them share one file and one
     * cached handle.
     */
    static SharedPreferences getStoredPref(Context cntxt) {
        if (sharedPreferences != null) {
            return sharedPreferences;
        } else {
            return cntxt.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        }
    }

    /**
     * apply() writes to disk in the background, so a read right after this call still sees the new
     * value in memory.
     */
    static void setIntoStoredPref(Context cntxt, String key, String val) {
        getStoredPref(cntxt).edit().putString(key, val).apply();
    }

    static void setBooleanIntoStoredPref(Context cntxt, String key, boolean val) {
        getStoredPref(cntxt).edit().putBoolean(key, val).apply();
    }

    /**
     * The stored value is a JSON object with "alias", "data" and "iv" entries, as written by
     * saveKeyForKeystore. A missing key with a null default returns null without decrypting.
     */
    static String getKeyForKeystore(Context context, String keyName, String def) {

        // get stored shared pref values from storage
        String base64 = getStoredPref(context).getString(keyName, def);
        if (base64 == null) {
            return null;
        }
        // decrypt and return the key
        try {
            JSONObject secretJson = new JSONObject(base64);
            DecryptionSecret secret = new DecryptionSecret(secretJson.getString("alias"), secretJson.getString("data"), secretJson.getString("iv"));
            return KeyStoreHelper.INSTANCE.decryptSecret(secret).getData();
        } catch (JSONException e) {
            LogUtil.sendLogs(e, context);
            // A malformed stored value is logged and then rethrown unchecked, so callers get an
            // exception rather than a null key.
            throw new RuntimeException("Decryption failed: " + e.getMessage() + "}", e);
        }

    }

    /**
     * Refuses to overwrite: any existing plain entry under the alias, whatever its content, makes
     * this throw before anything is encrypted.
     */
    static DecryptionSecret saveKeyForKeystore(Context context, String alias, String value) throws IllegalAccessException {
        if (getStoredPref(context).contains(alias)) {
            throw new IllegalAccessException("The key already exists.");
        }

        EncryptionSecret keySpec = new EncryptionSecret(alias, value);
        DecryptionSecret encryptionResult = KeyStoreHelper.INSTANCE.encrypt(keySpec);

        // The JSON is stored under the alias itself, which is what the contains check above tests
        // on a later call.
        try {
            JSONObject secretJson = new JSONObject();
            secretJson.put("alias", encryptionResult.getAlias());
            secretJson.put("data", encryptionResult.getData());
            secretJson.put("iv", encryptionResult.getIv());

            getStoredPref(context).edit().putString(alias, secretJson.toString()).apply();
        } catch (JSONException e) {
            // If building the JSON fails, nothing is stored, yet the encryption result is still
            // returned to the caller.
            LogUtil.sendLogs(e, context);
        }

        return encryptionResult;

    }

    /**
     * Each call builds a new EncryptedSharedPreferenceBuilder; no instance is kept between calls.
     */
    static void setIntoEncryptedSharedPref(Context cntxt, String key, String val) {
        EncryptedSharedPreferenceBuilder encryptedSharedPreference = new EncryptedSharedPreferenceBuilder(cntxt);
        encryptedSharedPreference.setIntoEncryptedStoredPref(key, val);
    }

    static void setIntoEncryptedSharedPref(Context cntxt, String key, Boolean val) {
        EncryptedSharedPreferenceBuilder encryptedSharedPreference = new EncryptedSharedPreferenceBuilder(cntxt);
        encryptedSharedPreference.setIntoEncryptedStoredPref(key, val.booleanValue());
    }

    static String getFromEncryptedSharedPref(Context cntxt, String key) {
        EncryptedSharedPreferenceBuilder encryptedSharedPreference = new EncryptedSharedPreferenceBuilder(cntxt);
        return encryptedSharedPreference.getFromEncryptedStoredPref(key, null);
    }

    static Boolean getBooleanFromEncryptedSharedPref(Context cntxt, String key) {
        EncryptedSharedPreferenceBuilder encryptedSharedPreference = new EncryptedSharedPreferenceBuilder(cntxt);
        return encryptedSharedPreference.getFromEncryptedStoredPref(key, false);
    }

    /**
     * Reads the encrypted store twice when it holds a value. A null there, or any exception, falls
     * back to the plain file, so values not yet migrated are still found.
     */
    static String getFromEncryptedPrefAndSharedPref(Context cntxt, String key) {
        try {
            if (!Objects.equals(getFromEncryptedSharedPref(cntxt, key), null)) {
                return getFromEncryptedSharedPref(cntxt, key);
            } else {
                return getFromStoredPref(cntxt, key);
            }
        } catch (Exception e) {
            LogUtil.sendLogs(e);
            return getFromStoredPref(cntxt, key);
        }
    }

    /**
     * Presence is tested with the string getter on the same key, and only then is the boolean
     * read. Absence or any exception falls back to the plain boolean, which defaults to false.
     */
    static Boolean getBooleanFromEncryptedPrefAndSharedPref(Context cntxt, String key) {
        try {
            if (!Objects.equals(getFromEncryptedSharedPref(cntxt, key), null)) {
                return getBooleanFromEncryptedSharedPref(cntxt, key);
            } else {
                return getBooleanFromStoredPref(cntxt, key);
            }
        } catch (Exception e) {
            LogUtil.sendLogs(e);
            return getBooleanFromStoredPref(cntxt, key);
        }
    }

    /**
     * If the encrypted write throws, the value is written to the plain file instead, so it is
     * stored in one place or the other.
     */
    static void setIntoEncryptedPrefOrSharedPref(Context cntxt, String key, String val) {
        try {
            setIntoEncryptedSharedPref(cntxt, key, val);
        } catch(Exception e){
            LogUtil.sendLogs(e);
            setIntoStoredPref(cntxt, key, val);
        }
    }

    static void setIntoEncryptedPrefOrSharedPref(Context cntxt, String key, Boolean val) {
        try {
            setIntoEncryptedSharedPref(cntxt, key, val);
        } catch(Exception e){
            LogUtil.sendLogs(e);
            setBooleanIntoStoredPref(cntxt, key, val);
        }
    }

    /**
     * The plain entry is removed only after the encrypted write returns. If that write throws, the
     * plain value stays and the exception is only logged.
     */
    static void migrateToEncryptedSharedPref(Context cntxt, String key){
        if(getFromStoredPref(cntxt, key) != null){
            try {
                setIntoEncryptedSharedPref(cntxt, key, getFromStoredPref(cntxt, key));
                removeFromStoredPref(cntxt, key);
            }
            catch(Exception e){
                LogUtil.sendLogs(e);
            }
        }
    }

    static void removeFromEncryptedStoredPref(Context cntxt, String key) {
        EncryptedSharedPreferenceBuilder encryptedSharedPreference = new EncryptedSharedPreferenceBuilder(cntxt);
        encryptedSharedPreference.removeFromEncryptedStoredPref(key);
    }

    static String getFromStoredPref(Context cntxt, String key) {
        return getStoredPref(cntxt).getString(key, null);
    }

    static Boolean getBooleanFromStoredPref(Context cntxt, String key) {
        return getStoredPref(cntxt).getBoolean(key, false);
    }

    /**
     * The enum constant's name is passed as the resource type, and lookup is in the host app's
     * package. getIdentifier returns 0 when no such resource exists.
     */
    static int getResourseIdFromParentApp(ResourceType resourceType, String name, Context context) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name,
                resourceType.name(), context.getPackageName());
    }

    static void removeFromStoredPref(Context context, String key) {
        getStoredPref(context).edit().remove(key).apply();
    }

    /**
     * Returns null when the host app defines no string resource named "c_id".
     */
    static String getClientID(Context context) {
        int resourceId = getResourseIdFromParentApp(ResourceType.string, "c_id", context);
        String clientID = null;
        if (resourceId != 0) {
            clientID = context.getResources().getString(resourceId);
        }
        return clientID;
    }

    static void setIntIntoStoredPref(Context context, String key, int value) {
        getStoredPref(context).edit().putInt(key, value).apply();
    }

    /**
     * Missing keys read as 0 here and as -1 in getLongFromStoredPref, so callers cannot tell a
     * stored 0 or -1 from an absent key.
     */
    static int getIntFromStoredPref(Context context, String key) {
        return getStoredPref(context).getInt(key, 0);
    }

    static void setLongIntoStoredPref(Context context, String key, Long value) {
        getStoredPref(context).edit().putLong(key, value).apply();
    }

    static Long getLongFromStoredPref(Context context, String key) {
        return getStoredPref(context).getLong(key, -1);
    }
}
