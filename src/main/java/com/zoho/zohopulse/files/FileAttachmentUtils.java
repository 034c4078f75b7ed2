/*
 * Fills an attachment area with file cells and routes taps on those cells to the matching viewer.
 * showAttachedImages hides the wrapper's first five children. It then fills the two-column layout
 * (wrapper child 1) for one or two files, or the two-row grid (child 3) for three or more. Each
 * cell is filled by loadImageByPos and tagged with the file array and its index. A tap on a normal
 * cell opens FileViewPagerActivity at that index, and the grid's fourth cell opens
 * ViewAllFilesListActivity. openFile separately chooses a viewer for one FileModel from its type
 * and extension.
 */
package com.zoho.zohopulse.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PDFViewerActivity;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.components.ZohoSheetUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.files.viewallfiles.DownloadPreviewScreen;
import com.zoho.zohopulse.files.viewallfiles.FileViewPagerActivity;
import com.zoho.zohopulse.files.viewallfiles.ViewAllFilesListActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileAttachmentUtils implements StringConstants {
    /**
     * Starts the activities from both listeners and from imageViewer; openFile uses its own
     * Context parameter, which shadows this field.
     */
    public Activity activity;
    boolean isComment;

    /**
     * Reads back the JSON array from tag1 and the index from tag2, both set by setPreviewLis; the
     * array is re-parsed from its toString() text. A missing tag or bad JSON is only logged, so
     * the tap does nothing.
     */
    View.OnClickListener imagePreviewLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONArray filesArr = new JSONArray(v.getTag(R.id.tag1).toString());
                int pos = Integer.parseInt(v.getTag(R.id.tag2).toString());
                imageViewer(filesArr, pos, v, false);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };


    /**
     * Only the array in tag1 is used here, passed on as JSON text under the "filelist" extra so
     * the full list of attachments can be shown.
     */
    View.OnClickListener previewAllFileLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONArray filesArr = new JSONArray(v.getTag(R.id.tag1).toString());
                Intent myintent = new Intent(activity, ViewAllFilesListActivity.class);
                myintent.putExtra("filelist", filesArr.toString());
                activity.startActivity(myintent);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    public FileAttachmentUtils(Activity activity) {
        this(activity,false);
    }

    public FileAttachmentUtils(Activity activity,boolean isComment) {
        this.activity = activity;
        this.isComment=isComment;
    }

    /**
     * An empty array hides the whole wrapper. A null array throws inside the try and is only
     * logged, which leaves the visibility unchanged.
     */
    public void showAttachedImages(JSONArray filesArr, LinearLayout fileWrapperLay) {

        try {
            if (filesArr.length() > 0) {

                hideAllAttachTypesLayouts(fileWrapperLay);
                showImagesByCount(filesArr, fileWrapperLay);
                fileWrapperLay.setVisibility(View.VISIBLE);
            } else {
                fileWrapperLay.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Hides the wrapper's first five children. If the wrapper has fewer, getChildAt returns null,
     * and the exception that follows ends the loop after the children already hidden.
     */
    void hideAllAttachTypesLayouts(LinearLayout fileWrapperLay) {
        try {
            for (int i = 0; i < 5; i++) {
                fileWrapperLay.getChildAt(i).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void showMoreImagesText(int count, int shownImagesCount, CustomTextView countTxt) {
        try {
            // Example: 7 files with 4 shown gives "+3", while exactly 4 files hides the label.
            if (count > shownImagesCount) {
                countTxt.setVisibility(View.VISIBLE);
                countTxt.setText("+" + (count - shownImagesCount));
            } else {
                countTxt.setVisibility(View.GONE);
            }
            // The label is set not clickable, so it does not handle taps itself.
            countTxt.setClickable(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void setPreviewLis(JSONArray filesArr, int pos, View previewImg, boolean isMoreImages) {
        try {
            // The array object and the index are stored as view tags; the listeners read both back
            // through toString() and parse them.
            previewImg.setTag(R.id.tag1, filesArr);
            previewImg.setTag(R.id.tag2, pos);
            previewImg.setOnClickListener(isMoreImages ? previewAllFileLis : imagePreviewLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void loadImageByPos(JSONArray filesArr, int pos, ImageView iconImg, CustomTextView nameTxt, ImageView previewImg) {
        try {
            JSONObject mainObj = filesArr.getJSONObject(pos);
            String fileName = mainObj.optString("name");
            nameTxt.setText(fileName);
            // getString throws when "type" is missing, which skips all icon and preview setup
            // after the name has been set; optString for the name does not throw.
            String fileType = mainObj.getString("type");
            // image
            if (fileType.equalsIgnoreCase("image")) {
                try {
                    // Image files hide the icon and load previewUrl into previewImg; the inner
                    // catch logs a load failure without touching the name.
                    iconImg.setVisibility(View.GONE);
                    previewImg.setVisibility(View.VISIBLE);
                    ApiUtils.loadImgOrGif(false,mainObj.optString("previewUrl"), previewImg);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else {
                // Any other type shows a static icon, chosen by CommonUtils.getFileExtensionIcon
                // from the name and type.
                iconImg.setVisibility(View.VISIBLE);
                previewImg.setVisibility(View.GONE);
                int fileIconResId = CommonUtils.getFileExtensionIcon(fileName, fileType);
                iconImg.setImageResource(fileIconResId);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void loadSingleImage(JSONArray filesArr, LinearLayout imgsListLay) {
        try {
            // Expects child 0 to be a RelativeLayout holding the icon, name and preview at indices
            // 0, 1 and 2. The click listener for index 0 goes on the whole list layout.
            RelativeLayout imgLay = (RelativeLayout) imgsListLay.getChildAt(0);
            ImageView iconImg = (ImageView) imgLay.getChildAt(0);
            CustomTextView nameTxt = (CustomTextView) imgLay.getChildAt(1);
            ImageView previewImg = (ImageView) imgLay.getChildAt(2);
            setPreviewLis(filesArr, 0, imgsListLay, false);
            loadImageByPos(filesArr, 0, iconImg, nameTxt, previewImg);
            imgsListLay.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void loadTwoImages(JSONArray filesArr, LinearLayout imgsListLay) {
        try {
            LinearLayout imgLayChild;
            RelativeLayout firstRellay;
            ImageView firstImg;
            ImageView previewImg;
            CustomTextView nameTxt;

            for (int i = 0; i < 2; i++) {
                imgLayChild = (LinearLayout) imgsListLay.getChildAt(i);
                firstRellay = (RelativeLayout) imgLayChild.getChildAt(0);
                // With a single file, the second column is made INVISIBLE rather than GONE, so it
                // still occupies its space in the row.
                if (filesArr.length() == 1 && i == 1) {
                    imgLayChild.setVisibility(View.INVISIBLE);
                } else {
                    imgLayChild.setVisibility(View.VISIBLE);
                    // Each column holds a RelativeLayout (icon at 0, preview at 1), followed by
                    // the name text at child 1.
                    firstImg = (ImageView) firstRellay.getChildAt(0);
                    previewImg = (ImageView) firstRellay.getChildAt(1);
                    nameTxt = (CustomTextView) imgLayChild.getChildAt(1);
                    loadImageByPos(filesArr, i, firstImg, nameTxt, previewImg);
                    setPreviewLis(filesArr, i, imgLayChild, false);
                }

            }
            imgsListLay.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void loadFourImages(JSONArray filesArr, LinearLayout imgsListLay) {
        int shownImagesCount = 4;

        try {
            LinearLayout imgLayChild;
            LinearLayout childOfimgLayChild;
            RelativeLayout relLay;
            ImageView firstImg;
            ImageView previewImg;
            CustomTextView nameTxt;

            // Cells fill a two-row grid: indices 0 and 1 sit in row 0, index 2 in row 1, and index
            // 3 inside the RelativeLayout in row 1 that also carries the "+N" count.
            for (int i = 0; i < shownImagesCount; i++) {
                if (i < 2) {
                    imgLayChild = (LinearLayout) imgsListLay.getChildAt(0);
                    childOfimgLayChild = (LinearLayout) imgLayChild.getChildAt(i);
                    setPreviewLis(filesArr, i, childOfimgLayChild, false);
                } else {
                    imgLayChild = (LinearLayout) imgsListLay.getChildAt(1);
                    if (i < shownImagesCount - 1) {
                        // Worked case: with row 1 holding two children, i = 2 gives child index 2
                        // - 2 = 0, the first cell of the second row.
                        childOfimgLayChild = (LinearLayout) imgLayChild.getChildAt(i - imgLayChild.getChildCount());
                        setPreviewLis(filesArr, i, childOfimgLayChild, false);
                    } else {
                        relLay = (RelativeLayout) imgLayChild.getChildAt(1);
                        childOfimgLayChild = (LinearLayout) relLay.getChildAt(0);
                        // With exactly three files, the fourth slot is hidden (INVISIBLE, so it
                        // keeps its space) and the loop stops, since there is no file at index 3.
                        if (filesArr.length() == shownImagesCount - 1) {
                            relLay.setVisibility(View.INVISIBLE);
                            break;
                        } else {
                            relLay.setVisibility(View.VISIBLE);
                            showMoreImagesText(filesArr.length(), shownImagesCount, (CustomTextView) relLay.getChildAt(1));
                            // The fourth cell gets the all-files listener whenever it is shown,
                            // including when there are exactly four files.
                            setPreviewLis(filesArr, i, childOfimgLayChild, true);
                        }

                    }
                }
                // relLay is reused here for the cell's own RelativeLayout, whose children are the
                // icon and the preview.
                relLay = (RelativeLayout) childOfimgLayChild.getChildAt(0);
                firstImg = (ImageView) relLay.getChildAt(0);
                previewImg = (ImageView) relLay.getChildAt(1);
                nameTxt = (CustomTextView) childOfimgLayChild.getChildAt(1);

                loadImageByPos(filesArr, i, firstImg, nameTxt, previewImg);
                imgsListLay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }


    void showImagesByCount(JSONArray filesArr, LinearLayout fileWrapperLay) {
        LinearLayout imgsListLay;
        try {
            int imagesCount = filesArr.length();
            // One or two files use wrapper child 1 and three or more use child 3;
            // showAttachedImages never calls this with zero files.
            if (imagesCount == 1 || imagesCount == 2) {
                imgsListLay = (LinearLayout) fileWrapperLay.getChildAt(1); // for 1,2 images
                loadTwoImages(filesArr, imgsListLay);
            } else {
                imgsListLay = (LinearLayout) fileWrapperLay.getChildAt(3); // for 3,4,more images
                loadFourImages(filesArr, imgsListLay);
            }
            fileWrapperLay.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Launches the pager with the full array as JSON text and the start index; for example, pos 2
     * opens on the third file.
     */
    public void imageViewer(JSONArray filesArr, int pos, View view,boolean noEdit) {
        try {
            Intent mIntent = new Intent(activity, FileViewPagerActivity.class);
            mIntent.putExtra("streamFilesArr", filesArr.toString());
            mIntent.putExtra("position", pos);
            activity.startActivity(mIntent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * opening file in suitable places
     *
     * @param fileDetail the file to open
     */
    public void openFile(FileModel fileDetail, Context activity) {

        // Branches are tested in order, and the first match wins. The order is: image, video,
        // audio and HTML open by extension; then PDF; then documents; then SUPPORTED_FILE_TYPE in
        // ViewFilesInWebView; then whatever CommonUtils.openFileUsingApp accepts; then
        // spreadsheets; then DownloadPreviewScreen. Each list is matched both ways, through
        // isTypePresentInArray and isArrayPresentInType. A spreadsheet for which openFileUsingApp
        // returns true therefore opens by extension and never reaches the sheet branch.
        if (fileDetail.getFileType().equalsIgnoreCase("image")
                || CommonUtils.isTypePresentInArray(VIDEO_SUPPORTED_FILES, fileDetail.getExtension())
                || CommonUtils.isArrayPresentInType(VIDEO_SUPPORTED_FILES, fileDetail.getExtension())
                || CommonUtils.isArrayPresentInType(AUDIO_SUPPORTED_FILES, fileDetail.getExtension())
                || CommonUtils.isTypePresentInArray(AUDIO_SUPPORTED_FILES, fileDetail.getExtension())
                || fileDetail.getExtension().equalsIgnoreCase("html")
                || fileDetail.getExtension().equalsIgnoreCase("htm")
        ) {
            new CommonUtils().openFilesUsingExtension(fileDetail, activity, null, false);
        } else if (CommonUtils.isTypePresentInArray(PDF_SUPPORTED_FILES, fileDetail.getExtension())
                || CommonUtils.isArrayPresentInType(PDF_SUPPORTED_FILES, fileDetail.getExtension())) {
            // The FileModel itself is put in the intent, so it must be Parcelable or Serializable
            // for this putExtra call to compile.
            Intent myIntent = new Intent(activity, PDFViewerActivity.class);
            myIntent.putExtra("fileModel", fileDetail);
            activity.startActivity(myIntent);
        } else if (CommonUtils.isTypePresentInArray(DOCUMENTS_SUPPORTED_FILES, fileDetail.getExtension())
                || CommonUtils.isArrayPresentInType(DOCUMENTS_SUPPORTED_FILES, fileDetail.getExtension())
                || fileDetail.getFileType().equalsIgnoreCase("writer")) {
            // Documents and "writer" files open through ZohoWriterUtils.openWriterDocument with
            // the file id when checkZohoWriter returns true; otherwise they go to
            // DownloadPreviewScreen.
            if (ZohoWriterUtils.checkZohoWriter(activity)) {
                ZohoWriterUtils.openWriterDocument(activity, fileDetail.getFileId(), "");
            } else {
                Intent myIntent = new Intent(activity, DownloadPreviewScreen.class);
                myIntent.putExtra("fileModel", fileDetail);
                activity.startActivity(myIntent);
            }
        } else if (CommonUtils.isTypePresentInArray(SUPPORTED_FILE_TYPE, fileDetail.getExtension())
                || CommonUtils.isArrayPresentInType(SUPPORTED_FILE_TYPE, fileDetail.getExtension())) {
            Intent myIntent = new Intent(activity, ViewFilesInWebView.class);
            myIntent.putExtra("fileModel", fileDetail);
            activity.startActivity(myIntent);
        } else if (CommonUtils.openFileUsingApp(activity, fileDetail.getFileLocalPath(), fileDetail.getFileType())) {
            new CommonUtils().openFilesUsingExtension(fileDetail, activity, null, false);
        } else if (CommonUtils.isTypePresentInArray(SPREADSHEET_SUPPORTED_FILES, fileDetail.getExtension())
                || CommonUtils.isArrayPresentInType(SPREADSHEET_SUPPORTED_FILES, fileDetail.getExtension())
                || fileDetail.getFileType().equalsIgnoreCase("zohosheet")) {

            if (ZohoSheetUtils.checkZohoSheet(activity)) {
                // This cast requires the passed Context to be an Activity here; any other Context
                // fails with ClassCastException.
                ZohoSheetUtils.openZohoSheet((Activity) activity, CommonUtils.isZohoSheetFile(fileDetail.getFileType(), fileDetail.getExtension()), fileDetail.getFileId(), "");
            } else {
                Intent myIntent = new Intent(activity, DownloadPreviewScreen.class);
                myIntent.putExtra("fileModel", fileDetail);
                activity.startActivity(myIntent);
            }
        } else {
            // Anything that matches no earlier branch falls back to DownloadPreviewScreen with the
            // FileModel.
            Intent myIntent = new Intent(activity, DownloadPreviewScreen.class);
            myIntent.putExtra("fileModel", fileDetail);
            activity.startActivity(myIntent);
        }
    }
}
