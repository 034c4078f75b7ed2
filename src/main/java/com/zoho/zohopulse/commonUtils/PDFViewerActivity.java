/*
 * Shows a PDF described by a FileModel passed in the launching intent. When the model has a local
 * path, renderPdf opens it with PdfRenderer on a single background thread, draws each page into a
 * bitmap scaled to the screen width minus padding, and posts it to the main thread, where
 * addRenderedPage appends it as an ImageView. Without a local path, opening is handed to
 * CommonUtils.openFilesUsingExtension. Any failure shows the retry layout, and retry runs
 * getIntentValueAndProceed again. The download icon starts DownloadManagerFile, and the executor
 * is shut down in onDestroy.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.audioRecord.uiUtils.UtilsKt;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PDFViewerActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Spacing in dp, turned into pixels through display density; used for the side padding
     * subtracted from the render width and for the margins around each page view.
     */
    private static final int PDF_RENDER_PADDING_DP = 8;
    Integer pageNumber = 0;
    String pdfFileName;
    NestedScrollView pdfScrollView;
    ProgressBar progressBar;
    ImageView backBtn;
    ImageView downloadFiles;
    CustomTextView toolbarTitle;
    LinearLayout retryBtn, retryLayout, pdfContainer;
    boolean isFromDoc;
    private Toolbar toolbar;
    /**
     * Set to true in onClick just before a download is started.
     */
    public boolean isDownloadClicked;

    /**
     * One worker thread, so render jobs run one at a time in the order they were submitted.
     */
    private final ExecutorService pdfExecutor = Executors.newSingleThreadExecutor();
    /**
     * Every view update made from the render thread is posted through this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FileModel fileModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into ParentActivity's parentContainer, and this must happen
        // before initView looks up the views by id.
        getLayoutInflater().inflate(R.layout.pdf_viewer_layout, parentContainer);
        initView();
        // Runs after initView because applyToolbarTint tints backBtn, downloadFiles and
        // toolbarTitle, which are set only there.
        initToolbar();
        initListener();
        getIntentValueAndProceed();
    }

    /**
     * Entry point on create and on retry: it hides the retry layout, clears earlier pages and then
     * decides how to open the file from the intent extras.
     */
    public void getIntentValueAndProceed() {
        retryLayout.setVisibility(View.GONE);
        pdfScrollView.setVisibility(View.VISIBLE);
        pdfContainer.removeAllViews();
        // True only when the "from" extra equals "docs", ignoring case; the flag is passed on to
        // openFilesUsingExtension and to the download call.
        isFromDoc = getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("docs");
        if (getIntent().hasExtra("fileModel")) {
            fileModel = getIntent().getParcelableExtra("fileModel");
            if (fileModel == null) {
                finish();
                return;
            }
            toolbarTitle.setText(fileModel.getFileName());
            String filePath = fileModel.getFileLocalPath();
            // This checks only that the path string is not blank; it does not check that a file
            // exists at that path.
            boolean isFileExists = !StringUtils.isEmpty(filePath);
            // Files opened from the downloaded list are already local, so the download icon is
            // hidden; a local file opened from elsewhere still shows it.
            if (fileModel.isFromDownloadedFileList() && isFileExists) {
                loadPdfFile(filePath);
                downloadFiles.setVisibility(View.GONE);
            } else {
                if (isFileExists) {
                    loadPdfFile(filePath);
                    downloadFiles.setVisibility(View.VISIBLE);
                } else {
                    downloadFiles.setVisibility(View.VISIBLE);
                    // With no local path, opening is delegated, together with the progress bar, to
                    // CommonUtils.
                    CommonUtils.getInstance().openFilesUsingExtension(fileModel, this, progressBar, isFromDoc);
                }
            }
        } else {
            finish();
        }
    }

    public void loadPdfFile(String filePath) {
        // Relies on fileModel being set, which getIntentValueAndProceed does before it calls this.
        displayFromUri(buildPdfUri(filePath), fileModel.getFileName());
    }

    private Uri buildPdfUri(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        Uri uri = Uri.parse(filePath);
        if (uri.getScheme() == null) {
            return Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    public void initView() {
        pdfScrollView = findViewById(R.id.pdfScrollView);
        pdfContainer = findViewById(R.id.pdfContainer);
        progressBar = findViewById(R.id.progress_bar);
        backBtn = findViewById(R.id.back_btn);
        downloadFiles = findViewById(R.id.download_file);
        toolbarTitle = findViewById(R.id.title_name);
        retryBtn = findViewById(R.id.retry_btn);
        retryLayout = findViewById(R.id.retry_lay);
    }

    public void initListener() {
        backBtn.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
        downloadFiles.setOnClickListener(this);
    }

    private void displayFromUri(@Nullable Uri uri, String fileName) {
        // Stored so that the render thread can put the name in the toolbar once the document has
        // opened.
        pdfFileName = fileName;
        if (uri == null) {
            onErrorOccurred();
            return;
        }
        renderPdf(uri);
    }

    @Nullable
    private ParcelFileDescriptor openPdfDescriptor(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            // Content URIs go through the ContentResolver; any other scheme is opened read-only
            // from its path, and any exception is logged and turns into a null return.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getContentResolver().openFileDescriptor(uri, "r");
            }
            String path = uri.getPath();
            if (!StringUtils.isEmpty(path)) {
                return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    private void renderPdf(@NonNull Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        pdfScrollView.setVisibility(View.VISIBLE);
        // The UI is reset on the main thread before the job is queued, so pages from an earlier
        // attempt are not mixed with the new ones.
        pdfContainer.removeAllViews();

        pdfExecutor.execute(() -> {
            PdfRenderer renderer = null;
            ParcelFileDescriptor descriptor = null;
            try {
                descriptor = openPdfDescriptor(uri);
                if (descriptor == null) {
                    // Thrown so that the catch below shows the retry layout, in the same way as a
                    // renderer failure.
                    throw new IllegalStateException("Unable to open PDF file descriptor");
                }

                renderer = new PdfRenderer(descriptor);
                int pageCount = renderer.getPageCount();
                mainHandler.post(() -> toolbarTitle.setText(pdfFileName));
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int paddingPx = (int) (PDF_RENDER_PADDING_DP * getResources().getDisplayMetrics().density);

                for (int index = 0; index < pageCount; index++) {
                    PdfRenderer.Page page = renderer.openPage(index);
                    // Clamped to at least 1 so that the height calculation below never divides by
                    // zero.
                    int pageWidth = Math.max(page.getWidth(), 1);
                    int targetWidth = Math.max(screenWidth - (paddingPx * 2), 1);
                    // Height keeps the page aspect ratio: screen 1080 px at density 3 gives 24 px
                    // padding and a width of 1032; a 612x792 page gives round(1032*792/612) =
                    // 1336.
                    int targetHeight = Math.max(1, Math.round((float) targetWidth * page.getHeight() / pageWidth));
                    Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    // Filled white first so that a page with no painted background shows on white
                    // rather than transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next openPage call.
                    page.close();

                    int finalIndex = index;
                    // Each page is posted as soon as it is drawn, so pages appear one by one;
                    // every bitmap stays in memory while its view is shown.
                    mainHandler.post(() -> addRenderedPage(bitmap, finalIndex, pageCount));
                }

                // The handler runs posts in order, so the progress bar is hidden only after every
                // page post has run.
                mainHandler.post(() -> progressBar.setVisibility(View.GONE));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                mainHandler.post(this::onErrorOccurred);
            } catch (OutOfMemoryError e) {
                // Drop the pages already shown so their bitmaps can be freed, then offer a retry.
                mainHandler.post(() -> {
                    pdfContainer.removeAllViews();
                    onErrorOccurred();
                });
            } finally {
                // The renderer is closed before the descriptor it reads from, and each close has
                // its own try so that a failure in the first does not skip the second.
                try {
                    if (renderer != null) {
                        renderer.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (descriptor != null) {
                        descriptor.close();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void addRenderedPage(@Nullable Bitmap bitmap, int index, int pageCount) {
        if (bitmap == null) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Same pixel value as paddingPx in renderPdf, so the side margins match the width that was
        // removed when the bitmap was sized.
        int spacingPx = (int) (PDF_RENDER_PADDING_DP * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Each page gets a top margin only, so neighbouring pages are separated by one gap; just
        // the last page (index pageCount - 1, for example 2 of 3) also gets a bottom margin.
        params.setMargins(spacingPx, spacingPx, spacingPx, index == pageCount - 1 ? spacingPx : 0);
        imageView.setLayoutParams(params);
        pdfContainer.addView(imageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.download_file) {
            // Nothing happens unless the model has a download URL.
            if (fileModel != null && fileModel.getDownloadUrl() != null) {
                isDownloadClicked = true;
                new DownloadManagerFile().downloadFile(fileModel, fileModel.getDownloadUrl(), fileModel.getFileName(), this,
                        isFromDoc, null, fileModel.getFileId());
            }
        } else if (v.getId() == R.id.retry_btn) {
            getIntentValueAndProceed();
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from the render thread as well as from the main
     * thread.
     */
    public void onErrorOccurred() {
        try {
            runOnUiThread(() -> {
                retryLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pdfScrollView.setVisibility(View.GONE);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns RESULT_OK to the caller and closes the screen with a slide-out-right animation.
     */
    void previousActivity() {
        try {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.push_right_out);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void initToolbar() {
        try {
            toolbar = findViewById(R.id.tool_bar_rl);
            applyToolbarTint();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void applyToolbarTint() {
        try {
            // Icons and title are white in dark mode and black otherwise; SRC_IN replaces the icon
            // colour while keeping the icon's own shape and alpha.
            int iconColor = UtilsKt.isDarkMode(this) ? Color.WHITE : Color.BLACK;

            if (backBtn != null) {
                backBtn.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
            if (downloadFiles != null) {
                downloadFiles.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            }
            if (toolbarTitle != null) {
                toolbarTitle.setTextColor(iconColor);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any render jobs still queued and interrupts the one that is running.
        pdfExecutor.shutdownNow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // For request code 101, when PulseConstants.isTiramisuPlus() is false an empty or denied
        // first result shows a toast; in every other case with a model, the file is opened again
        // with isFromDoc false.
        if (requestCode == 101) {
            if (!PulseConstants.isTiramisuPlus() && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
            } else if (fileModel != null) {
                CommonUtils.getInstance().openFilesUsingExtension(fileModel, this, progressBar, false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
