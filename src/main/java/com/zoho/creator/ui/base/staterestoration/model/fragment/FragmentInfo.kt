/*
 * Pairs a fragment with a string id for its view container.
 */
package com.zoho.creator.ui.base.staterestoration.model.fragment

import androidx.fragment.app.Fragment

class FragmentInfo(val fragment: Fragment, val viewContainerId: String)
