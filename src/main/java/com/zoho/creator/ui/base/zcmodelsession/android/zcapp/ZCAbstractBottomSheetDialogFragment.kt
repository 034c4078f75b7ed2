/*
 * Empty abstract base that the bottom sheet container fragments extend.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.zcapp

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class ZCAbstractBottomSheetDialogFragment : BottomSheetDialogFragment()
