/*
 * Keeps the last page index and result handed over by BaseFileController in a lazily created
 * shared instance, then notifies the stored listener. It ignores canCreate.
 */
package com.zoho.zohopulse.files.controller;

public class CommentController extends BaseFileController {

    private static CommentController commentController;
    /**
     * -1 until a reply is stored, the same value getResult uses for a missing page index.
     */
    int pageIndex = -1;
    Object responseObj;


    public CommentController() {
    }

    /**
     * One shared instance is created on first use, but the public constructor still allows others.
     */
    public static CommentController getInstance() {
        if (commentController == null)
            commentController = new CommentController();
        return commentController;
    }

    @Override
    public void onJsonParsedSuccess(Object response, String fragmentName, int pageIndex, boolean canCreate) {
        // State is stored before the listener is called, so getters read from inside the callback
        // return this reply.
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
     * A FileModel list, a JSONObject or null, depending on which branch of getResult produced it.
     */
    public Object getResponse() {
        return responseObj;
    }

    @Override
    public void onJsonParseFailed(String errorMsg, String fragmentName) {
        // Arguments are reordered: name first, then message.
        apiCallStatusCallBack.onApiCallError(fragmentName, errorMsg);
    }
}
