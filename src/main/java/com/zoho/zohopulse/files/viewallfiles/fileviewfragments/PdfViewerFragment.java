/*
 * Renders a PDF into a scrolling column of page images. getIntentValueAndProceed resets the screen
 * and asks CommonUtils.openFileUsingExtensionFeed for the file, and the success string is turned
 * into a Uri. renderPdf opens that Uri on a single background thread, draws each page to a bitmap
 * scaled to the screen width, and posts each bitmap to the main thread, where addRenderedPage
 * appends it. A missing Uri, an exception or running out of memory ends in onErrorOccurred, which
 * swaps the pages for the retry layout. The open-in-app button is shown only when the "openInApp"
 * argument is true. The executor lives with the view: onDestroyView shuts it down and
 * onViewCreated makes a new one.
 */
package com.zoho.zohopulse.files.viewallfiles.fileviewfragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.FileDownloadedStatusCallBack;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfViewerFragment extends Fragment implements View.OnClickListener {

    ProgressBar progressBar;
    NestedScrollView pdfScrollView;
    LinearLayout pdfContainer;
    LinearLayout retryLay;
    LinearLayout retryBtn;
    FileModel fileModel;
    CustomTextView openInApp;
    String pdfFileName;
    Integer pageNumber = 0;
    /**
     * A single thread keeps page renders in order. The executor is shut down with the view and
     * created again when a new view is created.
     */
    private ExecutorService pdfExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts to the main looper run in the order they are sent. Pages therefore appear in page
     * order, and the progress bar is hidden only after the last page is added.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pdf_viewer_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is recreated, this fragment instance is kept, and its executor was shut
        // down in onDestroyView. Submitting to that executor would throw
        // RejectedExecutionException, so a fresh one is made.
        if (pdfExecutor.isShutdown()) {
            pdfExecutor = Executors.newSingleThreadExecutor();
        }
        initView(view);
        getIntentValueAndProceed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow interrupts the running render and drops queued ones. Pages that were already
        // posted can still reach addRenderedPage, which skips them once the fragment has no
        // context.
        pdfExecutor.shutdownNow();
    }


    private void initView(View view) {
        progressBar=view.findViewById(R.id.progress_bar);
        pdfScrollView=view.findViewById(R.id.pdfScrollView);
        pdfContainer = view.findViewById(R.id.pdfContainer);
        retryLay = view.findViewById(R.id.retry_lay);
        openInApp = view.findViewById(R.id.open_in_app);
        retryBtn=view.findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(this);
    }

    /**
     * Resets to the pages view with an empty container before each load, so a retry starts clean.
     * With no arguments or no file, nothing further happens and the screen stays as reset.
     */
    public void getIntentValueAndProceed() {
        try {
            pdfScrollView.setVisibility(View.VISIBLE);
            retryLay.setVisibility(View.GONE);
            pdfContainer.removeAllViews();
            Bundle arguments = getArguments();
            if(arguments != null && arguments.getParcelable("fileModel") !=null) {
                fileModel = arguments.getParcelable("fileModel");
                if (fileModel != null) {
                    // This local flag shadows the field of the same name, which is why the view is
                    // reached through this.openInApp.
                    boolean openInApp = arguments.getBoolean("openInApp");
                    if (openInApp) {
                        this.openInApp.setVisibility(View.VISIBLE);
                        this.openInApp.setText(getString(R.string.view) + " " + getString(R.string.in) + " " + getString(R.string.zoho_writer));
                        this.openInApp.setAllCaps(true);
                        this.openInApp.setOnClickListener(this);
                    } else {
                        this.openInApp.setVisibility(View.GONE);
                    }
                    new CommonUtils().openFileUsingExtensionFeed(fileModel, getActivity(), progressBar, new FileDownloadedStatusCallBack() {
                        @Override
                        public void onSuccess(String filePath, boolean fromLocal) {
                        loadPdfFile(filePath);
                        }

                        @Override
                        public void onFailed() {
                        onErrorOccurred();
                        }
                    });
                }

            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);

        }
    }

    public void loadPdfFile(String fromLink) {
        displayFromUri(buildPdfUri(fromLink), fileModel.getFileName());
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

    private void displayFromUri(Uri uri, String fileName) {
        pdfFileName = fileName;
        if (uri == null) {
            onErrorOccurred();
            return;
        }
        renderPdf(uri);
    }

    /**
     * Content URIs are opened through the ContentResolver, and any other Uri is read as a local
     * file path. Every failure is logged and returned as null, which renderPdf turns into an
     * exception.
     */
    private ParcelFileDescriptor openPdfDescriptor(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return requireContext().getContentResolver().openFileDescriptor(uri, "r");
            }
            String path = uri.getPath();
            if (StringUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    private void renderPdf(Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        retryLay.setVisibility(View.GONE);
        pdfScrollView.setVisibility(View.VISIBLE);
        pdfContainer.removeAllViews();

        pdfExecutor.execute(() -> {
            ParcelFileDescriptor parcelFileDescriptor = null;
            PdfRenderer renderer = null;
            try {
                parcelFileDescriptor = openPdfDescriptor(uri);
                if (parcelFileDescriptor == null) {
                    throw new IllegalStateException("Unable to open PDF file descriptor");
                }
                renderer = new PdfRenderer(parcelFileDescriptor);
                int pageCount = renderer.getPageCount();
                int maxWidth = getResources().getDisplayMetrics().widthPixels;
                int horizontalPadding = (int) (8 * getResources().getDisplayMetrics().density);
                for (int index = 0; index < pageCount; index++) {
                    PdfRenderer.Page page = renderer.openPage(index);
                    // A minimum of 1 keeps a zero page width from dividing by zero. It also keeps
                    // the bitmap sizes positive, since createBitmap rejects zero.
                    int pageWidth = Math.max(page.getWidth(), 1);
                    int targetWidth = Math.max(maxWidth - horizontalPadding * 2, 1);
                    // Pages fill the screen width less 8dp on each side. On a 1080px screen at
                    // density 2.625 the padding is 21px, so targetWidth is 1038. A 612 by 792 page
                    // then gets round(1038 × 792 / 612) = 1343 as its height.
                    int targetHeight = Math.max(1, Math.round((float) targetWidth * page.getHeight() / pageWidth));
                    Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    // The renderer draws only page content onto the bitmap, so the bitmap is
                    // filled white first to keep blank page areas from being transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next openPage.
                    page.close();
                    final int pageIndex = index;
                    mainHandler.post(() -> addRenderedPage(bitmap, pageIndex, pageCount));
                }
                // This is posted after every page, so it runs once all pages have been added.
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
                // The renderer is closed before the descriptor it reads from. Close failures are
                // ignored so that one cannot stop the other from closing.
                if (renderer != null) {
                    try {
                        renderer.close();
                    } catch (Exception ignored) {
                        // no-op
                    }
                }
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (Exception ignored) {
                        // no-op
                    }
                }
            }
        });
    }

    private void addRenderedPage(Bitmap bitmap, int pageIndex, int pageCount) {
        // Skips the page when the fragment has no context, which happens once it has detached
        // while a render is still posting pages.
        if (bitmap == null || getContext() == null) {
            return;
        }
        ImageView imageView = new ImageView(requireContext());
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every page gets a top margin and only the last page also gets a bottom margin. The gap
        // between two pages is therefore one padding, not two.
        layoutParams.setMargins(padding, padding, padding, pageIndex == pageCount - 1 ? padding : 0);
        imageView.setLayoutParams(layoutParams);
        pdfContainer.addView(imageView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.retry_btn){
            getIntentValueAndProceed();
        }else if(id ==R.id.open_in_app){
            // Without a loaded file, a short toast is shown instead of opening the document.
            if(fileModel!=null){
                ZohoWriterUtils.openWriterDocument(getActivity(),fileModel.getFileId(),"");
            }else{
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Called from both the render thread and the main thread. The UI change is always run on the
     * UI thread, and is skipped when the fragment is not added, since requireActivity would throw
     * then.
     */
    public void onErrorOccurred(){

        try {
           if(!isAdded()){
               return;
           }
            requireActivity().runOnUiThread(() -> {
                retryLay.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pdfScrollView.setVisibility(View.GONE);
            });

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
