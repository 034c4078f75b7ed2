/*
 * Shows file and folder entries in a RecyclerView as detail rows, folder rows or grid cells, with
 * an optional progress footer at the end, and handles taps on them. Tapping a folder opens or
 * extends a folder-list screen; tapping a file tries a copy already on the device first and then
 * picks a viewer from the file's type and extension. The three-dot button opens a popup whose
 * labels come from optionList, and menuItemClickLis matches the chosen label by its text and
 * routes it to apiExecution, the rename and delete dialogs, download, move, copy or duplicate. The
 * row picked for that popup is kept in selectedItemPos, which the later dialog and network
 * callbacks read, so it must be set before any popup action runs. Server replies change the shared
 * list in place and then redraw the whole adapter.
 */
package com.zoho.zohopulse.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PDFViewerActivity;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.comment.CommentActivity;
import com.zoho.zohopulse.files.components.ZohoSheetUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import com.zoho.zohopulse.files.fragment.RecentFilesFragment;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.DownloadPreviewScreen;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ImageViewer;
import com.zoho.zohopulse.volley.AppController;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the more-options button. The supported-extension arrays
 * used below, such as PDF_SUPPORTED_FILES, are not declared here and are reached without
 * qualification through the StringConstants interface.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, StringConstants {

    /**
     * The list object passed in is stored as is, not copied, so rows removed here after a delete
     * or unfavorite also disappear from the caller's list.
     */
    private ArrayList<FileModel> fileModelArrayList;
    private Context context;
    /**
     * When true, getItemCount reports one extra slot past the data, and getItemViewType maps that
     * slot to VIEW_PROG.
     */
    public boolean isFooterEnabled = false;
    /**
     * Codes returned by getItemViewType. VIEW_FOLDER is also passed to the constructor as the
     * screen mode for folder listings.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_FOLDER = 2;
    public static final int VIEW_GRID = 3;
    /**
     * The screen mode given at construction, not the type of any one row. VIEW_GRID adds Duplicate
     * to the menu, VIEW_ITEM makes an unfavorited row leave the list, and the value is passed on
     * to favUpdatedWithChange.
     */
    int viewType;
    /**
     * Rebuilt on every more-options tap by setPopupWindow, so each field holds only the most
     * recently shown popup.
     */
    PopupWindow popupWindow;
    View popUpView;
    /**
     * When either flag is true the adapter acts as a destination picker: more-options buttons are
     * hidden, non-folder rows are dimmed and disabled, and folder taps go to openFolderMoveList.
     */
    boolean canMove;
    boolean canCopy;
    String partitionID;
    /**
     * Id of the item being moved or copied. It is forwarded to the next folder screen only in
     * picker mode.
     */
    String fileID;
    Activity activity;
    /**
     * Last row tapped, set by setSelectedFileModel just before a folder screen is opened from it.
     */
    FileModel fileModel;
    /**
     * Position of the row whose popup was opened last. The menu actions, the rename button and the
     * delete dialog all read it.
     */
    int selectedItemPos;
    /**
     * Scaled more-options icon, built once by setDrawable and shared by every holder.
     */
    Drawable moreOptionIcon;
    /**
     * True shows detail or folder rows and false shows grid cells; toggleItemViewType flips it.
     */
    boolean isSwitchView = true;
    /**
     * Only the second constructor sets this. It stays null otherwise, and then a successful
     * duplicate refreshes nothing.
     */
    RecentFilesFragment recentFilesFragment;

    public FileListAdapter(ArrayList<FileModel> fileModelArrayList, Context ctx, int viewType,
                           String partitionID, boolean canMove, boolean canCopy, String fileID) {
        this.setValue(fileModelArrayList, ctx, viewType, partitionID, canMove, canCopy, fileID);
    }

    public FileListAdapter(ArrayList<FileModel> fileModelArrayList, Context ctx, int viewType,
                           String partitionID, boolean canMove, boolean canCopy, String fileID,
                           RecentFilesFragment recentFilesFragment) {
        // Set before setValue so the fragment is in place once the rest of the state is set.
        this.recentFilesFragment = recentFilesFragment;
        this.setValue(fileModelArrayList, ctx, viewType, partitionID, canMove, canCopy, fileID);
    }

    /**
     * Stores every argument, and also the context cast to Activity. The context must therefore be
     * an Activity, or the cast throws ClassCastException.
     */
    public void setValue(ArrayList<FileModel> fileModelArrayList, Context ctx, int viewType,
                         String partitionID, boolean canMove, boolean canCopy, String fileID) {
        this.fileModelArrayList = fileModelArrayList;
        this.context = ctx;
        this.viewType = viewType;
        this.partitionID = partitionID;
        this.canMove = canMove;
        this.canCopy = canCopy;
        this.fileID = fileID;
        this.activity = ((Activity) ctx);
    }

    public void setPartitionId(String partitionID) {
        this.partitionID = partitionID;
    }

    /**
     * Replaces the data and partition together and redraws every row. Any selectedItemPos still
     * held refers to the old list.
     */
    public void updateValue(ArrayList<FileModel> fileModelArrayList, String partitionID) {
        this.partitionID = partitionID;
        this.fileModelArrayList = fileModelArrayList;
        notifyDataSetChanged();
    }

    /**
     * VIEW_ITEM and VIEW_FOLDER inflate the same detail layout, and Holder decides which views to
     * look up. getItemViewType only returns the four known codes, so the closing null is not
     * reached through this adapter's own type mapping.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_view_details_item, parent, false);
            return new Holder(view, viewType);
        } else if (viewType == VIEW_GRID) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_grid_layout, parent, false);
            return new Holder(view, viewType);
        } else if (viewType == VIEW_FOLDER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_view_details_item, parent, false);
            return new Holder(view, viewType);
        } else if (viewType == VIEW_PROG) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_footer_progress, parent, false);
            return new ProgressHolder(view);
        }
        return null;
    }

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    public void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
    }


    /**
     * Reacts only to the more-options button. Its tag is the row position stored by
     * setMoreOptionVisibility.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more_options_file) {
            // A new popup is built before the position is stored and before showPopup, so the menu
            // callbacks see a fresh window and the right row.
            setPopupWindow();
            setSelectedItemPos((Integer) view.getTag());
            CommonUtilUI.showPopup((Activity) context, view, getPopupWindow(), popUpView,
                    optionList((Integer) view.getTag()), null, menuItemClickLis,
                    true, false, -1);
        }
    }

    /**
     * Builds the menu labels for one row. For example, a favorite, editable, deletable file in a
     * FolderListActivity gives Remove favorite, Rename, Move, Copy, Duplicate, Download and
     * Delete, seven entries; a plain read-only file gives just Mark as favorite and Download.
     */
    private List<String> optionList(int pos) {
        List<String> optionList = new ArrayList<>();
        FileModel fileModel = fileModelArrayList.get(pos);
        if (fileModel.isFav()) {
            optionList.add(context.getString(R.string.remove_fav));
        } else {
            optionList.add(context.getString(R.string.mark_as_fav));
        }

        // Rename, Move and Copy appear only when the file can be edited. Duplicate also needs a
        // FolderListActivity context or grid mode.
        if (fileModel.isCanEdit()) {
            optionList.add(context.getString(R.string.rename));
            optionList.add(context.getString(R.string.move));
            optionList.add(context.getString(R.string.copy));
            if (context instanceof FolderListActivity || viewType == VIEW_GRID) {
                optionList.add(context.getString(R.string.duplicate));
            }
        }
        // Download is always offered, whatever the permissions.
        optionList.add(context.getString(R.string.download));
        if (fileModel.isCanDelete())
            optionList.add(context.getString(R.string.delete));
        return optionList;
    }

    /**
     * Works out the action by comparing the tapped row's trimmed text, ignoring case, with the
     * same string resources optionList used. A label that matches none of them does nothing.
     */
    AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // The popup is dismissed first, so it closes even if the chosen action throws.
                if (getPopupWindow() != null && getPopupWindow().isShowing())
                    getPopupWindow().dismiss();
                TextView textView = view.findViewById(R.id.option_text);
                String item = textView.getText().toString().trim();
                if (item.equalsIgnoreCase(context.getString(R.string.mark_as_fav))) {
                    apiExecution(view, "favoriteFile", getSelectedItemPos(), "");
                } else if (item.equalsIgnoreCase(context.getString(R.string.remove_fav))) {
                    apiExecution(view, "unfavoriteFile", getSelectedItemPos(), "");
                } else if (item.equalsIgnoreCase(context.getString(R.string.delete))) {
                    // Delete and rename only open dialogs here. The network call happens later
                    // from the dialog's confirm button, using selectedItemPos again.
                    openDeleteDialogBox(fileModelArrayList.get(selectedItemPos));
                } else if (item.equalsIgnoreCase(context.getString(R.string.rename))) {
                    renameFile(fileModelArrayList.get(selectedItemPos));
                } else if (item.equalsIgnoreCase(context.getString(R.string.download))) {
                    // Passes the chosen row's model, its download URL, file name and file id to
                    // DownloadManagerFile.
                    new DownloadManagerFile().downloadFile(fileModelArrayList.get(selectedItemPos), fileModelArrayList.get(selectedItemPos).getDownloadUrl(), fileModelArrayList.get(selectedItemPos).getFileName(), context, true, null, fileModelArrayList.get(selectedItemPos).getFileId());
                } else if (item.equalsIgnoreCase(context.getString(R.string.add_comment))) {
                    context.startActivity(new Intent(context, CommentActivity.class).putExtra("fileId", fileModelArrayList.get(selectedItemPos).getFileId()));
                } else if (item.equalsIgnoreCase(context.getString(R.string.move))) {
                    // Move and Copy both open a folder picker with isFolder false, so the picker
                    // gets this file's id and the "folders" origin. Only the flag for the action
                    // differs.
                    openFolderListActivity(fileModelArrayList.get(selectedItemPos), partitionID, true, false, false);

                } else if (item.equalsIgnoreCase(context.getString(R.string.copy))) {
                    openFolderListActivity(fileModelArrayList.get(selectedItemPos), partitionID, false, true, false);
                } else if (item.equalsIgnoreCase(context.getString(R.string.duplicate))) {
                    // do duplicate
                    if (context instanceof FolderListActivity)
                        ((FolderListActivity) context).duplicateFile(fileModelArrayList.get(selectedItemPos));
                    else {
                        duplicateFile(fileModelArrayList.get(selectedItemPos));
                    }
                }


            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };


    /**
     * Inflates a new popup view on each call, so an earlier popup's list never carries over.
     * Failures are only logged, which leaves the previous fields in place.
     */
    public void setPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(context, popUpView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    // Copies the file in place and refreshes the recent files list on success
    public void duplicateFile(FileModel selectedModel) {
        // Without a network connection it only shows a toast. With a connection but an empty file
        // id it silently does nothing.
        if (NetworkUtil.isInternetavailable(activity)) {
            if (!TextUtils.isEmpty(selectedModel.getFileId())) {
                Bundle fileObject = new Bundle();
                fileObject.putString("scopeID", AppController.getInstance().currentScopeId);
                fileObject.putString("partitionId", partitionID);
                fileObject.putString("fileId", selectedModel.getFileId());
                // The copy request carries the current scope, the adapter's partition and the file
                // id, with the action set to copy.
                fileObject.putString("action", "copy");

                String copyRequest = ConnectAPIHandler.INSTANCE.fileAction(fileObject);

                ApiUtils.commonExecutionAPIMethod(context, "fileAction", copyRequest, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (response.has("fileAction")) {
                                JSONObject oStatus = response.getJSONObject("fileAction");
                                // Success needs fileAction.result equal to "success", ignoring
                                // case. Only then is the recent-files fragment, if there is one,
                                // asked to reload, since the adapter's own list gets no new row.
                                if (oStatus.has("result") && oStatus.getString("result").equalsIgnoreCase("success")) {
                                    if (recentFilesFragment != null) {
                                        recentFilesFragment.pullRefresh();
                                    }
                                } else {
                                    // A server-supplied reason is preferred over the generic
                                    // message. A reply without a fileAction key gives no feedback
                                    // at all.
                                    if (oStatus.has("reason")) {
                                        Toast.makeText(activity, oStatus.optString("reason"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits the name at its last dot so only the base name can be edited while the extension
     * stays fixed. For example, "report.final.pdf" gives the base "report.final" and the extension
     * ".pdf"; "notes" gives "notes" and an empty extension; ".env" gives an empty base and ".env".
     */
    public void renameFile(FileModel fileModel) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context,
                    R.style.AlertDialogStyle);

            String fileName = fileModel.getFileName();
            int dotIndex = fileName.lastIndexOf(".");
            String baseName;
            String extension;
            if (dotIndex != -1) {
                baseName = fileName.substring(0, dotIndex);
                extension = fileName.substring(dotIndex);
            } else {
                baseName = fileName;
                extension = "";
            }

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);


            // Width 0 with weight 1 lets the edit box take all the space the extension label does
            // not need, so long names never push the extension off the dialog.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.setMargins(Utils.int2dp(context, 24), Utils.int2dp(context, 10),
                    Utils.int2dp(context, 4), 0);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams1.setMargins(0, Utils.int2dp(context, 10),
                    Utils.int2dp(context, 24), 0);

            EditText editText = new EditText(context);
            editText.setMaxLines(1);
            editText.setSingleLine();
            editText.setGravity(Gravity.LEFT);
            // Only the base name goes into the editable field. The extension shows as a grey label
            // next to it and is added back on submit.
            editText.setText(baseName);

            TextView textView = new TextView(context);
            textView.setText(extension);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            alert.setTitle(context.getString(R.string.rename) + " " + context.getString(R.string.file).toLowerCase());

            layout.addView(editText, layoutParams);
            layout.addView(textView, layoutParams1);

            alert.setView(layout);
            alert.setNegativeButton(context.getString(R.string.dialog_button_cancel), (dialog, whichButton) -> {
                CommonUtilUI.hideKeyboardUsingView(activity, editText);
                dialog.dismiss();
            });
            // The builder gets an empty listener only so the positive button exists. Its real
            // handler is set on the button after show(), which stops the dialog from closing by
            // itself when the name is empty.
            alert.setPositiveButton(context.getString(R.string.rename), (dialog, whichButton) -> {

            });

            AlertDialog dialog = alert.create();
            dialog.show();
            editText.requestFocus();
            // Opening the keyboard after a short delay gives the just-shown dialog time to take
            // focus, so the request is not lost.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                CommonUtilUI.showKeyboard(activity, editText);
            }, 100);
            // getButton returns the buttons only after the dialog has been shown, which is why the
            // styling and the listener come after show().
            Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setTextColor(ContextCompat.getColor(context, R.color.search_icon_tint));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String editTextValue = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(editTextValue)) {
                    CommonUtilUI.hideKeyboardUsingView(activity, editText);
                    // For example, typing "summary" for "report.pdf" submits "summary.pdf". The
                    // text is trimmed first, and input that is only spaces counts as empty and
                    // only shows a toast.
                    editTextValue = editTextValue + extension;
                    // The new name is kept on the row as a pending value; the success branch of
                    // apiExecution copies it into the file name only if the server accepts it.
                    fileModelArrayList.get(selectedItemPos).setRenameTemp(editTextValue);
                    dialog.dismiss();
                    apiExecution(null, "renameFile", getSelectedItemPos(), editTextValue);
                } else {
                    Toast.makeText(context, context.getString(R.string.file_name_empty_msg), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fills the placeholder token in both the message and the title with the word "file" and the
     * file's name. Deleting happens only on the positive button, and it uses the stored
     * selectedItemPos, not the model passed in.
     */
    public void openDeleteDialogBox(FileModel selectedModel) {
        try {
            CommonUtils.showAlertDialog(context, context.getResources().getString(R.string.general_delete_alert_msg)
                    .replace("*^$@_APPTYPE_*^$@", context.getString(R.string.file).toLowerCase() + " "
                            + selectedModel.getFileName()), context.getString(R.string.delete_general_title)
                    .replace("*^$@_APPTYPE_*^$@", context.getString(R.string.file) + " " + selectedModel.getFileName()),
                    context.getString(R.string.delete),
                    context.getString(R.string.dialog_button_cancel),
                    false, new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            apiExecution(null, "deleteFile", getSelectedItemPos(), "");
                        }

                        @Override
                        public void negativeCallback() {
                        }

                        @Override
                        public void onCancelClickedCallback() {

                        }
                    });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Builds one request Bundle and picks the request builder from the method name. The matching
     * reply key then decides how the local row changes. The position parameter hides the field on
     * purpose: the callback uses the value captured at call time, so a later popup on another row
     * cannot redirect the result.
     */
    private void apiExecution(View v, String method, int selectedItemPos, String name) {
        try {
            FileModel fileModel = fileModelArrayList.get(selectedItemPos);

            Bundle fileObject = new Bundle();
            fileObject.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            fileObject.putString("fileId", fileModel.getFileId());

            if (method.equalsIgnoreCase("renameFile")) {
                // The new name is trimmed and URL-encoded as UTF-8 before it goes into the
                // request, so spaces or symbols in it survive the request.
                fileObject.putString("fileName", URLEncoder.encode(name.trim(), "utf-8"));
            }

            // Only delete carries the partition, and only when one is set.
            if (method.equalsIgnoreCase("deleteFile") && !TextUtils.isEmpty(partitionID)) {
                fileObject.putString("partitionId", partitionID);
            }
            String objectApi = "";
            if (method.equalsIgnoreCase("favoriteFile")) {
                objectApi = ConnectAPIHandler.INSTANCE.favoriteFile(fileObject);
            } else if (method.equalsIgnoreCase("unfavoriteFile")) {
                objectApi = ConnectAPIHandler.INSTANCE.unfavoriteFile(fileObject);
            } else if (method.equalsIgnoreCase("renameFile")) {
                objectApi = ConnectAPIHandler.INSTANCE.renameFile(fileObject);
            } else if (method.equalsIgnoreCase("deleteFile")) {
                objectApi = ConnectAPIHandler.INSTANCE.deleteFile(fileObject);
            }

            // The position, as a string, is passed as the request label to the shared API helper.
            ApiUtils.commonExecutionAPIMethod(context, "" + selectedItemPos, objectApi, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject mainObject) {
                    try {
                        // The reply's top-level key tells which action finished; each branch reads
                        // its own result object and checks it with isSuccess.
                        if (mainObject != null && mainObject.has("unfavoriteFile")) {
                            JSONObject oResult = mainObject.getJSONObject("unfavoriteFile");
                            if (isSuccess(oResult)) {
                                fileModelArrayList.get(selectedItemPos).setFav(false);
                                if (viewType == VIEW_ITEM) {
                                    // In VIEW_ITEM mode an unfavorited file also leaves the list,
                                    // so the rows after it move up by one.
                                    fileModelArrayList.remove(selectedItemPos);
                                }
                                // Tells a hosting files fragment that favorites changed, so its
                                // other views can refresh.
                                setUpdatePos();

                            }
                        } else if (mainObject != null && mainObject.has("favoriteFile")) {
                            JSONObject oResult = mainObject.getJSONObject("favoriteFile");
                            setUpdatePos();
                            if (isSuccess(oResult)) {
                                fileModelArrayList.get(selectedItemPos).setFav(true);
                            }
                        } else if (mainObject != null && mainObject.has("renameFile")) {
                            setUpdatePos();
                            JSONObject oResult = mainObject.getJSONObject("renameFile");
                            if (isSuccess(oResult)) {
                                // The pending name from the rename dialog is applied only if it is
                                // non-empty; a failed rename leaves the shown name unchanged.
                                if (!TextUtils.isEmpty(fileModelArrayList.get(selectedItemPos).getRenameTemp())) {
                                    fileModelArrayList.get(selectedItemPos).setFileName(fileModelArrayList.get(selectedItemPos).getRenameTemp());
                                }
                            }
                        } else if (mainObject != null && mainObject.has("deleteFile")) {
                            setUpdatePos();
                            JSONObject oResult = mainObject.getJSONObject("deleteFile");
                            if (isSuccess(oResult)) {
                                // Removes the row only after the server confirms the delete.
                                // notifyDataSetChanged below then redraws, and positions after the
                                // removed row move down by one.
                                fileModelArrayList.remove(selectedItemPos);
                            }
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String message) {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only acts when the context is a BaseActivity and the fragment in R.id.fragment_container is
     * a FileMainActivity. The class name is compared, so subclasses do not match.
     */
    public void setUpdatePos() {
        if (context instanceof BaseActivity) {
            FragmentManager fm = ((BaseActivity) context).getSupportFragmentManager();
            if (fm != null && fm.getFragments() != null && fm.getFragments().size() > 0) {
                if (fm.findFragmentById(R.id.fragment_container).getClass().getName().equals(FileMainActivity.class.getName())) {
                    ((FileMainActivity) fm.findFragmentById(R.id.fragment_container)).favUpdatedWithChange(viewType);
                }
            }
        }
    }

    /**
     * True only when the object has a "response" value equal to "success", ignoring case. A null
     * object, a missing key or any exception gives false.
     */
    private boolean isSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("response") && jsonObject.getString("response").equalsIgnoreCase("success")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return false;
        }
    }

    /**
     * Detail and grid rows share setViewItemValue. Folder rows are bound inline with a fixed
     * folder icon and no subtitle, and the footer only sets its spinner to indeterminate.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (viewHolder != null) {
            if (getItemViewType(pos) == VIEW_ITEM) {
                setViewItemValue((Holder) viewHolder, pos);
            } else if (getItemViewType(pos) == VIEW_GRID) {
                setViewItemValue((Holder) viewHolder, pos);
            } else if (getItemViewType(pos) == VIEW_FOLDER) {
                if (fileModelArrayList != null && fileModelArrayList.size() > 0) {
                    ((Holder) viewHolder).fileName.setText(fileModelArrayList.get(pos).getFileName());
                    ((Holder) viewHolder).fileSize.setVisibility(View.GONE);
                    ((Holder) viewHolder).fileTypeImg.setImageResource(R.drawable.ic_folder);
                    ((Holder) viewHolder).fileTypeImg.setTag(pos);
                    ((Holder) viewHolder).fileTypeImg.setOnClickListener(this);
                    setMoreOptionVisibility(((Holder) viewHolder), pos);
                }
                ((Holder) viewHolder).itemView.setTag(pos);
                ((Holder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        FileModel fm = fileModelArrayList.get(pos);
                        setSelectedFileModel(fileModelArrayList.get(pos));

                        // A FolderListActivity that was not opened from "folders" just adds the
                        // tapped folder to its own path instead of starting a new screen.
                        if (context instanceof FolderListActivity && !((FolderListActivity) context).from.equalsIgnoreCase("folders")) {
                            ((FolderListActivity) context).addViewToPath(getFileModel());
                        } else {
                            // In picker mode the tapped folder becomes the next destination
                            // through openFolderMoveList. Outside a FolderListActivity that tap
                            // does nothing.
                            if (canMove || canCopy) {
                                if (context instanceof FolderListActivity) {
                                    ((FolderListActivity) context).openFolderMoveList(fm.getFileId(), fileID, fm.getFileName(),
                                            partitionID, canMove);
                                }
                            } else {
                                // Outside picker mode a new folder screen opens with isFolder
                                // true, so it receives the folder id and name. canMove is false on
                                // this branch.
                                openFolderListActivity(getFileModel(), partitionID, canMove, false, true);
                            }

                        }
                    }
                });
                setVisibilityBottomView(((Holder) viewHolder), pos);
            } else if (getItemViewType(pos) == VIEW_PROG) {
                ((ProgressHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * For example, 10 files with the footer on give 11 positions, and position 10 is the progress
     * row.
     */
    @Override
    public int getItemCount() {
        if (isFooterEnabled)
            return fileModelArrayList.size() + 1;
        else if (fileModelArrayList != null) {
            return fileModelArrayList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data size becomes the footer when the footer is on.
        // Otherwise grid mode overrides the constructor's mode, and a folder listing gives
        // VIEW_FOLDER while every other mode gives VIEW_ITEM.
        if (isFooterEnabled && position >= fileModelArrayList.size())
            return VIEW_PROG;
        else {
            if (!isSwitchView) {
                return VIEW_GRID;
            } else {
                return (viewType == VIEW_FOLDER) ? VIEW_FOLDER : VIEW_ITEM;
            }
        }
    }

    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Builds the 22dp icon only the first time and reuses it for all holders. The drawable
     * resource must be a BitmapDrawable, or the cast throws.
     */
    public void setDrawable() {
        if (moreOptionIcon == null) {
            Bitmap bitmap = ((BitmapDrawable) CommonUtils.getDrawable(context,
                    R.drawable.ic_more_vertical)).getBitmap();
            moreOptionIcon = new BitmapDrawable(context.getResources(),
                    Bitmap.createScaledBitmap(bitmap, Utils.int2dp(context,
                            22), Utils.int2dp(context, 22), true));
        }
    }


    /**
     * Looks up the views shared by every row layout. holder.view is null when the inflated layout
     * has no groups_end_line, which setVisibilityBottomView allows for.
     */
    private void initViewItem(Holder mainHolder, View v) {
        mainHolder.fileTypeImg = v.findViewById(R.id.file_type_img);

        mainHolder.moreOptionsImg = v.findViewById(R.id.more_options_file);
        setDrawable();
        mainHolder.moreOptionsImg.setImageDrawable(moreOptionIcon);
        mainHolder.fileName = v.findViewById(R.id.file_name);
        mainHolder.fileSize = v.findViewById(R.id.file_size);
        mainHolder.view = v.findViewById(R.id.groups_end_line);
    }

    /**
     * Both branches set the foreground and the enabled state because holders are recycled. Without
     * the else branch, a file row dimmed in picker mode would stay dimmed when its holder is
     * reused for a folder.
     */
    private void setForeGroundTransparency(Holder holder, int pos) {
        boolean isFolder = fileModelArrayList.get(pos).getFileType().equalsIgnoreCase("folder");
        if ((canMove || canCopy) && !isFolder) {
            holder.itemView.setEnabled(false);
            ColorDrawable colorDrawable = new ColorDrawable(context.getColor(R.color.color_transparency_50));
            holder.itemView.setForeground(colorDrawable);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(context.getColor(R.color.color_transparency));
            holder.itemView.setForeground(colorDrawable);
            holder.itemView.setEnabled(true);
        }
    }

    /**
     * In picker mode the button is hidden and gets no position tag. Outside picker mode the tag
     * carries the row position that onClick reads.
     */
    public void setMoreOptionVisibility(Holder holder, int pos) {
        holder.moreOptionsImg.setVisibility(View.VISIBLE);
        if (canMove || canCopy) {
            holder.moreOptionsImg.setVisibility(View.GONE);
            holder.moreOptionsImg.setOnClickListener(this);
        } else {
            holder.moreOptionsImg.setVisibility(View.VISIBLE);
            holder.moreOptionsImg.setTag(pos);
            holder.moreOptionsImg.setOnClickListener(this);
        }
    }

    /**
     * Binds name, a subtitle of the form "owner, time", the type icon, a favorite marker and the
     * tap routing for one file or folder row. Nothing is bound when the list is empty.
     */
    private void setViewItemValue(Holder holder, int pos) {
        if (fileModelArrayList != null && fileModelArrayList.size() > 0) {
            holder.fileName.setText(fileModelArrayList.get(pos).getFileName());
            holder.fileSize.setText(fileModelArrayList.get(pos).getUserDetailName() + ", " + fileModelArrayList.get(pos).getFormatedTime());
            int fileResources = CommonUtils.getFileExtensionIcon(fileModelArrayList.get(pos).getFileName(),
                    fileModelArrayList.get(pos).getFileType());
            setForeGroundTransparency(holder, pos);
            setMoreOptionVisibility(holder, pos);
            holder.fileTypeImg.setImageResource(fileResources);
            holder.fileTypeImg.setTag(pos);
            holder.fileTypeImg.setOnClickListener(this);
            // Favorites get a 16dp icon after the name, tinted with the medium priority color. The
            // else branch clears it so a recycled holder does not keep a star from an earlier row.
            if (fileModelArrayList.get(pos).isFav()) {
                Bitmap bitmap = ((BitmapDrawable) CommonUtils
                        .getDrawable(context, R.drawable.ic_events_willnotgo))
                        .getBitmap();
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                        Bitmap.createScaledBitmap(bitmap, Utils.int2dp(context,
                                16), Utils.int2dp(context, 16), true));
                holder.fileName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                holder.fileName.setCompoundDrawablePadding(20);

                ColorStateList colorStateList = ColorStateList.valueOf(CommonUtils.getColor(context,
                        R.color.medium_priority));
                holder.fileName.setCompoundDrawableTintList(colorStateList);
            } else {
                holder.fileName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.itemView.setTag(pos);
            // Reads the position from the tag at tap time rather than capturing pos, so the
            // listener follows whatever row the holder is currently bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    FileModel fm = fileModelArrayList.get(pos);
                    setSelectedFileModel(fileModelArrayList.get(pos));
                    // Folder rows inside this adapter open like in the folder branch: added to the
                    // path in a FolderListActivity, or opened in a new folder screen elsewhere.
                    if (fileModelArrayList.get(pos).getFileType().equalsIgnoreCase("folder")) {
                        if (context instanceof FolderListActivity) {
                            ((FolderListActivity) context).addViewToPath(getFileModel());
                        } else {
                            openFolderListActivity(getFileModel(), partitionID, false, false, true);
                        }
                    } else {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        // A copy already stored on the device is tried first. A sheet or writer
                        // file opens in its app when ZohoSheetUtils or ZohoWriterUtils reports it
                        // available; otherwise the local file opens directly, and each successful
                        // open returns right away.
                        if (!TextUtils.isEmpty(fm.getFileId()) && CommonUtils.ifAttachmentAvailableInLocal(fm.getFileId(), context)) {

                            if (!TextUtils.isEmpty(fm.getFileType()) && fm.getFileType().equalsIgnoreCase("zohosheet")) {
                                if (ZohoSheetUtils.checkZohoSheet(context)) {
                                    ZohoSheetUtils.openZohoSheet((Activity) context, CommonUtils.isZohoSheetFile(
                                            fm.getFileType(), fm.getExtension()), fm.getFileId(), "");
                                    return;
                                }
                            } else if (!TextUtils.isEmpty(fm.getFileType()) && fm.getFileType().equalsIgnoreCase("writer")
                                    && ZohoWriterUtils.checkZohoWriter(context)) {
                                ZohoWriterUtils.openWriterDocument(context, fm.getFileId(), "");
                                return;
                            }

                            // If no local path is found, the code goes on to the remote handling
                            // below even though the attachment check passed.
                            String path = CommonUtils.getFilePathUsingId(fm.getFileId(), context);
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                CommonUtils.openFile(file, context, false, fm.getFileId());
                                return;
                            }
                        }
                        // With no local copy, the first matching rule wins, in this order: image,
                        // video or audio, PDF, document or writer, web-viewable extension, an app
                        // that can open it, and finally spreadsheet or the download preview. An
                        // extension found in two arrays is handled by the earlier one.
                        if (fm.getFileType().equalsIgnoreCase("image")) {
                            new CommonUtils().openFilesUsingExtension(fm, context, null, true);
                        } else if (CommonUtils.isTypePresentInArray(VIDEO_SUPPORTED_FILES, fm.getExtension())
                                || CommonUtils.isTypePresentInArray(AUDIO_SUPPORTED_FILES, fm.getExtension())) {
                            Intent intent = new Intent(context, ImageViewer.class);
                            intent.putExtra("fileModel", fm);
                            intent.putExtra("from", "docs");
                            context.startActivity(intent);
                        } else if (CommonUtils.isTypePresentInArray(PDF_SUPPORTED_FILES, fm.getExtension())) {
                            Intent intent = new Intent(context, PDFViewerActivity.class);
                            intent.putExtra("fileModel", fm);
                            intent.putExtra("from", "docs");
                            context.startActivity(intent);
                        } else if (CommonUtils.isTypePresentInArray(DOCUMENTS_SUPPORTED_FILES, fm.getExtension())
                                || fm.getFileType().equalsIgnoreCase("writer")) {
                            // Writer-type documents open in the writer app when it is available;
                            // otherwise the download preview screen shows them.
                            if (ZohoWriterUtils.checkZohoWriter(context)) {
                                ZohoWriterUtils.openWriterDocument(context, fm.getFileId(), "");
                            } else {
                                Intent intent = new Intent(context, DownloadPreviewScreen.class);
                                intent.putExtra("fileModel", fm);
                                intent.putExtra("from", "docs");
                                context.startActivity(intent);
                            }

                        } else if (CommonUtils.isTypePresentInArray(SUPPORTED_FILE_TYPE, fm.getExtension())) {
                            Intent i = new Intent(context, ViewFilesInWebView.class);
                            i.putExtra("fileModel", fm);
                            context.startActivity(i);
                        } else if (CommonUtils.openFileUsingApp(context, fm.getFileLocalPath(), fm.getFileType())) {
                            new CommonUtils().openFilesUsingExtension(fm, context, null, true);
                        } else {
                            // zohosheet
                            if (CommonUtils.isTypePresentInArray(SPREADSHEET_SUPPORTED_FILES, fm.getExtension()) || fm.getFileType().equalsIgnoreCase("zohosheet")) {
                                if (ZohoSheetUtils.checkZohoSheet(context)) {
                                    ZohoSheetUtils.openZohoSheet((Activity) context, CommonUtils.isZohoSheetFile(
                                            fm.getFileType(), fm.getExtension()), fm.getFileId(), "");
                                } else {
                                    Intent intent = new Intent(context, DownloadPreviewScreen.class);
                                    intent.putExtra("fileModel", fm);
                                    intent.putExtra("from", "docs");
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(context, DownloadPreviewScreen.class);
                                intent.putExtra("fileModel", fm);
                                intent.putExtra("from", "docs");
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
            setVisibilityBottomView(holder, pos);
        }
    }

    /**
     * Hides the divider under the last row only. For example, with 5 files the row at position 4
     * has no line and positions 0 to 3 show one.
     */
    private void setVisibilityBottomView(Holder holder, int pos) {
        try {
            if (holder.view != null) {
                if (pos == fileModelArrayList.size() - 1) {
                    holder.view.setVisibility(View.GONE);
                } else {
                    holder.view.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setSelectedFileModel(FileModel fm) {
        this.fileModel = fm;
    }

    public FileModel getFileModel() {
        return fileModel;
    }


    /**
     * Detail and folder rows use the same views, and grid cells also look up fileImg, which stays
     * null for the other types. Lookup failures are logged and leave the fields null.
     */
    public class Holder extends RecyclerView.ViewHolder {

        CustomTextView fileName, fileSize;
        ImageView moreOptionsImg, fileTypeImg, fileImg;
        View view;

        public Holder(View itemView, int viewType) {
            super(itemView);
            try {
                if (viewType == VIEW_ITEM || (viewType == VIEW_FOLDER)) {
                    initViewItem(Holder.this, itemView);
                } else if (viewType == VIEW_GRID) {
                    initViewItem(Holder.this, itemView);
                    fileImg = itemView.findViewById(R.id.file_img);

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    public void setFooterEnabled(boolean isEnbaled) {
        this.isFooterEnabled = isEnbaled;
    }

    /**
     * Flips between list and grid and returns the new value, true meaning list. It does not
     * redraw, so the caller has to refresh the RecyclerView for the change to show.
     */
    public boolean toggleItemViewType() {
        isSwitchView = !isSwitchView;
        return isSwitchView;
    }

    /**
     * With isFolder false the screen gets the item's own id as fileId and the "folders" origin, as
     * for Move and Copy. With isFolder true it gets the folder's id and name as the place to
     * browse, plus the adapter's fileID only in move or copy mode. For example, copying file X
     * gives fileId X, from "folders" and canCopy true.
     */
    private void openFolderListActivity(FileModel oObject, String pId, boolean canMove, boolean canCopy, boolean isFolder) {
        Intent intent = new Intent(context, FolderListActivity.class);
        if (!isFolder) {
            intent.putExtra("fileId", oObject.getFileId());
            intent.putExtra("from", "folders");
        } else {
            intent.putExtra("folderID", (oObject.getFileId()));
            if (canMove || canCopy) {
                intent.putExtra("fileId", fileID);
            }
            intent.putExtra("folderName", oObject.getFileName());
        }
        intent.putExtra("partitionId", pId);
        intent.putExtra("canMove", canMove);
        intent.putExtra("canCopy", canCopy);
        context.startActivity(intent);
    }

}
