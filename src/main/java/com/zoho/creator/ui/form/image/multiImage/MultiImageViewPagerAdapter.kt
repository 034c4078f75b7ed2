/*
 * Feeds a ViewPager2 with one fragment per preview model, choosing an annotation fragment or a
 * preview fragment from the constructor flags. Each fragment gets only its position through its
 * arguments bundle, and annotation fragments also get the component session id.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerActivity
import com.zoho.creator.ui.form.ImageAnnotationFragment

class MultiImageViewPagerAdapter(private val fragmentActivity: ZCComponentBasedUIContainerActivity, private val multiImagePreviewModelList:ArrayList<MultiImagePreviewModel>, private val isEditRecord : Boolean,private val isAnnotation : Boolean) : FragmentStateAdapter(fragmentActivity) {
    /**
     * The page count follows the list size at each call.
     */
    override fun getItemCount(): Int {
       return multiImagePreviewModelList.size
    }

    override fun createFragment(position: Int): Fragment {
        if(isAnnotation){
            val imageAnnotationFragment = ImageAnnotationFragment()
            val imageAnnotationFragmentBundle = Bundle()
            // The bundle is attached before the later puts, which still reach the fragment because
            // it holds the same Bundle object.
            fragmentActivity.addZCCompSessionId(imageAnnotationFragmentBundle)
            imageAnnotationFragment.arguments = imageAnnotationFragmentBundle
            imageAnnotationFragmentBundle.putInt("ENTRY_TYPE", 101)
            imageAnnotationFragmentBundle.putInt("FILE_POSITION", position)
            return imageAnnotationFragment
        }else{
            val multiImagePreviewFragment = MultiImagePreviewFragment()
            val imagePreviewFragmentBundle = Bundle()
            // PREVIEW_TYPE is 2 for an edited record and 1 otherwise.
            if(isEditRecord) {
                imagePreviewFragmentBundle.putInt("PREVIEW_TYPE", 2)
            } else{
                imagePreviewFragmentBundle.putInt("PREVIEW_TYPE", 1)
            }
            imagePreviewFragmentBundle.putInt("FILE_POSITION", position)
            multiImagePreviewFragment.arguments = imagePreviewFragmentBundle
            return multiImagePreviewFragment
        }
    }
}
