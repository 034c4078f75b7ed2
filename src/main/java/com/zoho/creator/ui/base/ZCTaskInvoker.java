package com.zoho.creator.ui.base;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;

/**
 * Work run by {@link ZCAsyncTask}: the background step, the step run after it on the main thread,
 * and the ids of the progress and network-error layouts the task shows and hides around it.
 */
public interface ZCTaskInvoker {

    default void doInBackground() throws ZCException, CloneNotSupportedException {
    }

    void onPostExecute();

    Context getContext();

    int getProgressBarId();

    void setProgressBarId(int progressBarId);

    int getReloadPageId();

    void setReloadPageId(int reloadPageId);

    boolean getShowCrouton();

    void setShowCrouton(boolean showCrouton);
}
