/*
 * Reports search availability and installation, and runs a search on text.
 */
package com.zoho.creator.ui.base.interfaces;

public interface ZiaSearchHelper {
    boolean isZiaSearchEnabled();
    boolean assertZiaSearchAppInstallation();
    void doZiaSearch(String searchText);
}
