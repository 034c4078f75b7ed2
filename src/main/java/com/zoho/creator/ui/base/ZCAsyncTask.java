/*
 * Runs one unit of work off the main thread for a ZCTaskInvoker and drives that invoker's loading
 * and error views around it. onPreExecute hides any reload page and shows a progress container.
 * doInBackground runs an attached AsyncTaskCallback, the threadState-aware method of a
 * ZCTaskInvokerExtended, or the plain invoker method, and returns any caught ZCException or
 * CloneNotSupportedException instead of throwing it. onPostExecute routes on that value to the
 * success callbacks or to error handling chosen by the exception type, then resets shared loader
 * settings in ZCBaseUtil. Views are found by trying, in a fixed order, the fragment view, the root
 * view, the invoker as an activity, the content view and finally the invoker's context as an
 * activity. ZCAsyncExecutor queues tasks so that they start one after another.
 */
package com.zoho.creator.ui.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.interfaces.UIProjectHelper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * T is only the type produced by an attached AsyncTaskCallback; the AsyncTask result itself is
 * always either null or a caught exception.
 */
public class ZCAsyncTask<T> extends AsyncTask<Object, Object, Object> implements ZCAsyncTaskHelper {
    /**
     * Value handed unchanged to every ZCTaskInvokerExtended callback of this task; it is 0 unless
     * set by the two-argument constructor or setThreadState.
     */
    private int threadState = 0;
    private ZCTaskInvoker taskInvoker;
    /**
     * Set to true in onPostExecute for any non-null background result and never set back to false,
     * so it reports whether this run failed.
     */
    private boolean isErrorOccurred = false;
    private boolean isDashboardAppInstallingLoader = false;
    private boolean isShowAlertDialogForErrorOccurredCase = false;
    private boolean isFinishActivityWhileCancelingErrorRepoting = false;
    private boolean hideCroutonIfCroutonEnabled = false;
    private boolean isStateNeededAsParam = false;
    /**
     * When false, onPreExecute shows no progress container and the success path of onPostExecute
     * does not dismiss one either.
     */
    private boolean showLoading = true;
    /**
     * Read only on the success path; the error path dismisses the progress container whatever this
     * holds.
     */
    private boolean dismissLoading = true;
    private int showNetworkErrorType = SHOW_NETWORK_ERROR_AS_DEFAULT;
    /**
     * Captured in onPreExecute just before the reload page is dismissed, so it reflects the state
     * before this run.
     */
    private boolean isReloadPageIsAlreadyShowing = false;
    private AsyncTaskCallback<T> mCallback = null;
    /**
     * Written only when mCallback is set, and left unchanged if the callback's doInBackground
     * throws.
     */
    private T result = null;
    /**
     * Each static executor keeps its own queue, so tasks queued on one never wait for tasks queued
     * on the other.
     */
    public static final ZCAsyncExecutor ZC_SERIAL_ASYNC_EXECUTOR = new ZCAsyncExecutor();
    public static final ZCAsyncExecutor ZC_IMAGE_ASYNC_EXECUTOR = new ZCAsyncExecutor();
    /**
     * Values accepted by setShowNetworkErrorType; the field starts at the default value 700.
     */
    public static final int SHOW_NETWORK_ERROR_AS_DEFAULT = 700;
    public static final int SHOW_NETWORK_ERROR_AS_TOAST = 701;
    public static final int SHOW_NETWORK_ERROR_AS_ALERT = 702;

    /**
     * When set through setTaskCallback, its doInBackground replaces the invoker's background work,
     * but the invoker's onPostExecute still runs on success.
     */
    public static interface AsyncTaskCallback<T> {

        /**
         * Called on the main thread before any error handling, with ex being the raw background
         * result, so it is null on success and also receives a CloneNotSupportedException.
         */
        public void onPostExecute(T data,Exception ex,ZCAsyncTask task);

        /**
         * ZCException and CloneNotSupportedException thrown here are caught and delivered to
         * onPostExecute; any other exception is not caught.
         */
        public T doInBackground() throws ZCException, CloneNotSupportedException;

    }


    /**
     * threadState stays 0 for tasks built with this constructor.
     */
    public ZCAsyncTask(ZCTaskInvoker taskInvoker) {
        this.taskInvoker = taskInvoker;
    }

    public ZCAsyncTask(ZCTaskInvoker taskInvoker, int threadState) {
        this.taskInvoker = taskInvoker;
        this.threadState = threadState;
    }

    /**
     * call the onPreExecute method to perform some operations
     * inside the onPreExecute method showing progress bar
     * and dismissing reloadPage view
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // A reload page id of 0 means the invoker has no reload page, so the lookup is skipped.
        if (taskInvoker.getReloadPageId() != 0) {
            RelativeLayout reloadPage = null;
            View fragmentView = null;
            // The first matching branch wins even if its findViewById returns null; the null
            // result is then ignored below.
            if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
                reloadPage = (RelativeLayout)fragmentView.findViewById(taskInvoker.getReloadPageId());
            } else if (taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null) {
                fragmentView = ((DefaultTaskInvokerImpl)taskInvoker).getRootView();
                reloadPage = (RelativeLayout)fragmentView.findViewById(taskInvoker.getReloadPageId());
            }else if (taskInvoker instanceof AppCompatActivity) {
                reloadPage = (RelativeLayout) ((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId());
            }else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
                View contentView = ((ZCAsyncTaskInterface)taskInvoker).getContentView();
                reloadPage = (RelativeLayout)contentView.findViewById(taskInvoker.getReloadPageId());
            }
            else if(taskInvoker.getContext() instanceof AppCompatActivity)
            {
                reloadPage = (RelativeLayout) ((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId());
            }
            if (reloadPage != null) {
                // Recorded before dismissal so code reading isReloadPageIsAlreadyShowing can tell
                // whether an error page was visible when the task started.
                isReloadPageIsAlreadyShowing = (reloadPage.getVisibility() == View.VISIBLE);
                ZCBaseUtil.dismissReloadPage(reloadPage, taskInvoker.getShowCrouton());
            }
        }
        // The same view lookup order is used for the progress container; it is shown only when
        // both an id is set and showLoading is true.
        if (taskInvoker.getProgressBarId() != 0 && showLoading) {
            View fragmentView = null;
            RelativeLayout progressContainer = null;
            if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
                progressContainer = (RelativeLayout)fragmentView.findViewById(taskInvoker.getProgressBarId());
                ZCBaseUtil.showProgressBar(taskInvoker.getContext(), progressContainer);
            } else if (taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null) {
                fragmentView = ((DefaultTaskInvokerImpl)taskInvoker).getRootView();
                progressContainer = (RelativeLayout)fragmentView.findViewById(taskInvoker.getProgressBarId());
                ZCBaseUtil.showProgressBar(taskInvoker.getContext(), progressContainer);
            } else if (taskInvoker instanceof AppCompatActivity) {
                progressContainer = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId());
                ZCBaseUtil.showProgressBar(taskInvoker.getContext(), progressContainer);
            } else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
                View contentView = ((ZCAsyncTaskInterface)taskInvoker).getContentView();
                progressContainer = (RelativeLayout)contentView.findViewById(taskInvoker.getProgressBarId());
                ZCBaseUtil.showProgressBar(taskInvoker.getContext(), progressContainer);
            }
            else if(taskInvoker.getContext() instanceof AppCompatActivity)
            {
                progressContainer = ((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
                ZCBaseUtil.showProgressBar(taskInvoker.getContext(), progressContainer);
            }
        }
    }

    /**
     * call the doInBackground method to perform some operations
     * in background thread and return the exception
     */

    @Override
    protected Object doInBackground(Object... params) {
        // Exceptions are returned rather than thrown so they reach onPostExecute as its argument
        // on the main thread.
        try {
            // Precedence is callback first, then the extended invoker with threadState and this
            // task, then the plain invoker.
            if (mCallback!=null){
                result=mCallback.doInBackground();
            }else if (taskInvoker instanceof ZCTaskInvokerExtended) {
                ((ZCTaskInvokerExtended) taskInvoker).doInBackgroundSync(threadState, ZCAsyncTask.this);
            } else {
                taskInvoker.doInBackground();
            }
        }
        catch(ZCException e){return e;}
        catch (CloneNotSupportedException e) {
        return e;
        }
        // A null result tells onPostExecute that the work succeeded.
        return null;
    }

    /**
     * call the onPostExecute method to perform some operations
     * like
     * 1. Dismiss the progress bar
     * 2. show the reload page
     * 3. to call the onAsyncTaskFinished method
     * @param exceptionObj
     */

    @Override
    protected void onPostExecute(Object exceptionObj) {
        // The background result is either null or a caught exception. ex stays null when the
        // result is a CloneNotSupportedException.
        ZCException ex = (exceptionObj instanceof ZCException) ? (ZCException) exceptionObj : null;
        super.onPostExecute(null);
       if (mCallback!=null){
          // The callback runs first, so it sees the outcome before isErrorOccurred and the views
          // are updated.
          mCallback.onPostExecute(result,(Exception) exceptionObj,ZCAsyncTask.this);
       }
       // A failure that is not a ZCException only sets the flag; no reload page, progress
       // dismissal or invoker onPostExecute follows.
       if (exceptionObj != null && ex == null) {
            isErrorOccurred = true;
       } else if (exceptionObj != null) {
            // Say that error occured
            isErrorOccurred = true;
            // Type 7 may restart the work and may show an alert; no reload page is shown and the
            // progress container is not dismissed for this type.
            if(ex.getType() == 7)
            {
                // When this returns true, a fresh task for the same invoker, with no callback and
                // threadState 0, is queued on the custom serial executor, and this task still goes
                // on to build the alert below.
                if(ZCBaseUtil.setLinkNameErrorState(taskInvoker,"LINK_NAME_ERROR"))
                {
                    ZCAsyncTask asyncTask = new ZCAsyncTask(taskInvoker);
                    asyncTask.executeOnCustomSerialExecutor();
                }
                // The host activity comes from a Fragment invoker or from an invoker that is
                // itself an Activity; otherwise no alert is shown.
                Activity activity = null;
                if (taskInvoker instanceof Fragment) {
                    activity = ((Fragment) taskInvoker).getActivity();
                }else if(taskInvoker instanceof Activity){
                    activity =  (Activity)taskInvoker;
                }
                if(activity !=null){
                    ZCComponent component = ZCBaseUtilKt.INSTANCE.getComponentFromParams(taskInvoker);
                    // The alert is shown only when a component can be resolved from the invoker
                    // and the launching intent carries isFavoriteComponent set to true.
                    if(component != null && activity.getIntent().getBooleanExtra("isFavoriteComponent",false)) {
                        String title = activity.getResources().getString(R.string.generalinfo_errormessage_linkname)+" "+ component.getComponentLinkName();
                        String message = "";
                        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(activity, title, message);
                        ZOHOCreator.INSTANCE.getRecordDBHelper();
                        final Activity mactivity = activity;
                        // The neutral button listener stores the ISAPPLINKNAMEERROR flag as true,
                        // dismisses the alert and finishes the host activity.
                        View neuturalButton = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);
                        neuturalButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                ((UIProjectHelper)ZCBaseDelegate.getHelper(UIProjectHelper.class)).setUserObject("ISAPPLINKNAMEERROR",true);
                                alertDialog.dismiss();
                                mactivity.finish();
                            }
                        });
                    }

                }
            }
            else if(ex.getType() == 8){
                // Type 8 shows the same alert as type 7 but never queues a new task.
                Activity activity = null;
                if (taskInvoker instanceof Fragment) {
                    activity = ((Fragment) taskInvoker).getActivity();
                }else if(taskInvoker instanceof Activity){
                    activity =  (Activity)taskInvoker;
                }else if(taskInvoker instanceof AppCompatActivity){
                    activity =  (Activity)taskInvoker;
                }
                if(activity !=null){
                    ZCComponent component = ZCBaseUtilKt.INSTANCE.getComponentFromParams(taskInvoker);
                    if(component != null && activity.getIntent().getBooleanExtra("isFavoriteComponent",false)) {
                        String title = activity.getResources().getString(R.string.generalinfo_errormessage_linkname)+" "+ component.getComponentLinkName();
                        String message = "";
                        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(activity, title, message);
                        ZOHOCreator.INSTANCE.getRecordDBHelper();
                        final Activity mactivity = activity;
                        View neuturalButton = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);
                        neuturalButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                ((UIProjectHelper)ZCBaseDelegate.getHelper(UIProjectHelper.class)).setUserObject("ISAPPLINKNAMEERROR",true);
                                alertDialog.dismiss();
                                mactivity.finish();
                            }
                        });
                    }

                }
            }
            else if(ex.getType() == 10)
            {
                // Type 10 gives the UI SDK callback helper the first chance to handle the error;
                // if it is absent or returns false, the user is signed out through
                // UIProjectHelper.
                boolean isHandledInList = false;
                if(ZOHOCreator.INSTANCE.isUISDK() && ZCUISDKUtil.getZCCallbackHelper()!=null) {
                    isHandledInList = ZCUISDKUtil.getZCCallbackHelper().onInvalidTokenErrorOccurred();
                }
                if(isHandledInList==false)
                {
                    ((UIProjectHelper)ZCBaseDelegate.getHelper(UIProjectHelper.class)).signOut(taskInvoker.getContext(),true);
                }
            }
            // Calling showReloadPage method is based on the conditions
            // if it is fragment and the fragmentView nd fragmentView of reloadPage view is not null then need to call showReloadPage method
            // else
            // if it is DefaultTaskInvokerImpl and the rootView is not null then called showReloadPage method
            // else
            // if it is appCompatActivity then called showReloadPage method
            else if (ex.getType() != 5) {
                // Every type other than 5, 7, 8 and 10 shows the invoker's own reload page, found
                // in the same order as in onPreExecute, passing the exception, this task and the
                // invoker.
                RelativeLayout reloadPage = null;
                View fragmentView = null;
                if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
                    reloadPage = (RelativeLayout)fragmentView.findViewById(taskInvoker.getReloadPageId());
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                } else if (taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null) {
                    fragmentView = ((DefaultTaskInvokerImpl)taskInvoker).getRootView();
                    reloadPage = (RelativeLayout)fragmentView.findViewById(taskInvoker.getReloadPageId());
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }else if (taskInvoker instanceof AppCompatActivity) {
                    reloadPage = (RelativeLayout) ((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId());
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
                    View contentView = ((ZCAsyncTaskInterface)taskInvoker).getContentView();
                    reloadPage = (RelativeLayout)contentView.findViewById(taskInvoker.getReloadPageId());
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }
                else if(taskInvoker.getContext() instanceof AppCompatActivity)
                {
                    reloadPage = (RelativeLayout) ((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId());
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }
            } else {
                // Type 5 ignores getReloadPageId and uses the fixed message layout
                // R.id.relativelayoutformessagedisplay from the same view roots.
                RelativeLayout reloadPage = null;
                View fragmentView = null;
                if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
                    reloadPage = (RelativeLayout)fragmentView.findViewById(R.id.relativelayoutformessagedisplay);
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                } else if (taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null) {
                    fragmentView = ((DefaultTaskInvokerImpl)taskInvoker).getRootView();
                    reloadPage = (RelativeLayout)fragmentView.findViewById(R.id.relativelayoutformessagedisplay);
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }else if (taskInvoker instanceof AppCompatActivity) {
                    reloadPage =(RelativeLayout) ((AppCompatActivity)taskInvoker.getContext()).findViewById(R.id.relativelayoutformessagedisplay);
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
                    View contentView = ((ZCAsyncTaskInterface)taskInvoker).getContentView();
                    reloadPage = (RelativeLayout)contentView.findViewById(R.id.relativelayoutformessagedisplay);
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }

                else if(taskInvoker.getContext() instanceof AppCompatActivity)
                {
                    reloadPage =(RelativeLayout) ((AppCompatActivity)taskInvoker.getContext()).findViewById(R.id.relativelayoutformessagedisplay);
                    ZCBaseUtil.showReloadPage(reloadPage, ex, this, taskInvoker);
                }
            }
            // The error path ignores showLoading and dismissLoading; for example, type 5 shows the
            // message layout and dismisses the progress container, while types 7 and 8 leave it as
            // it was.
            if (taskInvoker.getProgressBarId() != 0 && (ex.getType() != 7 && ex.getType() != 8)) {
                View fragmentView = null;
                RelativeLayout progressContainer = null;
                if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
                    progressContainer = (RelativeLayout)fragmentView.findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                } else if (taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null) {
                    fragmentView = ((DefaultTaskInvokerImpl)taskInvoker).getRootView();
                    progressContainer = (RelativeLayout)fragmentView.findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }else if (taskInvoker instanceof AppCompatActivity) {
                    progressContainer = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
                    View contentView = ((ZCAsyncTaskInterface)taskInvoker).getContentView();
                    progressContainer = (RelativeLayout)contentView.findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }
                else if(taskInvoker.getContext() instanceof AppCompatActivity)
                {
                    progressContainer = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }
            }
        } else {
            // On success the progress container is dismissed only when it was shown and
            // dismissLoading is still true.
            if (showLoading && taskInvoker.getProgressBarId() != 0 && dismissLoading) {
                View fragmentView = null;
                RelativeLayout progressContainer = null;
                if (taskInvoker instanceof ZCFragment && ((ZCFragment) taskInvoker).getFragmentView() != null) {
                    fragmentView = ((ZCFragment) taskInvoker).getFragmentView();
                    progressContainer = (RelativeLayout)fragmentView.findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                } else if (taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null) {
                    fragmentView = ((DefaultTaskInvokerImpl)taskInvoker).getRootView();
                    progressContainer = (RelativeLayout)fragmentView.findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }else if (taskInvoker instanceof AppCompatActivity) {
                    progressContainer = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }else if(taskInvoker instanceof BottomSheetDialogFragment){
                    progressContainer = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }
                else if (taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
                    View contentView = ((ZCAsyncTaskInterface)taskInvoker).getContentView();
                    progressContainer = (RelativeLayout)contentView.findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }
                else if(taskInvoker.getContext() instanceof AppCompatActivity)
                {
                    progressContainer = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId());
                    ZCBaseUtil.dismissProgressBar(progressContainer);
                }
            }
            // The invoker's success callback runs only on this path, after the progress container
            // is handled; extended invokers receive threadState.
            if (taskInvoker instanceof ZCTaskInvokerExtended) {
                ((ZCTaskInvokerExtended) taskInvoker).onPostExecute(threadState);
            } else {
                taskInvoker.onPostExecute();
            }
        }
        // Runs for every outcome; ex is null both on success and when the failure was not a
        // ZCException.
        if (taskInvoker instanceof ZCTaskInvokerExtended) {
            ((ZCTaskInvokerExtended) taskInvoker).onAsyncTaskFinished(threadState,ex);
        }
        // A loader type of 997 is kept; any other value is reset to 998 so the next task starts
        // from that setting.
        if (ZCBaseUtil.getLoaderType() != 997) {
            ZCBaseUtil.setLoaderType(998);
        }
        // The shared loader text is reset to the localized loading label followed by three dots,
        // only when a context is available.
        if (taskInvoker != null && taskInvoker.getContext() != null) {
            ZCBaseUtil.setLoaderText(taskInvoker.getContext().getString(R.string.ui_label_loading) + "...");
        }
        // The shared showLoading setting in ZCBaseUtil is turned back on after every task,
        // whatever it was set to before.
        ZCBaseUtil.setShowLoading(true);
    }

    public void setThreadState(int threadState) {
        this.threadState = threadState;
    }

    public int getThreadState() {
        return threadState;
    }

    /**
     * Returns true only when an active network exists and reports connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) taskInvoker.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    public void cancelAsyncTask() {
        // cancel(true) may interrupt the background thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute.
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        // Unlike onPostExecute, this always sets loader type 998, leaves the loader text alone and
        // touches no views or invoker callbacks.
        ZCBaseUtil.setLoaderType(998);
        ZCBaseUtil.setShowLoading(true);
    }

    public boolean isErrorOccured() {
        return isErrorOccurred;
    }

    public void setDashboardAppInstallingLoader(boolean isDashboardAppInstallingLoader) {
        this.isDashboardAppInstallingLoader = isDashboardAppInstallingLoader;
    }

    public void setShowAlertDialogForErrorOccurredCase(boolean isShowAlertDialogForErrorOccurredCase) {
        this.isShowAlertDialogForErrorOccurredCase = isShowAlertDialogForErrorOccurredCase;
    }

    public boolean isShowAlertDialogForErrorOccurredCase() {
        return this.isShowAlertDialogForErrorOccurredCase;
    }

    public AsyncTask executeOnImageExecutor(boolean isImageExecutor,Object...arg)
    {
        // False falls back to the standard AsyncTask execute, which uses the platform's default
        // serial executor rather than either custom queue.
        if(isImageExecutor)
             return this.executeOnExecutor(ZC_IMAGE_ASYNC_EXECUTOR, arg);
        else return super.execute(arg);
    }

    public AsyncTask executeOnCustomSerialExecutor(Object... objects)
    {
        // Queues this task behind every task already queued on the shared serial executor.
        return this.executeOnExecutor(ZC_SERIAL_ASYNC_EXECUTOR, objects);
    }

    public static ZCAsyncExecutor getZcImageAsyncExecutor()
    {
        return ZC_IMAGE_ASYNC_EXECUTOR;
    }
    
    public void setFinishActivityWhileCancelingErrorRepoting(boolean finishActivityWhileCancelingErrorRepoting) {
        this.isFinishActivityWhileCancelingErrorRepoting = finishActivityWhileCancelingErrorRepoting;
    }

    public boolean isFinishActivityWhileCancelingErrorRepoting() {
        return isFinishActivityWhileCancelingErrorRepoting;
    }
    
    public boolean isReloadPageIsAlreadyShowing()
    {
        return isReloadPageIsAlreadyShowing;
    }
    
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setTaskCallback(AsyncTaskCallback<T> mCallback){
        this.mCallback=mCallback;
    }

    public AsyncTaskCallback getTaskCallback() {
        return mCallback;
    }
    
    public void setShowNetworkErrorType(int showNetworkErrorType) {
        this.showNetworkErrorType = showNetworkErrorType;
    }

    public int getShowNetworkErrorType() {
        return showNetworkErrorType;
    }
    public void setHideCroutonIfCroutonEnabled(boolean hideCroutonIfCroutonEnabled)
    {
        this.hideCroutonIfCroutonEnabled = hideCroutonIfCroutonEnabled;
    }
    public boolean isHideCroutonIfCroutonEnabled()
    {
        return this.hideCroutonIfCroutonEnabled;
    }

    public void setDismissLoading(boolean dismissLoading) {
        this.dismissLoading = dismissLoading;
    }

    /**
     * Starts queued commands one at a time on AsyncTask.THREAD_POOL_EXECUTOR, so order is kept
     * while the work itself runs on pool threads; the constructor is package-private.
     */
    public static class ZCAsyncExecutor implements Executor
    {

        /**
         * Pending wrapped commands; currentRunnable is non-null while a command has been handed
         * out and not yet finished.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable currentRunnable = null;

        ZCAsyncExecutor() {}

        @Override
        public synchronized void execute(final Runnable command)
        {

            // Each command is wrapped so that runNext is called in finally, and the queue keeps
            // draining even when the command throws.
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        runNext();
                    }
                }
            });
            // Only an idle executor starts work here; otherwise the finally block of the running
            // command starts the next one.
            if (currentRunnable == null) {
                runNext();
            }
        }

        /**
         * Callers are execute and the finally block of a finished command; synchronization keeps
         * polling and the currentRunnable update together.
         */
        private synchronized void runNext()
        {
            // poll returns null on an empty queue, which leaves currentRunnable null and marks the
            // executor idle for the next execute call.
            if((currentRunnable = tasks.poll()) != null) {
                try
                {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(currentRunnable);
                }
                catch(RejectedExecutionException ex)
                {
                    // If the pool rejects the command, it runs on AsyncTask.SERIAL_EXECUTOR
                    // instead, and 3 * 1000 = 3000 ms later a main-thread handler clears
                    // currentRunnable so a later execute call can start the queue again.
                    AsyncTask.SERIAL_EXECUTOR.execute(currentRunnable);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            currentRunnable = null;
                        }
                    },3*1000);
                }
               
            }
        }
    }
}
