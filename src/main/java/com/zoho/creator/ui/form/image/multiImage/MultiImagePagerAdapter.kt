/*
 * Supplies ViewPager2 with one fragment page per MultiImagePreviewModel. When isAnnotation is true
 * the page is an ImageAnnotationFragment; otherwise it is a MultiImagePreviewFragment. Either way,
 * the page position and file id travel in the arguments bundle. getItemId and containsItem both
 * use the hash of fileId, so a page keeps its saved state across data changes as long as its file
 * id is still in the list. The list is held by reference, so edits to it show only after the
 * adapter is notified.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.form.ImageAnnotationFragment

class MultiImagePagerAdapter(private val fragmentActivity: ZCComponentBasedUIContainerActivity, private val fragment: MultiImagePreviewBottomSheetFragment,
                             private val multiImagePreviewModelList: ArrayList<MultiImagePreviewModel>, private val isEditRecord: Boolean, private val isAnnotation: Boolean): FragmentStateAdapter(fragment) {

    override fun getItemCount() = multiImagePreviewModelList.size

    /**
     * Two different fileIds with equal hash codes would get the same item id.
     */
    override fun getItemId(position: Int): Long {
        return multiImagePreviewModelList[position].fileId.hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment {

        // An out-of-range position yields an empty Fragment with no arguments.
        if (position in 0..multiImagePreviewModelList.lastIndex) {
            val data = multiImagePreviewModelList[position]
            if (isAnnotation) {

                val imageAnnotationFragment = ImageAnnotationFragment()
                val bundle = Bundle()
                val entryType=101
                bundle.putInt("ENTRY_TYPE", entryType)
                bundle.putInt("FILE_POSITION", position)
                bundle.putString("FILE_ID", data.fileId)
                imageAnnotationFragment.arguments = bundle
                return imageAnnotationFragment

            } else {
                val multiImagePreviewFragment = MultiImagePreviewFragment()
                val bundle = Bundle()
                // Preview type 2 marks edit mode and 1 marks add mode.
                bundle.putInt("PREVIEW_TYPE", if (isEditRecord) 2 else 1)//1 if add mode
                bundle.putInt("FILE_POSITION", position)
                bundle.putString("FILE_ID", data.fileId)
                multiImagePreviewFragment.arguments = bundle
                return multiImagePreviewFragment
            }
        }
        return Fragment()
    }

    // The function determines whether Viewpager fragment is the same even it has the data-set changed.
    override fun containsItem(itemId: Long): Boolean {
        // Linear scan over the list. When a file is removed, its hash no longer matches, so
        // ViewPager2 discards that page's saved fragment.
        return when {
            multiImagePreviewModelList.isEmpty() -> false
            else -> {
                multiImagePreviewModelList.forEach{
                    if (it.fileId.hashCode().toLong() == itemId) {
                        return true
                    }
                }
                false
            }
        }
    }
}
