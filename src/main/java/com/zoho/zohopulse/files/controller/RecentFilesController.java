/*
 * Saves the page index, result and canCreate flag of each parsed reply on one lazily created
 * shared instance and then alerts the listener. Every reply overwrites all three, so an empty or
 * missing section leaves null, -1 or false behind.
 */
package com.zoho.zohopulse.files.controller;

public class RecentFilesController extends BaseFileController {

    private static RecentFilesController recentFilesController;
    /**
     * -1 before any reply and whenever the section carries no page index.
     */
    int pageIndex = -1;
    Object responseObj;
    /**
     * Mirrors the last reply's canCreate, false when the key is missing.
     */
    boolean canCreate;

    public boolean isCanCreate() {
        return canCreate;
    }

    public void setCanCreate(boolean canCreate) {
        this.canCreate = canCreate;
    }

    public RecentFilesController() {
    }

    public static RecentFilesController getInstance() {
        if (recentFilesController == null)
            recentFilesController = new RecentFilesController();
        return recentFilesController;
    }

    @Override
    public void onJsonParsedSuccess(Object response, String fragmentName, int pageIndex, boolean canCreate) {
        // Fields are filled before the callback so the listener can read this reply through the
        // getters.
        setPageIndex(pageIndex) ;
        setResponse(response);
        setCanCreate(canCreate);
        apiCallStatusCallBack.onApiCallSuccess(fragmentName);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setResponse(Object responseObj) {
        this.responseObj = responseObj;
    }

    /**
     * Holds a FileModel list, a JSONObject or null.
     */
    public Object getResponse() {
        return responseObj;
    }

    @Override
    public void onJsonParseFailed(String errorMsg, String fragmentName) {
        // Hands the name over first and the error text second.
        apiCallStatusCallBack.onApiCallError(fragmentName, errorMsg);
    }
}
