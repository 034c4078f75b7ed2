package com.zoho.creator.framework.model.connection;

/**
 * An existing authorization that a connection can reuse: one of the user's accounts, or one made
 * for another connection.
 */
public class ZCConnectionAuthorizationData {

    public enum Type {
        ACCOUNT,
        CONNECTION
    }

    private final String name;
    private final String id;
    private final Type type;

    public ZCConnectionAuthorizationData(String name, String id, Type type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }
}
