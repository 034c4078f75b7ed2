/*
 * Holds per-task settings for loading, error display and retry, built around either a
 * CoroutineTaskInvoker or a BaseViewModel. Each field is a plain mutable default. The Fn-named
 * setters and the asyncProperties extension let Kotlin callers fill them in a builder block.
 * @JvmName keeps those setters from clashing on the JVM with the property setters of the same
 * name.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.ui.base.viewmodel.BaseViewModel

class AsyncProperties {
    var taskCompleteListener: TaskCompleteListener? = null
    /**
     * Every other constructor delegates here, so this is the only place taskInvoker is assigned.
     */
    constructor(taskInvoker: CoroutineTaskInvoker?){
        this.taskInvoker = taskInvoker;
    }
    constructor(taskInvoker: CoroutineTaskInvoker, retryFun : kotlin.Function0<Unit>) : this(taskInvoker){
       this.retryFun = retryFun;
    }

    /**
     * The cast selects the nullable-invoker constructor. View-model-based properties therefore
     * have a null taskInvoker and carry the view model in uiController instead.
     */
    constructor(viewModel: BaseViewModel) : this(null as CoroutineTaskInvoker?){
        this.uiController = viewModel;
    }

    var actionID : Int = -1;
    var loaderText : String = "";
    var loaderType : Int = 998;
    var showLoading : Boolean = true;
    var dismissLoading : Boolean = true;
    var isFinishActivityWhileCancelingErrorReporting: Boolean = false
    var isShowAlertDialogForErrorOccurredCase : Boolean = false;
    // The same flag under the name the asyncProperties { } blocks assign.
    var showAlertDialogForErrorOccurredCase : Boolean
        get() = isShowAlertDialogForErrorOccurredCase
        /**
         * The renamed setter is needed because isShowAlertDialogForErrorOccurredCase already
         * compiles to a JVM setter named setShowAlertDialogForErrorOccurredCase.
         */
        @JvmName("setShowAlertDialogForErrorOccurredCaseProp") set(value) { isShowAlertDialogForErrorOccurredCase = value }
    var isShowCrouton : Boolean = false;
    var networkErrorType : Int = 700;
    var networkErrorId : Int = 0;
    var progressbarId : Int = 0;
    var fallbackToScreenResource : Boolean = true;
    var isDashBoardTheme : Boolean = false;
    var isReloadPageIsAlreadyShowing : Boolean = false
    /**
     * Read-only and fixed at construction; it is null when built from a view model.
     */
    val taskInvoker : CoroutineTaskInvoker?
    var retryFun: kotlin.Function0<Unit>? = null;
    internal var uiController : BaseViewModel? = null;

    /*
     * Setter-style calls used in the asyncProperties { } blocks written for Kotlin callers.
     */
    @JvmName("setActionIDFn")
    fun setActionID(actionID: Int) { this.actionID = actionID }
    @JvmName("setLoaderTextFn")
    fun setLoaderText(loaderText: String) { this.loaderText = loaderText }
    @JvmName("setLoaderTypeFn")
    fun setLoaderType(loaderType: Int) { this.loaderType = loaderType }
    @JvmName("setShowLoadingFn")
    fun setShowLoading(showLoading: Boolean) { this.showLoading = showLoading }
    @JvmName("setDismissLoadingFn")
    fun setDismissLoading(dismissLoading: Boolean) { this.dismissLoading = dismissLoading }
    @JvmName("setShowAlertDialogForErrorOccurredCaseFn")
    fun setShowAlertDialogForErrorOccurredCase(show: Boolean) { this.isShowAlertDialogForErrorOccurredCase = show }
    @JvmName("setShowCroutonFn")
    fun setShowCrouton(showCrouton: Boolean) { this.isShowCrouton = showCrouton }
    @JvmName("setNetworkErrorTypeFn")
    fun setNetworkErrorType(networkErrorType: Int) { this.networkErrorType = networkErrorType }
    @JvmName("setNetworkErrorIdFn")
    fun setNetworkErrorId(networkErrorId: Int) { this.networkErrorId = networkErrorId }
    @JvmName("setProgressbarIdFn")
    fun setProgressbarId(progressbarId: Int) { this.progressbarId = progressbarId }
    @JvmName("setFallbackToScreenResourceFn")
    fun setFallbackToScreenResource(fallback: Boolean) { this.fallbackToScreenResource = fallback }
    @JvmName("setDashBoardThemeFn")
    fun setDashBoardTheme(isDashBoardTheme: Boolean) { this.isDashBoardTheme = isDashBoardTheme }
    @JvmName("setTaskCompleteListenerFn")
    fun setTaskCompleteListener(listener: TaskCompleteListener?) { this.taskCompleteListener = listener }
    /**
     * Replaces any retry function given to the constructor.
     */
    @JvmName("setRetryFunFn")
    fun setRetryFun(retryFun: () -> Unit) { this.retryFun = retryFun }
}

/**
 * Builds properties tied to this view model, then runs the block on them, so values set in the
 * block override the defaults above.
 */
fun com.zoho.creator.ui.base.viewmodel.BaseViewModel.asyncProperties(block: AsyncProperties.() -> Unit): AsyncProperties = AsyncProperties(this).apply(block)
