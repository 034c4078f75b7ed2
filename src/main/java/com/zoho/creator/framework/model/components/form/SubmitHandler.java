/*
 * Callback interface whose single method, onSuccess, receives the submit ZCActionResult.
 */
package com.zoho.creator.framework.model.components.form;

public interface SubmitHandler {

    void onSuccess(ZCActionResult submitResult);

}
