/*
 * Bottom sheet base whose overridden factory makes onCreate hand the helper a
 * ZCComponentContainerViewModel; containerViewModel still returns it typed as
 * ZCAppContainerViewModel.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp

import androidx.lifecycle.ViewModelProvider
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel

abstract class ZCComponentBasedUIContainerBottomSheetDialogFragment : ZCAppBasedUIContainerBottomSheetDialogFragment() {

    override fun provideContainerViewModel(): ZCComponentContainerViewModel {
        return ViewModelProvider(this).get(ZCComponentContainerViewModel::class.java)
    }
}
