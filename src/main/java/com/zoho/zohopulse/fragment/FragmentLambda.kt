package com.zoho.zohopulse.fragment

import androidx.fragment.app.Fragment

/**
 * Lambda implementation for getting the current fragment
 */
class FragmentLambda(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Always returns the same fragment given at construction.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
