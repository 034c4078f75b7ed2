/*
 * Shows a list of attachments in a RecyclerView, tracks their upload state, and opens the right
 * viewer when a row is tapped. The adapter holds a list of CustomGallery items. From that list it
 * builds two parallel structures, dataJsonArray and dataArrayList, which hold only the image
 * items. These are rebuilt by setDataJsonArray whenever the list is replaced, added to or shrunk,
 * so image-viewer indices stay in step with the list. Upload callers report progress, completion
 * and failure by list position; the adapter flags the item and asks the RecyclerView to rebind it.
 * Every row uses the layout in layoutId[0], and that layout also decides the view type of every
 * row.
 */
package com.zoho.zohopulse.fileupload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PDFViewerActivity;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.ViewFilesInWebView;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.fileupload.photopicker.DonutProgress;
import com.zoho.zohopulse.main.profile.EditProfile;
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ImageViewer;
import com.zoho.zohopulse.volley.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose rows all share one layout and one view type, both fixed at construction. Nearly
 * every public method catches Exception and logs it, so a bad position or a null field leaves the
 * list unchanged instead of throwing to the caller.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    /**
     * Backing list of attachments. The constructors and setData store the caller's list itself, so
     * the caller and the adapter edit the same object. Changes made directly by the caller are not
     * reflected in dataJsonArray or dataArrayList until setData, addFile or removeFile runs.
     */
    public ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    /**
     * Stays null until a setter is called. Every call to it sits inside a try block, so a click
     * with no listener set is logged and ignored.
     */
    onDeleteButtonClickListener deleteButtonClickListener;
    onRetryButtonClickListener retryButtonClickListener;
    /**
     * Preview URLs of the image items only, in the same order as dataJsonArray. indexOf on a URL
     * therefore gives the start index for the image viewer. When two items share a URL, indexOf
     * returns the first one.
     */
    public ArrayList dataArrayList = new ArrayList<>();
    /**
     * One JSON entry per image item, so its indices differ from list positions when non-image
     * items are present. For example, with data = [pdf, imgA, imgB], imgA is entry 0 and imgB is
     * entry 1. A tap on list position 2 must be mapped through dataArrayList to reach index 1.
     */
    public JSONArray dataJsonArray = new JSONArray();
    /**
     * Set only by the constructor that takes a String. Sent as memberId when a profile-field file
     * is downloaded; null for adapters built by the other constructors.
     */
    String userID;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CustomGallery> getData() {
        return data;
    }

    /**
     * Replaces the list and rebuilds the image arrays, but never notifies the RecyclerView, so the
     * caller must do that.
     */
    public void setData(ArrayList<CustomGallery> data) {
        this.data = data;
        setDataJsonArray();
    }

    /**
     * Rebuilds both image structures from scratch from data. A null or empty list leaves them
     * empty. An item counts as an image when its content type contains "image" or is listed in
     * IMAGE_SUPPORTED_FILES. Items with a null content type are skipped. An exception on one item
     * is logged and the loop moves on to the next.
     */
    private void setDataJsonArray() {
        dataJsonArray = new JSONArray();
        dataArrayList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                try {
                    // The URI wins over the sdcard path; this is the same string that
                    // picPreviewLis later looks up in dataArrayList.
                    String imageUrl = getLocalPathForPreview(data.get(i));

                    if (data.get(i).getContentType() != null && (data.get(i).getContentType().contains("image") ||
                            CommonUtils.isTypePresentInArray(PulseConstants.IMAGE_SUPPORTED_FILES,data.get(i).getContentType()))) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("url", imageUrl);
                        jsonObj.put("contentType", data.get(i).getContentType());
                        jsonObj.put("isFromLocal", data.get(i).isLocal());
                        jsonObj.put("name", data.get(i).getName());
                        // Added right next to the JSON entry put below, so that index i in
                        // dataArrayList and index i in dataJsonArray describe the same image.
                        dataArrayList.add(imageUrl);
                        if(data.get(i).isFromProfileField())
                        {
                            // The key holds the item's name, not a boolean, so its presence is
                            // what marks a profile-field image.
                            jsonObj.put("isFromProfileField",data.get(i).getName());
                        }
                        // The file id is left out when it is empty, and also when the adapter was
                        // built with an EditProfile context. This is why mContext must be assigned
                        // before setDataJsonArray first runs.
                        if (!StringUtils.isEmpty(data.get(i).getFileId()) && !(mContext instanceof EditProfile) ){
                            jsonObj.put("fileId",data.get(i).getFileId());
                        }
                        dataJsonArray.put(jsonObj);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    /**
     * Appends the item and rebuilds the image arrays. It does not notify the RecyclerView.
     */
    public void addFile(CustomGallery bean) {
        data.add(bean);
        setDataJsonArray();
    }

    /**
     * Starts ImageViewer with the whole image array serialized to a string, plus the index to open
     * first. The zoom transition is applied only when the context is an Activity; a failed launch
     * is logged.
     */
    public void imageViewer(JSONArray jsonArray, int position) {
        try {
            Intent intent = new Intent(mContext, ImageViewer.class);
            intent.putExtra("imgDetailList", jsonArray.toString());
            intent.putExtra("positionclicked", position);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Updates the item without rebinding, so the row only changes on its next bind. A bad position
     * is caught and logged.
     */
    public void setStatus(String status, int position) {
        try {
            data.get(position).setStatus(status);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Same as the two-argument constructor, but also keeps the user id used by profile-field
     * downloads.
     */
    public PhotoAdapter(Context context, ArrayList<CustomGallery> data, String userID) {
        this(context, data, new int[]{R.layout.item_photo_selector});
        this.userID = userID;
    }

    /**
     * Stores the URL on the item without notifying the RecyclerView; a bad position is logged.
     */
    public void setResponseUrl(String url, int position) {
        try {
            data.get(position).setResponseUrl(url);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The uploadId passed here comes from the item's upload id string, parsed in the retry click
     * handler.
     */
    public interface onRetryButtonClickListener {
        /**
         * Receives the item, its numeric upload id and its current adapter position.
         */
        void onRetryButtonClick(CustomGallery customGallery, int uploadId, int position);
    }

    /**
     * Replaces any earlier retry listener; only one is held at a time.
     */
    public void setRetryButtonClickListener(onRetryButtonClickListener retryButtonClickListener) {
        this.retryButtonClickListener = retryButtonClickListener;
    }

    /**
     * Replaces any earlier delete listener; only one is held at a time.
     */
    public void setDeleteButtonClickListener(onDeleteButtonClickListener deleteButtonClickListener) {
        this.deleteButtonClickListener = deleteButtonClickListener;
    }

    /**
     * The id passed here is the item's file id with surrounding whitespace trimmed.
     */
    public interface onDeleteButtonClickListener {
        /**
         * Receives the item, its trimmed file id and its position at the moment of the click.
         */
        void onDeleteButtonClick(CustomGallery customGallery, String id, int position);
    }

    /**
     * View-type codes. getItemViewType returns one of them, and PhotoViewHolder uses it to decide
     * which child views to look up.
     */
    private final int photoType = 0;
    private final int fileType = 1;
    private final int customFileType = 2;

    /**
     * Used to inflate rows, launch activities, check permissions and resolve resources. Several
     * paths cast it to Activity, so those paths require an Activity context.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Index 0 is the row layout resource. For file-type rows, each later entry is a drawable id
     * shown as an option icon.
     */
    private int[] layoutId;

    /**
     * Uses the default photo-selector layout and leaves userID null.
     */
    public PhotoAdapter(Context context, ArrayList<CustomGallery> data) {
        this(context, data, new int[]{R.layout.item_photo_selector});
    }

    /**
     * mContext is assigned before setDataJsonArray runs, because that method checks whether the
     * context is an EditProfile. A null list is allowed here; setDataJsonArray and getItemCount
     * both treat it as empty.
     */
    public PhotoAdapter(Context mContext, ArrayList<CustomGallery> data, int[] layoutId) {
        try {
            this.data = data;
            this.mContext = mContext;
            this.inflater = LayoutInflater.from(mContext);
            this.layoutId = layoutId;
            setDataJsonArray();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A position of -1 is ignored. notifyDataSetChanged rebinds every visible row on each progress
     * update, not just the uploading one.
     */
    public void setProgress(int progress, int position) {
        try {
            if (position != -1) {
                data.get(position).setProgress(progress);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks an item as finished without setting a file id. The item counts as local when its
     * sdcard path does not start with PulseConstants.pULSE_API_URL. For example, a device path
     * gives true and a server URL gives false; an empty path gives false.
     */
    public void waitForWMS(int position, String sdcardPath) {

        try {

            // -1 means the caller could not find the item, so nothing is changed.
            if (position != -1) {
                if (!StringUtils.isEmpty(data.get(position).getSdcardPath()))
                    data.get(position).setLocal((!data.get(position).getSdcardPath().startsWith(PulseConstants.pULSE_API_URL)));
                else
                    data.get(position).setLocal(false);
                // Setting completed makes the next bind hide the progress ring and, if the item
                // can be deleted, show the remove button.
                data.get(position).setProgressCompleted(true);
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the server's file id for the item and marks it finished. Every square bracket is
     * removed first, so "[12345]" becomes "12345". A null fileId throws inside the try block; it
     * is logged and the item stays in progress.
     */
    public void completePhotoUpload(int position, String fileId) {
        try {
            if (position != -1) {
                if (fileId.contains("[")) {
                    fileId = fileId.replace("[", "");
                }
                if (fileId.contains("]")) {
                    fileId = fileId.replace("]", "");
                }
                data.get(position).setFileId(fileId);

                // Same local-or-remote rule as waitForWMS: the item is local only when its sdcard
                // path is non-empty and does not start with the API URL.
                if (!StringUtils.isEmpty(data.get(position).getSdcardPath()))
                    data.get(position).setLocal((!data.get(position).getSdcardPath().startsWith(PulseConstants.pULSE_API_URL)));
                else
                    data.get(position).setLocal(false);
                data.get(position).setProgressCompleted(true);
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Flags the item for retry. On the next bind the progress ring is hidden and the retry button
     * is shown.
     */
    public void retryPhotoUpload(int position) {
        try {
            if (position != -1) {
                data.get(position).setErrorMsg("Retry");
                data.get(position).setRetry(true);
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Removes the item, then rebuilds the image arrays so viewer indices match the shorter list,
     * then animates the removal. An out-of-range position throws at data.remove before anything
     * changes, and is logged.
     */
    public void removeFile(int position) {
        try {
            data.remove(position);
            setDataJsonArray();
            notifyItemRemoved(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Every row is inflated from layoutId[0]; viewType only tells the holder which ids to look up.
     * On failure it logs and returns null.
     */
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = inflater.inflate(layoutId[0], parent, false);
            return new PhotoViewHolder(view, viewType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Returns the subtype part of a MIME type. For example, "image/png" gives "png", while "png"
     * (no slash) and null both give "".
     */
    private String splitExtension(String contentType) {
        if (contentType == null) {
            return "";
        }
        String[] parsedTypes = contentType.split("/");
        return parsedTypes.length > 1 ? parsedTypes[1] : "";
    }

    /**
     * Picks the string used both to preview and to identify an item. A non-empty URI is preferred,
     * then any non-null sdcard path; otherwise it returns "".
     */
    private String getLocalPathForPreview(CustomGallery customGallery) {
        if (customGallery == null) {
            return "";
        }
        if (!StringUtils.isEmpty(customGallery.getUri())) {
            return customGallery.getUri();
        }
        if (customGallery.getSdcardPath() != null) {
            return customGallery.getSdcardPath();
        }
        return "";
    }

    private String resolvePdfPreviewLocalPath(CustomGallery customGallery, String defaultLocalPath) {
        if (customGallery != null && !StringUtils.isEmpty(defaultLocalPath) && defaultLocalPath.startsWith("content://")
                && !StringUtils.isEmpty(customGallery.getSdcardPath())) {
            return customGallery.getSdcardPath();
        }
        return defaultLocalPath;
    }

    /**
     * Resolves the extension in this order: the MIME subtype, then the text after the last dot of
     * the file name, then the same for the local path. If all fail, the raw content type is
     * returned, or "" when it is null. For example, a null content type with name "Report.PDF"
     * gives "pdf", and "folder" with no dotted name or path gives "folder".
     */
    private String resolveFileExtension(String contentType, String fileName, String localPath) {
        String extension = splitExtension(contentType);
        if (!StringUtils.isEmpty(extension)) {
            return extension;
        }
        if (!StringUtils.isEmpty(fileName) && fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        }
        if (!StringUtils.isEmpty(localPath) && localPath.contains(".")) {
            return localPath.substring(localPath.lastIndexOf('.') + 1).toLowerCase();
        }
        return contentType == null ? "" : contentType;
    }

    /**
     * Binds one row. Custom-field rows are finished early and return. Photo rows get margins,
     * preview, progress, retry and remove state, and tap targets. File rows get option icons.
     * Every row then gets the more-option control.
     */
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        try {

            // The holder's current binding position is used instead of the parameter. A -1 or
            // out-of-range value means the row is stale, so the bind stops.
            int positions = holder.getBindingAdapterPosition();
            if (positions == -1 || positions >= data.size()) {
                return;
            }

            // Outer margins are trimmed so the first row has no start margin and the last row has
            // no end margin. With three items, row 0 loses its start margin, row 2 loses its end
            // margin, and row 1 gets the defaults back. Middle rows must be reset, because a
            // recycled holder keeps the margins of whichever row it showed before. A single item
            // takes only the first-row branch.
            if (getItemViewType(positions) != 2) {
                RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) holder.itemCardView.getLayoutParams();
                if (positions == 0) {
                    inputLayoutParams.setMargins(0, Utils.int2dp(mContext, 4), Utils.int2dp(mContext, 4), Utils.int2dp(mContext, 4));
                    inputLayoutParams.setMarginStart(0);
                    inputLayoutParams.setMarginEnd(Utils.int2dp(mContext, 4));
                } else if (positions == getItemCount() - 1) {
                    inputLayoutParams.setMargins(Utils.int2dp(mContext, 4), Utils.int2dp(mContext, 4), 0, Utils.int2dp(mContext, 4));
                    inputLayoutParams.setMarginStart(Utils.int2dp(mContext, 4));
                    inputLayoutParams.setMarginEnd(0);
                } else {
                    // The values come from defaultCardParams, which the holder constructor copied
                    // before any bind changed the live params.
                    inputLayoutParams.setMargins(holder.defaultCardParams.leftMargin, holder.defaultCardParams.topMargin, holder.defaultCardParams.rightMargin, holder.defaultCardParams.bottomMargin);
                    inputLayoutParams.setMarginStart(holder.defaultCardParams.getMarginStart());
                    inputLayoutParams.setMarginEnd(holder.defaultCardParams.getMarginEnd());
                }
                holder.itemCardView.setLayoutParams(inputLayoutParams);
            }

            // An empty name hides the label entirely rather than leaving a blank line.
            if (!StringUtils.isEmpty(data.get(positions).getName())) {
                holder.fileName.setVisibility(View.VISIBLE);
                holder.fileName.setText(data.get(positions).getName());
            } else {
                holder.fileName.setVisibility(View.GONE);
            }
            // Custom-field rows are bound entirely in this block and end with return. The size,
            // photo, more-option and later custom-type code never runs for them.
            if (getItemViewType(positions) == customFileType) {
                holder.customFieldFileLayout.setVisibility(View.VISIBLE);
                holder.customFieldFileLayout.setTag(R.id.imageid, holder);
                holder.customFieldFileLayout.setOnClickListener(picPreviewLis);

                int icon = CommonUtils.getFileExtensionIcon(data.get(positions).getName(), data.get(positions).getContentType());
                holder.fileTypeImg.setImageResource(icon);
                // A null completed flag counts as not completed, so the bar stays visible and
                // shows the item's current progress.
                if (data.get(positions).isProgressCompleted() != null && data.get(positions).isProgressCompleted()) {
                    holder.customFileProgressBar.setVisibility(View.GONE);
                } else {
                    holder.customFileProgressBar.setProgress(data.get(positions).getProgress());
                    holder.customFileProgressBar.setVisibility(View.VISIBLE);
                }
                // A null deletable flag counts as not deletable.
                if (data.get(positions).isCanDelete() != null && data.get(positions).isCanDelete()) {
                    holder.removeBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.removeBtn.setVisibility(View.GONE);
                }
                // The position is read when the click happens, not when the row is bound, so
                // earlier removals do not shift which item is reported.
                holder.removeBtn.setOnClickListener(v -> {
                    try {
                        deleteButtonClickListener.onDeleteButtonClick(data.get(holder.getAdapterPosition()), data.get(holder.getAdapterPosition()).getFileId().trim(), holder.getAdapterPosition());
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
                return;
            }

            // A size of "-1" is treated as unknown and hidden, just like an empty size.
            if (!StringUtils.isEmpty(data.get(positions).getSize()) && !data.get(positions).getSize().equalsIgnoreCase("-1")) {
                holder.fileSize.setVisibility(View.VISIBLE);
                holder.fileSize.setText(data.get(positions).getSize());
            } else {
                holder.fileSize.setVisibility(View.GONE);
            }

            // The progress ring is shown and the remove button hidden by default. Once upload has
            // completed, the ring is hidden and remove is shown only if the item can be deleted.
            // The retry block below can override both.
            if (getItemViewType(positions) == photoType) {
                holder.circleProgress.setVisibility(View.VISIBLE);
                holder.circleProgress.setProgress(data.get(positions).getProgress());
                holder.removeBtn.setVisibility(View.GONE);
                if (data.get(positions).isProgressCompleted()) {
                    holder.circleProgress.setVisibility(View.GONE);
                    if (data.get(positions).isCanDelete())
                        holder.removeBtn.setVisibility(View.VISIBLE);
                }
                // The icon is computed up front because both non-preview branches below use it.
                int fileIcon = CommonUtils.getFileExtensionIcon(data.get(positions).getName(), data.get(positions).getContentType());
                // This image test differs from the one in setDataJsonArray. It accepts a content
                // type containing "image" or exactly "jpg", "png" or "jpeg", and it does not
                // consult IMAGE_SUPPORTED_FILES.
                if (!StringUtils.isEmpty(data.get(positions).getContentType())) {
                    if (data.get(positions).getContentType().contains("image") || data.get(positions).getContentType().equals("jpg") ||
                            data.get(positions).getContentType().equals("png") || data.get(positions).getContentType().equals("jpeg")) {
                        holder.ivPhoto.setVisibility(View.VISIBLE);
                        holder.filePhoto.setVisibility(View.GONE);
                        String imageUrl = getLocalPathForPreview(data.get(positions));
                        // An image with no usable path falls through to the plain file-icon layout
                        // in the else branch.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            holder.fileDetailsLayout.setVisibility(View.GONE);
                            // GIFs go through setGifImage so they animate; other images go through
                            // setBitmapImage below.
                            if (data.get(positions).getContentType().contains("gif")) {
                                if (Build.VERSION.SDK_INT < 30) {
                                    String url = CommonUtils.getOriginalImageUrl(imageUrl);
                                    ApiUtils.setGifImage(url, holder.ivPhoto, -1, -1, true);
                                } else {
                                    if (imageUrl.contains(PulseConstants.pULSE_API_URL)) {
                                        String url = CommonUtils.getOriginalImageUrl(imageUrl);
                                        ApiUtils.setGifImage(url, holder.ivPhoto, -1, -1, true);
                                    } else if (imageUrl.startsWith("content://")) {
                                        ApiUtils.setGifImage(imageUrl, holder.ivPhoto, -1, -1, true);
                                    } else {
                                        String realpath = AttachmentHelperUtil.getPath(mContext, Uri.parse(imageUrl));
                                        String imgpath = realpath != null ? realpath : imageUrl;
                                        ApiUtils.setGifImage(imgpath, holder.ivPhoto, -1, -1, true);
                                    }
                                }
                            } else {
                                if (Build.VERSION.SDK_INT < 30) {
                                    String url = CommonUtils.getOriginalImageUrl(imageUrl);
                                    // For server URLs, whether the memory cache may be skipped is
                                    // decided by canSkipMemoryCacheForCustomFieldsFile. The API
                                    // 30+ branches for local content always pass false.
                                    ApiUtils.setBitmapImage(url, holder.ivPhoto, -1, -1, 1024, 768, false, null,CommonUtils.canSkipMemoryCacheForCustomFieldsFile(url));
                                } else {
                                    if (imageUrl.contains(PulseConstants.pULSE_API_URL)) {
                                        String url = CommonUtils.getOriginalImageUrl(imageUrl);
                                        ApiUtils.setBitmapImage(url, holder.ivPhoto, -1, -1, 1024, 768, false, null, CommonUtils.canSkipMemoryCacheForCustomFieldsFile(url));
                                    } else if (imageUrl.startsWith("content://")) {
                                        ApiUtils.setBitmapImage(imageUrl, holder.ivPhoto, -1, -1, 1024, 768, false, null, false);
                                    } else {
                                        String realpath = AttachmentHelperUtil.getPath(mContext, Uri.parse(imageUrl));
                                        ApiUtils.setBitmapImage(realpath != null ? realpath : imageUrl, holder.ivPhoto, -1, -1, 1024, 768, false, null, false);
                                    }
                                }
                            }
                        } else {
                            // Neither this branch nor the non-image branch below loads a bitmap;
                            // each shows the details layout with the type icon instead.
                            holder.fileDetailsLayout.setVisibility(View.VISIBLE);
                            holder.ivPhoto.setVisibility(View.GONE);
                            holder.filePhoto.setVisibility(View.VISIBLE);
                            holder.filePhoto.setImageResource(fileIcon);
                        }
                    } else {
                        holder.fileDetailsLayout.setVisibility(View.VISIBLE);
                        holder.ivPhoto.setVisibility(View.GONE);
                        holder.filePhoto.setVisibility(View.VISIBLE);
                        holder.filePhoto.setImageResource(fileIcon);
                    }

                }
                // Runs after the completed check, so a retry-flagged item always hides the ring
                // and shows retry. It shows remove when the item is deletable, even if upload
                // never completed.
                if (data.get(positions).isRetry()) {
                    holder.circleProgress.setVisibility(View.GONE);
                    holder.retryBtn.setVisibility(View.VISIBLE);
                    if (data.get(positions).isCanDelete())
                        holder.removeBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.retryBtn.setVisibility(View.GONE);
                }
                // Only the retry button of photo rows gets this listener. The upload id is
                // trimmed, parsed as a long and narrowed to int, so only its low 32 bits reach the
                // listener. A non-numeric id throws NumberFormatException, which is logged, and
                // the listener is not called.
                holder.retryBtn.setOnClickListener(v -> {
                    try {
                        // Guards against a position past the end after removals. A -1 position
                        // passes this check, but data.get then throws inside the try block and is
                        // logged.
                        if (data.size() > holder.getBindingAdapterPosition()) {
                            retryButtonClickListener.onRetryButtonClick(data.get(holder.getBindingAdapterPosition()), (int) Long.parseLong(data.get(holder.getBindingAdapterPosition()).getUploadId().trim()), holder.getBindingAdapterPosition());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
                // Same position guard as the retry button. The file id is trimmed, so a null file
                // id throws here and the delete is logged instead of reported.
                holder.removeBtn.setOnClickListener(v -> {
                    try {
                        if (data.size() > holder.getBindingAdapterPosition()) {
                            deleteButtonClickListener.onDeleteButtonClick(data.get(holder.getBindingAdapterPosition()), data.get(holder.getBindingAdapterPosition()).getFileId().trim(), holder.getBindingAdapterPosition());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });

                // Every tappable view carries its holder as a tag, so the one shared picPreviewLis
                // can find the row position when clicked.
                holder.mainView.setTag(R.id.imageid, holder);
                holder.ivPhoto.setTag(R.id.imageid, holder);
                holder.filePhoto.setTag(R.id.imageid, holder);

                holder.mainView.setOnClickListener(picPreviewLis);
                holder.ivPhoto.setOnClickListener(picPreviewLis);
                holder.filePhoto.setOnClickListener(picPreviewLis);

            } else if (getItemViewType(positions) == fileType) {
                // Cleared first because a recycled holder still holds the icons added by its
                // previous bind.
                holder.fileOptionsLayout.removeAllViews();
                // Starts at 1 because layoutId[0] is the row layout. For example, {layout,
                // ic_download, ic_attachment_delete_gray} produces two icons, each with a 16dp
                // start margin.
                for (int i = 1; i < layoutId.length; i++) {
                    holder.fileOptionsLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(Utils.int2dp(mContext, 16), 0, 0, 0);
                    layoutParams.setMarginStart(Utils.int2dp(mContext, 16));
                    layoutParams.setMarginEnd(0);
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(layoutId[i]);
                    if (layoutId[i] == R.drawable.ic_attachment_delete_gray) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    } else if (layoutId[i] == R.drawable.ic_download) {
                        imageView.setOnClickListener(v -> {
                            try {
                                // The position is read at click time; the download uses that
                                // item's file id, sdcard path and name.
                                int pos = holder.getBindingAdapterPosition();
                                // Below the Tiramisu check, READ_EXTERNAL_STORAGE is needed before
                                // downloading. Without it, a rationale toast is shown when the
                                // system asks for one, and the permission is requested with
                                // readData as the request code. Both casts require an Activity
                                // context; any other context throws and is logged.
                                if (!PulseConstants.isTiramisuPlus()) {
                                    if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        new DownloadManagerFile().downloadFile(data.get(pos).getFileId(), data.get(pos).getSdcardPath(), mContext, data.get(pos).getName(), null, false, false, false);
                                    } else {
                                        if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                                        }
                                        ((Activity) mContext).requestPermissions(
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readData);
                                    }
                                } else {
                                    new DownloadManagerFile().downloadFile(data.get(pos).getFileId(), data.get(pos).getSdcardPath(), mContext, data.get(pos).getName(), null, false, false, false);
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        });
                    }
                    holder.fileOptionsLayout.addView(imageView);
                }
            }
            else if (getItemViewType(positions) == customFileType) {
                for (int i = 0; i < layoutId.length; i++) {
                    holder.customFieldFileLayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(Utils.int2dp(mContext, 16), 0, 0, 0);
                    layoutParams.setMarginStart(Utils.int2dp(mContext, 16));
                    layoutParams.setMarginEnd(0);

                    holder.customFieldFileLayout.setTag(R.id.imageid, holder);
                    holder.customFieldFileLayout.setOnClickListener(picPreviewLis);

                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(layoutId[i]);
                    if (layoutId[i] == R.drawable.ic_attachment_delete_gray) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    } else if (layoutId[i] == R.drawable.ic_download) {
                        imageView.setOnClickListener(v -> {
                            try {
                                int pos = holder.getBindingAdapterPosition();
                                if (!PulseConstants.isTiramisuPlus()) {
                                    if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        new DownloadManagerFile().downloadFile(data.get(pos).getFileId(), data.get(pos).getSdcardPath(), mContext, data.get(pos).getName(), null, false, false, false);
                                    } else {
                                        if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                                        }
                                        ((Activity) mContext).requestPermissions(
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readData);
                                    }
                                } else {
                                    new DownloadManagerFile().downloadFile(data.get(pos).getFileId(), data.get(pos).getSdcardPath(), mContext, data.get(pos).getName(), null, false, false, false);
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        });
                    }
                }
            }
            // The more-option control is shown only for items whose service type is FILES_TAB or
            // the other listed value, and whose content type is not "folder". Its listener is
            // attached for every type below, but it is only reachable when visible.
            if (!StringUtils.isEmpty(data.get(holder.getAdapterPosition()).getServiceType()) && (data.get(holder.getAdapterPosition()).getServiceType().equalsIgnoreCase("FILES_TAB") || data.get(holder.getAdapterPosition()).getServiceType().equalsIgnoreCase("ZOHO_WORKDRIVE")) &&
                    !data.get(holder.getAdapterPosition()).getContentType().equalsIgnoreCase("folder")) {
                holder.moreOption.setVisibility(View.VISIBLE);
            } else {
                holder.moreOption.setVisibility(View.GONE);
            }
            // The position is captured as a tag at bind time; the popup item reads the row's
            // current position when it is clicked.
            holder.moreOption.setTag(holder.getAdapterPosition());
            // Each tap builds a new popup from feed_more_option_recview with a single Download
            // entry.
            holder.moreOption.setOnClickListener(v -> {
                LayoutInflater layoutInflater
                        = (LayoutInflater) v.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    View popupView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false);
                    PopupWindow popupWindow = CommonUtilUI.getPopupWindow(v.getContext(), popupView);
                    List<String> stringArray = new ArrayList<String>();

                    // The clicked entry is matched by its label text, not its index, so only the
                    // Download string starts a download.
                    AdapterView.OnItemClickListener onItemClickListener = (parent, view, position1, id) -> {
                        if (stringArray.get(position1).equals(view.getContext().getString(R.string.download))) {
                            try {
                                // The item is resolved at click time through the binding position,
                                // so it matches the row as it is now.
                                CustomGallery model = data.get(holder.getBindingAdapterPosition());
                                String downloadUrl = "";
                                String attachment_name = model.getName();
                                String attachment_id = "";
                                // Items with a tpUrl download from their own download URL and keep
                                // an empty attachment id. Other items get a URL built from the
                                // current scope and their file id.
                                if (model.getTpUrl() != null) {
                                    downloadUrl = model.getDownloadUrl();
                                } else {
                                    attachment_id = model.getFileId();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    bundle.putBoolean("isComment", false);
                                    bundle.putString("fileId", attachment_id);
                                    downloadUrl = ConnectAPIHandler.INSTANCE.downloadFile(bundle);

                                }
                                // Unlike the file-row download icon, this path needs both READ and
                                // WRITE external storage below the Tiramisu check. It requests
                                // both with code 3, and shows the rationale toast only when both
                                // permissions call for it.
                                if (!PulseConstants.isTiramisuPlus()) {
                                    if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                            && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        new DownloadManagerFile().downloadFile(attachment_id, downloadUrl, mContext, attachment_name, null, false, false, false);
                                    } else {
                                        if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                                        }
                                        ((Activity) mContext).requestPermissions(
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                                    }
                                } else {
                                    new DownloadManagerFile().downloadFile(attachment_id, downloadUrl, mContext, attachment_name, null, false, false, false);
                                }
                                // The popup is dismissed only after a download or permission
                                // request starts; if an exception is thrown it stays open.
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    };
                    // The label list is filled before showPopup runs, so the click listener above
                    // reads the same list the popup displays.
                    stringArray.add(v.getContext().getString(R.string.download));
                    CommonUtilUI.showPopup((Activity) v.getContext(), v, popupWindow, popupView, stringArray, v, onItemClickListener, true, false, -1);
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shared tap handler for preview targets. It checks audio first, then the two service types,
     * then local items whose path is not under pULSE_URL or dOWNLOAD_SERVER_URL, then the other
     * non-drive items. Items marked as from drive fall through every branch, so tapping them does
     * nothing.
     */
    View.OnClickListener picPreviewLis = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            try {
                // Views without a holder tag are ignored.
                if (v.getTag(R.id.imageid) instanceof PhotoAdapter.PhotoViewHolder) {
                    // The absolute adapter position is read at click time, so it follows removals
                    // made since bind.
                    int pos = ((PhotoAdapter.PhotoViewHolder) v.getTag(R.id.imageid)).getAbsoluteAdapterPosition();
                    // Audio is opened as a single-entry embed. It uses the server file id when
                    // present, otherwise the local sdcard path marked "locallySaved". isTemp is
                    // added whenever a temporary file id exists.
                    if (data.get(pos) != null  && data.get(pos).isAudioFile()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("name", data.get(pos).getName());
                            if (!TextUtils.isEmpty(data.get(pos).getFileId())) {
                                jsonObject.put("fileId", data.get(pos).getFileId());
                            } else {
                                jsonObject.put("isfrom", "locallySaved");
                                jsonObject.put("filePath", data.get(pos).getSdcardPath());
                            }
                            if (!TextUtils.isEmpty(data.get(pos).getTempFileId())) {
                                jsonObject.put("isTemp", true);
                            }
                            jsonObject.put("contentType", "audio");
                            jsonObject.put("type", "audioEmbed");
                            new AttachmentUtils((Activity) mContext, false).imageViewer(new JSONArray().put(jsonObject), 0, null, true, false, false, null);
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    } else if(!StringUtils.isEmpty(data.get(pos).getServiceType()) && (data.get(pos).getServiceType().equalsIgnoreCase("FILES_TAB") || data.get(pos).getServiceType().equalsIgnoreCase("ZOHO_WORKDRIVE"))) {
                            Uri uri = Uri.parse(data.get(pos).getTpUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                    } else if(!data.get(pos).isFromDrive()) {
                        String imageUrl = getLocalPathForPreview(data.get(pos));
                        // Paths not under either server URL are treated as local. For these, the
                        // MIME type is detected from the path, falling back to the item's stored
                        // content type when detection returns empty.
                        if (!imageUrl.startsWith(PulseConstants.pULSE_URL) &&
                                !imageUrl.startsWith(PulseConstants.dOWNLOAD_SERVER_URL)) {
                            String contentType = CommonUtils.getMimeType(imageUrl, mContext);
                            if (StringUtils.isEmpty(contentType) && !StringUtils.isEmpty(data.get(pos).getContentType())) {
                                contentType = data.get(pos).getContentType();
                            }
                            // Local images open the full image viewer at this item's index within
                            // the image-only array, or at 0 when the URL is not listed.
                            if (!StringUtils.isEmpty(contentType) && contentType.contains("image")) {
                                int position = 0;
                                if (dataArrayList != null && dataArrayList.contains(imageUrl))
                                    position = dataArrayList.indexOf(imageUrl);
                                imageViewer(dataJsonArray, position);
                            } else if (!StringUtils.isEmpty(contentType) && contentType.contains("video")) {
                                FileModel fileModel = new FileModel(null);
                                fileModel.setMap(data.get(pos).getClientMap());
                                String fileName = data.get(pos).getName();
                                // The item's content type is tried first. For example, "video/mp4"
                                // gives "mp4", while a null type falls back to the file name and
                                // then the path.
                                String extension = resolveFileExtension(data.get(pos).getContentType(), fileName, imageUrl);
                                fileModel.setFileLocalPath(imageUrl);
                                fileModel.setFileName(fileName);
                                // Only when every source is empty is the detected content type
                                // stored as file type and tried again as an extension source.
                                if (!StringUtils.isEmpty(extension)) {
                                    fileModel.setExtension(extension);
                                } else {
                                    fileModel.setFileType(contentType);
                                    fileModel.setExtension(resolveFileExtension(contentType, fileName, imageUrl));
                                }
                                CommonUtils.openVideoImgGif(fileModel, mContext, true, false);
                            } else {
                                FileModel fileModel = new FileModel(null);
                                fileModel.setMap(data.get(pos).getClientMap());
                                String fileName = data.get(pos).getName();
                                String extension = resolveFileExtension(data.get(pos).getContentType(), fileName, imageUrl);
                                fileModel.setFileName(fileName);
                                if (!StringUtils.isEmpty(extension)) {
                                    fileModel.setExtension(extension);
                                } else {
                                    fileModel.setFileType(contentType);
                                    fileModel.setExtension(resolveFileExtension(contentType, fileName, imageUrl));
                                }

                                if (CommonUtils.isTypePresentInArray(StringConstants.PDF_SUPPORTED_FILES, fileModel.getExtension())
                                        || CommonUtils.isArrayPresentInType(StringConstants.PDF_SUPPORTED_FILES, fileModel.getExtension()) ||
                                        CommonUtils.isTypePresentInArray(StringConstants.DOCUMENTS_SUPPORTED_FILES, fileModel.getExtension()) ||
                                        "writer".equalsIgnoreCase(fileModel.getFileType())) {
                                    fileModel.setFileLocalPath(resolvePdfPreviewLocalPath(data.get(pos), imageUrl));
                                    Intent intent = new Intent(mContext, PDFViewerActivity.class);
                                    intent.putExtra("fileModel", fileModel);
                                    mContext.startActivity(intent);
                                } else if (CommonUtils.isTypePresentInArray(StringConstants.VIDEO_SUPPORTED_FILES, fileModel.getExtension()) || CommonUtils.isTypePresentInArray(StringConstants.AUDIO_SUPPORTED_FILES, fileModel.getExtension())) {
                                    fileModel.setFileLocalPath(imageUrl);
                                    CommonUtils.openVideoImgGif(fileModel, mContext, true, false);
                                } else if (CommonUtils.isTypePresentInArray(StringConstants.SUPPORTED_FILE_TYPE, fileModel.getExtension()) || CommonUtils.isArrayPresentInType(StringConstants.SUPPORTED_FILE_TYPE, fileModel.getExtension())) {
                                    fileModel.setFileLocalPath(resolvePdfPreviewLocalPath(data.get(pos), imageUrl));
                                    Intent intent = new Intent(mContext, ViewFilesInWebView.class);
                                    intent.putExtra("fileModel", fileModel);
                                    mContext.startActivity(intent);
                                } else {
                                    // Anything unsupported is handed to an external app, using the
                                    // resolved path and the file type set above (which may be
                                    // null).
                                    fileModel.setFileLocalPath(resolvePdfPreviewLocalPath(data.get(pos), imageUrl));
                                    CommonUtils.openFileUsingApp(mContext,fileModel.getFileLocalPath(), fileModel.getFileType());
                                }
                            }
                        } else if(!StringUtils.isEmpty(data.get(pos).getServiceType()) && (data.get(pos).getServiceType().equalsIgnoreCase("FILES_TAB") || data.get(pos).getServiceType().equalsIgnoreCase("ZOHO_WORKDRIVE"))) {
                            Uri uri = Uri.parse(data.get(pos).getTpUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        } else if (data.get(pos).getContentType() != null && data.get(pos).getContentType().contains("image")) {
                            int position = 0;
                            if (dataArrayList != null && dataArrayList.indexOf(imageUrl) >= 0)
                                position = dataArrayList.indexOf(imageUrl);
                            imageViewer(dataJsonArray, position);
                        } else {
                            FileModel fileModel = new FileModel(null);
                            fileModel.setMap(data.get(pos).getClientMap());
                            String fileId = data.get(pos).getFileId();
                            String fileName = data.get(pos).getName();
                            String extension = resolveFileExtension(data.get(pos).getContentType(), fileName, imageUrl);
                            if (CommonUtils.ifAttachmentAvailableInLocal(fileId, mContext)) {
                                String filePath = CommonUtils.getFilePathUsingId(fileId, mContext);
                                if (!TextUtils.isEmpty(filePath)) {
                                    CommonUtils.openFile(new File(filePath), mContext, false,fileId);
                                    // Returns so that a cached copy is never downloaded again; an
                                    // empty stored path falls through to the download.
                                    return;
                                }
                            }
                            String downloadUrl = "";
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            // Items carrying a client map use their own download URL.
                            // Profile-field items use the custom-field endpoint with fieldId and
                            // this adapter's userID. All others use the regular file download with
                            // the current scope.
                            if (data.get(pos).getClientMap() != null && data.get(pos).getClientMap().size() > 0) {
                                downloadUrl = data.get(pos).getDownloadUrl();
                            } else if (data.get(pos).isFromProfileField()) {
                                bundle.putString("fieldId", data.get(pos).getFileId());
                                bundle.putString("memberId", userID);
                                downloadUrl = ConnectAPIHandler.INSTANCE.downloadCustomFieldFile(bundle);
                            } else {
                                bundle.putString("fileId", fileId);
                                bundle.putBoolean("isComment", false);
                                downloadUrl = ConnectAPIHandler.INSTANCE.downloadFile(bundle);
                            }
                            fileModel.setFileId(fileId);
                            fileModel.setDownloadUrl(downloadUrl);
                            fileModel.setFileName(fileName);
                            fileModel.setExtension(extension);
                            CommonUtils.openFileUsingExtension(fileModel, mContext);
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * A null list reports zero rows.
     */
    @Override
    public int getItemCount() {
        try {
            if (data != null) {
                return data.size();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * Depends only on layoutId[0], so every row in one adapter has the same type. A layout
     * matching none of the checks falls back to RecyclerView's default of 0, which equals
     * photoType.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (layoutId[0] == R.layout.item_photo_selector) {
                return photoType;
            } else if (layoutId[0] == R.layout.item_photo_selector) {
                return fileType;
            } else if (layoutId[0] == R.layout.custom_field_file_layout) {
                return customFileType;

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.getItemViewType(position);
    }
    /**
     * Request code passed with the single READ_EXTERNAL_STORAGE request; the popup download passes
     * the literal 3 instead.
     */
    private int readData = 3;

    /**
     * Holds the child views of one row. Only the views of its own view type are looked up, so
     * fields belonging to other types stay null.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto, ivSuccess, removeBtn, filePhoto, retryBtn, fileTypeImg, moreOption;
        LinearLayout itemCardView, fileOptionsLayout, fileDetailsLayout;
        RelativeLayout progressLayout, fileAttachmentLayout;
        CustomTextView errorMsg, fileName, fileSize;
        DonutProgress circleProgress;
        RelativeLayout uploadImgMainRl;
        ConstraintLayout customFieldFileLayout;
        ProgressBar progressBar,customFileProgressBar;
        View mainView;
        RelativeLayout.LayoutParams defaultCardParams;

        public PhotoViewHolder(View itemView, int viewType) {
            super(itemView);
            try{
                mainView = itemView;
                // Looked up for every view type; it is null if the layout has no more_option view.
                moreOption = itemView.findViewById(R.id.more_option);
                if (viewType == photoType) {
                    uploadImgMainRl = itemView.findViewById(R.id.upload_img_main_rl);
                    ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
                    itemCardView = itemView.findViewById(R.id.adapter_item_card_view);
                    errorMsg = itemView.findViewById(R.id.error_msg);
                    removeBtn = (ImageView) itemView.findViewById(R.id.v_selected);
                    fileName = itemView.findViewById(R.id.file_name);
                    fileSize = itemView.findViewById(R.id.file_size);
                    progressBar = itemView.findViewById(R.id.progress);
                    circleProgress = itemView.findViewById(R.id.circle_progress);
                    ivSuccess = itemView.findViewById(R.id.image_success);
                    filePhoto = (ImageView) itemView.findViewById(R.id.iv_file_photo);
                    retryBtn = (ImageView) itemView.findViewById(R.id.button_retry);
                    progressLayout = itemView.findViewById(R.id.progress_background);
                    fileDetailsLayout = itemView.findViewById(R.id.file_details);
                    // Hidden until onBindViewHolder decides from the item's completed, retry and
                    // deletable flags.
                    removeBtn.setVisibility(View.GONE);
                    // A copy of the card's initial layout params, so later margin edits on the
                    // live params do not change the defaults that middle rows are reset to.
                    defaultCardParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) itemCardView.getLayoutParams());
                } else if (viewType == fileType) {
                    fileTypeImg = (ImageView) itemView.findViewById(R.id.file_type_img);
                    fileOptionsLayout = (LinearLayout) itemView.findViewById(R.id.file_option_layout);
                    fileAttachmentLayout = (RelativeLayout) itemView.findViewById(R.id.file_details_layout);
                    fileName = itemView.findViewById(R.id.file_name);
                    fileSize = itemView.findViewById(R.id.file_size);
                } else if (viewType == customFileType) {
                    customFieldFileLayout = itemView.findViewById(R.id.file_field_outer_layout);
                    fileTypeImg = itemView.findViewById(R.id.file_type_img);
                    fileName = itemView.findViewById(R.id.file_name);
                    // Middle ellipsizing keeps both the start of a long name and its extension
                    // visible.
                    fileName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    removeBtn = itemView.findViewById(R.id.remove_btn);
                    customFileProgressBar = itemView.findViewById(R.id.upload_progress);
                }
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

}
