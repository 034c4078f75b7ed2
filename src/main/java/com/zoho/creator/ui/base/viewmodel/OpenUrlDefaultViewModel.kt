/*
 * A view model with no members of its own, holding only the screenResource inherited from
 * BaseViewModel.
 */
package com.zoho.creator.ui.base.viewmodel

import android.app.Application

class OpenUrlDefaultViewModel(application: Application) : BaseViewModel(application) {



}
