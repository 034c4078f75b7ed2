package com.zoho.creator.framework.model;

import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent;
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of an application: its link name and display name, its icon, and the components it
 * shows and hides. Sections of the section list may come from the approvals part of the app;
 * sections of the app menu belong to a space.
 */
public class ZCSection extends AppMenuSection {

    private final String sectionLinkName;
    private final String sectionName;
    private final boolean isHidden;
    private String spaceId = null;
    private boolean isSectionFromApproval = false;
    private String iconClassName = null;
    private String unicodeValueForIcon = null;
    private int iconType = 1;
    private final List<AppMenuComponent> components = new ArrayList<>();
    private List<AppMenuComponent> hiddenComponents = new ArrayList<>();
    private boolean isAllComponentsHidden = false;

    public ZCSection(ZCApplication zcApp, String id, String sectionLinkName, String sectionName, int type, boolean isHidden, boolean isSectionFromApproval) {
        super(zcApp, id, type);
        this.sectionLinkName = sectionLinkName;
        this.sectionName = sectionName;
        this.isHidden = isHidden;
        this.isSectionFromApproval = isSectionFromApproval;
    }

    public ZCSection(ZCApplication zcApp, String id, String sectionLinkName, String sectionName, int type, boolean isHidden, String spaceId) {
        super(zcApp, id, type);
        this.sectionLinkName = sectionLinkName;
        this.sectionName = sectionName;
        this.isHidden = isHidden;
        this.spaceId = spaceId;
    }

    public static ZCSection createSectionInstance(ZCApplication zcApp, String id, String sectionLinkName, String sectionName, int type, boolean isHidden, String spaceId) {
        return new ZCSection(zcApp, id, sectionLinkName, sectionName, type, isHidden, spaceId);
    }

    public String getSectionLinkName() {
        return sectionLinkName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public boolean isSectionFromApproval() {
        return isSectionFromApproval;
    }

    public String getIconClassName() {
        return iconClassName;
    }

    /**
     * Hyphens become underscores, as for components ("fa-home" is kept as "fa_home").
     */
    public void setIconClassName(String iconClassName) {
        this.iconClassName = iconClassName == null ? null : iconClassName.replace("-", "_");
    }

    public String getUnicodeValueForIcon() {
        return unicodeValueForIcon;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconUnicodeValue(String unicodeValueForIcon, int iconType) {
        this.unicodeValueForIcon = unicodeValueForIcon;
        this.iconType = iconType;
    }

    public void addComponents(List<? extends AppMenuComponent> components) {
        this.components.addAll(components);
    }

    /**
     * A copy of the shown components, so callers may filter it freely.
     */
    public List<AppMenuComponent> getComponents() {
        return new ArrayList<>(components);
    }

    /**
     * The shown components themselves, for callers that change them in place.
     */
    public List<AppMenuComponent> getComponentsWithSameInstance() {
        return components;
    }

    public List<AppMenuComponent> getHiddenComponents() {
        return hiddenComponents;
    }

    public void setHiddenComponents(List<AppMenuComponent> hiddenComponents) {
        this.hiddenComponents = hiddenComponents;
    }

    public boolean isAllComponentsHidden() {
        return isAllComponentsHidden;
    }

    public void setAllComponentsHidden(boolean allComponentsHidden) {
        isAllComponentsHidden = allComponentsHidden;
    }
}
