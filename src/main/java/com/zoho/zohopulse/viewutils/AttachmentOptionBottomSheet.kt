/*
 * Shows a dialog whose list of attachment options is backed by GalleryRecAdapter. newInstance must
 * build the dialog, since it fills the lateinit target view, callback and file type that
 * onViewCreated reads; a plain constructor leaves them unset, and reading imageSetView would
 * throw. onCreateView inflates the data-bound layout, then onViewCreated gives attachmentListView
 * a vertical layout manager and an adapter. The adapter gets the target ImageView, an empty list
 * and the callback, so picks reach the caller through that callback.
 */
package com.zoho.zohopulse.viewutils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.databinding.FragmentAttachmentOptionBottomSheetBinding

class AttachmentOptionBottomSheet : DialogFragment() {

    lateinit var binding: FragmentAttachmentOptionBottomSheetBinding
    lateinit var attachmentItemType: FileType
    lateinit var imageSetView: View
    lateinit var galleryMethodCallback: GalleryMethodCallback
    lateinit var adapter: GalleryRecAdapter

    enum class FileType {
        IMAGE, ALL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_attachment_option_bottom_sheet, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The null check stops a second onViewCreated from replacing an adapter that is already
        // attached.
        if (binding.attachmentListView.adapter == null) {
            binding.attachmentListView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            // Only an ImageView target gets an adapter, and always in IMAGE mode; for any other
            // view the list has no adapter and the adapter field stays unset.
            when (imageSetView) {
                is ImageView -> {
                    adapter =
                            GalleryRecAdapter(requireActivity(), (imageSetView as ImageView), ArrayList(), galleryMethodCallback, FileType.IMAGE)
                    binding.attachmentListView.adapter = adapter
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(view: View, callback: GalleryMethodCallback, fileType: FileType = FileType.ALL): AttachmentOptionBottomSheet {
            return AttachmentOptionBottomSheet().also {
                it.attachmentItemType = fileType
                it.imageSetView = view
                it.galleryMethodCallback = callback
            }
        }
    }
}
