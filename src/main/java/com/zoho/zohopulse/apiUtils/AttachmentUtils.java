/*
 * Lays out up to six image thumbnails from a JSON array of attachments inside a fixed view tree,
 * and opens the full-screen viewer when one is tapped. showAttachedImages is the entry point: it
 * hides the five layout variants in the container, then showImagesByCount picks one variant by
 * image count. It fills that variant's slots through loadImageByPos and setPreviewLis. Each slot
 * carries the whole array and its own index as view tags, and the shared imagePreviewLis reads
 * them back to call imageViewer. The isComment flag set at construction goes to every image URL
 * builder and to the viewer.
 */
package com.zoho.zohopulse.apiUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ImageViewer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentUtils {

    /**
     * Context from which imageViewer starts the ImageViewer activity.
     */
    public Context context;
    /**
     * Picks the comment variant of the image URLs in loadImageByPos and is forwarded to the viewer
     * as the isComment extra.
     */
    boolean isComment =false;

    public AttachmentUtils(Context context) {
        // Defaults to attachments that are not on a comment.
        this(context,false);
    }

    public AttachmentUtils(Context context,boolean isComment) {
        this.context = context;
        this.isComment = isComment;
    }

    /**
     * Stores the full array under tag1 and the slot index under tag2, so that one listener can
     * serve every slot. A null view is skipped, and that slot gets no tap handler.
     */
    void setPreviewLis(JSONArray imgDetailList, int pos, View ll) {
        try {
            if (ll != null){
                ll.setTag(R.id.tag1, imgDetailList);
                ll.setTag(R.id.tag2, pos);
                ll.setOnClickListener(imagePreviewLis);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void loadImageByPos(JSONArray imgArray, int pos, ImageView imageView) {
        try {
            // A missing index, contentType or fileId throws here and is caught, so the view is
            // left untouched.
            JSONObject imgDetail = imgArray.getJSONObject(pos);
            String contentType = imgDetail.getString("contentType");
            // A substring test, so any content type containing "gif", such as "image/gif", counts
            // as animated.
            boolean isGif = contentType.contains("gif");
            String fileID =imgDetail.getString("fileId");
            // GIFs are stretched to fill the whole slot; other images are cropped to fill it while
            // keeping their aspect ratio.
            if(isGif){
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }else{
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Both URLs are built from the same fileId and isComment and loaded into the same
            // view, the sized one first.
            ApiUtils.loadImgOrGif(isGif, ApiUtils.getImageUrl(fileID, isComment), imageView);
            ApiUtils.loadImgOrGif(isGif, ApiUtils.getOriginalImageUrl(fileID,isComment),imageView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    void loadSingleImage(JSONArray imgList, LinearLayout singleImgHolder) {
        try {
            // The single layout holds its ImageView as child 0, and the holder itself is the tap
            // target.
            ImageView imgView = (ImageView) singleImgHolder.getChildAt(0);
            setPreviewLis(imgList, 0, singleImgHolder);
            loadImageByPos(imgList, 0, imgView);
            singleImgHolder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void loadTwoImages(JSONArray imgList, LinearLayout twoImgHolder) {

        try {
            // Two slots side by side, each a LinearLayout wrapping its ImageView at child 0.
            for (int i = 0; i < 2; i++) {
                LinearLayout imgHolder = (LinearLayout) twoImgHolder.getChildAt(i);
                ImageView imgView = (ImageView) imgHolder.getChildAt(0);
                loadImageByPos(imgList, i, imgView);
                setPreviewLis(imgList, i, imgHolder);
            }
            twoImgHolder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }


    void showMoreImagesText(int totalImages, int imagesNeeded, CustomTextView moreTextView) {
        try {
            // Shows how many images have no slot; for example, 5 images with 3 slots shows "+2".
            // At or below the slot count the label is hidden.
            if (totalImages > imagesNeeded) {
                moreTextView.setVisibility(View.VISIBLE);
                moreTextView.setText("+" + (totalImages - imagesNeeded));
            } else {
                moreTextView.setVisibility(View.GONE);
            }
            // Keeps the label from taking clicks itself.
            moreTextView.setClickable(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Child 0 is the first slot. Child 1 is a second row whose child 0 is the second slot and
     * whose child 1 is a RelativeLayout stacking the third slot under the "+N" label. For five
     * images the same three slots are filled and the label reads "+2".
     */
    void loadThreeOrFiveImages(JSONArray imgList, LinearLayout threeImgHolder) {
        for (int i = 0; i < 3; i++) {
            try {
                LinearLayout imgLayout = null;
                switch (i) {
                    case 0:
                        imgLayout = (LinearLayout) threeImgHolder.getChildAt(i);
                        break;
                    case 1:
                        LinearLayout secondRow = (LinearLayout) threeImgHolder.getChildAt(i);
                        imgLayout = (LinearLayout) secondRow.getChildAt(0);
                        break;
                    case 2:
                        RelativeLayout rl = (RelativeLayout) ((LinearLayout) threeImgHolder.getChildAt(1)).getChildAt(1);
                        imgLayout = (LinearLayout) rl.getChildAt(0);
                        CustomTextView moreImagesText = (CustomTextView) rl.getChildAt(1);
                        showMoreImagesText(imgList.length(), 3, moreImagesText);
                        break;
                }
                ImageView imageView = (ImageView) imgLayout.getChildAt(0);
                setPreviewLis(imgList, i, imgLayout);
                loadImageByPos(imgList, i, imageView);
                // The holder is made visible as soon as one slot has been wired.
                threeImgHolder.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                // A slot missing from the layout, or of the wrong view type, ends the loop, so
                // later slots are not filled.
                break;
            }
        }
    }

    void loadFourImages(JSONArray imgList, LinearLayout FourImgHolder) {

        for (int i = 0; i < 4; i++) {
            try {
                LinearLayout imgLayout = null;
                if (i < 2) {
                    imgLayout = (LinearLayout) ((LinearLayout) FourImgHolder.getChildAt(0)).getChildAt(i);
                } else {
                    LinearLayout secondRow = (LinearLayout) FourImgHolder.getChildAt(1);
                    // Maps into the second row by subtracting its child count. With two children,
                    // i = 2 becomes 0 and i = 3 becomes 1, so the row must hold exactly two slots.
                    imgLayout = (LinearLayout) secondRow.getChildAt(i - secondRow.getChildCount());
                }
                ImageView imageView = (ImageView) imgLayout.getChildAt(0);
                setPreviewLis(imgList, i, imgLayout);
                loadImageByPos(imgList, i, imageView);
                FourImgHolder.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                break;
            }
        }
    }

    void loadSixOrMoreImages(JSONArray imgList, LinearLayout sixImgHolder) {
        for (int i = 0; i < 6; i++) {
            try {
                LinearLayout imgLayout = null;
                // The first row takes slots 0 to 2 directly by index.
                if (i < 3) {
                    LinearLayout firstRow = (LinearLayout) sixImgHolder.getChildAt(0);
                    imgLayout = (LinearLayout) firstRow.getChildAt(i);
                } else {
                    LinearLayout secondRow = (LinearLayout) sixImgHolder.getChildAt(1);
                    if (i < 5) {
                        // With three children in the second row, i = 3 maps to 0 and i = 4 maps to
                        // 1. The third child is the RelativeLayout handled below.
                        imgLayout = (LinearLayout) secondRow.getChildAt(i - secondRow.getChildCount());
                    } else {
                        RelativeLayout rl = (RelativeLayout) secondRow.getChildAt(2);
                        imgLayout = (LinearLayout) rl.getChildAt(0);
                        CustomTextView moreImagesText = (CustomTextView) rl.getChildAt(1);
                        // For example, 9 images shows "+3" over the sixth slot.
                        showMoreImagesText(imgList.length(), 6, moreImagesText);
                    }
                }
                ImageView imageView = (ImageView) imgLayout.getChildAt(0);
                setPreviewLis(imgList, i, imgLayout);
                loadImageByPos(imgList, i, imageView);
                sixImgHolder.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                break;
            }
        }
    }

    void showImagesByCount(JSONArray imgList, LinearLayout imagesHolder) {

        try {
            int iCount = imgList.length();

            // Container children by index: 0 single, 1 two, 2 three (also used for five), 3 four,
            // 4 six or more. Five images reuse the three-slot layout with "+2". Any count not
            // listed, such as 8, falls to the six-slot layout.
            switch (iCount) {
                case 1:
                    LinearLayout singleImgHolder = (LinearLayout) imagesHolder.getChildAt(0);
                    loadSingleImage(imgList, singleImgHolder);
                    break;
                case 2:
                    LinearLayout twoImgHolder = (LinearLayout) imagesHolder.getChildAt(1);
                    loadTwoImages(imgList, twoImgHolder);
                    break;
                case 3:
                    LinearLayout threeImgHolder = (LinearLayout) imagesHolder.getChildAt(2);
                    loadThreeOrFiveImages(imgList, threeImgHolder);
                    break;
                case 5:
                    LinearLayout fiveImgHolder = (LinearLayout) imagesHolder.getChildAt(2);
                    loadThreeOrFiveImages(imgList, fiveImgHolder);
                    break;
                case 4:
                    LinearLayout FourImgHolder = (LinearLayout) imagesHolder.getChildAt(3);
                    loadFourImages(imgList, FourImgHolder);
                    break;
                default:
                    LinearLayout sixImgHolder = (LinearLayout) imagesHolder.getChildAt(4);
                    loadSixOrMoreImages(imgList, sixImgHolder);
                    break;
            }
            imagesHolder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    void hideAllAttachTypesLayouts(LinearLayout recyclerContents) {
        // Hides the first five children, one per layout variant, so a reused container shows only
        // the variant chosen next. getChildAt returns null past the end, and the resulting
        // exception stops the loop early.
        for (int i = 0; i < 5; i++) {
            try {
                View singleImage = recyclerContents.getChildAt(i);
                singleImage.setVisibility(View.GONE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                break;
            }
        }
    }

    public void showAttachedImages(JSONArray imgList, LinearLayout imagesHolder) {
        try {
            // An empty array hides the whole container.
            if (imgList.length() > 0) {
                hideAllAttachTypesLayouts(imagesHolder);
                showImagesByCount(imgList,imagesHolder);
                imagesHolder.setVisibility(View.VISIBLE);
            } else {
                imagesHolder.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shared by every slot; it depends on the tags written by setPreviewLis.
     */
    View.OnClickListener imagePreviewLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Re-parses the stored array from its JSON text; the Integer position tag is
                // parsed back from its string form.
                JSONArray imgList = new JSONArray(view.getTag(R.id.tag1).toString());
                int pos = Integer.parseInt(view.getTag(R.id.tag2).toString());
                // Opens the viewer as a plain gallery: no video, not from the dashboard or docs,
                // and no file model.
                imageViewer(imgList, pos, view, false,false,false,null);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };


    /**
     * Packs the array as a JSON string, the clicked position and the flags into an ImageViewer
     * intent. The docs origin is added only when isDocs is true, and fileModel only when it is
     * also non-null. isPlayVideo is added only when true.
     */
    public void imageViewer(JSONArray imgList, int pos, View view, boolean isPlayVideo, boolean isDashboard, boolean isDocs, FileModel fileModel) {
        try {
            Intent callGallery = new Intent(context, ImageViewer.class);
            callGallery.putExtra("imgDetailList", imgList.toString());
            callGallery.putExtra("isComment",isComment);
            callGallery.putExtra("isDashboard",isDashboard);
            if(isDocs){
                callGallery.putExtra("from","docs");
                if(fileModel != null){
                    callGallery.putExtra("fileModel", fileModel);
                }
            }
            if(isPlayVideo){
                callGallery.putExtra("isPlayVideo",isPlayVideo);
            }
            callGallery.putExtra("positionclicked", pos);
            // Reads the clicked entry's content type without throwing, and falls back to an empty
            // string when the array is null or pos holds no object.
            String contentType = imgList!=null && imgList.optJSONObject(pos)!=null? imgList.optJSONObject(pos).optString("contentType", ""):"";
            if(contentType.contains("gif") || view == null) {
                context.startActivity(callGallery);
            }else{
                if(imgList!=null) {
                    if (imgList.optJSONObject(pos) != null && imgList.optJSONObject(pos).optString("contentType", "").contains("gif")){
                        context.startActivity(callGallery);
                    } else {
                        context.startActivity(callGallery);
                    }
                }else{
                    context.startActivity(callGallery);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


}
