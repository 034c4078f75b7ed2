/*
 * Shows a swipeable pager of file viewers, one page per entry of the JSON array passed in the
 * intent extra "streamFilesArr", opening at the index in "position". onCreate finds the views,
 * wires the back and download buttons, then parses each entry into a FileModel. For each file it
 * picks a viewer fragment by type and extension and appends it to the AllFileViewPager adapter;
 * only after all pages exist is the adapter attached and the start page chosen. currentPosition
 * and selectedFileModel are shared state kept in step by PageListener, and the header text, the
 * download button and stopPlayer all read them. Media on the current page is paused when a swipe
 * starts and when the activity is destroyed.
 */
package com.zoho.zohopulse.files.viewallfiles;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.components.ZohoSheetUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.fileviewfragments.DownloadPreviewFragment;
import com.zoho.zohopulse.files.viewallfiles.fileviewfragments.ImageViewerFragment;
import com.zoho.zohopulse.files.viewallfiles.fileviewfragments.LoadFilesInWebViewFragment;
import com.zoho.zohopulse.files.viewallfiles.fileviewfragments.PdfViewerFragment;
import com.zoho.zohopulse.files.viewallfiles.fileviewfragments.VideoAudioPlayerFragment;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileViewPagerActivity extends ParentActivity implements StringConstants, View.OnClickListener {

    ViewPager pagerList;
    Toolbar toolBar;
    AllFileViewPager viewPagerAdapter;
    CustomTextView titleName;
    CustomTextView countTxt;
    ImageView downloadFile,backBtn;
    /**
     * One index used for fileModelArrayList, fileListArray and the adapter pages at once; it
     * starts from the intent's "position" and is updated in onPageSelected.
     */
    int currentPosition = 0;
    JSONArray fileListArray;
    ArrayList<FileModel> fileModelArrayList;
    /**
     * The file the download button acts on; it is set in loadPagerAdapter and again on each page
     * selection.
     */
    FileModel selectedFileModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into parentContainer from ParentActivity rather than set as the
        // content view.
        getLayoutInflater().inflate(R.layout.view_pager_file_list_activity, parentContainer);
        // Views must be found before listeners are attached and before parsing, because parsing
        // ends by touching pagerList and the header text views.
        initView();
        initListener();
        getIntentValueAndProceed();
        CommonUtils.getInstance().changeStatusBarColor(FileViewPagerActivity.this, android.R.color.black);
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        downloadFile.setOnClickListener(this);
    }

    private void initView() {
        toolBar = findViewById(R.id.tool_bar_rl);
        pagerList = findViewById(R.id.pager);
        titleName = findViewById(R.id.title_name);
        countTxt = findViewById(R.id.count_txt);
        downloadFile = findViewById(R.id.download_file);
        backBtn = findViewById(R.id.back_btn);
        viewPagerAdapter = new AllFileViewPager(getSupportFragmentManager());
        pagerList.addOnPageChangeListener(new PageListener());
    }

    public void getIntentValueAndProceed() {
        try {
            // Malformed JSON throws JSONException, which is only logged below, so no pages are
            // built.
            fileListArray = new JSONArray(getIntent().getStringExtra("streamFilesArr"));
            currentPosition = getIntent().getIntExtra("position", 0);
            parseAndAddFragment();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void parseAndAddFragment() {
        try {
            fileModelArrayList = new ArrayList<>();
            FileModel fileModel;
            JSONObject fileObject;
            // An empty array builds no pages, and the adapter is never attached.
            if (fileListArray != null && fileListArray.length() > 0) {
                for (int i = 0; i < fileListArray.length(); i++) {
                    fileObject = fileListArray.getJSONObject(i);

                    fileModel = new FileModel(null);
                    fileModel.setFileId(fileObject.optString("id"));
                    fileModel.setFileName(fileObject.optString("name"));
                    fileModel.setFileType(fileObject.optString("type"));
                    fileModel.setExtension(fileObject.optString("extension"));
                    fileModel.setPreviewUrl(fileObject.optString("previewUrl"));
                    fileModel.setDownloadUrl(fileObject.optString("downloadUrl"));
                    // This flag is later passed to downloadFile through isFromFiles.
                    fileModel.setFromFiles(true);

                    fileModelArrayList.add(fileModel);
                    // Every branch of identifyFragmentUsingType adds exactly one page, so the
                    // indices used by stopPlayer and the header stay aligned.
                    identifyFragmentUsingType(fileModel);
                }
                // The adapter is attached only once every page has been added, so getCount is
                // final when the offscreen limit is set.
                loadPagerAdapter();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void loadPagerAdapter() {
        try {
            // A position beyond the list throws IndexOutOfBoundsException, which is caught, so the
            // adapter is then never attached.
            selectedFileModel = fileModelArrayList.get(currentPosition);
            pagerList.setAdapter(viewPagerAdapter);
            // Keeps every page alive: with 5 files the limit is 5, so swiping away does not
            // recreate a viewer or lose its state.
            pagerList.setOffscreenPageLimit(viewPagerAdapter.getCount());
            // ViewPager reports no selection when the target is page 0, which is already current,
            // so the header is filled directly on the next line.
            pagerList.setCurrentItem(currentPosition);
            showImageIndex();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * First match wins, in this order: type "image", a video or audio extension, pdf, a document
     * extension or type "writer", SUPPORTED_FILE_TYPE, a spreadsheet extension or type
     * "zohosheet", and otherwise a download preview. An extension listed in both
     * SUPPORTED_FILE_TYPE and SPREADSHEET_SUPPORTED_FILES therefore gets the web view page.
     */
    private void identifyFragmentUsingType(FileModel fileModel) {
        try {
            Bundle b;
            // optString returns "" for a missing key, so a file with no type is not treated as an
            // image and falls through to the extension checks.
            if (fileModel.getFileType().equalsIgnoreCase("image")) {
                b = new Bundle();
                b.putParcelable("fileModel", fileModel);
                ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
                imageViewerFragment.setArguments(b);
                addFragmentToViewPager(imageViewerFragment);
            } else if (CommonUtils.isTypePresentInArray(VIDEO_SUPPORTED_FILES, fileModel.getExtension())
                    || CommonUtils.isTypePresentInArray(AUDIO_SUPPORTED_FILES, fileModel.getExtension())) {
                b = new Bundle();
                b.putParcelable("fileModel", fileModel);
                VideoAudioPlayerFragment videoAudioPlayerFragment = new VideoAudioPlayerFragment();
                videoAudioPlayerFragment.setArguments(b);
                addFragmentToViewPager(videoAudioPlayerFragment);
            } else if (CommonUtils.isTypePresentInArray(PDF_SUPPORTED_FILES, fileModel.getExtension())) {
                b = new Bundle();
                b.putParcelable("fileModel", fileModel);
                PdfViewerFragment pdfViewerFragment = new PdfViewerFragment();
                pdfViewerFragment.setArguments(b);
                addFragmentToViewPager(pdfViewerFragment);
            } else if(CommonUtils.isTypePresentInArray(DOCUMENTS_SUPPORTED_FILES, fileModel.getExtension()) || fileModel.getFileType().equalsIgnoreCase("writer")) {
                // When the writer app is available the document also opens there; a preview page
                // is still added for this file.
                if (ZohoWriterUtils.checkZohoWriter(this))
                    ZohoWriterUtils.openWriterDocument(this, fileModel.getFileId(), "");
                openFilePreview(fileModel);
            } else if (CommonUtils.isTypePresentInArray(SUPPORTED_FILE_TYPE, fileModel.getExtension())) {
                b = new Bundle();
                b.putParcelable("fileModel", fileModel);
                LoadFilesInWebViewFragment CardContentFlipperFragment = new LoadFilesInWebViewFragment();
                CardContentFlipperFragment.setArguments(b);
                addFragmentToViewPager(CardContentFlipperFragment);
            } else if(CommonUtils.isTypePresentInArray(SPREADSHEET_SUPPORTED_FILES, fileModel.getExtension()) || fileModel.getFileType().equalsIgnoreCase("zohosheet")) {
                // As with writer files, a preview page is still added when the sheet app opens it.
                if (ZohoSheetUtils.checkZohoSheet(this))
                    ZohoSheetUtils.openZohoSheet(this, CommonUtils.isZohoSheetFile(fileModel.getFileType(), fileModel.getExtension()), fileModel.getFileId(), "");
                openFilePreview(fileModel);
            } else {
                openFilePreview(fileModel);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The fallback page for documents, spreadsheets and any file no other branch matches.
     */
    private void openFilePreview(FileModel fileModel){
        Bundle previewArgs = new Bundle();
        previewArgs.putParcelable("fileModel", fileModel);
        DownloadPreviewFragment downloadPreviewFragment = new DownloadPreviewFragment();
        downloadPreviewFragment.setArguments(previewArgs);
        addFragmentToViewPager(downloadPreviewFragment);
    }

    /**
     * Pages are added with a null title, in the same order as fileModelArrayList.
     */
    public void addFragmentToViewPager(Fragment fragmentToAdd){
        viewPagerAdapter.addFragment(fragmentToAdd, null);
    }

    /**
     * The position text, such as "( 2 of 5 )", goes to countTxt, and the current file's name goes
     * to titleName.
     */
    public void setImageHeaderText(String title) {
        try {
            countTxt.setText(title);
            titleName.setText(fileModelArrayList.get(currentPosition) != null ?  fileModelArrayList.get(currentPosition).getFileName() : "");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, since both buttons share this listener.
        if(view.getId() == R.id.download_file){
            //download
            DownloadManagerFile tempDownloadFileManager = new DownloadManagerFile();
            // selectedFileModel follows the page being viewed, so this downloads that file.
            tempDownloadFileManager.downloadFile(selectedFileModel, selectedFileModel.getDownloadUrl(),selectedFileModel.getFileName(), FileViewPagerActivity.this, selectedFileModel.isFromFiles(), null, selectedFileModel.getFileId());
        }else if(view.getId() == R.id.back_btn){
            //back
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses any media still playing on the current page when the screen goes away.
        stopPlayer();
    }

    /**
     * Tracks swipes so that playback, the header and the download target follow the visible page.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // This runs on every scroll frame. currentPosition still holds the page being left
            // until onPageSelected changes it, so that page's player is the one paused.
            stopPlayer();
        }

        @Override
        public void onPageSelected(int position) {
            try {
                currentPosition = position;
                // Keeps the download button pointed at the newly visible file.
                selectedFileModel = fileModelArrayList.get(position);
                showImageIndex();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    void stopPlayer() {
        try {
            // The extension is read from the raw JSON entry at the same index as the page, not
            // from the model.
            JSONObject fileObject = fileListArray.getJSONObject(currentPosition);
            String extenstion = fileObject.optString("extension");
            if (CommonUtils.isTypePresentInArray(VIDEO_SUPPORTED_FILES, extenstion) || CommonUtils.isTypePresentInArray(AUDIO_SUPPORTED_FILES, extenstion)) {
                // Only media pages have pausePlayer, so the page type is checked before the cast.
                if (viewPagerAdapter.getItem(currentPosition) instanceof VideoAudioPlayerFragment) {
                    VideoAudioPlayerFragment fragment = (VideoAudioPlayerFragment)viewPagerAdapter.getItem(currentPosition);
                    fragment.pausePlayer();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void showImageIndex() {
        try {
            if(fileModelArrayList != null && fileModelArrayList.size() > 0) {
                // With currentPosition 1 and 5 files this builds "( 2 <of> 5 )", using the
                // localized R.string.of for the middle word.
                setImageHeaderText("( " + (currentPosition + 1) + " " + getString(R.string.of) + " " + String.valueOf(fileModelArrayList.size()) + " )");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
