/*
 * Declares one accessor for each of nine local data sources: user, workspace, app list, fonts, app
 * menu, section list, components, favourites and AI app creation. Code can therefore reach them
 * all through a single object. The contract does not say whether a call returns a new instance or
 * a shared one.
 */
package com.zoho.creator.framework.repository.datasource.local.implhelper;

import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;

/**
 * Hands out the database-backed local data sources of the app; the record database helper
 * provides one (ZCRecordsDBHelper.getLocalDataSourceImplHelper).
 */
public interface LocalDataSourceHelper {

    /**
     * UserInMemoryLocalDataSourceImpl implements the same UserLocalDataSource contract and keeps
     * the user in memory instead.
     */
    UserLocalDataSource getUserLocalDataSource();

    /**
     * WorkSpaceInMemoryLocalDataSourceImpl is the in-memory implementation of this contract. It
     * passes the default and own workspace ids on to the user repository.
     */
    WorkSpaceLocalDataSource getWorkSpaceLocalDataSource();

    ZCAppListLocalDataSource getZCAppLocalDataSource();

    FontsInfoLocalDataSource getFontInfoLocalDataSource();

    AppMenuLocalDataSource getAppMenuLocalDataSource();

    SectionListLocalDataSource getSectionListLocalDataSource();

    ComponentLocalDataSource getComponentsLocalDataSource();

    FavouritesLocalDataSource getFavouritesLocalDataSource();

    AIAppCreationLocalDataSource getAIAppCreationDetailsLocalDataSource();
}
