package com.zoho.accounts.clientframework;

import android.content.Context;

class PrefHelper {

  private static final String SHARED_PREF = "iam-internal-client-portal-oauthlib.properties";

  /**
   * Method used to remove all values from default preference file used by app
   *
   * @param context context used to open the preference file
   */
  static void clearAll(Context context) {
    context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().clear().apply();
  }

  /**
   * Method used to store the key and value in Shared Preferences
   *
   * @param key, value the string values
   */
  static void setIntoStoredPref(Context context, String key, String value) {
    try {
      context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    } catch (Exception e) {
    }
  }

  /**
   * Method used to returns the string value of key
   *
   * @param context, key the string values
   */
  static String getFromStoredPref(Context context, String key) {
    try {
      return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getString(key, null);
    } catch (NullPointerException exception) {
      return null;
    }
  }
}
