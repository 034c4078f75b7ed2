/*
 * Shows a list of color swatches in a RecyclerView, each row a circle painted with the model's
 * color code and a tick shown when the model is marked selected. The adapter holds the caller's
 * list by reference and only sees changes when updateList swaps in a list and redraws every row.
 * Row taps go from each ViewHolder to the single registered ItemClickListener, along with the
 * row's adapter position.
 */
package com.zoho.zohopulse.main.mandatoryReadPost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.viewutils.CircularImageView;

import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {

    /**
     * Stored as passed, without a copy; getItemCount and binding read it directly, so it must not
     * be null.
     */
    private List<ColorListModel> mData;
    private LayoutInflater mInflater;
    /**
     * Stays null until setClickListener is called, and taps made before then are ignored.
     */
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public ColorListAdapter(Context context, List<ColorListModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public void updateList(List<ColorListModel> data) {
        this.mData = data;
        // A full refresh with no diffing, so every visible row is rebound even when only one
        // item's selection changed.
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.color_list_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the holder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ColorListModel colorListModel = mData.get(position);
        // A null color code skips painting, so a recycled holder keeps the background of the row
        // it last showed.
        if (colorListModel.getColorCode() != null) {
            // Codes are stored without the hash, so one is prefixed; for example FF5722 becomes
            // "#FF5722".
            holder.backgroundImg.setBackground(CommonUtils.customBackgroundDrawable("circle", 20, "#" + colorListModel.getColorCode(), null, -1));
        }
        // Both branches set visibility so a recycled holder never keeps a tick left from an
        // earlier row.
        if (colorListModel.isSelected()) {
            holder.tickImg.setVisibility(View.VISIBLE);
        } else {
            holder.tickImg.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView tickImg;
        CircularImageView backgroundImg;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tickImg = itemView.findViewById(R.id.tick_img);
            backgroundImg = itemView.findViewById(R.id.background_img);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing,
            // and it is passed to the listener unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }



    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for clicks on a color item
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
