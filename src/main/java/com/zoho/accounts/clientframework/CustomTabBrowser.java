/*
 * Identifies a browser by package name plus a default flag; equality and hash use only the package
 * name, so two entries for one package match whatever their flags.
 */
package com.zoho.accounts.clientframework;

public class CustomTabBrowser {

    private String packageName;
    private boolean isDefault = false;

    public CustomTabBrowser(String packageName) {
        this.packageName = packageName;
    }

    public CustomTabBrowser(String packageName, boolean isDefault) {
        this.packageName = packageName;
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument is cast directly, so it must be a CustomTabBrowser or null; null compares
        // packageName with null and gives false.
        CustomTabBrowser browser = (CustomTabBrowser) obj;
        return packageName.equals(browser != null ? browser.packageName : null);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the package name; a null name hashes to 0.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
