package com.zoho.creator.ui.base.dynamicfeature

import android.app.Dialog
import android.view.View

/**
 * Pass necessary parameters that has to be used for displaying the
 * loaders and error messages during installation of dynamic feature module.
 *
 * loaderType: 998 shows the progress layout, 999 shows an action progress dialog.
 */
class FeatureModuleInstallUIProperties(val loaderType: Int = 998,
                                       val progressLayout : View? = null,
                                       val errorLayout : View? = null,
                                       val downloadText : String,
                                       val installText : String) {

    /** Dialog created when the loader to be shown is a dialog.
    Used to dismiss the dialog created **/
    var dialog : Dialog? = null
}
