/*
 * Forwards (parentPosition, pos) to the fragment's granularupdateComment as a two-Int function
 * object.
 */
package com.zoho.zohopulse.fragment

internal class GranularUpdateListener(val fragment: CommentFragment) :
    (Int, Int) -> Unit {
    override fun invoke(parentPosition: Int, pos: Int) {
        fragment.granularupdateComment(parentPosition, pos)
    }
}
