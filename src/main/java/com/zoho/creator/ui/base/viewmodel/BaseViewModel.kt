/*
 * Base for view models that share an observable screenResource carrying a Resource of String.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.ui.base.common.Resource

abstract class BaseViewModel(application : Application) :
    AndroidViewModel(application) {


        var screenResource = MutableLiveData<Resource<String>> ()

}
