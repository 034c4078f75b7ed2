package com.zoho.creator.ui.form

import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCButton

/**
 * Receives form events. All callbacks have empty default implementations.
 */
interface ZCFormEventListener {

    /**
     * Callback after a form is submitted successfully
     * @param activity activity to be used for any handling
     * @param zcComponent zc component that represents the form
     */
    fun onFormSubmitSuccess(activity: AppCompatActivity, zcComponent: ZCComponent) {
    }

    /**
     * Callback after the action of a stateless form button is executed
     * @param activity activity to be used for any handling
     * @param zcComponent zc component that represents the form
     * @param zcButton button whose action was executed
     */
    fun onStatelessFormButtonActionExecuted(activity: AppCompatActivity, zcComponent: ZCComponent, zcButton: ZCButton) {
    }
}
