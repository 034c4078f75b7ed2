/*
 * Groups the container's lifecycle owner, fragment manager and optional view model; the custom
 * summary flow needs the view model to be non-null.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel

class DetailViewViewContainerInfo(
    val viewLifecycleOwner: LifecycleOwner,
    val fragmentManager: FragmentManager,
    val viewModel: ReportBaseViewModel<*>?
)
