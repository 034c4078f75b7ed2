/*
 * Shows the files being attached as a RecyclerView list, one row per CustomGallery item in the
 * data list, and each row holds a ViewPager whose pages come from an AttachmentsViewPagerAdapter.
 * Upload code updates a row through the public setters by its list position. Most of these setters
 * change the item and then trigger a rebind. onBindViewHolder then reads the item's progress,
 * completion flag and sdcard path to redraw the row. PhotoViewHolder caches the row's views and
 * its current page listener across rebinds.
 */
package com.zoho.zohopulse.fileupload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.AttachmentsViewPagerAdapter;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.viewutils.CustomPageContainer;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public class FileUploadAdapter extends RecyclerView.Adapter<FileUploadAdapter.PhotoViewHolder> {

    /**
     * Held by reference from the constructor or setData and not copied here. Row positions map
     * one-to-one onto its indexes.
     */
    public ArrayList<CustomGallery> data;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Overwritten on each bind, so it only ever points at the pager adapter of the row bound most
     * recently.
     */
    AttachmentsViewPagerAdapter attachmentsViewPagerAdapter;
    /**
     * Page layouts for the row bound most recently, also rewritten on each bind.
     */
    Integer[] resIds;
    ArrayList selectedImage;

    public ArrayList<CustomGallery> getData() {
        return data;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so a notify call is needed
     * afterwards for the rows to reflect it.
     */
    public void setData(ArrayList<CustomGallery> data) {
        this.data = data;
    }

    public void addFile(CustomGallery mediaItem) {
        // Appends without any notify call, so the new row appears only after a later notify, for
        // example from setProgress.
        data.add(mediaItem);
    }

    /**
     * Any failure, such as a position outside the list, is logged and swallowed.
     * notifyDataSetChanged rebinds every row, which rebuilds every row's pager adapter.
     */
    public void setProgress(int progress, int holderViewPosition) {
        try {
            data.get(holderViewPosition).setProgress(progress);
            notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setStatus(String status,int holderViewPosition) {
        try {
            // No notify here, so the new status shows only when the row is next bound.
            data.get(holderViewPosition).setStatus(status);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public void setResponseUrl(String url, int holderViewPosition) {
        // Not wrapped in a try block, so a position outside the list throws to the caller.
        data.get(holderViewPosition).setResponseUrl(url);

    }

    public FileUploadAdapter(Context mContext, ArrayList<CustomGallery> data) {
        new ArrayList<>();
        try {
            this.data = data;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the server file id and marks the item complete. notifyItemChanged rebinds only this
     * row, and that bind hides its progress bar.
     */
    public void completePhotoUpload(int currentPicturePosition, String fileId) {
        try {
            data.get(currentPicturePosition).setFileId(fileId);
            data.get(currentPicturePosition).setProgressCompleted(true);
            notifyItemChanged(currentPicturePosition);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void retryPhotoUpload(int currentPicturePosition) {
        try {
            // Only flags the item; the full rebind below is what redraws it.
            data.get(currentPicturePosition).setRetry(true);
            notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void removeFile(int filePosition) {
        try {
            // ArrayList.remove shifts every later item down by one, so positions held earlier for
            // those items now point one row further on. For example, after removing index 1 from
            // three items, the old item 2 sits at index 1.
            data.remove(filePosition);
            notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Every row inflates the same pager layout; viewType is not consulted.
            View view = inflater.inflate(R.layout.attachment_viewpager_layout, parent, false);
            PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
            return photoViewHolder;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        try {
            // Margins and padding of the pager layout and its container are forced to zero on each
            // bind rather than taken from the layout.
            RecyclerView.LayoutParams souLayoutParams = (RecyclerView.LayoutParams) holder.viewPagerLayout.getLayoutParams();
            souLayoutParams.setMargins(0, 0, 0, 0);
            souLayoutParams.setMarginStart(0);
            souLayoutParams.setMarginEnd(0);
            holder.viewPagerLayout.setLayoutParams(souLayoutParams);
            holder.viewPagerLayout.setPaddingRelative(0, 0, 0, 0);
            holder.fileUploadProgress.setVisibility(View.VISIBLE);
            // The bar is made visible and given the item's progress first; a completed item hides
            // it again further down.
            holder.fileUploadProgress.setProgress(data.get(position).getProgress());
            LinearLayout.LayoutParams outmostLinearLayoutParams = (LinearLayout.LayoutParams) holder.filesPageContainer.getLayoutParams();
            outmostLinearLayoutParams.setMargins(0, 0, 0, 0);
            outmostLinearLayoutParams.setMarginStart(0);
            outmostLinearLayoutParams.setMarginEnd(0);
            holder.filesPageContainer.setLayoutParams(outmostLinearLayoutParams);
            holder.filesPageContainer.setPaddingRelative(0, 0, 0, 0);
            holder.viewDividerAttachement.setVisibility(View.GONE);

            /*Bringing the 'resIds' here*/
            if (!data.get(position).getSdcardPath().equalsIgnoreCase("null")) {
                resIds = new Integer[]{R.layout.attachment_layout_file_upload, R.layout.attached_file_delete};
            } else {
                resIds = new Integer[]{R.layout.attachment_layout_file_upload, R.layout.attached_file_download, R.layout.attached_file_delete};
            }

            attachmentsViewPagerAdapter = new AttachmentsViewPagerAdapter(mContext, holder.filesViewPager,data.get(position),  position,resIds);
            // Final local copy, so the listener below keeps this row's pager adapter even after a
            // later bind overwrites the field.
            final AttachmentsViewPagerAdapter rowPagerAdapter = attachmentsViewPagerAdapter;
            if (data.get(position).isProgressCompleted())
                holder.fileUploadProgress.setVisibility(View.GONE);

            holder.filesViewPager.setAdapter(attachmentsViewPagerAdapter);
            holder.filesViewPager.setFocusableInTouchMode(true);
            // The listener from an earlier bind of this holder is removed before a new one is
            // added. The callback uses the pager adapter built for this row.
            if (holder.pageChangeListener != null) {
                holder.filesViewPager.removeOnPageChangeListener(holder.pageChangeListener);
            }
            // Kept on the holder so that the next bind of this recycled holder can remove it.
            holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        // Page 0 shows the more-options control, and any other page hides it.
                        if (i == 0) {
                            rowPagerAdapter.visibleMoreOption();
                        } else {
                            rowPagerAdapter.goneMoreOption();
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {


                }
            };
            holder.filesViewPager.addOnPageChangeListener(holder.pageChangeListener);

            holder.filesViewPager.setClipToPadding(false);
            holder.filesViewPager.setPaddingRelative(0, 0, 0, 0);
            // The limit equals the page count, 2 or 3, so every page of the row stays built while
            // swiping.
            holder.filesViewPager.setOffscreenPageLimit(attachmentsViewPagerAdapter.getCount());

        } catch (Exception e) {

            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list reports zero rows.
            return data != null ? data.size() : 0;
        } catch (Exception e) {


            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * Looks up the row's child views once per inflated view. An id that is not in the layout
     * leaves its field null.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView documentType;
        ProgressBar fileUploadProgress;
        CustomTextView name;
        CustomTextView size;
        LinearLayout fileOutmostLayout;
        ViewPager filesViewPager;
        LinearLayout viewPagerLayout;
        CustomPageContainer filesPageContainer;
        View viewDividerAttachement;
        /**
         * Null until the first bind; afterwards it holds the listener currently attached to
         * filesViewPager.
         */
        ViewPager.OnPageChangeListener pageChangeListener;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            try {
                fileOutmostLayout = itemView.findViewById(R.id.file_details_layout);
                documentType = itemView.findViewById(R.id.file_type_img);
                fileUploadProgress = itemView.findViewById(R.id.progress_file_upload);
                name = itemView.findViewById(R.id.file_name_txt);
                size = itemView.findViewById(R.id.file_size_txt);
                viewPagerLayout = itemView.findViewById(R.id.attachmentsViewPagerLayout);
                filesPageContainer = itemView.findViewById(R.id.filesPagerContainer);
                viewDividerAttachement = itemView.findViewById(R.id.view_divider);
                filesViewPager = itemView.findViewById(R.id.filesConditionsViewPager);


            } catch (Exception e) {

                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    public interface onFileUploadCompleteListener {
        public void onFileUploadComplete(CustomGallery mediaItem, int photoIndex);
    }

    public interface onRetryFileButtonClickListener {
        public void onRetryFileButtonClick(CustomGallery mediaItem, int photoIndex);
    }

    public interface onDeleteFileButtonClickListener {
        public void onDeleteFileButtonClick(CustomGallery mediaItem, String placeholderId,int photoIndex);
    }

    onRetryFileButtonClickListener retryButtonClickListener;
    onDeleteFileButtonClickListener deleteButtonClickListener;
}
