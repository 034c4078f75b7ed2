/*
 * Stores two lists of ZCConnectionAuthorizationData and an auth name, filled through the setters
 * and read through the getters. isExistingAuthorizationsAvailable then tells the caller whether
 * there is anything to choose from.
 */
package com.zoho.creator.framework.model.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * The existing authorizations a connection can be authorized with, and the auth name to use.
 */
public class ZCConnectionAuthorizations {

    /**
     * Both lists start empty, not null. isExistingAuthorizationsAvailable calls isEmpty on each
     * list, so neither setter may be given null.
     */
    private List<ZCConnectionAuthorizationData> authorizations = new ArrayList<>();
    private List<ZCConnectionAuthorizationData> connections = new ArrayList<>();
    private String authName = "";

    /**
     * Returns the stored list itself, so a caller that adds to it changes this holder.
     */
    public List<ZCConnectionAuthorizationData> getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(List<ZCConnectionAuthorizationData> authorizations) {
        this.authorizations = authorizations;
    }

    public List<ZCConnectionAuthorizationData> getConnections() {
        return connections;
    }

    public void setConnections(List<ZCConnectionAuthorizationData> connections) {
        this.connections = connections;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    /**
     * True when either list has an entry. For example, no authorizations and one connection gives
     * true, and two empty lists give false.
     */
    public boolean isExistingAuthorizationsAvailable() {
        return !authorizations.isEmpty() || !connections.isEmpty();
    }
}
