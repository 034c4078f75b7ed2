/*
 * Callback for a tapped legend row, receiving the clicked view.
 */
package com.drararex.view.legendview

import android.view.View

interface OnItemClickListener {
    fun OnItemClick (v: View)
}
