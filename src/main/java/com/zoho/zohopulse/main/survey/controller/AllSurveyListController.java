/*
 * Keeps the most recent survey list result in one shared instance. The inherited request and parse
 * steps end in onJsonParsedSuccess or onJsonParseFailed, which store the result and then notify
 * the callback passed to commonExecutionAPIMethod. Until a success arrives, getPageIndex returns
 * -1 and getResponse returns null.
 */
package com.zoho.zohopulse.main.survey.controller;

import android.content.Context;

public class AllSurveyListController extends BaseSurveyListController
{
    private static AllSurveyListController sInstance;

    int pageIndex = -1;
    Object responseObj;
    boolean canCreate;

    AllSurveyListController(Context context)
    {
        super(context);
    }

    public boolean isCanCreate()
    {
        return canCreate;
    }

    public void setCanCreate(boolean canCreate)
    {
        this.canCreate = canCreate;
    }

    /**
     * Created once, lazily. The context from the first call is kept and later contexts are
     * ignored.
     */
    public static AllSurveyListController getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new AllSurveyListController(context);
        }
        return sInstance;
    }

    /**
     * Stores the values before notifying, so the listener can read the getters straight away.
     */
    @Override
    public void onJsonParsedSuccess(Object data, String fragName, int pageIndex, boolean canCreate)
    {
        setPageIndex(pageIndex);
        setResponse(data);
        setCanCreate(canCreate);
        apiCallStatusCallBack.onApiCallSuccess(fragName);
    }

    @Override
    public void onJsonParseFailed(String error, String fragName)
    {
        apiCallStatusCallBack.onApiCallError(fragName, error);
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setResponse(Object object)
    {
        responseObj = object;
    }

    public Object getResponse()
    {
        return responseObj;
    }
}
