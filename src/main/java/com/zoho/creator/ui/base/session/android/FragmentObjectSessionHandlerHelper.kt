/*
 * Open base class that gives subclasses access to a Fragment only through the protected fragment
 * property.
 */
package com.zoho.creator.ui.base.session.android

import androidx.fragment.app.Fragment

open class FragmentObjectSessionHandlerHelper(protected val fragment: Fragment)
