/*
 * Groups view holders for summary-view layouts: an image or file field, a multi-file item, a
 * multi-image item and a subform value, plus an observer interface for bottom summary tables. Each
 * holder looks up its child views once by id in its constructor and afterwards only toggles
 * visibility or margins. A root lacking those ids leaves fields null, because findViewById returns
 * null, and the show and hide methods would then fail. FileUploadViewHolder composes an
 * ImageFieldViewHolder and a MediaFieldViewHolder and keeps only one of them visible at a time.
 */
package com.zoho.creator.ui.report.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zoho.creator.customviews.ZCCustomImageView;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;

public class SummaryImageHolder {

    /**
     * Layout type codes 1 to 3, of which only the first is visible outside this class.
     */
    final static int LAYOUT_TYPE_ONE = 1;
    private final static int LAYOUT_TYPE_TWO = 2;
    private final static int LAYOUT_TYPE_THREE = 3;
    static final boolean USE_NATIVE_VIEW_FOR_SUBFORM_PRINT = true;

    /**
     * The root must contain both imageFieldContainer and fileUploadFieldContainer, which become
     * the two inner holders.
     */
    public static class FileUploadViewHolder {

        public FileUploadViewHolder(View rootView) {
            this.rootView = rootView;
            imageFieldViewHolder = new ImageFieldViewHolder(rootView.findViewById(R.id.imageFieldContainer));
            mediaFieldViewHolder = new MediaFieldViewHolder(rootView.findViewById(R.id.fileUploadFieldContainer));
        }
        /**
         * The inner holder is shown and the other hidden before the root is made visible, because
         * a GONE root hides both regardless of their own state.
         */
        public void showImageView() {
            imageFieldViewHolder.showView();
            mediaFieldViewHolder.hideView();
            showView();
        }

        public void showFileUploadView() {
            mediaFieldViewHolder.showView();
            imageFieldViewHolder.hideView();
            showView();
        }

        /**
         * Changes only the root; the two inner holders keep whatever visibility they last had.
         */
        public void showView() {
            rootView.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            rootView.setVisibility(View.GONE);
        }

        View rootView;
        MediaFieldViewHolder mediaFieldViewHolder;
        ImageFieldViewHolder imageFieldViewHolder;

        public MediaFieldViewHolder getMediaFieldViewHolder() {
            return mediaFieldViewHolder;
        }

        public ImageFieldViewHolder getImageFieldViewHolder() {
            return imageFieldViewHolder;
        }
    }


    /**
     * Wraps a container holding an image, its name, a progress layout and an error icon.
     */
    public static class ImageFieldViewHolder {
        public View container;
        public ImageView imageView;
        public ZCCustomTextView imageNameView;
        public ViewGroup progressContainer;
        public ImageView errorIconView;

        public ImageFieldViewHolder(View container) {
            this.container = container;
            imageView = container.findViewById(R.id.image_view);
            imageNameView = container.findViewById(R.id.image_name_text_view);
            progressContainer = container.findViewById(R.id.progressBarLayout);
            errorIconView = container.findViewById(R.id.error_icon_view);
        }
        /**
         * Hides both the progress layout and the error icon so that only the image remains.
         */
        public void showImageView() {
            imageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            errorIconView.setVisibility(View.GONE);
            showView();
        }

        /**
         * The error icon is left as it was, so an icon shown earlier stays visible next to the
         * progress layout. imageNameView is never toggled by this holder.
         */
        public void showProgressBar() {
            imageView.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            showView();
        }

        public void hideView() {
            container.setVisibility(View.GONE);
        }

        public void showView() {
            container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Wraps a file-field row whose icon image or details layout is swapped with a download
     * progress bar.
     */
    public static class MediaFieldViewHolder {
        public View rootView;
        public ZCCustomTextView fileIcon;
        public ViewGroup detailsLayout;
        public ZCCustomTextView mediaFieldLine1;
        public ZCCustomTextView mediaFieldLine2;
        public ProgressBar progressBar;
        public View moreOptionsView;
        public ZCCustomImageView fileIconImage;
        public ViewGroup container;
        /**
         * Starts as an empty string; setDownloadId stores whatever it is given, null included.
         */
        private String downloadFileId = "";


        public MediaFieldViewHolder(View rootView) {
            this.rootView = rootView;
            fileIcon = rootView.findViewById(R.id.fileIcon);
            fileIconImage = rootView.findViewById(R.id.fileIconImage);
            container = rootView.findViewById(R.id.mainLayout1);
            detailsLayout = rootView.findViewById(R.id.mediaFieldDetailsLayout);
            mediaFieldLine1 = rootView.findViewById(R.id.mediaFieldLine1);
            mediaFieldLine2 = rootView.findViewById(R.id.mediaFieldLine2);
            progressBar =  rootView.findViewById(R.id.progressBarDownloader);
            moreOptionsView = rootView.findViewById(R.id.more_options_button);
        }
        /**
         * hasImagePerm chooses what the bar replaces: true hides the file icon image, false hides
         * the details layout, and the other element is left untouched. showDetailsLayout reverses
         * the same choice, so both calls need the same flag to restore the view.
         */
        public void showProgressBar(boolean hasImagePerm) {
            progressBar.setVisibility(View.VISIBLE);
            if (hasImagePerm) {
                fileIconImage.setVisibility(View.GONE);
            } else {
                detailsLayout.setVisibility(View.GONE);
            }
            showView();
        }

        public void showDetailsLayout(boolean hasImagePerm) {
            progressBar.setVisibility(View.GONE);
            if (hasImagePerm) {
                fileIconImage.setVisibility(View.VISIBLE);
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
            }
            showView();
        }


        public void showView() {
            rootView.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            rootView.setVisibility(View.GONE);
        }

        public void setDownloadId(String downloadId) {
            this.downloadFileId = downloadId;
        }

        public String getDownloadFileId() {
            return this.downloadFileId;
        }

    }

    public static class MultiFileUploadSingleItemHolder {
        public ImageView errorIconView;
        /**
         * Starts as null here, unlike the empty-string default in MediaFieldViewHolder.
         */
        public String downloadFileId = null;
        public View rootView;
        public View imageAndIconParentView;
        public ImageView fileImageView, fileActionView;
        public ZCCustomTextView fileIconTextView;
        public ProgressBar imageViewProgressBar;
        public ZCCustomTextView fileNameTextView;
        public LinearLayout fileActionParentLayout;
        public ProgressBar downloadProgressBar;
        public MultiFileUploadSingleItemHolder(View rootView) {
            this.rootView = rootView;
            imageAndIconParentView = rootView.findViewById(R.id.summary_multi_file_image_icon_layout);
            fileImageView = this.rootView.findViewById(R.id.summary_multi_file_upload_imageview);
            fileIconTextView = this.rootView.findViewById(R.id.summary_multi_file_upload_icon_textview);
            imageViewProgressBar = this.rootView.findViewById(R.id.summary_multi_file_upload_imageview_progress_bar);
            fileNameTextView = this.rootView.findViewById(R.id.summary_multi_file_upload_filename_textview);
            fileActionParentLayout = this.rootView.findViewById(R.id.summary_multi_file_action_parent_layout);
            fileActionView = this.rootView.findViewById(R.id.summary_multi_file_upload_action_imageview);
            downloadProgressBar = this.rootView.findViewById(R.id.summary_multi_file_upload_progress_bar);
            errorIconView = this.rootView.findViewById(R.id.summary_multi_file_upload_error_icon_imageview);
            // Clips child views to the root's outline, so images follow the shape of its
            // background.
            this.rootView.setClipToOutline(true);
        }

        /**
         * The action icon is hidden in both branches. The action container follows isToShow, so
         * passing false collapses the whole action area and restores the file name's end margin.
         */
        public void showOrHideLoader(boolean isToShow) {
            if (isToShow) {
                downloadProgressBar.setVisibility(View.VISIBLE);
                fileActionView.setVisibility(View.GONE);
            } else {
                downloadProgressBar.setVisibility(View.GONE);
                fileActionView.setVisibility(View.GONE);
            }
            showOrHideFileActionContainer(isToShow);
        }

        /**
         * After a finished download the bar, the icon and their container are all hidden.
         */
        public void setDownloadCompleteNotification() {
            fileActionView.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);
            showOrHideFileActionContainer(false);
        }

        /**
         * Shows the container and the action icon but leaves downloadProgressBar as it was.
         */
        public void setDownloadError() {
            showOrHideFileActionContainer(true);
            fileActionView.setVisibility(View.VISIBLE);
        }

        /**
         * Container visibility and the file name's end margin always change together, so the name
         * never overlaps the action area or leaves an empty gap.
         */
        public void showOrHideFileActionContainer(boolean isToShow) {
            if (isToShow) {
                fileActionParentLayout.setVisibility(View.VISIBLE);
            } else {
                fileActionParentLayout.setVisibility(View.GONE);
            }
            setPaddingEndForFileName(isToShow);
        }

        private void setPaddingEndForFileName(boolean isToShow) {
            // Casts the layout params to MarginLayoutParams, which throws ClassCastException if
            // the parent supplies another params type. When the container is shown the end margin
            // is 0; when it is hidden the margin is 16dp converted to pixels by ZCBaseUtil.dp2px.
            ViewGroup.MarginLayoutParams layoutParm = (ViewGroup.MarginLayoutParams)fileNameTextView.getLayoutParams();
            if (isToShow) {
                layoutParm.setMarginEnd(0);
            } else {
                layoutParm.setMarginEnd(ZCBaseUtil.dp2px(16,fileNameTextView.getContext()));
            }
            // The modified params are set again so the view picks up the new margin.
            fileNameTextView.setLayoutParams(layoutParm);
        }
    }

    /**
     * Wraps one tile of a multi-image field: image, loader and an info text.
     */
    public static class MultiImageFieldItemHolder {

        public View rootView;
        public ImageView imageView;
        public ProgressBar progressBar;

        public ZCCustomTextView infoTextView;
        public MultiImageFieldItemHolder(View rootView) {
            this.rootView = rootView;
            imageView = rootView.findViewById(R.id.summary_multi_image_field_item_imageview);
            progressBar = rootView.findViewById(R.id.summary_multi_image_field_item_progressbar);
            infoTextView = rootView.findViewById(R.id.summary_multi_image_field_item_info_textview);
            this.rootView.setClipToOutline(true);
        }

        /**
         * The info text is always hidden here, and exactly one of the progress bar or the image
         * ends up visible.
         */
        public void showOrHideLoader(boolean isToShow){
            infoTextView.setVisibility(View.GONE);
            if (isToShow) {
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows only the info text, hiding both the image and the loader.
         */
        public void showInfoView() {
            infoTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }





    /**
     * Receives the row index and layout params of each added table column, and reports whether the
     * observed view is a bottom summary view.
     */
    public interface BottomSummaryViewObserver {
        void onNewTableColumnAdded(int row, ViewGroup.LayoutParams params);
        boolean isBottomSummaryView();
    }


    /**
     * The root doubles as the value container. textView, webView and linearLayout start null and
     * are assigned later; linearLayout has no setter and is set through its public field.
     */
    public static class SubformViewHolder {
        public ViewGroup rootView;
        public ZCCustomTextView textView;
        public WebView webView;
        public ZCCustomTextView showMoreTextView;
        public ViewGroup valueContainerLayout;
        public LinearLayout linearLayout;

        public SubformViewHolder(ViewGroup rootView) {
            this.rootView = rootView;
            valueContainerLayout = rootView;
        }

        public void setTextView(ZCCustomTextView textView) {
            this.textView = textView;
        }

        public ZCCustomTextView getTextView() {
            return this.textView;
        }

        public void setWebView(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return this.webView;
        }

        public LinearLayout getLinearLayout() {
            return this.linearLayout;
        }

        /**
         * Each show method makes one of the three views visible and hides the other two, skipping
         * any that are null, then makes the root visible.
         */
        public void showWebview() {
            if(webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            showView();
        }

        public void showTextView() {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            showView();
        }

        public void showLinearLayout() {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            if(textView != null) {
                textView.setVisibility(View.GONE);
            }
            if(linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            showView();
        }


        public void showView() {
            rootView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the root, which hides every child regardless of its own visibility.
         */
        public void hideView() {
            rootView.setVisibility(View.GONE);
        }

    }
}
