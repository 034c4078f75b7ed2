package com.zoho.creator.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// Safely check for a null host before returning the parentFragmentManager
fun Fragment.getParentFragmentManagerIfAdded(): FragmentManager? {
    // parentFragmentManager throws when the fragment has no host, so a null host returns null
    // instead.
    return if (host != null) {
        parentFragmentManager
    } else {
        null
    }
}

/**
 * Same null-host guard for childFragmentManager, which also throws when the fragment is not
 * attached.
 */
fun Fragment.childFragmentManagerIfAdded(): FragmentManager? {
    return if (host != null) {
        childFragmentManager
    } else {
        null
    }
}
