/*
 * Holds the views of a search result row (name, phone, image, group icon caption, follow image,
 * tag layout and a shared image button), looked up once so that binding code can use them
 * directly.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;

class SearchViewHolder extends RecyclerView.ViewHolder {

    CustomTextView textView,groupIconCap,userPhone;
    ImageView imageView,followImage;
    RelativeLayout lltp;
    private Context context;
    ImageButton commonImageButton;
    /**
     * The context is kept on the holder; a failed lookup is logged and leaves the fields after it
     * null.
     */
    public SearchViewHolder(Context context, View view) {
        super(view);
        try {
            this.context = context;
            textView = view.findViewById(R.id.userName);
            imageView = view.findViewById(R.id.userImage);
            groupIconCap = view.findViewById(R.id.icon_group_cap);
            followImage = view.findViewById(R.id.can_follow_img);
            userPhone = view.findViewById(R.id.userPhone);
            lltp = view.findViewById(R.id.tagPplLayout);
            commonImageButton = view.findViewById(R.id.image_button_list);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


}
