/*
 * Keeps one shared controller that stores the last parsed dashboard result and page index, which
 * callers read after the status callback fires.
 */
package com.zoho.zohopulse.dashboard.controller;

import android.content.Context;

public class CustomwidgetsController extends BaseDashBoardController {
    Object responseObj;
    /**
     * Hides the base class's pageIndex. The overridden accessors below read and write this field,
     * while the base class's parsers read their own field directly.
     */
    int pageIndex;
    static CustomwidgetsController sInstance;

    CustomwidgetsController(Context context) {
        super(context);
    }

    /**
     * Created lazily on the first call. Later calls return the same instance and ignore their
     * context, so the first caller's context is kept.
     */
    public static CustomwidgetsController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomwidgetsController(context);
        }
        return sInstance;
    }

    @Override
    public void onJsonParsedSuccess(Object result, String fragName,int pageIndex,boolean isFromParsedJSON) {
        setResponse(result);
        this.setPageIndex(pageIndex);
        // apiCallStatusCallBack is set by commonExecutionAPIMethod. The result and page are stored
        // before this call so the listener can read them through getResponse and getPageIndex.
        apiCallStatusCallBack.onApiCallSuccess(fragName);
    }

    @Override
    public void onJsonParseFailed(String result, String fragName) {
        apiCallStatusCallBack.onApiCallError(fragName,result);
    }


    public void setResponse(Object response) {
        this.responseObj = response;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public Object getResponse() {
        return responseObj;
    }
}
