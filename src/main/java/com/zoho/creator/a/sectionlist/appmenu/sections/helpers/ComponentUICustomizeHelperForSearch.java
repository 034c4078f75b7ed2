package com.zoho.creator.a.sectionlist.appmenu.sections.helpers;

/**
 * A client helper that filters by a search string; matching text in labels is highlighted.
 */
public interface ComponentUICustomizeHelperForSearch {
    String getSearchString();
}
