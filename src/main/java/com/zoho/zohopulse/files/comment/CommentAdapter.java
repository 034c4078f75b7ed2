/*
 * Lists the comments on one file and lets the user delete a comment from a popup menu on each row.
 * Binding fills a row from the FileModel at its position and stores that position as the tag of
 * the row's option icon. A click on that icon builds a popup, records the position in
 * selectedItemPos and shows a single Delete option. Choosing it sends a delete request for the
 * file id given to the constructor. On a success response the matching comment is removed from the
 * list by comment id. The popup fields and selectedItemPos are shared state, and the click must
 * set them before the menu listener reads them.
 */
package com.zoho.zohopulse.files.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<FileModel> fileModelArrayList;
    PopupWindow popupWindow;
    View popUpView;
    String fileID;


    /**
     * The list is stored by reference, so a successful delete removes the item from the caller's
     * list as well. fileID is sent with every delete request.
     */
    public CommentAdapter(ArrayList<FileModel> fileModelArrayList, Context context, String fileID) {
        this.fileModelArrayList = fileModelArrayList;
        this.context = context;
        this.fileID = fileID;
    }

    /**
     * Replaces the whole list and redraws every row; selectedItemPos is left as it was.
     */
    public void updateComment(ArrayList<FileModel> fileModelArrayList) {
        this.fileModelArrayList = fileModelArrayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {

            // attachToRoot is false because RecyclerView attaches the row itself; if inflation
            // throws, null is returned.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comment_file, parent, false);
            return new Holder(root, viewType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder != null) {
            try {
                // Returning true from the long-click listener marks the long press as handled, so
                // the text's own long-press behaviour runs only when AppController.enableCopy is
                // true.
                final FileModel current = fileModelArrayList.get(i);

                ((Holder) viewHolder).timeText.setText(current.getCommentDate());
                ((Holder) viewHolder).nameText.setText(current.getUserDetailName());
                ((Holder) viewHolder).commentText.setOnLongClickListener(v -> !AppController.enableCopy);
                ((Holder) viewHolder).commentText.setText(current.getCommentMessage());

                ((Holder) viewHolder).moreOptionsImg.setTag(i);
                ((Holder) viewHolder).moreOptionsImg.setOnClickListener(this);

                // A zuid of -1 means there is no user image, so the placeholder is shown. A zuid
                // that is not an integer throws NumberFormatException, which is caught below, and
                // no image is set in this bind. Both image paths use no_img while loading and on
                // error.
                if (Integer.parseInt(current.getUserDetailZuid()) != -1) {
                    if (current.isHasCustomUserImg()) {
                        ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(current.getUserDetailZuid()), ((Holder) viewHolder).profileImg, R.drawable.no_img, R.drawable.no_img, false, null);
                    } else {
                        ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(current.getUserDetailZuid()), ((Holder) viewHolder).profileImg, R.drawable.no_img, R.drawable.no_img, false, null);
                    }
                } else {
                    ((Holder) viewHolder).profileImg.setImageResource(R.drawable.no_img);
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (fileModelArrayList != null)
            return fileModelArrayList.size();
        else
            return 0;
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored during binding.
        int pos = (int) v.getTag();
        if (v.getId() == R.id.stream_option) {
            // The popup and the position must be set before showPopup, because menuItemClickLis
            // reads both when an option is picked.
            setPopupWindow();
            setSelectedItemPos(pos);
            List<String> feedOptionList = new ArrayList<>();
            // Delete is the only option in this menu.
            feedOptionList.add(context.getString(R.string.delete));
            CommonUtilUI.showPopup((Activity)context, v, getPopupWindow(), popUpView, feedOptionList, null,
                    menuItemClickLis, true, false, -1);
        }

    }




    AdapterView.OnItemClickListener menuItemClickLis=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                // The popup is dismissed first, so it closes even if building or sending the
                // request below throws.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
                // The option is matched by its shown text against the same string resource,
                // ignoring case.
                String optionText = ((TextView) view.findViewById(R.id.option_text)).getText().toString().trim();

                if (optionText.equalsIgnoreCase(context.getString(R.string.delete))) {
                    // fileModel is taken when the option is picked. Its comment id is used both
                    // for the request and for finding the row once the request succeeds.
                    FileModel fileModel=fileModelArrayList.get(getSelectedItemPos());
                    Bundle extras=new Bundle();
                    extras.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    extras.putString("fileId",fileID);
                    extras.putString("commentId",fileModel.getCommentID());

                    String fileCustomFieldUrl= ConnectAPIHandler.INSTANCE.getDeleteFileCommentUrl(extras);
                    // The selected position is sent as the request tag and comes back in the response
                    ApiUtils.commonExecutionAPIMethod(context, getSelectedItemPos() + "", fileCustomFieldUrl, new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {

                                // The row is removed only when deleteFileComment.response equals
                                // "success" in any case and requestTag is present; any other
                                // response leaves the list unchanged.
                                if (result != null && result.has("deleteFileComment") && result.getJSONObject("deleteFileComment").has("response")){
                                    if (result.getJSONObject("deleteFileComment").getString("response").equalsIgnoreCase("success") && result.has("requestTag")) {
                                        // The deleted row is looked up by its comment id, so an
                                        // earlier delete or updateComment in between does not
                                        // shift which row is removed.
                                        String deletedId = fileModel.getCommentID();
                                        // The loop stops at the first match. If the id is null or
                                        // no row matches, for example because updateComment has
                                        // already dropped that comment, nothing is removed.
                                        for (int k = 0; fileModelArrayList != null && k < fileModelArrayList.size(); k++) {
                                            if (deletedId != null && deletedId.equals(fileModelArrayList.get(k).getCommentID())) {
                                                fileModelArrayList.remove(k);
                                                notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        // A failed request removes nothing and shows no message.
                        @Override
                        public void onError(String volleyError) {
                        }
                    });
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Each call inflates a new popup view and window and replaces the previous fields.
     */
    public void setPopupWindow() {
        try {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            popUpView = inflator.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(context, popUpView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * The value is 0 until the first click on an option icon sets it.
     */
    int selectedItemPos;

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    public void setSelectedItemPos(int pos) {
        this.selectedItemPos = pos;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView profileImg;
        CustomTextView nameText;
        CustomTextView commentText;
        CustomTextView timeText;
        ImageView moreOptionsImg;
        ImageView privateMsgIcon;


        public Holder(@NonNull View itemView, int viewType) {
            super(itemView);
            try {

                profileImg = itemView.findViewById(R.id.profile_img);
                moreOptionsImg = itemView.findViewById(R.id.stream_option);
                privateMsgIcon = itemView.findViewById(R.id.private_msg_icon);
                // The private-message icon is hidden on every comment row. If a lookup above
                // throws, the fields after it stay null, and onBindViewHolder's catch then stops
                // binding that row.
                privateMsgIcon.setVisibility(View.GONE);
                nameText = itemView.findViewById(R.id.user_name_text);
                commentText = itemView.findViewById(R.id.feed_text);
                timeText = itemView.findViewById(R.id.time_txt);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
