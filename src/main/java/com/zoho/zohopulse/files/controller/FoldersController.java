/*
 * Stores the page index and result of each parsed reply on a lazily created shared instance and
 * notifies the listener. Unlike the controllers that keep canCreate, it drops that flag.
 */
package com.zoho.zohopulse.files.controller;

public class FoldersController extends BaseFileController {

    private static FoldersController foldersController;
    /**
     * -1 until a reply arrives, also the value for a missing page index.
     */
    int pageIndex = -1;
    Object responseObj;


    public FoldersController() {
    }

    /**
     * Builds the shared instance on first use, and it keeps its fields across requests.
     */
    public static FoldersController getInstance() {
        if (foldersController == null)
            foldersController = new FoldersController();
        return foldersController;
    }

    @Override
    public void onJsonParsedSuccess(Object response, String fragmentName, int pageIndex, boolean canCreate) {
        // Both fields are updated before the listener runs, so its getter calls see this reply.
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

    /**
     * A FileModel list, a JSONObject or null, as chosen by getResult.
     */
    public Object getResponse() {
        return responseObj;
    }

    @Override
    public void onJsonParseFailed(String errorMsg, String fragmentName) {
        // The name goes first and the message second.
        apiCallStatusCallBack.onApiCallError(fragmentName, errorMsg);
    }
}
