package com.zoho.creator.framework.model.appmenu.sections;

import com.zoho.creator.framework.model.ZCApplication;

/**
 * A section of an app menu space (or of the section list): a regular section of components or a
 * component mapped straight to the space. The type is the section type of the server (1 and 3
 * regular sections, 2 a space-mapped component).
 */
public abstract class AppMenuSection {

    private final ZCApplication zcApp;
    private final String id;
    private final int type;

    protected AppMenuSection(ZCApplication zcApp, String id, int type) {
        this.zcApp = zcApp;
        this.id = id;
        this.type = type;
    }

    public ZCApplication getZcApp() {
        return zcApp;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
