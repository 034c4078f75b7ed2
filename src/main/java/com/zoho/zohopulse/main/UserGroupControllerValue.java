/*
 * Keeps two process-wide static lists of GroupsListModel, one for portals and one for groups, that
 * any class can set and read. The setters store the given reference as is, and the getters return
 * null until a setter runs.
 */
package com.zoho.zohopulse.main;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.model.GroupsListModel;

import java.util.ArrayList;

public class UserGroupControllerValue {

    public static ArrayList<GroupsListModel> userPortalList;
    public static ArrayList<GroupsListModel> userGroups;

    public static ArrayList<GroupsListModel> getUserPortalList() {
        return userPortalList;
    }

    public static void setUserPortalList(ArrayList<GroupsListModel> userPortalList) {
        try {
            UserGroupControllerValue.userPortalList = userPortalList;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public static void setUserGroup(ArrayList<GroupsListModel> userGroups){
        UserGroupControllerValue.userGroups = userGroups;
    }

    public static ArrayList<GroupsListModel> getUserGroups(){
        return userGroups;
    }
}
