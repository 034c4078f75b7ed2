/*
 * Shows picked gallery images as a RecyclerView list, with one ImageView per image. Each bind
 * loads an image from the item's sdcard path through CommonUtils.getOriginalImageUrl and
 * ApiUtils.setBitmapImage. The item count follows the list passed to the constructor, which is
 * kept by reference, so the caller's later changes to it appear once the adapter is notified.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;

import java.util.ArrayList;

public class RearrangeImageListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<CustomGallery> imageList;
    Context context;
    /**
     * Takes a raw ArrayList whose elements are read as CustomGallery items; onBindViewHolder calls
     * getSdcardPath on each.
     */
    public  RearrangeImageListAdapter(ArrayList imageList,Context context ) {
        try {
            this.imageList = imageList;
            this.context = context;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rearrange_image_list_adapter,parent,false);
            return new Holder(view);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only when inflation throws.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // The holder is cast to Holder, and 1024 and 768 are passed to the loader; a bind
            // failure is logged rather than thrown.
            ApiUtils.setBitmapImage(CommonUtils.getOriginalImageUrl(imageList.get(position).getSdcardPath()), ((RearrangeImageListAdapter.Holder) holder).rearrangeImage,-1,-1,1024,768,false,null,false);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as empty.
            return imageList!=null ? imageList.size() : 0;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    public class Holder extends RecyclerView.ViewHolder{

        ImageView rearrangeImage;
        public  Holder(@NonNull View itemView) {
            super(itemView);
            try{
                rearrangeImage = itemView.findViewById(R.id.rearrange_img);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
