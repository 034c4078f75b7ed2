/*
 * PrefHelper whose reads and writes all go to the preferences file iamclilib.properties.
 */
package com.zoho.accounts.externalportal.prefutil;

import android.content.Context;

public class NewSharedPref extends PrefHelper {
    public NewSharedPref(Context context) {
        super(context);
        this.sharedPref = "iamclilib.properties";
    }
}
