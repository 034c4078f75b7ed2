/*
 * Holds shared preference key and browser package name string constants.
 */
package com.zoho.accounts.clientframework.prefutil;

public class PrefKeys {

    public static final String PROBLEMATIC_BROWSER = "problematic_browser";
    public static final String CHROME_TAB_BROWSER = "com.android.chrome";
}
