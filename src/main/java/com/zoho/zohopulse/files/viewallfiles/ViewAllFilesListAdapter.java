/*
 * Binds each FileModel to a grid cell that shows the file name and either a loaded preview image
 * or a type icon. On a tap it turns the whole list back into a JSON array with the six keys
 * FileViewPagerActivity reads, then starts that activity with the tapped index, so the pager can
 * swipe through every file. The list is held by reference and is not copied.
 */
package com.zoho.zohopulse.files.viewallfiles;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAllFilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<FileModel> mFileModelArrayList;
    Context mContext;

    public ViewAllFilesListAdapter(Context context, ArrayList<FileModel> filesArrayList){
        this.mContext = context;
        setFilesListModel(filesArrayList);
    }

    public void setFilesListModel(ArrayList<FileModel> fileModel) {
        // Only the reference is stored, so later changes to the caller's list show up here after
        // the adapter is notified.
        this.mFileModelArrayList = fileModel;
    }

    public ArrayList<FileModel> getmFileModelArrayList() {
        return mFileModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_file_item, parent, false);
        viewHolder = new ViewFileHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        setFileDetails(((ViewFileHolder) holder), position);
        itemClickListener(((ViewFileHolder) holder), position);
    }

    private void itemClickListener(ViewFileHolder holder, final int position) {
        // The bound position is stored in the tag and read back on click, because the view holder
        // is reused for other rows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int tag = (int) view.getTag();
                    // The JSON is rebuilt on every tap, so it reflects the list as it is at that
                    // moment.
                    JSONArray jsonArray = getJsonArrayListFromModelList();
                    if (jsonArray != null) {
                        Intent intent = new Intent(mContext, FileViewPagerActivity.class);
                        intent.putExtra("streamFilesArr", jsonArray.toString());
                        intent.putExtra("position", tag);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        });
    }

    private JSONArray getJsonArrayListFromModelList() {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list returns null, and the click handler then starts nothing.
        if (mFileModelArrayList != null && mFileModelArrayList.size() > 0) {
            for (int i = 0; i < mFileModelArrayList.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    FileModel fileModel = mFileModelArrayList.get(i);
                    jsonObject.put("id", fileModel.getFileId());
                    jsonObject.put("name", fileModel.getFileName());
                    jsonObject.put("type", fileModel.getFileType());
                    jsonObject.put("extension", fileModel.getExtension());
                    jsonObject.put("previewUrl", fileModel.getPreviewUrl());
                    jsonObject.put("downloadUrl", fileModel.getDownloadUrl());

                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            return jsonArray;
        }
        return null;
    }

    private void setFileDetails(ViewFileHolder holder, int position) {
        try {
            FileModel model = getmFileModelArrayList().get(position);
            holder.fileName.setText(model.getFileName());
            // Image files show their preview URL in the image view. Every other file hides that
            // view and shows an icon chosen from its name and type.
            if (model.getFileType().equalsIgnoreCase("image")) {
                holder.imageFile.setVisibility(View.VISIBLE);
                holder.fileIcon.setVisibility(View.GONE);
                ApiUtils.loadImgOrGif(false, model.getPreviewUrl(), holder.imageFile);
            } else {
                holder.imageFile.setVisibility(View.GONE);
                holder.fileIcon.setVisibility(View.VISIBLE);
                holder.fileIcon.setImageResource(CommonUtils.getFileExtensionIcon(model.getFileName(), model.getFileType()));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount() {
        return mFileModelArrayList.size();
    }

    /**
     * Caches the name text and the two image views of one grid cell, so binding does not search
     * the layout again.
     */
    public class ViewFileHolder extends RecyclerView.ViewHolder {
        CustomTextView fileName;
        ImageView imageFile, fileIcon;
        public ViewFileHolder(View itemView) {
            super(itemView);
            try {
                fileName = itemView.findViewById(R.id.file_name_txt);
                imageFile = itemView.findViewById(R.id.image_file_img);
                fileIcon = itemView.findViewById(R.id.file_icon_img);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
