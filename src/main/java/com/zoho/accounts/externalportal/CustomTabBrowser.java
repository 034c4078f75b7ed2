/*
 * Holds one browser package name with a flag saying whether it is the system default for web
 * links. Equality and hash code use only the package name, so two entries for the same package
 * with different flags compare equal.
 */
package com.zoho.accounts.externalportal;

public class CustomTabBrowser {
    private boolean isDefault = false;
    private String packageName;

    CustomTabBrowser(String pkgName) {
        this.packageName = pkgName;
    }

    CustomTabBrowser(String pkgName, boolean isDefault) {
        this.packageName = pkgName;
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        CustomTabBrowser objBrowser = (CustomTabBrowser) obj;
        String pkgName = null;
        // A null argument leaves pkgName null, so equals returns false.
        if (objBrowser != null) {
            pkgName = objBrowser.packageName;
        }
        return this.packageName.equals(pkgName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
