/*
 * Callback that receives a finished URL string in onSuccess.
 */
package com.zoho.accounts.clientframework;

public interface UrlCallback {
    abstract void onSuccess(String url);
}
