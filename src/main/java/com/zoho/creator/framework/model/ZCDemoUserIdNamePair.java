package com.zoho.creator.framework.model;

/**
 * A user an admin can view an application as: the id and the name shown for it.
 */
public class ZCDemoUserIdNamePair {

    private final String id;
    private final String name;

    public ZCDemoUserIdNamePair(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
