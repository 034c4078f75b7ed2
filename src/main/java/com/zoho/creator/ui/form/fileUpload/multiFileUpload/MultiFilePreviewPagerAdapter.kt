/*
 * Supplies one ViewPager2 page per model, in list order. Items with isImage set get the image
 * fragment, and all others get the generic file fragment, each built from the model itself.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MultiFilePreviewPagerAdapter(fragmentActivity: FragmentActivity, private val items : List<MultiFilePreviewModel>) : FragmentStateAdapter(fragmentActivity)
{
    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment
    {
        val item = items[position]
        return if(item.isImage)
        {
            MultiFilePreviewImageFragment.newInstance(item)
        }
        else
        {
            MultiFilePreviewFragment.newInstance(item)
        }
    }

}
