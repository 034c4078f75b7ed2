/*
 * PrefHelper whose reads and writes all go to the preferences file iamlib.properties.
 */
package com.zoho.accounts.externalportal.prefutil;

import android.content.Context;

public class OldSharedPref extends PrefHelper {

    public OldSharedPref(Context context) {
        super(context);
        this.sharedPref = "iamlib.properties";

    }

}
