/*
 * Checks whether a URL string matches an allowed scheme, host, final path segment and query
 * fragment. A single eagerly created instance holds the custom redirect scheme used for redirect
 * URLs. isValidUrl runs the checks in a fixed order and stops at the first failure: scheme first,
 * then authority, then path, then query.
 */
package com.zoho.zohopulse.urlconfiguration;

import android.net.Uri;

import com.zoho.zohopulse.commonUtils.StringUtils;

import java.util.ArrayList;

public class UrlConfig {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static volatile UrlConfig urlConfigInstance = new UrlConfig();

    public static UrlConfig getInstance() {
        return urlConfigInstance;
    }

    private String redirectScheme;


    private UrlConfig() {

    }

    /**
     * A null or empty scheme is ignored, so the previously set value stays. Until a scheme is set,
     * redirect URLs never pass the scheme check.
     */
    public void setRedirectScheme(final String scheme){
        if (!StringUtils.isEmpty(scheme)){
            redirectScheme = scheme;
        }
    }



    public boolean isValidUrl(final String url, final boolean urlTypeRedirect, final boolean onlyHttpsUrlAllowed, final ArrayList<String> authority, final ArrayList<String> pathSegment, final String query) {
        boolean isUrlValid = false;
        if (!StringUtils.isEmpty(url)) {
            Uri urlUri = Uri.parse(url);
            if (urlUri != null && isValidUrlScheme(urlUri, onlyHttpsUrlAllowed, urlTypeRedirect)) {
                if (isValidUrlAuthority(urlUri, authority)) {
                    // path and query are only checked when path segments are given
                    if (pathSegment != null && pathSegment.size() > 0) {
                        if (isPathSegmentValid(urlUri, pathSegment)) {
                            if (!StringUtils.isEmpty(query)) {
                                isUrlValid = isValidQuery(urlUri, query);
                            } else {
                                isUrlValid = true;
                            }
                        } else {
                            isUrlValid = false;
                        }
                    } else {
                        isUrlValid = true;
                    }
                } else {
                    isUrlValid = false;
                }
            }
        }
        return isUrlValid;
    }

    /**
     * For redirect URLs only redirectScheme is accepted, whatever onlyHttpsUrlAllowed says.
     * Otherwise the scheme must be "https", or "http" too when onlyHttpsUrlAllowed is false.
     * Matching is case-sensitive.
     */
    private boolean isValidUrlScheme(final Uri uri, final boolean onlyHttpsUrlAllowed,final boolean urlTypeRedirect) {
        boolean valid = false;
        if (uri != null && uri.getScheme() != null) {
            if (onlyHttpsUrlAllowed) {
                if (!urlTypeRedirect && uri.getScheme().equals("https"))
                    valid = true;
                else if (urlTypeRedirect && uri.getScheme().equals(redirectScheme)) {
                    valid = true;
                }
            } else {
                if (!urlTypeRedirect && (uri.getScheme().equals("https") || uri.getScheme().equals("http"))) {
                    valid = true;
                } else if (urlTypeRedirect && uri.getScheme().equals(redirectScheme)) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    public boolean isValidUrlAuthority(Uri uri, ArrayList<String> authority) {
        boolean valid = false;
        // The authority must equal a list entry exactly, including any port or user-info part that
        // Uri.getAuthority returns.
        if (uri != null && authority != null && authority.size() > 0 && uri.getAuthority() != null && authority.contains(uri.getAuthority())) {
            valid = true;
        }
        return valid;
    }

    private boolean isPathSegmentValid(final Uri uri, final ArrayList<String> pathSegment) {
        boolean valid = false;
        // Only the last path segment is compared, so "/a/b/login" passes with ["login"] whatever
        // the earlier segments are.
        if (uri != null && pathSegment != null && pathSegment.size() > 0 && uri.getLastPathSegment() != null && pathSegment.contains(uri.getLastPathSegment())) {
            valid = true;
        }
        return valid;
    }

    private boolean isValidQuery(final Uri uri, final String query) {
        boolean valid = false;
        // A substring test on the raw query text rather than a lookup of one parameter.
        if (uri != null && query != null && uri.getQuery() != null && uri.getQuery().contains(query)) {
            valid = true;
        }
        return valid;
    }
}
