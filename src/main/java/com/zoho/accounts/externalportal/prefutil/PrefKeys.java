/*
 * Constants: Chrome's package name and the problematic_browser preference key.
 */
package com.zoho.accounts.externalportal.prefutil;

public class PrefKeys {
    public static final String CHROME_TAB_BROWSER = "com.android.chrome";
    public static final String PROBLEMATIC_BROWSER = "problematic_browser";
}
