/*
 * Minimal ZCTaskInvoker that does no background or post-execution work, keeps the given context
 * and root view, and reports fixed progress-bar and network-error layout ids.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.view.View;

import com.zoho.creator.framework.exception.ZCException;

public class DefaultTaskInvokerImpl implements ZCTaskInvoker {

  private final Context context;
  private View rootView;

  public DefaultTaskInvokerImpl(Context context, View rootView) {
    this.rootView = rootView;
    this.context = context;
  }

  @Override
  public void doInBackground() throws ZCException, CloneNotSupportedException {

  }

  @Override
  public void onPostExecute() {

  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public int getProgressBarId() {
    // The setters below ignore their argument, so these ids and the false crouton flag never
    // change.
    return R.id.relativelayout_progressbar;
  }

  @Override
  public int getReloadPageId() {
    return R.id.networkerrorlayout;
  }

  @Override
  public void setProgressBarId(int progressBarId) {

  }

  @Override
  public void setReloadPageId(int reloadPageId) {

  }

  public View getRootView() {
    return rootView;
  }

  @Override
  public boolean getShowCrouton() {
    return false;
  }

  @Override
  public void setShowCrouton(boolean showCroutonOnSecondFailure) {

  }

}
