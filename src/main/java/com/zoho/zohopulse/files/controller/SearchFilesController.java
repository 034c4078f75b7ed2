/*
 * Holds the page index and result of the latest parsed reply on a lazily created shared instance
 * and informs the listener. The canCreate value it receives is not kept.
 */
package com.zoho.zohopulse.files.controller;

public class SearchFilesController extends BaseFileController {

    private static SearchFilesController searchFilesController;
    /**
     * -1 until a reply is stored, the same marker getResult gives for a missing page index.
     */
    int pageIndex = -1;
    Object responseObj;


    public SearchFilesController() {
    }

    /**
     * The shared instance is made on first call, and its fields carry over between requests.
     */
    public static SearchFilesController getInstance() {
        if (searchFilesController == null)
            searchFilesController = new SearchFilesController();
        return searchFilesController;
    }

    @Override
    public void onJsonParsedSuccess(Object response, String fragmentName, int pageIndex, boolean canCreate) {
        // Storing before notifying lets the listener read this reply through the getters.
        setPageIndex(pageIndex) ;
        setResponse(response);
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

    public Object getResponse() {
        // A FileModel list, a JSONObject or null.
        return responseObj;
    }

    @Override
    public void onJsonParseFailed(String errorMsg, String fragmentName) {
        // Name first, message second.
        apiCallStatusCallBack.onApiCallError(fragmentName, errorMsg);
    }
}
