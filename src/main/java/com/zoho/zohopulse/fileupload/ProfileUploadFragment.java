/*
 * Lets the user crop a chosen image and then uploads the result. The image is a file path, a
 * content URI or a contacts-URL download, and it is first copied into a cache file. The setup
 * chain runs in a fixed order from onViewCreated: read the arguments, find the views, configure
 * the crop view and button listeners, then stage the image. The cache file `outputFile`, the
 * shared `is`/`os` streams and `imageUri` pass state between these steps. `imageUri` is repointed
 * at the cache copy once staging succeeds. Pressing OK crops asynchronously into the same file,
 * downsamples it if it is over 10 MB, fetches an access token and runs FileUploadService on a
 * worker thread, which reports back to the UI thread.
 */
package com.zoho.zohopulse.fileupload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.GalleryMethodCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.profile.EditProfile;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil;
import com.zoho.zohopulse.volley.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Registered as its own crop-completion listener, so the crop requested by the OK button ends in
 * onCropImageComplete.
 */
public class ProfileUploadFragment extends Fragment implements CropImageView.OnCropImageCompleteListener {
    /**
     * Bundle keys written by newInstance and read back in getFragmentArguments; the two must use
     * the same key and type for each value.
     */
    private static final String ARG_PARAM1 = "uri";
    private static final String ARG_PARAM2 = "type";
    private static final String ARG_PARAM3 = "id";
    private static final String ARG_PARAM4 = "isUserProfile";
    private static final String ARG_PARAM5 = "encodedUri";
    private View profileUploadFragmentView;
    /**
     * imageUri starts as the caller's path or URL and is replaced by outputFile's absolute path
     * once the image is staged; encodedUri is the only value the crop view ever loads.
     */
    private String imageUri,encodedUri;
    private int requestType;
    private String picId;
    private Context fContext;
    private boolean isUserProfilePic;
    private CropImageView cropImageView;
    /**
     * Opened in postCreate for the contacts-URL branch, then configured, read and disconnected
     * inside MyDownloadTask.
     */
    private HttpURLConnection conn;
    private String currentProfileUrl;
    private LinearLayout backBtn;
    /**
     * Its visibility acts as a busy flag: OK, rotate and back only act while it is GONE.
     */
    public LinearLayout loadingLayout;
    private LinearLayout okBtn,rotateBtn;
    /**
     * One cache file reused for the staged copy, the crop output and the downsampled copy, so each
     * step overwrites the previous one.
     */
    private File outputFile;
    private GalleryMethodCallback galleryMethodCallback;
    /**
     * Shared stream fields reassigned by postCreate, the download task, saveBitmapToFile and
     * onCropImageComplete, so each user must open its own stream before use.
     */
    private InputStream is = null;
    private OutputStream os = null;

    /**
     * The callback is stored on the instance rather than in the bundle; when it is null, the
     * upload callbacks fall back to checking the host activity's type.
     */
    public static ProfileUploadFragment newInstance(String imageUri, int requestType, String picId, boolean isUserProfilePic, String encodedUri, GalleryMethodCallback galleryMethodCallback) {
        ProfileUploadFragment fragment = new ProfileUploadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, imageUri);
        args.putInt(ARG_PARAM2, requestType);
        args.putString(ARG_PARAM3, picId);
        args.putBoolean(ARG_PARAM4, isUserProfilePic);
        args.putString(ARG_PARAM5, encodedUri);
        fragment.galleryMethodCallback = galleryMethodCallback;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only user profile pictures get a URL, built as the contact URL base followed by picId;
     * otherwise currentProfileUrl stays null.
     */
    private void setCurrentProfileUrl() {
        if (isUserProfilePic) {
            currentProfileUrl = CommonUtils.getContactUrl() + picId;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte source is written as 1024,
     * 1024 and 452 bytes. Neither stream is closed here, so callers close both.
     */
    private void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, bytes.length);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
                os.flush();
            }
        } catch (Exception ex) {
            // Any read or write failure ends the copy early and is neither logged nor rethrown, so
            // the target may hold a partial image.
            ex.fillInStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the upload callbacks, which use it for runOnUiThread and instanceof checks on
        // the host.
        fContext=getContext();
        profileUploadFragmentView = inflater.inflate(R.layout.fragment_profile_upload, container, false);
        return profileUploadFragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup is started here because initView needs the inflated view, which only exists after
        // onCreateView.
        onActivityCreated();
    }

    /**
     * setListeners needs both the views and imageUri, and postCreate needs the views for
     * setCropImageView, so this order has to stay.
     */
    private void onActivityCreated() {
        getFragmentArguments();
        initView();
        setListeners();
        postCreate();
    }

    private void setCropImageView() {
        // Decoding happens asynchronously inside CropImageView, so the image appears some time
        // after this call returns.
        cropImageView.setImageUriAsync(Uri.parse(encodedUri));
    }

    private void getFragmentArguments() {
        if (getArguments() != null) {
            imageUri = getArguments().getString(ARG_PARAM1);
            requestType = getArguments().getInt(ARG_PARAM2);
            picId = getArguments().getString(ARG_PARAM3);
            isUserProfilePic = getArguments().getBoolean(ARG_PARAM4);
            encodedUri = getArguments().getString(ARG_PARAM5);
        }
    }

    /**
     * The name depends on isUserProfilePic; an existing file is reused, and an IOException is
     * turned into a RuntimeException that crashes the caller.
     */
    void createOutputFile(){
        try {
            outputFile = new File(AppController.getInstance().applicationContext.getCacheDir().getAbsolutePath(), isUserProfilePic?"profilePicture.jpg":"tempImg.jpg");
            if(!outputFile.exists()){
                outputFile.createNewFile();
            }
        }catch (IOException e){
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Copies the source into outputFile and then loads the crop view, choosing the branch from
     * imageUri: an existing local file, a non-contacts URI read through encodedUri, or a contacts
     * URL downloaded in the background.
     */
    private void postCreate() {
        setCurrentProfileUrl();
        try {
            if (AppController.getInstance().applicationContext.getCacheDir() != null) {
                createOutputFile();
                // Opening a FileOutputStream truncates the file, so the staged copy always starts
                // empty rather than appending to an earlier image.
                os = new FileOutputStream(outputFile);
                if (!StringUtils.isEmpty(imageUri)) {
                    // The first branch treats imageUri as a filesystem path.
                    File file = new File(imageUri);
                    if (file.exists()) {
                        if(file.getName().contains("/")) {
                            CommonUtilUI.showToast(getString(R.string.file_name_invalid));
                            // Returns before any copy or size check, so the crop view is left
                            // without an image.
                            return;
                        }else{
                            is = new FileInputStream(file);
                            copyStream(is, os);
                            // Later steps, including the crop output options and the upload, now
                            // work on the cache copy instead of the caller's file.
                            imageUri = outputFile.getAbsolutePath();
                            setCropImageView();
                            is.close(); os.close();
                        }
                    } else if(!imageUri.startsWith(PulseConstants.cONTACTS_URL)){
                            is = CommonUtils.getInputStream(Uri.parse(encodedUri));
                            copyStream(is, os);
                            is.close(); os.close();
                            imageUri = outputFile.getAbsolutePath();
                            setCropImageView();
                    } else {
                        // The connection is only created here; headers, timeouts and the request
                        // itself are set up on the background thread.
                        conn = (HttpURLConnection) new URL(currentProfileUrl).openConnection();
                        new MyDownloadTask().execute();
                        // Returning skips the size check below, because the file is still empty
                        // until the download finishes.
                        return;
                    }
                }
            }
        } catch (IOException e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Runs after the local branches. The download branch measures the file when its task
        // finishes.
        if (CommonUtils.checkSizeGreaterThan10Mb(outputFile.getPath(), 10)) {
            showAlertDialog();
        }
    }

    private void showAlertDialog() {
        if (getContext() != null) {
            // The message's size placeholder is filled with a fixed "5 MB"; the dialog only warns
            // and does not stop cropping or uploading.
            CommonUtils.showAlertSingleDialog(getContext(), getContext().getString(R.string.file_size_exceeds_general_msg).replace("*^$@_SIZE_*^$@", "5 MB"), null, getContext().getString(R.string.dialog_button_ok), false, null);
        }
    }

    /**
     * Downloads the current profile picture into outputFile off the main thread and reports
     * success by returning the file path, or null on any failure.
     */
    class MyDownloadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // This blocks for the token; a null token sends no request, so the result stays
                // null and onPostExecute does nothing.
                String token = IAMSDKUtils.getTokenBlocking();
                if (token != null) {
                    conn.setRequestProperty("Authorization", "Zoho-oauthtoken " + token);
                    // Client-portal headers are added only when their stored values are non-empty.
                    if (CommonUtils.isClientPortalApp()) {
                        if (!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""))) {
                            conn.setRequestProperty("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));

                        }

                        if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                            conn.setRequestProperty("scopeID", AppController.getInstance().currentScopeId);
                        }
                    }

                    //Custom headers
                    HashMap<String, String> mHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                    // Custom headers are applied last, and setRequestProperty replaces an existing
                    // value, so a custom header with the same name overrides the ones set above.
                    if(mHeaders != null && !mHeaders.isEmpty()){
                        Iterator<String> iterator = mHeaders.keySet().iterator();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            conn.setRequestProperty(key, mHeaders.get(key));
                        }
                    }

                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    // Reading the response code sends the request; any status other than 200 falls
                    // through to a null result.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        // transfers bytes from input stream to output stream
                        copyStream(is, os);
                        imageUri = outputFile.getAbsolutePath();
                        is.close();
                        return imageUri;
                    }
                }
            } catch (IOException e) {
                PrintStackTrack.printStackTrack(e);
            } finally {
                try {
                    os.close();
                } catch (IOException e) {
                    PrintStackTrack.printStackTrack(e);
                }
                conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A result is non-null only after a successful 200 copy, so a failed download leaves
            // the crop view empty.
            if (result != null) {
                setCropImageView();
                // The download path's size check; local sources are checked at the end of
                // postCreate instead.
                if (CommonUtils.checkSizeGreaterThan10Mb(outputFile.getPath(), 10)) {
                    showAlertDialog();
                }
            }
        }
    }

    private void initView() {
        // If no view was inflated, the fields stay null and the setListeners call that follows
        // would fail.
        if(profileUploadFragmentView!=null) {
            backBtn = profileUploadFragmentView.findViewById(R.id.back_btn);
            loadingLayout = profileUploadFragmentView.findViewById(R.id.progress_layout);
            okBtn = profileUploadFragmentView.findViewById(R.id.ok_btn);
            rotateBtn = profileUploadFragmentView.findViewById(R.id.rotate_btn);
            cropImageView = profileUploadFragmentView.findViewById(R.id.crop_imageview);
        }
    }

    private void setListeners() {
        cropImageView.setOnCropImageCompleteListener(this);
        CropImageOptions cropImageOptions = new CropImageOptions();
        cropImageOptions.allowRotation = true;
        cropImageOptions.cornerShape = CropImageView.CropCornerShape.RECTANGLE;
        cropImageOptions.cropShape = CropImageView.CropShape.RECTANGLE;
        cropImageOptions.activityBackgroundColor = CommonUtils.getColor(requireContext(), R.color.colorPrimary);
        // Uses imageUri as it was passed in, because postCreate only rewrites it after this runs.
        cropImageOptions.customOutputUri = Uri.parse(imageUri);
        cropImageView.setImageCropOptions(cropImageOptions);
        backBtn.setOnClickListener(view -> onBackPressed());
    okBtn.setOnClickListener(view -> {
            // Ignores taps while busy; otherwise it shows the loader, makes sure the file exists
            // and requests a 750x750 JPEG at quality 100, resized exactly, whose result arrives in
            // onCropImageComplete.
            if (loadingLayout.getVisibility() == View.GONE) {
                loadingLayout.setVisibility(View.VISIBLE);
                createOutputFile();
                cropImageView.croppedImageAsync(Bitmap.CompressFormat.JPEG, 100, 750, 750, CropImageView.RequestSizeOptions.RESIZE_EXACT, Uri.fromFile(outputFile));
            }
        });
        rotateBtn.setOnClickListener(view -> {
            // Each tap rotates by another 90 degrees; taps are ignored while an upload is in
            // progress.
            if (loadingLayout.getVisibility() == View.GONE && cropImageView != null)
                cropImageView.rotateImage(90);
        });
    }

    /**
     * Re-encodes outputFile at a lower resolution in two passes: one decode reads only the
     * dimensions, and a second decodes the pixels with a power-of-two sample size.
     */
    private void saveBitmapToFile() {
        {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                int scale = 1;
                options.inJustDecodeBounds = true;
                options.inSampleSize = 6;//1 is full size
                is = new FileInputStream(outputFile);
                BitmapFactory.decodeStream(is, null, options);

                // Doubles the scale while both halved sides are still at least 4000 pixels. For
                // 10000x9000: scale 1 gives 5000 and 4500, so scale becomes 2; then 2500 and 2250
                // stop the loop, and the image decodes at 5000x4500. For 7000x9000 the width gives
                // 3500, so the scale stays 1.
                while (options.outWidth / scale / 2 >= 4000 && options.outHeight / scale / 2 >= 4000) {
                    scale *= 2;
                }

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = scale;
                is = new FileInputStream(outputFile);
                Bitmap selectedBitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
                // createNewFile does nothing when the file exists; the new stream truncates it,
                // and the decoded bitmap replaces its contents.
                outputFile.createNewFile();
                os = new FileOutputStream(outputFile);
                // If decoding failed, nothing is written and the file is left truncated.
                if (selectedBitmap != null)
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            } finally {
                try {
                    is.close();
                    os.close();

                } catch (IOException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    /**
     * Runs the upload on a new thread. FileUploadService reports progress, errors and completion,
     * and each report is posted to the UI thread through fContext. Reports go to
     * galleryMethodCallback first, then to the host activity according to its type.
     */
    private void uploadFile(CustomGallery item, int type, String authtoken){
        try {
            new Thread(() -> {
                if (!Thread.currentThread().isInterrupted()) {
                FileUploadService service = new FileUploadService(getActivity(), isUserProfilePic, item, type, new FileUploadService.OnFileUploadInProgress() {
                    @Override
                    public void onUploadInProgress(String uploadFileId, int progress, int totalFile) {
                        try {
                            // Progress is only delivered when the fragment's context is an
                            // Activity.
                            if(fContext instanceof Activity)
                                ((Activity) fContext).runOnUiThread(() -> {
                                    if(galleryMethodCallback!=null) {
                                        galleryMethodCallback.setProgress(uploadFileId, progress, totalFile);
                                    } else if(fContext instanceof EditProfile) {
                                        ((EditProfile) fContext).setProgress(uploadFileId, progress, totalFile);
                                    }
                                });
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onFileUploadError(String uploadFileId, Exception e, int progress) {
                        try {
                            ((Activity) fContext).runOnUiThread(() -> {
                                // The loader is hidden before onBackPressed, because that method
                                // only closes the fragment while the loader is GONE.
                                loadingLayout.setVisibility(View.GONE);
                                if(galleryMethodCallback!=null) {
                                    galleryMethodCallback.onErrorUploadFile(uploadFileId, e, progress);
                                } else if(fContext instanceof EditProfile) {
                                    ((EditProfile) fContext).onErrorUploadFile(uploadFileId, e, progress);
                                }
                                onBackPressed();
                            });
                        }
                        catch (Exception exception){
                            PrintStackTrack.printStackTrack(exception);
                        }
                    }

                    @Override
                    public void onFileUploadCompleted(String uploadFileId, int type, String imgUrl, int progress) {
                        if(fContext instanceof Activity)
                            ((Activity) fContext).runOnUiThread(() -> {
                                // The same order as in the error path, so the fragment closes
                                // after the completion status is delivered.
                                loadingLayout.setVisibility(View.GONE);
                                if(galleryMethodCallback!=null) {
                                    galleryMethodCallback.setCompleteStatus(uploadFileId,type,imgUrl,progress );
                                }else if(fContext instanceof EditProfile) {
                                    ((EditProfile) fContext).setCompleteStatus(uploadFileId,type,imgUrl,progress);
                                }else if(fContext instanceof ProfileDetailActivity) {
                                    ((ProfileDetailActivity) fContext).setCompleteStatus(uploadFileId,type,imgUrl,progress);
                                }
                                onBackPressed();
                            });
                    }
                }, authtoken, false, "", "", "", "");
                // The start notice runs on the worker thread, before service.uploadFile starts the
                // transfer.
                if(galleryMethodCallback!=null) {
                    galleryMethodCallback.onUploadStarted();
                }else if(fContext instanceof EditProfile) {
                    ((EditProfile) fContext).setIsProfileImageUploadStarted(true);
                }else if(fContext instanceof ProfileDetailActivity) {
                    ((ProfileDetailActivity) fContext).setIsProfileImageUploadStarted(true);
                }
                service.uploadFile();
                }
            }).start();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void onBackPressed(){
        // Does nothing while the loader is visible or when the context is not an Activity, so the
        // user cannot leave during an upload.
        if(loadingLayout.getVisibility() == View.GONE && fContext instanceof Activity) {
            ((Activity) fContext).runOnUiThread(() -> {
                FragmentManager manager = getParentFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Only removes and pops when the fragment in the content container is a
                // ProfileUploadFragment, so other screens are never removed here.
                if (manager.findFragmentById(R.id.content) != null && manager.findFragmentById(R.id.content) instanceof ProfileUploadFragment) {
                    transaction.remove(manager.findFragmentById(R.id.content)).commit();
                    manager.popBackStack();
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Describes the file at imageUri for FileUploadService, fetches an access token and starts
     * uploadFile. Once staged, imageUri is the same cache file the crop result was written to, so
     * the cropped image is what gets uploaded.
     */
    private void uploadFinalImage() {
        CustomGallery item = new CustomGallery();
        // The current time in milliseconds serves as the upload id, which the progress and
        // completion callbacks carry back.
        item.setUploadId("" + System.currentTimeMillis());
        // The file counts as local unless its path starts with the pulse URL; a null imageUri is
        // marked as not local.
        item.setLocal(imageUri != null && !imageUri.startsWith(PulseConstants.pULSE_URL));
        item.setSdcardPath(imageUri);
        item.setUri(imageUri);
        String mimeType = CommonUtils.getMimeType(imageUri, getContext());
        // Falls back to the generic type "image" when no MIME type can be found.
        item.setContentType(StringUtils.isEmpty(mimeType) ? "image" : mimeType);
        item.setUpdate(false);
        item.setName(CommonUtils.getFileName(imageUri));
        item.setSize(AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(imageUri)));
        item.setRetry(false);
        item.setProgressCompleted(false);
        item.setProgress(0);
        try {
            if (NetworkUtil.isInternetavailable(getActivity())) {
                IAMSDKUtils.getInstance().getAccessToken(getContext(), new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle bundle) {
                        try {
                            // The token is sent with the same "Zoho-oauthtoken " prefix that the
                            // download task uses in its header.
                            String authToken = "Zoho-oauthtoken " + bundle.getString("authtoken");
                            uploadFile(item, requestType, authToken);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onTokenFetchFailed(Exception e, String s, String errorMessage) {
                        // Hiding the loader lets the user press OK again after the token fetch
                        // fails.
                        loadingLayout.setVisibility(View.GONE);
                        CommonUtilUI.showToast(ProfileUploadFragment.this.getActivity().getResources().getString(R.string.something_went_wrong));
                    }
                });
            } else {
                // Without a network the loading layout is hidden so the user can tap OK again.
                loadingLayout.post(() -> loadingLayout.setVisibility(View.GONE));
                CommonUtilUI.showToast(ProfileUploadFragment.this.getActivity().getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result != null && result.getBitmap() != null) {
            try {
                os = new FileOutputStream(outputFile);
                result.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, os);
                // FileOutputStream does not buffer, so the length already counts the written
                // bytes. 12,582,912 bytes gives 12.0 MB and takes the downsample path; exactly 10
                // MB does not.
                if (outputFile.length() / 1024.0f / 1024.0f > 10.0f) {
                    // The decode and re-encode run off the calling thread, and the upload only
                    // starts after the file has been rewritten.
                    AsyncTask.execute(() -> {
                        saveBitmapToFile();
                        uploadFinalImage();
                    });
                } else {
                    uploadFinalImage();
                }
            } catch (IOException e) {
                PrintStackTrack.printStackTrack(e);
            } finally {
                try {
                    // Closes the stream on every path, including when compressing throws.
                    os.close();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }
}
