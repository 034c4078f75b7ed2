package com.zoho.zohopulse.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.applock.AppLockUtils;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.GalleryMethodCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.UploadStatusListener;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.FilePolicyPref;
import com.zoho.zohopulse.commonUtils.LoggerUtil;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.UploadStatusChecker;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel;
import com.zoho.zohopulse.customFieldsTask.CustomFileUploadCallBack;
import com.zoho.zohopulse.files.comment.CommentActivity;
import com.zoho.zohopulse.fileupload.FileUploadAdapter;
import com.zoho.zohopulse.fileupload.FileUploadService;
import com.zoho.zohopulse.fileupload.PhotoAdapter;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.groups.create.CreateGroupActivity;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.profile.EditProfile;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil;
import com.zoho.zohopulse.viewutils.AttachmentOptionBottomSheet;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the PhotoAdapter delete and retry listeners so the PhotoAdapter built in
 * loadPhotoLoader reports row actions back here. It also implements GalleryMethodCallback, so the
 * same camera, gallery, folder, progress and completion methods serve both as outside entry points
 * and as fallbacks when no galleryMethodCallback is supplied.
 */
public class GalleryRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PhotoAdapter.onDeleteButtonClickListener, PhotoAdapter.onRetryButtonClickListener, CommonStringUtils , GalleryMethodCallback {
    /**
     * Used both as a plain Context and, through casts, as the hosting Activity for permission
     * requests, startActivityForResult and runOnUiThread. Most branches test its concrete screen
     * type to pick layouts, APIs and follow-up calls, so a non-Activity context makes every
     * Activity cast throw; those exceptions are caught and only logged.
     */
    Context context;
    /**
     * Target of the single-image constructors. When it is set and mainRecyclerView is null,
     * finished picks go to the profile screen or to galleryMethodCallback instead of to an
     * attachment list.
     */
    ImageView imageView;

    /**
     * Only IMAGE changes behaviour: openFolder then limits the document chooser to image MIME
     * types. Any other value, or null, lets every type through.
     */
    AttachmentOptionBottomSheet.FileType fileType;
    /**
     * Optional delegate. When present, the click handlers forward camera, gallery and folder
     * actions to it instead of launching them here, and progress and completion are also passed on
     * to it.
     */
    private GalleryMethodCallback galleryMethodCallback;
    /**
     * Size of uploadExecutor's fixed pool, so at most three FileUploadService jobs run at the same
     * time. A fourth submitted job waits in the pool queue until one of the three threads is free.
     */
    private static final int MAX_PARALLEL_UPLOADS = 3; // FILE UPLOAD CONCURRENT LIMIT
    /**
     * Used by postDelayedFileUploadCompletion when a video upload's server status cannot be
     * confirmed or no file id can be read, so completion is still reported, three seconds later.
     */
    private static final long FILE_UPLOAD_COMPLETION_DELAY_MS = 3000L;
    /**
     * Device image paths shown as thumbnails. Adapter position p, for p of 3 or more, maps to
     * index p - 3, because positions 0 to 2 are the fixed action tiles; for example position 7
     * shows imageUrls[4].
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * One flag per entry of imageUrls, read by onBindViewHolder to show the selection overlay. It
     * must stay the same length as imageUrls, which is why selectedFileUploadService rebuilds it
     * with one false per URL.
     */
    ArrayList<Boolean> isSelected = new ArrayList<>();
    /**
     * Server file ids deleted in this session, exposed through getRemovedFileIds and emptied only
     * by clearRemovedFilesIds.
     */
    private ArrayList<String> removedFileIds = new ArrayList<>();
    /**
     * Server file ids of finished uploads, appended in setCompleteStatus and taken out again when
     * the same file is deleted. In single-selection mode it holds only the latest id.
     */
    private ArrayList<String> addedFileIds = new ArrayList<>();
    private boolean isFilesReordered = false;
    /**
     * List that shows photoAdapter. loadPhotoLoader attaches the adapter on first use and hides
     * the list when imageUploadModelArray is empty. It is null for the ImageView constructors, and
     * that null routes results to the ImageView branches.
     */
    private RecyclerView mainRecyclerView;
    private ArrayList<Thread> isAliveThreadArray = new ArrayList<>();

    /**
     * Paths of thumbnails ticked in the grid. Its size plus the number of rows in
     * imageUploadModelArray is what the click handlers compare against the attachment limit.
     */
    private ArrayList<String> selectedImg = new ArrayList<>();
    /**
     * Pending picks, stored as URI strings, waiting for selectedFileUploadService. It is
     * index-aligned with selectedFileUri, so entries must be added to both together, and both are
     * cleared after each batch.
     */
    private ArrayList<String> selectedFilePath = new ArrayList<>();
    /**
     * Parsed URIs for the strings in selectedFilePath at the same index; selectedFileUploadService
     * reads MIME type, name and size through them.
     */
    private ArrayList<Uri> selectedFileUri = new ArrayList<>();
    /**
     * Last uploadedFiles array parsed by uploadIdFromResponse; it is replaced on every parse
     * rather than added to.
     */
    private JSONArray uploadedFilesIds = new JSONArray();
    /**
     * Every attachment row, whether still uploading or finished. The PhotoAdapter is given this
     * list, and completion callbacks find rows in the PhotoAdapter data by uploadId or tempFileId.
     */
    public ArrayList<CustomGallery> imageUploadModelArray = new ArrayList<>();
    /**
     * Running count of grid selections. Each tile click resets it from selectedImg.size() before
     * the limit checks, so it starts each click in step with selectedImg.
     */
    private int selectedImgCnt = 0;
    /**
     * When true, each new pick replaces the previous one: the pending lists and
     * imageUploadModelArray are cleared, a grid tap starts the upload at once, and addedFileIds
     * keeps only the latest id.
     */
    public boolean isSingleSelection = false;
    /**
     * MediaStore entry created in openCamera for the camera app to write into, and read back in
     * onCaptureImageResult. Both calls must therefore reach the same adapter instance, or the
     * capture result has no URI to query.
     */
    private Uri mCapturedImageURI;
    /**
     * Only affects the grid: when false, position 2 is not drawn as the folder tile.
     */
    private boolean addFolder;
    public PhotoAdapter photoAdapter;
    private boolean isCommentMode = false;
    private boolean forUserProfile = false;
    /**
     * Id of the custom field this adapter uploads into, copied from customFieldsModel in the
     * custom-field constructors.
     */
    private String customFieldId;
    /**
     * When set, the adapter manages a single custom-field file: the saved value is shown as a
     * finished row, local paths are mirrored onto the model, and upload results are written back
     * into it.
     */
    private CustomFieldsModel customFieldsModel;
    public String taskId;
    public String streamID;
    /**
     * A non-empty value makes the upload job call uploadCustomFieldsFile instead of uploadFile; it
     * is passed to FileUploadService together with taskId and streamID.
     */
    public String fileUploadCustomFieldsUrl;
    /**
     * When set, upload results go to this callback, and the context and onFileUploadInProgress
     * listeners are skipped for progress-start and error reporting.
     */
    private CustomFileUploadCallBack customFileUploadCallBack;
    /**
     * When true, postAttachementdeleteProcess keeps the file and shows the mandatory-selection
     * toast instead of removing the row.
     */
    public boolean isCustomUploadMandatory;
    /**
     * Set from outside; deleteFile prefers it over the task screen's own onDeleteFileButtonClick
     * when reporting a deleted row.
     */
    public FileUploadAdapter.onDeleteFileButtonClickListener onDeleteFileButtonClickListener;
    /**
     * Receives the finished row and its position from setCompleteStatus when no custom-field
     * callback is set.
     */
    public FileUploadAdapter.onFileUploadCompleteListener onFileUploadCompleteListener;
    /**
     * Passed to every FileUploadService job. An upload job also sets it to true on the task screen
     * when the task model is not in create mode, and that write happens on a pool thread.
     */
    private boolean isTaskUpdate;
    public String streamType;
    /**
     * Bound to the main looper; completion work from pool threads or status-checker callbacks is
     * posted through it, immediately or after FILE_UPLOAD_COMPLETION_DELAY_MS.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setTaskUpdate(boolean isTaskUpdate) {
        this.isTaskUpdate = isTaskUpdate;
    }

    /**
     * Fallback listener for upload start, error and completion, used only when context does not
     * implement the interface itself.
     */
    public FileUploadService.OnFileUploadInProgress onFileUploadInProgress;
    public String userId;
    /**
     * Copied onto each row built by selectedFileUploadService. The two-argument
     * onPickFileResultCode sets it, and it keeps that value for later batches until the next such
     * call.
     */
    private Boolean isAudioRecord = false;
    /**
     * One pool shared by every upload of this adapter; jobs are queued in submit order and run at
     * most three at once.
     */
    private final ExecutorService uploadExecutor = Executors.newFixedThreadPool(MAX_PARALLEL_UPLOADS);

    //helps to keep a track over the current threads
    private final List<Future<?>> uploadTasks = new ArrayList<>();

    /**
     * All other constructors chain here. It copies imageUrls into a new list and fills isSelected
     * with one false per URL, keeping the two the same length. If imageUrls is null the exception
     * is caught, so both lists stay empty and only the three tiles are counted.
     */
    public GalleryRecAdapter(Context context, RecyclerView groupRecyclerView, int rowResourceId, boolean addFolder, ArrayList<String> imageUrls) {
        this.context = context;
        try {
            this.mainRecyclerView = groupRecyclerView;
            this.addFolder = addFolder;
            this.imageUrls = new ArrayList<String>(imageUrls);
            this.isSelected = new ArrayList<>(imageUrls.size());
            for (int i = 0; i < imageUrls.size(); i++) {
                this.isSelected.add(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Grid with the default row layout and the folder tile; it starts with no thumbnails, so
     * getItemCount returns 3 until imageUrls is filled.
     */
    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, ArrayList<String> arrayImageId) {
        this(context, mRecyclerView, R.layout.gridview_item, true, new ArrayList<String>());
    }

    /**
     * Single-image mode for an ImageView target: no list is attached, each pick replaces the last,
     * and a grid tap uploads right away.
     */
    public GalleryRecAdapter( Context context, ImageView imageView, ArrayList<String> arrayImageId) {
        this(context, null, R.layout.gridview_item, true, new ArrayList<String>());
        this.imageView = imageView;
        this.isSingleSelection = true;
    }

    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, int rowResourceId, ArrayList<String> arrayImageId) {
        this(context, mRecyclerView, rowResourceId, true, new ArrayList<String>());
    }

    /**
     * ImageView target driven by a callback. fileType limits the folder chooser, and
     * galleryMethodCallback receives the actions and statuses; single selection stays off here.
     */
    public GalleryRecAdapter( Context context, ImageView imageView, ArrayList<String> arrayImageId, GalleryMethodCallback galleryMethodCallback, AttachmentOptionBottomSheet.FileType fileType) {
        this(context, null, R.layout.gridview_item, true, new ArrayList<String>());
        this.imageView = imageView;
        this.fileType = fileType;
        this.galleryMethodCallback = galleryMethodCallback;
    }

    /**
     * Grid for comment attachments; isCommentMode keeps task-screen deletes from using the
     * task-attachment API.
     */
    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, ArrayList<String> arrayImageId, boolean isCommentGallery) {
        this(context, mRecyclerView, R.layout.gridview_item, true, new ArrayList<String>());
        this.isCommentMode = isCommentGallery;
    }

    /**
     * Task or stream variant. It chains to the five-argument constructor for the comment flag and
     * callback, then stores the ids and stream type handed to each FileUploadService job.
     */
    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, ArrayList<String> arrayImageId, boolean isCommentGallery, GalleryMethodCallback galleryMethodCallback, boolean isTaskUpdate, String taskId, String streamID , String streamType, FileUploadService.OnFileUploadInProgress onFileUploadInProgress) {
        this(context, mRecyclerView, arrayImageId, isCommentGallery, galleryMethodCallback);
        this.isTaskUpdate = isTaskUpdate;
        this.taskId = taskId;
        this.streamID = streamID;
        this.streamType = streamType;
        this.onFileUploadInProgress = onFileUploadInProgress;
    }

    /**
     * Custom-field variant for a member's profile. customFieldsModel must not be null, since getId
     * is called on it directly. When the field already has a record id, setFileUploadModel shows
     * the stored file as a finished row for this userId.
     */
    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, ArrayList<String> arrayImageId, boolean rowResourceId, GalleryMethodCallback galleryMethodCallback, CustomFieldsModel customFieldsModel, CustomFileUploadCallBack customFileUploadCallBack, String userId) {
        this(context, mRecyclerView, arrayImageId, rowResourceId, galleryMethodCallback);
        this.customFileUploadCallBack = customFileUploadCallBack;
        this.customFieldId = customFieldsModel.getId();
        this.customFieldsModel = customFieldsModel;
        this.userId = userId;
        if (!StringUtils.isEmpty(customFieldsModel.getFieldRecordId())) {
            setFileUploadModel(userId);
        }
    }

    /**
     * Custom-field variant with its own upload URL. Unlike the profile variant, it shows the
     * stored file whenever the field has a value, and it passes an empty member id.
     */
    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, ArrayList<String> arrayImageId, boolean rowResourceId, GalleryMethodCallback galleryMethodCallback, CustomFieldsModel customFieldsModel, CustomFileUploadCallBack customFileUploadCallBack, String fileUploadCustomFieldsUrl, String taskId, String streamId) {
        this(context, mRecyclerView, arrayImageId, rowResourceId, galleryMethodCallback);
        this.customFileUploadCallBack = customFileUploadCallBack;
        this.customFieldId = customFieldsModel.getId();
        this.customFieldsModel = customFieldsModel;
        this.taskId = taskId;
        this.streamID = streamId;
        this.fileUploadCustomFieldsUrl = fileUploadCustomFieldsUrl;
        if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
            setFileUploadModel("");
        }
    }

    /**
     * The boolean parameter is stored as isCommentMode, whatever its name says, and the row layout
     * is always the default grid item.
     */
    public GalleryRecAdapter( Context context, RecyclerView mRecyclerView, ArrayList<String> arrayImageId, boolean rowResourceId, GalleryMethodCallback galleryMethodCallback) {
        this(context, mRecyclerView, R.layout.gridview_item, true, new ArrayList<String>());
        this.isCommentMode = rowResourceId;
        this.galleryMethodCallback = galleryMethodCallback;
    }

    /**
     * Builds one finished row from the field's saved value, so an existing file shows up without
     * being uploaded again. Nothing is added when the value is empty. Progress is marked completed
     * with retry off, and the row keeps the field id as uploadId and the value as fileId.
     */
    private void setFileUploadModel(String userId) {
        CustomGallery galleryModel = new CustomGallery();
        if (!StringUtils.isEmpty(customFieldsModel.getValue())) {
            try {
                // On the profile edit screen, the row is flagged as a profile field, and its path
                // is a download URL built from the current scope, the field id and userId.
                if (context != null && context instanceof EditProfile) {
                    galleryModel.setFromProfileField(true);
                }
                if (context instanceof EditProfile) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("fieldId", customFieldsModel.getId());
                    bundle.putString("memberId", userId);
                    galleryModel.setSdcardPath(ConnectAPIHandler.INSTANCE.downloadCustomFieldFile(bundle));
                } else {
                    // Elsewhere, a local field keeps its own device path, while a stored value is
                    // turned into a view URL by CommonUtils.getViewImage.
                    if (customFieldsModel.isLocal()) {
                        galleryModel.setSdcardPath(customFieldsModel.getSdcardPath());
                    } else {
                        galleryModel.setSdcardPath(CommonUtils.getViewImage(customFieldsModel.getValue(), false));
                    }
                }
                galleryModel.setLocal(customFieldsModel.isLocal());
                galleryModel.setName(customFieldsModel.getFileName());
                galleryModel.setUploadId(customFieldsModel.getId());
                galleryModel.setFileId(customFieldsModel.getValue());
                galleryModel.setContentType(customFieldsModel.getContentType());
                galleryModel.setRetry(false);
                galleryModel.setProgressCompleted(true);
                if (context instanceof ConnectSingleTaskActivity) {
                    // Delete is set only on the task screen: editable and not mandatory gives
                    // true; not editable, or mandatory, gives false. For example, editable and
                    // mandatory together give false.
                    galleryModel.setCanDelete(!customFieldsModel.isEditable() || customFieldsModel.isMandatory() ? false : true);
                }
                galleryModel.setProgress(0);
                // Appends the row and refreshes the PhotoAdapter, creating it on first use.
                setImageUploadModel(galleryModel);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    public void setForUserProfile(boolean forUserProfile) {
        this.forUserProfile = forUserProfile;
    }

    public void setMainRecyclerView(RecyclerView groupRecyclerView) {
        this.mainRecyclerView = groupRecyclerView;
    }

    /**
     * Replaces the whole row list with a copy of the argument, or with an empty list for null,
     * then refreshes the PhotoAdapter and the list visibility.
     */
    public void setImageUploadModelArray(ArrayList<CustomGallery> imageUploadModelArray) {
        try {
            if (imageUploadModelArray != null) {
                this.imageUploadModelArray = new ArrayList<CustomGallery>(imageUploadModelArray);
            } else {
                this.imageUploadModelArray = new ArrayList<CustomGallery>();
            }
            loadPhotoLoader();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Appends one row and refreshes; callers rely on loadPhotoLoader to create the PhotoAdapter if
     * it is not there yet.
     */
    private void setImageUploadModel(CustomGallery imageUploadModel) {
        try {
            this.imageUploadModelArray.add(imageUploadModel);
            loadPhotoLoader();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vv = null;
        if (vi != null) {
            //from image adapter list file viewHolder
            if (this.context instanceof CreateGroupActivity || parent.getContext() instanceof ConnectSingleTaskActivity || parent.getContext() instanceof ProfileDetailActivity || parent.getContext() instanceof EditProfile || context instanceof StatusActivity || context instanceof ConnectEventSingleViewActivity) {
                vv = vi.inflate(R.layout.option_item_adapter, parent, false);
                return new GalleryListViewHolder(vv);
            } else {
                vv = vi.inflate(R.layout.gridview_item, parent, false);
                return new GalleryViewHolder(vv);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof GalleryViewHolder) {
                if (position == 0) {
                    ((GalleryViewHolder) holder).otherImg.setVisibility(View.GONE);
                    ((GalleryViewHolder) holder).cameraLayout.setVisibility(View.VISIBLE);
                    ((GalleryViewHolder) holder).cameraImg.setImageResource(R.drawable.ic_comments_camera);
                    ((GalleryViewHolder) holder).cameraText.setText(context.getString(R.string.camera));
                    ((GalleryViewHolder) holder).selectLayer.setVisibility(View.GONE);
                } else if (position == 1) {
                    ((GalleryViewHolder) holder).otherImg.setVisibility(View.GONE);
                    ((GalleryViewHolder) holder).cameraLayout.setVisibility(View.VISIBLE);
                    ((GalleryViewHolder) holder).cameraImg.setImageResource(R.drawable.ic_comments_photo);
                    ((GalleryViewHolder) holder).cameraText.setText(context.getString(R.string.photo));
                    ((GalleryViewHolder) holder).selectLayer.setVisibility(View.GONE);
                } else if (this.addFolder && position == 2) {
                    ((GalleryViewHolder) holder).otherImg.setVisibility(View.GONE);
                    ((GalleryViewHolder) holder).cameraLayout.setVisibility(View.VISIBLE);
                    ((GalleryViewHolder) holder).cameraImg.setImageResource(R.drawable.ic_comments_folder);
                    ((GalleryViewHolder) holder).cameraText.setText(context.getString(R.string.folder));
                    ((GalleryViewHolder) holder).selectLayer.setVisibility(View.GONE);
                } else {
                    ((GalleryViewHolder) holder).otherImg.setVisibility(View.VISIBLE);
                    ((GalleryViewHolder) holder).cameraLayout.setVisibility(View.GONE);
                    // Shifts past the three action tiles; for example position 3 shows
                    // imageUrls[0] and position 6 shows imageUrls[3].
                    int indexCnt = position - 3;
                    ApiUtils.setBitmapImage(imageUrls.get(indexCnt), ((GalleryViewHolder) holder).otherImg, -1, -1, 1024, 768, false, null, false);
                    // Redrawing the overlay from isSelected on every bind keeps recycled cells
                    // from showing another thumbnail's selection.
                    if (isSelected.get(indexCnt)) {
                        ((GalleryViewHolder) holder).selectLayer.setVisibility(View.VISIBLE);
                    } else {
                        ((GalleryViewHolder) holder).selectLayer.setVisibility(View.GONE);
                    }
                }
                ((GalleryViewHolder) holder).galleryItemClickLayout.setTag(position);
                ((GalleryViewHolder) holder).galleryItemClickLayout.setOnClickListener(v -> {
                    // Every tap first goes through checkScopeEnhancement for the upload scope. The
                    // tap is handled after the token fetch completes or fails, or when the
                    // dialog's negative button is chosen; the positive and cancel buttons drop the
                    // tap.
                    new CommonUtils().checkScopeEnhancement(context, "uploadServer", new IAMSupportCallback() {
                        @Override
                        public void onTokenFetchInitiated() {
                        }

                        @Override
                        public void onTokenFetchCompleted(Bundle bundle) {
                            onAdapterGalleryViewHolderItemClick(v);
                        }

                        @Override
                        public void onTokenFetchFailed(Exception exception, String str, String str2) {
                            onAdapterGalleryViewHolderItemClick(v);
                        }
                    }, new AlertDialogCallback() {
                        @Override
                        public void onCancelClickedCallback() {

                        }

                        @Override
                        public void positiveCallback() {

                        }

                        @Override
                        public void negativeCallback() {
                            onAdapterGalleryViewHolderItemClick(v);
                        }
                    });
                });
            } else if (holder instanceof GalleryListViewHolder) {
                ((GalleryListViewHolder) holder).typeImg.setVisibility(View.GONE);
                ((GalleryListViewHolder) holder).imgLayout.setVisibility(View.VISIBLE);
                ((GalleryListViewHolder) holder).moreImg.setVisibility(View.VISIBLE);
                // The option list uses its own order, 0 gallery, 1 camera, 2 files, which is not
                // the grid's order; onAdapterItemClicked follows this list order.
                if (position == 0) {//Gallery
                    ((GalleryListViewHolder) holder).moreImg.setImageResource(R.drawable.ic_embed_photo_libraray);
                    ((GalleryListViewHolder) holder).optionText.setText(context.getString(R.string.open_gallery));
                } else if (position == 1) {//Camera
                    ((GalleryListViewHolder) holder).moreImg.setImageResource(R.drawable.ic_embed_camera);
                    ((GalleryListViewHolder) holder).optionText.setText(context.getString(R.string.open_camera));
                } else if (position == 2) { //Files
                    ((GalleryListViewHolder) holder).moreImg.setImageResource(R.drawable.ic_embed_files);
                    ((GalleryListViewHolder) holder).optionText.setText(context.getString(R.string.files_small));
                }
                ((GalleryListViewHolder) holder).outerLayout.setTag(position);
                ((GalleryListViewHolder) holder).outerLayout.setOnClickListener(v -> {
                    // Same scope gate as the grid cells, handing the tap to onAdapterItemClicked
                    // instead.
                    new CommonUtils().checkScopeEnhancement(context, "uploadServer", new IAMSupportCallback() {
                        @Override
                        public void onTokenFetchInitiated() {
                        }

                        @Override
                        public void onTokenFetchCompleted(Bundle bundle) {
                            onAdapterItemClicked(v);
                        }

                        @Override
                        public void onTokenFetchFailed(Exception exception, String str, String str2) {
                            onAdapterItemClicked(v);
                        }
                    }, new AlertDialogCallback() {
                        @Override
                        public void onCancelClickedCallback() {

                        }

                        @Override
                        public void positiveCallback() {

                        }

                        @Override
                        public void negativeCallback() {
                            onAdapterItemClicked(v);
                        }
                    });
                });


            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles a grid tap by reading the position back from the view's tag. Tiles 0 to 2 start
     * camera, photo or folder flows after permission checks, and thumbnails toggle selection
     * within the attachment limit. Permission requests and rationale checks cast context to
     * Activity.
     */
    private void onAdapterGalleryViewHolderItemClick(View v) {
        try {
            // Resynchronises the counter with the real selection before any limit check below.
            selectedImgCnt = this.selectedImg.size();
            // Tag 0 in the grid is the camera tile; the restriction check can block it with a
            // toast before any permission is asked.
            if (Integer.parseInt(v.getTag().toString()) == 0) {
                //Integer.parseInt(v.getTag().toString()) == 0 camera icon
                if (!RestrictionsManagerUtils.INSTANCE.isActionRestricted(context, "restrict.camera")) {
                    // On Android 13 and later only the camera permission is checked, in
                    // requestForCamera. Below that, camera, write-storage and read-storage
                    // permissions must all be granted before the camera opens.
                    if (PulseConstants.isTiramisuPlus()) {
                        requestForCamera();
                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            if (galleryMethodCallback != null) {
                                galleryMethodCallback.openCamera();
                            } else {
                                openCamera();
                            }
                        } else {
                            // The rationale toast shows only when all three rationale checks
                            // return true, but the permission request itself is always made.
                            // Request code 2 matches the one openCamera uses for its result, so
                            // the Activity sees the same code for both.
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.camera_permission_capture));
                            }
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        }
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.restrict_camera_toast));
                }
            } else if (Integer.parseInt(v.getTag().toString()) == 1) {
                // Tag 1 is the photos tile; on Android 13 and later the picker opens straight away
                // with no storage permission check.
                if (PulseConstants.isTiramisuPlus()) {
                    requestImagePermission();
                } else {
                    //Photos
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (galleryMethodCallback != null) {
                            galleryMethodCallback.openGallery();
                        } else {
                            openGallery(true);
                        }
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_preview));
                        }
                        // Request code 3 matches the picker request code in
                        // launchAndroidPhotoPicker.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    }
                }
            } else if (Integer.parseInt(v.getTag().toString()) == 2) {
                // Tag 2 is the folder tile. Its permission request uses code 1, the same code
                // openFolder uses for the chooser result.
                if (PulseConstants.isTiramisuPlus()) {
                    requestForFolderGallery();
                } else {
                    //Files
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (galleryMethodCallback != null) {
                            galleryMethodCallback.openFolder();
                        } else {
                            openFolder(true);
                        }
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_files));
                        }
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            } else {//Gallery Pictures
                // Thumbnail taps toggle: a thumbnail already in selectedImg is deselected, its
                // overlay hidden and matching rows dropped.
                if (selectedImg.contains(imageUrls.get(Integer.parseInt(v.getTag().toString()) - 3))) {//deselct
                    v.findViewById(R.id.select_layer).setVisibility(View.GONE);
                    removeSelectedImage(Integer.parseInt(v.getTag().toString()));
                } else if (CommonUtils.canAllowBiggerAttachment() && (selectedImgCnt + imageUploadModelArray.size()) == AppController.attachmentCount) {//select
                    CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded_upload));
                } else if (selectedImgCnt + imageUploadModelArray.size() == 10) {//select
                    CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded_upload));
                } else {
                    // A thumbnail whose path matches an attached row's sdcardPath is refused; the
                    // method returns early, after refreshing the status screen's counter, because
                    // the shared refresh at the end is skipped by the return.
                    if (imageUploadModelArray.size() > 0) {//select
                        for (int i = 0; i < imageUploadModelArray.size(); i++) {
                            if (imageUploadModelArray.get(i).getSdcardPath().equals(imageUrls.get(Integer.parseInt(v.getTag().toString()) - 3))) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.image_already_attached));
                                if (context instanceof StatusActivity) {
                                    ((StatusActivity) context).updateSelectedText(selectedImg.size());
                                }
                                return;
                            }
                        }
                        selectClickedImage(v, Integer.parseInt(v.getTag().toString()));
                    } else {
                        selectClickedImage(v, Integer.parseInt(v.getTag().toString()));
                    }
                }
            }
            // Refreshes the selected-count label on the status screen after every branch that does
            // not return early.
            if (context instanceof StatusActivity) {
                ((StatusActivity) context).updateSelectedText(selectedImg.size());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Same flow as the grid handler, for the option list. It collapses the bottom sheet first on
     * the task, event and status screens, and uses the list's position order, not the grid's.
     */
    private void onAdapterItemClicked(View view) {
        try {
            selectedImgCnt = this.selectedImg.size();

            if (context instanceof ConnectSingleTaskActivity) {
                ((ConnectSingleTaskActivity) context).collapseBottomSheet();
            }else if(context instanceof ConnectEventSingleViewActivity){
                ((ConnectEventSingleViewActivity) context).collapseBottomSheet();
            }
            else if(context instanceof StatusActivity){
                ((StatusActivity) context).collapseBottomSheet();
            }
            // In the list, position 1 is the camera; the same restriction and permission rules as
            // the grid camera tile apply.
            if (Integer.parseInt(view.getTag().toString()) == 1) {
                //Camera
                if (!RestrictionsManagerUtils.INSTANCE.isActionRestricted(context, "restrict.camera")) {
                    if (PulseConstants.isTiramisuPlus()) {
                        requestForCamera();
                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            if (galleryMethodCallback != null) {
                                galleryMethodCallback.openCamera();
                            } else {
                                openCamera();
                            }
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.camera_permission_capture));
                            }
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        }
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.restrict_camera_toast));
                }
            } else if (Integer.parseInt(view.getTag().toString()) == 0) {
                // In the list, position 0 is the gallery; on Android 13 and later it skips the
                // storage check.
                if (PulseConstants.isTiramisuPlus()) {
                    requestImagePermission();
                } else {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (galleryMethodCallback != null) {
                            galleryMethodCallback.openGallery();
                        } else {
                            openGallery(true);
                        }
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_preview));
                        }
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    }
                }
            } else if (Integer.parseInt(view.getTag().toString()) == 2) {
                // Position 2 is files, with the same permission rules and request code 1 as the
                // grid folder tile.
                if (PulseConstants.isTiramisuPlus()) {
                    requestForFolderGallery();
                } else {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (galleryMethodCallback != null) {
                            galleryMethodCallback.openFolder();
                        } else {
                            openFolder(true);
                        }
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_files));
                        }
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            } else {
                // Positions 3 and above use the same selection toggle and limits as the grid
                // handler.
                if (selectedImg.contains(imageUrls.get(Integer.parseInt(view.getTag().toString()) - 3))) {
                    view.findViewById(R.id.select_layer).setVisibility(View.GONE);
                    removeSelectedImage(Integer.parseInt(view.getTag().toString()));
                } else if (CommonUtils.canAllowBiggerAttachment() && selectedImgCnt + imageUploadModelArray.size() == AppController.attachmentCount) {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded_upload));
                } else if (selectedImgCnt + imageUploadModelArray.size() == 10) {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded_upload));
                } else {
                    if (imageUploadModelArray.size() > 0) {
                        for (int i = 0; i < imageUploadModelArray.size(); i++) {
                            if (imageUploadModelArray.get(i).getSdcardPath().equals(imageUrls.get(Integer.parseInt(view.getTag().toString()) - 3))) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.image_already_attached));
                                if (context instanceof StatusActivity) {
                                    ((StatusActivity) context).updateSelectedText(selectedImg.size());
                                }
                                return;
                            }
                        }
                        selectClickedImage(view, Integer.parseInt(view.getTag().toString()));
                    } else {
                        selectClickedImage(view, Integer.parseInt(view.getTag().toString()));
                    }
                }
            }
            if (context instanceof StatusActivity) {
                ((StatusActivity) context).updateSelectedText(selectedImg.size());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Checks the limit once more, then records the thumbnail in selectedImg and passes it to
     * insertToFilePath as a file URI, where the size and duplicate rules can still reject it. It
     * then shows the overlay and sets the flag. In single-selection mode the batch is uploaded at
     * once, even when nothing was added.
     */
    private void selectClickedImage(View v, int tag) {
        try {
            // Blocks once selections plus rows reach 10, unless bigger attachments are allowed and
            // the total is still under attachmentCount. For example, 7 plus 3 is blocked by
            // default but allowed when attachmentCount is 20.
            if (selectedImgCnt + imageUploadModelArray.size() >= 10 && (!CommonUtils.canAllowBiggerAttachment() || selectedImgCnt + imageUploadModelArray.size() >= AppController.attachmentCount)) {
                CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded_upload));
            } else {
                if (!selectedImg.contains(imageUrls.get(tag - 3))) {
                    selectedImgCnt++;
                    selectedImg.add(imageUrls.get(tag - 3));
                    insertToFilePath(Uri.parse("file://" + imageUrls.get(tag - 3)));
                    v.findViewById(R.id.select_layer).setVisibility(View.VISIBLE);
                    isSelected.set(tag - 3, true);
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.image_already_selected));
                }
            }
            if (isSingleSelection) {
                selectedFileUploadService();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Undoes a thumbnail selection: it drops every attached row whose sdcardPath equals the
     * thumbnail path, ignoring case, and then removes the path from the selection lists, lowers
     * the counter and clears the flag.
     */
    private void removeSelectedImage(int tag) {
        try {
            if (imageUploadModelArray != null) {
                for (int i = 0; i < imageUploadModelArray.size(); i++) {
                    if (imageUploadModelArray.get(i).getSdcardPath().equalsIgnoreCase(imageUrls.get(tag - 3))) {
                        imageUploadModelArray.remove(i);
                        // Stepping back one index after a removal makes the loop look again at the
                        // element that slid into slot i; without it, two adjacent matches would
                        // leave the second one in place.
                        i--;
                    }
                }
                selectedImg.remove(imageUrls.get(tag - 3));
                selectedFilePath.remove(imageUrls.get(tag - 3));
                selectedFileUri.remove(imageUrls.get(tag - 3));
                selectedImgCnt = selectedImgCnt - 1;
                isSelected.set(tag - 3, false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Checks only the camera permission before opening the camera. The request is made only when
     * context is an Activity; on Android 13 and later it asks for the camera alone, and below that
     * also for storage, all with code 2.
     */
    private void requestForCamera() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (galleryMethodCallback != null) {
                galleryMethodCallback.openCamera();
            } else {
                openCamera();
            }
        } else {
            if (context instanceof Activity) {
                if (PulseConstants.isTiramisuPlus()) { // Tiramisu or higher ignore storage permission
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
            }
        }
    }

    /**
     * Opens the document chooser with multi-select straight away, through the callback when one is
     * set, with no permission check.
     */
    private void requestForFolderGallery() {
        if (galleryMethodCallback != null) {
            galleryMethodCallback.openFolder(true);
        } else {
            openFolder(true);
        }
    }

    /**
     * Opens the image picker with multi-select straight away, through the callback when one is
     * set, with no permission check.
     */
    private void requestImagePermission() {
        if (galleryMethodCallback != null) {
            galleryMethodCallback.openGallery(true);
        } else {
            openGallery(true);
        }
    }

    @Override
    public void openCamera() {
        try {
            AppLockUtils.isFromAttachment = true;//To avoid App lock
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".jpg");
            mCapturedImageURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            ((Activity) context).startActivityForResult(intent, 2);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void openGallery(boolean multiSelect) {
        try {
            launchAndroidPhotoPicker((Activity) context, multiSelect);//launch new photo picker
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * On Android 13 and later uses the system photo picker, otherwise an image chooser over
     * ACTION_GET_CONTENT; both return under request code 3. The app-lock flag is set before the
     * null check, so it stays set even when nothing is launched.
     */
    private void launchAndroidPhotoPicker(Activity activity, boolean multiSelect) {
        try {
            AppLockUtils.isFromAttachment = true;//To avoid App lock

            if (activity == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");

                if (multiSelect) {
                    // The picker's limit is fixed at 10 and does not follow attachmentCount;
                    // larger batches are trimmed later in selectedFileUploadService.
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10);
                }

                activity.startActivityForResult(intent, 3);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                if (multiSelect) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                activity.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_image)), 3);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Finds the ACTION_PICK handlers and launches one fixed gallery app package if it is
     * installed, otherwise the first non-null handler; if none is found nothing is launched. The
     * current selection is sent as an extra, and every launch uses request code 3.
     */
    private void launchGooglePhotosPicker(Activity activity, boolean multiSelect) {
        try {
            AppLockUtils.isFromAttachment = true;//To avoid App lock
            if (activity != null) {
                Intent intent = new Intent();
                if (multiSelect) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");

                final PackageManager packageManager = activity.getPackageManager();
                final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        final String packageName = list.get(i).activityInfo.packageName;
                        if ("com.google.android.apps.photos".equals(packageName)) {
                            intent.putStringArrayListExtra("selectedImg", selectedImg);
                            intent.setComponent(new ComponentName(packageName, list.get(i).activityInfo.name));
                            activity.startActivityForResult(intent, 3);
                            return;
                        }
                    }
                }

                // Fallback: returns after launching the first non-null handler in the order the
                // package manager listed them.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        final String packageName = list.get(i).activityInfo.packageName;
                        intent.putStringArrayListExtra("selectedImg", selectedImg);
                        intent.setComponent(new ComponentName(packageName, list.get(i).activityInfo.name));
                        activity.startActivityForResult(intent, 3);
                        return;
                    }
                }
            } else {
                // With a null activity it builds a chooser intent and launches it through context
                // instead, with read and write grant flags set.
                final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
                intent.putStringArrayListExtra("selectedImg", selectedImg);
                intent.setAction(Intent.ACTION_PICK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (multiSelect) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Image"), 3);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void openFolder(boolean multiSelect) {
        try {
            AppLockUtils.isFromAttachment = true;//To avoid App lock
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            // Because && binds tighter than ||, images only are asked for when fileType is IMAGE,
            // or when the profile screen is picking the user's own picture; every other case
            // accepts all types.
            if (this.fileType != null && this.fileType == AttachmentOptionBottomSheet.FileType.IMAGE || (context instanceof EditProfile && forUserProfile)) {
                intent.setType("image/*");
            } else {
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    intent.setType("*//*");
                } else {
                    intent.setType("*/*");
                }
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // setFlags replaces the flags set just above with the same two values, so the intent
            // ends up with exactly the read and write grants.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (multiSelect) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            try {
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_a_file_upload)), 1);
            } catch (ActivityNotFoundException ex) {
                CommonUtilUI.showToast(context.getResources().getString(R.string.install_file_manager));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns the MediaStore URI from the last openCamera call, or null if the camera was never
     * opened on this instance.
     */
    public Uri getCurrentCapturedImageUri() {
        return mCapturedImageURI;
    }


    /**
     * Completes a camera capture. It reads the image's file path from the MediaStore row made in
     * openCamera, applies the file policy and the size rules, appends a new row and starts its
     * upload. Then it reports the start to the listeners, refreshes the list and collapses the
     * current screen's bottom sheet.
     */
    public void onCaptureImageResult(Intent data) {
        try {
            // This guard matches once the count reaches 10, unless bigger attachments are allowed
            // and the count is still below attachmentCount.
            if (imageUploadModelArray.size() >= 10 && (!CommonUtils.canAllowBiggerAttachment() || imageUploadModelArray.size() >= AppController.attachmentCount)) {
                CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded));
            } else {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    // Only the DATA column is queried; the path read from it feeds the MIME type,
                    // file name and size below on every Android version.
                    cursor = context.getContentResolver().query(mCapturedImageURI, projection, null, null, null);
                    if (cursor != null) {
                        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String name = cursor.getString(column_index_data);
                        CustomGallery galleryModel = new CustomGallery();
                        // Below Android 11 the row stores the file path and mirrors it onto the
                        // custom field; from Android 11 it stores the content URI string instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            galleryModel.setSdcardPath(name);
                            if (customFieldsModel != null) {
                                customFieldsModel.setSdcardPath(name);
                            }
                        } else {
                            galleryModel.setSdcardPath(mCapturedImageURI.toString());
                        }
                        // A MIME type the file policy refuses gives a toast and a return. The
                        // finally block still closes the cursor, but the list refresh and screen
                        // updates below are skipped.
                        if (!TextUtils.isEmpty(galleryModel.getSdcardPath()) && !new FilePolicyPref(AppController.getInstance().applicationContext.getApplicationContext()).canUploadFile(CommonUtils.getMimeType(AppController.getInstance().applicationContext.getApplicationContext(), Uri.parse(galleryModel.getSdcardPath())))) {
                            Toast.makeText(AppController.getInstance().applicationContext.getApplicationContext(), AppController.getInstance().applicationContext.getApplicationContext().getString(R.string.unsupported_format), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        galleryModel.setUri(mCapturedImageURI.toString());
                        galleryModel.setUpdate(false);
                        // The same millisecond string becomes both uploadId and tempFileId;
                        // progress and completion find the row by the first, and
                        // checkAndSetUploadIdFromWms by the second.
                        String timeStamp = "" + System.currentTimeMillis();
                        galleryModel.setUploadId(timeStamp);
                        galleryModel.setTempFileId(timeStamp);
                        galleryModel.setRetry(false);
                        galleryModel.setContentType(CommonUtils.getMimeType(name, context));
                        galleryModel.setLocal(true);
                        galleryModel.setAddedNew(true);
                        galleryModel.setName(CommonUtils.getFileName(name));
                        String fileSize = AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(name));
                        galleryModel.setSize(fileSize);
                        galleryModel.setProgressCompleted(false);
                        galleryModel.setProgress(0);
                        // Single selection drops every earlier pick and row before this capture is
                        // added.
                        if (isSingleSelection) {
                            selectedFilePath.clear();
                            selectedFileUri.clear();
                            imageUploadModelArray.clear();
                        }
                        // Accepts the file when bigger attachments are allowed and it is within
                        // attachmentFileSize, or when it is a video within the limit 200. By
                        // default an image at the limit 10 or under falls to the last branch and
                        // is accepted; above 10 it is refused, and a video above 200 gets the
                        // video-size toast.
                        if (CommonUtils.canAllowBiggerAttachment() && !CommonUtils.checkSizeGreaterThan10Mb(name, AppController.attachmentFileSize) || (galleryModel.getContentType().contains("video") || CommonUtils.isSupportedFormatVideo(galleryModel.getContentType())) && !CommonUtils.checkSizeGreaterThan10Mb(name, 200)) {
                            imageUploadModelArray.add(galleryModel);
                            // Camera uploads pass type 3, picked files type 1 and retries type 2;
                            // the value is handed to FileUploadService unchanged.
                            uploadFile(galleryModel, 3);
                        } else if (CommonUtils.checkSizeGreaterThan10Mb(name, 10) && (!galleryModel.getContentType().contains("video") || !CommonUtils.isSupportedFormatVideo(galleryModel.getContentType()) || CommonUtils.checkSizeGreaterThan10Mb(name, 200))) {
                            if (galleryModel.getContentType().contains("video") && CommonUtils.checkSizeGreaterThan10Mb(name, 200)) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.video_file_size_exceeded) + CommonUtils.getFileName(name));
                                return;
                            }
                            CommonUtilUI.showToast(context.getResources().getString(R.string.file_size_exceeded) + CommonUtils.getFileName(name));
                            return;
                        } else {
                            imageUploadModelArray.add(galleryModel);
                            uploadFile(galleryModel, 3);
                        }
                        // Listeners get a null id and -1 values as a signal that an upload has
                        // been queued; the custom-field callback gets an empty id with the model
                        // instead.
                        if (customFileUploadCallBack == null) {
                            if (context instanceof FileUploadService.OnFileUploadInProgress) {
                                ((FileUploadService.OnFileUploadInProgress) context).onUploadInProgress(null, -1, -1);
                            } else if (onFileUploadInProgress != null) {
                                onFileUploadInProgress.onUploadInProgress(null, -1, -1);
                            }
                        } else {
                            customFileUploadCallBack.uploadedFileId("", customFieldsModel, mainRecyclerView);
                        }
                        cursor.close();
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Runs even when the query fails, so the list always shows the current rows after
                // a capture.
                loadPhotoLoader();
                if (mainRecyclerView != null) {
                    mainRecyclerView.setVisibility(View.VISIBLE);
                } else if (imageView != null) {
                    // On the profile screen in single-image mode the new picture is shown at once
                    // from the first row; other ImageView hosts get a completion call with null
                    // values.
                    if (context instanceof EditProfile && forUserProfile && isSingleSelection) {
                        ((EditProfile) context).setUserProfilePic(imageUploadModelArray.get(0).getSdcardPath());
                        ((EditProfile) context).collapseBottomSheet();
                    } else {
                        if (galleryMethodCallback != null) {
                            galleryMethodCallback.setCompleteStatus(null, 0, null, 0);
                        }
                    }
                }
                // Each screen is asked to close its attachment sheet; the event screen also
                // scrolls to its attachments.
                if (context instanceof ConnectEventSingleViewActivity) {
                    ((ConnectEventSingleViewActivity) context).collapseBottomSheet();
                    ((ConnectEventSingleViewActivity) context).scrollToAttachment();
                }else if (context instanceof StatusActivity) {
                    ((StatusActivity) context).collapseBottomSheet();
                }
                else if (context instanceof ConnectSingleTaskActivity) {
                    ((ConnectSingleTaskActivity) context).collapseBottomSheet();
                }
                else if (context instanceof EditProfile) {
                    ((EditProfile) context).collapseBottomSheet();
                }else if (context instanceof CommentActivity) {
                    ((CommentActivity) context).collapseBottomSheet();
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the audio flag for the rows this batch creates, then handles the intent like any
     * other pick.
     */
    public void onPickFileResultCode(Intent data, boolean isAudioRecord) {
        this.isAudioRecord = isAudioRecord;
        onPickFileResultCode(data);
    }

    /**
     * Handles results from the pickers and the document chooser. Multiple picks arrive as ClipData
     * and a single pick as getData; ClipData wins when both are present. Each URI goes through the
     * file policy, accepted ones are queued by insertToFilePath, and the batch is then uploaded. A
     * null intent does nothing.
     */
    public void onPickFileResultCode(Intent data) {
        if (data != null) {
            try {
                Uri uri = data.getData();
                try {
                    if (data.getClipData() != null) {
                        ClipData clipData = data.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item path = clipData.getItemAt(i);
                            Uri pathUri = path.getUri();
                            if (pathUri != null) {
                                // A refused MIME type shows a toast for that file only; the rest
                                // of the ClipData is still processed.
                                if (!new FilePolicyPref(AppController.getInstance().applicationContext.getApplicationContext()).canUploadFile(CommonUtils.getMimeType(AppController.getInstance().applicationContext.getApplicationContext(), pathUri))) {
                                    Toast.makeText(AppController.getInstance().applicationContext.getApplicationContext(), AppController.getInstance().applicationContext.getApplicationContext().getString(R.string.unsupported_format), Toast.LENGTH_SHORT).show();
                                } else {
                                    insertToFilePath(pathUri);
                                }
                            }
                        }
                    } else if (uri != null) {
                        if (!new FilePolicyPref(AppController.getInstance().applicationContext.getApplicationContext()).canUploadFile(CommonUtils.getMimeType(AppController.getInstance().applicationContext.getApplicationContext(), uri))) {
                            Toast.makeText(AppController.getInstance().applicationContext.getApplicationContext(), AppController.getInstance().applicationContext.getApplicationContext().getString(R.string.unsupported_format), Toast.LENGTH_SHORT).show();
                        } else {
                            insertToFilePath(uri);
                        }
                    }
                    // Runs even when every file was refused; with nothing queued it does nothing.
                    selectedFileUploadService();
                    if (context instanceof StatusActivity) {
                        ((StatusActivity) context).collapseBottomSheet();
                    }else if (context instanceof ConnectSingleTaskActivity) {
                        ((ConnectSingleTaskActivity) context).collapseBottomSheet();
                    }
                    else if (context instanceof CommentActivity) {
                        ((CommentActivity) context).collapseBottomSheet();
                    }
                    else if (context instanceof ConnectEventSingleViewActivity) {
                        ((ConnectEventSingleViewActivity) context).collapseBottomSheet();
                        ((ConnectEventSingleViewActivity) context).scrollToAttachment();
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    // Gets Invoked when external file is shared
    public void onPickFileSharedResultCode(ArrayList<Uri> uris) {
        // Handles URIs shared into the app from elsewhere: each one passing the file policy is
        // queued, the batch is uploaded, and the current screen's bottom sheet is collapsed.
        if (uris != null) {
            try {
                for (int i = 0; i < uris.size(); i++) {
                    Uri sharedUri = uris.get(i);
                    if (sharedUri != null && !new FilePolicyPref(AppController.getInstance().applicationContext.getApplicationContext()).canUploadFile(CommonUtils.getMimeType(AppController.getInstance().applicationContext.getApplicationContext(), sharedUri))) {
                        Toast.makeText(AppController.getInstance().applicationContext.getApplicationContext(), AppController.getInstance().applicationContext.getApplicationContext().getString(R.string.unsupported_format), Toast.LENGTH_SHORT).show();
                    } else {
                        insertToFilePath(sharedUri);
                    }
                }

                selectedFileUploadService();
                if (context instanceof ConnectEventSingleViewActivity) {
                    ((ConnectEventSingleViewActivity) context).collapseBottomSheet();
                    ((ConnectEventSingleViewActivity)context).scrollToAttachment();
                } else if (context instanceof StatusActivity) {
                    ((StatusActivity) context).collapseBottomSheet();
                }else if (context instanceof ConnectSingleTaskActivity) {
                    ((ConnectSingleTaskActivity) context).collapseBottomSheet();
                }else if (context instanceof CommentActivity) {
                    ((CommentActivity) context).collapseBottomSheet();
                }
            } catch (Exception e) {
                try {
                    PrintStackTrack.printStackTrack(e);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }
        }
    }

    /**
     * Queues one URI for upload after the size and duplicate checks, storing the URI string in
     * selectedFilePath and the URI in selectedFileUri at the same index. Rejected files show a
     * toast naming the file, or no name when it cannot be read.
     */
    private void insertToFilePath(Uri uri) {
        try {
            // In single selection any earlier pending pick is dropped first, so at most one is
            // queued.
            if (isSingleSelection) {
                selectedFilePath.clear();
                selectedFileUri.clear();
            }
            String name = uri.toString();
            String contentType = CommonUtils.getMimeType(context, uri);
            String fileName = CommonUtils.getFileName(context, uri);
            // Same size rules as camera captures, checked on the URI string. For example, an 8
            // image passes by default through the last branch, a 150 video passes here, and with
            // bigger attachments allowed anything within attachmentFileSize passes.
            if (CommonUtils.canAllowBiggerAttachment() && !CommonUtils.checkSizeGreaterThan10Mb(name, AppController.attachmentFileSize) || (!TextUtils.isEmpty(contentType) && (contentType.contains("video") || CommonUtils.isSupportedFormatVideo(contentType)) && !CommonUtils.checkSizeGreaterThan10Mb(name, 200))) {
                if (!TextUtils.isEmpty(name)) {
                    if (!isFileAlreadyPresent(name)) {
                        selectedFilePath.add(name);
                        selectedFileUri.add(uri);
                    } else {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.file_already_present) + (fileName == null ? "" : fileName));
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.error_upload) + (fileName == null ? "" : fileName));
                }
            } else if (CommonUtils.checkSizeGreaterThan10Mb(name, 10) && (!contentType.contains("video") && !CommonUtils.isSupportedFormatVideo(contentType) || CommonUtils.checkSizeGreaterThan10Mb(name, 200))) {
                if ((contentType.contains("video") || CommonUtils.isSupportedFormatVideo(contentType)) && CommonUtils.checkSizeGreaterThan10Mb(name, 200)) {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.video_file_size_exceeded) + CommonUtils.getFileName(name));
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.error_upload) + (fileName == null ? "" : fileName));
                }
            } else {
                if (!TextUtils.isEmpty(name)) {
                    if (!isFileAlreadyPresent(name)) {
                        selectedFilePath.add(name);
                        selectedFileUri.add(uri);
                    } else {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.file_already_present) + (fileName == null ? "" : fileName));
                    }
                } else {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.error_upload) + (fileName == null ? "" : fileName));
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Compares case-insensitively against pending picks only, not against rows already attached or
     * uploading.
     */
    private boolean isFileAlreadyPresent(String fileName) {
        for (int i = 0; i < selectedFilePath.size(); i++) {
            if (fileName.equalsIgnoreCase(selectedFilePath.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the pending picks into rows and starts their uploads, within the attachment limit.
     * After the loop it resets every selection structure, redraws the grid, refreshes the list and
     * tells the listeners. When the row list is already full, a toast is shown and the pending
     * picks are kept.
     */
    private void selectedFileUploadService() {
        try {
            if (selectedFilePath != null && selectedFilePath.size() > 0) {
                if (isSingleSelection) {
                    imageUploadModelArray.clear();
                }
                // Refreshes the shared attachment limit for each batch; the grid click handlers
                // read the same static value.
                AppController.attachmentCount = CommonUtils.getAllowedAttachmentCount();
                LoggerUtil.largeLogger("AppController.attachmentCount=", "--" + CommonUtils.getAllowedAttachmentCount());
                if (CommonUtils.canAllowBiggerAttachment()) {
                    if (imageUploadModelArray.size() >= AppController.attachmentCount) {
                        // The number 10 in the message text is replaced with the current limit, so
                        // a limit of 20 reads as 20 in the toast.
                        CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded).replace("10", Integer.toString(AppController.attachmentCount)));
                        return;
                    }
                } else {
                    if (imageUploadModelArray.size() >= 10) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.file_limit_exceeded));
                        return;
                    }
                }
                if (context instanceof StatusActivity) {
                    ((StatusActivity) context).enableSendIcon(true);
                }
                int currentPickerUploadedCount = imageUploadModelArray.size();
                // The number of files taken from this batch. For example, with the default cap and
                // 4 already attached, 6 more are taken. When bigger attachments are allowed, the
                // files already attached are subtracted from attachmentCount instead.
                int sizeAhead = CommonUtils.canAllowBiggerAttachment() ? AppController.attachmentCount - currentPickerUploadedCount : 10 - currentPickerUploadedCount;
                // Takes at most sizeAhead picks; the rest are dropped when the pending lists are
                // cleared below. For example, with room for 6 and 8 picked, 6 rows are made and 2
                // are discarded.
                for (int i = 0; i < Math.min(sizeAhead, selectedFilePath.size()); i++) {
                    if (selectedFilePath.get(i) != null) {
                        CustomGallery galleryModel = new CustomGallery();
                        String timeStamp = "" + System.currentTimeMillis();
                        galleryModel.setUploadId(timeStamp);
                        galleryModel.setTempFileId(timeStamp);

                        String sdCardPath;
                        // Name, type and size come from the URI when there is one, otherwise from
                        // the string alone.
                        if (selectedFileUri.get(i) != null) {
                            sdCardPath = selectedFilePath.get(i);
                            galleryModel.setContentType(CommonUtils.getMimeType(context, selectedFileUri.get(i)));
                            galleryModel.setName(CommonUtils.getFileName(context, selectedFileUri.get(i)));
                            galleryModel.setSize(AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(selectedFileUri.get(i).toString())));
                        } else {
                            sdCardPath = selectedFilePath.get(i);
                            galleryModel.setContentType(CommonUtils.getMimeType(sdCardPath, context));
                            galleryModel.setName(CommonUtils.getFileName(sdCardPath));
                            galleryModel.setSize(AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(sdCardPath)));
                        }

                        // For content URIs, below Android 11 the stream is copied to a local file
                        // and that path is used; from Android 11 the URI string itself is the
                        // path. A custom field mirrors the same path.
                        if (!TextUtils.isEmpty(sdCardPath) && "content".equalsIgnoreCase(Uri.parse(sdCardPath).getScheme())) {
                            galleryModel.setContentUri(true);
                            galleryModel.setUri(sdCardPath);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                File file = CommonUtils.writeStreamToFile(context, galleryModel);
                                if (file != null) {
                                    galleryModel.setSdcardPath(file.getAbsolutePath());
                                    if (customFieldsModel != null) {
                                        customFieldsModel.setSdcardPath(file.getAbsolutePath());
                                    }
                                }
                            } else {
                                galleryModel.setSdcardPath(sdCardPath);
                                if (customFieldsModel != null) {
                                    customFieldsModel.setSdcardPath(sdCardPath);
                                }
                            }
                        } else if (selectedFileUri.get(i) != null && selectedFileUri.get(i).getScheme() != null && selectedFileUri.get(i).getScheme().equalsIgnoreCase("content")) {
                            galleryModel.setContentUri(true);
                            galleryModel.setUri(selectedFileUri.get(i).toString());
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                File file = CommonUtils.writeStreamToFile(context, galleryModel);
                                if (file != null) {
                                    galleryModel.setSdcardPath(file.getAbsolutePath());
                                    if (customFieldsModel != null) {
                                        customFieldsModel.setSdcardPath(file.getAbsolutePath());
                                    }
                                }
                            } else {
                                galleryModel.setSdcardPath(selectedFileUri.get(i).toString());
                                if (customFieldsModel != null) {
                                    customFieldsModel.setSdcardPath(selectedFileUri.get(i).toString());
                                }
                            }
                        } else {
                            // Plain paths, such as file URIs from the grid, are used unchanged for
                            // both the URI and the path.
                            galleryModel.setUri(sdCardPath);
                            galleryModel.setSdcardPath(sdCardPath);
                            if (customFieldsModel != null) {
                                customFieldsModel.setSdcardPath(sdCardPath);
                            }
                        }
                        // A row is local unless its path starts with the app's server URL
                        // constant.
                        galleryModel.setLocal(!sdCardPath.startsWith(PulseConstants.pULSE_URL));
                        galleryModel.setAddedNew(true);
                        galleryModel.setUpdate(false);
                        galleryModel.setRetry(false);
                        galleryModel.setProgressCompleted(false);
                        galleryModel.setProgress(0);
                        galleryModel.setAudioFile(isAudioRecord);
                        // A custom field with a max length checks the size against it in MB, using
                        // the value-comma-unit form. For example 800,kB passes, 3.5,MB with a
                        // limit of 5 passes, and 7,MB fails; any other unit fails as well.
                        if (customFieldsModel != null && customFieldsModel.getMaxLength() != -1) {
                            galleryModel.setCanDelete(customFieldsModel.isEditable() && !customFieldsModel.isMandatory());
                            String fileSizeLimitString = AttachmentHelperUtil.readableFullFileSize(CommonUtils.getFileSize(sdCardPath));
                            String[] sizeSplit = fileSizeLimitString.split(",");
                            if (sizeSplit != null && sizeSplit.length > 1 && (sizeSplit[1].equalsIgnoreCase("B") || sizeSplit[1].equalsIgnoreCase("kB"))) {
                                imageUploadModelArray.add(galleryModel);
                                uploadFile(galleryModel, 1);
                            } else if (sizeSplit != null && sizeSplit.length > 1 && (sizeSplit[1].equalsIgnoreCase("MB")) && (Double.parseDouble(sizeSplit[0]) <= (customFieldsModel.getMaxLength()))) {
                                imageUploadModelArray.add(galleryModel);
                                uploadFile(galleryModel, 1);
                            } else {
                                // A refusal clears the whole batch and returns, so later picks are
                                // dropped and the reset and listener calls after the loop do not
                                // run; rows already queued keep uploading.
                                CommonUtilUI.showToast(context.getResources().getString(R.string.file_size_exceeded) + CommonUtils.getFileName(selectedFilePath.get(i)));
                                selectedFilePath.clear();
                                selectedFileUri.clear();
                                return;
                            }
                        } else if (CommonUtils.canAllowBiggerAttachment() && !CommonUtils.checkSizeGreaterThan10Mb(sdCardPath, AppController.attachmentFileSize) || (galleryModel.getContentType().contains("video") || CommonUtils.isSupportedFormatVideo(galleryModel.getContentType())) && !CommonUtils.checkSizeGreaterThan10Mb(sdCardPath, 200)) {
                            imageUploadModelArray.add(galleryModel);
                            uploadFile(galleryModel, 1);
                        } else if (CommonUtils.checkSizeGreaterThan10Mb(sdCardPath, 10) && (!galleryModel.getContentType().contains("video") && !CommonUtils.isSupportedFormatVideo(galleryModel.getContentType()) || CommonUtils.checkSizeGreaterThan10Mb(sdCardPath, 200))) {
                            // As with custom fields, one oversized file ends the batch and skips
                            // the reset below.
                            CommonUtilUI.showToast(context.getResources().getString(R.string.file_size_exceeded) + CommonUtils.getFileName(selectedFilePath.get(i)));
                            selectedFilePath.clear();
                            selectedFileUri.clear();
                            return;
                        } else {
                            imageUploadModelArray.add(galleryModel);
                            uploadFile(galleryModel, 1);
                        }
                    }
                }
                // Resets every selection structure; isSelected is rebuilt with one false per URL
                // so it stays the same length as imageUrls.
                selectedFilePath.clear();
                selectedFileUri.clear();
                selectedImg.clear();
                isSelected.clear();
                for (int i = 0; i < imageUrls.size(); i++) {
                    isSelected.add(i, false);
                }
                notifyDataSetChanged();
                if (mainRecyclerView != null) {
                    mainRecyclerView.setVisibility(View.VISIBLE);
                    loadPhotoLoader();
                    // On the task screen, the custom-fields view is asked to redraw so it reflects
                    // the new row.
                    if (context instanceof ConnectSingleTaskActivity) {
                        if (((ConnectSingleTaskActivity) context).singleTaskViewModel != null && ((ConnectSingleTaskActivity) context).singleTaskViewModel.getCustomFieldsBuilder() != null) {
                            ((ConnectSingleTaskActivity) context).singleTaskViewModel.getCustomFieldsBuilder().invalidateParentView();
                        }
                    }
                } else if (imageView != null) {
                    // On the profile screen the first row becomes the displayed picture in
                    // single-image mode; other ImageView hosts are told the upload has started.
                    if (context instanceof EditProfile) {
                        if (forUserProfile && isSingleSelection) {
                            ((EditProfile) context).setUserProfilePic(imageUploadModelArray.get(0).getSdcardPath());
                        }
                        ((EditProfile) context).collapseBottomSheet();
                    } else {
                        if (galleryMethodCallback != null) {
                            galleryMethodCallback.onUploadStarted();
                        }
                    }

                }
                // Same start signal as for camera captures: a null id with -1 values, or an empty
                // id to the custom-field callback.
                if (customFileUploadCallBack == null) {
                    if (context instanceof FileUploadService.OnFileUploadInProgress) {
                        ((FileUploadService.OnFileUploadInProgress) context).onUploadInProgress(null, -1, -1);
                    } else if (onFileUploadInProgress != null) {
                        onFileUploadInProgress.onUploadInProgress(null, -1, -1);
                    }
                } else {
                    customFileUploadCallBack.uploadedFileId("", customFieldsModel, mainRecyclerView);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fetches an access token and hands the row to uploadFileWithExecutor with a wrapper listener.
     * The wrapper routes progress to setProgress, errors to the screen listeners and
     * onErrorUploadFile, and completion to the screen listeners. Without a network only a toast is
     * shown, and the row keeps its initial state.
     */
    private void uploadFile(final CustomGallery galleryModel, final int type) {
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                IAMSDKUtils.getInstance().getAccessToken(context, new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle bundle) {
                        try {
                            // Builds the Authorization value as a fixed scheme word, a space and
                            // the token string from the bundle.
                            String accessToken = "Zoho-oauthtoken " + bundle.getString("authtoken");
                            uploadFileWithExecutor(context, forUserProfile, galleryModel, type, new FileUploadService.OnFileUploadInProgress() {
                                @Override
                                public void onUploadInProgress(String uploadId, int progress, int workInfoID) {
                                    try {
                                        setProgress(uploadId, progress, workInfoID);
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }

                                @Override
                                public void onFileUploadError(String uploadId, Exception e, int workInfoID) {
                                    try {
                                        if (customFileUploadCallBack == null) {
                                            if (context instanceof FileUploadService.OnFileUploadInProgress) {
                                                ((FileUploadService.OnFileUploadInProgress) context).onFileUploadError(uploadId, e, workInfoID);
                                            } else if (onFileUploadInProgress != null) {
                                                onFileUploadInProgress.onFileUploadError(uploadId, e, workInfoID);
                                            }
                                        }
                                        // Runs after the listeners are told, so the row is
                                        // switched to its retry state whatever the listeners do.
                                        onErrorUploadFile(uploadId, e, workInfoID);
                                    } catch (Exception e1) {
                                        PrintStackTrack.printStackTrack(e1);
                                    }
                                }

                                @Override
                                public void onFileUploadCompleted(String uploadId, int statusCode, String resultJsonString, int workInfoID) {
                                    // uploadFileWithExecutor has already taken the result in (row
                                    // and file id, after any video processing); this tells the
                                    // listeners.
                                    if (customFileUploadCallBack == null) {
                                        if (context instanceof FileUploadService.OnFileUploadInProgress) {
                                            ((FileUploadService.OnFileUploadInProgress) context).onFileUploadCompleted(uploadId, statusCode, resultJsonString, workInfoID);
                                        } else if (onFileUploadInProgress != null) {
                                            onFileUploadInProgress.onFileUploadCompleted(uploadId, statusCode, resultJsonString, workInfoID);
                                        }
                                    }
                                }
                            }, accessToken, streamID, fileUploadCustomFieldsUrl, taskId, streamType);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onTokenFetchFailed(Exception exception, String str, String str2) {
                        // A failed token fetch only shows a toast; no job is queued and no row
                        // state is changed.
                        CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                    }
                });
            } else {
                CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            try {
                CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                PrintStackTrack.printStackTrack(e);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }

        }
    }

    /**
     * Fills in the final file id for a row that setCompleteStatus left waiting. The row is found
     * by its tempFileId through workId, and nothing happens when no row matches. Needs an Activity
     * context and a PhotoAdapter.
     */
    public void checkAndSetUploadIdFromWms(String wmsId, String workId) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                int position = getPositionUsingUploadID(workId, true);
                if (position != -1) { // using tempFileId/workId to find out position
                    photoAdapter.completePhotoUpload(position, wmsId);   // use fileId to set
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void setCompleteStatus(String uploadId, int statusCode, String resultJsonString, int workInfoID) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                try {
                    if (galleryMethodCallback != null) {
                        galleryMethodCallback.setCompleteStatus(uploadId, statusCode, resultJsonString, workInfoID);
                    }
                    if ((context instanceof EditProfile && forUserProfile) || context instanceof CreateGroupActivity) {
                        // Matches the exact text "result":"success" with no spaces, so the same
                        // JSON with a space after the colon counts as a failure.
                        if (resultJsonString.contains("\"result\":\"success\"")) {
                            if (forUserProfile && context instanceof EditProfile) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.profile_pic_success_msg));
                                ((EditProfile) context).setIsProfileImageUploaded(true);
                            }
                            // Success returns here, so profile and group uploads never add to
                            // addedFileIds.
                            return;
                        } else {
                            if (forUserProfile && context instanceof EditProfile) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.profile_pic_failure_msg));
                                ((EditProfile) context).setUserProfilePic("");
                                ((EditProfile) context).setIsProfileImageUploaded(true);
                            }
                        }
                    } else {
                        JSONObject jsonObject = null;
                        // Without a PhotoAdapter the JSON is not parsed here, and the id recorded
                        // below comes from uploadIdFromResponse.
                        if (photoAdapter != null) {

                            jsonObject = new JSONObject(resultJsonString);
                            if (jsonObject.has("x-uploadid")) {
                                if (customFileUploadCallBack != null) {
                                    if (customFieldsModel != null) {
                                        // Brackets are stripped from the header value, so [f12] is
                                        // stored as f12 on the field, its value and the callback.
                                        customFieldsModel.setUploadFileId(jsonObject.getString("x-uploadid").replace("[", "").replace("]", ""));
                                        customFieldsModel.setValue(jsonObject.getString("x-uploadid").replace("[", "").replace("]", ""));
                                        if (imageUploadModelArray != null) {
                                            // A custom field holds one file, so the first row's
                                            // name is taken as its file name.
                                            customFieldsModel.setFileName(imageUploadModelArray.get(0).getName());
                                            customFieldsModel.setUploadFileName(imageUploadModelArray.get(0).getName());
                                        }
                                    }
                                    customFileUploadCallBack.uploadedFileId(jsonObject.getString("x-uploadid").replace("[", "").replace("]", ""), customFieldsModel, mainRecyclerView);
                                    if (imageUploadModelArray != null) {
                                        customFileUploadCallBack.uploadedFileDetails(imageUploadModelArray.get(0).getName(), customFieldsModel);
                                    }
                                } else {
                                    // Not found gives -1; the size check and the listener call
                                    // both rely on the lookup again.
                                    int position = getPositionUsingUploadID(uploadId, false);
                                    if (photoAdapter.getData().size() > position) {
                                        if (onFileUploadCompleteListener != null) {
                                            onFileUploadCompleteListener.onFileUploadComplete(photoAdapter.getData().get(position), getPositionUsingUploadID(uploadId, false));
                                        }
                                    }
                                }
                                // Leaves the row in a waiting state until
                                // checkAndSetUploadIdFromWms supplies the final id.
                                photoAdapter.waitForWMS(getPositionUsingUploadID(uploadId, false), jsonObject.optString("x-uploadid").replace("[", "").replace("]", ""));
                            } else {
                                int position = getPositionUsingUploadID(uploadId, false);
                                photoAdapter.completePhotoUpload(position, uploadIdFromResponse(resultJsonString, uploadId));
                                if (photoAdapter.getData().size() > position) {
                                    if (onFileUploadCompleteListener != null) {
                                        onFileUploadCompleteListener.onFileUploadComplete(photoAdapter.getData().get(position), getPositionUsingUploadID(uploadId, false));
                                    }
                                }
                            }
                        }
                        // Single selection keeps only the id of this latest upload.
                        if (isSingleSelection) {
                            addedFileIds.clear();
                        }
                        if (jsonObject != null && jsonObject.has("x-uploadid")) {
                            addedFileIds.add(jsonObject.getString("x-uploadid").replace("[", "").replace("]", ""));
                        } else {
                            addedFileIds.add(uploadIdFromResponse(resultJsonString, uploadId));
                        }
                        if (context instanceof ConnectEventSingleViewActivity) {
                            ((ConnectEventSingleViewActivity) context).updateEventWithAttachmentIds();
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the stored file id from the known reply shapes: uploadFiles, or addTaskAttachment for
     * tasks, with an uploadedFiles array; or an added or updated custom-field record. On the way
     * it updates the custom field and its callback. Unknown shapes, failures and parse errors
     * return an empty string.
     */
    private String uploadIdFromResponse(String resultJsonString, String uploadId) {
        try {
            JSONObject jsonObject = new JSONObject(resultJsonString);
            if (jsonObject.has("uploadFiles") || jsonObject.has("addTaskAttachment")) {
                JSONObject uploadFiles;
                if (jsonObject.has("uploadFiles")) {
                    uploadFiles = jsonObject.getJSONObject("uploadFiles");
                } else {
                    // The task key is read with optJSONObject, so a non-object value gives null
                    // and the method returns an empty string.
                    uploadFiles = jsonObject.optJSONObject("addTaskAttachment");//for tasks
                }
                if (uploadFiles == null) {
                    return "";
                }
                uploadedFilesIds = new JSONArray();
                if (uploadFiles.has("uploadedFiles")) {
                    uploadedFilesIds = uploadFiles.getJSONArray("uploadedFiles");
                    if (uploadedFilesIds != null && uploadedFilesIds.length() > 0) {
                        if (customFileUploadCallBack != null) {
                            if (customFieldsModel != null) {
                                customFieldsModel.setUploadFileId(uploadedFilesIds.get(0).toString());
                                customFieldsModel.setValue(uploadedFilesIds.get(0).toString());
                                if (imageUploadModelArray != null) {
                                    customFieldsModel.setFileName(imageUploadModelArray.get(0).getName());
                                    customFieldsModel.setUploadFileName(imageUploadModelArray.get(0).getName());
                                }
                            }
                            customFileUploadCallBack.uploadedFileId(uploadedFilesIds.get(0).toString(), customFieldsModel, mainRecyclerView);
                            if (imageUploadModelArray != null) {
                                customFileUploadCallBack.uploadedFileDetails(imageUploadModelArray.get(0).getName(), customFieldsModel);
                            }
                        }
                        // Only the first uploaded id is returned; a reply listing several ids
                        // still counts as one row.
                        return uploadedFilesIds.get(0).toString();
                    }
                }
            } else if (jsonObject.has("updateCustomFieldRecord") || jsonObject.has("addCustomFieldRecord")) {
                JSONObject customFields = new JSONObject();
                if (jsonObject.has("updateCustomFieldRecord")) {
                    customFields = jsonObject.getJSONObject("updateCustomFieldRecord");
                } else if (jsonObject.has("addCustomFieldRecord")) {
                    customFields = jsonObject.getJSONObject("addCustomFieldRecord");
                }
                // A failure result puts the row back into its retry state, shows a toast and
                // returns an empty string, without calling the custom-field callback.
                if (customFields.has("result") && customFields.getString("result").equalsIgnoreCase("failure")) {
                    if (photoAdapter != null) {
                        int position = getPositionUsingUploadID(uploadId, false);
                        photoAdapter.retryPhotoUpload(position);
                    }
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    if (customFileUploadCallBack != null) {
                        if (customFieldsModel != null) {
                            // Both the upload id and the field value take the record's value,
                            // while the record id becomes the field's record id, so a later delete
                            // can target this record.
                            customFieldsModel.setUploadFileId(customFields.optJSONObject("customRecord").optString("value"));
                            customFieldsModel.setFieldRecordId(customFields.optJSONObject("customRecord").optString("id"));
                            customFieldsModel.setValue(customFields.optJSONObject("customRecord").optString("value"));
                            if (imageUploadModelArray != null) {
                                customFieldsModel.setFileName(imageUploadModelArray.get(0).getName());
                                customFieldsModel.setUploadFileName(imageUploadModelArray.get(0).getName());
                            }
                        }

                        customFileUploadCallBack.uploadedFileId(customFields.optJSONObject("customRecord").optString("value"), customFieldsModel, mainRecyclerView);
                        if (imageUploadModelArray != null) {
                            customFileUploadCallBack.uploadedFileDetails(imageUploadModelArray.get(0).getName(), customFieldsModel);
                        }
                    }
                    return customFields.optJSONObject("customRecord").optString("value");

                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }

    /**
     * Sits between the upload service and setCompleteStatus. Video uploads that succeeded are
     * confirmed with UploadStatusChecker before completion runs; every other upload completes at
     * once. A missing id, a failed check or an exception still completes, three seconds later, so
     * onCompleted always runs unless the screen is finishing.
     */
    private void handleFileUploadCompleted(CustomGallery galleryModel, String uploadId, int statusCode, String resultJsonString, int workInfoID, Runnable onCompleted) {
        try {
            // Failed HTTP statuses are passed on unchecked, so a 500 reaches setCompleteStatus
            // immediately while a 201 video is checked first.
            if (!shouldCheckUploadStatus(galleryModel) || statusCode < 200 || statusCode >= 300) {
                runFileUploadCompletion(onCompleted);
                return;
            }
            String uploadedFileId = extractUploadedFileId(resultJsonString);
            if (StringUtils.isEmpty(uploadedFileId)) {
                postDelayedFileUploadCompletion(onCompleted);
                return;
            }
            UploadStatusChecker uploadStatusChecker = new UploadStatusChecker();
            uploadStatusChecker.startUploadChecker(context, uploadedFileId, new UploadStatusListener() {
                @Override
                public void onUploadStatusChecked(String successMessage, String originalMessage) {
                    runFileUploadCompletion(onCompleted);
                }

                @Override
                public void onUploadStatusCheckFailed(String failureMessage, String originalMessage) {
                    postDelayedFileUploadCompletion(onCompleted);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            postDelayedFileUploadCompletion(onCompleted);
        }
    }

    /**
     * True only for a non-null row whose content type contains video or is a supported video
     * format; a row with an empty type is never checked.
     */
    private boolean shouldCheckUploadStatus(CustomGallery galleryModel) {
        return galleryModel != null && !TextUtils.isEmpty(galleryModel.getContentType()) && (galleryModel.getContentType().contains("video") || CommonUtils.isSupportedFormatVideo(galleryModel.getContentType()));
    }

    /**
     * Reads the file id without side effects, trying the x-uploadid key, then the first
     * uploadedFiles entry, then the custom record value. Empty or unparseable input returns an
     * empty string.
     */
    private String extractUploadedFileId(String resultJsonString) {
        try {
            if (TextUtils.isEmpty(resultJsonString)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject(resultJsonString);
            if (jsonObject.has("x-uploadid")) {
                return normalizeUploadedFileId(jsonObject.optString("x-uploadid"));
            }
            // Uses uploadFiles when that key is present and addTaskAttachment otherwise; a missing
            // key just yields null and moves on.
            JSONObject uploadFiles = jsonObject.has("uploadFiles") ? jsonObject.optJSONObject("uploadFiles") : jsonObject.optJSONObject("addTaskAttachment");
            if (uploadFiles != null) {
                JSONArray uploadedFiles = uploadFiles.optJSONArray("uploadedFiles");
                if (uploadedFiles != null && uploadedFiles.length() > 0) {
                    return normalizeUploadedFileId(uploadedFiles.optString(0));
                }
            }
            JSONObject customFields = jsonObject.has("updateCustomFieldRecord") ? jsonObject.optJSONObject("updateCustomFieldRecord") : jsonObject.optJSONObject("addCustomFieldRecord");
            if (customFields != null) {
                JSONObject customRecord = customFields.optJSONObject("customRecord");
                if (customRecord != null) {
                    return normalizeUploadedFileId(customRecord.optString("value"));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }

    /**
     * Removes every square bracket, not only the outer pair: [a1] becomes a1, and an empty or null
     * id becomes an empty string.
     */
    private String normalizeUploadedFileId(String uploadedFileId) {
        if (TextUtils.isEmpty(uploadedFileId)) {
            return "";
        }
        return uploadedFileId.replace("[", "").replace("]", "");
    }

    /**
     * Runs inline when already on the main thread, otherwise posts to it, so onCompleted always
     * runs on the main thread.
     */
    private void runFileUploadCompletion(Runnable onCompleted) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executeFileUploadCompletion(onCompleted);
            } else {
                mainHandler.post(() -> executeFileUploadCompletion(onCompleted));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Skips the work when the host Activity is finishing or destroyed; a non-Activity context
     * always runs it.
     */
    private void executeFileUploadCompletion(Runnable onCompleted) {
        try {
            if (!(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                onCompleted.run();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Always posts with the fixed delay, even from the main thread.
     */
    private void postDelayedFileUploadCompletion(Runnable onCompleted) {
        try {
            mainHandler.postDelayed(() -> executeFileUploadCompletion(onCompleted), FILE_UPLOAD_COMPLETION_DELAY_MS);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void setProgress(String id, int progress, int workInfoID) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                try {
                    if (!(context instanceof EditProfile && forUserProfile)) {
                        if (photoAdapter != null) {
                            photoAdapter.setProgress(progress, getPositionUsingUploadID(id, false));
                        } else {
                            if (galleryMethodCallback != null) {
                                galleryMethodCallback.setProgress(id, progress, workInfoID);
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onErrorUploadFile(String id, Exception exception, int workInfoID) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                try {
                    if (forUserProfile && context instanceof EditProfile) {
                        ((EditProfile) context).setIsProfileImageUploaded(true);
                    } else {
                        if (photoAdapter != null) {
                            photoAdapter.retryPhotoUpload(getPositionUsingUploadID(id, false));
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Linear, case-insensitive search of the PhotoAdapter data. It compares tempFileId when
     * isWorkId is true and uploadId otherwise, and returns -1 when there is no adapter, no data or
     * no match.
     */
    private int getPositionUsingUploadID(String uploadID, boolean isWorkId) {
        try {
            if (photoAdapter != null && photoAdapter.getData() != null && photoAdapter.getData().size() > 0) {
                for (int i = 0; i < photoAdapter.getData().size(); i++) {
                    if (isWorkId ? photoAdapter.getData().get(i).getTempFileId().equalsIgnoreCase(uploadID) : photoAdapter.getData().get(i).getUploadId().equalsIgnoreCase(uploadID)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return -1;
    }

    /**
     * Returns true while any thread in isAliveThreadArray is running; onDeleteButtonClick refuses
     * deletes while this holds.
     */
    public boolean checkThreadAlive() {
        try {
            if (isAliveThreadArray != null && isAliveThreadArray.size() > 0) {
                for (int i = 0; i < isAliveThreadArray.size(); i++) {
                    if (isAliveThreadArray.get(i).isAlive()) {
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * Posts the delete request and finishes the local removal only when the response under apiName
     * reports success. Errors show a toast, and without a network nothing is sent.
     */
    private void deleteFileOrImageFile(final String apiName, final String url, final String srlno, final int position) {
        try {
            JsonRequest jsonRequest = new JsonRequest();
            if (NetworkUtil.isInternetavailable(context)) {
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null && jsonObject.has(apiName)) {
                            try {
                                if (jsonObject.getJSONObject(apiName).has("result") && jsonObject.getJSONObject(apiName).getString("result").equalsIgnoreCase("success")) {
                                    postAttachementdeleteProcess(position, srlno);
                                } else {
                                    // Shows the server's reason when the reply has one, otherwise
                                    // a general error message.
                                    CommonUtilUI.showToast(jsonObject.getJSONObject(apiName).optString("reason", context.getString(R.string.something_went_wrong)));
                                }
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }

                        }
                    }

                    @Override
                    public void onError(String Errormsg) {
                        CommonUtilUI.showToast(context.getString(R.string.something_went_wrong));
                    }
                };
                // Posts to the given url; the reply is matched under the same apiName key that the
                // request was sent with.
                jsonRequest.requestPost(context, apiName, url, restRequestCallback);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Finishes a delete locally, in this order: notify the custom-field callback, remove the row
     * from the PhotoAdapter, hide the list when it is empty, drop the matching model and pending
     * path, and update the id lists. A mandatory custom upload is kept and shows a toast instead.
     */
    private void postAttachementdeleteProcess(int position, String srlno) {
        if (!isCustomUploadMandatory) {
            if (customFileUploadCallBack != null) {
                customFileUploadCallBack.onDeleted(srlno, customFieldsModel, mainRecyclerView);
            }
            // The status screen's send button is turned off once no attachment rows remain.
            if (photoAdapter.getItemCount() > 0) {
                photoAdapter.removeFile(position);
                if (photoAdapter.getItemCount() == 0) {
                    mainRecyclerView.setVisibility(View.GONE);
                    if (context instanceof StatusActivity) {
                        ((StatusActivity) context).enableSendIcon(false);
                    }
                }
            } else {
                mainRecyclerView.setVisibility(View.GONE);
                if (context instanceof StatusActivity) {
                    ((StatusActivity) context).enableSendIcon(false);
                }
            }

            // Removes only the first model whose fileId matches, ignoring case, together with its
            // pending path.
            for (int i = 0; i < imageUploadModelArray.size(); i++) {
                if (imageUploadModelArray.get(i).getFileId().equalsIgnoreCase(srlno)) {
                    if (selectedFilePath != null && !StringUtils.isEmpty(imageUploadModelArray.get(i).getSdcardPath()) && selectedFilePath.contains(imageUploadModelArray.get(i).getSdcardPath())) {
                        selectedFilePath.remove(imageUploadModelArray.get(i).getSdcardPath());
                    }
                    imageUploadModelArray.remove(i);
                    break;
                }
            }
            // An id uploaded and then deleted in the same session ends up out of addedFileIds but
            // in removedFileIds.
            if (addedFileIds != null && addedFileIds.contains(srlno)) {
                addedFileIds.remove(srlno);
            }
            removedFileIds.add(srlno);
            if (context instanceof ConnectEventSingleViewActivity) {
                ((ConnectEventSingleViewActivity) context).setAttachmentLayoutVisibility();
                ((ConnectEventSingleViewActivity) context).updateEventWithAttachmentIds();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.please_select_mandatory), Toast.LENGTH_SHORT).show();
            if(customFileUploadCallBack != null){
                customFileUploadCallBack.visibleUploadFile();
            }
        }
    }

    @Override
    public void onDeleteButtonClick(CustomGallery gallery, String srlno, int position) {
        try {
            final int finalPosition = position;
            if (!checkThreadAlive()) {
                if ((context instanceof ConnectSingleTaskActivity) || (context instanceof ConnectEventSingleViewActivity)) {
                    // The placeholder token in both texts is replaced with the localized word for
                    // file before the dialog is shown.
                    CommonUtils.showAlertDialog(context, context.getResources().getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", context.getResources().getString(R.string.file)), context.getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", context.getResources().getString(R.string.file)), context.getString(R.string.delete), context.getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            deleteFile(gallery, srlno, finalPosition);
                        }

                        @Override
                        public void negativeCallback() {

                        }

                        @Override
                        public void onCancelClickedCallback() {

                        }
                    });
                } else {
                    if (context != null && context instanceof EditProfile) {
                        postAttachementdeleteProcess(position, srlno);
                    } else {
                        deleteFile(gallery, srlno, position);
                    }
                }
            } else {
                CommonUtilUI.showToast(context.getResources().getString(R.string.file_upload_progress));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Chooses how a row is deleted. An empty id only removes the row. A new row outside a task is
     * removed locally after telling the delete listener. Otherwise the API depends on the screen:
     * stream or comment file, a custom-field record, or a task attachment.
     */
    public void deleteFile(CustomGallery gallery, String srlno, int position) {
        String apiName = "deleteStreamFile";
        if (!StringUtils.isEmpty(srlno)) {
            String url = "";
            if (gallery.isAddedNew() && TextUtils.isEmpty(taskId)) {
                if(onDeleteFileButtonClickListener != null) {
                    onDeleteFileButtonClickListener.onDeleteFileButtonClick(gallery, srlno, position);
                }else if(context instanceof  ConnectSingleTaskActivity) {
                    ((ConnectSingleTaskActivity) context).onDeleteFileButtonClick(gallery, srlno, position);
                }
                postAttachementdeleteProcess(position, srlno);
                return;
            } else {
                if (context instanceof StatusActivity) {
                    Bundle data = new Bundle();
                    data.putString("scopeID", AppController.getInstance().currentScopeId);
                    data.putString("fileId", srlno);
                    // Reply, Comment, updateComment and Update_reply screens delete a comment
                    // file; any other status screen type deletes a stream file.
                    if (context instanceof StatusActivity && !((StatusActivity) context).getActivityType().equals("Reply") && !((StatusActivity) context).getActivityType().equals("Comment") && !((StatusActivity) context).getActivityType().equals("updateComment") && !((StatusActivity) context).getActivityType().equals("Update_reply")) {
                        apiName = "deleteStreamFile";
                        url = ConnectAPIHandler.INSTANCE.deleteStreamFile(data);
                    } else {
                        apiName = "deleteCommentFile";
                        url = ConnectAPIHandler.INSTANCE.deleteCommentFile(data);
                    }
                } else if ((context instanceof ConnectSingleTaskActivity) && !isCommentMode) {
                    // A custom field inside a saved task deletes the field record by field, record
                    // and task id, and tells the callback before the request is sent.
                    if (customFileUploadCallBack != null && !TextUtils.isEmpty(taskId)) {
                        Bundle data = new Bundle();
                        data.putString("scopeID", AppController.getInstance().currentScopeId);
                        data.putString("fieldId", customFieldsModel.getId());
                        data.putString("recordId", customFieldsModel.getFieldRecordId());
                        data.putString("taskId", taskId);
                        apiName = "deleteCustomFieldRecord";
                        url = ConnectAPIHandler.INSTANCE.deleteCustomFieldRecord(data);
                        customFileUploadCallBack.onDeleted(customFieldsModel.getId(), customFieldsModel, mainRecyclerView);
                    } else {
                        apiName = "deleteTaskAttachment";
                        Bundle data = new Bundle();
                        data.putString("scopeID", AppController.getInstance().currentScopeId);
                        data.putString("fileId", srlno);
                        url = ConnectAPIHandler.INSTANCE.getDeleteTaskAttachment(data);
                        if(onDeleteFileButtonClickListener != null){
                            onDeleteFileButtonClickListener.onDeleteFileButtonClick(gallery, srlno, position);
                        }else if(context instanceof  ConnectSingleTaskActivity) {
                            ((ConnectSingleTaskActivity) context).onDeleteFileButtonClick(gallery, srlno, position);
                        }
                    }
                } else {
                    apiName = "deleteStreamFile";
                    Bundle streamData = new Bundle();
                    streamData.putString("scopeID", AppController.getInstance().currentScopeId);
                    streamData.putString("fileId", srlno);
                    url = ConnectAPIHandler.INSTANCE.deleteStreamFile(streamData);
                }
            }
            // For a custom field whose value is still local, no request is sent; other rows go to
            // deleteFileOrImageFile.
            if (customFieldsModel != null && (customFieldsModel == null || customFieldsModel.isLocal())) {
                return;
            } else {
                deleteFileOrImageFile(apiName, url, srlno, position);
            }
        } else {
            photoAdapter.removeFile(position);
        }
    }

    @Override
    public void onRetryButtonClick(CustomGallery gallery, int fileType, int position) {
        try {
            photoAdapter.getData().get(position).setProgress(0);
            photoAdapter.getData().get(position).setStatus("Progressing");
            photoAdapter.getData().get(position).setRetry(false);
            photoAdapter.notifyItemChanged(position);
            uploadFile(photoAdapter.getData().get(position), 2);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Keeps the PhotoAdapter in step with imageUploadModelArray. It creates the adapter on first
     * call, with the custom-field row layout for task custom fields, and registers this adapter
     * for retry and delete. It then sets the list's visibility from the row count and attaches the
     * adapter when the list has none.
     */
    private void loadPhotoLoader() {
        try {
            if (photoAdapter != null) {
                photoAdapter.setData(imageUploadModelArray);
                photoAdapter.notifyDataSetChanged();
            } else {
                if (context instanceof ConnectSingleTaskActivity) {
                    if (customFieldsModel != null) {
                        int customLayout[] = {R.layout.custom_field_file_layout};
                        photoAdapter = new PhotoAdapter(context, imageUploadModelArray, customLayout);
                    } else {
                        photoAdapter = new PhotoAdapter(context, imageUploadModelArray);
                    }
                } else {
                    photoAdapter = new PhotoAdapter(context, imageUploadModelArray);
                }
                photoAdapter.setRetryButtonClickListener(this);
                photoAdapter.setDeleteButtonClickListener(this);

            }
            if (mainRecyclerView != null) {
                if (imageUploadModelArray.size() > 0) {
                    mainRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mainRecyclerView.setVisibility(View.GONE);
                }
                // The adapter is attached only when the list has none; otherwise only photoAdapter
                // is notified.
                if (mainRecyclerView.getAdapter() == null) {
                    mainRecyclerView.setAdapter(photoAdapter);
                } else {
                    photoAdapter.notifyDataSetChanged();
                }
            }
            if (context instanceof ConnectEventSingleViewActivity) {
                ((ConnectEventSingleViewActivity) context).setAttachmentLayoutVisibility();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect the rows this adapter uploads
     * and shows.
     */
    public ArrayList<CustomGallery> getImageUploadModelArray() {
        return this.imageUploadModelArray;
    }

    /**
     * Returns the live list; clearRemovedFilesIds empties the same instance.
     */
    public ArrayList<String> getRemovedFileIds() {
        return this.removedFileIds;
    }

    /**
     * Returns the live list; clearAddedFilesIds empties the same instance.
     */
    public ArrayList<String> getAddedFileIds() {
        return this.addedFileIds;
    }

    public void clearAddedFilesIds() {
        if (addedFileIds != null) {
            this.addedFileIds.clear();
        }
    }

    public void clearRemovedFilesIds() {
        if (removedFileIds != null) {
            this.removedFileIds.clear();
        }
    }

    public boolean getIsFilesReordered() {
        return isFilesReordered;
    }

    @Override
    public int getItemCount() {
        try {
            if (this.imageUrls != null) {
                // Thumbnails plus the three action tiles; for example 5 image paths give 8 items,
                // and a null list gives 3.
                return imageUrls.size() + 3;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 3;
    }

    /**
     * Opens a chooser for local video files only, returning under request code 14. A missing file
     * manager gives a toast instead of an error.
     */
    public void openEmbedVideoFolder(boolean multiSelect) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            if (multiSelect) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            try {
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_a_file_upload)), 14);
            } catch (ActivityNotFoundException ex) {
                CommonUtilUI.showToast(context.getResources().getString(R.string.install_file_manager));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Holder for a grid cell: either an action tile with icon and label, or a thumbnail with its
     * selection overlay.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {
        final ImageView otherImg;
        CustomTextView cameraText;
        LinearLayout cameraLayout;
        ImageView cameraImg;
        ImageView selectLayer;
        RelativeLayout galleryItemClickLayout;

        GalleryViewHolder(View itemView) {
            super(itemView);

            this.otherImg = (ImageView) itemView.findViewById(R.id.imageview_gallery);
            try {
                this.cameraLayout = (LinearLayout) itemView.findViewById(R.id.camera_layout);

                int columnWidth = CommonUtils.getScreenWidth(context);
                RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
                // Each action tile is a third of the screen width after subtracting 9 pixels; for
                // example 1080 gives (1080 - 9) / 3 = 357.
                imageViewLayoutParams.width = ((columnWidth - 9) / 3);
                cameraLayout.setLayoutParams(imageViewLayoutParams);

                this.cameraImg = (ImageView) itemView.findViewById(R.id.camera);
                this.selectLayer = (ImageView) itemView.findViewById(R.id.select_layer);
                this.cameraText = (CustomTextView) itemView.findViewById(R.id.camera_text);
                this.galleryItemClickLayout = (RelativeLayout)itemView.findViewById(R.id.gallery_click_layout);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

    }

    /**
     * Holder for an option-list row with an icon, a label and the click target.
     */
    class GalleryListViewHolder extends RecyclerView.ViewHolder {
        ImageView moreImg;
        LinearLayout imgLayout;
        CustomTextView optionText;
        ImageButton typeImg;
        RelativeLayout outerLayout;

        GalleryListViewHolder(View itemView) {
            super(itemView);
            outerLayout = (RelativeLayout) itemView.findViewById(R.id.outer_layout);
            imgLayout = (LinearLayout) itemView.findViewById(R.id.img_layout);
            moreImg = (ImageView) itemView.findViewById(R.id.icon_more_img);
            typeImg = (ImageButton) itemView.findViewById(R.id.type_img);
            optionText = (CustomTextView) itemView.findViewById(R.id.option_text);
        }

    }

    public boolean canSelectSingle() {
        return isSingleSelection;
    }

    public void setSelectSingle(boolean selectSingle) {
        isSingleSelection = selectSingle;
    }

    /**
     * Queues one upload on the three-thread pool and keeps its Future for cancelling. The job
     * builds a FileUploadService whose progress goes to setProgress, whose errors go to the given
     * callback or the screen listeners and then to onErrorUploadFile, and whose completion goes
     * through handleFileUploadCompleted before setCompleteStatus and the callback run.
     */
    public void uploadFileWithExecutor(Context context, boolean userProfile, CustomGallery galleryModel, int type, FileUploadService.OnFileUploadInProgress customCallback, String authToken, String streamID, String fileUploadCustomFieldsUrl, String taskId, String streamType) {
        Runnable task = () -> {
            try {
                // Returns at once when the pool thread has already been interrupted, such as by a
                // cancel that arrived before the job body started.
                if (Thread.currentThread().isInterrupted()) return;
                // On the task screen, a task not in create mode switches isTaskUpdate to true
                // before the service is built, so this and later jobs upload as task updates.
                if (context instanceof ConnectSingleTaskActivity && ((ConnectSingleTaskActivity) context).singleTaskViewModel != null && ((ConnectSingleTaskActivity) context).singleTaskViewModel.getTaskSingleStreamModel() != null && ((ConnectSingleTaskActivity) context).singleTaskViewModel.getTaskSingleStreamModel().getValue() != null && !((ConnectSingleStreamModel) ((ConnectSingleTaskActivity) context).singleTaskViewModel.getTaskSingleStreamModel().getValue()).getCreateMode()) {
                    isTaskUpdate = true;
                }

                FileUploadService fileUploadService = new FileUploadService(context, userProfile, galleryModel, type, new FileUploadService.OnFileUploadInProgress() {
                    @Override
                    public void onUploadInProgress(String uploadId, int progress, int workInfoId) {
                        setProgress(uploadId, progress, workInfoId);
                    }

                    @Override
                    public void onFileUploadError(String workInfoId, Exception exception, int id) {
                        if (customCallback != null) {
                            customCallback.onFileUploadError(workInfoId, exception, id);
                        } else {
                            if (context instanceof FileUploadService.OnFileUploadInProgress) {
                                ((FileUploadService.OnFileUploadInProgress) context).onFileUploadError(workInfoId, exception, id);
                            } else if (onFileUploadInProgress != null) {
                                onFileUploadInProgress.onFileUploadError(workInfoId, exception, id);
                            }
                        }
                        onErrorUploadFile(workInfoId, exception, id);
                    }

                    @Override
                    public void onFileUploadCompleted(String uploadId, int statusCode, String resultJsonString, int workInfoID) {
                        handleFileUploadCompleted(galleryModel, uploadId, statusCode, resultJsonString, workInfoID, () -> {
                            setCompleteStatus(uploadId, statusCode, resultJsonString, workInfoID);
                            if (customCallback != null) {
                                customCallback.onFileUploadCompleted(uploadId, statusCode, resultJsonString, workInfoID);
                            } else {
                                if (context instanceof FileUploadService.OnFileUploadInProgress) {
                                    ((FileUploadService.OnFileUploadInProgress) context).onFileUploadCompleted(uploadId, statusCode, resultJsonString, workInfoID);
                                } else if (onFileUploadInProgress != null) {
                                    onFileUploadInProgress.onFileUploadCompleted(uploadId, statusCode, resultJsonString, workInfoID);
                                }
                            }
                        });
                    }
                }, authToken, isTaskUpdate, streamID, fileUploadCustomFieldsUrl, taskId, streamType);

                // Marks the profile picture upload as started before the request is made.
                if (userProfile && context instanceof EditProfile) {
                    ((EditProfile) context).setIsProfileImageUploadStarted(true);
                }

                // A custom-field URL selects the custom-field upload; otherwise the ordinary file
                // upload runs.
                if (!StringUtils.isEmpty(fileUploadCustomFieldsUrl)) {
                    fileUploadService.uploadCustomFieldsFile();
                } else {
                    fileUploadService.uploadFile();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };

        // Submit task to thread pool
        Future<?> future = uploadExecutor.submit(task);

        // Keep track of threads for cancellation
        uploadTasks.add(future);
    }

    /**
     * Cancels each tracked job that is not done, interrupting running ones, then forgets every
     * Future, so later cancelUploadAtIndex indices count from the next submitted job.
     */
    public void cancelAllUploadThreads() {
        try {
            for (Future<?> future : uploadTasks) {
                if (future != null && !future.isDone()) {
                    future.cancel(true);
                }
            }
            uploadTasks.clear();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The index counts tracked jobs in submission order, not rows; removing one shifts later
     * indices down. For example, after cancelling index 0 of three jobs, the former index 1
     * becomes 0. An index out of range throws.
     */
    public void cancelUploadAtIndex(int index) {
        if (!uploadTasks.isEmpty()) {
            Future<?> task = uploadTasks.get(index);
            if (task != null && !task.isDone()) {
                task.cancel(true); // true: interrupt if running
            }
            uploadTasks.remove(index);
        }
    }

    /**
     * The argument-less form does nothing here; the click handlers call it only on
     * galleryMethodCallback, and local launches use the boolean form.
     */
    @Override
    public void openFolder() {
    }

    /**
     * The argument-less form does nothing here; local launches use openGallery with a multi-select
     * flag.
     */
    @Override
    public void openGallery() {
    }
}
