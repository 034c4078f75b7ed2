package com.zoho.creator.ui.form

import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm

/**
 * It gives you zcbutton record value, loaded form, setting some flags
 */
interface ZCFormMethodsInterface {
    /**
     * For getting the loaded form details
     */
    val loadedForm: ZCForm

    /**
     * For setting the zcbutton record value
     */
    fun setZCButton(zcButton: ZCButton?)

    /**
     * To get the zcbutton object
     */
    fun getZCButton(): ZCButton?

    /**
     * Its a flag to know whether button click is done or not
     */
    fun isbuttonClickDone(): Boolean

    /**
     * Setting the flag
     */
    fun setButtonClickDone(isButtonClickDone: Boolean)

    /**
     * Its a flag to know whether user input is processing or not
     */
    var isOnUserInputRunning: Boolean

    /**
     * Its a flag to know whether coordinate is fetching or not
     */
    var isCoordinatesFetchRunning: Boolean

    /**
     * Its a flag to verify whether ReBuildUI method running or not
     */
    var isRebuildingUI: Boolean

    /**
     * To get running geo fetch count
     */
    fun runningCoordinatesTaskCount():Int

    /**
     * To verify whether submit after scan enabled or not
     */
    val isSubmitAfterScanEnabled:Boolean

    /**
     * Focusing to parent form root layout
     */
    fun requestFocusToParent()

    /**
     * Focusing to dummy view
     */
    fun requestFocusToDummyView()

    /**
     * For temporary storing the choices
     */
    fun setTempChoices(tempChoices:List<ZCChoice>)

    /**
     * For getting the thread pool size used for deluge execution
     */
    fun delugeExectionThreadPoolSize():Int

    /**
     * To redraw the ui
     */
    fun reBuildUI(isExecuteOpenurl:Boolean=false)

    /**
     * To check for onUserInput with latest value
     */
    fun checkAndCallOnUserInput (field: ZCField, skipSameValueCheck:Boolean = false)

    /**
     * To do button click action
     */
    fun doButtonClick (zcreatorButton: ZCButton, isSubmitButtonClickedManually:Boolean)

    /**
     * This will get called after scan action complete for submit after scan
     */
    fun submitAfterScan ()

    /**
     * For closing keyboard
     */
    fun keyboard ()

    /**
     * For showing the submit progressbar
     */
    fun showSubmitProgressBar (storeBaseContextForDelugeTask :Boolean, isFetchingLocation: Boolean = false)
}
