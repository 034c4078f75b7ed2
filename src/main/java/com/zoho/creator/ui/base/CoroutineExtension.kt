/*
 * Runs a suspending block on the IO dispatcher and shows its progress and failures in the UI. The
 * `asyncProperties` builders create the settings object it reads. The task invoker decides where
 * feedback goes. If it yields a view, executeAsync shows and hides a progress bar and reload pages
 * inside that view. If not, it posts loading, success and failure Resource states to a supplied
 * LiveData or to the controller's screen resource. The completion listener gets null on success or
 * the ZCException on failure.
 */
package com.zoho.creator.ui.base

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.parser.ConnectionParser
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the block's result, or null when it throws ZCException. Other exceptions propagate after
 * the finally step runs. LiveData values are set directly, so the caller must be on the main
 * thread.
 */
suspend fun <T> executeAsync(
    context: Context,
    asyncProperties: AsyncProperties,
    resourceLiveData: MutableLiveData<Resource<T>>? = null,
    block: suspend CoroutineScope.() -> T
): T? {
    // Whether paramsView is null picks the mode for the whole call: view-based progress and error
    // UI, or Resource states.
    var paramsView: View? = null
    var fragment: Fragment? = null
    // ZCFragment is tested before the generic invoker branch so its fragment is kept for reload
    // pages. An activity uses its window decor view.
    asyncProperties.taskInvoker?.let {
        if (it is ZCFragment) {
            paramsView = it.getFragmentView()
            fragment = it.getFragment()
        } else if (it is AppCompatActivity) {
            paramsView = (it as Activity).window.decorView
        } else if (it is CoroutineTaskInvoker) {
            paramsView = (it as CoroutineTaskInvoker).getFragmentView()
        }
    }
    if (paramsView == null) {
        // A supplied resourceLiveData wins over the screen resource. The screen resource is used
        // only when fallbackToScreenResource is set.
        if (resourceLiveData != null) {
            resourceLiveData.value = Resource.loading(asyncProperties)
        } else if (asyncProperties.fallbackToScreenResource) {
            asyncProperties.uiController?.screenResource?.value = Resource.loading(asyncProperties)
        }
    } else {
        if (asyncProperties.showLoading && asyncProperties.progressbarId > 0) {
            // With an error view configured, the message layout and any earlier reload page are
            // hidden first, so an old error does not stay visible under the new spinner.
            if (asyncProperties.networkErrorId != 0) {
                paramsView?.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay)?.visibility = View.GONE
                ZCBaseUtil.dismissReloadPage(paramsView?.findViewById(asyncProperties.networkErrorId), asyncProperties.isShowCrouton)
            }
            ZCBaseUtil.showProgressBar(context, paramsView?.findViewById(asyncProperties.progressbarId), asyncProperties)
        }
    }
    try {
        // Only the block runs on IO. The UI updates after it run back on the caller's dispatcher.
        val resultData = withContext(Dispatchers.IO) {
            block()
        }
        // Success goes only to the screen resource. A supplied resourceLiveData gets loading and
        // failure from here but no success state.
        if (paramsView == null && resourceLiveData == null && asyncProperties.fallbackToScreenResource) {
            asyncProperties.uiController?.screenResource?.value = Resource.success("", asyncProperties)
        }
        asyncProperties.taskCompleteListener?.onTaskComplete(null)
        return resultData
    } catch (ex: ZCException) {
        Log.e("Async", ex.message ?: "")
        asyncProperties.taskCompleteListener?.onTaskComplete(ex)
        if (paramsView == null) {
            if (resourceLiveData != null) {
                resourceLiveData.value = Resource.failure(ex, asyncProperties)
            } else if (asyncProperties.fallbackToScreenResource) {
                asyncProperties.uiController?.screenResource?.value = Resource.failure(ex, asyncProperties)
            }
        } else {
            // No error UI is shown for an invoker whose activity is finishing.
            if (!isActivityDestroyed(asyncProperties.taskInvoker)) {
                val activityContext = getActivityContextIfAvailable(context, asyncProperties.taskInvoker)
                // Invalid token: let the SDK host handle it, otherwise sign out
                if (ex.type == 10) {
                    var completed = false
                    if (ZOHOCreator.isUISDK) {
                        // When the host callback is missing or returns false, the app signs out
                        // instead.
                        completed = ZCUISDKUtil.getZCCallbackHelper()?.onInvalidTokenErrorOccurred() ?: false
                    }
                    if (!completed) {
                        ZCBaseDelegate.getHelper(UIProjectHelper::class.java).signOut(ZCBaseUtilKt.requireActivityFromParams(context, asyncProperties), true)
                    }
                } else if (ex.type == 5) {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(activityContext, fragment, paramsView?.findViewById(R.id.relativelayoutformessagedisplay), ex, asyncProperties)
                } else if (ConnectionParser.checkConnectionError(ex.type)) {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(activityContext, fragment, paramsView?.findViewById(asyncProperties.networkErrorId), ex, asyncProperties)
                } else if (asyncProperties.networkErrorId > 0) {
                    ZCBaseUtil.showReloadPageForKotlinCoroutine(activityContext, fragment, paramsView?.findViewById(asyncProperties.networkErrorId), ex, asyncProperties)
                }
            }
        }
        // Failure returns null, which callers cannot tell apart from a block that itself returned
        // null.
        return null
    } finally {
        // This also runs when a non-ZCException escapes. With dismissLoading false, the spinner
        // stays visible after the call.
        if (asyncProperties.showLoading && asyncProperties.dismissLoading && asyncProperties.progressbarId > 0 && paramsView != null) {
            val progressView = paramsView?.findViewById<View>(asyncProperties.progressbarId)
            ZCBaseUtil.dismissProgressBar(progressView, asyncProperties)
        }
    }
}

/**
 * A Fragment with no activity counts as destroyed. That check comes before requireActivity, which
 * would throw. Other invokers return false, so their error UI is still shown.
 */
private fun isActivityDestroyed(taskInvoker: CoroutineTaskInvoker?): Boolean {
    return if (taskInvoker is AppCompatActivity) {
        (taskInvoker as Activity).isFinishing
    } else if (taskInvoker is Fragment) {
        taskInvoker.activity == null || taskInvoker.requireActivity().isFinishing
    } else {
        false
    }
}

/**
 * Falls back to the passed context when the fragment is detached or the invoker is neither type.
 */
private fun getActivityContextIfAvailable(context: Context, taskInvoker: CoroutineTaskInvoker?): Context {
    return if (taskInvoker is AppCompatActivity) {
        taskInvoker as Context
    } else if (taskInvoker is Fragment) {
        taskInvoker.activity ?: context
    } else {
        context
    }
}

fun asyncProperties(block: AsyncProperties.() -> Unit): AsyncProperties {
    // Without an invoker paramsView stays null, so executeAsync reports only through Resource
    // states.
    val properties = AsyncProperties(null as CoroutineTaskInvoker?)
    block.invoke(properties)
    return properties
}

fun asyncProperties(taskInvoker: CoroutineTaskInvoker, block: AsyncProperties.() -> Unit): AsyncProperties {
    val properties = AsyncProperties(taskInvoker)
    block.invoke(properties)
    return properties
}

/**
 * Also hands retryFun to the constructor.
 */
fun asyncProperties(taskInvoker: CoroutineTaskInvoker, retryFun: () -> Unit, block: AsyncProperties.() -> Unit): AsyncProperties {
    val properties = AsyncProperties(taskInvoker, retryFun)
    block.invoke(properties)
    return properties
}

/**
 * The block runs after construction, so its settings override whatever the constructor set.
 */
fun asyncProperties(viewModel: BaseViewModel, block: AsyncProperties.() -> Unit): AsyncProperties {
    val properties = AsyncProperties(viewModel)
    block.invoke(properties)
    return properties
}
